/*
 * Lets the user reply by text to a drifting bottle item: the popup shows the bottle's duration,
 * can play or stop its audio through the top MainActivity, and sends the reply through ImUtil.
 * Sending is two chained IM calls, a category message built from the bottle's fields and then the
 * typed text, with the loading view shown until one fails or both succeed. When the user is logged
 * out, the send click starts a relogin and sets pendingSend, and onEvent later either sends or
 * reports failure. showAtLocation registers this window for sound callbacks and EventBus events,
 * and dismiss removes both, so the two calls are meant to be paired.
 */
package com.quavovo.hsing.views.popwindow;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

public class ChatPopWindow extends BasePopupWindow implements EventBus.EventSubscriber, View.OnClickListener, MainActivity.SoundCallback {

    ImageView sendButton;
    private EditText inputEditText;
    private ImageView playButton;
    private TextView contentView;
    /**
     * Source of the uid, usid, audio path and category fields used by both playback and
     * sendMessage; the constructor reads getDuration from it without a null check, so it must be
     * non-null at construction.
     */
    private DriftingBottleItem bottleItem;
    /**
     * True only between a send click made while logged out and the next EventBus event, which
     * consumes it.
     */
    private boolean pendingSend;

    private LoadingDialogView loadingDialog;

    private View sendView;

    public ChatPopWindow(Context context, DriftingBottleItem bottleItem) {
        super(context);
        this.bottleItem = bottleItem;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_chat_bottle, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sendButton = rootView.findViewById(R.id.iv_send);
        sendView = sendButton;
        playButton = rootView.findViewById(R.id.iv_play);
        // Selected means not playing: the button starts selected, onSoundStop resets it to
        // selected, and onClick plays only when a toggle leaves it unselected.
        playButton.setSelected(true);
        contentView = rootView.findViewById(R.id.tv_content);
        // This text is read back in sendMessage and passed as the content of the category message.
        contentView.setText(bottleItem.getDuration());
        inputEditText = rootView.findViewById(R.id.et_input);
        loadingDialog = rootView.findViewById(R.id.loading_view);
        sendButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        // Disabled until the watcher below sees at least one character, so the button cannot send
        // an empty reply.
        sendButton.setEnabled(false);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, including the setText("") in sendMessage, which
                // disables the button while the send is in flight, and setText(message) on
                // failure, which enables it again.
                sendButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Player and keyboard cleanup run only when MainActivity is on top, matching the case in
        // which the sound callback was added; the EventBus unsubscribe below runs either way.
        if (ActivityUtil.getTopActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) ActivityUtil.getTopActivity();
            activity.removeSoundCallback(this);
            activity.stopPlayer();
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:
                // Debounced on the send button's id so a quick second tap does not start a second
                // send or a second relogin.
                if (ButtonUtils.isFastDoubleClick(sendView.getId())) {
                    return;
                }
                ReportUtil.reportClick(66);
                // The loading view stays up until sendMessage's callbacks or onEvent hide it.
                loadingDialog.show();
                if (!HSingApplication.getInstance().isLoggedIn()) {
                    // The send is deferred here: the flag below lets onEvent send the text once an
                    // event arrives after the relogin.
                    ProtoInterface.getInstance().relogin();
                    pendingSend = true;
                } else {
                    sendMessage();
                }
                break;
            case R.id.iv_play:
                ReportUtil.reportClick(65);
                // With no audio path there is nothing to play, so the selected state is left
                // unchanged.
                if (bottleItem == null || TextUtils.isEmpty(bottleItem.getBottle())) {
                    return;
                }
                // Example: the idle button is selected; a tap makes it unselected and starts
                // playSong, and a second tap makes it selected again and stops the player.
                playButton.setSelected(!playButton.isSelected());
                MainActivity activity = (MainActivity) ActivityUtil.getTopActivity();
                if (playButton.isSelected()) {
                    activity.stopPlayer();
                } else {
                    activity.playSong(bottleItem.getUid(), bottleItem.getUsid(), bottleItem.getBottle(), false);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }

    }

    @Override
    public void onSoundStop(int id) {
        // Called when playback stops, so the button returns to its idle selected state without a
        // tap.
        playButton.setSelected(true);
    }

    @Override
    public void onProgress(int id, long progress, long total) {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Subscribed here and unsubscribed in dismiss, so events arrive only while the popup is
        // shown.
        EventBus.getInstance().subscribe(this, -400);
        if (ActivityUtil.getTopActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) ActivityUtil.getTopActivity();
            activity.addSoundCallback(this);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard so it opens with the popup; requestFocus below directs
            // typing into the input.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        inputEditText.requestFocus();
        // Places the cursor after any text already in the field, such as text restored after a
        // failed send.
        inputEditText.setSelection(inputEditText.getText().length());
    }

    private void sendMessage() {
        // Captured before the field is cleared so both callbacks can restore it on failure and use
        // it as the text body.
        final String message = inputEditText.getText().toString();
        inputEditText.setText("");
        // First step; the text message is sent only from this call's onSuccess.
        ImUtil.getInstance().sendCategoryMessage(bottleItem.getTypename(), bottleItem.getSmalltypeName(), bottleItem.getSmalltype(), bottleItem.getUid(), bottleItem.getSongName(), bottleItem.getType(), bottleItem.getUsid(), bottleItem.getBottle(), contentView.getText().toString(), new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.chat_fail));
                // Puts the typed text back so the user can retry, and the watcher enables the send
                // button again.
                inputEditText.setText(message);
                loadingDialog.hide();
            }

            @Override
            public void onSuccess(Object o) {
                // Second step, reached only after the category message succeeded; its failure
                // handling matches the first step's.
                ImUtil.getInstance().sendTextMessage(bottleItem.getUid(), false, message, new TIMValueCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.chat_fail));
                        inputEditText.setText(message);
                        loadingDialog.hide();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        loadingDialog.hide();
                        // Records the sent text as a text-type session entry for this uid, stamped
                        // with the current time.
                        SessionItem sessionItem = new SessionItem();
                        sessionItem.mUid = bottleItem.getUid();
                        sessionItem.mTime = System.currentTimeMillis();
                        sessionItem.mType = TIMElemType.Text.value();
                        sessionItem.mBody = message;
                        // A uid of 0 is not written to the session table, but the success toast,
                        // the counter and the dismiss still happen.
                        if (sessionItem.mUid != 0) {
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(sessionItem);
                        }
                        RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.chat_success));
                        // Read-modify-write of a counter in the logged-in preferences, increased
                        // by one per successful reply.
                        LoginedSPUtil.getInstance().setChatCount(LoginedSPUtil.getInstance().getChatCount() + 1);
                        // Closes the popup, and dismiss also stops playback, hides the keyboard
                        // and unsubscribes.
                        ChatPopWindow.this.dismiss();
                    }
                });

            }
        });

    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.sticky) { // send the message that was held back until the login finished
            if (pendingSend) {
                sendMessage();
                // Cleared so later events do not send the same text again.
                pendingSend = false;
            }
        } else {
            // Any non-sticky event while a send waits on login counts as a failed send: the flag
            // is dropped, the failure toast shows and the loading view closes, and the typed text
            // stays in the input because sendMessage never ran.
            if (pendingSend) {
                pendingSend = false;
                RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.chat_fail));
                loadingDialog.hide();
            }
        }
    }

    static class SendButtonTextWatcher implements TextWatcher {
        ChatPopWindow popWindow;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
}
