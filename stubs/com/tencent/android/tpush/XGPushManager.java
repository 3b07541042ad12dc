/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    /** Nothing to register with: the token is made on first use. */
    public static void registerPush(Context context) {
        XGPushConfig.getToken(context);
    }

    /** Registers the account; always succeeds, reporting the device token as data. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(XGPushConfig.getToken(context), 0);
    }
}
