/*
 * Lists the products the user owns in a load-more list, one row per product with an image, a
 * remaining-time label and an action button. bindItem reads the product at the position and picks
 * one of two states. An expired product can be renewed only when its status is 0. An active
 * product's button shows whether it is in use. Button clicks go to the listener given to
 * setProductListener. The click handlers call that listener directly, so it has to be set before
 * rows can be clicked.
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
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

public class RvProductAdapter extends  BasicLoadMoreRecyclerAdapter{
    private Context context;
    /**
     * Receives every button click. It is null until setProductListener is called.
     */
    private OnProductListenter productListener;

    public RvProductAdapter(Context context) {
        this.context = context;
    }

    public void setProductListener(OnProductListenter productListener) {
        this.productListener = productListener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast assumes every item in this adapter is a MyMallProductBean.ProductsBean.
        MyMallProductBean.ProductsBean product = (MyMallProductBean.ProductsBean) getItem(position);
        ImageLoader.getInstance().displayImage(product.getUrl_front(), viewHolder.mIvCommodity);
        // Expiry is compared with the current time in milliseconds, so getExpire_time has to use
        // that unit. A product whose expiry equals the current time counts as active.
        if (product.getExpire_time() < System.currentTimeMillis()){
            viewHolder.mTvStoreTime.setText(HSingApplication.getResString(R.string.is_expired));
            viewHolder.mTvStoreTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            // Status 0 gives the renewal background, an enabled button, colored text and the
            // renewal label. Any other status sets background resource 0, which clears it, and
            // disables the button with grey text.
            viewHolder.mTvBuy.setBackgroundResource( product.getStatus() == 0 ? R.drawable.shape_bg_store_renewal : 0);
            viewHolder.mTvBuy.setEnabled(product.getStatus() == 0);
            viewHolder.mTvBuy.setTextColor(Color.parseColor(product.getStatus() == 0 ? "#604CF1" : "#CCCCCC"));
            viewHolder.mTvBuy.setText(HSingApplication.getResString(product.getStatus() == 0 ? R.string.renewal : R.string.can_not_renewal));
            // The listener is attached even when the button is disabled, but a disabled view
            // receives no clicks, so renewal is only requested for status 0.
            viewHolder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productListener.onProductRenew(product);
                }
            });
        }else {
            // Whole days are shown while more than 0 remain. Otherwise hours are shown; for
            // example, leftday 0 and lefthour 5 formats 5 into the hours string.
            if (product.getLeftday() > 0) {
                viewHolder.mTvStoreTime.setText(String.format(HSingApplication.getResString(R.string.number_of_days), product.getLeftday()));
            } else {
                viewHolder.mTvStoreTime.setText(String.format(HSingApplication.getResString(R.string.number_of_leftime), product.getLefthour()));
            }

            // Each branch sets drawable, background, enabled state, text and listener because a
            // recycled holder keeps whatever the previous row set.
            viewHolder.mTvStoreTime.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.store_time, 0, 0, 0);
            viewHolder.mTvBuy.setTextColor(Color.WHITE);
            viewHolder.mTvBuy.setBackgroundResource(R.drawable.selector_bg_store_buy);
            viewHolder.mTvBuy.setEnabled(true);
            viewHolder.mTvBuy.setSelected(product.getUsed() == 1);
            viewHolder.mTvBuy.setText(HSingApplication.getResString(product.getUsed() == 1 ? R.string.useing : R.string.use));
            viewHolder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Tapping a product already in use sends onProductUse; tapping one not in use
                   // sends onProductActivate.
                   if (product.getUsed() == 1){
                       productListener.onProductUse(product);
                   }else {
                       productListener.onProductActivate(product);
                   }
                }
            });
        }

    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while the RecyclerView
        // does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvStoreTime;
        RoundImageView1 mIvCommodity;
        TextView mTvBuy;

        /**
         * ButterKnife.bind fills the three view fields, so the image setup after it must stay
         * after it or mIvCommodity is null.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mIvCommodity.setType(1);
            mIvCommodity.setBorderRadius(7f);
        }
    }

    /**
     * Callbacks for the row button, each receiving the product bound to that row.
     */
    public interface OnProductListenter {
        void onProductUse(MyMallProductBean.ProductsBean product);
        void onProductActivate(MyMallProductBean.ProductsBean product);
        void onProductRenew(MyMallProductBean.ProductsBean product);
    }
}
