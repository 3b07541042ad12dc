/*
 * Lets the user turn a gesture password on or off, change it, or reset it by logging in again. The
 * on/off state comes from the tbIsOpenGesture shared preference, read in initView and again in
 * onResume. Because of the second read, changes made in the gesture screens launched from here
 * appear when the user returns. showChoose draws the switch and shows the change and forgot rows
 * only while the lock is on.
 */
package com.obbelix.p2pyichang.activity.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.activity.login.LoginActivity;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.callback.MyCallbacks;
import com.obbelix.p2pyichang.utils.AlertDialogUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.StatusCheckLoginUtils;

import fund.GestureEditActivity;
import fund.GestureVerifyActivity;

public class GestureLockSettingActivity extends BaseActivity {
    /**
     * Shared by the click handlers; each click assigns a new intent here before starting it.
     */
    private Intent intent;
    private boolean isOpenGesture;
    private Context mContext;
    private ImageView ivIsOpengGesture;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_gesture_lock);
        mContext = this;
        setTitleName("手势密码");
    }

    @Override
    protected void initView() {
        ivIsOpengGesture = (ImageView) findViewById(R.id.ivIsOpengGesture);
        isOpenGesture = SharedUtils.getBoolean("tbIsOpenGesture", false);
        showChoose(ivIsOpengGesture, isOpenGesture);
        findViewById(R.id.llItemSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the lock is on, this row opens the verify screen titled for turning it off.
                // When it is off, the row opens the edit screen to set a new pattern.
                if (isOpenGesture) {
                    intent = new Intent(GestureLockSettingActivity.this, GestureVerifyActivity.class);
                    intent.putExtra("title", "关闭手势密码");
                    startActivity(intent);
                } else {
                    intent = new Intent(GestureLockSettingActivity.this, GestureEditActivity.class);
                    intent.putExtra("title", "设置手势密码");
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.llItem2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(GestureLockSettingActivity.this, GestureVerifyActivity.class);
                intent.putExtra("title", "输入原手势密码");
                startActivity(intent);

            }
        });
        findViewById(R.id.llItem3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.showDialog(mContext, "忘记手势密码，需重新登陆。", null, "取消", "重新登陆",
                        null, new MyCallbacks.RightClickListener() {
                            @Override
                            public void Click() {
                                // The login screen is opened with isGoToMain set to true and the
                                // login state is cleared. setResult has to run before finish so
                                // that the caller receives GestureVerifyActivity.FAIL.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("isGoToMain", true);
                                startActivity(intent);
                                StatusCheckLoginUtils.unLoginStatus();
                                setResult(GestureVerifyActivity.FAIL);
                                finish();
                            }
                        });

            }
        });
    }

    private void showChoose(ImageView iv, Boolean isChecked) {
        iv.setImageResource(isChecked ? R.mipmap.switch_g : R.mipmap.switch_w);
        // The rows are hidden with GONE, so they take no space while the lock is off.
        findViewById(R.id.llItem2).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        findViewById(R.id.llItem3).setVisibility(isChecked ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read again here because the gesture screens started above can change it
        // while this screen is paused.
        isOpenGesture = SharedUtils.getBoolean("tbIsOpenGesture", false);
        showChoose(ivIsOpengGesture, isOpenGesture);
    }
}
