/*
 * Wires an AccompanyViewHolder's view fields to the child views of its item layout, then lets them
 * be released later. The constructor looks up each id in the source view and stores the result in
 * the matching holder field. unbind reverses this by nulling every field, and it works only once
 * per binding.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class AccompanyAdapter$AccompanyViewHolder_ViewBinding implements Unbinder {
   private AccompanyAdapter.AccompanyViewHolder target;

   /**
    * Each lookup throws an exception naming the field if the id is missing from the layout or the
    * view has a different type. The layout ids and the holder fields must therefore stay in step.
    */
   @UiThread
   public AccompanyAdapter$AccompanyViewHolder_ViewBinding(AccompanyAdapter.AccompanyViewHolder target, View source) {
      this.target = target;
      target.mTvSongName = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'mTvSongName'", TextView.class);
      target.mTvSingerName = Utils.findRequiredViewAsType(source, R.id.tv_singer_name, "field 'mTvSingerName'", TextView.class);
      target.mTvSongLyrics = Utils.findRequiredViewAsType(source, R.id.tv_song_lyrics, "field 'mTvSongLyrics'", TextView.class);
      target.mPlaySong = Utils.findRequiredViewAsType(source, R.id.play_song, "field 'mPlaySong'", ImageView.class);
      target.mTvSingerCount = Utils.findRequiredViewAsType(source, R.id.tv_singer_count, "field 'mTvSingerCount'", TextView.class);
      target.mRlLastWeekUsers = Utils.findRequiredViewAsType(source, R.id.rl_last_week_users, "field 'mRlLastWeekUsers'", RelativeLayout.class);
      target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
      target.mLlLastWeekUsers = Utils.findRequiredViewAsType(source, R.id.ll_last_week_users, "field 'mLlLastWeekUsers'", LinearLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      // Clearing this.target before the fields means a second unbind call hits the null check and
      // throws instead of succeeding silently.
      AccompanyAdapter.AccompanyViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mTvSongName = null;
         target.mTvSingerName = null;
         target.mTvSongLyrics = null;
         target.mPlaySong = null;
         target.mTvSingerCount = null;
         target.mRlLastWeekUsers = null;
         target.mIvMore = null;
         target.mLlLastWeekUsers = null;
      }
   }
}
