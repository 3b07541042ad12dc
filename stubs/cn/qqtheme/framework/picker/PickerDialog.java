/* Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker): a small working replacement
 * with only the members this app calls. This class is the stand-in's own helper. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The bottom dialog both pickers show: a bar with "取消" and "确定", a line in the given colour, and
 * the given single-choice lists side by side. "确定" runs onConfirm and closes the dialog.
 */
final class PickerDialog {

    /** A single-choice list showing (2 * offset + 1) rows in textSize sp. */
    static ListView newList(Context context, final int textSize, int offset) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setTag(textSize);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        list.setLayoutParams(new LinearLayout.LayoutParams(0, rowHeight * (2 * offset + 1), 1));
        return list;
    }

    /** Fills list with items and checks row checked (if there is one). */
    static void setItems(ListView list, List<String> items, int checked) {
        final int textSize = (Integer) list.getTag();
        list.setAdapter(new ArrayAdapter<String>(list.getContext(),
                android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return view;
            }
        });
        if (checked >= 0 && checked < items.size()) {
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }
    }

    static Dialog show(Activity activity, int topLineColor, final Runnable onConfirm, ListView... lists) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.run();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) activity.getResources().getDisplayMetrics().density)));
        LinearLayout columns = new LinearLayout(activity);
        for (ListView list : lists) {
            columns.addView(list);
        }
        root.addView(columns);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
