package com.quavovo.hsing.dialog;

import android.os.Bundle;

import com.quavovo.hsing.fragment.TaoBaoMoreFragment;

/**
 * The room's "taobao" button: the same bottom sheet of entries as TaoBaoMoreFragment, opened from
 * a room, whose id it keeps under "param_room_id".
 */
public class TaoBaoDialogFragment extends TaoBaoMoreFragment {

    public static TaoBaoDialogFragment newInstance(String roomId) {
        TaoBaoDialogFragment fragment = new TaoBaoDialogFragment();
        Bundle args = new Bundle();
        args.putString("param_room_id", roomId);
        fragment.setArguments(args);
        return fragment;
    }
}
