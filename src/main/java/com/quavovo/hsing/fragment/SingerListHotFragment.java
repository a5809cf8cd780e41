/*
 * Shows a paged, ranked list of singer entries, with playback, sharing, reporting and subscription
 * updates for each row. requestRank, onRefresh and onLoadMore all ask the SoundBottleUtil
 * singleton for a page with getSingTopRank(listId, offset, sourceType). Results come back through
 * onSingTopRank, which clears the list when offset is 0, appends the page and moves offset to the
 * new list size. The list is shared in place with the adapter, so each change is followed by a
 * notify call. The EventBus subscription and the SoundBottleUtil callback are registered in
 * onCreateView and removed in onDestroyView.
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
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class SingerListHotFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber,
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, SoundListRankAdapter.OnItemClickListent, SoundBottleUtil.OnSoundBottleCallback {
    /**
     * The same list object is handed to the adapter and is only cleared or appended to, so the
     * adapter always sees the current rows.
     */
    private ArrayList<SingerInfo> singerList;
    private RecyclerView recyclerView;
    private SoundListRankAdapter adapter;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;
    private HSingSwipeRefreshLayout refreshLayout;
    private BaseDialog dialog;
    /**
     * Row last touched by play, pause, more or share; its isPlaying flag is reset by stopPlayer,
     * onComplete and onError, and openReportPage builds its URL from it.
     */
    private SingerInfo selectedSinger;
    // 请求开始的条目
    private int offset = 0;
    // 请求类型，回调时用来区分结果
    private int sourceType = 0;
    /**
     * Set from the arguments in requestRank and reused by onRefresh and onLoadMore.
     */
    private int listId;

    /**
     * Requires arguments holding "id", as newInstance sets them; calling hide before show restarts
     * the loading indicator if it is already visible.
     */
    private void requestRank() {
        listId = getArguments().getInt("id");
        loadingView.hide();
        loadingView.show();
        // Sends the current offset, which is 0 on first creation from the field initializer.
        SoundBottleUtil.getInstance().getSingTopRank(listId, offset, sourceType);
    }

    /**
     * Stores the id under "id", which requestRank reads back.
     */
    public static SingerListHotFragment newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("id", id);
        SingerListHotFragment fragment = new SingerListHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sound_list, container, false);
        // Subscribes to event id 3103, delivered to onEvent; unsubscribed in onDestroyView.
        EventBus.getInstance().subscribe(this, 3103);
        initViews(rootView);
        // Runs after initViews because requestRank and the result callback use loadingView,
        // refreshLayout and the adapter set up there.
        requestRank();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        noDataView = view.findViewById(R.id.noDataView);
        loadingView = view.findViewById(R.id.loading_text);
        refreshLayout = view.findViewById(R.id.sound_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.rv_sound_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter and its list outlive view recreation, so they and their listeners are
        // created once, while the new RecyclerView gets the adapter every time.
        if (adapter == null) {
            singerList = new ArrayList<>();
            adapter = new SoundListRankAdapter(getContext(), singerList);
            adapter.setShowRank(true);
            adapter.setOnLoadMoreListener(this);
            adapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        // Paired with removeCallback in onDestroyView so results are not delivered to a destroyed
        // view.
        SoundBottleUtil.getInstance().addCallback(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unsubscribe(this);
        // Dismisses the dialog if it is showing.
        isParentVisible();
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    /**
     * Example: offset 0 and 20 results clear the list, add 20 rows and set offset to 20, so the
     * next load-more asks from 20. An empty page turns load-more off and leaves offset unchanged.
     * On failure only the indicators stop, so a retry repeats the same page.
     */
    @Override
    public void onSingTopRank(boolean success, List<SingerInfo> singerInfos, int sourceType) {
        // Results tagged with another sourceType are ignored.
        if (sourceType == this.sourceType) {
            loadingView.hide();
            refreshLayout.setRefreshing(false);
            if (success) {
                if (singerInfos.size() > 0) {
                    adapter.setLoadingMore(true);
                } else {
                    adapter.setLoadingMore(false);
                }
                // 下拉刷新或重新进入页面,需要清除数据，刷新首页
                if (offset == 0) {
                    singerList.clear();
                    // Stops playback because the row being played is about to be removed from the
                    // list.
                    stopPlayer();
                }
                singerList.addAll(singerInfos);
                adapter.notifyDataSetChanged();
                if (singerList.size() == 0) {
                    noDataView.showIconAndText(0, R.string.last_week_popularity_no_data);
                } else {
                    noDataView.hide();
                }
                offset = singerList.size();
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only sticky events are handled; event.extra is read as an int uid, and every row with
        // that uid is marked subscribed, duplicates included.
        if (event.sticky) {
            for (int i = 0; i < singerList.size(); i++) {
                if (singerList.get(i).getMain().getUid() == ((int) event.extra)) {
                    singerList.get(i).setIs_subcribe(1);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onCheckResult(boolean find) {

    }

    /**
     * Resetting offset to 0 makes onSingTopRank clear the list before adding the first page.
     */
    @Override
    public void onRefresh() {
        loadingView.hide();
        loadingView.show();
        offset = 0;
        SoundBottleUtil.getInstance().getSingTopRank(listId, offset, sourceType);

    }

    @Override
    public void onLoadMore() {
        // Uses the offset left by the last successful page and shows no loading indicator.
        SoundBottleUtil.getInstance().getSingTopRank(listId, offset, sourceType);
    }

    @Override
    public void onSoundClick(int position) {
        // Copies the row's uid, usid and path into a new SongInfo; if the row is null an empty
        // SongInfo is still passed on.
        SingerInfo info = singerList.get(position);
        SongInfo songInfo = new SongInfo();
        if (info != null) {
            songInfo.main = new SongInfo.UserSongInfo();
            songInfo.main.uid = info.getMain().getUid();
            songInfo.main.usid = info.getMain().getUsid();
            songInfo.main.us_path = info.getMain().getUs_path();
            // Playing state and current duration are passed only when the clicked row is the same
            // object as selectedSinger and playback is running.
            if (selectedSinger != null && selectedSinger == info && isPlaying()) {
                songInfo.isPlayIng = true;
                songInfo.playTime = getDuration();
            }
        }
        SongDetialsActivity.startWithInfo(getContext(), songInfo);
    }

    @Override
    public void onDeleteSong(boolean success, int position, Object obj) {
    }

    @Override
    public void onUploadSong(boolean success, int position, String usid, int ret, Object obj) {

    }

    @Override
    public void onUserTimeline(boolean isNewWord, int action, List<UserTimelineItem> userTimeline) {

    }

    @Override
    public void onSongOperated(boolean agree, int position, Object obj) {

    }

    /**
     * Stops playback; the stopPlayer override clears the row's playing flag.
     */
    @Override
    public void onPlayClick(int position) {
        selectedSinger = singerList.get(position);
        stopPlayer();
    }

    @Override
    public void onPauseClick(int position) {
        selectedSinger = singerList.get(position);
        // When handlePlayRequest returns true the row plays at once in the block below; the
        // listener repeats the same steps when it is invoked.
        if (handlePlayRequest(true, new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                for (int i = 0; i < singerList.size(); i++) {
                    if (singerList.get(i).isPlaying) {
                        singerList.get(i).isPlaying = false;
                        adapter.notifyItemChanged(i);
                    }
                }
                selectedSinger.isPlaying = true;
                playMedia(selectedSinger.getMain().getUid(),
                        selectedSinger.getMain().getUsid(),
                        selectedSinger.getMain().getUs_path(),
                        false);
                adapter.notifyDataSetChanged();
            }
        })) {
            // Clears every other playing row first, so after these steps only the selected row
            // shows as playing.
            for (int i = 0; i < singerList.size(); i++) {
                if (singerList.get(i).isPlaying) {
                    singerList.get(i).isPlaying = false;
                    adapter.notifyItemChanged(i);
                }
            }
            selectedSinger.isPlaying = true;
            playMedia(selectedSinger.getMain().getUid(),
                    selectedSinger.getMain().getUsid(),
                    selectedSinger.getMain().getUs_path(),
                    false);
            // Only this row is redrawn, since rows cleared above were already notified one by one.
            adapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onMoreClick(int position, View view) {
        // Records the row so the report action in the popup knows which entry to report.
        selectedSinger = singerList.get(position);
        showGuide(view);
    }

    @Override
    public void onShareClick(int position) {
        // The host activity must be a SingerListActivity, because of the cast below; the first
        // avatar comes from main and the second from follow.
        selectedSinger = singerList.get(position);
        ShareSongItem shareSongItem = new ShareSongItem();
        shareSongItem.setNick(selectedSinger.getMain().getNick());
        shareSongItem.setSongName(selectedSinger.getName());
        shareSongItem.setArtist(selectedSinger.getArtist());
        shareSongItem.setAvatarMe(selectedSinger.getMain().getAvatar());
        shareSongItem.setAvatarTa(selectedSinger.getFollow().getAvatar());
        shareSongItem.setUs_path(selectedSinger.getMain().getUs_path());
        shareSongItem.setUsid(selectedSinger.getMain().getUsid());
        shareSongItem.setUid(selectedSinger.getMain().getUid());
        ((SingerListActivity) getActivity()).showShareDialog(shareSongItem);
    }

    @Override
    public void stopPlayer() {
        // Calls the base stop first, then clears the selected row's flag and redraws the list.
        super.stopPlayer();
        if (selectedSinger != null) {
            selectedSinger.isPlaying = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onComplete() {
        // Both the row and the adapter are checked for null before use.
        if (selectedSinger != null) {
            selectedSinger.isPlaying = false;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String path, int usid, String songName) {
        super.onError(path, usid, songName);
        if (selectedSinger != null) {
            // Both usids are compared as strings; the flag is cleared only when the failed song is
            // the selected row.
            if (String.valueOf(selectedSinger.getMain().getUsid()).equals(String.valueOf(usid))) {
                selectedSinger.isPlaying = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭对话框
     */
    public void isParentVisible() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the last popup so the report click can dismiss it.
     */
    Guide guide;
    /**
     * Forwards the keyword to the adapter; calls made before the adapter exists are ignored.
     */
    public void setFilterText(String filterStr) {
        if (adapter != null) {
            adapter.onKeywordChanged(filterStr);
        }
    }

    /**
     * Same as setFilterText, but forwards a submitted keyword.
     */
    public void setSearchText(String filterStr) {
        if (adapter != null) {
            adapter.onKeywordSubmitted(filterStr);
        }
    }

    /**
     * Builds a popup over view v with a fully transparent mask (alpha 0) that closes on outside
     * touch; its single item dismisses the popup and then opens the report page.
     */
    public void showGuide(View v) {
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true).setAlpha(0).setTargetView(v);
        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.song_layout_more, null);
                TextView tvDelete = (TextView) view.findViewById(R.id.tvReport);
                tvDelete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_white_19,0,0,0);
                tvDelete.setText(HSingApplication.getResString(R.string.report));
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guide != null) {
                            guide.dismiss();
                        }
                        openReportPage();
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
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Needs selectedSinger to be set, as onMoreClick does; the URL appends the row's uid, source=1
     * and its usid to Constants.reportUrl.
     */
    final void openReportPage() {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", R.string.report_complain);
        intent.putExtra("base_webview_url", Constants.reportUrl + selectedSinger.getMain().getUid() + "&source=1&usid="+selectedSinger.getMain().getUsid());
        startActivity(intent);
    }

    @Override
    public void onBottleList(boolean success, int type, List<SoundBottleItem> bottles) {

    }

    /**
     * Closes the dialog on any item and opens the report page only for position 0; the fragment
     * field must be set before the first click.
     */
    static class ReportItemClickListener implements AdapterView.OnItemClickListener {

        SingerListHotFragment fragment;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.isParentVisible();
            if (position == 0) {
                fragment.openReportPage();
            }
        }
    }
}
