/*
 * Connects RecorChorusActivity's view fields to the views of its layout for ButterKnife: the
 * constructor looks up each id under the given root and stores the view on the activity, and
 * unbind clears those fields again. ButterKnife.bind(this) in the activity's onCreate leads here,
 * so the listener setup that follows relies on these fields being filled first.
 */
package com.sq.record.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sq.record.ui.SweepCricleView;
import com.yinlang.app.R;

public class RecorChorusActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, which is how a second unbind
     * is detected.
     */
    private RecorChorusActivity target;

    @UiThread
    public RecorChorusActivity_ViewBinding(RecorChorusActivity record_chorus_activity, View view) {
        this.target = record_chorus_activity;
        record_chorus_activity.action = Utils.findRequiredViewAsType(view, R.id.action, "field 'action'", ActionMenuView.class);
        record_chorus_activity.realToolBar = Utils.findRequiredViewAsType(view, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
        record_chorus_activity.toolBar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
        record_chorus_activity.tvLyrics1 = Utils.findRequiredViewAsType(view, R.id.tvLyrics1, "field 'tvLyrics1'", TextView.class);
        record_chorus_activity.tvRecordDesc = Utils.findRequiredViewAsType(view, R.id.tvRecordDesc, "field 'tvRecordDesc'", TextView.class);
        record_chorus_activity.ivReRecord = Utils.findRequiredViewAsType(view, R.id.ivReRecord, "field 'ivReRecord'", ImageView.class);
        record_chorus_activity.recordProgress = Utils.findRequiredViewAsType(view, R.id.recordProgress, "field 'recordProgress'", SweepCricleView.class);
        record_chorus_activity.playProgress = Utils.findRequiredViewAsType(view, R.id.playProgress, "field 'playProgress'", SweepCricleView.class);
        record_chorus_activity.ivProgressStatus = Utils.findRequiredViewAsType(view, R.id.ivProgressStatus, "field 'ivProgressStatus'", ImageView.class);
        record_chorus_activity.flProgress = Utils.findRequiredViewAsType(view, R.id.flProgress, "field 'flProgress'", FrameLayout.class);
        record_chorus_activity.ivComplete = Utils.findRequiredViewAsType(view, R.id.ivComplete, "field 'ivComplete'", ImageView.class);
        record_chorus_activity.ivSongPlay = Utils.findRequiredViewAsType(view, R.id.ivSongPlay, "field 'ivSongPlay'", ImageView.class);
        record_chorus_activity.flSong = Utils.findRequiredViewAsType(view, R.id.flSong, "field 'flSong'", FrameLayout.class);
    }

    /**
     * Nulls every bound field so the activity no longer holds its views; a second call throws
     * IllegalStateException because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        RecorChorusActivity recorChorusActivity = this.target;
        if (recorChorusActivity != null) {
            this.target = null;
            recorChorusActivity.action = null;
            recorChorusActivity.realToolBar = null;
            recorChorusActivity.toolBar = null;
            recorChorusActivity.tvLyrics1 = null;
            recorChorusActivity.tvRecordDesc = null;
            recorChorusActivity.ivReRecord = null;
            recorChorusActivity.recordProgress = null;
            recorChorusActivity.playProgress = null;
            recorChorusActivity.ivProgressStatus = null;
            recorChorusActivity.flProgress = null;
            recorChorusActivity.ivComplete = null;
            recorChorusActivity.ivSongPlay = null;
            recorChorusActivity.flSong = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
