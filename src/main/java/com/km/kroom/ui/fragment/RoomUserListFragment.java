/*
 * Bottom-sheet dialog holding a single-tab pager that shows either the mic-apply list or the
 * room's online members, chosen by the "type" argument. newInstance stores the page index.
 * onViewCreated builds exactly one child fragment and its tab title, then binds the pager to the
 * tab strip. Every view wired to onClick, currently only the close icon, dismisses the dialog.
 */
package com.km.kroom.ui.fragment;

import com.quavovo.hsing.HSingApplication;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

public class RoomUserListFragment extends BaseBottomDialogFrament implements View.OnClickListener{

    ViewPager viewPager;
    SlidingTabLayout tabLayout;

    public static RoomUserListFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("type", pageIndex);
        RoomUserListFragment fragment = new RoomUserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * 去掉背部的透明蒙版
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is used before inflation, so this view is only built while the fragment is
        // shown as a dialog.
        getDialog().getWindow().setDimAmount(0f);
        View view = inflater.inflate(R.layout.kroom_fragment_user_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ivClose).setOnClickListener(this);

        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);


        // Defaults to 0, the apply list, when no arguments were given.
        int pageIndex = 0;
        ArrayList<BasicReportLazyLoadFragment> list = new ArrayList<>();
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("type", 0);
        }

        ArrayList<String> tabStringArray = new ArrayList<>();
        // Only 0 selects the apply list; any other value, for example newInstance(1), shows the
        // online members.
        if (pageIndex == 0) {
            list.add(RoomApplyToMicFragment.newInstance());
            tabStringArray.add(HSingApplication.getResString(R.string.to_mic_apply));
        } else {
            list.add(RoomUsersFragment.newInstance());
            tabStringArray.add(HSingApplication.getResString(R.string.room_online_member));
        }

        // A transparent indicator hides the tab underline.
        tabLayout.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.transparent));

        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), list));

        // With one title in the list, reversing leaves it unchanged.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(tabStringArray);
        }

        tabLayout.setViewPager(viewPager, tabStringArray.toArray(new String[tabStringArray.size()]));

        // There is only one page, so ViewPager clamps an index such as 1 to page 0.
        viewPager.setCurrentItem(pageIndex);


    }
}
