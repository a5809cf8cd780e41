/*
 * Binds the views of the user detail screen into fields of a UserInfoDetailsFragment and later
 * clears them. The constructor looks up every view by resource id under the given root and stores
 * it on the target. unbind() nulls the same fields so the fragment no longer holds the view tree.
 * A binding instance is good for one bind and one unbind, in that order.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinlang.app.R;

public class UserInfoDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being bound until unbind() runs; a null value marks this binding as
     * already cleared.
     */
    private UserInfoDetailsFragment target;

    /**
     * Must run on the UI thread and after the layout under source is inflated. Each lookup in the
     * constructor uses Butter Knife's findRequiredViewAsType, which throws IllegalStateException
     * if the id is not found or the view is not of the requested class. The quoted field name is
     * used only in that error message.
     */
    @UiThread
    public UserInfoDetailsFragment_ViewBinding(UserInfoDetailsFragment target, View source) {
        this.target = target;

        // Each row of the layout pairs a label TextView, a value TextView and a LinearLayout that
        // holds the row, for birthday, area, affection, figure, education, school and career.
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'tvUserBirthday'", TextView.class);
        target.userBirthdayLl = Utils.findRequiredViewAsType(source, R.id.user_birthday_ll, "field 'userBirthdayLl'", LinearLayout.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
        target.tvUserArea2 = Utils.findRequiredViewAsType(source, R.id.tv_user_area2, "field 'tvUserArea2'", TextView.class);
        target.userAreaLl = Utils.findRequiredViewAsType(source, R.id.user_area_ll, "field 'userAreaLl'", LinearLayout.class);
        target.tvAffection = Utils.findRequiredViewAsType(source, R.id.tv_affection, "field 'tvAffection'", TextView.class);
        target.tvUserAffection = Utils.findRequiredViewAsType(source, R.id.tv_user_affection, "field 'tvUserAffection'", TextView.class);
        target.fragmentAffectionLl = Utils.findRequiredViewAsType(source, R.id.fragment_affection_ll, "field 'fragmentAffectionLl'", LinearLayout.class);
        target.tvFigure = Utils.findRequiredViewAsType(source, R.id.tv_figure, "field 'tvFigure'", TextView.class);
        target.tvUserFigure = Utils.findRequiredViewAsType(source, R.id.tv_user_figure, "field 'tvUserFigure'", TextView.class);
        target.userFigureLl = Utils.findRequiredViewAsType(source, R.id.user_figure_ll, "field 'userFigureLl'", LinearLayout.class);
        target.tvEducation = Utils.findRequiredViewAsType(source, R.id.tv_education, "field 'tvEducation'", TextView.class);
        target.tvUserEducation = Utils.findRequiredViewAsType(source, R.id.tv_user_education, "field 'tvUserEducation'", TextView.class);
        target.userEducationLl = Utils.findRequiredViewAsType(source, R.id.user_education_ll, "field 'userEducationLl'", LinearLayout.class);
        target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
        target.tvUserSchool = Utils.findRequiredViewAsType(source, R.id.tv_user_school, "field 'tvUserSchool'", TextView.class);
        target.userSchoolLl = Utils.findRequiredViewAsType(source, R.id.user_school_ll, "field 'userSchoolLl'", LinearLayout.class);
        target.tvCareer = Utils.findRequiredViewAsType(source, R.id.tv_career, "field 'tvCareer'", TextView.class);
        target.tvUserCareer = Utils.findRequiredViewAsType(source, R.id.tv_user_career, "field 'tvUserCareer'", TextView.class);
        target.userCareerLl = Utils.findRequiredViewAsType(source, R.id.user_career_ll, "field 'userCareerLl'", LinearLayout.class);
        // The album list is a RecyclerView, so the layout must declare this id as a RecyclerView
        // or a subclass of it.
        target.userAlbumGridView = Utils.findRequiredViewAsType(source, R.id.user_album_gridView, "field 'userAlbumGridView'", RecyclerView.class);
        target.tvUnlockTips = Utils.findRequiredViewAsType(source, R.id.tv_unlock_tips, "field 'tvUnlockTips'", TextView.class);
        // The view is requested as a LinearLayout, so the view with this id must be a LinearLayout
        // or a subclass, whatever the field name suggests.
        target.ivAlbumBlurry = Utils.findRequiredViewAsType(source, R.id.iv_album_blurry, "field 'ivAlbumBlurry'", LinearLayout.class);
        target.rlAlbum = Utils.findRequiredViewAsType(source, R.id.rl_album, "field 'rlAlbum'", RelativeLayout.class);
        target.tvAchievement = Utils.findRequiredViewAsType(source, R.id.tv_achievement, "field 'tvAchievement'", TextView.class);
        // The three wear ImageViews sit in the medal section whose container is rlMedalInfo.
        target.ivWear1 = Utils.findRequiredViewAsType(source, R.id.iv_wear1, "field 'ivWear1'", ImageView.class);
        target.ivWear2 = Utils.findRequiredViewAsType(source, R.id.iv_wear2, "field 'ivWear2'", ImageView.class);
        target.ivWear3 = Utils.findRequiredViewAsType(source, R.id.iv_wear3, "field 'ivWear3'", ImageView.class);
        target.rlMedalInfo = Utils.findRequiredViewAsType(source, R.id.rl_medal_info, "field 'rlMedalInfo'", RelativeLayout.class);
        target.tvUserRank = Utils.findRequiredViewAsType(source, R.id.tv_user_rank, "field 'tvUserRank'", TextView.class);
        target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
        target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        // The gift section binds an empty-state text, a title, a RecyclerView list and the
        // RelativeLayout that contains them.
        target.tvGiftNoData = Utils.findRequiredViewAsType(source, R.id.tv_gift_no_data, "field 'tvGiftNoData'", TextView.class);
        target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
        target.rvGift = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'rvGift'", RecyclerView.class);
        target.rlGift = Utils.findRequiredViewAsType(source, R.id.rl_gift, "field 'rlGift'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local first, so this.target can be cleared before the
        // fragment's fields are reset.
        UserInfoDetailsFragment target = this.target;
        // Guards against a double unbind, which would otherwise pass a null fragment to the field
        // writes below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here, so the fragment holds no reference to
        // the destroyed view tree.
        target.tvBirthday = null;
        target.tvUserBirthday = null;
        target.userBirthdayLl = null;
        target.tvArea = null;
        target.tvUserArea2 = null;
        target.userAreaLl = null;
        target.tvAffection = null;
        target.tvUserAffection = null;
        target.fragmentAffectionLl = null;
        target.tvFigure = null;
        target.tvUserFigure = null;
        target.userFigureLl = null;
        target.tvEducation = null;
        target.tvUserEducation = null;
        target.userEducationLl = null;
        target.tvSchool = null;
        target.tvUserSchool = null;
        target.userSchoolLl = null;
        target.tvCareer = null;
        target.tvUserCareer = null;
        target.userCareerLl = null;
        target.userAlbumGridView = null;
        target.tvUnlockTips = null;
        target.ivAlbumBlurry = null;
        target.rlAlbum = null;
        target.tvAchievement = null;
        target.ivWear1 = null;
        target.ivWear2 = null;
        target.ivWear3 = null;
        target.rlMedalInfo = null;
        target.tvUserRank = null;
        target.tvAlbum = null;
        target.tvUserInfo = null;
        target.tvAll = null;
        target.tvGiftNoData = null;
        target.tvGift = null;
        target.rvGift = null;
        target.rlGift = null;
    }
}
