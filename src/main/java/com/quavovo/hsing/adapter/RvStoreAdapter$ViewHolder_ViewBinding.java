/*
 * Binds and unbinds the five views of a store row holder. The constructor looks up each view by id
 * and assigns it to the matching holder field. unbind nulls every field once. A second unbind
 * throws because the holder reference is cleared first.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

public class RvStoreAdapter$ViewHolder_ViewBinding implements Unbinder {

	private RvStoreAdapter.ViewHolder holder;

	@UiThread
	public RvStoreAdapter$ViewHolder_ViewBinding(RvStoreAdapter.ViewHolder holder, View view) {
		this.holder = holder;
				// Each lookup fails with a message naming the field if the id is absent or the
				// view has another class. Binding stops at the first missing view.
				holder.mTvStoreTime = Utils.findRequiredViewAsType(view, R.id.tv_store_time, "field 'mTvStoreTime'", TextView.class);
				holder.mTvTry = Utils.findRequiredViewAsType(view, R.id.tv_try, "field 'mTvTry'", TextView.class);
				holder.mIvCommodity = Utils.findRequiredViewAsType(view, R.id.iv_commodity, "field 'mIvCommodity'", RoundImageView1.class);
				holder.mTvCommodityPrice = Utils.findRequiredViewAsType(view, R.id.tv_commodity_price, "field 'mTvCommodityPrice'", TextView.class);
				holder.mTvBuy = Utils.findRequiredViewAsType(view, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		RvStoreAdapter.ViewHolder holder = this.holder;
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Nulling the holder before its fields makes a repeated unbind fail at the check above
		// rather than clear fields twice.
		this.holder = null;

				holder.mTvStoreTime = null;
				holder.mTvTry = null;
				holder.mIvCommodity = null;
				holder.mTvCommodityPrice = null;
				holder.mTvBuy = null;
	}
}
