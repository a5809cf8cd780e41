/*
 * Caps an EditText by the GBK byte length of its text. After each change it measures the bytes.
 * When they exceed maxLength, it puts in a byte-truncated string from StringUtil.truncateByBytes
 * and moves the cursor back, clamped to the new length.
 */
package com.quavovo.hsing.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxLengthWatcher implements TextWatcher {

    private int maxLength = 0;
    private EditText editText = null;

    public MaxLengthWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        Editable editable = editText.getText();
        // The character count stays as the length if the GBK encoding is unsupported.
        int len = editable.length();

        String str = editable +"";
        try {
            // GBK takes 2 bytes for a Chinese character and 1 for an ASCII one, so maxLength 10
            // allows 5 Chinese characters or 10 letters.
            len = str.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(len > maxLength)
        {
            int selEndIndex = Selection.getSelectionEnd(editable);
            LogUtil.error("MaxLengthWatcher", "str:" +str + "|len:" +len);
            String   newStr   =   StringUtil.truncateByBytes(str,maxLength);
            LogUtil.error("MaxLengthWatcher", "newStr:" +newStr+ "|len:" +len);
            // If this watcher is attached to the same field, setText calls it again; that pass
            // changes nothing unless the new text is still over the limit.
            editText.setText(newStr);
            // Read again after setText so that the cursor is placed in the field's current text.
            editable = editText.getText();

            int newLen = editable.length();
            // A cursor past the shortened end is moved to the end.
            if(selEndIndex > newLen)
            {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }
    }

}
