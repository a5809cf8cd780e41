/*
 * Shows one page of a gift list in a four-column grid. The constructor computes this page's slice
 * from pageIndex and pageSize, copies it into a new list and gives that list to a
 * FriendsSongMenuGiftAdapter. setSelection is redirected to the adapter's highlight instead of the
 * grid's scroll position. getGiftItem reads items back by their position within the page.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class GiftInputGridView extends GridView {
	private int measuredWidth;
	private int measuredHeight;

	private Paint dividerPaint;
	protected FriendsSongMenuGiftAdapter adapter = null;
	protected int totalCount;
	protected int pageIndex;

	public GiftInputGridView(Context context, int pageIndex, OnItemClickListener itemClickListener,
							 ArrayList<FriendsSongMenuGiftItem> gifts, int pageSize) {
		super(context);
		this.pageIndex = pageIndex;
		// The size of the whole list, not of this page. pageItems uses it to clamp the last page.
		totalCount = gifts.size();

		setOnItemClickListener(itemClickListener);
		setNumColumns(4);
		setColumnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setVerticalSpacing(ViewUtil.dpToPxApp(1f));

		List<FriendsSongMenuGiftItem> items = new ArrayList<FriendsSongMenuGiftItem>();
		// The subList view is copied into a separate list. Later changes to gifts therefore
		// neither alter this page nor invalidate the adapter's list.
		items.addAll(pageItems(gifts, pageSize));
		setItems(items);

        // The final vertical spacing is zero, which replaces the 1dp set above.
        setVerticalSpacing(ViewUtil.dpToPxApp(0f));
		dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.divider_color));
        dividerPaint.setStrokeWidth(ViewUtil.dpToPxApp(.33f));
	}

    protected void setItems(List<FriendsSongMenuGiftItem> items) {
        adapter = new FriendsSongMenuGiftAdapter(items, R.layout.input_gift_item);
		setAdapter(adapter);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These are the sizes the parent offered in the measure specs, not the grid's own measured
		// result.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	public void setSelection(int position) {
		if (adapter != null) {
			adapter.setSelectedPosition(position);
		}
	}

	/**
	 * With pageIndex 2, pageSize 8 and totalCount 20, from is 16 and to is 24 clamped to 20, so
	 * the page holds items 16 to 19. A from value greater than totalCount makes subList throw.
	 */
	private List<FriendsSongMenuGiftItem> pageItems(ArrayList<FriendsSongMenuGiftItem> items, int pageSize) {
		int from = pageIndex * pageSize;
		int to = from + pageSize;
		to = to < totalCount ? to : totalCount;
		return items.subList(from, to);
	}

	/**
	 * The position counts within this page only. The method returns null when there is no adapter
	 * or the position is past the page's end.
	 */
	public FriendsSongMenuGiftItem getGiftItem(int position){
		return adapter != null ? adapter.getItem(position) : null;
	}
}
