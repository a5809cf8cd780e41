/*
 * Connects HeartBeatMatchReadyActivity's view fields to the views of an inflated layout, and later
 * disconnects them. The constructor finds each field's view by resource id inside the given source
 * view and assigns it directly into the activity, so the fields can be used as soon as the binding
 * exists. unbind drops the binding's own reference to the activity and sets every one of those
 * fields back to null. The two steps run in that order, once each, and a second unbind throws.
 */
package com.sq.match.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.CirclePageIndicator;
import com.yinlang.app.R;

public class HeartBeatMatchReadyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and unbind treats a null here as a repeated
   * call.
   */
  private HeartBeatMatchReadyActivity target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is absent from source, or its
   * view is not of the requested class, findRequiredViewAsType throws, and the quoted text names
   * the field in that error. So a layout missing any of these 35 views fails here instead of
   * leaving a null field for later.
   */
  @UiThread
  public HeartBeatMatchReadyActivity_ViewBinding(HeartBeatMatchReadyActivity target, View source) {
    this.target = target;

    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ActionMenuView.class);
    target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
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
    // Each rule view also has a separately bound view whose id carries the _selected suffix. The
    // layout must contain both sets, and unbind clears both.
    target.tvRuleOneSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_one_selected, "field 'tvRuleOneSelected'", TextView.class);
    target.tvRuleOneLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_one_line_selected, "field 'tvRuleOneLineSelected'", TextView.class);
    target.tvRuleTwoSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_two_selected, "field 'tvRuleTwoSelected'", TextView.class);
    target.tvRuleTwoLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_two_line_selected, "field 'tvRuleTwoLineSelected'", TextView.class);
    target.tvRuleThreeSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_three_selected, "field 'tvRuleThreeSelected'", TextView.class);
    target.tvRuleThreeLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_three_line_selected, "field 'tvRuleThreeLineSelected'", TextView.class);
    target.tvRuleFourSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_four_selected, "field 'tvRuleFourSelected'", TextView.class);
    target.tvRuleFourLineSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_four_line_selected, "field 'tvRuleFourLineSelected'", TextView.class);
    target.tvRuleFiveSelected = Utils.findRequiredViewAsType(source, R.id.tv_rule_five_selected, "field 'tvRuleFiveSelected'", TextView.class);
    // The pager and the indicator are bound as independent views; no link between them is made
    // here.
    target.vpGameRule = Utils.findRequiredViewAsType(source, R.id.vp_game_rule, "field 'vpGameRule'", ViewPager.class);
    target.adsViewpagerindicator = Utils.findRequiredViewAsType(source, R.id.ads_viewpagerindicator, "field 'adsViewpagerindicator'", CirclePageIndicator.class);
    target.tvHeartbeat = Utils.findRequiredViewAsType(source, R.id.tv_heartbeat, "field 'tvHeartbeat'", TextView.class);
    target.tvHeartbeatTime = Utils.findRequiredViewAsType(source, R.id.tv_heartbeat_time, "field 'tvHeartbeatTime'", TextView.class);
    target.tvReserve = Utils.findRequiredViewAsType(source, R.id.tv_reserve, "field 'tvReserve'", TextView.class);
    // Both the not-started and the started LinearLayouts are bound unconditionally; the binding
    // shows or hides neither of them.
    target.llMatchIsNotStarted = Utils.findRequiredViewAsType(source, R.id.ll_match_is_not_started, "field 'llMatchIsNotStarted'", LinearLayout.class);
    target.vpHeartbeatSongs = Utils.findRequiredViewAsType(source, R.id.vp_heartbeat_songs, "field 'vpHeartbeatSongs'", ViewPager.class);
    target.tvMoreSong = Utils.findRequiredViewAsType(source, R.id.tv_more_song, "field 'tvMoreSong'", TextView.class);
    target.tvMatchCount = Utils.findRequiredViewAsType(source, R.id.tv_match_count, "field 'tvMatchCount'", TextView.class);
    target.tvScheduleTomorrow = Utils.findRequiredViewAsType(source, R.id.tv_schedule_tomorrow, "field 'tvScheduleTomorrow'", TextView.class);
    target.llMatchIsStart = Utils.findRequiredViewAsType(source, R.id.ll_match_is_start, "field 'llMatchIsStart'", LinearLayout.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tvUserCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartBeatMatchReadyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree, so any activity code
    // that reads these fields after unbind gets null.
    target.action = null;
    target.realToolBar = null;
    target.toolBar = null;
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
    target.tvHeartbeat = null;
    target.tvHeartbeatTime = null;
    target.tvReserve = null;
    target.llMatchIsNotStarted = null;
    target.vpHeartbeatSongs = null;
    target.tvMoreSong = null;
    target.tvMatchCount = null;
    target.tvScheduleTomorrow = null;
    target.llMatchIsStart = null;
    target.tvUserCount = null;
  }
}
