/*
 * Recycler view holder that caches child views by id and offers setters for common view
 * properties. Each setter gets its view through getView and does nothing when the id is not found.
 * The text and image setters also skip views of the wrong type.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keys are view ids, and values are the views found under those ids in this holder's item
     * view.
     */
    private SparseArray<View> views = new SparseArray();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates the layout with the parent's context without attaching it, since RecyclerView
     * attaches item views itself.
     */
    public BaseViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public <T extends View> T getView(@IdRes int id) {
        View view = this.views.get(id);
        // A cached null reads the same as a miss, so an id absent from the layout is searched for
        // again on every call.
        if(view == null) {
            view = this.itemView.findViewById(id);
            this.views.put(id, view);
        }

        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (T) view;
    }

    public void setSelected(@IdRes int viewId, boolean state) {
        View view = this.getView(viewId);
        if(view != null) view.setSelected(state);
    }

    public void setVisibility(@IdRes int viewId, int newVisibility) {
        View view = this.getView(viewId);
        if(view != null) view.setVisibility(newVisibility);
    }

    public void setBackgroundRes(@IdRes int viewId, @DrawableRes int resId) {
        View view = this.getView(viewId);
        if(view != null) view.setBackgroundResource(resId);
    }

    public void setBackground(@IdRes int viewId, Drawable background) {
        View view = this.getView(viewId);
        if(view != null) view.setBackground(background);
    }

    public void setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        View view = this.getView(viewId);
        if(view != null && view instanceof TextView) ((TextView) view).setTextColor(textColor);
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        View view = this.getView(viewId);
        if(view != null && view instanceof TextView) ((TextView) view).setText(text);
    }

    public void setTextRes(@IdRes int viewId, @StringRes int textRes) {
        // The string is resolved through HSingApplication, whereas setTextColorRes resolves its
        // colour with the item view's context.
        this.setText(viewId, HSingApplication.getResString(textRes));
    }

    public void setImageRes(@IdRes int viewId, @DrawableRes int imageRes) {
        View view = this.getView(viewId);
        if(view != null && view instanceof ImageView) ((ImageView) view).setImageResource(imageRes);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = this.getView(viewId);
        if(view != null) view.setOnClickListener(listener);
    }

    public void setTextColorRes(@IdRes int viewId, @ColorRes int color) {
        // The resolved colour int goes through setTextColor, so views that are not TextViews are
        // skipped here too.
        this.setTextColor(viewId, ContextCompat.getColor(this.itemView.getContext(), color));
    }
}
