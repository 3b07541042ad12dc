/*
 * Checks a server for a newer app build and, if one exists, offers it in a dialog that downloads
 * and opens the package. checkUpDate sends request UPDATE_OPT through HttpRequestUtils, reads the
 * nested version JSON and compares androidCode with 29; a higher code with a non-empty androidUrl
 * leads to showUpdateDialog. Confirming there calls downloadApk, which streams the response on an
 * OkHttp callback into a timestamped file under yichangdai on external storage and posts
 * percentages to mHandler, which updates the dialog's views. The views, file, total and sum are
 * fields of the single shared instance, so the dialog, the download and the handler all read the
 * same state. When the download ends, the dialog is closed and, if a file was written, a view
 * intent with the package-archive type is started.
 */
package com.obbelix.p2pyichang.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：产品更新工具
 */
public class UpdateUtils {

    private static UpdateUtils updateUtils;

    //更新对话框
    private AlertDialogUtils dialog;
    /**
     * Set by showUpdateDialog and read by setText and the click listeners, so they exist only
     * after a dialog has been built.
     */
    private TextView left, right, title, title2;
    private ProgressBar pbH;//horizontal progress bar
    private File file;//apk文件

    /**
     * Content length reported by the response body, which OkHttp gives as -1 when the length is
     * unknown.
     */
    private long total;
    /**
     * Bytes written so far in the current download, reset to 0 before the copy loop.
     */
    private long sum;

    //检查更新时的访问网络Reference
    private static int UPDATE_OPT = 5500;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that first
     * builds the instance; a message with what == 1 carries a percentage in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive before any dialog was built are ignored.
            if (pbH != null) {
                switch (msg.what) {
                    case 1:
                        int progress = msg.arg1;
                        pbH.setProgress(progress);
                        setText(progress);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    private void setText(int progress) {
        // Example: sum = 512000 and total = 2048000 show 512kb/2048kb with progress 25; dividing
        // by 1000 truncates any remainder.
        title2.setText((sum / 1000)+"kb/"+(total/1000)+"kb"+ "\n下载进度" + progress + "%");
        title.setText("正在下载...");

        // Both buttons are greyed out and disabled while the download runs.
        left.setTextColor(Color.GRAY);
        right.setTextColor(Color.GRAY);
        left.setEnabled(false);
        right.setEnabled(false);
    }

    public static UpdateUtils getInstance() {
        if (updateUtils == null) {
            updateUtils = new UpdateUtils();
        }
        return updateUtils;
    }

    //判断是否为wifi
    private boolean isWifi() {
        ConnectivityManager mConnectivity = (ConnectivityManager) BaseApplication.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Having no active network counts as not Wi-Fi.
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        } else {
            return true;
        }
    }

    public void checkUpDate() {
        // Used only for logging; the comparison below uses the fixed code 29.
        String version = "Y 1.8.6";

        Log.i("rex", "当前版本号为：" + version + "---29");
        new HttpRequestUtils(UPDATE_OPT).execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                if (strData != null) {
                    Log.v("rex", "checkUpDate----" + strData);
                    try {
                        JSONObject jObj = new JSONObject(strData);
                        // The version field is a string that itself holds JSON, so it is parsed a
                        // second time.
                        JSONObject vObj = new JSONObject(jObj.getString("version"));
                        int androidCode = vObj.getInt("androidCode");//服务器上的最新版本号
                        // Example: an androidCode of 29 or less only logs that the app is current,
                        // while 30 reads the remaining fields and can show the dialog.
                        if (androidCode <= 29) {
                            Log.i("rex", "当前已是最新版本---" + androidCode);
                        } else {
                            String androidVersion = vObj.getString("androidVersion");
                            String androidMsg = vObj.getString("androidMsg");
                            String androidUrl = vObj.getString("androidUrl");

                            // An empty URL ends the check with a toast instead of a dialog.
                            if (TextUtils.isEmpty(androidUrl)) {
                                ToastUtils.showShortToast("更新地址错误！");
                            } else {
                                showUpdateDialog(androidVersion, androidMsg, androidUrl);
                            }
                        }

                    } catch (JSONException e) {
                        // Missing keys or malformed JSON only print the stack trace, and no dialog
                        // appears.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                Log.v("rex", request.toString());
            }
        });

    }

