/*
 * Builds AlertDialogs whose content replaces the default alert layout. An instance wraps a
 * caller-supplied view: show() creates the dialog and stores its window. The click setters then
 * look up buttons in that window, close the dialog, and call the listener, so they must run after
 * show(). The static showDialog builds a separate, non-cancelable dialog from the dialog_common
 * layout with two titles and two buttons, and returns it to the caller.
 */
package com.obbelix.p2pyichang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.p2pyichang.R;
import com.obbelix.p2pyichang.base.BaseApplication;
import com.obbelix.p2pyichang.callback.MyCallbacks;

public class AlertDialogUtils {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View view;
    private Window window;
    private TextView mLeftView;
    private TextView mRightView;


    /**
     * Only stores the content view; nothing is displayed until show().
     */
    public AlertDialogUtils( View view) {

        this.view = view;


    }

    /**
     * Each call builds a new dialog and overwrites the dialog and window fields, so cancel() and
     * the click setters act on the most recent one.
     */
    public AlertDialogUtils show() {
        builder = new AlertDialog.Builder(BaseApplication.getActivity(), R.style.showLoading);
        dialog = builder.create();
        // AlertDialog installs its own layout when first shown, so the window content is replaced
        // only after show(), otherwise it would be overwritten.
        dialog.show();
        window = dialog.getWindow();
        // The wrapper sizes to its content and centers the supplied view horizontally.
        LinearLayout ll = new LinearLayout(BaseApplication.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER_HORIZONTAL;
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setLayoutParams(lp);
        ll.addView(view);

        window.setContentView(ll);

        return this;
    }

    public void setNotHidden() {
    }

    public void cancel() {
        try {
            // Does nothing before show(). Any exception thrown while closing is swallowed, so
            // calling this on an already closed dialog has no visible effect.
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setRightClickLietener(int rightId, final ButtomRightClickListener listener) {
        // window is assigned in show(), so calling this earlier fails. An id not found in the
        // content leaves the button without a listener.
        View rightView = window.findViewById(rightId);
        if (rightView != null) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, so the callback can open another
                    // dialog without this one on top.
                    cancel();
                    listener.rightClick();
                }
            });
        }
    }

    public void setLeftClickListener(int leftId, final BottomLeftClickListener listener) {
        // Same order as the right button: the dialog closes first, then leftClick runs.
        View leftView = window.findViewById(leftId);
        if (leftView != null) {
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    listener.leftClick();
                }
            });
        }
    }

    /**
     * 修改Activity窗口的透明度
     */
    private static void ChangeAlpha(Activity context, float f) {
        // Alpha ranges from 1.0, fully opaque, to 0.0, fully transparent, and applies to the whole
        // activity window.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = f;
        context.getWindow().setAttributes(lp);

    }

    public interface BottomLeftClickListener {
        void leftClick();
    }

    public interface ButtomRightClickListener {
        void rightClick();
    }

    /**
     * mContext is used only to inflate the layout; the dialog itself is built on
     * BaseApplication.getActivity(). The caller owns the returned dialog and must dismiss it when
     * a supplied listener handles the click.
     */
    public static AlertDialog showDialog(Context mContext, String title1, String title2, String titleleft, String titleRight, MyCallbacks.LeftClickListener listenerL, MyCallbacks.RightClickListener listenerR) {
        View dialogView = View.inflate(mContext, R.layout.dialog_common, null);
        final TextView mRightView = (TextView) dialogView.findViewById(R.id.tvRight);
        final TextView mLeftView = (TextView) dialogView.findViewById(R.id.tvLeft);
        final TextView tvTitle1 = (TextView) dialogView.findViewById(R.id.title1);
        final TextView tvTitle2 = (TextView) dialogView.findViewById(R.id.title2);
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseApplication.getActivity());
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Neither an outside touch nor the back key closes it, so only the buttons or the returned
        // dialog can.
        dialog.setCanceledOnTouchOutside(false);//触摸屏幕不响应
        dialog.setCancelable(false);//按返回键不响应
        Window window = dialog.getWindow();

        LinearLayout ll = new LinearLayout(BaseApplication.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setLayoutParams(lp);
        ll.addView(dialogView);

        window.setContentView(ll);

        // Visibility is only ever raised to VISIBLE here. A button without text and without a
        // listener keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(titleleft)) {
            mLeftView.setText(titleleft);
            mLeftView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(titleRight)) {
            mRightView.setText(titleRight);
            mRightView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title1)) {
            tvTitle1.setText(title1);
        }
        if (!TextUtils.isEmpty(title2)) {
            tvTitle2.setText(title2);
            // A non-empty second title also reveals the right button, even when titleRight is
            // empty.
            mRightView.setVisibility(View.VISIBLE);
        }

        // A supplied left listener replaces the default close behavior and does not dismiss the
        // dialog. Without one, the left button just dismisses.
        if (listenerL != null) {
            mLeftView.setVisibility(View.VISIBLE);
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listenerL.Click();
                }
            });
        } else {
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        // Without a right listener, the right button gets no click handler at all.
        if (listenerR != null) {
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listenerR.Click();
                }
            });
        }
        return dialog;
    }
}
