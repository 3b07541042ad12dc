/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    private static final String PREFS = "tpush_stand_in";
    private static final String KEY_TOKEN = "token";

    /** The device token: a random id made once per install and kept in SharedPreferences. */
    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
