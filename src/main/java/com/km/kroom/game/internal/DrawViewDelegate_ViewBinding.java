/*
 * Binds the views of a drawing game delegate from a layout root and releases them again. The
 * constructor looks up each id under source and stores the view, checked against the expected
 * class, into a field of the target. unbind drops those references and the link to the target. The
 * constructor must run before the delegate touches any of these fields, and unbind may run only
 * once per binding.
 */
package com.km.kroom.game.internal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.ui.view.draw.DrawGiftView;
import com.km.kroom.ui.view.draw.DrawView;
import com.sq.view.RatioFrameLayout;
import com.sq.view.RatioRelativeLayout;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

public class DrawViewDelegate_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so a non-null value means the bindings are still live; it is the only state
   * the binding keeps.
   */
  private DrawViewDelegate target;

  /**
   * Runs on the UI thread, and source must be the inflated root that contains every listed id; a
   * lookup that fails partway leaves the earlier fields already assigned.
   */
  @UiThread
  public DrawViewDelegate_ViewBinding(DrawViewDelegate target, View source) {
    this.target = target;

    // ButterKnife's lookup throws IllegalStateException when the id is missing under source or the
    // found view is not of the given class; the quoted field name only feeds that error message.
    target.tvAddTopic = Utils.findRequiredViewAsType(source, R.id.tvAddTopic, "field 'tvAddTopic'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.tvDraweDesc = Utils.findRequiredViewAsType(source, R.id.tvDraweDesc, "field 'tvDraweDesc'", TextView.class);
    target.tvDrawOpen = Utils.findRequiredViewAsType(source, R.id.tvDrawOpen, "field 'tvDrawOpen'", TextView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    // These container fields take the library's ratio layouts, so the layout file must declare
    // those classes, or subclasses of them, for the type check to pass.
    target.ffNoStart = Utils.findRequiredViewAsType(source, R.id.ffNoStart, "field 'ffNoStart'", RatioRelativeLayout.class);
    target.ffStart = Utils.findRequiredViewAsType(source, R.id.ffStart, "field 'ffStart'", RatioFrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSelectTopic = Utils.findRequiredViewAsType(source, R.id.tvSelectTopic, "field 'tvSelectTopic'", TextView.class);
    target.recyTopic = Utils.findRequiredViewAsType(source, R.id.recyTopic, "field 'recyTopic'", RecyclerView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tvRefresh, "field 'tvRefresh'", TextView.class);
    target.tvClock = Utils.findRequiredViewAsType(source, R.id.tvClock, "field 'tvClock'", TextView.class);
    target.ffSelectTopic = Utils.findRequiredViewAsType(source, R.id.ffSelectTopic, "field 'ffSelectTopic'", RatioFrameLayout.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", RoundImageView.class);
    target.selectWordsDesc = Utils.findRequiredViewAsType(source, R.id.selectWordsDesc, "field 'selectWordsDesc'", TextView.class);
    target.llUserSelectWord = Utils.findRequiredViewAsType(source, R.id.llUserSelectWord, "field 'llUserSelectWord'", LinearLayout.class);
    // DrawView, DrawGiftView and RoundImageView are custom classes, so binding them here ties the
    // layout to those widget types rather than to plain image or frame views.
    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    target.ivSelectColor = Utils.findRequiredViewAsType(source, R.id.ivSelectColor, "field 'ivSelectColor'", ImageView.class);
    target.llSeleceColor = Utils.findRequiredViewAsType(source, R.id.llSeleceColor, "field 'llSeleceColor'", FrameLayout.class);
    target.ivPen = Utils.findRequiredViewAsType(source, R.id.ivPen, "field 'ivPen'", ImageView.class);
    target.ivEraser = Utils.findRequiredViewAsType(source, R.id.ivEraser, "field 'ivEraser'", ImageView.class);
    target.ivDrawClear = Utils.findRequiredViewAsType(source, R.id.ivDrawClear, "field 'ivDrawClear'", ImageView.class);
    target.recyGuess = Utils.findRequiredViewAsType(source, R.id.recyGuess, "field 'recyGuess'", RecyclerView.class);
    target.llDrawTool = Utils.findRequiredViewAsType(source, R.id.llDrawTool, "field 'llDrawTool'", LinearLayout.class);
    target.drawFace = Utils.findRequiredViewAsType(source, R.id.drawFace, "field 'drawFace'", LinearLayout.class);
    target.ivDrawSave = Utils.findRequiredViewAsType(source, R.id.ivDrawSave, "field 'ivDrawSave'", ImageView.class);
    target.ivDrawShare = Utils.findRequiredViewAsType(source, R.id.ivDrawShare, "field 'ivDrawShare'", ImageView.class);
    target.drawResultAction = Utils.findRequiredViewAsType(source, R.id.drawResultAction, "field 'drawResultAction'", LinearLayout.class);
    target.tvDrawWordsAndTip = Utils.findRequiredViewAsType(source, R.id.tvDrawWordsAndTip, "field 'tvDrawWordsAndTip'", TextView.class);
    target.tvDrawResultDesc = Utils.findRequiredViewAsType(source, R.id.tvDrawResultDesc, "field 'tvDrawResultDesc'", TextView.class);
    target.tvDrawAddTopic = Utils.findRequiredViewAsType(source, R.id.tvDrawAddTopic, "field 'tvDrawAddTopic'", TextView.class);
    // Two fields hold Lottie animation views, so the layout must declare LottieAnimationView for
    // these ids.
    target.lavEvaluate = Utils.findRequiredViewAsType(source, R.id.lavEvaluate, "field 'lavEvaluate'", LottieAnimationView.class);
    target.ffDrawEvaluate = Utils.findRequiredViewAsType(source, R.id.ffDrawEvaluate, "field 'ffDrawEvaluate'", DrawGiftView.class);
    target.lavClock = Utils.findRequiredViewAsType(source, R.id.lavClock, "field 'lavClock'", LottieAnimationView.class);
    target.llClock = Utils.findRequiredViewAsType(source, R.id.llClock, "field 'llClock'", LinearLayout.class);
  }

  /**
   * CallSuper obliges any subclass that overrides unbind to call this version, so the fields are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DrawViewDelegate target = this.target;
    // A second call finds target already null and throws, so unbinding twice is an error rather
    // than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referring to the delegate; each field is then
    // nulled through the local copy.
    this.target = null;

    // Nulling every field lets the released view tree be collected while the delegate lives on;
    // after this the delegate must not touch these views.
    target.tvAddTopic = null;
    target.ivClose = null;
    target.tvDraweDesc = null;
    target.tvDrawOpen = null;
    target.tvInvite = null;
    target.ffNoStart = null;
    target.ffStart = null;
    target.tvTitle = null;
    target.tvSelectTopic = null;
    target.recyTopic = null;
    target.tvRefresh = null;
    target.tvClock = null;
    target.ffSelectTopic = null;
    target.ivUserAvatar = null;
    target.selectWordsDesc = null;
    target.llUserSelectWord = null;
    target.drawView = null;
    target.ivSelectColor = null;
    target.llSeleceColor = null;
    target.ivPen = null;
    target.ivEraser = null;
    target.ivDrawClear = null;
    target.recyGuess = null;
    target.llDrawTool = null;
    target.drawFace = null;
    target.ivDrawSave = null;
    target.ivDrawShare = null;
    target.drawResultAction = null;
    target.tvDrawWordsAndTip = null;
    target.tvDrawResultDesc = null;
    target.tvDrawAddTopic = null;
    target.lavEvaluate = null;
    target.ffDrawEvaluate = null;
    target.lavClock = null;
    target.llClock = null;
  }
}
