/*
 * Lists one user's song timeline, chosen by the uid in the fragment arguments, with
 * pull-to-refresh, paged loading, playback, sharing and a per-item menu for delete or report.
 * SoundBottleUtil delivers data through callbacks. loadSoundBottles, onRefresh and onLoadMore
 * request from offset, and onUserTimeline appends the results and sets offset to the list size, so
 * the next request continues where the list ends. selectedItem is the item most recently tapped
 * and is shared by the play, share, delete and report actions. Its isPlaying flag drives the row's
 * play state. Deletion takes one of two paths by item type: SoundBottleUtil.deleteSong answered in
 * onDeleteSong, or an HTTPS request handled inline. Both remove the item by id and show the empty
 * view once the list is empty.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.km.leadsinger.LeadSingerTask;
import com.sq.song.entity.SongInfo;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.SoundListAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MySoundFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener, SoundListAdapter.OnItemClickListent, SoundBottleUtil.OnSoundBottleCallback {
    private ArrayList<UserTimelineItem> items;
    private SoundListAdapter adapter;
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private HSingSwipeRefreshLayout refreshLayout;
    /**
     * Item the user last acted on. onShareClick, onPauseClick, onMoreClick and onPlayClick set it;
     * delete, report, play-state updates and onItemClick read it.
     */
    private UserTimelineItem selectedItem;
    private BaseDialog dialog;
    private ShareSongPopupWindow sharePopup;
    private SongShareHandler shareHandler;
    // more dialog
    Guide guide;

    /**
     * Owner of the listed timeline, read from arguments in loadSoundBottles. It is compared with
     * the signed-in uid to choose delete or report and the empty-state variant. It is
     * package-private, so MySoundItemClickListener can read it.
     */
    int uid;
    /**
     * Count of items already loaded, sent as the paging offset. onRefresh resets it to 0 and each
     * successful result sets it to items.size(). For example, after two pages of 20 the next
     * request uses 40.
     */
    private int offset = 0;

    /**
     * Deletes the selected song.
     */
    final void deleteSelectedSong() {
        // The progress dialog stays up until onDeleteSong dismisses it. That method matches the
        // requestKey it receives against item ids.
        RcProgressDialog.show(getActivity());
        SoundBottleUtil.getInstance().deleteSong(selectedItem.getId());
    }

    private void loadSoundBottles() {
        // Called from onCreateView, so the arguments must already hold "uid" as newInstance stores
        // it.
        uid = getArguments().getInt("uid");
        loadingView.hide();
        loadingView.show();
        SoundBottleUtil.getInstance().getUserTimeline(uid, offset);
    }

    /**
     * Opens the report page for the selected song.
     */
    final void openReportPage() {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", R.string.report_complain);
        // The URL is Constants.reportUrl followed by the song owner's uid, a source value of 1 and
        // the song id as usid.
        intent.putExtra("base_webview_url", Constants.reportUrl + selectedItem.getUid() + "&source=1&usid=" + selectedItem.getId());
        startActivity(intent);
    }

    /**
     * Stores uid in the arguments, where loadSoundBottles reads it when the view is created.
     */
    public static MySoundFragment newInstance(int uid) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        MySoundFragment fragment = new MySoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: loading starts in onCreateView rather than on visibility.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onLoadMore() {
        // Uses the offset left by the last successful onUserTimeline, so it requests the page
        // after the items already shown.
        SoundBottleUtil.getInstance().getUserTimeline(uid, offset);
    }

    @Override
    public void onBottleList(boolean success, int userId, List<SoundBottleItem> messages) {

    }

    @Override
    public void stopPlayer() {
        super.stopPlayer();
        // After the inherited stop, clears the selected item's playing flag so its row no longer
        // shows play state.
        if (null != selectedItem) {
            selectedItem.isPlaying = false;
            adapter.notifyDataSetChanged();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onShareClick(int position) {
        ReportUtil.reportClick(434);

        // Copies the tapped item's fields into a ShareSongItem for the share handler, then shows
        // the popup at the bottom of the window.
        selectedItem = items.get(position);
        ShareSongItem songItem = new ShareSongItem();
        songItem.setNick(selectedItem.getNick());
        songItem.setSongName(selectedItem.getName());
        songItem.setArtist(selectedItem.getArtist());
        songItem.setAvatarMe(selectedItem.getAvatar());
        songItem.setAvatarTa(selectedItem.getFromAvatar());
        songItem.setUs_path(selectedItem.getPath());
        songItem.setUsid(selectedItem.getId());
        songItem.setUid(selectedItem.getUid());
        shareHandler.setSongItem(songItem);
        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onComplete() {
        // Playback finished, so only the selected item, which was the one started, loses its
        // playing flag.
        if (selectedItem != null) {
            selectedItem.isPlaying = false;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPauseClick(final int position) {
        ReportUtil.reportClick(429);
        selectedItem = items.get(position);
        // The same play steps run in two places: directly when handlePlayRequest returns true, or
        // in this listener's onHandled, which handlePlayRequest receives.
        BasicActivity.PlayHandleListener playHandleListener = new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                // Clears every playing flag before setting the selected one, so at most one row in
                // items shows as playing.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isPlaying) {
                        items.get(i).isPlaying = false;
                        adapter.notifyItemChanged(i);
                    }
                }
                selectedItem.isPlaying = true;
                playMedia(selectedItem.getUid(), selectedItem.getId(), selectedItem.getPath(), false);
                adapter.notifyDataSetChanged();

            }
        };
        boolean success = handlePlayRequest(true, playHandleListener);
        if (success) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isPlaying) {
                    items.get(i).isPlaying = false;
                    adapter.notifyItemChanged(i);
                }
            }
            selectedItem.isPlaying = true;
            playMedia(selectedItem.getUid(), selectedItem.getId(), selectedItem.getPath(), false);
            adapter.notifyItemChanged(position);
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sound_list, container, false);
        // initViews must run before loadSoundBottles, because that method uses loadingView.
        initViews(view);
        // request
        loadSoundBottles();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
        // Unregistered together with the view because the callbacks update these views.
        SoundBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onRefresh() {
        loadingView.hide();
        loadingView.show();
        // With offset at 0, onUserTimeline clears the list and stops playback before adding the
        // fresh page.
        offset = 0;
        SoundBottleUtil.getInstance().getUserTimeline(uid, offset);
    }

    private void initViews(View view) {
        // MySoundFragment
        ReportUtil.reportClick(427);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        loadingView = (LoadingDialogView) view.findViewById(R.id.loading_text);

        refreshLayout = (HSingSwipeRefreshLayout) view.findViewById(R.id.sound_refresh);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_sound_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Items and adapter are created once. A recreated view reattaches the existing adapter and
        // data to the new RecyclerView.
        if (adapter == null) {
            items = new ArrayList<>();
            adapter = new SoundListAdapter(getActivity(), items);
            adapter.setOnLoadMoreListener(this);
            adapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        // callback
        SoundBottleUtil.getInstance().addCallback(this);
        sharePopup = new ShareSongPopupWindow(getActivity(), null);
        shareHandler = SongShareHandler.create(getActivity(), sharePopup);
    }

    @Override
    public void onCheckResult(boolean limitUid) {

    }

    @Override
    public void onDeleteSong(boolean success, int requestType, Object requestKey) {
        // The dialog is dismissed whether or not the delete succeeded. requestKey is cast to int
        // and compared with item ids. The loop keeps the last match, and playback stops if that
        // item was the selected one.
        RcProgressDialog.dismissProgress();
        if (success) {
            UserTimelineItem deleteItem = null;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == (int) requestKey) {
                    deleteItem = items.get(i);
                }
            }
            if (deleteItem != null) {
                items.remove(deleteItem);
                adapter.notifyDataSetChanged();
                if (selectedItem != null) {
                    if (deleteItem == selectedItem) {
                        stopPlayer();
                    }
                }
            }
        }
        // The empty check also runs after a failed delete. The own-profile variant is chosen when
        // uid equals the signed-in user; otherwise the other-user variant is shown.
        if (items.size() == 0) {
            noDataView.showIconAndText(uid == HSingApplication.getInstance().getUid() ? R.drawable.no_sound_bottle : R.drawable.no_sound_bottle_for_he, uid == HSingApplication.getInstance().getUid() ? R.string.no_sound_bottle_and_lead_sing : R.string.no_sound_bottle_for_he);
        } else {
            noDataView.hide();
        }
    }

    @Override
    public void onMoreClick(int position, View view) {
        // selectedItem is set before the menu opens, because openReportPage and deleteSelectedSong
        // act on it.
        selectedItem = items.get(position);
        showGuide(view, uid, selectedItem);
    }

    /*
     * more dialog
     */
    public void showGuide(View view, final int uid, final UserTimelineItem item) {
        // A single text view acts as Delete when the timeline is the signed-in user's and as
        // Report otherwise. Type 1 items go through deleteSelectedSong or openReportPage, which
        // use selectedItem. Other types go through deleteTimelineItem or reportSong with the item
        // passed in.
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true).setAlpha(0).setTargetView(view);
        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.song_layout_more, null);
                if (HSingApplication.getInstance().getUid() != uid) {
                    TextView report = (TextView) view.findViewById(R.id.tvReport);
                    report.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_white_19, 0, 0, 0);
                    report.setText(HSingApplication.getResString(R.string.report));
                    report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (guide != null) {
                                guide.dismiss();
                            }
                            if (item.getType() == 1) {
                                // open web report
                                openReportPage();
                            } else {
                                // post report
                                reportSong(item.getId() + "");
                            }
                        }
                    });
                } else {
                    // delete song
                    TextView delete = (TextView) view.findViewById(R.id.tvReport);
                    delete.setText(HSingApplication.getResString(R.string.delete));
                    delete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.delete_more, 0, 0, 0);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (guide != null) {
                                guide.dismiss();
                            }
                            if (item.getType() == 1) {
                                deleteSelectedSong();
                            } else {
                                deleteTimelineItem(item);
                            }
                        }
                    });
                }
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

        // Kept in the field so the click handlers can dismiss the menu before acting.
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Reports the song with the given id.
     */
    public void reportSong(final String sid) {
        // The dialog closes on both outcomes. An error toast appears only when the message is
        // non-empty.
        RcProgressDialog.show(getActivity());
        LeadSingerTask.report(sid, new LeadSingerTask.TaskListener() {
            @Override
            public void onSuccess() {
                RcProgressDialog.dismissProgress();
                RCToast.show(getActivity(), R.string.report_success);
            }

            @Override
            public void onError(String message) {
                RcProgressDialog.dismissProgress();
                if (!TextUtils.isEmpty(message)) {
                    RCToast.show(getActivity(), message);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Passes uid, song id and path to the detail screen. Only when this item is selectedItem
        // and playback is active does it also mark the song as playing and pass getDuration() as
        // playTime.
        UserTimelineItem item = items.get(position);
        SongInfo info = new SongInfo();
        if (item != null) {
            info.main = new SongInfo.UserSongInfo();
            info.main.uid = item.getUid();
            info.main.usid = item.getId();
            info.main.us_path = item.getPath();
            if (selectedItem != null && selectedItem == item && isPlaying()) {
                info.isPlayIng = true;
                info.playTime = getDuration();
            }

        }
        SongDetialsActivity.startWithInfo(getContext(), info);
    }

    @Override
    public void onPlayClick(int position) {
        ReportUtil.reportClick(430);

        // stopPlayer then clears this item's playing flag through the override above.
        selectedItem = items.get(position);
        stopPlayer();
    }

    /**
     * Deletes the item on the server and removes it from the list.
     */
    public void deleteTimelineItem(final UserTimelineItem timelineItem) {
        // Sends the item id and torrent id, the latter parsed as a long. On HTTP 200 with a
        // successful BaseRes, the item is removed by id and playback stops if it was selected. The
        // empty-view check runs for any 200 response; other status codes only close the dialog.
        RcProgressDialog.show(getActivity());
        // delete song
        HttpsUtils.postDefault(ApiUtils.Room.delMySingLead(timelineItem.getId(), Long.parseLong(timelineItem.getTorrent_id())), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String content, int resultType, Object requestKey) {
                // local data delete
                RcProgressDialog.dismissProgress();
                if (200 == statusCode) {
                    Type type = new TypeToken<BaseRes<Object>>() {
                    }.getType();
                    BaseRes<Object> res = JsonParser.fromJson(content, type);
                    if (res.isSuccess()) {
                        UserTimelineItem deleteItem = null;
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getId() == timelineItem.getId()) {
                                deleteItem = items.get(i);
                            }
                        }
                        if (deleteItem != null) {
                            items.remove(deleteItem);
                            adapter.notifyDataSetChanged();
                            if (selectedItem != null) {
                                if (deleteItem == selectedItem) {
                                    stopPlayer();
                                }
                            }
                        }
                    }
                    if (items.size() == 0) {
                        noDataView.showIconAndText(uid == HSingApplication.getInstance().getUid() ? R.drawable.no_sound_bottle : R.drawable.no_sound_bottle_for_he, uid == HSingApplication.getInstance().getUid() ? R.string.no_sound_bottle_and_lead_sing : R.string.no_sound_bottle_for_he);
                    } else {
                        noDataView.hide();
                    }
                }
            }
        });
    }

    @Override
    public void onError(String source, int sid, String nick) {
        super.onError(source, sid, nick);
        if (selectedItem != null) {
            // Ids are compared as strings. Only a failure for the selected song clears its flag,
            // but the adapter is refreshed in every case.
            if (String.valueOf(selectedItem.getId()).equals(String.valueOf(sid))) {
                selectedItem.isPlaying = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserTimeline(boolean success, int uid, List<UserTimelineItem> timelineItems) {
        // mysoundfragment loaddata
        if (this.uid == uid) {
            loadingView.hide();
            refreshLayout.setRefreshing(false);
            if (success) {
                if (timelineItems.size() > 0) {
                    adapter.setLoadingMore(true);
                } else {
                    adapter.setLoadingMore(false);
                }
                if (offset == 0) {
                    items.clear();
                    stopPlayer();
                }
                items.addAll(timelineItems);
                adapter.notifyDataSetChanged();
                if (items.size() == 0) {
                    noDataView.showIconAndText(this.uid == HSingApplication.getInstance().getUid() ? R.drawable.no_sound_bottle : R.drawable.no_sound_bottle_for_he, this.uid == HSingApplication.getInstance().getUid() ? R.string.no_sound_bottle_and_lead_sing : R.string.no_sound_bottle_for_he);
                } else {
                    noDataView.hide();
                }
                offset = items.size();
            } else {
                // On failure only a toast appears; the list and offset stay as they were.
                RCToast.show(getActivity(), HSingApplication.getResString(R.string.no_net));

            }
        }
    }

    @Override
    public void onUploadSong(boolean success, int retCode, String msg, int resultType, Object requestKey) {

    }

    @Override
    public void onSingTopRank(boolean success, List<SingerInfo> tops, int topType) {

    }

    @Override
    public void onSongOperated(boolean success, int opId, Object requestKey) {

    }

}
