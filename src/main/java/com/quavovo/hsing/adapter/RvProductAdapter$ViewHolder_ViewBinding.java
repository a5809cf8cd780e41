/*
 * Binds and unbinds the three views of a product row holder. The constructor looks up each view by
 * id and stores it on the holder. unbind clears those fields once, and any later call throws.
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

public class RvProductAdapter$ViewHolder_ViewBinding implements Unbinder {

	private RvProductAdapter.ViewHolder holder;

	@UiThread
	public RvProductAdapter$ViewHolder_ViewBinding(RvProductAdapter.ViewHolder holder, View view) {
		this.holder = holder;
				// findRequiredViewAsType fails if the id is not under the view or the view is not
				// of the given class. The quoted text names the field in that error.
				holder.mTvStoreTime = Utils.findRequiredViewAsType(view, R.id.tv_store_time, "field 'mTvStoreTime'", TextView.class);
				holder.mIvCommodity = Utils.findRequiredViewAsType(view, R.id.iv_commodity, "field 'mIvCommodity'", RoundImageView1.class);
				holder.mTvBuy = Utils.findRequiredViewAsType(view, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		RvProductAdapter.ViewHolder holder = this.holder;
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Dropping the reference before clearing the fields means a second unbind hits the null
		// check above and throws.
		this.holder = null;

				holder.mTvStoreTime = null;
				holder.mIvCommodity = null;
				holder.mTvBuy = null;
	}
}
