/*
 * Shows a short or long toast using the application context of BaseApplication's current activity.
 * Calls are routed to the UI thread when needed.
 */
package com.obbelix.p2pyichang.utils;

import android.widget.Toast;

import com.obbelix.p2pyichang.base.BaseApplication;

public class ToastUtils {

    public static void showShortToast(final String text) {
        // Any thread whose id is not 0 goes through runOnUiThread, which runs the Runnable at once
        // on the UI thread and posts it from any other thread.
        if (Thread.currentThread().getId() != 0) {
            BaseApplication.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(BaseApplication.getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(final String text) {
        // Uses the same thread routing as showShortToast, with LENGTH_LONG.
        if (Thread.currentThread().getId() != 0) {
            BaseApplication.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(BaseApplication.getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }

    }
}
