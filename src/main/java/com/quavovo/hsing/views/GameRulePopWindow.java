/*
 * Shows a popup listing game rules. The constructor inflates the pop_game_rule layout, binds and
 * labels its title and close views, and fixes the size at 269 by 391 dp. It then copies the
 * game_rule string array into a list and passes it to addRules, which adds one numbered row per
 * rule. The close view dismisses the popup.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class GameRulePopWindow extends BasePopupWindow {
	private View contentView;
	private LinearLayout ruleContainer;
	private List<String> rules;
	private TextView titleView;

	public GameRulePopWindow(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.pop_game_rule, null);
		setContentView(contentView);

		initViews(contentView);

		setWidth(ViewUtil.dpToPxApp(269.0F));
		setHeight(ViewUtil.dpToPxApp(391.0F));

		// Rules are read from resources each time a window is built, so their order and count
		// follow the game_rule array.
		rules = new ArrayList<String>();
		String[] ruleString = HSingApplication.getResStringArray(R.array.game_rule);
		for (int i = 0; i < ruleString.length; i++) {
			rules.add(ruleString[i]);
		}

		addRules(rules);
	}

	/**
	 * Must run after setContentView so that findViewById searches the inflated layout; it also
	 * sets ruleContainer, which addRules needs before it can add any rows.
	 */
	void initViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_rule_title);
		titleView.setText(HSingApplication.getResString(R.string.rule));
		TextView chinese_title = (TextView) view.findViewById(R.id.tv_rule_title);
		chinese_title.setText(HSingApplication.getResString(R.string.rule));
		TextView english_title = (TextView) view.findViewById(R.id.tv_rule_title2);
		english_title.setText(HSingApplication.getResString(R.string.rule_en));
		ruleContainer = (LinearLayout) view.findViewById(R.id.ll_rule);
		TextView btn_ok = (TextView) view.findViewById(R.id.iv_close);
		btn_ok.setText(HSingApplication.getResString(R.string.i_know));
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameRulePopWindow.this.dismiss();
			}
		});
	}

	/**
	 * Appends rows without clearing the container, so a second call adds more rows numbered again
	 * from 1. Each row is inflated against ruleContainer with attachToRoot false so it gets that
	 * container's layout params, then added explicitly. For three rules the codes read 1, 2, 3 and
	 * each text gets a leading dot.
	 */
	public void addRules(List<String> rules) {
		String rule = "";
		for (int i = 0; i < rules.size(); i++) {
			rule = rules.get(i);
			View ruleView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_game_rule,
				ruleContainer, false);
			TextView tvRuleCode = (TextView) ruleView.findViewById(R.id.tv_rule_code);
			tvRuleCode.setText(i + 1 + "");
			TextView tvRuleContent = (TextView) ruleView.findViewById(R.id.tv_rule_content);
			tvRuleContent.setText("·" + rule);
			ruleContainer.addView(ruleView);
		}
	}
}
