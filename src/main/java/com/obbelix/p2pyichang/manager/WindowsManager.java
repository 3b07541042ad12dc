/*
 * Helpers for the soft keyboard and the navigation bar. The visibility listener compares the
 * window height with the visible frame on each global layout and reports only changes. KeyBoard
 * opens the keyboard after a delay or closes it through HideKeyboard, and getHasNavigationBar
 * reads a system boolean resource.
 */
package com.obbelix.p2pyichang.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 窗口相关工具：软键盘的打开、关闭与监听，虚拟导航栏的判断。
 */
public class WindowsManager {

    /**
     * 软键盘显示状态的监听
     */
    public interface OnSoftKeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean isVisible, int windowHight, int softKeyHight);
    }

    /**
     * 监听软键盘的弹出与收起。只在状态变化时回调：窗口高度和软键盘占去的高度。
     */
    public static void addOnSoftKeyBoardVisibleListener(Activity activity, final OnSoftKeyBoardVisibleListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept per listener; because it starts false, a keyboard already open at the first
            // layout is reported as shown.
            private boolean preVisible = false;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int windowHight = decorView.getHeight();
                // Skips layouts that happen before the decor view has been measured.
                if (windowHight == 0) {
                    return;
                }
                // Example: a height of 1920 and a visible bottom of 1100 give 820, which is above
                // 480, so the keyboard counts as shown.
                int softKeyHight = windowHight - rect.bottom;
                // More than a quarter of the window covered is taken as the soft keyboard.
                boolean isVisible = softKeyHight > windowHight / 4;
                if (isVisible != preVisible) {
                    preVisible = isVisible;
                    listener.onSoftKeyBoardVisible(isVisible, windowHight, softKeyHight);
                }
            }
        });
    }

    /**
     * 是否有虚拟导航栏
     */
    public static boolean getHasNavigationBar() {
        Resources rs = Resources.getSystem();
        // Looks up the framework's config_showNavigationBar resource; if the id is missing, the
        // method returns false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return rs.getBoolean(id);
        }
        return false;
    }

    /**
     * 打开软键盘（status为"open"），否则关闭。
     * 常在setContentView之后马上调用，窗口还没有焦点，所以延迟一点再打开。
     */
    public static void KeyBoard(final EditText editText, String status) {
        if ("open".equals(status)) {
            // Inside the delayed task, focus is requested before showSoftInput, since the input
            // method acts on the focused view.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
        } else {
            HideKeyboard(editText);
        }
    }

    /**
     * 关闭软键盘
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view in the window can close the keyboard; flags 0
        // adds no extra hide conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
