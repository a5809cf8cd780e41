/*
 * Binds JudgeMusicInfo entries to rows that show the singer's profile, a monthly rank badge, the
 * first lyric line and a circular play/progress button. Taps on challenge, report, avatar and play
 * views go to the item-child click listener with the item index, which is the adapter position
 * minus header rows. The play button also flips the item's own playing state. The adapter tracks
 * one playing item and its progress view in playingInfo and playingView, and stops the previous
 * item when another starts. updateProgress writes percentage progress into that item and redraws
 * it on the main thread, and convert re-links the view when rows are recycled.
 */
package com.km.leadsinger.ui.adapter;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.JudgeMusicInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.delegate.JudgeAdapterDeleage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.CircleProgressView;
import com.yinlang.app.R;

import java.util.Locale;

public class JudgeAdapter extends BaseRecyAdapter<JudgeMusicInfo,BaseViewHolder> {
    //点击播放记录操作
    JudgeMusicInfo playingInfo;
    //正在播放的进度视图
    CircleProgressView playingView;
    JudgeAdapterDeleage judgeDelegate= new JudgeAdapterDeleage();

    /**
     * Pushes the tracked item's state onto its view. Once the item has stopped, both references
     * are dropped, so later progress callbacks are ignored until another item starts.
     */
    void refreshPlayingView(){
        if (playingView != null &&  playingInfo!=null ){
            playingView.setProgress(playingInfo.playIngProgress);
            playingView.setDrawable(playingInfo.isPlayIng ? R.drawable.play : R.drawable.stop);
            if (!playingInfo.isPlayIng){
                playingInfo = null;
                playingView = null;
            }
        }
    }


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_judge);
        judgeDelegate.setupActions(holder);

        // Challenge, report and avatar taps only forward the item index to the listener; the
        // adapter's state is not touched.
        holder.setOnClickListener(R.id.tvchallenge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(JudgeAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.tvReport, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(JudgeAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(JudgeAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
        holder.setOnClickListener(R.id.ivPlaySound, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(JudgeAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
                // The listener is notified before the toggle below, so it sees the item's state
                // from before the tap.
                JudgeMusicInfo musicInfo=  getItem(holder.getAdapterPosition()-getHeaderLayoutCount());
                //存储播放状态
                musicInfo.isPlayIng=!musicInfo.isPlayIng;
                // Stopping resets the progress to zero so the ring is drawn empty.
                if (!musicInfo.isPlayIng){
                    musicInfo.playIngProgress=0;
                }
                // The ivPlaySound view in the layout must be a CircleProgressView for this cast.
                CircleProgressView view=(CircleProgressView)v;
                view.setProgress(musicInfo.playIngProgress);
                view.setDrawable(musicInfo.isPlayIng ? R.drawable.play : R.drawable.stop);
                if (musicInfo.isPlayIng){
                    // Starting a different item stops the old one first. refreshPlayingView then
                    // redraws the old row as stopped and clears the references, which are set to
                    // the new item just after.
                    if (playingInfo != null && playingInfo != musicInfo){
                        playingInfo.isPlayIng = false;
                        playingInfo.playIngProgress = 0;
                        refreshPlayingView();
                    }
                    playingInfo = musicInfo;
                    playingView = (CircleProgressView) v;

                }

            }
        });




        return holder;
    }

    /**
     * 更新播放进度显示
     */
    public void updateProgress(int musicId, long progress, long duration) {
        if ( playingInfo==null){
            return;
        }
        // The callback carries a numeric id, while the item's id is parsed to compare. Progress
        // for any other music is dropped.
        if ( Utils.parseIntSafe(playingInfo.id)!= musicId){
            return;
        }
        // A progress equal to the duration means playback finished, so the item returns to stopped
        // with an empty ring.
        if (progress == duration) {
            playingInfo.playIngProgress = 0;
            playingInfo.isPlayIng=false;
        } else {
            // Converted to a whole percent, e.g. progress 30000 of duration 120000 gives 0.25 *
            // 100 = 25.
            playingInfo.playIngProgress = (int) (((float)progress / duration) * 100);
        }
        // Views may only be touched on the main thread, so calls from other threads are posted
        // through the view. With no view bound, only the item's fields change, and convert draws
        // them later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            refreshPlayingView();
        }else{
            if (playingView != null) {
                playingView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPlayingView();
                    }
                });

            }
        }

    }
    @Override
    protected void convert(@NonNull BaseViewHolder holder, JudgeMusicInfo item) {
        ImageLoader.getInstance().displayImage(item.avatar,(ImageView) holder.getView(R.id.ivAvatar));
        holder.setText(R.id.tvUserName, item.nick);
        TextView tv = (TextView) holder.getView(R.id.tvUserInfo);
        holder.setBackgroundRes(R.id.tvUserInfo, Utils.getSexBackgroundRes(item.sex));
        tv.setCompoundDrawablesWithIntrinsicBounds(Utils.getHomeLabelRes(item.sex), 0, 0, 0);

        // A null or empty zone still leaves the separator, e.g. age 20 with no zone shows "20·".
        holder.setText(R.id.tvUserInfo, String.format(Locale.US,"%s·%s", item.age, TextUtils.isEmpty(item.zone) ? "" : item.zone));
        holder.setText(R.id.tvSingerName, item.name);
        // Ranks 1 to 3 get a medal and a coloured badge; any other rank hides the medal and uses
        // the plain badge. Every branch sets both so recycled rows keep no old style.
        if (item.rank == 1) {
            holder.setVisibility(R.id.ivRank, View.VISIBLE);
            holder.setImageRes(R.id.ivRank,R.drawable.lead_singer_rank_1_m);
            holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_yellow_r30);
        }else if (item.rank == 2) {
            holder.setVisibility(R.id.ivRank, View.VISIBLE);
            holder.setImageRes(R.id.ivRank,R.drawable.lead_singer_rank_2_m);
            holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_blue86a7ff_r30);
        }else if (item.rank == 3) {
            holder.setVisibility(R.id.ivRank, View.VISIBLE);
            holder.setImageRes(R.id.ivRank,R.drawable.lead_singer_rank_3_m);
            holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_orange_r30);
        }else {
            holder.setVisibility(R.id.ivRank, View.GONE);
            holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_white_p10_r30);
        }
        holder.setText(R.id.tvRank, String.format(Locale.US, HSingApplication.getResString(R.string.rank_month_num), Utils.formatRank(item.rank)));

        holder.setText(R.id.tvLyrics, item.lyric_first);
        // The ring is restored from the item's stored state, so a row scrolled back into view
        // shows the right progress and icon.
        CircleProgressView view=(CircleProgressView)holder.getView(R.id.ivPlaySound);
        view.setProgress(item.playIngProgress);
        view.setDrawable(item.isPlayIng ? R.drawable.play : R.drawable.stop);
        // A recycled view that held the playing item but now shows another item is dropped, so
        // progress is not drawn onto the wrong row.
        if (item == playingInfo) {
            playingView = view;
        } else if (view == playingView) {
            playingView = null;
        }
    }
}
