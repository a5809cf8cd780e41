/*
 * Binds a HeartBeatMatchGameRuleDialog's views from its layout and releases them later. The
 * constructor looks up each view under source and writes it straight into the dialog's fields, so
 * they are usable once it returns. unbind() then drops the dialog reference and nulls the same
 * fields, after which the dialog must not touch them.
 */
package com.quavovo.hsing.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.CirclePageIndicator;
import com.yinlang.app.R;

public class HeartBeatMatchGameRuleDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null marks the bindings as cleared.
   */
  private HeartBeatMatchGameRuleDialog target;

  /**
   * Reads the view hierarchy, so it belongs on the UI thread. Every lookup is required: a missing
   * id, or a view of another type, stops binding with an exception that names the field.
   */
  @UiThread
  public HeartBeatMatchGameRuleDialog_ViewBinding(HeartBeatMatchGameRuleDialog target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvRuleOne = Utils.findRequiredViewAsType(source, R.id.tv_rule_one, "field 'tvRuleOne'", TextView.class);
    target.tvRuleOneLine = Utils.findRequiredViewAsType(source, R.id.tv_rule_one_line, "field 'tvRuleOneLine'", TextView.class);
    target.tvRuleTwo = Utils.findRequiredViewAsType(source, R.id.tv_rule_two, "field 'tvRuleTwo'", TextView.class);
    target.tvRuleTwoLine = Utils.findRequiredViewAsType(source, R.id.tv_rule_two_line, "field 'tvRuleTwoLine'", TextView.class);
    target.tvRuleThree = Utils.findRequiredViewAsType(source, R.id.tv_rule_three, "field 'tvRuleThree'", TextView.class);
    target.tvRuleThreeLine = Utils.findRequiredViewAsType(source, R.id.tv_rule_three_line, "field 'tvRuleThreeLine'", TextView.class);
    target.tvRuleFour = Utils.findRequiredViewAsType(source, R.id.tv_rule_four, "field 'tvRuleFour'", TextView.class);
    target.tvRuleFourLine = Utils.findRequiredViewAsType(source, R.id.tv_rule_four_line, "field 'tvRuleFourLine'", TextView.class);
    target.tvRuleFive = Utils.findRequiredViewAsType(source, R.id.tv_rule_five, "field 'tvRuleFive'", TextView.class);
    // Each of tvRuleOne to tvRuleFive and their Line views has a Selected twin bound here. Adding
    // a rule means adding both ids to the layout and both lookups.
    target.tvRuleOneSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_one_selected, "field 'tvRuleOneSelected'", TextView.class);
    target.tvRuleOneLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_one_line_selected, "field 'tvRuleOneLineSelected'", TextView.class);
    target.tvRuleTwoSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_two_selected, "field 'tvRuleTwoSelected'", TextView.class);
    target.tvRuleTwoLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_two_line_selected, "field 'tvRuleTwoLineSelected'", TextView.class);
    target.tvRuleThreeSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_three_selected, "field 'tvRuleThreeSelected'", TextView.class);
    target.tvRuleThreeLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_three_line_selected, "field 'tvRuleThreeLineSelected'", TextView.class);
    target.tvRuleFourSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_four_selected, "field 'tvRuleFourSelected'", TextView.class);
    target.tvRuleFourLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_four_line_selected, "field 'tvRuleFourLineSelected'", TextView.class);
    target.tvRuleFiveSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_five_selected, "field 'tvRuleFiveSelected'", TextView.class);
    // The indicator is bound separately from the pager, and nothing here connects the two.
    target.vpGameRule = Utils.findRequiredViewAsType(source, R.id.vp_game_rule, "field 'vpGameRule'", ViewPager.class);
    target.adsViewpagerindicator = Utils.findRequiredViewAsType(source, R.id.ads_viewpagerindicator, "field 'adsViewpagerindicator'", CirclePageIndicator.class);
    // This id must resolve to a LinearLayout or a subclass of it.
    target.llMatchIsNotStarted = Utils.findRequiredViewAsType(source, R.id.ll_match_is_not_started, "field 'llMatchIsNotStarted'", LinearLayout.class);
  }

  /**
   * Overrides must call super so that the fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    HeartBeatMatchGameRuleDialog target = this.target;
    // The check and reset happen before any field is touched, so a second call throws without side
    // effects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the dialog's hold on the views. This list must stay in step with the
    // constructor's lookups.
    target.tvTitle = null;
    target.tvDes = null;
    target.tvRuleOne = null;
    target.tvRuleOneLine = null;
    target.tvRuleTwo = null;
    target.tvRuleTwoLine = null;
    target.tvRuleThree = null;
    target.tvRuleThreeLine = null;
    target.tvRuleFour = null;
    target.tvRuleFourLine = null;
    target.tvRuleFive = null;
    target.tvRuleOneSelected = null;
    target.tvRuleOneLineSelected = null;
    target.tvRuleTwoSelected = null;
    target.tvRuleTwoLineSelected = null;
    target.tvRuleThreeSelected = null;
    target.tvRuleThreeLineSelected = null;
    target.tvRuleFourSelected = null;
    target.tvRuleFourLineSelected = null;
    target.tvRuleFiveSelected = null;
    target.vpGameRule = null;
    target.adsViewpagerindicator = null;
    target.llMatchIsNotStarted = null;
  }
}
