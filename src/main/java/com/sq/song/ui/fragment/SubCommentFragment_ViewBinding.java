/*
 * Connects SubCommentFragment's three view fields to views in its inflated layout, and clears them
 * again on unbind, after the base class has handled its own bindings.
 */
package com.sq.song.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.sq.base.ui.fragment.BaseLoadMoreFragment_ViewBinding;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.yinlang.app.R;

public class SubCommentFragment_ViewBinding extends BaseLoadMoreFragment_ViewBinding {
  private SubCommentFragment target;

  @UiThread
  public SubCommentFragment_ViewBinding(SubCommentFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tvModel, "field 'tvModel'", DrawableCenterTextView.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'llComment'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubCommentFragment target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvComment = null;
    target.tvModel = null;
    target.llComment = null;

    super.unbind();
  }
}
