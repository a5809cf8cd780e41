/*
 * Shows the replies to one top-level comment in a load-more list and lets the user like, reply to
 * or delete them. The comment comes in through the fragment arguments and is handed to
 * SubCommentPresenter, which does the network work. The presenter reports back through two
 * LiveData streams: one updates the host activity and one refreshes a single reply row. A reply
 * bar floats over the list, and a listener on the activity's AppBarLayout moves it as the bar
 * collapses. Each reply goes through a single CommentInputPopup that is replaced on every new
 * request and dismissed when the fragment stops.
 */
package com.sq.song.ui.fragment;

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
import com.sq.song.contract.SubCommentPresenter;
import com.sq.song.entity.CommentInfo;
import com.sq.song.entity.SubCommentInfo;
import com.sq.song.ui.CommentInputPopup;
import com.sq.song.ui.LikeComponent;
import com.sq.song.ui.adapter.SubCommentAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

public class SubCommentFragment extends BaseLoadMoreFragment<SubCommentInfo, SubCommentPresenter> implements View.OnClickListener {
    TextView tvComment;
    DrawableCenterTextView tvModel;
    LinearLayout llComment;
    /**
     * The reply popup now on screen, if any, so that a new request or onStop can dismiss it; at
     * most one is kept at a time.
     */
    CommentInputPopup commentInputPopup;
    private AppBarLayout appBarLayout;
    /**
     * Kept so that onDestroyView can remove this same instance from the activity's app bar, which
     * outlives this fragment's view.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * The comment is stored under "param_comment", and createPresenter reads it back from there,
     * so the fragment has to be built through this factory or getArguments() is null.
     */
    public static SubCommentFragment newInstance(CommentInfo comment) {
        Bundle args = new Bundle();
        args.putParcelable("param_comment", comment);
        SubCommentFragment fragment = new SubCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SubCommentPresenter createPresenter() {
        return new SubCommentPresenter((CommentInfo) getArguments().getParcelable("param_comment"));
    }

    @Override
    protected BaseRecyAdapter<SubCommentInfo, BaseViewHolder> createAdapter() {
        SubCommentAdapter adapter = new SubCommentAdapter();
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                SubCommentInfo item = SubCommentFragment.this.adapter.getItem(position);
                // Replies with no author info are ignored, because both branches below need its
                // uid.
                if (item.cc_from_info == null) return;
                // Tapping your own reply offers to delete it. Tapping anyone else's starts a reply
                // to that author, with to_sc_id as the reply target.
                if (item.cc_from_info.uid == HSingApplication.getInstance().getUid()) {
                    confirmDelete(item);
                } else {
                    CommentInputPopup.CommentAction commentAction = new CommentInputPopup.CommentAction(item.cc_from_info.uid, item.to_sc_id, item.cc_from_info.nick);
                    showCommentInput(commentAction);
                }

            }
        });
        adapter.setClickListener(new SubCommentAdapter.ClickListener() {
            @Override
            public void onCommentClick(String replyId, String toUserId, String targetUserNick) {
                // CommentAction takes (user id, reply id, nick), so toUserId is passed first even
                // though the callback gives replyId first.
                CommentInputPopup.CommentAction commentAction = new CommentInputPopup.CommentAction(Utils.parseLongSafe(toUserId),
                        Utils.parseLongSafe(replyId), targetUserNick);
                showCommentInput(commentAction);

            }

            @Override
            public void onLikeClick(SubCommentInfo subCommentInfo) {
                // An is_praise of 0 means the reply is not yet liked, so it is praised; any other
                // value cancels the like.
                if (subCommentInfo.is_praise == 0) {
                    presenter.praise(subCommentInfo);
                } else {
                    presenter.cancelPraise(subCommentInfo);
                }
            }
        });
        return adapter;
    }

    @Override
    public void onClick(View v) {
        // Only llComment has a case. tvModel is registered here but is disabled in onCreateView,
        // so it does nothing.
        switch (v.getId()) {
            case R.id.llComment:
                // The bottom bar replies to the top-level comment itself, addressed to its author
                // and using its id.
                CommentInputPopup.CommentAction commentAction = new CommentInputPopup.CommentAction(presenter.comment.from_info.uid, presenter.comment.id, presenter.comment.from_info.nick);
                showCommentInput(commentAction);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.song_fragment_comment, container, false);
        // This fills tvComment, tvModel and llComment through SubCommentFragment_ViewBinding, so
        // it must run before the lines below touch them.
        ButterKnife.bind(this, rootView);
        tvModel.setOnClickListener(this);
        llComment.setOnClickListener(this);
        tvComment.setText(getResString(R.string.song_input_comment_tips));
        tvModel.setBackgroundColor(0);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_send_btn, 0, 0, 0);
        tvModel.setEnabled(false);
        // Updated comments are passed to the host activity. The cast means the activity must
        // implement CommentInfoListener, or a ClassCastException is thrown; null values are
        // skipped.
        getPresenter().commentLiveData.observe(getViewLifecycleOwner(), new Observer<CommentInfo>() {
            @Override
            public void onChanged(CommentInfo commentInfo) {
                if (commentInfo != null) {
                    CommentInfoListener activity = (CommentInfoListener) getActivity();
                    if (activity != null) {
                        activity.onCommentInfo(commentInfo);
                    }
                }
            }
        });
        getPresenter().subCommentLiveData.observe(getViewLifecycleOwner(), new Observer<SubCommentInfo>() {
            @Override
            public void onChanged(SubCommentInfo subCommentInfo) {
                // The row is found by SubCommentInfo equality in the adapter's data. The like
                // animation plays only when the row is found, its holder is on screen, and the
                // reply is now liked, so cancelling a like only redraws the row.
                int indexOf = SubCommentFragment.this.adapter.getData().indexOf(subCommentInfo);
                SubCommentFragment.this.adapter.notifyItemChanged(indexOf);
                if (indexOf >= 0) {
                    BaseViewHolder viewHolder = (BaseViewHolder) recyclerview.findViewHolderForAdapterPosition(indexOf);
                    if (viewHolder != null && viewHolder.getLayoutPosition() >= 0 && subCommentInfo.is_praise == 1) {
                        LikeComponent.show(getActivity(), viewHolder.getView(R.id.ivLike), "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
                    }
                }
            }
        });
        // The cast assumes noDataView sits in a FrameLayout. The empty-state view is centred
        // horizontally, 180dp below the top.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ViewUtil.dpToPxApp(180f);
        noDataView.setLayoutParams(layoutParams);
        // The host activity's layout must contain appBarLayout and tabLayout, because both are
        // used without a null check.
        appBarLayout = getActivity().findViewById(R.id.appBarLayout);
        View tabLayout = getActivity().findViewById(R.id.tabLayout);
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and negative as it collapses. With
                // a tab height of 40, an app bar of 300 and an offset of 0, the translation is
                // -260; at an offset of -260 it reaches 0.
                llComment.setTranslationY(tabLayout.getHeight() - verticalOffset - appBarLayout.getHeight());
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener captures llComment and tabLayout, so it is removed here, when the
        // fragment's view goes away.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    public void showCommentInput(CommentInputPopup.CommentAction commentAction) {
        // Any earlier popup is dismissed first, so two inputs never stack.
        if (commentInputPopup != null) {
            commentInputPopup.dismissAllowingStateLoss();
        }
        commentInputPopup = CommentInputPopup.newInstance();
        commentInputPopup.setOnSendListener(new CommentInputPopup.OnSendListener() {
            @Override
            public void onSend(CommentInputPopup.CommentAction commentAction) {
                // Sending hands the target ids and the typed text to the presenter. The list
                // update arrives later through the presenter, not here.
                presenter.replySubComment(commentAction.replyUid, commentAction.content, commentAction.userId);
            }
        });
        commentInputPopup.setCommentAction(commentAction);
        commentInputPopup.show(getFragmentManager(), "");
    }

    public void confirmDelete(final SubCommentInfo info) {
        RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
        dialog.setMessage(HSingApplication.getResString(R.string.delete_comment_tips));
        dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // Only the positive button deletes; the negative handler below is empty.
                presenter.deleteSubComment(info);
            }
        });
        dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
            }
        });
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing with state loss allowed avoids an exception when the state has already been
        // saved by the time onStop runs.
        if (commentInputPopup != null) {
            commentInputPopup.dismissAllowingStateLoss();
        }
    }

    /**
     * The host activity must implement this to receive the comment updates sent from
     * commentLiveData.
     */
    public interface CommentInfoListener {
        void onCommentInfo(CommentInfo commentInfo);
    }
}
