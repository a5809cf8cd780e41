/*
 * Binding for CommentInputPopup that looks up its three views in the inflated layout and assigns
 * them to the popup's package-visible fields. It also attaches a TextWatcher that forwards each
 * afterTextChanged to the popup. unbind removes the watcher, nulls the fields and can run only
 * once; a second call throws.
 */
package com.sq.song.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class CommentInputPopup_ViewBinding implements Unbinder {
    private CommentInputPopup target;

    private View editCommentView;
    private TextWatcher textWatcher;

    @UiThread
    public CommentInputPopup_ViewBinding(CommentInputPopup target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, using the description
        // string in its message.
        view = Utils.findRequiredView(source, R.id.editComment, "field 'editComment' and method 'afterTextChanged'");
        target.editComment = Utils.castView(view, R.id.editComment, "field 'editComment'",
                EditText.class);
        // Kept so unbind can remove this exact watcher instance from the same view.
        editCommentView = view;
        // The popup's afterTextChanged is wired to the watcher's afterTextChanged, so it runs
        // once the text has changed. The watcher's own onTextChanged does nothing.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        target.ivSend = Utils.findRequiredViewAsType(source, R.id.ivSend, "field 'ivSend'",
                ImageView.class);
        target.llSend = Utils.findRequiredViewAsType(source, R.id.llSend, "field 'llSend'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentInputPopup target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind hit the exception above.
        this.target = null;

        target.editComment = null;
        target.ivSend = null;
        target.llSend = null;

        ((TextView) editCommentView).removeTextChangedListener(textWatcher);
        textWatcher = null;
        editCommentView = null;

    }
}
