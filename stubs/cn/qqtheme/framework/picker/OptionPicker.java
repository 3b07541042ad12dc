/* Stand-in for the AndroidPicker library (cn.qqtheme.framework.picker): a small working replacement
 * with only the members this app calls. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

/**
 * Shows the options as a list in a bottom dialog; "确定" hands the chosen option to the listener.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    private final Activity activity;
    private final String[] options;
    private int selectedIndex;
    private int offset = 1;
    private int textSize = 16;
    private int topLineColor = 0xFFDDDDDD;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** Rows shown above and below the chosen one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        final ListView list = PickerDialog.newList(activity, textSize, offset);
        PickerDialog.setItems(list, Arrays.asList(options), selectedIndex);
        PickerDialog.show(activity, topLineColor, new Runnable() {
            @Override
            public void run() {
                int position = list.getCheckedItemPosition();
                if (onOptionPickListener != null && position != ListView.INVALID_POSITION) {
                    onOptionPickListener.onOptionPicked(options[position]);
                }
            }
        }, list);
    }
}
