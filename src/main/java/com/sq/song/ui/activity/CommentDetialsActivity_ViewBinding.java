/*
 * Binding for CommentDetialsActivity that resolves all 15 view fields by id from the root view,
 * each cast to its field's type. unbind clears every field and can run only once.
 */
package com.sq.song.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.NoSmoothViewPager;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

public class CommentDetialsActivity_ViewBinding implements Unbinder {
    private CommentDetialsActivity target;

    @UiThread
    public CommentDetialsActivity_ViewBinding(CommentDetialsActivity target, View source) {
        // Runs from ButterKnife.bind in onCreate, after setContentView, so the layout's views
        // exist to be found.
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // or the view has a different type.
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'",
                ActionMenuView.class);
        target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'",
                Toolbar.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'",
                LinearLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'",
                BorderRoundImageView.class);
        target.tvUserNick = Utils.findRequiredViewAsType(source, R.id.tvUserNick, "field 'tvUserNick'",
                TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'",
                TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'",
                TextView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'",
                TextView.class);
        target.tvExpansion = Utils.findRequiredViewAsType(source, R.id.tvExpansion, "field 'tvExpansion'",
                TextView.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'",
                ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'",
                SlidingTabScaleLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'",
                NoSmoothViewPager.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'",
                AppBarLayout.class);
        // Bound to R.id.llLike, the same id onClick handles as the like action.
        target.mLlLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'mLlLike'",
                LinearLayout.class);
        // Bound to R.id.tv_goto_song, the id onClick handles by opening the song details page.
        target.tvGotoSong = Utils.findRequiredViewAsType(source, R.id.tv_goto_song, "field 'tvGotoSong'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetialsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of nulling fields twice.
        this.target = null;

        // After this, none of the activity's view fields may be used, because every one of them is
        // null.
        target.action = null;
        target.realToolBar = null;
        target.toolBar = null;
        target.ivAvatar = null;
        target.tvUserNick = null;
        target.tvTime = null;
        target.tvLike = null;
        target.tvComment = null;
        target.tvExpansion = null;
        target.ivLike = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.appBarLayout = null;
        target.mLlLike = null;
        target.tvGotoSong = null;
    }
}
