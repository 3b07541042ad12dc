/* Stand-in for ShareSDK (cn.sharesdk.*, social sharing): a plain stand-in with only the members
 * this app calls; no social service is reached. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Nothing to set up: no platform is contacted. */
    public static void initSDK(Context context) {
    }
}
