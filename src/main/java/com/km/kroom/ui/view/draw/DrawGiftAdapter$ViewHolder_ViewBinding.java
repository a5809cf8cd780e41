/*
 * Fills and clears the two view fields of DrawGiftAdapter's ViewHolder from a row layout. It looks
 * each view up by ID with ButterKnife's findRequiredViewAsType, which fails if a view is missing
 * or has the wrong type.
 */
package com.km.kroom.ui.view.draw;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

public class DrawGiftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DrawGiftAdapter.ViewHolder holder;

  @UiThread
  public DrawGiftAdapter$ViewHolder_ViewBinding(DrawGiftAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.mIvEvaluationAvatar = Utils.findRequiredViewAsType(view, R.id.ivEvaluationAvatar, "field 'mIvEvaluationAvatar'", RoundImageView.class);
    holder.mTvEvaluationName = Utils.findRequiredViewAsType(view, R.id.tvEvaluationName, "field 'mTvEvaluationName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DrawGiftAdapter.ViewHolder holder = this.holder;
    // A second unbind throws, because the first one nulls the holder reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mIvEvaluationAvatar = null;
    holder.mTvEvaluationName = null;
  }
}
