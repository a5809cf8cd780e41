/*
 * Connects RecordEditActivity to its layout: the constructor looks up each required view by id in
 * the given source view, casts it and stores it in the activity's fields, and attaches a
 * TextWatcher to the description field. Only the watcher's onTextChanged does work, forwarding the
 * text, cast to Editable, to the activity's afterTextChanged. unbind reverses this by nulling the
 * fields and detaching the watcher, and may run only once.
 */
package com.sq.record.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class RecordEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private RecordEditActivity target;

  /**
   * The description view and its watcher are kept so unbind can detach exactly this listener.
   */
  private View tvDescView;

  private TextWatcher descWatcher;

  @UiThread
  public RecordEditActivity_ViewBinding(final RecordEditActivity target, View source) {
    this.target = target;

    View view;
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
    target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'tvSongTitle'", TextView.class);
    target.ivPlayStatus = Utils.findRequiredViewAsType(source, R.id.ivPlayStatus, "field 'ivPlayStatus'", ImageView.class);
    target.lavPlayStatus = Utils.findRequiredViewAsType(source, R.id.lavPlayStatus, "field 'lavPlayStatus'", LottieAnimationView.class);
    target.ivAvatarTa = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa, "field 'ivAvatarTa'", BorderRoundImageView.class);
    target.ivAvatarMe = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe, "field 'ivAvatarMe'", BorderRoundImageView.class);
    target.flSingUser = Utils.findRequiredViewAsType(source, R.id.flSingUser, "field 'flSingUser'", FrameLayout.class);
    // The description is found as a plain View first because it serves both the field and the text
    // listener; the message names both for the exception raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tvDesc, "field 'tvDesc' and method 'afterTextChanged'");
    target.tvDesc = Utils.castView(view, R.id.tvDesc, "field 'tvDesc'", EditText.class);
    tvDescView = view;
    descWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam turns the CharSequence into an Editable, so the activity's afterTextChanged
        // runs on every onTextChanged call rather than from the empty afterTextChanged below.
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(descWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordEditActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.action = null;
    target.realToolBar = null;
    target.toolBar = null;
    target.tvSongTitle = null;
    target.ivPlayStatus = null;
    target.lavPlayStatus = null;
    target.ivAvatarTa = null;
    target.ivAvatarMe = null;
    target.flSingUser = null;
    target.tvDesc = null;

    ((TextView) tvDescView).removeTextChangedListener(descWatcher);
    descWatcher = null;
    tvDescView = null;
  }
}
