/*
 * Butter Knife view binding for InteractiveNoticeAdapter's holder. ButterKnife.bind finds it by
 * the holder's binary class name plus "_ViewBinding", so this class name must stay exactly as it
 * is. The constructor writes seven child views into the holder's fields, and unbind sets them back
 * to null.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

public class InteractiveNoticeAdapter$InteractiveNoticeViewHolder_ViewBinding implements Unbinder {
  private InteractiveNoticeAdapter.InteractiveNoticeViewHolder target;

  @UiThread
  public InteractiveNoticeAdapter$InteractiveNoticeViewHolder_ViewBinding(InteractiveNoticeAdapter.InteractiveNoticeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, with the quoted field text in its message, when the id is absent or the
    // view has another type.
    target.mRivUserAvater = Utils.findRequiredViewAsType(source, R.id.riv_user_avater, "field 'mRivUserAvater'", GiftSenderView.class);
    target.mUserNick = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'mUserNick'", NickLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvContentOne = Utils.findRequiredViewAsType(source, R.id.tv_content_one, "field 'mTvContentOne'", TextView.class);
    target.mTvContentTwo = Utils.findRequiredViewAsType(source, R.id.tv_content_two, "field 'mTvContentTwo'", TextView.class);
    target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of running twice.
    InteractiveNoticeAdapter.InteractiveNoticeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released while the holder itself lives on.
    target.mRivUserAvater = null;
    target.mUserNick = null;
    target.mTvTime = null;
    target.mTvContentOne = null;
    target.mTvContentTwo = null;
    target.mLlInfo = null;
    target.mIvMore = null;
  }
}
