package com.km.base.ait;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * A user @-mentioned in a room message. It travels as JSON {userId, userName} in the message
 * attachment, and inside the input field it is the span that covers the "@name " text.
 */
public class AitUser {
    public String userId;
    public String userName;

    public AitUser() {
    }

    public AitUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * "@name " with this user spanned over it, ready to append to the input.
     */
    public SpannableString newSpannable() {
        SpannableString text = new SpannableString("@" + userName + " ");
        text.setSpan(this, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
