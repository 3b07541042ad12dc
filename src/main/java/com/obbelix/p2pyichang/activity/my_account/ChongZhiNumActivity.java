/*
 * Runs a money-entry screen that works as recharge or withdrawal, chosen by the integer "type"
 * extra (2 gives withdrawal, any other value gives the recharge layout). In withdrawal mode
 * initView points mEtInfo at the second input, so the clear icons, the keyboard call, the commit
 * checks and onPause all act on the live input. On commit the entry is parsed and checked, then
 * passed to PayUtils.recharge as a whole number or to PayUtils.cash as a float.
 */
package com.obbelix.p2pyichang.activity.my_account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.common.PayUtils;
import com.obbelix.p2pyichang.manager.WindowsManager;
import com.obbelix.p2pyichang.utils.CommonFormat;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;

public class ChongZhiNumActivity extends BaseActivity {
    //充值，提现界面
    private LinearLayout mLlChongzhi;
    /**
     * The input read on commit and cleared by both clear icons; in withdrawal mode it is
     * reassigned to mEtInfo2.
     */
    private EditText mEtInfo;
    private EditText mEtInfo2;
    private LinearLayout llTiXian1;
    private LinearLayout llTiXian2;
    /**
     * Fill-with-maximum control; it only gets a listener when the balance is above 3.
     */
    private TextView mTvSetMax;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_chongzhi_tixian_num);
    }

    @Override
    protected void initView() {
        setTitleName("充值");
        TextView tvInfo = (TextView) Fid(R.id.tvInfo);
        TextView tvMaxNum = (TextView) Fid(R.id.tvMaxNum);
        mEtInfo = (EditText) Fid(R.id.etInfo);
        mEtInfo2 = (EditText) Fid(R.id.etInfo2);
        TextView tvCommit = (TextView) Fid(R.id.tvCommit);
        TextView tvTime = (TextView) Fid(R.id.tvTime);
        final ImageView ivClear = (ImageView) Fid(R.id.ivClear);
        final ImageView ivClear2 = (ImageView) Fid(R.id.ivClear2);
        mLlChongzhi = (LinearLayout) Fid(R.id.llChongzhi);
        llTiXian1 = (LinearLayout) Fid(R.id.llTiXian1);
        llTiXian2 = (LinearLayout) Fid(R.id.llTiXian2);
        mTvSetMax = (TextView) Fid(R.id.tvSetMax);
        // Captured by the commit listener, so the mode is fixed once the screen is built; a
        // missing extra defaults to 1, the recharge layout.
        final int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {//提现
            setRightName("提现记录", new OnClick() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(ChongZhiNumActivity.this, MyAssetsMarkActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
            tvInfo.setText("提现金额");
            mEtInfo.setHint("输入提现金额");
            setTitleName("提现");
            tvCommit.setText("前往新浪提现");
            mLlChongzhi.setVisibility(View.GONE);
            llTiXian1.setVisibility(View.VISIBLE);
            llTiXian2.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            // The stored balance drives both the displayed maximum and the low-balance rule below.
            String availableBalance = SharedUtils.getString("availableBalance");
            tvMaxNum.setText(CommonFormat.myGet3String(availableBalance));
            float avail = Float.valueOf(availableBalance);
            Log.i("rex", "剩余可提现----" + avail);
            // At 3 or less the field is prefilled with the formatted full balance and disabled, so
            // the full balance is the only amount that can be submitted.
            if (avail <= 3) {
                mEtInfo2.setText(CommonFormat.myGet3String(availableBalance));
                mEtInfo2.setEnabled(false);
                // mEtInfo is repointed here, before the keyboard call and the listeners below read
                // it, so every later use targets the withdrawal input.
                mEtInfo = mEtInfo2;
                ToastUtils.showShortToast("当金额低至3元内 提现需全部提取！");
            } else {
                mEtInfo = mEtInfo2;
                mEtInfo2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence == null) {
                            ivClear2.setVisibility(View.GONE);
                        } else if (charSequence.length() > 0) {
                            ivClear2.setVisibility(View.VISIBLE);
                        } else {
                            ivClear2.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Keeps two decimals by deleting the third digit after the point. For
                        // example, "12.345" gives posDot 2 and 6 - 2 - 1 = 3 decimals, so
                        // delete(5, 6) removes the "5" and leaves "12.34". The delete runs this
                        // watcher again, which then finds two decimals and stops. A point in first
                        // position (posDot 0) is not checked.
                        String temp = editable.toString();
                        // 保留两位小数
                        int posDot = temp.indexOf(".");
                        if (posDot > 0) {
                            if (temp.length() - posDot - 1 > 2) {
                                editable.delete(posDot + 3, posDot + 4);
                            }
                        }
                    }
                });
                mTvSetMax.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the raw stored balance rather than the formatted text in tvMaxNum
                        // and puts the cursor at the end; setText runs the watcher above, so extra
                        // decimals are trimmed here too.
                        String ava = "" + SharedUtils.getString("availableBalance");
                        mEtInfo2.setText(ava);
                        mEtInfo2.setSelection(ava.length());
                    }
                });
            }
            // Shown only in withdrawal mode.
            tvTime.setText("预计到账时间：" + CommonFormat.getMoneyComeDate());
        } else {//充值
            setRightName("充值记录", new OnClick() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(ChongZhiNumActivity.this, MyAssetsMarkActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });
            // The recharge input only toggles its clear icon and does no decimal trimming, because
            // commit refuses fractions.
            mEtInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence == null) {
                        ivClear.setVisibility(View.GONE);
                    } else if (charSequence.length() > 0) {
                        ivClear.setVisibility(View.VISIBLE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Opens the keyboard on whichever input mEtInfo now points to.
        WindowsManager.KeyBoard(mEtInfo, "open");
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtInfo.setText("");
            }
        });
        // In withdrawal mode mEtInfo is mEtInfo2, so this icon clears the field it sits beside.
        ivClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtInfo.setText("");
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: empty text, then an unparsable number, then the mode
                // rules. Each failure shows a toast and returns before any payment call.
                String numStr = mEtInfo.getText().toString().trim();
                if (TextUtils.isEmpty(numStr)) {
                    ToastUtils.showShortToast("输入不能为空！");
                    return;
                }
                float num;
                try {
                    num = Float.parseFloat(numStr);
                } catch (NumberFormatException e) {
                    ToastUtils.showShortToast("请输入正确的金额！");
                    return;
                }
                if (type == 1) {
                    // For example, 0.5 stops here, before the whole-number check.
                    if (num < 1) {
                        ToastUtils.showShortToast("最低充值金额1元");
                        return;
                    }
                    // Recharge is sent in whole yuan, so an amount with a fraction is refused
                    // rather than cut to another amount. Withdrawal passes the float as entered.
                    if (num != (int) num) {
                        ToastUtils.showShortToast("充值金额须为整数！");
                        return;
                    }
                    // For example, 50.0 passes both checks and is sent as 50.
                    PayUtils.recharge(ChongZhiNumActivity.this, (int) num);
                }
                if (type == 2) {
                    // No minimum or decimal check is done here; the watcher has already limited
                    // typed entries to two decimals, and the disabled field supplies the full
                    // balance when it is 3 or less.
                    PayUtils.cash(ChongZhiNumActivity.this, num, true);
                }
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard from the input that initView opened it on.
        if (mEtInfo != null)
            WindowsManager.HideKeyboard(mEtInfo);
    }
}
