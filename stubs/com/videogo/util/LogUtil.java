/* Stand-in for the EZVIZ open SDK (com.videogo.*, camera cloud / live video): a plain stand-in
 * with only the members this app calls; it reaches no network. */
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
