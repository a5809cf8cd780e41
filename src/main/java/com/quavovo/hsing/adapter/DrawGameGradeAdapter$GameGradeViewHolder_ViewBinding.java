/*
 * Binds and clears the five views of a DrawGameGradeAdapter.GameGradeViewHolder by id, following
 * ButterKnife's Unbinder contract.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

public class DrawGameGradeAdapter$GameGradeViewHolder_ViewBinding implements Unbinder {
    private DrawGameGradeAdapter.GameGradeViewHolder target;

    @UiThread
    public DrawGameGradeAdapter$GameGradeViewHolder_ViewBinding(DrawGameGradeAdapter.GameGradeViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes
        // Utils.findRequiredViewAsType throw, naming the field in its message.
        target.mTvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'mTvRanking'", TextView.class);
        target.mRivUserAvater = Utils.findRequiredViewAsType(source, R.id.riv_user_avater, "field 'mRivUserAvater'", RoundImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvGrade1 = Utils.findRequiredViewAsType(source, R.id.tv_grade1, "field 'mTvGrade1'", TextView.class);
        target.mTvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DrawGameGradeAdapter.GameGradeViewHolder target = this.target;
        // unbind may run once; target is nulled before the fields so a second call throws instead
        // of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the holder no longer references its views.
        target.mTvRanking = null;
        target.mRivUserAvater = null;
        target.mTvUserName = null;
        target.mTvGrade1 = null;
        target.mTvFollow = null;
    }
}