    private void showUpdateDialog(String androidVersion, String androidMsg, final String androidUrl) {
        // Only tells the user the network type; the download is offered either way.
        String netMsg = isWifi() ? "当前为WIFI环境。" : "当前非WIFI环境！";
        ToastUtils.showShortToast(netMsg);
        // Removes the two-character sequence backslash-n from the message, not a real newline.
        if (androidMsg.contains("\\n")) {
            androidMsg = androidMsg.replace("\\n","");
        }
        Log.i("rex", "androidMsg:" + androidMsg);
        View view = View.inflate(BaseApplication.getActivity(), R.layout.dialog_update, null);
        title = (TextView) view.findViewById(R.id.dialog_login_title);
        title2 = (TextView) view.findViewById(R.id.dialog_login_title2);
        EditText eCode = (EditText) view.findViewById(R.id.etCode);
        left = (TextView) view.findViewById(R.id.dialog_login_leftButton);
        right = (TextView) view.findViewById(R.id.dialog_login_rightButton);
        pbH = (ProgressBar) view.findViewById(R.id.pbHorizontal);

        HorizontalProgressDrawable progressDrawable = new HorizontalProgressDrawable(BaseApplication.getActivity());
        pbH.setIndeterminateDrawable(progressDrawable);
        // The bar stays hidden until the user confirms the download.
        pbH.setVisibility(View.GONE);

        title.setText("发现新版本:" + androidVersion);
        title2.setText(androidMsg);
        dialog = new AlertDialogUtils(view).show();
        // The dialog cannot be closed by back or by an outside touch, only by the left button or
        // by the end of the download.
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the buttons for the progress bar before the download starts.
                pbH.setVisibility(View.VISIBLE);
                left.setVisibility(View.GONE);
                right.setVisibility(View.GONE);
                downloadApk(androidUrl);
            }
        });
    }


    private void downloadApk(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // enqueue runs these callbacks off the calling thread, which is why progress reaches the
        // views through mHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A request failure closes the dialog without starting an install.
                dialog.cancel();
                Log.d("rex", "onFailure");
                ToastUtils.showShortToast("更新失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;

                // 储存下载文件的目录
                String SDPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/yichangdai/";//只在根目录建立yichangdai文件夹
                File dir = new File(SDPath);
                if (!dir.exists()) {//判断目录是否创建
                    // If the directory cannot be made, opening the FileOutputStream throws and the
                    // catch below handles it.
                    dir.mkdirs();
                }

                try {
                    is = response.body().byteStream();
                    total = response.body().contentLength();
                    Log.i("rex", "当前文件长度为total--" + total);
                    // The current time in the name gives each download its own file.
                    file = new File(SDPath, "ycd" + System.currentTimeMillis() + ".apk");
                    fos = new FileOutputStream(file);
                    sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;

                        // With an unknown or zero length no progress is posted, which also avoids
                        // dividing by zero.
                        if (total > 0) {
                            // Example: sum = 300000 of total = 1200000 gives 25.
                            int progress = (int) (sum * 100.0f / total);
                            Log.i("rex", "当前下载进度：" + progress);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = progress;
                            mHandler.sendMessage(msg);
                        }
                    }
                    fos.flush();


                    ToastUtils.showShortToast("文件下载成功！");
                    Log.d("rex", "文件下载成功");
                } catch (Exception e) {
                    Log.d("rex", "文件下载失败" + e.toString());
                    ToastUtils.showShortToast("文件下载失败" + e.toString());
                    // Clearing file makes the finally block skip the install step.
                    file = null;
                } finally {
                    // The dialog is closed whether the download succeeded or failed.
                    dialog.cancel();
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }

                    // file is non-null here only when the try block finished without an exception.
                    if (file != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
                        BaseApplication.getActivity().startActivity(intent);
                    }
                    Log.i("rex", "total--" + total);
                }
            }
        });
    }
}
