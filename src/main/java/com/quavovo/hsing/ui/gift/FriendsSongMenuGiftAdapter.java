/*
 * Shows gift items as selectable cells. getView inflates a cell or reuses one, then fills in the
 * icon, the name and the price with a currency mark. Items with a positive bid also get an
 * optional count and expiry time. Every item can show left and right corner tag images. The
 * adapter holds one selected position: setSelectedPosition stores it and redraws, and
 * updateSelection highlights only the cell whose position matches it.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.util.List;

public class FriendsSongMenuGiftAdapter extends BaseAdapter {
	protected Context context;
	protected List<FriendsSongMenuGiftItem> items;
	/**
	 * -1 means no cell is highlighted, because positions start at 0.
	 */
	protected int selectedPosition = -1;
	protected int layoutResId = 0;

	public FriendsSongMenuGiftAdapter(List<FriendsSongMenuGiftItem> items, int layoutResId) {
		this.context = HSingApplication.getInstance();
		this.items = items;
		this.layoutResId = R.layout.input_gift_item;
	}

	/**
	 * A refresh happens only when the position changes, so repeating the current value does not
	 * redraw.
	 */
	public void setSelectedPosition(int position) {
		if (selectedPosition != position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list or an empty list both give a count of 0.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public FriendsSongMenuGiftItem getItem(int position) {
		// Positions at or past the end of the list, or any position on a null list, return null
		// instead of throwing.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// On first use the cell is inflated and its child lookups are cached in a holder kept as
		// the view tag. Recycled cells read the holder back, so every field below must be reset on
		// every bind.
		if (contentView == null) {
            holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			holder.chooseView = (ImageView) contentView.findViewById(R.id.friends_song_menu_gift_item_choose);
			holder.iconView = (ImageView) contentView.findViewById(R.id.friends_song_menu_gift_item_iv);
            holder.nameView = (TextView) contentView.findViewById(R.id.friends_song_menu_gift_item_gift);
            holder.priceView = (TextView) contentView.findViewById(R.id.friends_song_menu_gift_item_coins_layout_cost);
            holder.rightTagView = (ImageView) contentView.findViewById(R.id.ivRightTag);
            holder.leftTagView = (ImageView) contentView.findViewById(R.id.ivLeftTag);
            holder.endTimeView = (TextView) contentView.findViewById(R.id.tvEndTime);
            holder.numberView = (TextView) contentView.findViewById(R.id.tvNumber);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		FriendsSongMenuGiftItem item = items.get(position);
        holder.nameView.setText(item.name);

        // Gift id 0 uses a bundled drawable. Other gifts clear the background first, so a recycled
        // cell does not keep the id-0 drawable behind the loaded image.
        if(item.id == 0){
            holder.iconView.setBackgroundResource(R.drawable.gift_0);
        }else {
            holder.iconView.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(item.image, holder.iconView);
        }

        // When bid is positive, a price of 0 shows the free text without a currency icon. The
        // count badge appears only when num is above 0, so num = 3 shows "×3". The end time
        // appears only when etime is above 0 and is multiplied by 1000 before formatting.
        if (item.bid>0){
            if(item.price > 0) {
                holder.priceView.setText("" + item.price);
                // The currency "bean" gets the bean icon, and every other currency gets the gold
                // coin icon.
                if(item.currency.equals("bean"))
                    holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_bean, 0);
                else
                    holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_goldcoin, 0);
            }else {
                holder.priceView.setText(HSingApplication.getResString(R.string.free));
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.numberView.setVisibility(item.num>0?View.VISIBLE:View.GONE);
            holder.numberView.setText(Utils.formatNonNull("×%s", new Object[]{String.valueOf(item.num)}));
            holder.endTimeView.setVisibility(item.etime>0?View.VISIBLE:View.GONE);
            holder.endTimeView.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.kroom_backpack_gift_end_time),
                    new Object[]{DateUtil.formatDateTime(item.etime*1000)}));
        }else {
            holder.priceView.setText(""+ item.price);
            if(item.currency.equals("bean"))
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_bean, 0);
            else
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_goldcoin, 0);
            holder.endTimeView.setVisibility(View.GONE);
            holder.numberView.setVisibility(View.GONE);
        }
        // The highlight is reapplied on every bind, so a recycled cell does not keep the selection
        // from the position it showed before.
        updateSelection(holder, position);

        // Each tag image shows only when its URL is non-empty. Otherwise it is hidden, so a reused
        // cell drops an earlier tag.
        if( !TextUtils.isEmpty(item.leftag)){
            holder.leftTagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.leftag, holder.leftTagView);
        }else {
            holder.leftTagView.setVisibility(View.GONE);
        }

        if( !TextUtils.isEmpty(item.rightag)){
            holder.rightTagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.rightag, holder.rightTagView);
        }else {
            holder.rightTagView.setVisibility(View.GONE);
        }
		return contentView;
	}

	/**
	 * The selected cell gets the shape background, and all other cells get colour 0, which is
	 * fully transparent.
	 */
	protected void updateSelection(ViewHolder viewHolder, int position) {
		if (position == selectedPosition) {
			viewHolder.chooseView.setBackgroundResource(R.drawable.shape_gift_item);
		} else {
            viewHolder.chooseView.setBackgroundColor(0);
		}
	}

	/**
	 * Cached child views of one cell, stored as that cell's tag by getView.
	 */
	public class ViewHolder {
		public ImageView iconView;
		public ImageView chooseView;
        public TextView nameView;
        public TextView priceView;
        public ImageView rightTagView;
        public ImageView leftTagView;
        public TextView endTimeView;
        public TextView numberView;
	}
}
