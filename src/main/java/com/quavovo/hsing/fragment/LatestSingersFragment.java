/*
 * Shows a paged ranking list of singers for one rank id and lets the user play one entry, open its
 * detail page, share it, or report it from a popup menu. onCreateView subscribes to event 3103,
 * builds the views, registers with SoundBottleUtil and requests the first page. Results arrive
 * later in onSingTopRank, which replaces the list when offset is 0 and appends otherwise, then
 * moves offset to the new list size. The singers list is shared with the adapter, so changes to it
 * or to an item's isPlaying flag are followed by a notify call. currentSinger holds the last
 * tapped row and is the row the play, share and report paths act on.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sq.song.entity.SongInfo;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.SingerListActivity;
import com.quavovo.hsing.adapter.SoundListRankAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class LatestSingersFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, SoundListRankAdapter.OnItemClickListent, SoundBottleUtil.OnSoundBottleCallback {

    /**
     * Backing list handed to the adapter in initViews; it is changed in place rather than
     * replaced, so the adapter always sees the current rows.
     */
    private ArrayList<SingerInfo> singers;
    private SoundListRankAdapter adapter;
    /**
     * Row last tapped; it stays null until the first click, which is why stopPlayer, onError and
     * onComplete check it before use.
     */
    private SingerInfo currentSinger;
    /**
     * Index of the next item to request. onRefresh resets it to 0, and each successful load sets
     * it to the list size, so after pages of 20 and 15 rows it is 35.
     */
    private int offset = 0;
    /**
     * Sent with every request and compared with the type in onSingTopRank, so responses for other
     * rank types that reach this shared callback are ignored.
     */
    private int rankType = 2;
    private RecyclerView rvSoundlist;
    private HSingSwipeRefreshLayout soundRefresh;
    private LoadingDialogView loadingText;
    private BaseDialog dialog;
    private NoDataView2 noDataView;
    Guide guide;
    /**
     * Read from the "id" argument in loadSingers and reused by refresh and load-more.
     */
    private int rankId;

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    protected void initPlayerManager() {
        super.initPlayerManager();
        ReportUtil.reportClick(420);

    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void stopPlayer() {
        super.stopPlayer();
        // Only currentSinger's flag is cleared; the adapter is redrawn only when there is such a
        // row.
        if (this.currentSinger != null) {
            this.currentSinger.isPlaying = false;
            this.adapter.notifyDataSetChanged();
        }

    }


    private void loadSingers() {
        // Needs the arguments bundle that newInstance sets.
        this.rankId = getArguments().getInt("id");
        this.loadingText.hide();
        this.loadingText.show();
        SoundBottleUtil.getInstance().getSingTopRank(this.rankId, this.offset, this.rankType);
    }

    @Override
    public void onSingTopRank(boolean success, List<SingerInfo> singers, int type) {
        if (type == this.rankType) {
            this.loadingText.hide();
            this.soundRefresh.setRefreshing(false);
            // On failure nothing changes and offset stays put, so the next load-more asks for the
            // same page again.
            if (success) {
                // A non-empty page keeps load-more on, and an empty page switches it off, so the
                // end of the ranking stops further paging.
                if (singers.size() > 0) {
                    this.adapter.setLoadingMore(true);
                } else {
                    this.adapter.setLoadingMore(false);
                }

                // Offset 0 means a first load or a refresh: the old rows are dropped and playback
                // is stopped before the new page is added.
                if (this.offset == 0) {
                    this.singers.clear();
                    stopPlayer();
                }

                this.singers.addAll(singers);
                this.adapter.notifyDataSetChanged();
                if (this.singers.size() == 0) {
                    this.noDataView.showIconAndText(0, R.string.latest_no_data);
                } else {
                    this.noDataView.hide();
                }

                // The next request starts after the last row held, e.g. 20 rows then 15 more give
                // offset 35.
                this.offset = this.singers.size();
            }
        }
    }

    @Override
    public void onPlayClick(int position) {
        // The row is recorded before stopPlayer, so stopPlayer clears this row's playing flag.
        this.currentSinger = this.singers.get(position);
        stopPlayer();
    }

    public void onItemClick(int position) {
        SingerInfo singerInfo = this.singers.get(position);
        SongInfo songInfo = new SongInfo();
        if (singerInfo != null) {
            songInfo.main = new SongInfo.UserSongInfo();
            songInfo.main.uid = singerInfo.getMain().getUid();
            songInfo.main.usid = singerInfo.getMain().getUsid();
            songInfo.main.us_path = singerInfo.getMain().getUs_path();
            // Playing state and the getDuration value go to the detail screen only when the tapped
            // row is the loaded one and the player is running; otherwise the detail screen gets
            // just the ids and path.
            if (null != this.currentSinger && this.currentSinger == singerInfo && isPlaying()) {
                songInfo.isPlayIng = true;
                songInfo.playTime = this.getDuration();
            }
        }
        // If the row is null, an empty SongInfo is passed on.
        SongDetialsActivity.startWithInfo(this.getContext(), songInfo);
    }

    @Override
    public void onPauseClick(final int position) {
        this.currentSinger = this.singers.get(position);
        // When handlePlayRequest returns true the steps below run at once; the listener holds the
        // same steps for when the request is completed through it.
        if (this.handlePlayRequest(true, new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                // Clears every other row that is still marked playing, so at most one row shows as
                // playing.
                for (int index = 0; index < LatestSingersFragment.this.singers.size(); ++index) {
                    if (LatestSingersFragment.this.singers.get(index).isPlaying) {
                        LatestSingersFragment.this.singers.get(index).isPlaying = false;
                        LatestSingersFragment.this.adapter.notifyItemChanged(index);
                    }
                }

                LatestSingersFragment.this.currentSinger.isPlaying = true;
                LatestSingersFragment.this.playMedia(LatestSingersFragment.this.currentSinger.getMain().getUid(), LatestSingersFragment.this.currentSinger.getMain().getUsid(), LatestSingersFragment.this.currentSinger.getMain().getUs_path(), false);
                LatestSingersFragment.this.adapter.notifyDataSetChanged();
            }
        })) {
            for (int i = 0; i < this.singers.size(); ++i) {
                if (this.singers.get(i).isPlaying) {
                    this.singers.get(i).isPlaying = false;
                    this.adapter.notifyItemChanged(i);
                }
            }

            this.currentSinger.isPlaying = true;
            this.playMedia(this.currentSinger.getMain().getUid(), this.currentSinger.getMain().getUsid(), this.currentSinger.getMain().getUs_path(), false);
            // Only the tapped row and the rows cleared above are redrawn here, while the listener
            // path redraws the whole list.
            this.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onUserTimeline(boolean success, int type, List<UserTimelineItem> timelineItems) {
    }

    @Override
    public void onMoreClick(int position, View view) {
        this.currentSinger = singers.get(position);
        // currentSinger is set first so the report entry in the popup acts on this row.
        showGuide(view);

    }

    @Override
    public void onSoundClick(int position) {
        this.currentSinger = this.singers.get(position);
        stopPlayer();
    }

    @Override
    public void onShareClick(int position) {
        this.currentSinger = this.singers.get(position);
        ShareSongItem shareSongItem = new ShareSongItem();
        shareSongItem.setNick(this.currentSinger.getMain().getNick());
        shareSongItem.setSongName(this.currentSinger.getName());
        shareSongItem.setArtist(this.currentSinger.getArtist());
        shareSongItem.setAvatarMe(this.currentSinger.getMain().getAvatar());
        // The second avatar comes from getFollow, the first from getMain.
        shareSongItem.setAvatarTa(this.currentSinger.getFollow().getAvatar());
        shareSongItem.setUs_path(this.currentSinger.getMain().getUs_path());
        shareSongItem.setUsid(this.currentSinger.getMain().getUsid());
        shareSongItem.setUid(this.currentSinger.getMain().getUid());
        ((SingerListActivity) this.getActivity()).showShareDialog(shareSongItem);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only sticky events are handled; extra carries a user id as an Integer, and every row
        // whose main uid matches it is marked subscribed.
        if (event.sticky) {
            for (int i = 0; i < this.singers.size(); ++i) {
                if (this.singers.get(i).getMain().getUid() == ((Integer) event.extra).intValue()) {
                    this.singers.get(i).setIs_subcribe(1);
                }
            }

            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCheckResult(boolean success) {
    }

    @Override
    public void onUploadSong(boolean success, int singId, String name, int type, Object extra) {
    }

    @Override
    public void onDeleteSong(boolean success, int singId, Object extra) {
    }

    @Override
    public void onSongOperated(boolean success, int is_operate, Object extra) {
    }

    @Override
    public void onBottleList(boolean success, int type, List<SoundBottleItem> bottleItems) {
    }

    /**
     * Stores rankId under "id", the key loadSingers reads back.
     */
    public static LatestSingersFragment newInstance(int rankId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", rankId);
        LatestSingersFragment fragment = new LatestSingersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_sound_list, container, false);
        // Subscribes to event type 3103; onDestroyView removes the subscription.
        EventBus.getInstance().subscribe(this, 3103);
        this.initViews(root);
        // The first page is requested as soon as the view is built, not on lazy load.
        this.loadSingers();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the EventBus and SoundBottleUtil registrations made in onCreateView and
        // initViews, so no callbacks reach views that are gone.
        EventBus.getInstance().unsubscribe(this);
        this.dismissDialog();
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onRefresh() {
        this.loadingText.hide();
        this.loadingText.show();
        // With offset 0, onSingTopRank replaces the list instead of appending.
        this.offset = 0;
        SoundBottleUtil.getInstance().getSingTopRank(this.rankId, this.offset, this.rankType);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the rows already held; unlike refresh, no loading view is shown.
        SoundBottleUtil.getInstance().getSingTopRank(this.rankId, this.offset, this.rankType);
    }

    @Override
    public void onError(String tag, int usid, String info) {
        super.onError(tag, usid, info);
        // Only the row whose usid matches the failed one loses its playing flag; the list is
        // redrawn in either case.
        if (this.currentSinger != null && String.valueOf(this.currentSinger.getMain().getUsid()).equals(String.valueOf(usid))) {
            this.currentSinger.isPlaying = false;
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    public void applySongSort(String keyword) {
        if (this.adapter != null) {
            this.adapter.onKeywordSubmitted(keyword);
        }

    }

    public void applySongFilter(String keyword) {
        if (this.adapter != null) {
            this.adapter.onKeywordChanged(keyword);
        }

    }

    @Override
    public void onComplete() {
        // Playback finished, so the current row is no longer marked playing.
        if (this.currentSinger != null) {
            this.currentSinger.isPlaying = false;
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    private void initViews(View view) {
        this.noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        this.loadingText = (LoadingDialogView) view.findViewById(R.id.loading_text);
        this.soundRefresh = (HSingSwipeRefreshLayout) view.findViewById(R.id.sound_refresh);
        this.soundRefresh.setOnRefreshListener(this);
        this.rvSoundlist = (RecyclerView) view.findViewById(R.id.rv_sound_list);
        this.rvSoundlist.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The list and adapter are created only once, so rows survive when the view is rebuilt and
        // the new RecyclerView reuses them.
        if (this.adapter == null) {
            this.singers = new ArrayList();
            this.adapter = new SoundListRankAdapter(this.getContext(), this.singers);
            this.adapter.setOnLoadMoreListener(this);
            this.adapter.setOnItemClickListener(this);
        }
        this.rvSoundlist.setAdapter(this.adapter);

        // Paired with removeCallback in onDestroyView.
        SoundBottleUtil.getInstance().addCallback(this);
    }

    public void showGuide(View view) {
        GuideBuilder builder = new GuideBuilder();
        // The popup is anchored to the tapped "more" view.
        builder.setOutsideTouchable(true).setAlpha(0).setTargetView(view);
        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater scaleAnim) {
                // Inflates a menu with one report entry.
                View view = scaleAnim.inflate(R.layout.song_layout_more, null);
                TextView tv = (TextView) view.findViewById(R.id.tvReport);
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_white_19, 0, 0, 0);
                tv.setText(HSingApplication.getResString(R.string.report));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed before the report page opens.
                        if (LatestSingersFragment.this.guide != null) {
                            LatestSingersFragment.this.guide.dismiss();
                        }

                        LatestSingersFragment.this.openReportPage();
                    }
                });
                return view;
            }

            @Override
            public int getAnchor() {
                return 1;
            }

            @Override
            public int getFitPosition() {
                return 10;
            }

            @Override
            public int getXOffset() {
                return 25;
            }

            @Override
            public int getYOffset() {
                return 16;
            }
        });
        // Kept in a field so the report click handler can dismiss it.
        this.guide = builder.createGuide();
        this.guide.setShouldCheckLocInWindow(true);
        this.guide.show(this.getActivity());
    }

    final void openReportPage() {
        Intent intent = new Intent(this.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", R.string.report_complain);
        // URL is reportUrl followed by the uid, "&source=1" and "&usid=" plus usid, e.g. uid 7 and
        // usid 9 append "7&source=1&usid=9"; currentSinger must be set, which onMoreClick does
        // before the popup opens.
        intent.putExtra("base_webview_url", Constants.reportUrl + this.currentSinger.getMain().getUid() + "&source=1" + "&usid=" + this.currentSinger.getMain().getUsid());
        this.startActivity(intent);
    }

    /**
     * List click handler for a report dialog: it always dismisses the dialog, and only position 0
     * opens the report page; fragment must be assigned before use.
     */
    static class ReportItemClickListener implements AdapterView.OnItemClickListener {
        LatestSingersFragment fragment;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.fragment.dismissDialog();
            switch(position) {
                case 0:
                    this.fragment.openReportPage();
                    break;
            }

        }
    }
}
