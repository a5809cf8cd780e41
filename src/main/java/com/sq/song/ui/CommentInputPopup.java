/*
 * Dialog fragment that collects one comment or reply and passes it to a listener. A caller creates
 * it with newInstance, then sets a CommentAction saying who is writing and to whom, plus an
 * OnSendListener. Once the view exists, the generated binding fills the view fields and sends
 * every edit to afterTextChanged, which enables the send icon and trims the text to the length
 * limit. Tapping the send icon copies the text into that same CommentAction, hands it to the
 * listener and closes the popup. Hiding the keyboard after it has been shown also closes the
 * popup.
 */
package com.sq.song.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

public class CommentInputPopup extends BaseBottomDialogFrament implements View.OnClickListener {
    /**
     * Holds the writer's id and the id and nickname of the user being replied to; setCommentAction
     * treats replyUid > 0 as a reply. The content field is empty until onClick fills it, and the
     * same instance is then passed to the listener.
     */
    public static class CommentAction {
        public long userId;
        public long replyUid;
        public String replyNick;
        public String content;

        public CommentAction(long userId, long replyUid, String replyNick) {
            this.userId = userId;
            this.replyUid = replyUid;
            this.replyNick = replyNick;
        }
    }

    EditText editComment;
    ImageView ivSend;
    LinearLayout llSend;

    /**
     * Must be non-null by the time the view is created, because onViewCreated passes it to
     * setCommentAction, which reads its fields.
     */
    CommentAction commentAction;
    OnSendListener sendListener;
    /**
     * Read once from an integer resource when the instance is built; afterTextChanged keeps the
     * text at most one character below this value.
     */
    int maxInputLength = HSingApplication.getInstance().getResources().getInteger(R.integer.song_comment);

    public static CommentInputPopup newInstance() {
        Bundle args = new Bundle();
        CommentInputPopup fragment = new CommentInputPopup();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before the view exists this only stores the action, and onViewCreated applies it later;
     * afterwards it also resets the hint and text immediately.
     */
    public void setCommentAction(CommentAction action) {
        commentAction = action;
        if (getView() != null) {
            // Replying to someone else's comment shows "@nick" as the hint
            if (action.replyUid > 0 && action.userId != HSingApplication.getInstance().getUid()) {
                editComment.setHint(Utils.formatNonNull("%s@%s", HSingApplication.getResString(R.string.recovery), action.replyNick));
            } else {
                editComment.setHint(HSingApplication.getResString(R.string.song_input_comment_tips));
            }
            // Clearing the text runs afterTextChanged through the watcher with empty text, which
            // disables the send icon.
            editComment.setText("");
        }
    }

    /**
     * Runs after every edit, through the binding's afterTextChanged. Example: with a limit of
     * 200, pasting 250 chars leaves 199, and the toast reports 199. The delete re-enters this
     * method with the shorter text, which is then below the limit.
     */
    public void afterTextChanged(Editable s) {
        ivSend.setEnabled(!TextUtils.isEmpty(s));
        // Cut the text back below the length limit and tell the user
        if (s.length() >= maxInputLength) {
            s.delete(maxInputLength - 1, s.length());
            RCToast.show(HSingApplication.getInstance(),
                    Utils.formatNonNull(HSingApplication.getResString(R.string.max_input_mum), maxInputLength - 1));
            // Reports a fixed click event each time the text has to be trimmed.
            ReportUtil.reportClick(364);
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the send icon; empty text does nothing, and without a listener the
        // text is stored but the popup stays open.
        Editable editable = editComment.getText();
        if (!TextUtils.isEmpty(editable)) {
            commentAction.content = editable.toString();
            if (sendListener != null) {
                sendListener.onSend(commentAction);
                dismiss();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.song_popup_comment_input, null);
        // Creates the generated binding, which assigns editComment, ivSend and llSend and attaches
        // the text watcher; every later use of those fields depends on this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies an action that was set before the view existed, now that editComment can take
        // the hint.
        setCommentAction(commentAction);
        // Opens the soft keyboard on the input after a 200 ms delay.
        InputMethodUtils.showKeyboardAfterDelay(editComment, 200);
        ivSend.setOnClickListener(this);


        // Close the popup once the keyboard that was shown is hidden again
        new KeyboardUtil(getActivity()).addKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            // Starts false so a hide report arriving before any show report does not dismiss the
            // popup.
            boolean keyboardShown = false;

            @Override
            public void hideInputBar() {
                if (keyboardShown) {
                    dismiss();
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                keyboardShown = true;
            }
        });
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public interface OnSendListener {
        void onSend(CommentAction commentAction);
    }

    /**
     * Tells the base dialog class that this popup takes text input.
     */
    @Override
    public boolean isInputDialog() {
        return true;
    }
}
