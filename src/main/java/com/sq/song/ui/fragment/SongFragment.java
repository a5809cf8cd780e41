/*
 * Shows the paged list of SongJoinInfo entries for one song, with a SongPresenter built from the
 * SongInfo in the arguments. Row callbacks from SongAdapter send likes, follows and deletes to the
 * presenter. Sharing goes to a popup, reporting to a web page and playback to the host
 * BasicActivity. The player callbacks onStart, onComplete and stopPlayer keep each row's isPlayIng
 * flag in step, each touching the first matching row only. The presenter's joinUpdates LiveData
 * refreshes single rows and plays a like animation.
 */
package com.sq.song.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.song.contract.SongPresenter;
import com.sq.song.entity.SongInfo;
import com.sq.song.entity.SongJoinInfo;
import com.sq.song.ui.LikeComponent;
import com.sq.song.ui.adapter.SongAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选乐评页
 */
public class SongFragment extends BaseLoadMoreFragment<SongJoinInfo, SongPresenter> implements SongAdapter.ClickListener {
    /**
     * Holds the latest more-actions dialog, so that it can be closed when an item is picked and
     * when the view is destroyed.
     */
    public BaseDialog actionDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        getPresenter().joinUpdates.observe(getViewLifecycleOwner(), new Observer<SongJoinInfo>() {
            @Override
            public void onChanged(SongJoinInfo joinInfo) {
                int index = adapter.getData().indexOf(joinInfo);
                if (index >= 0) {
                    BaseViewHolder holder = (BaseViewHolder)recyclerview.findViewHolderForAdapterPosition(index);
                    // The animation plays only for a row that is laid out and now liked (is_like
                    // 1). The row is redrawn afterwards either way.
                    if (holder != null && holder.getLayoutPosition() >= 0 && joinInfo.is_like == 1) {
                        LikeComponent.show(getActivity(), holder.getView(R.id.ivSoundLike), "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
                    }
                }
                adapter.notifyItemChanged(index);
            }
        });
        // Same no-data placement as the comment list: centred horizontally, 180dp from the top,
        // with a FrameLayout parent required.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ViewUtil.dpToPxApp(180.0F);
        noDataView.setLayoutParams(layoutParams);
    }

    @Override
    protected BaseRecyAdapter<SongJoinInfo, BaseViewHolder> createAdapter() {
        SongAdapter adapter = new SongAdapter();
        adapter.setClickListener(this);
        // Reads the presenter's song, so the presenter must exist before the adapter is created.
        adapter.setUserSongInfo(getPresenter().song.main);
        return adapter;
    }

