/*
 * Builds one styled line from a reply, making each non-empty name a tappable span that reports the
 * reply's id and that user's id and name to a listener. setCommend appends the writer, the
 * optional @target and the content in that order. The movement method it installs is what lets
 * taps reach the spans.
 */
package com.sq.view.commend;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a reply as "writer: @target content"; a tap on a name tells the listener whose it is.
 */
public class CommentTextView extends AppCompatTextView {

    public interface ClickLister {
        void onUserClick(String commendId, String userId, String userName);
    }

    /**
     * May be null; spans read it at tap time, so a listener set after setCommend still hears taps.
     */
    private ClickLister clickLister;

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickLister(ClickLister clickLister) {
        this.clickLister = clickLister;
    }

    public void setCommend(final Comment comment) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(comment.userName)) {
            appendUser(text, comment.userName, comment.commendId, comment.userId);
            text.append(": ");
        }
        if (!TextUtils.isEmpty(comment.targetuserName)) {
            // The @ is part of the name passed on, so the listener receives the name with that
            // prefix.
            appendUser(text, "@" + comment.targetuserName, comment.commendId, comment.targetuserId);
            text.append(" ");
        }
        if (comment.content != null) {
            text.append(comment.content);
        }
        setText(text);
        // Without a link movement method the spans are still drawn, but taps never reach their
        // onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendUser(SpannableStringBuilder text, final String name, final String commendId, final String userId) {
        // The span runs from here to the new end, covering only the name and not the separator
        // appended after it.
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickLister != null) {
                    clickLister.onUserClick(commendId, userId, name);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super leaves out ClickableSpan's default link colour and underline,
                // so only this colour applies.
                ds.setColor(0xFF66ADFF);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
