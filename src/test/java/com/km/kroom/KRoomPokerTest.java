package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.view.BlackjackLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.me.MeJobsTest;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.yinlang.app.R;

import eu.davidea.flipview.FlipView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.nativelib.Poker21Game;
import standin.nativelib.RoomServer;

/** A blackjack hand at the room's table: the seated owner starts it, joins, hits and stands. */
@RunWith(RobolectricTestRunner.class)
public class KRoomPokerTest extends OwnRoomTest {

    public KRoomPokerTest() {
        super("8613800000081", "Cards");
    }

    /** The seated owner picks blackjack, starts a hand and joins it from the countdown dialog; the cards are dealt. */
    private BlackjackLayout dealt(int... cards) throws InterruptedException {
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && a.findViewById(R.id.iv_room_mood) != null);
        RoomServer.joinMic(me, 1);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isOnMic());
        a.findViewById(R.id.iv_room_mood).performClick();
        PopupWindow mode = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        mode.getContentView().findViewById(R.id.iv_mood_black_jack).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
        KRoomJobsTest.await(() -> KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), BlackjackLayout.class) != null);
        BlackjackLayout table = KRoomSeatsTest.child(a.findViewById(R.id.ffGameView), BlackjackLayout.class);
        View start = table.findViewById(R.id.tv_start);
        KRoomJobsTest.await(start::isShown);
        Poker21Game.stack(cards);
        Thread.sleep(1000); // past ButtonUtils' double-tap guard: the last test's start tap counts in this JVM
        start.performClick();
        KRoomJobsTest.await(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
        String ready = HSingApplication.getResString(R.string.game_ready_users).replace("%1$s", "1");
        until(() -> MeJobsTest.findText(table, ready) != null);
        Poker21Game.timeUp(rid);
        return table;
    }

    /** Lets the table's clock (countdowns, the deal animation) run until done. */
    private static void until(java.util.function.Supplier<Boolean> done) throws InterruptedException {
        KRoomJobsTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            
            return done.get();
        });
    }

    /** 5 and 9 make 14; a hit draws the 4 (18); standing ends the hand and the owner wins it. */
    @Test
    public void theOwnerHitsStandsAndWinsTheHand() throws InterruptedException {
        BlackjackLayout table = dealt(5, 9, 4);
        TextView points = table.findViewById(R.id.tv_black_jack_points);
        String p = HSingApplication.getResString(R.string.blackjack_points);
        until(() -> points.isShown() && p.replace("%1$s", "14").equals(points.getText().toString()));
        ViewGroup hand = table.findViewById(R.id.rl_my_poker);
        assertEquals(2, hand.getChildCount());
        for (int i = 0; i < hand.getChildCount(); i++) {
            org.junit.Assert.assertNotNull("card " + i + " has its picture", ((ImageView) ((ViewGroup) hand.getChildAt(i)).getChildAt(0)).getDrawable());
        }
        // The control bar shows at the end of the deal animation. Robolectric leaves the window's
        // visibility GONE, so Lottie's drawable stays hidden and the animation never runs (making the
        // window visible renders every frame and takes minutes): the test taps the hidden buttons.
        table.findViewById(R.id.tv_black_jack_add_cards).performClick();
        until(() -> p.replace("%1$s", "18").equals(points.getText().toString()));
        table.findViewById(R.id.tv_black_jack_stop).performClick();
        TextView guide = table.findViewById(R.id.tv_black_jack_guide);
        KRoomJobsTest.await(() -> HSingApplication.getResString(R.string.the_win_users).equals(guide.getText().toString()));
        org.junit.Assert.assertNotNull("the winner's points picture", ((ImageView) table.findViewById(R.id.rl_my_poker).findViewById(R.id.iv_point)).getDrawable());
        ViewGroup seats = table.getRootView().findViewById(R.id.rv_seats); // the winner's seat shows its points picture
        until(() -> {
            for (int i = 0; i < seats.getChildCount(); i++) {
                FlipView seat = seats.getChildAt(i).findViewById(R.id.iv_poker_count);
                if (seat != null && seat.getVisibility() == View.VISIBLE && ((ImageView) seat.getCurrentView()).getDrawable() != null) return true;
            }
            return false;
        });
        String nick = com.quavovo.hsing.utils.NewUserInfoUtil.getInstance().getUserInfo().getNick();
        assertEquals(nick, ((TextView) table.findViewById(R.id.rl_my_poker).findViewById(R.id.tv_user_name)).getText().toString());
    }

    /** Changing cards buys a new last card for its coins (9 for 5 and 4); short of coins it is refused. */
    @Test
    public void theOwnerChangesACardForCoins() throws InterruptedException {
        api.store().users.get(me).put("coins", 15);
        BlackjackLayout table = dealt(5, 9, 4, 2);
        TextView points = table.findViewById(R.id.tv_black_jack_points);
        String p = HSingApplication.getResString(R.string.blackjack_points);
        until(() -> points.isShown() && p.replace("%1$s", "14").equals(points.getText().toString()));
        TextView change = table.findViewById(R.id.tv_black_jack_change_cards);
        assertTrue(change.isEnabled());
        assertEquals(HSingApplication.getResString(R.string.black_jack_change_cards1).replace("%1$s", "10"), change.getText().toString());
        change.performClick();
        until(() -> p.replace("%1$s", "9").equals(points.getText().toString()));
        assertEquals(5, api.store().users.get(me).get("coins"));
        change.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(p.replace("%1$s", "9"), points.getText().toString());
        assertEquals(5, api.store().users.get(me).get("coins"));
    }

    /** Over 21 is bust: with every player bust the hand ends at once and all lose. */
    @Test
    public void aBustEndsTheHandWithAllLosing() throws InterruptedException {
        BlackjackLayout table = dealt(10, 6, 13);
        until(() -> table.findViewById(R.id.tv_black_jack_points).isShown());
        table.findViewById(R.id.tv_black_jack_add_cards).performClick();
        TextView guide = table.findViewById(R.id.tv_black_jack_guide);
        KRoomJobsTest.await(() -> HSingApplication.getResString(R.string.black_jack_all_lose).equals(guide.getText().toString()));
    }
}
