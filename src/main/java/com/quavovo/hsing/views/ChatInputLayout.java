/*
 * Inflates its layout and wires the switch and send button to onClick and the voice button to
 * onTouch. Focus in the text box is reported as the input panel being shown. Sending passes the
 * trimmed text to the chat callback. The voice button keeps voiceCancelled between touch events so
 * that, during one press, the listener hears only the changes of cancel state.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavovo.hsing.interfaces.OnVoiceTouchListener;
import com.yinlang.app.R;

/**
 * The chat screen's input bar: a text box with a send button, and a switch to a hold-to-talk
 * button. Holding the button starts a voice message (onVoiceTouchDown); sliding the finger up
 * off the bar marks it cancelled (onVoiceTouchLocked, with the new cancel state) and letting go
 * ends it (onVoiceTouchUp).
 */
public class ChatInputLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    public interface IChatInputCallback {
        void onSendText(String content);

        void onInputPanelShown();
    }

    private EditText editText;
    private View voiceSwitch;
    private View voiceButton;
    private View sendButton;
    private IChatInputCallback chatCallback;
    private OnVoiceTouchListener voiceTouchListener;
    /** Report id of the screen the bar sits in. */
    private int actionType;
    /**
     * Cancel state last reported during the current press; it is reset on each press.
     */
    private boolean voiceCancelled;

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input, this, true);
        editText = findViewById(R.id.chat_input_edit);
        voiceSwitch = findViewById(R.id.chat_input_voice_switch);
        voiceButton = findViewById(R.id.chat_input_voice_button);
        sendButton = findViewById(R.id.chat_input_send);
        voiceSwitch.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceButton.setOnTouchListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus counts; losing it is not reported.
                if (hasFocus && chatCallback != null) {
                    chatCallback.onInputPanelShown();
                }
            }
        });
    }

    public void setChatCallback(IChatInputCallback callback) {
        this.chatCallback = callback;
    }

    public void setMaxWords(int maxWords) {
        // Replaces any existing filters. The cap counts chars, so maxWords 0 blocks all typing.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWords)});
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setOnVoiceTouchListener(OnVoiceTouchListener listener) {
        this.voiceTouchListener = listener;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Clearing focus lets the next tap focus the box again and report the panel once more.
        editText.clearFocus();
    }

    /** The bar has no emotion panel open outside the keyboard: closing it closes the keyboard. */
    public void hideEmotionPanel() {
        hideSoftInput();
    }

    /** Leaves voice mode for the text box. */
    public void hideMorePanel() {
        voiceButton.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        sendButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String content = editText.getText().toString().trim();
            // Blank or all-space text is not sent, yet the box is cleared in either case.
            if (chatCallback != null && content.length() > 0) {
                chatCallback.onSendText(content);
            }
            editText.setText("");
        } else if (v == voiceSwitch) {
            if (voiceButton.getVisibility() == VISIBLE) {
                hideMorePanel();
            } else {
                // The keyboard is closed before the text box is hidden for voice mode.
                hideSoftInput();
                voiceButton.setVisibility(VISIBLE);
                editText.setVisibility(GONE);
                sendButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (voiceTouchListener == null) {
            // Without a listener the touch is not consumed and the button keeps its default
            // handling.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                voiceCancelled = false;
                // Pressed state is set by hand, because returning true consumes the touch.
                v.setPressed(true);
                voiceTouchListener.onVoiceTouchDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so any point above its top edge cancels: y -5 gives
                // true, and y 10 gives false.
                boolean cancel = event.getY() < 0;
                if (cancel != voiceCancelled) {
                    voiceCancelled = cancel;
                    // Fired only when the state flips: sliding up and then back down reports true,
                    // then false.
                    voiceTouchListener.onVoiceTouchLocked(cancel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends like a lift. Whether the message is dropped is left to the
            // last cancel state the listener was told.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                voiceTouchListener.onVoiceTouchUp();
                return true;
            default:
                return false;
        }
    }
}
