/*
 * Lets the user choose up to two medals to wear, one per slot, and sends the changes when save is
 * tapped. Each slot image carries two tags. The plain tag is true for a pending adorn, false for a
 * pending unadorn, and null when nothing is pending. The R.id.medal_id tag keeps the id of the
 * medal worn there at load. Clicks from the two list fragments edit the shared slotMedals list and
 * the slot images, and nextSlot chooses which slot a pick fills. submitChanges turns the tags into
 * MedalUtil requests, whose callbacks clear tags and dismiss once nothing is pending.
 */
package com.quavovo.hsing.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.WearMedalListFragment;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WearMedalDialogFragment extends BaseBottomDialogFrament implements View.OnClickListener, MedalUtil.MedalCallback, WearMedalListFragment.OnMedalClickListener {
    ImageView slot1Image;
    ImageView slot2Image;
    TextView saveText;
    SegmentTabLayout tabLayout;
    RTLSupportViewPager viewPager;
    private WearMedalListFragment firstListFragment;
    /**
     * Id shown in slot 1: the medal worn at load, the last one picked, or the one last removed
     * from it.
     */
    private int slot1MedalId;
    private int slot2MedalId;
    /**
     * Shared with both list fragments through filterMedals. Entries' slot strings are rewritten in
     * place as medals are picked or removed, with "0" meaning not worn.
     */
    private ArrayList<NewMedal> slotMedals;
    /**
     * Slot, 1 or 2, that the next picked medal fills. equipSlot alternates it, and onMedalClick
     * points it at a slot just emptied.
     */
    private int nextSlot;
    /**
     * Last list given to setMedals, kept so onViewCreated can apply it if it arrived before the
     * views existed.
     */
    private ArrayList<NewMedal> medals;
    private WearMedalListFragment secondListFragment;

    private void submitChanges() {
        ReportUtil.reportClick(493);
        // Only a Boolean plain tag means a pending change. True adorns the medal now shown, and
        // false unadorns the id saved under R.id.medal_id at load. Both slots may send a request
        // in one save.
        if(slot1Image.getTag() != null && slot1Image.getTag() instanceof Boolean) {
            if((boolean)slot1Image.getTag()) {
                MedalUtil.adornMedal(1, slot1MedalId, this);
            } else {
                MedalUtil.unadornMedal(1, (int) slot1Image.getTag(R.id.medal_id), this);
            }
        }
        if(slot2Image.getTag() != null && slot2Image.getTag() instanceof Boolean) {
            if((boolean)slot2Image.getTag()) {
                MedalUtil.adornMedal(2, slot2MedalId, this);
            } else {
                MedalUtil.unadornMedal(2, (int) slot2Image.getTag(R.id.medal_id), this);
            }
        }
    }

    @Override
    public List<NewMedal> getMedals() {
        return slotMedals;
    }

    @Override
    public void onMedalAdorned(int slot, int adornedMedalId) {
        // Clears a slot's tag only when that slot was waiting on an adorn and the reply names it,
        // so an unadorn pending in the other slot stays pending.
        if(slot1Image.getTag() != null && slot1Image.getTag() instanceof Boolean && (boolean)slot1Image.getTag() && slot == 1) {
            slot1Image.setTag(null);
        }
        if(slot2Image.getTag() != null && slot2Image.getTag() instanceof Boolean && (boolean)slot2Image.getTag() && slot == 2) {
            slot2Image.setTag(null);
        }

        // Posted after every reply. The dialog closes only when neither slot has a pending tag:
        // with both slots pending, the first reply leaves it open and the second dismisses it.
        EventBus.getInstance().post(new EventBus.Event(-120));
        if(slot1Image.getTag() == null && slot2Image.getTag() == null) {
            dismiss();
        }
    }

    @Override
    public void onMedalUnadorned(int slot, int unadornedMedalId) {
        // Mirror of onMedalAdorned that clears only a false tag, the pending-unadorn mark, for the
        // slot named in the reply.
        if(slot1Image.getTag() != null && slot1Image.getTag() instanceof Boolean && !(boolean)slot1Image.getTag() && slot == 1) {
            slot1Image.setTag(null);
        }
        if(slot2Image.getTag() != null && slot2Image.getTag() instanceof Boolean && !(boolean)slot2Image.getTag() && slot == 2) {
            slot2Image.setTag(null);
        }
        EventBus.getInstance().post(new EventBus.Event(-120));
        if(slot1Image.getTag() == null && slot2Image.getTag() == null) {
            dismiss();
        }
    }

    /**
     * Must be called before any medal click, since onMedalClick iterates this list without a null
     * check.
     */
    public void setSlotMedals(ArrayList<NewMedal> slotMedals) {
        this.slotMedals = slotMedals;
    }

    public void setMedals(ArrayList<NewMedal> medals) {
        this.medals = medals;
        // Before onViewCreated the slot views are still null, so only the list is stored, and
        // onViewCreated calls this again.
        if (null != slot1Image && null != slot2Image) {
            // Starts at slot 1, then follows the last worn medal read: a slot 1 medal sets it to 2
            // and a slot 2 medal sets it to 1. Worn medals listed as slot 1 then slot 2 give 1,
            // the reverse order gives 2, and only slot 1 worn gives 2.
            nextSlot = 1;
            slot1Image.setImageResource(R.drawable.medal_min_def);
            slot2Image.setImageResource(R.drawable.medal_min_def);
            Set<Integer> slots = new HashSet<>();
            for (int i = 0; i < medals.size(); i++) {
                NewMedal medal = medals.get(i);
                int slot = Utils.parseIntSafe(medal.getSlot());
                slots.add(slot);
                if (slot == 1) {
                    nextSlot = 2;
                    // The keyed tag records the medal worn at load, and submitChanges later uses
                    // it as the id to unadorn.
                    slot1MedalId = Integer.parseInt(medal.getId());
                    slot1Image.setTag(R.id.medal_id, slot1MedalId);
                    ImageLoader.getInstance().displayImage(medal.getUrl(), slot1Image);
                } else if (slot == 2) {
                    nextSlot = 1;
                    slot2MedalId = Integer.parseInt(medal.getId());
                    slot2Image.setTag(R.id.medal_id, slot2MedalId);
                    ImageLoader.getInstance().displayImage(medal.getUrl(), slot2Image);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        submitChanges();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wear_medal_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the view with id ll closes the dialog without sending anything.
        view.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        slot1Image = view.findViewById(R.id.iv_wear1);
        slot2Image = view.findViewById(R.id.iv_wear2);
        saveText = view.findViewById(R.id.tv_wear);
        saveText.setText(HSingApplication.getResString(R.string.save));
        saveText.setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        // Both list fragments report clicks to this dialog and are both refiltered after each
        // click.
        firstListFragment = WearMedalListFragment.newInstance(0);
        firstListFragment.setOnMedalClickListener(this);
        fragments.add(firstListFragment);
        secondListFragment = WearMedalListFragment.newInstance(1);
        secondListFragment.setOnMedalClickListener(this);
        fragments.add(secondListFragment);
        RTLSupportedFragmentStatePagerAdapter fragmentPagerAdapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(HSingApplication.getResString(R.string.grab_the_wheat));
        tabTitles.add(HSingApplication.getResString(R.string.meadl_type5));
        tabLayout.setTabData(tabTitles.toArray(new String[tabTitles.size()]));
        // The tab and pager listeners keep the selected tab and page in step in both directions.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies medals that setMedals received before the views existed.
        if (null != medals) {
            setMedals(medals);
        }
    }

    /**
     * Shows the default image and marks the slot pending unadorn, or nothing pending when no medal
     * was worn there at load. nextSlot is left unchanged, so the next pick fills the slot just freed.
     */
    public void resetSlot(int medalId) {
        // Expects onMedalClick to have just set nextSlot to the slot the clicked medal held, so
        // the image cleared is the one that medal occupied.
        if(nextSlot == 1) {
            slot1MedalId = medalId;
            slot1Image.setImageResource(R.drawable.medal_min_def);
            slot1Image.setTag(slot1Image.getTag(R.id.medal_id) == null ? null : false);
        } else if(nextSlot == 2) {
            slot2MedalId = medalId;
            slot2Image.setImageResource(R.drawable.medal_min_def);
            slot2Image.setTag(slot2Image.getTag(R.id.medal_id) == null ? null : false);
        }
    }

    @Override
    public void onMedalClick(NewMedal medal) {
        // A medal counts as worn when its slot string isn't "0" and its id matches either slot id.
        // Clicking it removes it, and any other click equips the medal into nextSlot.
        // Integer.parseInt throws on a non-numeric id.
        if (!medal.getSlot().equals("0") && (Integer.parseInt(medal.getId()) == slot1MedalId || Integer.parseInt(medal.getId()) == slot2MedalId)) {
            for (int i = 0; i < slotMedals.size(); i++) {
                if (slotMedals.get(i).getId().equals(medal.getId())) {
                    // Points nextSlot at the slot being freed, so resetSlot clears that image and
                    // the next pick refills it.
                    nextSlot = Integer.parseInt(slotMedals.get(i).getSlot());
                    slotMedals.get(i).setSlot("0");
                }
            }
            resetSlot(Integer.parseInt(medal.getId()));
        } else {
            // Gives the clicked medal the nextSlot number and moves whichever medal held that slot
            // back to "0". With nextSlot 1 and medal A in slot 1, clicking B sets B to "1" and A
            // to "0"; equipSlot then shows B in slot 1 and sets nextSlot to 2.
            for (int i = 0; i < slotMedals.size(); i++) {
                if (medal.getId().equals(slotMedals.get(i).getId())) {
                    slotMedals.get(i).setSlot(nextSlot + "");
                } else if ((nextSlot + "").equals(slotMedals.get(i).getSlot())) {
                    slotMedals.get(i).setSlot("0");
                }
            }
            equipSlot(Integer.parseInt(medal.getId()), medal.getUrl());
        }
        // Both fragments refilter from the updated list so they match the new slot assignments.
        secondListFragment.filterMedals(slotMedals);
        firstListFragment.filterMedals(slotMedals);
    }

    /**
     * The other MedalCallback methods do nothing here; the dialog reacts only to adorn and unadorn
     * replies.
     */
    @Override
    public void onMedalListLoaded(ArrayList<NewMedalDetail> medalList) {

    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> medalSlots) {

    }

    @Override
    public void onAdornedMedalsLoaded(boolean success, ArrayList<NewMedal> medals, int number, int easyNum, int hardNum, String ldLevel, String ldScore, int hasTimes) {

    }

    @Override
    public void onUserMedalsLoaded(ArrayList<NewMedal> medals) {

    }

    public void equipSlot(int medalId, String medalUrl) {
        // Marks the slot as pending adorn and moves nextSlot to the other slot. A nextSlot other
        // than 1 or 2 leaves everything unchanged.
        if (nextSlot == 1) {
            slot1MedalId = medalId;
            ImageLoader.getInstance().displayImage(medalUrl, slot1Image);
            slot1Image.setTag(true);
            nextSlot = 2;
        } else if (nextSlot == 2) {
            slot2MedalId = medalId;
            ImageLoader.getInstance().displayImage(medalUrl, slot2Image);
            slot2Image.setTag(true);
            nextSlot = 1;
        }
    }
}
