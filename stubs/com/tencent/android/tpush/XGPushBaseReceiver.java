/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a plain stand-in with only
 * the members this app calls; no push service is reached. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns a pushed intent into the matching callback. To push, send the receiver (a broadcast, or a
 * direct onReceive call) an intent with one of these actions and the String extras "title",
 * "content" and "custom_content" (the app's JSON payload, e.g. {"type":0,"id":"12","status":"..."}):
 * <ul>
 * <li>"com.tencent.android.tpush.action.PUSH_MESSAGE": a pass-through message, onTextMessage;</li>
 * <li>"com.tencent.android.tpush.action.NOTIFICATION_CLICKED": a clicked notification,
 * onNotifactionClickedResult.</li>
 * </ul>
 * Other actions are ignored.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static final String ACTION_NOTIFICATION_CLICKED =
            "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent));
        }
    }

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
