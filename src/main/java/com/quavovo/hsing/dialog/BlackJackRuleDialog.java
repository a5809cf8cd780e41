/*
 * Shows the blackjack rules as a swipeable pager with a dot indicator beneath it, and a title
 * whose first and last characters are drawn as images. All setup happens in onViewCreated, once
 * the layout inflated in onCreateView exists. The pager receives its adapter before the indicator
 * is attached to it, and then the title is styled.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BlackJackRuleAdapter;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.yinlang.app.R;

public class BlackJackRuleDialog extends BaseDialogFragment {

    private ViewPager rulePager;
    private CirclePageIndicator pageIndicator;
    private BlackJackRuleAdapter rulesAdapter;
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_black_jack_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rulePager = view.findViewById(R.id.vp_rules);
        pageIndicator = view.findViewById(R.id.vp_rules_indicator);
        rulesAdapter = new BlackJackRuleAdapter();
        rulePager.setAdapter(rulesAdapter);
        pageIndicator.setViewPager(rulePager);
        // Both indicator colours are parsed from #RRGGBB strings each time the view is created.
        pageIndicator.setFillColor(Color.parseColor("#F25C7F"));
        pageIndicator.setPageColor(Color.parseColor("#F0F0F0"));


        titleView = view.findViewById(R.id.tv_black_jack_title);

        // Replace the first and last characters of the title with decorative images
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(HSingApplication.getResString(R.string.blackjack_title));
        // The title must have at least one character, because an empty string makes setSpan with
        // end 1 fail with an index error. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge
        // is not pulled into the image span.
        spannableStringBuilder.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_left), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For a title of length n, the right image covers index n-1 to n. With n = 1, both spans
        // cover the same single character.
        spannableStringBuilder.setSpan(new ImageSpan(getContext(), R.drawable.blackjack_title_right), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
    }
}
