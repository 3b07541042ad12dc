/* Stand-in for the EZVIZ open SDK (com.videogo.*, camera cloud / live video): a plain stand-in
 * with only the members this app calls; it reaches no network. */
package com.videogo.constant;

import android.content.Context;

public class UrlManager {

    /** No service addresses to set up. */
    public static void init(Context context) {
    }
}
