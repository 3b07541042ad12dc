/*
 * Shows two tabs of the same fragment class, created with the codes 5800 and 5900, in a ViewPager
 * linked to a TabLayout. The "index" extra picks the starting tab. Each page selection calls
 * initContent, which sets the title and three header texts from the selected fragment's
 * totalAmount or totalUsers field.
 */
package com.obbelix.p2pyichang.activity.version2_add;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.BaseListFragmentAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XjjlActivity extends BaseActivity {
    public int index=0;
    private XjjlFragment fragment_xjjl,fragment_tjjg;
    private TabLayout tab;
    private ViewPager viewPager;
    public boolean isFirst = true;
    private TextView tvDes1,tvDes2,tvDes3;
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_xjjl);
    }

    @Override
    protected void initView() {
        tab = (TabLayout) findViewById(R.id.tab_help);
        viewPager = (ViewPager) findViewById(R.id.viewpager_help);
        tvDes1 = (TextView) findViewById(R.id.tvDes1);
        tvDes2 = (TextView) findViewById(R.id.tvDes2);
        tvDes3 = (TextView) findViewById(R.id.tvDes3);

        // index defaults to 0 and is passed to both fragments along with each one's own code.
        index = getIntent().getIntExtra("index",0);
        fragment_xjjl = XjjlFragment.newInstance(5800,index);//现金奖励
        fragment_tjjg = XjjlFragment.newInstance(5900, index);//推荐结果
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(fragment_xjjl);
        fragmentList.add(fragment_tjjg);
        FragmentManager manager = getSupportFragmentManager();
        BaseListFragmentAdapter adapter = new BaseListFragmentAdapter(manager, this, fragmentList, BaseListFragmentAdapter.XJJL);
        tab.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("rex", "onPageSelected" + position);
                initContent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page change listener is added before this call, so if it moves to another page, the
        // change goes through initContent.
        viewPager.setCurrentItem(index);
    }

    /**
     * The fragment fields are read at call time, so the headers show whatever totals the fragments
     * hold when the page is selected; positions other than 0 and 1 change nothing.
     */
    public void initContent(int position) {
        if(position==0){
            setTitleName("现金奖励");
            tvDes1.setText("奖励总额：" + fragment_xjjl.totalAmount + "元");
            tvDes2.setText("推荐用户/奖励日期");
            tvDes3.setText("奖励金额");
        }else if(position==1){
            setTitleName("推荐结果");
            tvDes1.setText("推荐人数：" + fragment_tjjg.totalUsers + "人");
            tvDes2.setText("推荐用户/实名");
            tvDes3.setText("投资金额/奖励日期");
        }
    }

    @Override
    protected void initData() {

    }
}
