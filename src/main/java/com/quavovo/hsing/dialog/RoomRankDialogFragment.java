/*
 * Bottom-sheet dialog with two swipeable ranking pages, RoomRankFragment and UserRankFragment,
 * under a sliding tab strip. onViewCreated builds the page list and adapter, then the tab titles,
 * and binds the tabs to the pager last, passing the titles in.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.RoomRankFragment;
import com.quavovo.hsing.fragment.UserRankFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomRankDialogFragment extends BaseBottomDialogFrament {
    private RTLSupportViewPager viewPager;
    private SlidingTabScaleLayout tabLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A zero dim amount leaves whatever is behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.pop_room_rank, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        fragments.add(new RoomRankFragment());
        fragments.add(new UserRankFragment());
        // The pages are owned by the child fragment manager, so they live and die with this
        // dialog.
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(),fragments));

        List<String> list = new ArrayList<>();
        list.add(HSingApplication.getResString(R.string.rank_in_room));
        list.add(HSingApplication.getResString(R.string.room_giving_rank));

        // Only the titles are reversed for RTL, not the fragments, so the RTL titles array is
        // room_giving_rank then rank_in_room. Any change to page order must keep titles and pages
        // matched as the RTL pager and adapter lay them out.
        if(Constants.isRtlLanguage()) {
            Collections.reverse(list);
        }

        // With only two pages, a limit of 2 keeps both pages created while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager, list.toArray(new String[list.size()]));
    }
}
