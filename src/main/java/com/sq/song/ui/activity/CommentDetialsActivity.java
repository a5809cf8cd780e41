/*
 * Screen for one comment, showing its author, time, like state and count, an expandable text body
 * and one tab of sub-comments. The presenter is built from the parcelable extra "param_comment"
 * and holds the comment in commentLiveData. onCreate closes the screen at once if that value or
 * its author is missing. Otherwise it sets up the pager and observes two streams: commentLiveData
 * refreshes the header and tab title, and commentUpdates shows like toggles and plays the like
 * animation. The sub-comment fragment sends newer data back through onCommentInfo, and clicks lead
 * to liking, text expansion, the author's profile or the song page.
 */
package com.sq.song.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.km.base.ui.BaseMVPActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.contract.CommentDetailsPresenter;
import com.sq.song.entity.CommentInfo;
import com.sq.song.ui.LikeComponent;
import com.sq.song.ui.fragment.SubCommentFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.NoSmoothViewPager;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;

public class CommentDetialsActivity extends BaseMVPActivity<CommentDetailsPresenter> implements SubCommentFragment.CommentInfoListener, View.OnClickListener {

    ActionMenuView action;
    Toolbar realToolBar;
    LinearLayout toolBar;
    BorderRoundImageView ivAvatar;
    TextView tvUserNick;
    TextView tvTime;
    TextView tvLike;
    TextView tvComment;
    TextView tvExpansion;
    ImageView ivLike;
    SlidingTabScaleLayout tabLayout;
    NoSmoothViewPager viewPager;
    AppBarLayout appBarLayout;
    LinearLayout mLlLike;
    /**
     * The last value seen by the commentLiveData observer; it is null until the first delivery and
     * is read by the go-to-song click.
     */
    private CommentInfo comment;
    TextView tvGotoSong;

    @Override
    public void onClick(View v) {
        // Handles clicks from the five views registered at the end of onCreate.
        switch (v.getId()) {
            case R.id.llLike:
                // The presenter flips the like; the new state comes back through commentUpdates.
                presenter.togglePraise();
                break;
            case R.id.tvExpansion:
            case R.id.tvComment:
                // Toggle between the collapsed (10 lines) and the full comment
                if (tvExpansion.getVisibility() == View.VISIBLE) {
                    if (tvComment.getMaxLines() == 10) {
                        tvExpansion.setText(HSingApplication.getResString(R.string.pack_up));
                        tvComment.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        tvExpansion.setText(HSingApplication.getResString(R.string.expansion));
                        tvComment.setMaxLines(10);
                        appBarLayout.setExpanded(true, false);
                    }
                }
                break;
            case R.id.ivAvatar:
                CommentInfo info = presenter.commentLiveData.getValue();
                if (info != null && info.from_info != null) {
                    Intent intent = new Intent(this, UserSpaceActivity.class);
                    // The author's long uid is narrowed to int for the profile extra.
                    intent.putExtra("key_uid", (int) info.from_info.uid);
                    ActivityUtil.startIntent(this, intent);
                }
                break;
            case R.id.tv_goto_song:
                // The click is reported before the null check, so it counts even when no song page
                // opens.
                ReportUtil.reportClick(443);
                CommentInfo commentInfo = comment;
                if (commentInfo != null && commentInfo.from_info != null) {
                    SongDetialsActivity.startWithIds(CommentDetialsActivity.this, (int) commentInfo.sc_usid,
                            (int) commentInfo.from_info.uid);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_activity_comment_details);
        ButterKnife.bind(this);
        setToolbarTitleWithBack(R.string.comment_details, true, false);
        // Comes from the presenter built in createPresenter; without a comment or author there is
        // nothing to show, so the screen finishes.
        final CommentInfo info = presenter.commentLiveData.getValue();
        if (info == null || info.from_info == null) {
            finish();
            return;
        }
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        // One page only, so the tab layout gets a single title.
        fragments.add(SubCommentFragment.newInstance(info));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        ArrayList<String> titles = new ArrayList<>();
        titles.add(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.comment), Utils.formatWithCap(info.sc_comments, 999)));
        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
        tvComment.setText(info.sc_content);
        if (TextUtils.isEmpty(info.sc_content)) {
            tvExpansion.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
            // After the first layout, collapse comments longer than 10 lines and show the expand button
            tvComment.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (tvComment.getLayout().getLineCount() > 10) {
                        tvExpansion.setVisibility(View.VISIBLE);
                        tvExpansion.setText(HSingApplication.getResString(R.string.expansion));
                        tvComment.setMaxLines(10);
                    } else {
                        tvExpansion.setVisibility(View.GONE);
                    }
                    tvComment.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning false cancels this frame's draw, so the collapsed text is drawn
                    // next time instead of the full text flashing first.
                    return false;
                }
            });

        }
        // Tied to the activity's lifecycle, so updates arrive only while it is active; the current
        // value is delivered too, which fills the header from the initial comment.
        presenter.commentLiveData.observe(this, new Observer<CommentInfo>() {
            @Override
            public void onChanged(CommentInfo info) {
                comment = info;
                if (info.from_info != null) {
                    ImageLoader.getInstance().displayImage(info.from_info.avatar, ivAvatar);
                    tvUserNick.setText(info.from_info.nick);
                }
                // sc_time is in seconds; multiplying by 1000L gives milliseconds as a long.
                tvTime.setText(DateUtil.formatTime(info.sc_time * 1000L));
                // is_praise == 1 means the current user has liked the comment.
                tvLike.setSelected(info.is_praise == 1);
                ivLike.setSelected(info.is_praise == 1);
                tvLike.setText(Utils.formatWithCap(info.sc_praise, 999));
                tvComment.setText(info.sc_content);
                tabLayout.getTitleView(0).setText(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.comment), Utils.formatWithCap(info.sc_comments, 999)));
            }
        });
        presenter.commentUpdates.observe(this, new Observer<CommentInfo>() {
            @Override
            public void onChanged(CommentInfo info) {
                tvLike.setSelected(info.is_praise == 1);
                ivLike.setSelected(info.is_praise == 1);
                if (info.is_praise == 1) {
                    // The animation plays only when a toggle ends in the liked state, not on
                    // unlike.
                    LikeComponent.show(getActivity(), ivLike, "lottie/song/xqy_dz/images", "lottie/song/xqy_dz/xqy_dz.json");
                }
            }
        });
        ivAvatar.setOnClickListener(this);
        mLlLike.setOnClickListener(this);
        tvExpansion.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvGotoSong.setOnClickListener(this);
        tvGotoSong.setText(HSingApplication.getResString(R.string.song_song_details));
        // Without this extra the flag defaults to false and the song button stays hidden.
        boolean showSong = getIntent().getBooleanExtra("param_is_show_song", false);
        tvGotoSong.setVisibility(showSong ? View.VISIBLE : View.GONE);
    }

    /**
     * The comment travels as a Parcelable extra that createPresenter reads back.
     */
    public static void start(Context context, CommentInfo comment, boolean isShowSong) {
        Intent intent = new Intent(context, CommentDetialsActivity.class);
        intent.putExtra("param_comment", comment);
        intent.putExtra("param_is_show_song", isShowSong);
        ActivityUtil.startIntent(context, intent);
    }


    @Override
    public CommentDetailsPresenter createPresenter() {
        return new CommentDetailsPresenter(getIntent().getParcelableExtra("param_comment"));
    }

    @Override
    public void onCommentInfo(CommentInfo info) {
        presenter.setComment(info);
    }
}
