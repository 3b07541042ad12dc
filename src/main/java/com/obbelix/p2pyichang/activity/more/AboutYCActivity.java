/*
 * Shows an about screen with a version label and four tappable rows. onCreate sets the layout and
 * title, initView fills the version label, and initData attaches the row click handlers. One row
 * opens a web page through WebViewActivity, two copy fixed strings with FileManager.copyText, and
 * the last starts a phone call intent.
 */
package com.obbelix.p2pyichang.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.manager.FileManager;
import com.obbelix.p2pyichang.network.HttpRequestUtils;

public class AboutYCActivity extends BaseActivity {
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_aboutyc);
        setTitleName("关于示例金融");

    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvVersion)).setText("Y 1.8.6");
    }

    @Override
    protected void initData() {
        findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GuanWang page type and the number 200 are passed unchanged to
                // WebViewActivity.StartActivity along with the address.
                WebViewActivity.StartActivity(AboutYCActivity.this, "http://www.lender.example/", HttpRequestUtils.Type.GuanWang, 200);
            }
        });
        findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileManager.copyText("example-lender");
            }
        });
        findViewById(R.id.ll3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileManager.copyText("@示例金融");
            }
        });


        findViewById(R.id.ll4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String phoneNum = "4000000000";
                // ACTION_CALL places the call directly instead of opening the dialer; the number
                // is turned into a tel: URI by plain string concatenation.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);

            }
        });
    }
}
