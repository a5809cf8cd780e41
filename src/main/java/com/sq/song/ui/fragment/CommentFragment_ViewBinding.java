package com.sq.song.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.sq.base.ui.fragment.BaseLoadMoreFragment_ViewBinding;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.yinlang.app.R;

/**
 * Binds CommentFragment's comment text, mode button and comment bar from the inflated view, after
 * the base class binds its own views. unbind clears them, and it may run only once.
 */
public class CommentFragment_ViewBinding extends BaseLoadMoreFragment_ViewBinding {
  private CommentFragment fragment;

  @UiThread
  public CommentFragment_ViewBinding(CommentFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;
    // findRequiredViewAsType fails at once if the id is missing or the view has another type.
    fragment.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    fragment.tvModel = Utils.findRequiredViewAsType(source, R.id.tvModel, "field 'tvModel'", DrawableCenterTextView.class);
    fragment.llComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'llComment'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommentFragment fragment = this.fragment;
    // The fragment reference is nulled on the first unbind, so a second call throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.tvComment = null;
    fragment.tvModel = null;
    fragment.llComment = null;
    super.unbind();
  }
}
