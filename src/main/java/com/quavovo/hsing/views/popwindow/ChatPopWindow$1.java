package com.quavovo.hsing.views.popwindow;

import android.text.Editable;
import android.text.TextWatcher;

class ChatPopWindow$1 implements TextWatcher {
    ChatPopWindow popWindow;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button is enabled only while the input holds at least one character.
        if (s.length() > 0) {
            popWindow.sendButton.setEnabled(true);
        } else {
            popWindow.sendButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
