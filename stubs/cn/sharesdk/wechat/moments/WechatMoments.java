/* Stand-in for ShareSDK (cn.sharesdk.*, social sharing): a plain stand-in with only the members
 * this app calls; no social service is reached. */
package cn.sharesdk.wechat.moments;

/** A platform, known by its NAME (a compile-time constant, so names can be compared with ==). */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
