/*
 * Binds received-gift entries into a RecyclerView built on BaseRecyAdapter, showing each gift's
 * image and a multiplied count. Rows are inflated from item_gift_list. Each item reaches convert
 * untyped and is cast to ReceieceGiftItem.GiftsBean.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.yinlang.app.R;

/**
 * 礼物列表
 */
public class GiftListAdapter extends BaseRecyAdapter {
	private Context context;

	public GiftListAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_gift_list, parent, false);
		return new ViewHolder(view);
	}

	@Override
	protected void convert(@NonNull RecyclerView.ViewHolder holder, Object o) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// Any item that is not a GiftsBean makes this cast throw ClassCastException.
		ReceieceGiftItem.GiftsBean giftsBean = (ReceieceGiftItem.GiftsBean) o;
		ImageLoader.getInstance().displayImage(giftsBean.getImage(), viewHolder.giftImage);
		// A num of 3 shows as "x3".
		viewHolder.countText.setText("x" + giftsBean.getNum());
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView giftImage;
		TextView countText;

		public ViewHolder(View itemView) {
			super(itemView);
			giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
			countText = (TextView) itemView.findViewById(R.id.tv_gift_count);
		}
	}
}
