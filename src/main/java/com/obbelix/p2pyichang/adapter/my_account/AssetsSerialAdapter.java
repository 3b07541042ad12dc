/*
 * Shows asset flow entries in a ListView hosted by MyAssetsMarkActivity, one row per entry of the
 * bean's result list. getView inflates a row and stores its widgets and the current entry in
 * instance fields. It then calls initView and initData, which read those fields, so all three
 * steps must run in that order within one call. An entry whose 支出 value is "0" is drawn as income
 * and every other entry as expense. Tapping the 备注 text asks the activity to open its drawer with
 * that entry's note.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyAssetsMarkActivity;
import com.obbelix.p2pyichang.bean.AssetsMarkSerialBean;
import com.obbelix.p2pyichang.utils.CommonFormat;

/**
 * 本类用来提供我的资产部分资产流水的ListView的Adapter
 */
public class AssetsSerialAdapter extends BaseAdapter {


    /**
     * 上下文对象
     */
    private MyAssetsMarkActivity activity;

    /**
     * 图
     */
    private ImageView tipian;

    /**
     * 当前item标题时间
     */
    private TextView titleTime;

    /**
     * 资产流水的名字
     */
    private TextView name;
    /**
     * 流水类型
     */
    private TextView type;
    /**
     * 收入/支出
     */
    private TextView inOrOut;

    /**
     * 具体的收入/支出的金额
     */
    private TextView money1;

    /**
     * 结余
     */
    private TextView jieyu;

    /**
     * 查看备注的文本框
     */
    private TextView beizhu;

    /**
     * ListView的适配器需要的View对象
     */
    private View view;


    /**
     * 资产流水数据
     */
    private AssetsMarkSerialBean bean = null;

    /**
     * Entry for the row being built. It is replaced on every getView call, so it is only valid
     * until the next row is built.
     */
    private AssetsMarkSerialBean.Result result;

    public AssetsSerialAdapter(Activity activity, AssetsMarkSerialBean bean) {
        // The cast means the Activity passed in must be a MyAssetsMarkActivity, or construction
        // throws ClassCastException.
        this.activity = (MyAssetsMarkActivity) activity;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        if (bean == null) {
            return 0;
        } else {
            if (bean.getResult() == null) {
                return 0;
            } else {
                return bean.getResult().size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The widget fields always point to the most recently built row. Rows built earlier keep
        // their own widgets, but these fields no longer refer to them.
        view = View.inflate(activity, R.layout.item_assets_serial, null);
        titleTime = (TextView) view.findViewById(R.id.item_assets_serial_title);
        name = (TextView) view.findViewById(R.id.item_assets_serial_name);
        type = (TextView) view.findViewById(R.id.item_assets_serial_type);
        inOrOut = (TextView) view.findViewById(R.id.item_assets_serial_in_or_out);
        money1 = (TextView) view.findViewById(R.id.item_assets_serial_money1);
        jieyu = (TextView) view.findViewById(R.id.item_assets_serial_jieyu);
        beizhu = (TextView) view.findViewById(R.id.item_assets_serial_beizhu);
        tipian = (ImageView) view.findViewById(R.id.assets_mark_imageView);

        // The entry must be stored before initView and initData, because both read it from this
        // field rather than from a parameter.
        result = bean.getResult().get(position);
        initView(position);

        initData(position);

        return view;
    }

    private void initView(final int position) {
        beizhu.setOnClickListener(new View.OnClickListener() {
            // The listener copies the current entry into its own field when it is created, because
            // later getView calls replace the adapter's field. The position is captured the same
            // way through the final parameter.
            private AssetsMarkSerialBean.Result result = AssetsSerialAdapter.this.result;

            @Override
            public void onClick(View v) {
                activity.startDrawer(position, result.get备注());
            }
        });
    }

    private void initData(int position) {
        // Only the exact text "0" counts as no expense. "0.00" or a null 支出 fails this check and
        // the entry is shown as expense.
        if ("0".equals(result.get支出())) {
            type.setText("收入");
            inOrOut.setText("收  入:");
            ((TextView) view.findViewById(R.id.assets_serial_money_title)).setTextColor(Color.parseColor("#EA5E00"));
            money1.setTextColor(Color.parseColor("#EA5E00"));
            money1.setText(CommonFormat.myGet3String(result.get收入()));
            tipian.setImageResource(R.mipmap.renqijia);
        } else {
            type.setText("支出");
            inOrOut.setText("支  出:");
            money1.setText(CommonFormat.myGet3String(result.get支出()));
            tipian.setImageResource(R.mipmap.renqijianhao);
        }
        // Balance and time are set in both branches.
        jieyu.setText(CommonFormat.myGet3String(result.get结余()));
        titleTime.setText(result.get时间());
    }

    /**
     * Returns the bean this adapter reads, not a copy.
     */
    public AssetsMarkSerialBean getBean() {
        return bean;
    }
}
