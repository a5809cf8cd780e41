/*
 * Declares binding hooks for a singer's name, avatar, score and timer views. Every method leaves
 * its arguments unchanged.
 */
package com.sq.delegate;

import android.widget.TextView;

import com.quavovo.hsing.views.BorderRoundImageView;

public class KRoomSingViewDeleage {
    public void bindSingerName(TextView view){
    }

    public void bindAvatar(BorderRoundImageView iv, TextView tv) {

    }


    public void bindScore(TextView tv) {
        
    }

    public void bindTimer(TextView tvSingLabel) {
    }
}
