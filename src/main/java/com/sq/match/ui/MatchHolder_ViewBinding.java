/*
 * Connects the views of the matching layout to MatchHolder's package-private fields: the
 * constructor looks each one up by id in the source view, checks its type and assigns it, and
 * unbind later sets every field back to null. ButterKnife.bind(this, container) in MatchHolder
 * locates this class by its name, so the class and field names here must stay in step with
 * MatchHolder and with the ids in the layout.
 */
package com.sq.match.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

/**
 * <p>
 * MatchHolder_ViewBinding 为 MatchHolder绑定控件
 * <p>
 */
public class MatchHolder_ViewBinding implements Unbinder {
    /**
     * Held so unbind knows which holder to clear; null after the first unbind.
     */
    private MatchHolder target;

    /**
     * Runs on the UI thread. Every lookup is required: if an id is missing from source, or the
     * view found is not of the stated class, findRequiredViewAsType throws with the quoted field
     * text and construction fails.
     */
    @UiThread
    public MatchHolder_ViewBinding(MatchHolder target, View source) {
        this.target = target;

        // The quoted strings only feed those error messages; the id comes from R and the class
        // argument sets the expected view type, so a renamed id or changed view type in the layout
        // must be mirrored here.
        target.lavMatch = Utils.findRequiredViewAsType(source, R.id.lav_match, "field 'lavMatch'", LottieAnimationView.class);
        target.rivUserAvater = Utils.findRequiredViewAsType(source, R.id.riv_user_avater, "field 'rivUserAvater'", BorderRoundImageView.class);
        target.tvMatchTips = Utils.findRequiredViewAsType(source, R.id.tv_match_tips, "field 'tvMatchTips'", TextView.class);
        target.tvMatchAgain = Utils.findRequiredViewAsType(source, R.id.tv_match_again, "field 'tvMatchAgain'", TextView.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        // Each lane contributes a song-name text, a catch text and a RelativeLayout; the
        // RelativeLayout type matters because MatchHolder's lane fields and
        // BarrageViewHolder.layout are declared as RelativeLayout.
        target.tvSongNameOne = Utils.findRequiredViewAsType(source, R.id.tv_song_name_one, "field 'tvSongNameOne'", TextView.class);
        target.tvCatchOne = Utils.findRequiredViewAsType(source, R.id.tv_catch_one, "field 'tvCatchOne'", TextView.class);
        target.llBarrageOne = Utils.findRequiredViewAsType(source, R.id.ll_barrage_one, "field 'llBarrageOne'", RelativeLayout.class);
        target.tvSongNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_song_name_two, "field 'tvSongNameTwo'", TextView.class);
        target.tvCatchTwo = Utils.findRequiredViewAsType(source, R.id.tv_catch_two, "field 'tvCatchTwo'", TextView.class);
        target.llBarrageTwo = Utils.findRequiredViewAsType(source, R.id.ll_barrage_two, "field 'llBarrageTwo'", RelativeLayout.class);
        target.tvSongNameThree = Utils.findRequiredViewAsType(source, R.id.tv_song_name_three, "field 'tvSongNameThree'", TextView.class);
        target.tvCatchThree = Utils.findRequiredViewAsType(source, R.id.tv_catch_three, "field 'tvCatchThree'", TextView.class);
        target.llBarrageThree = Utils.findRequiredViewAsType(source, R.id.ll_barrage_three, "field 'llBarrageThree'", RelativeLayout.class);
        target.tvSongNameFour = Utils.findRequiredViewAsType(source, R.id.tv_song_name_four, "field 'tvSongNameFour'", TextView.class);
        target.tvCatchFour = Utils.findRequiredViewAsType(source, R.id.tv_catch_four, "field 'tvCatchFour'", TextView.class);
        target.llBarrageFour = Utils.findRequiredViewAsType(source, R.id.ll_barrage_four, "field 'llBarrageFour'", RelativeLayout.class);
        target.tvSongNameFive = Utils.findRequiredViewAsType(source, R.id.tv_song_name_five, "field 'tvSongNameFive'", TextView.class);
        target.tvCatchFive = Utils.findRequiredViewAsType(source, R.id.tv_catch_five, "field 'tvCatchFive'", TextView.class);
        target.llBarrageFive = Utils.findRequiredViewAsType(source, R.id.ll_barrage_five, "field 'llBarrageFive'", RelativeLayout.class);
        // ivAvatarCarton is the local user's cartoon avatar, and the five numbered ImageViews
        // become the lane avatars that showBarrage loads into.
        target.ivAvatarCarton = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton, "field 'ivAvatarCarton'", ImageView.class);
        target.IvAvatarCartonOne = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton_one, "field 'IvAvatarCartonOne'", ImageView.class);
        target.IvAvatarCartonTwo = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton_two, "field 'IvAvatarCartonTwo'", ImageView.class);
        target.IvAvatarCartonThree = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton_three, "field 'IvAvatarCartonThree'", ImageView.class);
        target.IvAvatarCartonFour = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton_four, "field 'IvAvatarCartonFour'", ImageView.class);
        target.IvAvatarCartonFive = Utils.findRequiredViewAsType(source, R.id.iv_avatar_carton_five, "field 'IvAvatarCartonFive'", ImageView.class);
        // The last two are the scrolling tip text and a LinearLayout container.
        target.tvBarrageTip = Utils.findRequiredViewAsType(source, R.id.tv_barrage_tip, "field 'tvBarrageTip'", TextView.class);
        target.llMatchOpt = Utils.findRequiredViewAsType(source, R.id.ll_match_opt, "field 'llMatchOpt'", LinearLayout.class);
    }

    /**
     * Releases the holder's view references; a second call throws IllegalStateException because
     * the first cleared target, and any subclass override must call this one.
     */
    @Override
    @CallSuper
    public void unbind() {
        MatchHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the check above catches any repeated call.
        this.target = null;

        // Only the fields of MatchHolder itself are nulled; its BarrageViewHolder objects keep
        // their own references to the lane views that initViews copied into them.
        target.lavMatch = null;
        target.rivUserAvater = null;
        target.tvMatchTips = null;
        target.tvMatchAgain = null;
        target.tvBack = null;
        target.tvSongNameOne = null;
        target.tvCatchOne = null;
        target.llBarrageOne = null;
        target.tvSongNameTwo = null;
        target.tvCatchTwo = null;
        target.llBarrageTwo = null;
        target.tvSongNameThree = null;
        target.tvCatchThree = null;
        target.llBarrageThree = null;
        target.tvSongNameFour = null;
        target.tvCatchFour = null;
        target.llBarrageFour = null;
        target.tvSongNameFive = null;
        target.tvCatchFive = null;
        target.llBarrageFive = null;
        target.ivAvatarCarton = null;
        target.IvAvatarCartonOne = null;
        target.IvAvatarCartonTwo = null;
        target.IvAvatarCartonThree = null;
        target.IvAvatarCartonFour = null;
        target.IvAvatarCartonFive = null;
        target.tvBarrageTip = null;
        target.llMatchOpt = null;
    }
}
