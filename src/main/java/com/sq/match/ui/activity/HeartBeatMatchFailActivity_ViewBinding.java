/*
 * Binds the nine view fields of HeartBeatMatchFailActivity to views under a given root, and clears
 * them again on unbind. ButterKnife.bind in the activity creates this object, and unbind may run
 * only once.
 */
package com.sq.match.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class HeartBeatMatchFailActivity_ViewBinding implements Unbinder {
  private HeartBeatMatchFailActivity target;

  @UiThread
  public HeartBeatMatchFailActivity_ViewBinding(HeartBeatMatchFailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type. The
    // activity's layout must therefore contain all nine ids, including the toolbar parts action,
    // real_tool_bar and tool_bar.
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
    target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
    target.tvMatchEndTitle = Utils.findRequiredViewAsType(source, R.id.tv_match_end_title, "field 'tvMatchEndTitle'", TextView.class);
    target.tvMatchEndDes = Utils.findRequiredViewAsType(source, R.id.tv_match_end_des, "field 'tvMatchEndDes'", TextView.class);
    target.tvMatchAgain = Utils.findRequiredViewAsType(source, R.id.tv_match_again, "field 'tvMatchAgain'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.rivUserAvater = Utils.findRequiredViewAsType(source, R.id.riv_user_avater, "field 'rivUserAvater'", BorderRoundImageView.class);
    target.ivAvatarCarton = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton, "field 'ivAvatarCarton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartBeatMatchFailActivity target = this.target;
    // A second unbind call throws. Clearing target first is what arms that check, and the fields
    // are then nulled so the activity no longer holds these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.action = null;
    target.realToolBar = null;
    target.toolBar = null;
    target.tvMatchEndTitle = null;
    target.tvMatchEndDes = null;
    target.tvMatchAgain = null;
    target.tvBack = null;
    target.rivUserAvater = null;
    target.ivAvatarCarton = null;
  }
}
