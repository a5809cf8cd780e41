package com.km.base.ait;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Makes a mention in an input field act as one piece: a backspace right after it removes the
 * whole "@name " text together with its AitUser span.
 */
public class AitManager {

    public static void attach(final EditText editText) {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                int cursor = editText.getSelectionStart();
                if (cursor != editText.getSelectionEnd()) {
                    return false;
                }
                Editable text = editText.getText();
                AitUser[] users = text.getSpans(cursor, cursor, AitUser.class);
                for (AitUser user : users) {
                    if (text.getSpanEnd(user) == cursor) {
                        int start = text.getSpanStart(user);
                        text.removeSpan(user);
                        text.delete(start, cursor);
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
