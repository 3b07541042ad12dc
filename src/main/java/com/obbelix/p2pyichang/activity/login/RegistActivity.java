/*
 * Hosts the registration flow as pages of a pager the user cannot swipe. It relays activity
 * results and pause events to whichever page controller registered for them. A page-number extra
 * picks the starting page: an absent extra or 0 keeps the first page, 1 jumps to page 1 under the
 * wallet title, and any other value closes the screen.
 */
package com.obbelix.p2pyichang.activity.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.adapter.login.RegistPagerAdapter;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.controller.Regist1Controller;
import com.obbelix.p2pyichang.view.CustomNotTouchViewPager;

public class RegistActivity extends BaseActivity implements View.OnClickListener {


    public static final String REGIST_MARK = "REGIST_MARK";


    private CustomNotTouchViewPager pager;
    private RegistPagerAdapter adapter;

    /**
     * Set by a page through setResultImpl; onActivityResult forwards to it directly, so a page
     * must register before any result can arrive.
     */
    private ResultImpl impl;
    private Regist1Controller.OnPauseImpl pauseImpl;


    public interface ResultImpl {

        void onActivityResult(int resultCode, Intent data);

    }


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_regist);
        pager = (CustomNotTouchViewPager) findViewById(R.id.regist_custom_viewPager);
    }

    @Override
    protected void initView() {

        setTitleName("注册");

        adapter = new RegistPagerAdapter(this, pager);
        pager.setAdapter(adapter);

        // The extra is read with a default of 0, so a launch without it stays on the first page.
        if (getIntent().getIntExtra("page", 0) != 0) {
            if (getIntent().getIntExtra("page", 0) == 1) {
                setTitleName("开通新浪支付存钱罐");
                // The extra is known to be 1 here, so the default passed to this read never
                // applies.
                pager.setCurrentItem(getIntent().getIntExtra("page", 1));

            } else {
                Log.i("rex", "请求进入已经取消的流程");
                finish();
            }
        }


    }


    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        impl.onActivityResult(resultCode, data);
    }

    public void setResultImpl(ResultImpl impl) {
        this.impl = impl;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded only when a page has registered a listener through setPauseImpl.
        if (pauseImpl != null) {
            pauseImpl.onPause();
        }
    }

    public void setPauseImpl(Regist1Controller.OnPauseImpl impl) {
        pauseImpl = impl;
    }


}
