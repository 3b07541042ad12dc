/*
 * Reformats input in place while the user types, putting a space between groups: 3-4-4 for phone
 * numbers and groups of 4 for card numbers. Each add method attaches a SpaceWatcher to the given
 * EditText. In beforeTextChanged the watcher records whether a lone space was deleted. In
 * afterTextChanged it strips spaces, regroups, writes the result back while detached, and puts the
 * cursor after the same count of non-space characters.
 */
package com.obbelix.p2pyichang.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入时自动插入空格的EditText：手机号按3-4-4分组，银行卡号按4位分组。
 * 读取时需自行去掉空格。
 */
public class CNMEditText extends EditText {

    public CNMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 手机号：138 0000 1234
     */
    public void phoneNumAddSpace(EditText editText) {
        editText.addTextChangedListener(new SpaceWatcher(editText, new int[]{3, 4, 4}));
    }

    /**
     * 银行卡号：6217 0000 0000 0000 123
     */
    public void bankCardNumAddSpace(EditText editText) {
        editText.addTextChangedListener(new SpaceWatcher(editText, new int[]{4}));
    }

    /**
     * groups给出每组的位数，最后一组的位数用于后面所有的组
     */
    private static class SpaceWatcher implements TextWatcher {
        private EditText editText;
        private int[] groups;
        /** 本次输入是否只删除了一个空格 */
        private boolean deleteSpace;

        SpaceWatcher(EditText editText, int[] groups) {
            this.editText = editText;
            this.groups = groups;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // True only for a single-character deletion of a space, which afterTextChanged turns
            // into deleting the character before it.
            deleteSpace = count == 1 && after == 0 && s.charAt(start) == ' ';
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int cursor = editText.getSelectionEnd();
            // 退格删掉的是空格时，改为删掉空格前的那个数字
            if (deleteSpace && cursor > 0) {
                // Example: backspace right after the space in "138 0000" leaves "1380000" with
                // cursor 3. This line removes the '8', giving "130000" with cursor 2, which
                // formats to "130 000" with the cursor after "13".
                text = text.substring(0, cursor - 1) + text.substring(cursor);
                cursor--;
            }
            String formatted = format(text.replace(" ", ""));
            // Leaves text and cursor alone when the input already has the right grouping.
            if (formatted.equals(s.toString())) {
                return;
            }
            // 光标前的数字个数不变，按新文本重新定位光标
            int digitsBefore = 0;
            for (int i = 0; i < cursor && i < text.length(); i++) {
                if (text.charAt(i) != ' ') {
                    digitsBefore++;
                }
            }
            // Detached during setText so the rewrite does not fire this watcher again and recurse.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            int newCursor = 0;
            int seen = 0;
            while (newCursor < formatted.length() && seen < digitsBefore) {
                if (formatted.charAt(newCursor) != ' ') {
                    seen++;
                }
                newCursor++;
            }
            editText.setSelection(newCursor);
            editText.addTextChangedListener(this);
        }

        private String format(String digits) {
            StringBuilder sb = new StringBuilder();
            int group = 0;
            int inGroup = 0;
            for (int i = 0; i < digits.length(); i++) {
                // Group indexes past the end of groups reuse the last entry, so {3, 4, 4} splits
                // 13 characters as 3-4-4-1, and {4} gives groups of four without end.
                int size = groups[Math.min(group, groups.length - 1)];
                if (inGroup == size) {
                    sb.append(' ');
                    group++;
                    inGroup = 0;
                }
                sb.append(digits.charAt(i));
                inGroup++;
            }
            return sb.toString();
        }
    }
}
