/*
 * Builds its content as a bare FrameLayout and adds a UserRankFragment into it as a child on first
 * creation. The container's generated id is saved and reused on recreation, so the restored child
 * fragment finds the view it was attached to.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.UserRankFragment;

/**
 * Bottom sheet with the room's fans (giving) rank: UserRankFragment's pages, as the second page of
 * RoomRankDialogFragment shows them.
 */
public class UserRankDialogFragment extends BaseBottomDialogFrament {

    private static final String KEY_CONTAINER_ID = "user_rank_container_id";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // After recreation the saved id is reused. A freshly generated id would not match the
        // container id the restored child fragment expects.
        int containerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        layout.setId(containerId != View.NO_ID ? containerId : View.generateViewId());
        return layout;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            outState.putInt(KEY_CONTAINER_ID, getView().getId());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Added only on first creation. After a restore, the child manager brings back its own
            // UserRankFragment, and adding another would stack two.
            getChildFragmentManager().beginTransaction().add(view.getId(), new UserRankFragment()).commit();
        }
    }
}
