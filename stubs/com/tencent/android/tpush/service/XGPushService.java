/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service the app starts; it does nothing. */
public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
