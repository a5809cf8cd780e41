/*
 * Binds RecordActivity's view fields to views under a given root. The constructor looks each view
 * up by id and expected type, and unbind sets every field back to null. Each lookup uses
 * findRequiredViewAsType, which fails when the id is missing or the view has another type, naming
 * the field in its error message.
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

import com.flyco.tablayout.SegmentTabLayout;
import com.sq.record.ui.SweepCricleView;
import com.yinlang.app.R;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which marks the binding as cleared.
   */
  private RecordActivity target;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised for a missing or wrongly typed view.
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
    target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    target.tvLyrics1 = Utils.findRequiredViewAsType(source, R.id.tvLyrics1, "field 'tvLyrics1'", TextView.class);
    target.tvRecordDesc = Utils.findRequiredViewAsType(source, R.id.tvRecordDesc, "field 'tvRecordDesc'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SegmentTabLayout.class);
    target.recordProgress = Utils.findRequiredViewAsType(source, R.id.recordProgress, "field 'recordProgress'", SweepCricleView.class);
    target.playProgress = Utils.findRequiredViewAsType(source, R.id.playProgress, "field 'playProgress'", SweepCricleView.class);
    target.ivProgressStatus = Utils.findRequiredViewAsType(source, R.id.ivProgressStatus, "field 'ivProgressStatus'", ImageView.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.flProgress, "field 'flProgress'", FrameLayout.class);
    target.ivReRecord = Utils.findRequiredViewAsType(source, R.id.ivReRecord, "field 'ivReRecord'", ImageView.class);
    target.ivComplete = Utils.findRequiredViewAsType(source, R.id.ivComplete, "field 'ivComplete'", ImageView.class);
  }

  /**
   * Can succeed only once: a second call finds target null and throws IllegalStateException.
   * Overrides must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so a repeated call fails at the check above.
    this.target = null;

    target.action = null;
    target.realToolBar = null;
    target.toolBar = null;
    target.tvLyrics1 = null;
    target.tvRecordDesc = null;
    target.tabLayout = null;
    target.recordProgress = null;
    target.playProgress = null;
    target.ivProgressStatus = null;
    target.flProgress = null;
    target.ivReRecord = null;
    target.ivComplete = null;
  }
}
