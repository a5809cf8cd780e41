package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
	// To use this class, simply invoke assistActivity() on an Activity that
	// already
	// has its content view set.

	public static void assistActivity(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			new AndroidBug5497Workaround(activity);
		}
	}

	private View contentView;
	private int previousVisibleBottom;
	private int originalHeight;
	private FrameLayout.LayoutParams contentLayoutParams;
	private boolean isFirstLayout = true;

	private AndroidBug5497Workaround(Activity activity) {
		// android.R.id.content.
		// this is the FrameLayout
		// the first child is the user's interface.
		contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (isFirstLayout) {
					originalHeight = contentView.getHeight();
					isFirstLayout = false;
				}
				possiblyResizeChildOfContent();
			}
		});
		// get the layout parameters
		this.contentLayoutParams = (FrameLayout.LayoutParams) contentView
				.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeight = computeUsableHeight();
		if (usableHeight != previousVisibleBottom) {
			int heightDiff = contentView.getRootView().getHeight() - usableHeight;
			if (heightDiff > (contentView.getRootView().getHeight() / 5)) {
				// keyboard probably just became visible
				contentLayoutParams.height = usableHeight;
			} else {
				// keyboard probably just became hidden
				contentLayoutParams.height = originalHeight;
			}
			contentView.requestLayout();
			previousVisibleBottom = usableHeight;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
