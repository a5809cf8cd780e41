/*
 * Feeds a scrolling list of accompaniment songs, one row per SongItem, and can overlay a one-time
 * highlight guide on the first row. Rows are inflated from a single layout, their view fields are
 * filled through ButterKnife, and bind then writes the song text, the sing count and a strip of
 * overlapping avatars. bind also wires three taps: the play button opens RecordActivity with the
 * song's details, the row opens SingerListActivity with the song id, and the avatar strip opens
 * LastWeekActivity with the id and both lyric lines. The guide appears only when the caller has
 * enabled it, the stored first-recommendation flag is still set, and position 0 is bound.
 */
package com.quavovo.hsing.ui.recorded;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecordActivity;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.RecomComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.LastWeekActivity;
import com.quavovo.hsing.activity.SingerListActivity;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class AccompanyAdapter extends BasicLoadMoreRecyclerAdapter<SongItem> {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts false, so no guide is shown until setGuideEnabled(true) is called, and that call must
     * happen before position 0 is bound.
     */
    private boolean guideEnabled = false;
    /**
     * Set when the guide is posted and never reset, so each adapter instance posts the guide at
     * most once.
     */
    private boolean guidePosted = false;

    public AccompanyAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        setItems(new ArrayList<SongItem>());
    }


    private void showGuide(View view) {
        // Highlights the given view with rounded corners of 7dp converted to pixels, uses
        // RecomComponent as the guide content, and attaches the guide to the activity.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(204)
                .setHighlightCorner(ViewUtil.dpToPxApp(7f))
                .setHighlightStyle(0);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Clearing the flag here stops the guide from being offered again once the user
                // dismisses it.
                LoginedSPUtil.getInstance().setFirstRecom(false);
            }
        });
        builder.addComponent(new RecomComponent());
        builder.createGuide().show(activity);
    }

    /**
     * Only read in bindItem, so changing it after position 0 is bound has no effect until that row
     * is bound again.
     */
    public void setGuideEnabled(boolean enabled) {
        guideEnabled = enabled;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View itemView = inflater.inflate(R.layout.adapter_sd_song, parent, false);
        return new AccompanyViewHolder(itemView);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Only type 0 rows are cast, because onCreateDefViewHolder always creates an
        // AccompanyViewHolder for them.
        if (getItemViewType(position) == 0) {
            ((AccompanyViewHolder) holder).bind(position, getItem(position));
        }
        //首次引导
        if (position == 0 && LoginedSPUtil.getInstance().isFirstRecom() && guideEnabled && !guidePosted) {
            // Posted so the guide is built after the row has been laid out. It is posted only
            // once per adapter, even if position 0 is bound again before the flag is cleared.
            guidePosted = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    showGuide(holder.itemView);
                }
            });
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every default row is type 0, which is what makes the cast to AccompanyViewHolder in
        // bindItem hold.
        return 0;
    }

    class AccompanyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvSongName;
        TextView mTvSingerName;
        TextView mTvSongLyrics;
        ImageView mPlaySong;
        TextView mTvSingerCount;
        RelativeLayout mRlLastWeekUsers;
        ImageView mIvMore;
        LinearLayout mLlLastWeekUsers;

        public AccompanyViewHolder(View view) {
            super(view);
            // Fills the view fields through the matching binding class, which throws if the layout
            // lacks any required id.
            ButterKnife.bind(this, view);
        }

        public void bind(int position, final SongItem song) {
            // The artist gets a leading dash, e.g. an artist "A" is shown as "-A".
            mTvSingerName.setText("-" + song.getArtist());
            mTvSongName.setText(song.getName());
            mTvSongLyrics.setText(song.getLyric_first());
            mTvSingerCount.setText(String.format(HSingApplication.getResString(R.string.singer_count), song.getSingcnt()));

            // Listeners are replaced on every bind because holders are recycled. Each new listener
            // captures the song now in this row instead of the previous item.
            mPlaySong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SongItem item = song;
                    // Only the artist, both lyric lines, the name and the id are copied into the
                    // record info, which RecordActivity receives under the "music_info" key.
                    RecordMusicInfo info = new RecordMusicInfo();
                    info.artist = item.getArtist();
                    info.lyricFirst = item.getLyric_first();
                    info.lyricSecond = item.getLyric_second();
                    info.name = item.getName();
                    info.songId = item.getId();
                    Intent recordIntent = new Intent(AccompanyAdapter.this.mContext, RecordActivity.class);
                    recordIntent.putExtra("music_info", info);
                    ActivityUtil.startIntent(AccompanyAdapter.this.mContext, recordIntent);
                    ReportUtil.reportClick(389);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtil.reportClick(382);
                    Intent intent = new Intent(AccompanyAdapter.this.mContext, SingerListActivity.class);
                    intent.putExtra("extra_id", song.getId());
                    AccompanyAdapter.this.mContext.startActivity(intent);
                }
            });
            mLlLastWeekUsers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccompanyAdapter.this.mContext, LastWeekActivity.class);
                    intent.putExtra("extra_id", song.getId());
                    intent.putExtra("extra_lyric_first", song.getLyric_first());
                    intent.putExtra("extra_lyric_second", song.getLyric_second());
                    ActivityUtil.startIntent(AccompanyAdapter.this.mContext, intent);
                }
            });
            // A null or empty avatar list hides the whole strip, so avatars left over from a
            // recycled row are not visible.
            if (song.getAvatars() != null
                    && song.getAvatars().size() > 0) {
                mLlLastWeekUsers.setVisibility(View.VISIBLE);
                // Old avatars are removed first; otherwise a recycled row would keep the previous
                // song's images and stack the new ones on top.
                mRlLastWeekUsers.removeAllViews();
                for (int i = 0; i < song.getAvatars().size(); i++) {
                    RoundImageView imageView = new RoundImageView(AccompanyAdapter.this.mContext);
                    ImageLoader.getInstance().displayImage(song.getAvatars().get(i), imageView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewUtil.dpToPxApp(26f), ViewUtil.dpToPxApp(26f));
                    // Each avatar is 26dp wide and starts 19dp after the one before, so neighbours
                    // overlap by 7dp. For example, the third avatar (i = 2) covers 38 to 64dp and
                    // overlaps the second, which covers 19 to 45dp. Later avatars are added last
                    // and draw on top.
                    layoutParams.setMarginStart(i * ViewUtil.dpToPxApp(19f));
                    mRlLastWeekUsers.addView(imageView, layoutParams);
                }
            } else {
                mLlLastWeekUsers.setVisibility(View.GONE);
            }
        }
    }
}
