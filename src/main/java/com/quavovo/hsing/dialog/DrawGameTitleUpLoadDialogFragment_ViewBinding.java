/*
 * Binds the upload dialog's view fields to the views in its layout and releases them again. The
 * constructor, reached through ButterKnife.bind with the inflated root, assigns each field by id,
 * and unbind sets the same fields back to null so the fragment holds no views after onDestroyView.
 */
package com.quavovo.hsing.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class DrawGameTitleUpLoadDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; a null value marks the bindings as
   * cleared.
   */
  private DrawGameTitleUpLoadDialogFragment target;

  @UiThread
  public DrawGameTitleUpLoadDialogFragment_ViewBinding(DrawGameTitleUpLoadDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup requires a view to exist under that id and to be of the given class; otherwise
    // ButterKnife throws, naming the field in the message.
    target.tvUploadTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_upload_title_tip, "field 'tvUploadTitleTip'", TextView.class);
    target.tvTitleKey = Utils.findRequiredViewAsType(source, R.id.tv_title_key, "field 'tvTitleKey'", TextView.class);
    target.edtTitleValue = Utils.findRequiredViewAsType(source, R.id.edt_title_value, "field 'edtTitleValue'", EditText.class);
    target.tvTipKey = Utils.findRequiredViewAsType(source, R.id.tv_tip_key, "field 'tvTipKey'", TextView.class);
    target.edtTipValue = Utils.findRequiredViewAsType(source, R.id.edt_tip_value, "field 'edtTipValue'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    // rlUploadTitle and llUploadSuccess are cast to LinearLayout and rlUoloadFail to
    // RelativeLayout, so the layout must use those types for these ids.
    target.rlUploadTitle = Utils.findRequiredViewAsType(source, R.id.rl_upload_title, "field 'rlUploadTitle'", LinearLayout.class);
    target.tvUploadSuccess = Utils.findRequiredViewAsType(source, R.id.tv_upload_success, "field 'tvUploadSuccess'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.llUploadSuccess = Utils.findRequiredViewAsType(source, R.id.ll_upload_success, "field 'llUploadSuccess'", LinearLayout.class);
    target.tvUoloadFail = Utils.findRequiredViewAsType(source, R.id.tv_uoload_fail, "field 'tvUoloadFail'", TextView.class);
    target.rlUoloadFail = Utils.findRequiredViewAsType(source, R.id.rl_uoload_fail, "field 'rlUoloadFail'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawGameTitleUpLoadDialogFragment target = this.target;
    // A second unbind call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer keeps the fragment
    // reachable.
    this.target = null;

    target.tvUploadTitleTip = null;
    target.tvTitleKey = null;
    target.edtTitleValue = null;
    target.tvTipKey = null;
    target.edtTipValue = null;
    target.tvSubmit = null;
    target.rlUploadTitle = null;
    target.tvUploadSuccess = null;
    target.tvConfirm = null;
    target.llUploadSuccess = null;
    target.tvUoloadFail = null;
    target.rlUoloadFail = null;
  }
}
