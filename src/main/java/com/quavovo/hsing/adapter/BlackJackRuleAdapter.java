/*
 * Feeds a ViewPager four rule pages, each an inflated layout with a title string and an
 * illustration taken from two parallel resource-id arrays at the same index. Pages are built on
 * demand, added to the container and removed again when the pager discards them.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

public class BlackJackRuleAdapter extends PagerAdapter {
    /**
     * Indexed in step with ruleDrawableIds; getCount reads only this array's length, so both
     * arrays must keep the same length or instantiateItem indexes past the end of the shorter one.
     */
    private int[] ruleTextIds = new int[]{R.string.black_jack_rule1, R.string.black_jack_rule2, R.string.black_jack_rule3, R.string.black_jack_rule4};
    private int[] ruleDrawableIds = new int[]{R.drawable.black_jack_rule1, R.drawable.black_jack_rule2, R.drawable.black_jack_rule3, R.drawable.black_jack_rule4};


    @Override
    public int getCount() {
        return ruleTextIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with the application context and no parent; the view itself is returned as the
        // page key, which isViewFromObject matches by identity.
        View item = View.inflate(HSingApplication.getInstance(), R.layout.item_black_jack_rule, null);
        TextView textView = (TextView) item.findViewById(R.id.tv_rule_title);
        textView.setText(ruleTextIds[position]);
        ImageView imageView = (ImageView) item.findViewById(R.id.iv_rule_drawable);
        imageView.setImageResource(ruleDrawableIds[position]);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
