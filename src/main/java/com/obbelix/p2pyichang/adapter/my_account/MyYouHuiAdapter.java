/*
 * Supplies pages to a ViewPager in MyYouHuiActivity, one page per entry of the bean's result list.
 * getCount returns zero for a null bean or a null list. instantiateItem inflates a page, stores
 * its text views in the adapter's fields and adds the page to the container. It then calls
 * initView, which fills those fields from the entry, so the field assignments must come first. The
 * inflated view is itself the page key, which isViewFromObject compares by identity and
 * destroyItem removes.
 */
package com.obbelix.p2pyichang.adapter.my_account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.my_account.MyYouHuiActivity;
import com.obbelix.p2pyichang.bean.MyYouHuiBean;
import com.obbelix.p2pyichang.utils.CommonFormat;

public class MyYouHuiAdapter extends PagerAdapter {
    private MyYouHuiActivity activity;
    private MyYouHuiBean bean;
    // 钱
    private TextView money;
    // 流水号
    private TextView serialNumber;
    //描述/留言
    private TextView msg;
    //获取时间
    private TextView time;
    //状态
    private TextView status;
    /**
     * The text view fields point only to the most recently created page. Pages created earlier
     * keep their text, but these fields no longer reach them.
     */
    private TextView currencySign;

    public MyYouHuiAdapter(MyYouHuiActivity activity, MyYouHuiBean bean) {
        this.activity = activity;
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
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    /**
     * 创建当前页的视图并加入容器
     *
     * @param container 容器
     * @param position  当前的位置
     * @return 当前页的视图
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(activity, R.layout.item_my_youhui, null);
        money = (TextView) view.findViewById(R.id.item_my_youhui_money);
        serialNumber = (TextView) view.findViewById(R.id.my_youhui_serial_number);
        msg = (TextView) view.findViewById(R.id.my_youhui_msg);
        time = (TextView) view.findViewById(R.id.my_youhui_time);
        status = (TextView) view.findViewById(R.id.my_youhui_status);
        currencySign = (TextView) view.findViewById(R.id.item_my_youhui_$);

        // PagerAdapter does not attach pages itself, so the view is added here. destroyItem later
        // removes this same object.
        container.addView(view);
        initView(position);
        return view;
    }

    private void initView(int position) {

        // The amount and its currency sign get the same typeface, so the two match.
        money.setTypeface(CommonFormat.getFontDINCond(activity));
        currencySign.setTypeface(CommonFormat.getFontDINCond(activity));

        // Joining with "" makes the argument a String, so setText shows the amount as text even
        // when getAmount returns a number.
        money.setText("" + bean.getResult().get(position).getAmount());
        serialNumber.setText(bean.getResult().get(position).getCash_no());
        msg.setText(bean.getResult().get(position).getMark());
        status.setText(bean.getResult().get(position).getStatus());
        time.setText(bean.getResult().get(position).getTime());

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view returned by instantiateItem, so it can be cast back and
        // removed.
        container.removeView((View) object);
    }
}
