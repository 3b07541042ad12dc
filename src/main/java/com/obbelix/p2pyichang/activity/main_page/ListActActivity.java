/*
 * Redirects to ActActivity. initView builds a list holding one fixed page URL. With exactly one
 * entry it opens that page titled "邀请有礼" and finishes itself, so this screen is not left on the
 * back stack.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Intent;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ListActActivity extends BaseActivity {

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_act_list);
    }

    @Override
    protected void initView() {
        List<String> urls = new ArrayList<>();
        urls.add("http://www.lending-site.example/public/jiedai/index.html");
        // An empty list only shows a toast. More than one entry takes neither branch and leaves
        // the empty layout on screen.
        if (urls.size() == 0) {
            ToastUtils.showShortToast("暂无数据");
        } else if (urls.size() == 1) {
            Intent intent = new Intent(ListActActivity.this, ActActivity.class);
            intent.putExtra("name", "邀请有礼");
            intent.putExtra("url", urls.get(0));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initData() {

    }
}
