/*
 * Serves a caller-supplied list of card views to a ViewPager. The first two cards are filled with
 * song-lyric or sentence content, and the third becomes a nested tabbed pager. instantiateItem
 * adds the view to the container, then either binds it or wires the inner CustomViewPager and
 * SegmentedTitleLayout2. destroyItem removes the same view instance. The adapter also listens to
 * the inner pager and the tab bar and keeps them in step both ways. Page changes select the
 * matching tab id from titleModels, and tab checks move the inner pager.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.views.CustomViewPager;
import com.quavovo.hsing.views.SegmentedTitleLayout2;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音瓶卡片页面
 */
public class VoiceBottleCardAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
        SegmentedTitleLayout2.IOnCheckedChangedCallback{

    /**
     * The adapter never inflates. Page views come from the caller and are reused, so a page's
     * identity is the view object itself.
     */
    private List<View> pages;
    private BottleCardItem firstItem, secondItem;
    private View.OnClickListener clickListener;
    /**
     * viewPager and titleLayout are set only when page 2 is instantiated. The callbacks below
     * check for null, so any callback that arrives earlier does nothing.
     */
    private CustomViewPager viewPager;
    private SegmentedTitleLayout2 titleLayout;
    private ArrayList<TitleLayoutModel> titleModels;
    private MoodVoiceBottleAdapter moodAdapter;

    public VoiceBottleCardAdapter(List<View> pages, BottleCardItem firstItem, BottleCardItem secondItem,
                                  View.OnClickListener clickListener, ArrayList<TitleLayoutModel> titleModels) {
        this.pages = pages;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.clickListener = clickListener;
        this.titleModels = titleModels;
        this.moodAdapter = new MoodVoiceBottleAdapter();
    }

    private void setupPagerTabs(View page) {
        viewPager = (CustomViewPager) page.findViewById(R.id.voice_bottle_vp);
        viewPager.setAdapter(moodAdapter);
        // Removing before adding keeps a single registration when page 2 is instantiated again
        // after being destroyed.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setScanScroll(false);
        titleLayout = (SegmentedTitleLayout2) page.findViewById(R.id.voice_bottle_title);
        titleLayout.setTabColors(R.color.pure_white, R.color.pure_white_40);

        titleLayout.setTabs(titleModels, this, R.id.tab_first);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages, which re-runs bindPage with the current items.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (titleLayout == null)
            return;

        // Only a settled position with offset exactly 0 updates the tab, so intermediate scroll
        // frames leave it alone. titleModels needs an entry for every inner page index.
        if (positionOffset == 0) {
            titleLayout.setTab(titleModels.get(position).mTitleTabId);
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (titleLayout != null) {
            titleLayout.setTab(titleModels.get(position).mTitleTabId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);

        // Index 2 is the tabbed page. Every other index, including any beyond 2, goes through
        // bindPage, which has content branches only for 0 and 1.
        if (position == 2) {
            setupPagerTabs(view);
        } else {
            bindPage(position, view);
        }

        return view;
    }

    private void bindPage(int position, View view) {
        TextView uploadTV = view.findViewById(R.id.voice_upload_text);
        uploadTV.setText(HSingApplication.getResString(R.string.my_text));
        uploadTV.setOnClickListener(clickListener);
        if (position == 0) {
            if (firstItem != null) {
                TextView lyricView = view.findViewById(R.id.song_lrc);
                String lyric = null;
                // Drops one trailing newline. For "a\nb\n" the last "\n" is the final character,
                // so substring yields "a\nb". A null lyric passes through unchanged.
                if (firstItem.first != null && firstItem.first.endsWith("\n")) {
                    lyric = firstItem.first.substring(0, firstItem.first.lastIndexOf("\n"));
                } else {
                    lyric = firstItem.first;
                }
                lyricView.setText(lyric);
                TextView songNameView = view.findViewById(R.id.song_name);
                songNameView.setText(String.format(HSingApplication.getResString(R.string.card_song_name), firstItem.songName, firstItem.singerName));
            }
            TextView tvTip = view.findViewById(R.id.tv_voice_tips);
            tvTip.setText(HSingApplication.getResString(R.string.voice_sing_tips));
            TextView searchView = view.findViewById(R.id.voice_bottle_search);
            searchView.setVisibility(View.VISIBLE);
            uploadTV.setVisibility(View.GONE);

        } else if (position == 1) {
            if (secondItem != null) {
                TextView lyricView = view.findViewById(R.id.song_lrc);
                lyricView.setText(secondItem.first);
            }
            // The sentence card always ends with an empty song name, whether or not secondItem is
            // present.
            TextView songNameView = view.findViewById(R.id.song_name);
            songNameView.setText("");
            TextView tvTip = view.findViewById(R.id.tv_voice_tips);
            tvTip.setText(HSingApplication.getResString(R.string.voice_sentence_tips));
            TextView searchView = view.findViewById(R.id.voice_bottle_search);
            searchView.setVisibility(View.GONE);
            uploadTV.setVisibility(View.VISIBLE);
        }
        TextView changeTV = view.findViewById(R.id.song_change);
        changeTV.setText(HSingApplication.getResString(R.string.change_song));
        changeTV.setOnClickListener(clickListener);

        TextView voiceSearch = view.findViewById(R.id.voice_bottle_search);
        voiceSearch.setText(HSingApplication.getResString(R.string.search_more));
        voiceSearch.setOnClickListener(clickListener);

        ScrollView lrcSV = view.findViewById(R.id.scroll_lrc);
        // Scrolls the lyric back to the top so that a re-bound page does not keep its earlier
        // scroll offset.
        lrcSV.fullScroll(ScrollView.FOCUS_UP);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public void onCheckedChanged(int checkedId) {
        if (viewPager == null)
            return;

        // Tab ids map to inner pager indexes 0 to 3. An unlisted id leaves the pager where it is.
        switch (checkedId) {
            case R.id.tab_first:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_second:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_third:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab_fourth:
                viewPager.setCurrentItem(3);
                break;
        }
    }
}
