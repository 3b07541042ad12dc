/*
 * Shows a result page for a payment password, recharge, withdrawal or bid, chosen by the "type"
 * extra. initData reads the trade number, amount, time and fee from the intent, then asks the
 * server for the user's cards. A successful reply or a network failure ends in a single fillData
 * call, which writes the labels and values for that type. bankName and cardno are shared state:
 * the card reply sets them before fillData reads them. The finish button opens MainActivity and
 * closes this page.
 */
package com.obbelix.p2pyichang.activity.version2_add;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbelix.p2pyichang.MainActivity;
import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.bean.CardBeanNew;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class WebStatusActivity extends BaseActivity {
    private TextView tvComeTime, tvStatus;
    private ImageView iv;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private TextView tv11, tv22, tv33, tv44, tv55;
    private LinearLayout llBank;
    private TextView tvCommit;

    /**
     * initData overwrites this from the intent; a value outside 1 to 4 makes fillData change
     * nothing.
     */
    private int type = 2;// 1:支付密码，2：充值，3：提现，4:投资
    private String out_trade_no, amount, time, user_fee,cardno;
    private String bankName;
    @Override
    protected void onCreate() {
        setContentView(R.layout.webstatus);
    }

    @Override
    protected void initView() {
        iv = (ImageView) Fid(R.id.ivTop);
        tvComeTime = (TextView) Fid(R.id.tvComeTime);
        tvStatus = (TextView) Fid(R.id.tvStatus);
        tv1 = (TextView) Fid(R.id.tv1);
        tv2 = (TextView) Fid(R.id.tv2);
        tv3 = (TextView) Fid(R.id.tv3);
        tv4 = (TextView) Fid(R.id.tv4);
        tv5 = (TextView) Fid(R.id.tv5);

        tv11 = (TextView) Fid(R.id.tv11);
        tv22 = (TextView) Fid(R.id.tv22);
        tv33 = (TextView) Fid(R.id.tv33);
        tv44 = (TextView) Fid(R.id.tv44);
        tv55 = (TextView) Fid(R.id.tv55);

        llBank = (LinearLayout) Fid(R.id.llBank);
        tvCommit = (TextView) Fid(R.id.tvCommit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 完成按钮
                // Calling finish after starting MainActivity takes this page off the back stack,
                // so Back does not return to the result.
                startActivity(new Intent(WebStatusActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The type arrives as a string extra; a missing or non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        type = Integer.valueOf(this.getIntent().getStringExtra("type"));
        out_trade_no = this.getIntent().getStringExtra("out_trade_no");
        amount = CommonFormat.myGet3String(this.getIntent().getStringExtra("amount"));
        time = this.getIntent().getStringExtra("time");
        user_fee = this.getIntent().getStringExtra("user_fee");
        time = CommonFormat.DataStrToNewDataStr(time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");// (20140724152552)转换为(2014-07-24 15:25:52)
        // The card lookup sends the stored phone number and user id. A null reply, or one whose
        // text lacks the success word, shows a toast and returns without calling fillData.
        new HttpRequestUtils(4014).putKeyValue("mobile", SharedUtils.getString("telPhone")).putKeyValue("id", SharedUtils.getString("user_id")).execute(new HttpRequestUtils.CallBackImpl() {
            @Override
            public void onResponse(String strData) {
                if (strData == null || !strData.contains("成功")) {
                    ToastUtils.showShortToast("银行卡获取失败！");
                    return;
                }
                CardBeanNew bean = new Gson().fromJson(strData, CardBeanNew.class);
                List<CardBeanNew.ResultBean> result = bean.getResult();
                // The first card flagged safe supplies bank name and card number. Without one,
                // or on network failure, the page is filled without them.
                for (int i = 0; i < result.size(); i++) {
                    CardBeanNew.ResultBean resultBean = result.get(i);
                    if (resultBean.is_safe_card()) {
                        bankName = resultBean.getBank_name();
                        cardno = resultBean.getCard_no();
                        fillData();
                        return;
                    }
                }
                fillData();
            }

            @Override
            public void onFailure(Request request, IOException exception) {
                fillData();
            }
        });
    }

    private void fillData() {
        // Each branch sets only the rows its type uses, and untouched rows keep their layout text
        // and visibility; e.g. type 4 hides the bank row and never sets tv2 or tv5.
        if (type == 4) {//投标
            setTitleName("投标");
            iv.setImageResource(R.mipmap.web_status_chongzhi);
            tvStatus.setText("投标成功");
            tvComeTime.setVisibility(View.INVISIBLE);
            tv1.setText("投标金额：");
            tv11.setText("￥" + amount);

            llBank.setVisibility(View.GONE);

            tv3.setText("流水号：");
            tv33.setText(out_trade_no);
            tv4.setText("投标日期：");
            tv44.setText(time);
        } else if (type == 2) {//充值
            setTitleName("充值");
            iv.setImageResource(R.mipmap.web_status_chongzhi);
            tvStatus.setText("充值成功");
            tvComeTime.setVisibility(View.INVISIBLE);
            tv1.setText("充值金额：");
            tv11.setText("￥" + amount);

            tv2.setText("充值银行：");

            // When the card lookup gave no bank name, the recharge page shows a fixed bank label,
            // and that label is then stored in bankName.
            if(TextUtils.isEmpty(bankName)){
                bankName = "中国银联";
            }
            tv22.setText(bankName);

            tv3.setText("流水号：");
            tv33.setText(out_trade_no);
            tv4.setText("充值日期：");
            tv44.setText(time);
        } else if (type == 3) {//提现
            setTitleName("提现");
            iv.setImageResource(R.mipmap.web_status_tixian);
            tvStatus.setText("提现申请已提交");
            // Only withdrawals show the expected arrival line, whose date comes from
            // CommonFormat.getMoneyComeDate, and only they show the fee row tv5/tv55.
            tvComeTime.setVisibility(View.VISIBLE);
            tvComeTime.setText("预计资金将在" + CommonFormat.getMoneyComeDate() + "到达您的账户");
            tv1.setText("提现金额：");
            tv11.setText("￥" + amount);

            tv2.setText("提现卡号：");
            // cardno stays null when no card is flagged safe or the request failed.
            tv22.setText(cardno);

            tv3.setText("流水号：");
            tv33.setText(out_trade_no);
            tv4.setText("提现日期：");
            tv44.setText(time);

            tv5.setVisibility(View.VISIBLE);
            tv55.setVisibility(View.VISIBLE);
            tv55.setText("￥" + user_fee);
        } else if (type == 1) {//支付密码
            setTitleName("支付密码");
        }
    }
}
