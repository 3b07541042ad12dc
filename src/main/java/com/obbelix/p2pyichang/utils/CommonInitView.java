/*
 * Puts a custom view (label plus badge) on one tab of a TabLayout and recolors the label whenever
 * the ViewPager changes page, returning the badge TextView for the caller to fill.
 */
package com.obbelix.p2pyichang.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;

public class CommonInitView {

    /**
     * 为指定tab设置自定义视图，选中时变色，返回用于显示小红点的TextView
     */

    public static TextView initWithNumTab(ViewPager viewPager, TabLayout tabLayout, final int tabIndex, final Context context) {
        // A tab must already exist at tabIndex; otherwise getTabAt returns null and setCustomView
        // fails.
        TabLayout.Tab tabItem = tabLayout.getTabAt(tabIndex);
        View tabLayoutView = View.inflate(context, R.layout.tab_customview, null);
        tabItem.setCustomView(tabLayoutView);
        final TextView tvTab = (TextView) tabLayoutView.findViewById(R.id.tvTab);
        final TextView tvPoint = (TextView) tabLayoutView.findViewById(R.id.tvPoint);
        tvTab.setText(viewPager.getAdapter().getPageTitle(tabIndex));
        // Each call adds another listener. The label color is set only when a page is selected,
        // and context is cast to Activity there, so it must be one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == tabIndex) {
                    tvTab.setTextColor(((Activity) context).getResources().getColor(R.color.main_color));
                } else {
                    tvTab.setTextColor(((Activity) context).getResources().getColor(R.color.text_grey1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return tvPoint;
    }
}
