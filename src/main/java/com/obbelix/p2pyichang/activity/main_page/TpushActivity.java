/*
 * Shows a static big-customer screen with its own back button, which finishes it, and an
 * application button that opens AppointmentActivity. The bigCustomerApr extra it was started with
 * is passed along unchanged, and initData is empty, so all the wiring happens in initView.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;

public class TpushActivity extends BaseActivity {

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_imbig);
    }

    @Override
    protected void initView() {
        TextView tvBackTitle = (TextView) findViewById(R.id.tvBackTitle);
        tvBackTitle.setText("我是大客户");

        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvApplication = (TextView) findViewById(R.id.tvApplication);
        tvApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TpushActivity.this, AppointmentActivity.class);
                // The extra is read from the launching Intent at click time; if it was never set,
                // getStringExtra returns null and null is what gets forwarded.
                intent.putExtra("bigCustomerApr",getIntent().getStringExtra("bigCustomerApr"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }


}
