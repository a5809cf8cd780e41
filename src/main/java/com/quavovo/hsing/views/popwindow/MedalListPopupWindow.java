/*
 * Shows a popup with a two-column grid of the user's medals, where tapping one wears it in the
 * chosen slot or takes it off. setSlot2 picks the target slot, and setMedals fills the list shared
 * with MedalAdornAdapter. A tap calls MedalUtil, and its callbacks on this class update the slot
 * strings in place, refresh the grid and post EventBus event -120. Only the adorn and unadorn
 * callbacks do anything; the other MedalCallback methods are empty.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalAdornAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class MedalListPopupWindow extends BasePopupWindow implements
        IAdapterViewSubViewOnClickListener, MedalUtil.MedalCallback {
    private ArrayList<NewMedal> medals;
    private MedalAdornAdapter adapter;
    private GridView medalGrid;
    private TextView noMedalTipView;
    /**
     * Target slot used for adorning and unadorning; 0 until setSlot2 is called.
     */
    private int slot;

    public MedalListPopupWindow(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.pop_medal_list, null);
        // A tap anywhere on the root view that no child handles dismisses the popup.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(v);
        setWidth(ViewUtil.dpToPxApp(288f));
        setHeight(ViewUtil.dpToPxApp(384f));
        setAnimationStyle(R.style.popWindow_animation);
        initViews(v);
    }

    private void initViews(View v) {
        medalGrid = (GridView) v.findViewById(R.id.gv_meadls);
        noMedalTipView = (TextView) v.findViewById(R.id.tv_no_medal_tip);
        noMedalTipView.setText(HSingApplication.getResString(R.string.no_medal));
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // medals has no initializer, so it is created here once, and the adapter is built over
        // that same list.
        if (medals == null) {
            medals = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new MedalAdornAdapter(medals, this);
        }
        medalGrid.setAdapter(adapter);
        medalGrid.setNumColumns(2);
    }

    @Override
    public void onSubViewClick(int groupPosition, int position) {
        NewMedal medal = null;
        int id = 0;
        for (int i = 0; i < medals.size(); i++) {
            if (position == i) {
                medal = medals.get(i);
                id = Integer.parseInt(medal.getId());
            }
        }
        if (Integer.parseInt(medal.getSlot()) > 0) {
            MedalUtil.unadornMedal(this.slot, id, this);
        } else {
            MedalUtil.adornMedal(this.slot, id, this);
        }
    }

    @Override
    public void onAdornedMedalsLoaded(boolean success, ArrayList<NewMedal> medals, int arena, int
            level, int exp, String honour, String onleineTime, int city) {
    }

    @Override
    public void onUserMedalsLoaded(ArrayList<NewMedal> medals) {

    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedalDetail> list) {

    }

    @Override
    public void onMedalUnadorned(int slot, int id) {
        // Only the medal with this id is marked unworn.
        for (int i = 0; i < medals.size(); i++) {
            if (Integer.parseInt(medals.get(i).getId()) == id) {
                medals.get(i).setSlot("0");
            }
        }
        adapter.notifyDataSetChanged();
        // The event is posted only after the local list and grid reflect the change, as in
        // onMedalAdorned.
        EventBus.getInstance().post(new EventBus.Event(-120));
    }

    @Override
    public void onMedalAdorned(int slot, int id) {
        // After this loop the medal with this id holds the slot. Any other medal in that slot is
        // reset to "0".
        for (int i = 0; i < medals.size(); i++) {
            if (Integer.parseInt(medals.get(i).getId()) == id) {
                medals.get(i).setSlot("" + slot);
            } else if (Integer.parseInt(medals.get(i).getSlot()) == slot) {
                medals.get(i).setSlot("0");
            }
        }
        adapter.notifyDataSetChanged();
        EventBus.getInstance().post(new EventBus.Event(-120));
    }

    public void setMedals(ArrayList<NewMedal> medals) {
        // The list is cleared and refilled rather than reassigned, so the adapter keeps seeing the
        // same list. The empty tip shows only when the new list has no medals.
        this.medals.clear();
        this.medals.addAll(medals);
        adapter.notifyDataSetChanged();
        noMedalTipView.setVisibility(medals.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void setSlot2(int slot) {
        this.slot = slot;
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slotList) {
    }
}
