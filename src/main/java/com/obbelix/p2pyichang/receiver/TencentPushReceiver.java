/*
 * Handles callbacks from the XG push library and turns a clicked notification or a pass-through
 * message into in-app navigation. Either callback parses the message's custom content as JSON into
 * the static pushJson and starts MainActivity. Any later caller of showPush() reads pushJson and
 * switches on its "type" field. For type 1 it starts an update check, for 0 it opens a detail
 * screen, and for -99 it reopens MainActivity with a message. The two callbacks and showPush
 * communicate only through pushJson, so showPush has nothing to act on unless a callback has
 * stored JSON first. The remaining callbacks are empty.
 */
package com.obbelix.p2pyichang.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.activity.main_page.LJTZDetailActivity;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.UpdateUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentPushReceiver extends XGPushBaseReceiver {
    private Context mContext;
    /**
     * Hand-off slot between the push callbacks and showPush(). It is static so that a value
     * written in one receiver instance is still visible when showPush runs later. After a handled
     * push, showPush sets it back to null.
     */
    private static JSONObject pushJson;
    /**
     * Used both as a SharedUtils boolean key and as the intent extra key that marks a screen as
     * opened from a push.
     */
    public static String isPushIn = "isPushin";

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    // 推送通知被点击了。
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        mContext = context;
        String customContent = result.getCustomContent();
        // An empty custom content does nothing and launches no activity.
        if (!TextUtils.isEmpty(customContent)) {
            Log.v("rex", "result" + result.toString());

            try {
                // If parsing fails, pushJson keeps its previous value, possibly null, and
                // MainActivity is still started below.
                pushJson = new JSONObject(customContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context, MainActivity.class);
            // A receiver's Context is not an Activity, so the new-task flag is required to start
            // an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    // 显示推送时跳转到指定页面
    public static void showPush() {
        // With nothing pending, the flag is reset to false and no navigation happens.
        if (pushJson == null) {
            SharedUtils.setBoolean(TencentPushReceiver.isPushIn, false);
        } else {
            int type = -1;
            try {
                // If "type" is missing or not a number, getInt throws and type stays -1. The
                // switch then matches no case, and pushJson is cleared at the end.
                type = pushJson.getInt("type");
                if (type == -1) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (type) {
                case 1:   //升级APK
                    UpdateUtils.getInstance().checkUpDate();
                    break;
                case 0:   //有推送跳转
                    String id = "";
                    String status = "";
                    long time = -1;
                    // The user's notice setting defaults to true. When it is false, nothing is
                    // opened, but the JSON is still consumed below.
                    boolean isNeedNoticePush = SharedUtils.getBoolean("isNeedNotice", true);
                    if (isNeedNoticePush) {
                        try {
                            // Missing keys leave the defaults in place: id "", status "", time -1.
                            // "time" is read only when status contains 预告, so the "time" extra is
                            // attached only for such pushes with a positive value.
                            id = pushJson.getString("id");
                            status = pushJson.getString("status");
                            if (status.contains("预告")) {
                                time = pushJson.getLong("time");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("rex", "推送某标!");
                        Intent intent = new Intent(BaseApplication.getActivity(), LJTZDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra(isPushIn, true);
                        intent.putExtra("typeButton", status);
                        if (time > 0) {
                            intent.putExtra("time", time);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 360 routes the detail screen's result back to whichever
                        // activity BaseApplication.getActivity() returns.
                        BaseApplication.getActivity().startActivityForResult(intent, 360);
                    }
                    break;
                case -99:
                    try {
                        // If "msg" is missing, the exception skips the launch and nothing is shown
                        // for this push.
                        String msg = pushJson.getString("msg");
                        if (type == -99) {
                            Intent intent = new Intent(BaseApplication.getActivity(), MainActivity.class);
                            intent.putExtra("msg", msg);
                            intent.putExtra("isUnlogin", true);
                            BaseApplication.getActivity().startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Clearing here makes each stored push act at most once, whichever case ran.
            pushJson = null;
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
    }

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
    }

    // 设置tag
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    // 透传消息通知
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.i("rex", "message=" + message);
        // 获取自定义key-value
        if (message != null && message.getCustomContent() != null) {
            try {
                // The activity is started inside the try, so a body that fails to parse launches
                // nothing and leaves pushJson unchanged.
                pushJson = new JSONObject(message.getCustomContent());
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

}
