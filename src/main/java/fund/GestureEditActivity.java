/*
 * Screen for creating a gesture pattern, which the user must draw twice the same way. A
 * GestureContentView passes each finished drawing to onGestureCodeInput. mFirstPassword being null
 * means the first drawing is expected, and a mismatch on the second resets it so the user starts
 * over. On a match it writes the pattern, the enabled flag and a GestureMaxTime of 5 through
 * SharedUtils, then returns GestureVerifyActivity.SUCCESS and finishes.
 */
package fund;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseActivity;
import com.obbelix.p2pyichang.receiver.HomeWatcherReceiver;
import com.obbelix.p2pyichang.utils.SharedUtils;

import fund.widget.GestureContentView;
import fund.widget.GestureDrawline;

/**
 * 设置手势密码：画两次相同的图案后保存。
 * The pattern is stored under the key "GestureEditActivity" and "tbIsOpenGesture" turns the lock
 * on; GestureVerifyActivity, BaseActivity and GestureLockSettingActivity read both.
 */
public class GestureEditActivity extends BaseActivity {

    private static final int MIN_POINTS = 4;

    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    // 第一次画出的密码，为null时表示正在画第一次
    private String mFirstPassword;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_gesture_edit);
        String title = getIntent().getStringExtra("title");
        // An optional "title" extra replaces the default heading.
        setTitleName(TextUtils.isEmpty(title) ? "设置手势密码" : title);
    }

    @Override
    protected void initView() {
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // Created with isVerify false and no stored password; drawings reach this screen through
        // onGestureCodeInput.
        mGestureContentView = new GestureContentView(this, false, null,
                new GestureDrawline.GestureCallBack() {

                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        if (mFirstPassword == null) {
                            // A code shorter than MIN_POINTS is rejected before it is remembered;
                            // a code of length 3 fails against MIN_POINTS 4.
                            if (inputCode.length() < MIN_POINTS) {
                                showError("最少连接" + MIN_POINTS + "个点，请重新绘制");
                                // The 1300 ms delay leaves the rejected drawing on screen while
                                // the error shakes, whereas accepted drawings clear at once.
                                mGestureContentView.clearDrawlineState(1300L);
                                return;
                            }
                            mFirstPassword = inputCode;
                            mTextTip.setTextColor(0xFF333333);
                            mTextTip.setText("请再次绘制手势密码");
                            mGestureContentView.clearDrawlineState(0L);
                        } else if (mFirstPassword.equals(inputCode)) {
                            SharedUtils.setString("GestureEditActivity", inputCode);
                            SharedUtils.setBoolean("tbIsOpenGesture", true);
                            SharedUtils.setInt("GestureMaxTime", 5);
                            HomeWatcherReceiver.isNeedCheckLock = false;
                            mGestureContentView.clearDrawlineState(0L);
                            Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            // The result is set before finish so the caller receives it.
                            setResult(GestureVerifyActivity.SUCCESS);
                            finish();
                        } else {
                            // 两次不一致，从第一次重新开始
                            mFirstPassword = null;
                            showError("与上一次绘制不一致，请重新绘制");
                            mGestureContentView.clearDrawlineState(1300L);
                        }
                    }

                    @Override
                    public void checkedSuccess() {
                    }

                    @Override
                    public void checkedFail() {
                    }
                });
        mGestureContentView.setParentView(mGestureContainer);
    }

    /**
     * Shows msg in red and shakes the tip. The next accepted first drawing turns the colour back
     * to dark grey.
     */
    private void showError(String msg) {
        mTextTip.setTextColor(0xFFC70C1E);
        mTextTip.setText(msg);
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mTextTip.startAnimation(shakeAnimation);
    }

    @Override
    protected void initData() {
    }
}
