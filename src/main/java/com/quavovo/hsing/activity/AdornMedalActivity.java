/*
 * Loads the signed-in user's medals through MedalUtil, with this activity as the callback, and
 * opens WearMedalDialogFragment when they arrive. The page has no UI of its own beyond its layout,
 * so its life is tied to the dialog's: when the dialog is destroyed, the activity finishes. Of the
 * MedalCallback methods, only onUserMedalsLoaded does any work here.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quavovo.hsing.dialog.WearMedalDialogFragment;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 佩戴勋章: loads the user's own medals and lets them be worn or taken off in
 * WearMedalDialogFragment; the page closes with the dialog.
 */
public class AdornMedalActivity extends BasicActivity implements MedalUtil.MedalCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adorn_medal);
        // The medals come back asynchronously to onUserMedalsLoaded. Nothing else in this activity
        // starts a request.
        MedalUtil.getUserMedalList(0, this);
    }

    @Override
    public void onUserMedalsLoaded(ArrayList<NewMedal> medals) {
        // The answer can arrive after the page has started closing; in that case no dialog is
        // built or shown.
        if (isFinishing()) {
            return;
        }
        ArrayList<NewMedal> worn = new ArrayList<>();
        for (NewMedal medal : medals) {
            // Any medal whose slot is not exactly the string "0" goes into worn. With slots "0",
            // "2" and "3", worn holds the last two.
            if (!"0".equals(medal.getSlot())) {
                worn.add(medal);
            }
        }
        WearMedalDialogFragment dialog = new WearMedalDialogFragment();
        dialog.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Dismissing the dialog ends its lifecycle, and finishing here means the empty
                // host page does not stay behind it.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    finish();
                }
            }
        });
        // The dialog gets two lists: every loaded medal for its slots, and only the filtered ones
        // as its medals.
        dialog.setSlotMedals(medals);
        dialog.setMedals(worn);
        dialog.show(getSupportFragmentManager(), "wear_medal");
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slots) {
    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedalDetail> medals) {
    }

    @Override
    public void onAdornedMedalsLoaded(boolean breakdown, ArrayList<NewMedal> medals, int total, int singerCount, int singerTimes, String levelName, String singerScore, int levelResId) {
    }

    @Override
    public void onMedalAdorned(int slot, int medalId) {
    }

    @Override
    public void onMedalUnadorned(int slot, int medalId) {
    }
}
