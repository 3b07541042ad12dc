/*
 * A payment-success screen whose two buttons both return to LJTZActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The buttons differ only in the extra key they send.
 */
package com.obbelix.p2pyichang.activity.main_page;

import android.content.Intent;
import android.view.View;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;

public class JFCGActivity extends BaseActivity {

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_jfcg);
        setTitleName("支付成功");
    }

    @Override
    protected void initView() {
        findViewById(R.id.tvContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JFCGActivity.this,LJTZActivity.class);
                // If an LJTZActivity is already in the task, every activity above it, this one
                // included, is finished and that instance is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "clear" key marks the continue button. The other button sends
                // "clearWithIntent" instead, so LJTZActivity can tell which one was pressed.
                intent.putExtra("clear","clear");                
                startActivity(intent);

            }
        });
        findViewById(R.id.tvLookOver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JFCGActivity.this,LJTZActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("clearWithIntent","clearWithIntent");
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initData() {

    }
}
