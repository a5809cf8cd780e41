/*
 * Shows the heart-beat match game rules as a five-page image pager inside a dimmed, fixed-size
 * dialog. Beside the pager sit a row of five step markers joined by four connector lines, and a
 * description text, all of which follow the current page. Views are bound in onCreateView and
 * released in onDestroyView. onViewCreated puts the markers and description into the first-page
 * state, then attaches the adapter, the page listener and the indicator. Each page change runs
 * onPageSelected, which rewrites every marker, line and the description for the new position, and
 * onResume sets the window size each time the dialog resumes.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.HeartBeatMatchGameRuleAdapter;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.yinlang.app.R;

public class HeartBeatMatchGameRuleDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Set by ButterKnife.bind in onCreateView; unbind in onDestroyView nulls the bound view
     * fields, so they are valid only while the view exists.
     */
    Unbinder unbinder;
    LinearLayout llMatchIsNotStarted;
    ViewPager vpGameRule;
    CirclePageIndicator adsViewpagerindicator;
    TextView tvTitle;
    /**
     * These are step markers one to five and the four connector lines between them, and
     * onViewCreated and onPageSelected drive their visibility and selected state.
     */
    TextView tvRuleOneSelected;
    TextView tvRuleOneLineSelected;
    TextView tvRuleTwoSelected;
    TextView tvRuleTwoLineSelected;
    TextView tvRuleThreeSelected;
    TextView tvRuleThreeLineSelected;
    TextView tvRuleFourSelected;
    TextView tvRuleFourLineSelected;
    TextView tvRuleFiveSelected;
    TextView tvDes;
    TextView tvRuleThree;
    TextView tvRuleThreeLine;
    TextView tvRuleTwo;
    TextView tvRuleTwoLine;
    TextView tvRuleOne;
    TextView tvRuleOneLine;
    TextView tvRuleFour;
    TextView tvRuleFourLine;
    TextView tvRuleFive;
    private HeartBeatMatchGameRuleAdapter adapter;

    /**
     * Holds one drawable per page, in page order, and is handed to the adapter; onPageSelected has
     * a case for each of its five indices.
     */
    private int[] ruleImages = new int[]{R.drawable.game_rule_0, R.drawable.game_rule_1,
            R.drawable.game_rule_2, R.drawable.game_rule_3, R.drawable.game_rule_4};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dims the activity behind the dialog to 80 percent.
        dialog.getWindow().setDimAmount(0.8f);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout_width and layout_height are not
        // applied, and the window size set in onResume decides the dialog's size instead.
        View view = View.inflate(getContext(), R.layout.dialog_heartbeat_match_game_rule, null);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * On page position, markers one to position+1 are visible and only marker position+1 is
     * selected. Connector lines one to position are visible. For example, page 2 shows markers
     * one to three, selects marker three, and shows lines one and two.
     */
    @Override
    public void onPageSelected(int position) {

        // Positions outside 0 to 4 match no case and leave markers, lines and text unchanged.
        switch (position) {
            case 0:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.INVISIBLE);
                tvRuleThreeSelected.setVisibility(View.INVISIBLE);
                tvRuleFourSelected.setVisibility(View.INVISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(true);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.INVISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.INVISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                // Each case also sets the description to the heartbeat_game_des string whose index
                // equals the page position.
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des0));
                break;
            case 1:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.INVISIBLE);
                tvRuleFourSelected.setVisibility(View.INVISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(true);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.INVISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des1));
                break;
            case 2:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.VISIBLE);
                tvRuleFourSelected.setVisibility(View.INVISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(true);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.VISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des2));
                break;
            case 3:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.VISIBLE);
                tvRuleFourSelected.setVisibility(View.VISIBLE);
                tvRuleFiveSelected.setVisibility(View.INVISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(true);
                tvRuleFiveSelected.setSelected(false);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.VISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.VISIBLE);
                tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des3));
                break;
            case 4:
                tvRuleOneSelected.setVisibility(View.VISIBLE);
                tvRuleTwoSelected.setVisibility(View.VISIBLE);
                tvRuleThreeSelected.setVisibility(View.VISIBLE);
                tvRuleFourSelected.setVisibility(View.VISIBLE);
                tvRuleFiveSelected.setVisibility(View.VISIBLE);
                tvRuleOneSelected.setSelected(false);
                tvRuleTwoSelected.setSelected(false);
                tvRuleThreeSelected.setSelected(false);
                tvRuleFourSelected.setSelected(false);
                tvRuleFiveSelected.setSelected(true);
                tvRuleOneLineSelected.setVisibility(View.VISIBLE);
                tvRuleTwoLineSelected.setVisibility(View.VISIBLE);
                tvRuleThreeLineSelected.setVisibility(View.VISIBLE);
                tvRuleFourLineSelected.setVisibility(View.VISIBLE);
                tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des4));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the 293 x 455 dp size is reapplied whenever the dialog returns
        // to the foreground; dpToPxApp converts the values to pixels for Window.setLayout.
        getDialog().getWindow().setLayout(ViewUtil.dpToPxApp(293.0f), ViewUtil.dpToPxApp(455.0f));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(HSingApplication.getResString(R.string.link_introduction));
        // This block repeats case 0 of onPageSelected by hand, because adding a page listener does
        // not fire onPageSelected for the page already showing.
        tvDes.setText(HSingApplication.getResString(R.string.heartbeat_game_des0));
        tvRuleOneSelected.setVisibility(View.VISIBLE);
        // Unlike case 0, markers two to five are not set unselected here, so they keep whatever
        // selected state the layout gives them.
        tvRuleOneSelected.setSelected(true);
        tvRuleTwoSelected.setVisibility(View.INVISIBLE);
        tvRuleThreeSelected.setVisibility(View.INVISIBLE);
        tvRuleFourSelected.setVisibility(View.INVISIBLE);
        tvRuleFiveSelected.setVisibility(View.INVISIBLE);
        tvRuleOneLineSelected.setVisibility(View.INVISIBLE);
        tvRuleTwoLineSelected.setVisibility(View.INVISIBLE);
        tvRuleThreeLineSelected.setVisibility(View.INVISIBLE);
        tvRuleFourLineSelected.setVisibility(View.INVISIBLE);
        // The listener is added only after the initial state is set, and the indicator is bound
        // last, to a pager that already has its adapter.
        adapter = new HeartBeatMatchGameRuleAdapter(getContext(), ruleImages);
        vpGameRule.setAdapter(adapter);
        // addOnPageChangeListener appends to the pager's listener list rather than replacing a
        // single listener.
        vpGameRule.addOnPageChangeListener(this);
        adsViewpagerindicator.setViewPager(vpGameRule);
    }
}
