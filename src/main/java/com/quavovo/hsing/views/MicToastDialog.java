/*
 * An alert dialog that shows a given content view in a centered window 288 by 170 dp, with the
 * background dimmed to 0.6.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavovo.hsing.utils.ViewUtil;

public class MicToastDialog extends BaseAlertDialog {

	private View contentView;

	protected MicToastDialog(Context context, View contentView) {
		super(context, 0);
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(contentView);
		WindowManager.LayoutParams params = window.getAttributes();
		// Both sizes are converted from dp to pixels through the application-wide helper.
		params.width = ViewUtil.dpToPxApp(288);
		params.height = ViewUtil.dpToPxApp(170);
		params.gravity = Gravity.CENTER;

		params.dimAmount = 0.6f;

		window.setAttributes(params);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the soft keyboard, so an
		// editable field in the content view can bring it up.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

}
