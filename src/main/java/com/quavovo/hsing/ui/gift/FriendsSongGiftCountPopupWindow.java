/*
 * Builds a fixed-width popup that holds one clickable text row for each entry in
 * GiftManager.multiGiftCounts, with thin centred dividers between the rows. The constructor
 * inflates the container, sizes and styles the window, stores the listener, and then calls
 * createItems. createItems gives every row the same listener and an id equal to its index, so the
 * listener tells rows apart by id. The rows start without text until updateCounts fills in their
 * labels.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

public class FriendsSongGiftCountPopupWindow extends BasePopupWindow {

	protected Context context;
	protected int count;
	protected LinearLayout container;
	protected TextView[] countViews;
    protected View.OnClickListener clickListener;

	public FriendsSongGiftCountPopupWindow(Context context, View.OnClickListener listener) {
		super(context);
		this.context = context;
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.friends_song_gift_count_pop, null);
		setContentView(container);
		setWidth(ViewUtil.dpToPx(context, 96.67f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationPopFromBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        clickListener = listener;
        // The row count is fixed here, and both countViews and every later updateCounts call are
        // indexed against it.
        count = GiftManager.multiGiftCounts.length;
        countViews = new TextView[count];
        createItems();
	}

    /**
     * Each label is the number followed by a localized suffix, so counts[0] = 10 shows "10" plus
     * that suffix. The array must hold at least count entries or indexing throws, and extra
     * entries are ignored.
     */
    public void updateCounts(int[] counts){
        for(int i = 0; i < count; i++){
            countViews[i].setText(counts[i] + HSingApplication.getResString(R.string.friends_song_muen_gift_count));
        }
    }

	private void createItems() {
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(context, 30));
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewUtil.dpToPx(context, 76.67f),
				ViewUtil.dpToPx(context, .33f));
        dividerParams.gravity = Gravity.CENTER_HORIZONTAL;

		for (int i = 0; i < count; i++) {
			// A divider is added only before rows after the first, so n rows get n - 1 dividers;
			// five rows get four dividers.
			if (i != 0) {
				View divider = new View(context);
				divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
				container.addView(divider);
			}
			// the view id is the index into the count array
			TextView countView = new TextView(context);
			countView.setLayoutParams(rowParams);
			countView.setGravity(Gravity.CENTER);
            countView.setId(i);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
			countView.setTextColor(context.getResources().getColor(R.color.black));
            countView.setBackgroundResource(R.drawable.selector_list_item);
            countView.setOnClickListener(clickListener);
			container.addView(countView);
			countViews[i] = countView;
		}
	}

}
