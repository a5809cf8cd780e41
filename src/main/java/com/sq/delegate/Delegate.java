/*
 * Static helpers that put localized texts on the TextViews of room screens. bindUserActions picks
 * the action labels from the viewed user and the viewer's room role.
 */
package com.sq.delegate;

import android.text.TextUtils;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

public class Delegate {
    public static void setDrawResultText(TextView v, String nickName, String answer) {
        v.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.kroom_draw_guess_result_desc), nickName, answer));
    }

    public static void setOfficialText(TextView v) {
        v.setText(HSingApplication.getResString(R.string.official));
    }

    public static void bindUserActions(NewUserInfo user, int roomRole, TextView tvkick, TextView tvblackade, TextView tvseat, TextView tvmanager, TextView tvmic, TextView tvgenqian) {
        // The kick and blockade labels are set for every user and role, before any branch runs.
        tvblackade.setText(HSingApplication.getResString(R.string.blockade));
        tvkick.setText(HSingApplication.getResString(R.string.kick_room));
        // Viewing oneself sets only the seat label: pos -1 gets to_seat and any other pos gets
        // kick_mic, while the manager and mic labels stay as they were.
        if (user.getUid() == HSingApplication.getInstance().getUid()) {
            if (user.getPos() != -1) {
                tvseat.setText(HSingApplication.getResString(R.string.kick_mic));
            } else {
                tvseat.setText(HSingApplication.getResString(R.string.to_seat));
            }
        } else if (roomRole == 500) {
            if (user.getRole() == 200) {
                tvmanager.setText(HSingApplication.getResString(R.string.cancel_admin1));
            } else {
                tvmanager.setText(HSingApplication.getResString(R.string.set_admin1));
            }
            if (user.getPos() == -1) {
                tvseat.setText(HSingApplication.getResString(R.string.hold_up_seat));
            } else {
                tvseat.setText(HSingApplication.getResString(R.string.hold_down_seat));
                // muteOpAdmi or muteOp equal to 1 gives open_mic, otherwise ban_mic; for example,
                // muteOpAdmi 0 with muteOp 1 gives open_mic.
                if (user.muteOpAdmi == 1) {
                    tvmic.setText(HSingApplication.getResString(R.string.open_mic));
                } else if (user.muteOp == 1) {
                    tvmic.setText(HSingApplication.getResString(R.string.open_mic));
                } else {
                    tvmic.setText(HSingApplication.getResString(R.string.ban_mic));
                }
            }
        } else if (roomRole == 200) {
            // For users of role 200 or 500 only the seat label is set, so tvmic keeps its earlier
            // text.
            if (user.getRole() == 200 || user.getRole() == 500) {
                if (user.getPos() == -1) {
                    tvseat.setText(HSingApplication.getResString(R.string.hold_up_seat));
                } else {
                    tvseat.setText(HSingApplication.getResString(R.string.hold_down_seat));
                }
            } else {
                if (user.getPos() == -1) {
                    tvseat.setText(HSingApplication.getResString(R.string.hold_up_seat));
                } else {
                    tvseat.setText(HSingApplication.getResString(R.string.hold_down_seat));
                    if (user.muteOpAdmi == 1) {
                        tvmic.setText(HSingApplication.getResString(R.string.open_mic));
                    } else if (user.muteOp == 1) {
                        tvmic.setText(HSingApplication.getResString(R.string.open_mic));
                    } else {
                        tvmic.setText(HSingApplication.getResString(R.string.ban_mic));
                    }
                }
            }
        }
        // tvgenqian is set only when the sign is empty; otherwise it keeps whatever text it
        // already had.
        if (TextUtils.isEmpty(user.getSign())) {
            tvgenqian.setText(HSingApplication.getResString(R.string.no_sign_tips));
        }
    }
}
