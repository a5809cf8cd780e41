/*
 * Supplies four fixed ViewPager pages, each inflated from item_mood_voice. Every page shows the
 * same hint line, and its input box gets a hint chosen by page index. The page object is the
 * inflated view itself: instantiateItem adds and returns it, destroyItem removes it, and
 * isViewFromObject compares by identity. Nothing here stores typed text, so a page that is built
 * again comes from a fresh inflation.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

class MoodVoiceBottleAdapter extends PagerAdapter {

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_mood_voice, container, false);
        // ViewPager requires the page to be added to the container before instantiateItem returns.
        container.addView(view);

        EditText editText = view.findViewById(R.id.edt_text);
        TextView textView = view.findViewById(R.id.tv_hint);
        textView.setText(HSingApplication.getResString(R.string.mood_voice_hint));
        // There is no default branch because getCount limits positions to 0 through 3.
        switch (position) {
            case 0:
                editText.setHint(HSingApplication.getResString(R.string.mood_voice_small_fortunate_hint));
                break;
            case 1:
                editText.setHint(HSingApplication.getResString(R.string.mood_voice_broken_hint));
                break;
            case 2:
                editText.setHint(HSingApplication.getResString(R.string.mood_voice_upset_hint));
                break;
            case 3:
                editText.setHint(HSingApplication.getResString(R.string.mood_voice_tree_hole_hint));
                break;
        }

        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            EditText editText = ((View) object).findViewById(R.id.edt_text);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes the addView.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // Fixed at 4 to match the four hint cases in instantiateItem.
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A page matches only the exact view returned for it.
        return view == o;
    }
}
