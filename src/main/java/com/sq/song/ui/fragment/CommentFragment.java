/*
 * Shows the paged comment list for one song and lets the user add, reply to, like and delete
 * comments. The SongInfo passed through newInstance feeds a CommentPresenter, which does every
 * write. The presenter's commentUpdates LiveData then refreshes single rows. A tap on a row opens
 * a delete confirmation for the user's own comment and a reply popup for anyone else's. A bottom
 * entry bar opens a top-level comment popup and moves with the host activity's AppBarLayout. A
 * mode button builds a RecordMusicInfo and starts either a chorus or a join recording screen. Only
 * one CommentInputPopup is held at a time.
 */
package com.sq.song.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.base.ui.fragment.BaseLoadMoreFragment;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.song.contract.CommentPresenter;
import com.sq.song.entity.CommentInfo;
import com.sq.song.entity.SongInfo;
import com.sq.song.ui.CommentInputPopup;
import com.sq.song.ui.LikeComponent;
import com.sq.song.ui.activity.CommentDetialsActivity;
import com.sq.song.ui.adapter.CommentAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

/**
 * 精彩评论列表
 */
public class CommentFragment extends BaseLoadMoreFragment<CommentInfo, CommentPresenter> implements View.OnClickListener {

    /**
     * These three views are set by CommentFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and they are nulled again on unbind.
     */
    DrawableCenterTextView tvModel;
    LinearLayout llComment;
    TextView tvComment;
    /**
     * Holds the latest reply or comment popup. showCommentInput replaces it, and onStop dismisses
     * it.
     */
    CommentInputPopup commentPopup;
    /**
     * Kept so that onDestroyView can detach offsetChangedListener from the activity's
     * AppBarLayout.
     */
    private AppBarLayout hostAppBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * 创建一个新的实例
     */
    public static CommentFragment newInstance(SongInfo mSongInfo) {
        Bundle args = new Bundle();
        // The key must match the one read in createPresenter.
        args.putParcelable("param_info", mSongInfo);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CommentPresenter createPresenter() {
        // getArguments() returns null unless the fragment was built through newInstance, so any
        // other construction path fails here.
        return new CommentPresenter((SongInfo) getArguments().getParcelable("param_info"));
    }

    @Override
    protected BaseRecyAdapter<CommentInfo, BaseViewHolder> createAdapter() {
        CommentAdapter adapter = new CommentAdapter();
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                // Reads the row from the fragment's own adapter field, not from the callback
                // parameter.
                CommentInfo item = CommentFragment.this.adapter.getItem(position);
                if (item.from_info != null) {
                    // A comment written by the current user offers deletion. Anyone else's comment
                    // opens a reply aimed at the author's uid, comment id and nick.
                    if (item.from_info.uid == HSingApplication.getInstance().getUid()) {
                        confirmDeleteComment(item);
                        ReportUtil.reportClick(369);
                    } else {
                        // Report id 368 is sent only if the reply is actually sent, while 367
                        // records the tap itself.
                        showCommentInput(
                                new CommentInputPopup.CommentAction(item.from_info.uid, item.id, item.from_info.nick),
                                368);
                        ReportUtil.reportClick(367);
                    }
                }
            }
        });
        adapter.setClickListener(new CommentAdapter.ClickListener() {
            @Override
            public void onCommentClick(String commentId, String uid, String nick) {
                // The ids arrive as strings and are parsed with parseLongSafe. Passing report id 0
                // means no send report is made, because showCommentInput only reports ids above
                // zero.
                CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(
                        Utils.parseLongSafe(uid), Utils.parseLongSafe(commentId), nick);
                showCommentInput(action, 0);
            }

            @Override
            public void onLikeClick(CommentInfo info) {
                // is_praise 0 means the comment is not yet liked, so it is praised. Any other
                // value is treated as liked and is unpraised.
                if (info.is_praise == 0) {
                    presenter.praise(info);
                    ReportUtil.reportClick(365);
                } else {
                    presenter.unpraise(info);
                }
            }

            @Override
            public void onItemClick(CommentInfo info) {
                CommentDetialsActivity.start(getActivity(), info, false);
                ReportUtil.reportClick(371);
            }
        });
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                // A top-level comment targets the song's main uploader, with comment id 0 and an
                // empty nick. The reply paths pass a real comment id instead.
                showCommentInput(new CommentInputPopup.CommentAction(presenter.song.main.uid, 0L, ""), 363);
                ReportUtil.reportClick(362);
                break;
            case R.id.tvModel:
                // The click is reported before any null check, so it is recorded even if no screen
                // opens.
                ReportUtil.reportClick(361);
                final RecordMusicInfo info = new RecordMusicInfo();
                info.artist = presenter.song.artist;
                info.name = presenter.song.name;
                info.songId = presenter.song.music_id;

                final Intent intent = new Intent();
                // Models 0 and 2 open RecordJoinActivity with info.model 2. Model 0 uses main and
                // model 2 uses follow. Any other model opens RecorChorusActivity with info.model
                // 3; model 1 uses main and the rest use follow.
                int model = presenter.song.model;
                if (model != 0 && model != 2) {
                    SongInfo.UserSongInfo userSong = model == 1 ?
                            presenter.song.main : presenter.song.follow;
                    // With no matching user song the click ends here and nothing is started.
                    if (userSong == null) return;
                    info.torrentId = userSong.usid;
                    info.uid = userSong.uid;
                    info.userAvatar = userSong.avatar;
                    info.path = userSong.us_path;
                    info.model = 3;
                    intent.setClass(getActivity(), RecorChorusActivity.class);
                } else {
                    SongInfo.UserSongInfo userSong = presenter.song.model == 0 ?
                            presenter.song.main : presenter.song.follow;
                    if (userSong == null) return;
                    info.torrentId = userSong.usid;
                    info.uid = userSong.uid;
                    info.userAvatar = userSong.avatar;
                    info.path = userSong.us_path;
                    info.model = 2;
                    intent.setClass(getActivity(), RecordJoinActivity.class);
                }
                intent.putExtra("music_info", info);
                // When handlePlayRequest returns true the screen is started at once. Otherwise
                // starting it is left to the listener's onHandled callback.
                if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
                    @Override
                    public void onHandled() {
                        ActivityUtil.startIntent(getActivity(), intent);
                    }
                })) {
                    ActivityUtil.startIntent(getActivity(), intent);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.song_fragment_comment, container, false);
        ButterKnife.bind(this, view);
        tvComment.setText(getResString(R.string.song_input_comment_tips));
        tvModel.setOnClickListener(this);
        llComment.setOnClickListener(this);
        // Uses the same model test as onClick, so the button's icon, background and label match
        // the screen it opens. presenter must already exist at this point.
        if (presenter.song.model != 0 && presenter.song.model != 2) {
            tvModel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.song_comment_chorus, 0, 0, 0);
            tvModel.setBackgroundResource(R.drawable.shape_bg_sff6783_eff67a5_r32);
            tvModel.setText(HSingApplication.getResString(R.string.song_model_chorus));
        } else {
            tvModel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.song_comment_join, 0, 0, 0);
            tvModel.setBackgroundResource(R.drawable.shape_bg_s3e86ff_e48baff_r32);
            tvModel.setText(HSingApplication.getResString(R.string.song_model_sing));
        }
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        getPresenter().commentUpdates.observe(getViewLifecycleOwner(), new Observer<CommentInfo>() {
            @Override
            public void onChanged(CommentInfo commentInfo) {
                // Finding the row relies on CommentInfo equality with the list entry.
                int index = adapter.getData().indexOf(commentInfo);
                adapter.notifyItemChanged(index);
                // The like animation plays only for a row that is currently laid out, and only
                // when the update leaves it liked (is_praise 1). An unlike just redraws the row.
                if (index >= 0) {
                    BaseViewHolder holder = (BaseViewHolder)recyclerview.findViewHolderForAdapterPosition(index);
                    if (holder != null && holder.getLayoutPosition() >= 0 && commentInfo.is_praise == 1) {
                        LikeComponent.show(getActivity(), holder.getView(R.id.ivLike), "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
                    }
                }
            }
        });
        // noDataView comes from the base class, and the cast requires its parent to be a
        // FrameLayout. Here it is centred horizontally, 180dp from the top.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ViewUtil.dpToPxApp(180.0F);
        noDataView.setLayoutParams(layoutParams);
        // 滑动隐藏入口
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBarLayout);
        // Both views are looked up in the host activity, so the activity layout must contain
        // appBarLayout and tabLayout.
        final View tabLayout = getActivity().findViewById(R.id.tabLayout);
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and negative as it collapses. With
                // a 600px bar and a 120px tab, offset 0 gives -480. An offset of -480 gives 0, the
                // bar's laid-out position.
                llComment.setTranslationY(tabLayout.getHeight() - verticalOffset - appBarLayout.getHeight());
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        hostAppBarLayout = appBarLayout;
        return view;
    }

    @Override
    public void onDestroyView() {
        if (hostAppBarLayout != null) {
            // The activity's AppBarLayout outlives this view, so the listener, which references
            // llComment, must be detached here.
            hostAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
            hostAppBarLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (commentPopup != null) {
            // The state-loss-tolerant dismiss avoids an exception when this runs after the state
            // has been saved.
            commentPopup.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showLoadMoreEnd() {
        super.showLoadMoreEnd();
        // Reports 372 each time the base class signals the end of paging.
        ReportUtil.reportClick(372);
    }

    public void showCommentInput(CommentInputPopup.CommentAction action, final int reportId) {
        // Closing the previous popup keeps at most one open and keeps commentPopup pointing at the
        // current one.
        if (commentPopup != null) {
            commentPopup.dismissAllowingStateLoss();
        }
        commentPopup = CommentInputPopup.newInstance();
        commentPopup.setOnSendListener(new CommentInputPopup.OnSendListener() {
            @Override
            public void onSend(CommentInputPopup.CommentAction action) {
                // Uses the action returned by the popup, not the outer parameter. reportId is
                // captured when the popup is shown.
                presenter.addComment(action.replyUid, action.content, action.userId);
                if (reportId > 0) {
                    ReportUtil.reportClick(reportId);
                }
            }
        });
        commentPopup.setCommentAction(action);
        // Shown with an empty tag on getFragmentManager().
        commentPopup.show(getFragmentManager(), "");
    }

    public void confirmDeleteComment(final CommentInfo comment) {
        // 提示窗口，确定是否要删除评论
        RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
        dialog.setMessage(HSingApplication.getResString( R.string.delete_comment_tips));
        dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dlg, int which) {
                // Deletion and report 370 happen only on the positive button. The negative
                // listener does nothing.
                presenter.deleteComment(comment);
                ReportUtil.reportClick(370);
            }
        });
        dialog.setNegativeButton(HSingApplication.getResString( R.string.cancel),  new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dlg, int which) {
            }
        });
        dialog.show();
    }
}
