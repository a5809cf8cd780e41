/*
 * Shows store products in a load-more list, with an image, duration, price, a try button and a buy
 * button per row. bindItem switches every label, drawable and color on cost type. Type 1 hides the
 * duration and shows an activity-only price with an understand button. Other types show days, the
 * price with a gold icon and a buy button. Clicks report the bound position to the listener from
 * setStoreListener and are ignored while it is null.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

public class RvStoreAdapter extends BasicLoadMoreRecyclerAdapter{

    private Context context;
    /**
     * Optional. The click handlers check it for null, so rows work before it is set.
     */
    private OnStoreListenter storeListener;

    public RvStoreAdapter(Context context) {
        this.context = context;
    }

    public void setStoreListener(OnStoreListenter storeListener) {
        this.storeListener = storeListener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MallProductBean.ProductsBean product = (MallProductBean.ProductsBean) getItem(position);
        ImageLoader.getInstance().displayImage(product.getUrl_front(), viewHolder.mIvCommodity);
        // The day count is formatted into the day string even for cost type 1, where the next line
        // hides it.
        viewHolder.mTvStoreTime.setText(String.format(HSingApplication.getResString(R.string.day), product.getActive_days()));
        viewHolder.mTvStoreTime.setVisibility(product.getCost_type() == 1 ? View.GONE : View.VISIBLE);
        // For cost type 1 the price text is replaced by a fixed string and the icon is removed
        // with resource 0.
        viewHolder.mTvCommodityPrice.setText(product.getCost_type() == 1 ? HSingApplication.getResString(R.string.only_activity) : product.getPrice());
        viewHolder.mTvCommodityPrice.setCompoundDrawablesWithIntrinsicBounds(product.getCost_type() == 1 ? 0 : R.drawable.store_gold, 0, 0, 0);
        viewHolder.mTvBuy.setText(HSingApplication.getResString(product.getCost_type() == 1 ? R.string.understand : R.string.buy));
        viewHolder.mTvBuy.setBackgroundResource(product.getCost_type() == 1 ? R.drawable.shape_bg_store_buy_stroke : R.drawable.shape_bg_store_buy);
        viewHolder.mTvBuy.setTextColor(product.getCost_type() == 1 ? Color.parseColor("#604CF1") : Color.WHITE);
        // The position captured here is the one at bind time. It reaches the listener unchanged.
        viewHolder.mTvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeListener != null) {
                    if (product.getCost_type() == 1){
                        // Cost type 1 goes to onUnderstandClick and never to onBuyClick, so the
                        // renewal report below applies only to paid products.
                        storeListener.onUnderstandClick(position);
                    }else {
                        if (product.isRenewal()){
                            // 上报续费购买点击埋点
                            ReportUtil.reportClick(487);
                        }
                        storeListener.onBuyClick(position);
                    }
                }
            }
        });
        // The try button works the same for every cost type.
        viewHolder.mTvTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeListener != null) {
                    storeListener.onTryClick(position);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvStoreTime;
        TextView mTvTry;
        RoundImageView1 mIvCommodity;
        TextView mTvCommodityPrice;
        TextView mTvBuy;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The try label and image rounding never change per item, so they are set once when
            // the holder is created instead of on every bind.
            mTvTry.setText(HSingApplication.getResString(R.string.try_on));
            mIvCommodity.setBorderRadius(7f);
            mIvCommodity.setType(1);
        }
    }

    public interface OnStoreListenter {
        void onUnderstandClick(int position);
        void onTryClick(int position);
        void onBuyClick(int position);
    }
}
