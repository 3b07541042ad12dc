/* Stand-in for the Android-PickerView library (com.bigkoo.pickerview): a small working replacement
 * with only the members this app calls. */
package com.bigkoo.pickerview.listener;

/**
 * Told when an OptionsPickerView closes (confirmed, cancelled or dismissed); o is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
