/*
 * Pays for a bid. It takes sign, amount and bid id from the Intent, asks the TBpay endpoint for
 * the coupon amount, agreement number and cash number, and shows the amount and the payable
 * amount. A coupon toggle switches the payable figure between the amount and the amount less the
 * coupon. Commit posts the choice to TBpay2 and opens the returned URL in WebViewActivity with
 * request code 200. yhCard, agreementNo and cash_no are filled only by the first reply and read by
 * both listeners, so until it arrives yhCard is 0 and the toggle reports no coupon.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TJDBNextActivity extends BaseActivity {

    private Context mContext;
    private ImageView ivIsUseCard;
    private TextView tvMoneySum, tvCardYH, tvBidsign, tvMoneyTrueSum;
    private TextView tvCommit;
    /**
     * Starts false, so the coupon is not applied until the user taps ivIsUseCard.
     */
    private boolean isChecked = false;
    private String bidIdSign;
    private String moneySum;
    private String id;
    /**
     * Coupon amount from the TBpay reply; it stays 0 until that reply is parsed or when the server
     * offers none.
     */
    private int yhCard;
    private String agreementNo;
    private String cash_no;

    /**
     * Coupon value sent as reseiveMount on the current commit: 0 without the coupon, yhCard with
     * it.
     */
    private int currCard;


    @Override
    protected void onCreate() {
        mContext = this;
        setContentView(R.layout.activity_tjdb2);
    }

    @Override
    protected void initView() {
        setTitleName("订单支付");
        ivIsUseCard = (ImageView) findViewById(R.id.iviSUseCard);
        tvMoneySum = (TextView) findViewById(R.id.tvMoneySum);
        tvCardYH = (TextView) findViewById(R.id.tvCardYH);
        tvBidsign = (TextView) findViewById(R.id.tvBidsign);
        tvMoneyTrueSum = (TextView) findViewById(R.id.tvMoneyTrueSum);

        tvCommit = (TextView) findViewById(R.id.tvCommit);

        tvMoneySum.setTypeface(CommonFormat.getFontDINCond(mContext));
        tvMoneyTrueSum.setTypeface(CommonFormat.getFontDINCond(mContext));
    }

    @Override
    protected void initData() {
        bidIdSign = getIntent().getStringExtra("bidIdSign");
        moneySum = getIntent().getStringExtra("moneySum");
        id = getIntent().getStringExtra("id");

        new HttpRequestUtils(HttpRequestUtils.TBpay)
                .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                .putKeyValue("bidIdSign", bidIdSign)
                .putKeyValue("investAmount", moneySum)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("bidId", id)
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        if (strData == null) {
                            ToastUtils.showShortToast("网络异常");
                        } else {
                            // 请求成功
                            try {
                                JSONObject obj = new JSONObject(strData);
                                if (obj.getInt("code") < 0) {
                                    ToastUtils.showShortToast(obj.getString("msg"));
                                } else {
                                    // org.json getInt truncates a fractional number, so a coupon
                                    // of 50.8 is stored as 50; a missing key throws and skips the
                                    // rest of this block.
                                    yhCard = obj.getJSONObject("result").getInt("reseiveMount");
                                    agreementNo = obj.getJSONObject("result").getString("agreementNo");
                                    cash_no = obj.getJSONObject("result").getString("cash_no");
                                    // The coupon label is only shown when the amount is positive;
                                    // for 0 the view keeps the visibility set in the layout.
                                    if (yhCard > 0) {
                                        tvCardYH.setText(yhCard + "元");
                                        tvCardYH.setVisibility(View.VISIBLE);
                                    }
                                    tvBidsign.setText(agreementNo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException exception) {

                    }
                });
        // Both figures start at the full Intent amount and are set before the reply arrives; only
        // the coupon toggle changes tvMoneyTrueSum afterwards.
        tvMoneySum.setText(CommonFormat.get3String(moneySum));
        tvMoneyTrueSum.setText(CommonFormat.get3String(moneySum));
        setListener();
    }

    private void setListener() {
        ivIsUseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero coupon blocks the toggle entirely, so isChecked stays false and commit
                // then sends reseiveMount 0 and cash_no "0".
                if (yhCard == 0) {
                    ToastUtils.showShortToast("当前没有可用优惠券");
                } else {
                    if (isChecked) {
                        ivIsUseCard.setImageResource(R.mipmap.unuse_youhui);
                        isChecked = false;
                        // Unticking the coupon restores the payable amount to the full investment.
                        tvMoneyTrueSum.setText(CommonFormat.get3String(moneySum));
                    } else {
                        ivIsUseCard.setImageResource(R.mipmap.use_youhui);
                        isChecked = true;
                        // Double.valueOf throws for a null amount. For example, "1000" with a 50
                        // coupon shows 950, and "1000.50" shows 950.5.
                        tvMoneyTrueSum.setText(CommonFormat.get3String(
                                Double.valueOf(moneySum) - yhCard
                        ));
                    }
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 不使用优惠券时 reseiveMount 与 cash_no 均传 0

                if (!isChecked) {
                    // cash_no itself is kept, so a later tap with the coupon still sends the
                    // number from the 3009 reply.
                    currCard = 0;
                } else {
                    // With the coupon ticked, an empty or null cash_no is replaced by "0" before
                    // sending.
                    currCard = yhCard;
                    if (TextUtils.isEmpty(cash_no)) {
                        cash_no = "0";
                    }
                }


                // Each tap sends a new TBpay2 request with the current coupon choice. agreementNo
                // is null if the TBpay reply has not been parsed yet.
                new HttpRequestUtils(HttpRequestUtils.TBpay2)
                        .putKeyValue("mobile", SharedUtils.getString("telPhone"))
                        .putKeyValue("sign", bidIdSign)
                        .putKeyValue("investAmount", moneySum)
                        .putKeyValue("reseiveMount", currCard)
                        .putKeyValue("id", SharedUtils.getString("user_id"))
                        .putKeyValue("bidId", id)
                        .putKeyValue("agreementNo", agreementNo)
                        .putKeyValue("cash_no", isChecked ? cash_no : "0")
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
                                        } else {
                                            // The value is discarded, but getString throws
                                            // JSONException when returnUrl is missing, so such a
                                            // reply never opens the payment page.
                                            obj.getString("returnUrl");
                                            // The page to load comes from returnMsg, not from
                                            // returnUrl.
                                            String url = obj.getString("returnMsg");
                                            Log.v("rex", obj.getString("returnMsg") + "");
                                            // Request code 200 routes the payment page's result
                                            // back to onActivityResult below.
                                            WebViewActivity.StartActivity(TJDBNextActivity.this, url, HttpRequestUtils.Type.Type_Toubiao, 200);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Request request, IOException exception) {

                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 opens the success screen; any other code returns to the investment screen
        // instead of showing a toast.
        if (resultCode == 1) {
            //成功
            startActivity(new Intent(this, JFCGActivity.class));
        } else {
            //失败
            Intent i = new Intent(this, LJTZActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above LJTZActivity when it is
            // already in the back stack, including this one and the confirmation screen, and the
            // "clear" extra is passed along to it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("clear", "clear");
            startActivity(i);
        }
    }

}
