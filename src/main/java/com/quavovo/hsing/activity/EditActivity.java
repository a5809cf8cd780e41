/*
 * Builds the edit screen from the EditParam extra, creating an empty EditParam when none is
 * passed, so every field read later has a value. Typing updates the "length/max" counter. Save
 * checks the text against the byte minimum and passes it to the listener. The screen then either
 * closes at once or, when mEventId is set, shows a progress dialog and waits in onEvent for that
 * event type. The subscription made in onCreate is removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Edits one text (a room's name, bulletin or topic...) described by the EditParam under
 * "edit_param": title, hint, content, length limits. Save hands the text to the param's
 * OnSaveListener; with an event id the screen waits for that event and closes on its success.
 * "extra_allow_enter" lets the text hold line breaks.
 */
public class EditActivity extends BasicActivity implements EventBus.EventSubscriber, View.OnClickListener {

    /** Must be Serializable: it travels inside the EditParam extra. */
    public abstract static class OnSaveListener implements Serializable {
        /**
         * Receives the text exactly as it passes the checks in onClick, so it has no ASCII spaces
         * when mFilterSpace is set.
         */
        public abstract void onSave(String content);
    }

    private EditParam param;
    private EditText editText;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        param = (EditParam) getIntent().getSerializableExtra("edit_param");
        if (param == null) {
            param = new EditParam();
        }
        ToolBarUtil.setupBackTitle(getToolbar(), this, param.mTitle, navigationClickListener);
        editText = findViewById(R.id.edit_content);
        countText = findViewById(R.id.edit_count);
        editText.setHint(param.mHint);
        // The length filter and the counter apply only when mMaxLength is positive; 0 means no
        // limit.
        if (param.mMaxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(param.mMaxLength)});
        }
        if (param.mMinLines > 0) {
            editText.setMinLines(param.mMinLines);
        }
        // The text is single-line unless the caller sets "extra_allow_enter" to true.
        if (!getIntent().getBooleanExtra("extra_allow_enter", false)) {
            editText.setSingleLine(true);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        // Setting the text fires the watcher above, so the counter already matches the initial
        // content.
        editText.setText(param.mContent);
        if (param.mContent != null) {
            // The cursor is placed after any preset text so typing continues at its end.
            editText.setSelection(editText.getText().length());
        }
        showCount();
        findViewById(R.id.edit_save).setOnClickListener(this);
        // A subscription is made only when there is an event to wait for; onDestroy unsubscribes
        // in both cases.
        if (param.mEventId != 0) {
            EventBus.getInstance().subscribe(this, param.mEventId);
        }
    }

    private void showCount() {
        if (param.mMaxLength > 0) {
            // The counter counts UTF-16 characters, while the minimum check in onClick counts
            // UTF-8 bytes. For example, "你好" shows as 2 but is 6 bytes.
            countText.setText(editText.getText().length() + "/" + param.mMaxLength);
        }
    }

    @Override
    public void onClick(View v) {
        String content = editText.getText().toString();
        if (param.mFilterSpace) {
            // Only the plain space character is removed; tabs and line breaks stay.
            content = content.replace(" ", "");
        }
        // For example, with mMinByteLength 4, the text "ab" (2 bytes) shows the hint as a toast,
        // keeps the screen open and calls no listener.
        if (content.getBytes(StandardCharsets.UTF_8).length < param.mMinByteLength) {
            showToast(param.mHint);
            return;
        }
        if (param.mOnSaveListener != null) {
            param.mOnSaveListener.onSave(content);
        }
        if (param.mEventId != 0) {
            // With an event id, the screen stays open behind a progress dialog until onEvent gets
            // the matching event.
            RcProgressDialog.show(this);
        } else {
            finish();
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // The subscription is for one type, but other types are still ignored here in case they
        // are delivered.
        if (event.type != param.mEventId) {
            return;
        }
        // The progress dialog is dismissed before the error check, so it goes away on both
        // outcomes.
        RcProgressDialog.dismissProgress();
        // When handleError returns true, the screen stays open so the user can try again.
        if (event.handleError()) {
            return;
        }
        // Only a sticky event closes the screen; a non-sticky success just removes the progress
        // dialog.
        if (event.sticky) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }
}
