/*
 * Connects RecordJoinActivity to its layout: the constructor looks up each required view by id in
 * the source view, casts it to the stated type and assigns it to the matching activity field. No
 * listeners are attached; unbind nulls every field the constructor set and may be called only
 * once.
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
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sq.record.ui.SweepCricleView;
import com.yinlang.app.R;

public class RecordJoinActivity_ViewBinding implements Unbinder {
  private RecordJoinActivity target;

  /**
   * Each lookup throws an exception naming the field if the id is absent or the view has another
   * type, so the layout must contain all of these views.
   */
  @UiThread
  public RecordJoinActivity_ViewBinding(RecordJoinActivity target, View source) {
    this.target = target;

    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
    target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    target.tvLyrics1 = Utils.findRequiredViewAsType(source, R.id.tvLyrics1, "field 'tvLyrics1'", TextView.class);
    target.tvRecordDesc = Utils.findRequiredViewAsType(source, R.id.tvRecordDesc, "field 'tvRecordDesc'", TextView.class);
    // Two separate SweepCricleView fields are bound here, recordProgress and playProgress, each
    // from its own id.
    target.recordProgress = Utils.findRequiredViewAsType(source, R.id.recordProgress, "field 'recordProgress'", SweepCricleView.class);
    target.playProgress = Utils.findRequiredViewAsType(source, R.id.playProgress, "field 'playProgress'", SweepCricleView.class);
    target.ivProgressStatus = Utils.findRequiredViewAsType(source, R.id.ivProgressStatus, "field 'ivProgressStatus'", ImageView.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.flProgress, "field 'flProgress'", FrameLayout.class);
    target.ivReRecord = Utils.findRequiredViewAsType(source, R.id.ivReRecord, "field 'ivReRecord'", ImageView.class);
    target.ivComplete = Utils.findRequiredViewAsType(source, R.id.ivComplete, "field 'ivComplete'", ImageView.class);
    target.ivSongPlay = Utils.findRequiredViewAsType(source, R.id.ivSongPlay, "field 'ivSongPlay'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.flSong = Utils.findRequiredViewAsType(source, R.id.flSong, "field 'flSong'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordJoinActivity target = this.target;
    // A null target marks a completed unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity keeps no view
    // references after unbinding.
    target.action = null;
    target.realToolBar = null;
    target.toolBar = null;
    target.tvLyrics1 = null;
    target.tvRecordDesc = null;
    target.recordProgress = null;
    target.playProgress = null;
    target.ivProgressStatus = null;
    target.flProgress = null;
    target.ivReRecord = null;
    target.ivComplete = null;
    target.ivSongPlay = null;
    target.scrollView = null;
    target.flSong = null;
  }
}
