/*
 * Supplies a ViewPager with a caller-given list of fragments. Tab titles come from one of three
 * fixed title sets, chosen by the type constant passed to the four-argument constructor.
 */
package com.obbelix.p2pyichang.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class BaseListFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private Context mContext;

    public static final int FINANCING = 1;
    public static final int TZDETAIL = 2;
    public static final int XJJL = 3;
    private int type;

    private String[] financingTitles = {"预告", "投资中", "履约中", "已还款"};
    private String[] tzDetailTitles = {"项目信息", "项目图片", "投资记录"};
    private String[] helpTitles = {"现金奖励", "推荐结果"};

    public BaseListFragmentAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
    }


    public BaseListFragmentAdapter(FragmentManager fm, Context mContext,
                                   List<Fragment> fragmentList, int type) {
        super(fm);
        this.mContext = mContext;
        this.fragmentList = fragmentList;
        this.type = type;
    }

    /**
     * Any type other than the three constants falls back to the financing titles. Position must
     * stay below the chosen array's length (4, 3 or 2), so a fragment list longer than that throws
     * when the extra page's title is requested.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return type == FINANCING ? financingTitles[position] : type == TZDETAIL
                ? tzDetailTitles[position] : type == XJJL ? helpTitles[position] : financingTitles[position];
    }

    /**
     * The empty body skips FragmentPagerAdapter's detach step, so fragments scrolled off screen
     * stay attached with their views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        // Needs fragmentList, which only the four-argument constructor sets.
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

}
