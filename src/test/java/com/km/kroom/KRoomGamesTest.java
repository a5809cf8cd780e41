package com.km.kroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.view.BlackjackLayout;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServerRule;
import standin.nativelib.RoomServer;

/** The room's games, picked from the owner's mode popup (the mood button). */
@RunWith(RobolectricTestRunner.class)
public class KRoomGamesTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int rid;
    private final List<ActivityController<KRoomWrapperActivity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws InterruptedException {
        int me = KRoomJobsTest.signIn("8613800000061");
        rid = api.store().newRoom(me, "Games");
        RoomServer.room(rid).owner = me;
    }

    @After
    public void leave() throws InterruptedException {
        KRoomJobsTest.leaveAll(screens);
    }

    private KRoomWrapperActivity open() throws InterruptedException {
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.iv_room_mood) != null);
        return a;
    }

    private static <T extends View> T child(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = child(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Blackjack from the mode popup: the room's little game turns 1 and its table shows. */
    @Test
    public void theOwnerPicksBlackjackAndTheTableShows() throws InterruptedException {
        KRoomWrapperActivity a = open();
        a.findViewById(R.id.iv_room_mood).performClick();
        PopupWindow mode = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        assertTrue(mode.isShowing());
        mode.getContentView().findViewById(R.id.iv_mood_black_jack).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
        KRoomJobsTest.await(() -> "1".equals(RoomServer.room(rid).propers.optString("little_game_type")));
        KRoomJobsTest.await(() -> child(a.findViewById(R.id.ffGameView), BlackjackLayout.class) != null);
    }
}
