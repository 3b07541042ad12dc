/* Stand-in for ShareSDK (cn.sharesdk.*, social sharing): a plain stand-in with only the members
 * this app calls; no social service is reached. */
package cn.sharesdk.wechat.friends;

/** A platform, known by its NAME (a compile-time constant, so names can be compared with ==). */
public class Wechat {
    public static final String NAME = "Wechat";
}
