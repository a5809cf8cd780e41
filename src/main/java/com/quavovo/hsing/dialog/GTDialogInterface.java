/*
 * Callback for RcDialog button taps, given the dialog and which button.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

/**
 * 定义对话框按钮点击操作接口
 *
 */
public interface GTDialogInterface {

	/**
	 * 点击事件
	 */
	interface OnClickListener {
		void onClick(RcDialog dialog, int which);
	}
}