    /**
     * 创建一个新的实例
     */
    public static SongFragment newInstance(SongInfo mSongInfo) {
        Bundle args = new Bundle();
        args.putParcelable("param_info", mSongInfo);
        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SongPresenter createPresenter() {
        // getArguments() returns null unless the fragment came from newInstance.
        return new SongPresenter((SongInfo) getArguments().getParcelable("param_info"));
    }

    @Override
    public void onLikeClick(SongJoinInfo item) {
        presenter.toggleLike(item);
    }

    @Override
    public void onFollowClick(SongJoinInfo item) {
        presenter.followUser(item);
    }

    @Override
    public void onShareClick(SongJoinInfo item) {
        ShareSongItem mShareSongItem = new ShareSongItem();
        mShareSongItem.setNick(item.nick);
        // The long ids are narrowed to int by cast, so values beyond int range wrap.
        mShareSongItem.setUsid((int) item.usid);
        mShareSongItem.setNick(item.nick);
        mShareSongItem.setUs_path(item.us_path);
        mShareSongItem.setAvatarMe(item.avatar);
        mShareSongItem.setSongName(item.name);
        mShareSongItem.setArtist(item.artist);
        // The other avatar and uid come from the song's main uploader, not from this entry.
        mShareSongItem.setAvatarTa(presenter.song.main.avatar);
        mShareSongItem.setUid((int) presenter.song.main.uid);

        ShareSongPopupWindow szPopupWindow = new ShareSongPopupWindow(getActivity(), null);
        // The handler is tied to the popup before the song item is set and the popup is shown at
        // the bottom of this fragment's root view.
        SongShareHandler songShare = SongShareHandler.create(getActivity(), szPopupWindow);
        songShare.setSongItem(mShareSongItem);
        szPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onPlayClick(SongJoinInfo item) {
        BasicActivity basicActivity = (BasicActivity) getActivity();
        if (basicActivity != null) {
            // Works as a toggle. If the player is busy on this entry's usid it stops. Otherwise
            // any current playback stops and this entry starts: playing 5 and tapping 5 stops,
            // tapping 7 switches to 7.
            if (basicActivity.isPlayerBusy() && basicActivity.getPlayerPosition() == item.usid) {
                basicActivity.stopPlayer();
            } else {
                if (basicActivity.isPlayerBusy()) {
                    basicActivity.stopPlayer();
                }
                basicActivity.playSong((int) item.us_uid, (int) item.usid, item.us_path, false);
            }
        }
    }

    public void dismissActionDialog() {
        // Safe to call with no dialog or with one already closed.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }

    @Override
    public void onMoreClick(final SongJoinInfo info) {
        List<DialogFactory.ListItem> actionItems = new ArrayList<>();
        // Index 0 is Delete for the user's own entry and Report for anyone else's. Index 1 is
        // Cancel.
        if (info.us_uid == HSingApplication.getInstance().getUid()) {
            actionItems.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.delete), false, 0));
        } else {
            actionItems.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.report), false, 0));
        }
        actionItems.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.cancel), false, -1));
        actionDialog = DialogFactory.createListDialog(getActivity(), actionItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each pick closes the dialog first, so Cancel needs no case of its own.
                dismissActionDialog();
                switch (position) {
                    case 0:
                        // Repeats the ownership test so the action matches the label shown at
                        // index 0.
                        if (info.us_uid == HSingApplication.getInstance().getUid()) {
                            presenter.deleteSong(info);
                        } else {
                            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                            // Passes the string resource id as an int extra, not the text.
                            intent.putExtra("actionbar_title", R.string.report_complain);
                            // The uploader uid is appended directly to Constants.reportUrl,
                            // followed by source=1 and the entry's usid.
                            intent.putExtra("base_webview_url", Constants.reportUrl + info.us_uid +
                                    "&source=1&usid=" + info.usid);
                            ActivityUtil.startIntent(getActivity(), intent);
                        }
                        break;
                }
            }
        });
        actionDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Closes the action dialog so it does not stay open after the view is gone.
        dismissActionDialog();
        super.onDestroyView();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // When playback finishes, the first row marked playing is cleared and redrawn.
        if (adapter != null) {
            List<SongJoinInfo> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                SongJoinInfo joinInfo = list.get(i);
                if (joinInfo.isPlayIng) {
                    joinInfo.isPlayIng = false;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void stopPlayer() {
        super.stopPlayer();
        if (adapter != null) {
            List<SongJoinInfo> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                SongJoinInfo joinInfo = list.get(i);
                if (joinInfo.isPlayIng) {
                    joinInfo.isPlayIng = false;
                    // Also stops the activity's player if it is still busy on that same entry.
                    BasicActivity basicActivity = (BasicActivity) getActivity();
                    if (basicActivity != null && basicActivity.isPlayerBusy() && basicActivity.getPlayerPosition() == joinInfo.usid) {
                        basicActivity.stopPlayer();
                    }
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart(int usid, String usPath) {
        // Marks the row whose usid matches the started track. Flags on other rows are cleared only
        // by onComplete or stopPlayer.
        super.onStart(usid, usPath);
        if (adapter != null) {
            List<SongJoinInfo> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                SongJoinInfo joinInfo = list.get(i);
                if (usid == joinInfo.usid) {
                    joinInfo.isPlayIng = true;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
