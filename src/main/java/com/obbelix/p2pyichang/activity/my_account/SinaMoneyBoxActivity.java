/*
 * Shows the user's money-box figures fetched from the server and offers recharge and withdraw
 * buttons. Each time the screen starts, initNetData requests the data for the stored user_id and
 * telPhone. A non-null parsed reply is kept in sinaBoxData and written into the text views by
 * parseData. Both buttons open ChongZhiNumActivity with type 1 (充值) or 2 (提现) when a pay code is
 * flagged as set; otherwise they show the set-code dialog.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.SinaBoxData;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 我的存钱罐
 */
public class SinaMoneyBoxActivity extends BaseActivity {

    /**
     * tv1Left and tv1Right show the integer and fractional parts of the amount in the DIN
     * condensed font; the other views show formatted figures.
     */
    private TextView tv1Left,tv1Right,tv2,tv3,tv4,tv5,tv6,tv7,mChongzhi,mTixian;
    private SinaBoxData sinaBoxData;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_sina_moneybox);
    }

    @Override
    protected void initView() {
        setTitleName("我的存钱罐");
        tv1Left = (TextView) Fid(R.id.tv1Left);
        tv1Right = (TextView) Fid(R.id.tv1Right);
        tv2 = (TextView) Fid(R.id.tv2);
        tv3 = (TextView) Fid(R.id.tv3);
        tv4 = (TextView) Fid(R.id.tv4);
        tv5 = (TextView) Fid(R.id.tv5);
        tv6 = (TextView) Fid(R.id.tv6);
        tv7 = (TextView) Fid(R.id.tv7);
        mChongzhi = (TextView) Fid(R.id.chongzhi);
        mTixian = (TextView) Fid(R.id.tixian);
        tv1Left.setTypeface(CommonFormat.getFontDINCond(this));
        tv1Right.setTypeface(CommonFormat.getFontDINCond(this));
    }


    @Override
    protected void onStart() {
        // Runs on every start, not only on creation, so returning from the recharge or withdraw
        // screen reloads the figures; setListener only replaces the same listeners each time.
        super.onStart();
        initNetData();
        setListener();
     }

    @Override
    protected void initData() {

    }

    private void initNetData() {
        new HttpRequestUtils(HttpRequestUtils.sinaBoxData)
                .putKeyValue("id", SharedUtils.getString("user_id"))
                .putKeyValue("mobile",SharedUtils.getString("telPhone"))
                .execute(new HttpRequestUtils.CallBackImpl() {
                    @Override
                    public void onResponse(String strData) {
                        Log.i("rex", "strData----"+strData);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, in which case the views are left as
                        // they were.
                        sinaBoxData = gson.fromJson(strData, SinaBoxData.class);
                        if (sinaBoxData != null) {
                            parseData();
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // On failure only a toast naming the request is shown, and the views keep
                        // their earlier values.
                        ToastUtils.showShortToast("请求错误："+request);
                    }
                });
    }

    private void parseData() {
        // The formatted amount is split at the dot. If it reads 12.50, tv1Left shows 12 and
        // tv1Right shows 50. The text must contain a dot, since index 1 is read.
        String zuori = CommonFormat.myGet3String(""+sinaBoxData.getAmount());
        String s1 = zuori.split("\\.")[0];
        String s2 = zuori.split("\\.")[1];
        tv1Left.setText(s1);
        tv1Right.setText(s2);
        tv2.setText(CommonFormat.myGet3String(""+sinaBoxData.getBalance()));
        tv3.setText(CommonFormat.myGet3String(""+sinaBoxData.getAvailableBalance())); //可取金额
        // yield_list holds records split by '|' with fields split by '^'. Only the first record is
        // used: field 2 goes to tv4 and field 1 to tv5. For example, "a^b^c|…" shows c and b.
        // With no record of three fields, tv4 and tv5 are left as they are.
        String list = sinaBoxData.getYield_list() == null ? "" : sinaBoxData.getYield_list().split("\\|")[0];
        for (int i = 0; i < list.split("\\^").length; i++) {
            Log.i("rex", list.split("\\^")[i]);
        }
        if (list.split("\\^").length > 2) {
            tv4.setText(list.split("\\^")[2]);  //日期
            tv5.setText(list.split("\\^")[1]); //收益金额
        }
        // Both remaining figures pass through the same formatter as the balances above.
        tv6.setText(CommonFormat.myGet3String(""+sinaBoxData.getAmount30()));
        tv7.setText(CommonFormat.myGet3String(""+sinaBoxData.getAmount_total()));//总资产
    }

    private void setListener() {
        mChongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSetPayCode defaults to false when never stored, so a user with no saved flag
                // gets the set-code dialog instead of the recharge screen.
                if (SharedUtils.getBoolean("isSetPayCode", false)) {
                    Intent intent = new Intent(SinaMoneyBoxActivity.this, ChongZhiNumActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }else{
                    StatusCheckLoginUtils.showSetCodeDialog(SinaMoneyBoxActivity.this,"");
                }
            }
        });

        mTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pay-code check as recharge; only the type extra differs.
                if (SharedUtils.getBoolean("isSetPayCode", false)) {
                    Intent intent = new Intent(SinaMoneyBoxActivity.this,ChongZhiNumActivity.class);
                    intent.putExtra("type",2);
                    startActivity(intent);
                }else{
                    StatusCheckLoginUtils.showSetCodeDialog(SinaMoneyBoxActivity.this,"");
                }
            }
        });
    }
}
