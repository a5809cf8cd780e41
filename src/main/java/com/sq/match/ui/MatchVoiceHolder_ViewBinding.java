/*
 * Connects MatchVoiceHolder's view fields to the views of an inflated layout through ButterKnife.
 * The constructor looks up each id under source and assigns it to the matching holder field, and
 * unbind sets those fields back to null. Every lookup is required, so a missing id or a view of
 * another class fails at construction, with a message naming the field. The binding keeps the
 * holder reference only until unbind, which can succeed once.
 */
package com.sq.match.ui;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.sq.match.ui.view.IntimacyProgress;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RelationAniView;
import com.quavovo.hsing.views.RelationHeart;
import com.yinlang.app.R;

public class MatchVoiceHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private MatchVoiceHolder holder;

  @UiThread
  public MatchVoiceHolder_ViewBinding(MatchVoiceHolder holder, View source) {
    this.holder = holder;

    // The quoted text names the field in the exception thrown when the id is absent or the view is
    // not of the given class.
    holder.tvAddIntimacy = Utils.findRequiredViewAsType(source, R.id.tvAddIntimacy, "field 'tvAddIntimacy'", TextView.class);
    holder.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", IntimacyProgress.class);
    holder.tvGradeDesc3 = Utils.findRequiredViewAsType(source, R.id.tvGradeDesc3, "field 'tvGradeDesc3'", TextView.class);
    holder.tvGradeName3 = Utils.findRequiredViewAsType(source, R.id.tvGradeName3, "field 'tvGradeName3'", TextView.class);
    holder.llGrade3 = Utils.findRequiredViewAsType(source, R.id.llGrade3, "field 'llGrade3'", LinearLayout.class);
    holder.tvGradeDesc2 = Utils.findRequiredViewAsType(source, R.id.tvGradeDesc2, "field 'tvGradeDesc2'", TextView.class);
    holder.tvGradeName2 = Utils.findRequiredViewAsType(source, R.id.tvGradeName2, "field 'tvGradeName2'", TextView.class);
    holder.llGrade2 = Utils.findRequiredViewAsType(source, R.id.llGrade2, "field 'llGrade2'", LinearLayout.class);
    holder.tvGradeName1 = Utils.findRequiredViewAsType(source, R.id.tvGradeName1, "field 'tvGradeName1'", TextView.class);
    // These ids use underscores while the field names are camel case; the id, not the field name,
    // decides which view is found.
    holder.relationHeart = Utils.findRequiredViewAsType(source, R.id.relation_heart, "field 'relationHeart'", RelationHeart.class);
    holder.relationHeart1 = Utils.findRequiredViewAsType(source, R.id.relation_heart1, "field 'relationHeart1'", ImageView.class);
    holder.relationHeart2 = Utils.findRequiredViewAsType(source, R.id.relation_heart2, "field 'relationHeart2'", ImageView.class);
    holder.relationHeart3 = Utils.findRequiredViewAsType(source, R.id.relation_heart3, "field 'relationHeart3'", ImageView.class);
    holder.relationTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'relationTv'", TextView.class);
    holder.relationAniView = Utils.findRequiredViewAsType(source, R.id.relation_ani_view, "field 'relationAniView'", RelationAniView.class);
    holder.ivAvatarTa = Utils.findRequiredViewAsType(source, R.id.ivAvatarTa, "field 'ivAvatarTa'", BorderRoundImageView.class);
    holder.ivAvatarMe = Utils.findRequiredViewAsType(source, R.id.ivAvatarMe, "field 'ivAvatarMe'", BorderRoundImageView.class);
    holder.flAvatar = Utils.findRequiredViewAsType(source, R.id.flAvatar, "field 'flAvatar'", FrameLayout.class);
    holder.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    holder.ivIndicator = Utils.findRequiredViewAsType(source, R.id.ivIndicator, "field 'ivIndicator'", ImageView.class);
    holder.ivHangUp = Utils.findRequiredViewAsType(source, R.id.ivHangUp, "field 'ivHangUp'", ImageView.class);
    holder.tvCallTime = Utils.findRequiredViewAsType(source, R.id.tvCallTime, "field 'tvCallTime'", Chronometer.class);
    holder.ivChatHelper = Utils.findRequiredViewAsType(source, R.id.ivChatHelper, "field 'ivChatHelper'", ImageView.class);
    holder.tvChatHelper = Utils.findRequiredViewAsType(source, R.id.tvChatHelper, "field 'tvChatHelper'", TextView.class);
    holder.faceLayout = Utils.findRequiredViewAsType(source, R.id.faceLayout, "field 'faceLayout'", FaceLayout.class);
    holder.lavFaceMe = Utils.findRequiredViewAsType(source, R.id.lavFaceMe, "field 'lavFaceMe'", LottieAnimationView.class);
    holder.lavFaceTa = Utils.findRequiredViewAsType(source, R.id.lavFaceTa, "field 'lavFaceTa'", LottieAnimationView.class);
    holder.llTopic = Utils.findRequiredViewAsType(source, R.id.llTopic, "field 'llTopic'", LinearLayout.class);
  }

  /**
   * A second call throws IllegalStateException. Subclasses that override this must call super so
   * the fields still get cleared. Once it returns, holder methods that read these fields, release
   * included, see null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MatchVoiceHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a repeat call throws instead of nulling the
    // fields again.
    this.holder = null;

    holder.tvAddIntimacy = null;
    holder.progress = null;
    holder.tvGradeDesc3 = null;
    holder.tvGradeName3 = null;
    holder.llGrade3 = null;
    holder.tvGradeDesc2 = null;
    holder.tvGradeName2 = null;
    holder.llGrade2 = null;
    holder.tvGradeName1 = null;
    holder.relationHeart = null;
    holder.relationHeart1 = null;
    holder.relationHeart2 = null;
    holder.relationHeart3 = null;
    holder.relationTv = null;
    holder.relationAniView = null;
    holder.ivAvatarTa = null;
    holder.ivAvatarMe = null;
    holder.flAvatar = null;
    holder.tvTip = null;
    holder.ivIndicator = null;
    holder.ivHangUp = null;
    holder.tvCallTime = null;
    holder.ivChatHelper = null;
    holder.tvChatHelper = null;
    holder.faceLayout = null;
    holder.lavFaceMe = null;
    holder.lavFaceTa = null;
    holder.llTopic = null;
  }
}
