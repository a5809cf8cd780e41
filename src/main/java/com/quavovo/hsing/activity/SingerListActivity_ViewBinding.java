/*
 * Connects SingerListActivity to its layout. The constructor looks up eleven views by id in the
 * given source view and stores them in the activity's fields. unbind clears those fields and its
 * own reference. ButterKnife.bind in the activity's onCreate uses it, so the fields are set before
 * initViews and loadMusicInfo read them.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

public class SingerListActivity_ViewBinding implements Unbinder {
  private SingerListActivity target;

  @UiThread
  public SingerListActivity_ViewBinding(SingerListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the quoted string names the field in that error. A layout change that drops a view therefore
    // fails at bind time, not at first use.
    target.mAction = Utils.findRequiredViewAsType(source, R.id.action, "field 'mAction'", ActionMenuView.class);
    target.mTvLyrics = Utils.findRequiredViewAsType(source, R.id.tv_lyrics, "field 'mTvLyrics'", TextView.class);
    target.mTvSongInfo = Utils.findRequiredViewAsType(source, R.id.tv_song_info, "field 'mTvSongInfo'", TextView.class);
    target.mTvLastWeek = Utils.findRequiredViewAsType(source, R.id.tv_last_week, "field 'mTvLastWeek'", TextView.class);
    target.mIvWeekThird = Utils.findRequiredViewAsType(source, R.id.iv_week_third, "field 'mIvWeekThird'", RoundImageView.class);
    target.mIvWeekSecond = Utils.findRequiredViewAsType(source, R.id.iv_week_second, "field 'mIvWeekSecond'", RoundImageView.class);
    target.mIvWeekFirst = Utils.findRequiredViewAsType(source, R.id.iv_week_first, "field 'mIvWeekFirst'", RoundImageView.class);
    target.mRlSongInfo = Utils.findRequiredViewAsType(source, R.id.rl_song_info, "field 'mRlSongInfo'", RelativeLayout.class);
    target.rlLastWeek = Utils.findRequiredViewAsType(source, R.id.rl_last_week, "field 'rlLastWeek'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabScaleLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingerListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    // Every field set in the constructor is reset to null, so the activity no longer holds these
    // views after unbinding.
    target.mAction = null;
    target.mTvLyrics = null;
    target.mTvSongInfo = null;
    target.mTvLastWeek = null;
    target.mIvWeekThird = null;
    target.mIvWeekSecond = null;
    target.mIvWeekFirst = null;
    target.mRlSongInfo = null;
    target.rlLastWeek = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
