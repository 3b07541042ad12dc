/*
 * Shows the order confirmation screen for one bid. It reads the bid id, sign, amount, title and
 * expected earnings from the launching Intent and shows the title and earnings at once. It then
 * posts the bid with the stored user id and phone to the tjdb endpoint and fills in amount, term
 * and rate from the reply. A checkbox for the agreement gates the commit button, which forwards
 * sign, amount and bid id to TJDBNextActivity. The agreement link opens ZhaiQuanXieYiActivity, and
 * onActivityResult turns result code 1 into JFCGActivity and anything else into a failure toast.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.ZhaiQuanXieYiActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TJDBActivity extends BaseActivity {


    private Context mContext;
    private TextView tvAgreement, tvTitle, tvMoneySum, tvTime;
    private ImageView ivCheck;
    private TextView tvCommit;
    /**
     * Starts true, so the agreement counts as accepted when the screen opens; only the ivCheck
     * listener changes it, and the commit listener reads it on each tap.
     */
    private boolean isChecked = true;

    private String bidIdSign;
    private String earnsSum;
    private String moneySum;
    private TextView tvEarnsSum, tvEarnsPercent;
    private String earnsPercent;
    private String days;
    private String id;
    private String title;


    @Override
    protected void onCreate() {
        mContext = this;
        setContentView(R.layout.activity_tjdb);
    }

    @Override
    protected void initView() {
        setTitleName("提交订单");
        ivCheck = (ImageView) findViewById(R.id.ivCheck);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMoneySum = (TextView) findViewById(R.id.tvMoneySum);
        tvEarnsPercent = (TextView) findViewById(R.id.tvEarnsPercent);
        tvEarnsSum = (TextView) findViewById(R.id.tvEarnsSum);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);

        tvTime = (TextView) findViewById(R.id.tvTime);


    }

    @Override
    protected void initData() {
        // Relies on initView having bound the views already, since the Intent values are written
        // into tvEarnsSum and tvTitle right away.
        bidIdSign = getIntent().getStringExtra("bidIdSign");
        moneySum = getIntent().getStringExtra("tvMoneySum");
        title = getIntent().getStringExtra("tvBackTitle");
        earnsSum = getIntent().getStringExtra("tvEarnsSum");
        earnsPercent = getIntent().getStringExtra("tvEarnsPercent");
        id = getIntent().getStringExtra("id");
        // The expected earnings come straight from the previous screen's extra, prefixed with the
        // ￥ sign; the server reply below never changes this field.
        tvEarnsSum.setText("￥" + CommonFormat.myGet3String(earnsSum));
        tvTitle.setText(title);



        new HttpRequestUtils(HttpRequestUtils.tjdb)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile", SharedUtils.getString("userName"))
                //标ID
                .putKeyValue("bidId", id)
                //标记
                .putKeyValue("bidIdSign", bidIdSign)
                //投标金额
                .putKeyValue("amount", moneySum)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex","strData---"+strData);
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            // 请求成功
                            try {
                                JSONObject obj = new JSONObject(strData);
                                // A negative code means the server rejected the order, and its msg
                                // is shown; otherwise days and apr are read from the result
                                // object. A missing key throws JSONException, which is caught, so
                                // the amount, term and rate views keep their layout text.
                                if (obj.getInt("code") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    String  days=  obj.getJSONObject("result").getString("days");
                                    String  apr=  obj.getJSONObject("result").getString("apr");
                                    // The amount shown is the Intent's moneySum, not a value from
                                    // the reply; only the term (shown as days plus "天") and the
                                    // rate (apr plus "%") come from the server.
                                    tvMoneySum.setTypeface(CommonFormat.getFontDINCond(mContext));
                                    tvMoneySum.setText(CommonFormat.get3String(moneySum));
                                    tvTime.setText(days + "天");
                                    tvEarnsPercent.setText(apr + "%");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException exception) {
                        ToastUtils.showShortToast("网络异常");
                    }
                });


        // Listeners are attached as soon as the request is sent, not when the reply arrives, so
        // commit can be tapped before term and rate are filled in.
        setListener();
    }

    private void setListener() {

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked again here, so a tap while the agreement is unticked only shows a toast
                // and never opens the payment screen.
                if (!isChecked) {
                    Toast.makeText(mContext, "未同意协议~", Toast.LENGTH_SHORT).show();
                } else {
                    // The next screen gets its amount under the key "moneySum", while this screen
                    // read it from "tvMoneySum".
                    Intent i = new Intent(mContext, TJDBNextActivity.class);
                    i.putExtra("bidIdSign", bidIdSign);
                    i.putExtra("moneySum", moneySum);
                    i.putExtra("id", id);
                    startActivity(i);

                }

            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TJDBActivity.this, ZhaiQuanXieYiActivity.class);
                i.putExtra("bid", bidIdSign);
                i.putExtra("amount", moneySum);
                startActivity(i);
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChecked) {
                    ivCheck.setImageResource(R.mipmap.uncheck);
                    // Greys out the commit button while the agreement is unticked; the other
                    // branch restores main_color and makes it clickable again.
                    tvCommit.setBackgroundColor(Color.parseColor("#DEDEDE"));

                    isChecked = false;
                    tvCommit.setClickable(isChecked);
                } else {
                    ivCheck.setImageResource(R.mipmap.checked);
                    tvCommit.setBackgroundColor(getResources().getColor(R.color.main_color));
                    isChecked = true;
                    tvCommit.setClickable(isChecked);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as success; any other code, including RESULT_CANCELED (0),
        // shows the failure toast.
        if (resultCode == 1) {
            //成功
            startActivity(new Intent(mContext, JFCGActivity.class));
        } else {
            //失败
            ToastUtils.showShortToast("投标失败");
        }
    }

    /**
     * Posts phone, sign, amount and user id to the xieyi endpoint. On a reply it only surfaces a
     * server error message or a network toast, and a successful reply is logged but not otherwise
     * used.
     */
    private void getWebViewUrl() {
        new HttpRequestUtils(HttpRequestUtils.xieyi)
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("bidIdSign", bidIdSign)
                .putKeyValue("amount", (int) Float.parseFloat(moneySum))
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.v("rex", "" + strData);
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            // 请求成功
                            try {
                                JSONObject obj = new JSONObject(strData);
                                if (obj.getInt("code") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {
                        Log.v("rex", request.toString());
                        ToastUtils.showShortToast("网络异常");
                    }
                });
    }
}
