/*
 * Lists a ranking of sung entries for one source id in a refreshable RecyclerView, with paging,
 * playback, sharing and a report menu. onCreateView reads the arguments, builds the adapter over
 * singerList and asks the SoundBottleUtil singleton for the first page. Results come back through
 * onSingTopRank, which replaces the list for offset 0 and appends otherwise. Adapter callbacks
 * store the tapped entry in selectedSinger, which playback, error handling, sharing and the report
 * page all read. The fragment registers as a SoundBottleUtil callback in initViews and unregisters
 * in onDestroyView.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.quavovo.hsing.adapter.LastWeekAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class LastWeekFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener, LastWeekAdapter.OnItemClickListent, SoundBottleUtil.OnSoundBottleCallback {

    private HSingSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LastWeekAdapter adapter;
    private List<SingerInfo> singerList;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private int sourceId;
    private SongShareHandler shareHandler;
    private ShareSongPopupWindow sharePopup;
    private SingerInfo selectedSinger;
    private String lyricFirst;
    private String lyricSecond;
    private BaseDialog loadingDialog14;
    /**
     * Start offset of the next page request; set to the list size after each successful result and
     * reset to 0 by onRefresh.
     */
    private int pageOffset = 0;
    /**
     * Sent as the last argument of every rank request and compared with the type in onSingTopRank,
     * so only results tagged 1 are taken.
     */
    private int pageNum = 1;


    /**
     * Puts the source id and both lyric strings into the arguments, which initViews and
     * requestRank read with getArguments(); an instance built without this method has no arguments
     * to read.
     */
    public static LastWeekFragment newInstance(int sourceId, String lyricFirst, String lyricSecond) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", sourceId);
        arguments.putString("lyric_first", lyricFirst);
        arguments.putString("lyric_second", lyricSecond);
        LastWeekFragment lastWeekFragment = new LastWeekFragment();

        lastWeekFragment.setArguments(arguments);
        return lastWeekFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sound_list, container, false);

        initViews(inflate);

        // Runs on every view creation while pageOffset keeps its value, so a recreated view asks
        // for the page after the entries it already holds.
        requestRank();

        return inflate;
    }

    private void initViews(View inflate) {

        noDataView = (NoDataView2) inflate.findViewById(R.id.noDataView);
        //显示为加载中
        loadingView = (LoadingDialogView) inflate.findViewById(R.id.loading_text);
        refreshLayout = (HSingSwipeRefreshLayout) inflate.findViewById(R.id.sound_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_sound_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter and list outlive the view, so only the first creation reads the lyric
        // arguments and wires the listeners; later creations just reattach the adapter.
        if (adapter == null) {
            lyricFirst = getArguments().getString("lyric_first");
            lyricSecond = getArguments().getString("lyric_second");
            singerList = new ArrayList<>();
            adapter = new LastWeekAdapter(getContext(), singerList);
            adapter.onSearchTextChanged(lyricFirst);
            adapter.onSearchTextSubmitted(lyricSecond);
            adapter.setOnLoadMoreListener(this);
            adapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);

        // Registered on each view creation and removed in onDestroyView, which keeps one
        // registration per live view.
        SoundBottleUtil.getInstance().addCallback(this);

        // Recreated on every view creation, unlike the adapter; the handler is built around this
        // popup, which onShareClick later shows.
        sharePopup = new ShareSongPopupWindow(getActivity(), null);
        shareHandler = SongShareHandler.create(getActivity(), sharePopup);
    }

    /**
     * Closes loadingDialog14 if it is showing; called from onDestroyView and before the report
     * action.
     */
    public void isParentVisible() {
        if (loadingDialog14 != null && loadingDialog14.isShowing()) {
            loadingDialog14.dismiss();
        }
    }

    /**
     * Handles the adapter's play request for an entry. Both the listener passed to
     * handlePlayRequest and the true branch clear the playing flag on every entry, mark the chosen
     * entry, and start playMedia with its main uid, usid and path. The listener version redraws
     * the whole list, while the direct version redraws only the changed rows.
     */
    @Override
    public void onPause(int position) {
            selectedSinger = singerList.get(position);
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
                    playMedia(selectedSinger.getMain().getUid(), selectedSinger.getMain().getUsid(), selectedSinger.getMain().getUs_path(), false);
                    adapter.notifyDataSetChanged();
                }
            })) {
                for (int i = 0; i < singerList.size(); i++) {
                    if (singerList.get(i).isPlaying) {
                        singerList.get(i).isPlaying = false;
                        adapter.notifyItemChanged(i);
                    }

                }
                selectedSinger.isPlaying = true;
                playMedia(selectedSinger.getMain().getUid(), selectedSinger.getMain().getUsid(), selectedSinger.getMain().getUs_path(), false);
                adapter.notifyItemChanged(position);
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isParentVisible();
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onPlay(int position) {
        // Selects the tapped entry first so that stopPlayer clears its playing flag.
        selectedSinger = singerList.get(position);
        stopPlayer();
    }

    @Override
    public void stopPlayer() {
        // After the base class stops playback, clears only the selected entry's flag and redraws
        // the list; with nothing selected the rows are left unchanged.
        super.stopPlayer();
        if (selectedSinger != null) {
            selectedSinger.isPlaying = false;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onComplete() {
        // Clears the selected entry's flag, but the list is redrawn whenever the adapter exists,
        // even with nothing selected.
        if (selectedSinger != null) {
            selectedSinger.isPlaying = false;

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String action, int type, String errString) {
        super.onError(action, type, errString);
        // The error's type is compared as text with the selected entry's main usid, so only an
        // error for that song clears its flag; for example, usid 57 matches type 57.
        if (selectedSinger != null && String.valueOf(selectedSinger.getMain().getUsid()).equals(String.valueOf(type))) {
            selectedSinger.isPlaying = false;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Remembers the entry so the report action shown in the guide targets it.
        selectedSinger = singerList.get(position);
        showGuide(view);
    }


    @Override
    public void onRefresh() {
        loadingView.hide();
        loadingView.show();
        // Resetting to 0 makes onSingTopRank clear the list and stop playback before adding the
        // new first page.
        pageOffset = 0;
        SoundBottleUtil.getInstance().getSingTopRank(sourceId, pageOffset, pageNum);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page starting at pageOffset, which equals the number of entries already
        // loaded.
        SoundBottleUtil.getInstance().getSingTopRank(sourceId, pageOffset, pageNum);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
    }

    final void openReport() {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", R.string.report_complain);
        // Builds the report URL from Constants.reportUrl plus the main uid, a fixed source of 1
        // and the main usid; selectedSinger must have been set by onItemClick.
        intent.putExtra("base_webview_url", Constants.reportUrl + selectedSinger.getMain().getUid() + "&source=1&usid=" + selectedSinger.getMain().getUsid());
        startActivity(intent);
    }

    private void requestRank() {
        // Stored here so that later refresh and load-more requests reuse the same id.
        sourceId = getArguments().getInt("id");
        loadingView.hide();
        loadingView.show();
        SoundBottleUtil.getInstance().getSingTopRank(sourceId, pageOffset, pageNum);
    }

    @Override
    public void onSingTopRank(boolean isSuccess, List<SingerInfo> list, int type) {
        // only handle results of the request made by this fragment
        if (type == pageNum) {
            loadingView.hide();
            refreshLayout.setRefreshing(false);
            // On failure only the loading indicators stop; the list and pageOffset stay unchanged,
            // so the next load-more retries the same offset.
            if (isSuccess) {
                // A non-empty page keeps loading-more enabled, while an empty one turns it off, so
                // paging ends at the first empty result.
                if (list.size() > 0) {
                    adapter.setLoadingMore(true);
                } else {
                    adapter.setLoadingMore(false);
                }
                // The first page replaces the list and stops playback, which clears the old
                // selected entry's flag.
                if (pageOffset == 0) {
                    singerList.clear();
                    stopPlayer();
                }
                singerList.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty state depends on the whole list, not the page, so an empty later page
                // keeps the existing rows visible.
                if (singerList.size() == 0) {
                    noDataView.showIconAndText(0, R.string.popularity_no_data);
                } else {
                    noDataView.hide();
                }
                // For example, after pages of 20 and 15 entries the next request starts at offset
                // 35.
                pageOffset = singerList.size();
            }
        }
    }

    @Override
    public void onUserTimeline(boolean isSuccess, int errno, List<UserTimelineItem> userTimelineItemList) {

    }

    @Override
    public void onBottleList(boolean isSuccess, int errno, List<SoundBottleItem> soundBottleItemList) {

    }

    @Override
    public void onCheckResult(boolean isSuccess) {

    }

    @Override
    public void onUploadSong(boolean isSuccess, int errno, String errstr, int maxcmt_cursor, Object object) {

    }

    @Override
    public void onSongOperated(boolean isSuccess, int type, Object object) {

    }

    @Override
    public void onDeleteSong(boolean isSuccess, int type, Object object) {

    }

    @Override
    public void onSoundClick(int position) {
        SingerInfo data = singerList.get(position);
        SongInfo songInfo = new SongInfo();
        // A null entry still opens the detail screen, with an empty SongInfo.
        if (data != null) {
            songInfo.main = new SongInfo.UserSongInfo();
            songInfo.main.uid = data.getMain().getUid();
            songInfo.main.usid = data.getMain().getUsid();
            songInfo.main.us_path = data.getMain().getUs_path();

            // Playing state and the current getDuration value are passed only when this entry is
            // the selected one and the player is playing.
            if (selectedSinger != null && selectedSinger == data && isPlaying()) {
                songInfo.isPlayIng = true;
                songInfo.playTime = getDuration();
            }
        }
        SongDetialsActivity.startWithInfo(getContext(), songInfo);
    }

    @Override
    public void onShareClick(int position) {
        // The share item mixes both parts of the entry: main supplies the nick, uid and "me" avatar,
        // follow supplies the "ta" avatar, path and usid.
        selectedSinger = singerList.get(position);
        ShareSongItem item = new ShareSongItem();
        item.setNick(selectedSinger.getMain().getNick());
        item.setSongName(selectedSinger.getName());
        item.setArtist(selectedSinger.getArtist());
        item.setAvatarMe(selectedSinger.getMain().getAvatar());
        item.setAvatarTa(selectedSinger.getFollow().getAvatar());
        item.setUs_path(selectedSinger.getFollow().getUs_path());
        item.setUsid(selectedSinger.getFollow().getUsid());
        item.setUid(selectedSinger.getMain().getUid());

        // The handler gets the item before the popup appears at the bottom of the window.
        shareHandler.setSongItem(item);
        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    Guide guide;

    public void showGuide(View view) {
        final GuideBuilder builder = new GuideBuilder();

        builder.setOutsideTouchable(true)
                .setAlpha(0).setTargetView(view);
        // The guide's single component is a report entry; tapping it closes the guide first, then
        // opens the report page for selectedSinger.
        builder.addComponent(new Component() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        View v = inflater.inflate(R.layout.song_layout_more, null);
                        TextView mTextView = (TextView) v.findViewById(R.id.tvReport);
                        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_white_19, 0, 0, 0);
                        mTextView.setText(HSingApplication.getResString(R.string.report));
                        mTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (guide != null) {
                                    guide.dismiss();
                                }
                                openReport();
                            }
                        });
                        return v;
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
        // Stored in the field so the component's click listener can dismiss this guide.
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Position 0 opens the report page after loadingDialog14 is closed; any other position only
     * closes it. The fragment field must be set before a click arrives.
     */
    static class ReportItemClickListener implements AdapterView.OnItemClickListener {
        LastWeekFragment fragment;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.isParentVisible();
            switch (position) {
                case 0:
                    fragment.openReport();
                    break;
            }
        }
    }
}
