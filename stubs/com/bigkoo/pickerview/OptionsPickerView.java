/* Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a small working replacement
 * with only the members this app calls. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with a title, "取消" / "确定" and one list per level: the first level, and, when
 * second-level lists are given, the list of the chosen first-level item (linked). An item is shown
 * by its toString(). "确定" hands the chosen indexes to the OnOptionsSelectListener (the third is
 * always 0: no third level is used); every way of closing calls the OnDismissListener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private String title;
    private int option1;
    private int option2;
    private OnOptionsSelectListener selectListener;
    private OnDismissListener dismissListener;
    private Dialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    /** linkage is always true here: the second level follows the first. */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Lists do not wrap round, so this changes nothing. */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public OptionsPickerView<T> setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /** Indexes out of range fall back to 0 when shown. */
    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void show() {
        if (option1 < 0 || option1 >= options1Items.size()) {
            option1 = 0;
        }
        final ListView list1 = newList();
        final ListView list2 = options2Items == null ? null : newList();
        setItems(list1, options1Items, option1);
        if (list2 != null) {
            if (option2 < 0 || option2 >= level2(option1).size()) {
                option2 = 0;
            }
            setItems(list2, level2(option1), option2);
            list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    option2 = position;
                }
            });
        }
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                option1 = position;
                if (list2 != null) {
                    option2 = 0;
                    setItems(list2, level2(position), 0);
                }
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onOptionsSelect(option1, option2, 0);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout columns = new LinearLayout(context);
        int height = (int) (220 * context.getResources().getDisplayMetrics().density);
        columns.addView(list1, new LinearLayout.LayoutParams(0, height, 1));
        if (list2 != null) {
            columns.addView(list2, new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(columns);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** Does nothing when not shown, so the dismiss listener may call it again. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The second-level items of first-level item i (none when the lists are short). */
    private List<T> level2(int i) {
        return i < options2Items.size() ? options2Items.get(i) : new ArrayList<T>();
    }

    private ListView newList() {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return list;
    }

    private void setItems(ListView list, List<T> items, int checked) {
        List<String> labels = new ArrayList<String>();
        for (T item : items) {
            labels.add(String.valueOf(item));
        }
        list.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, labels));
        if (checked < labels.size()) {
            list.setItemChecked(checked, true);
            list.setSelection(checked);
        }
    }
}
