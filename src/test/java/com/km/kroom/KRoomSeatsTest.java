/*
 * Drives the voice room's seat grid and the popups opened from it, with two accounts. Before each
 * test, the setup starts a fresh process, cancels downloads, signs in me and registers other. Then
 * open() makes a room owned by either account, sets its mic mode, joins other, opens the room
 * screen and waits for its seats. Taps go through seat(), which lays the RecyclerView out so its
 * children exist. Checks read the client side (the seat adapter, KRoomCore, dialogs) or
 * RoomServer's room state, and the teardown closes every screen collected in screens.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.adapter.KroomSeatsAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceDialogFragment;
import com.quavovo.hsing.ui.face.FaceGroup;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.views.popwindow.UserInfoCradPopupWindow;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServerRule;
import standin.nativelib.Accounts;
import standin.nativelib.RoomServer;

/** The voice room's mic seats (opened through 6601): emoji, apply and approve, invite, switch, lock. */
@RunWith(RobolectricTestRunner.class)
public class KRoomSeatsTest {

    /**
     * Serves the app's HTTP API; api.store() holds the users, rooms and follows that tests write
     * and read back.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Uid signed in on this device; rid below is the room the current test's open() created.
     */
    private int me;
    private int other;
    private int rid;
    /**
     * Passed to KRoomJobsTest.open when a room screen opens and to leaveAll in the teardown.
     */
    private final List<ActivityController<KRoomWrapperActivity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws InterruptedException {
        // a fresh process, whose login fetches the face pack: its own preferences, no download running
        com.quavovo.hsing.activity.AccountLoginActivityTest.freshProcess();
        // The fresh process's login fetches the face pack again, so earlier transfers are
        // cancelled first.
        com.quavovo.hsing.utils.net.Downloader.getInstance().cancelAll();
        me = KRoomJobsTest.signIn("8613800000041");
        // The second account is only registered, not signed in here; it joins rooms through
        // RoomServer.
        other = Accounts.register("8613800000042", "pw");
    }

    @After
    public void leave() throws InterruptedException {
        KRoomJobsTest.leaveAll(screens);
    }

    /** A room of owner's, the other user in it; mic mode "0" free or "1" by application. */
    private KRoomWrapperActivity open(int owner, String micMode) throws Exception {
        rid = api.store().newRoom(owner, "Seats");
        // The mode is written both to the RoomServer room's propers and to the API store's room
        // record, so the two sources agree.
        RoomServer.room(rid).propers.put("mic_mode", micMode);
        api.store().rooms.get(rid).put("mic_mode", micMode);
        RoomServer.join(other, "Other", "", rid, "", "{}");
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom());
        // More than one item means the seat list has been filled, not just created.
        KRoomJobsTest.await(() -> seatsOf(a) != null && seatsOf(a).getItemCount() > 1);
        return a;
    }

    /**
     * Null until the RecyclerView is inflated, so await can poll this without failing early.
     */
    private static KroomSeatsAdapter seatsOf(KRoomWrapperActivity a) {
        RecyclerView seats = a.findViewById(R.id.rv_seats);
        return seats != null ? (KroomSeatsAdapter) seats.getAdapter() : null;
    }

    /** Lays the seats out and taps seat pos. */
    private static void tapSeat(KRoomWrapperActivity a, int pos) {
        seat(a, pos).performClick();
        // Runs the main-thread work the click posted, such as a dialog or a server call's result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View seat(KRoomWrapperActivity a, int pos) {
        RecyclerView seats = a.findViewById(R.id.rv_seats);
        // A RecyclerView creates child views only on layout, so it is measured and laid out at
        // 1080x1920 each time. Child index pos equals seat pos only while every seat fits on that
        // screen unscrolled.
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        seats.layout(0, 0, 1080, 1920);
        return seats.getChildAt(pos);
    }

    private boolean seated(int uid, int pos) {
        // Reads the seat from the server's copy of the user's propers; -1 means the user holds no
        // seat.
        return RoomServer.room(rid).users.get(uid).optJSONObject("propers").optInt("pos", -1) == pos;
    }

    private static void confirm() throws InterruptedException {
        // Taps the positive button of whatever dialog is latest, so it must be the confirm dialog
        // the step opened.
        KRoomJobsTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
    }

    /** Picks the entry of the seat menu (a list dialog) with this label. */
    private static void seatMenu(int label) throws InterruptedException {
        KRoomJobsTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        String text = HSingApplication.getResString(label);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A ListView also builds rows only on layout; a row index matches adapter index i only
            // while the list is unscrolled.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View row = list.getChildAt(i);
            if (row != null && com.quavovo.hsing.me.MeJobsTest.findText(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no laid-out row shows the label, for example when the menu lacks that entry
        // for this user's role.
        throw new AssertionError("no entry " + text);
    }

    static <T extends Fragment> T shown(KRoomWrapperActivity a, Class<T> type) throws InterruptedException {
        // Waits for the fragment's view too, since tests read widgets from getView() right after.
        KRoomJobsTest.await(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    private static <T extends Fragment> T find(KRoomWrapperActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Searches only one level of child fragments, and reads a child manager only from an
            // added fragment, as getChildFragmentManager throws on an unattached one.
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        return null;
    }

    static <T extends View> T child(View v, Class<T> type) {
        // Depth-first: v itself wins first, then children in index order, so the first match in
        // tree order is returned.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = child(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * My face on my seat, from the emoji button's panel (the face pack the app fetched after its
     * login); another's comes in as chat and plays on theirs.
     */
    @Test
    public void aMicEmojiPlaysOnTheSendersSeat() throws Exception {
        // The panel needs the face pack the login fetched; its config file marks the download as
        // finished.
        KRoomJobsTest.await(() -> new File(FileUtil.getFaceDir(), "faceConfig.txt").exists());
        KRoomWrapperActivity a = open(other, "0");
        RoomServer.joinMic(other, 1);
        // In free mode ("0") the tap seats me directly, with no confirm dialog.
        tapSeat(a, 2);
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(2) != null && seatsOf(a).getSeat(2).getUid() == me);
        a.findViewById(R.id.iv_room_expression).performClick();
        FaceDialogFragment panel = shown(a, FaceDialogFragment.class);
        KRoomJobsTest.await(() -> child(panel.getView(), GridView.class) != null && child(panel.getView(), GridView.class).getCount() > 0);
        GridView faces = child(panel.getView(), GridView.class);
        View mine = seat(a, 2).findViewById(R.id.lav_face);
        // Item 0 of the panel's grid is the face sent; no row view is passed.
        faces.performItemClick(null, 0, 0);
        KRoomJobsTest.await(() -> mine.getVisibility() == View.VISIBLE);

        View theirs = seat(a, 1).findViewById(R.id.lav_face);
        // Arrives as a chat message from other, naming their uid, so the face plays on their seat
        // 1 rather than on mine.
        RoomServer.text(other, "{\"uid\":" + other + ",\"micEmojiType\":1,\"actionresult\":0}", "0", null);
        KRoomJobsTest.await(() -> theirs.getVisibility() == View.VISIBLE);
    }

    /** A face group whose pack gives no row or column count is paged 3 x 5, as its cells are laid out. */
    @Test
    public void aFaceGroupWithoutPageCountsIsPagedThreeByFive() {
        FaceLayout panel = new FaceLayout(Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class));
        FaceGroup group = new FaceGroup();
        // Sixteen faces at 3 x 5 = 15 per page need two pages: 15 fill the first, 1 spills onto
        // the second.
        for (int i = 0; i < 16; i++) group.addFace(new Face());
        List<FaceGroup> groups = new ArrayList<>();
        groups.add(group);
        panel.setFaces(groups);
        assertEquals(2, panel.getPagerCount());
    }

    /** In a room by application, a guest's tap on a seat waits for the owner, who seats them. */
    @Test
    public void aGuestAppliesForASeatAndTheOwnerLetsThemOn() throws Exception {
        KRoomWrapperActivity a = open(other, "1");
        tapSeat(a, 3);
        // In application mode ("1") the tap asks for confirmation before the apply goes out.
        confirm();
        KRoomJobsTest.await(() -> RoomServer.room(rid).applies.containsKey(me));
        // The test waits for the client's adapter, not only the server, to place me at seat 3.
        RoomServer.requestMic(other, me, 3, 0);
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(3) != null && seatsOf(a).getSeat(3).getUid() == me);
    }

    /** The owner's apply list (the queue button) seats the applicant it lists. */
    @Test
    public void theOwnerApprovesFromTheApplyList() throws Exception {
        KRoomWrapperActivity a = open(me, "1");
        RoomServer.requestMic(other, other, 4, 0);
        a.findViewById(R.id.rlApplyForMic).performClick();
        com.km.kroom.ui.fragment.RoomApplyToMicFragment list = shown(a, com.km.kroom.ui.fragment.RoomApplyToMicFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview);
        KRoomJobsTest.await(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The apply time is kept in seconds and shown as DateUtil.formatTime of its milliseconds.
        assertEquals(com.quavovo.hsing.utils.DateUtil.formatTime(RoomServer.room(rid).appliedAt.get(other) * 1000L),
                ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tvAction).performClick();
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(4) != null && seatsOf(a).getSeat(4).getUid() == other);
        // Approving removes the applicant from the server's apply queue.
        assertTrue(RoomServer.room(rid).applies.isEmpty());
    }

    /** A gift for an applicant waiting for a seat goes to the owner and that applicant. */
    @Test
    public void aGiftForAnApplicantListsTheApplicant() throws Exception {
        open(me, "1");
        RoomServer.requestMic(other, other, 4, 0);
        // The room user list fetched for other must include other while their apply is pending.
        KRoomJobsTest.await(() -> KRoomCore.getInstance().getRoomUsers(other).stream().anyMatch(u -> u.getUid() == other));
    }

    /** The owner's seat menu invites a user; an invited guest confirms and takes the seat. */
    @Test
    public void theOwnerInvitesFromTheSeatMenu() throws Exception {
        KRoomWrapperActivity a = open(me, "1");
        tapSeat(a, 5);
        seatMenu(R.string.invite_to_mic);
        com.km.kroom.ui.fragment.RoomInviteUsersFragment invite = shown(a, com.km.kroom.ui.fragment.RoomInviteUsersFragment.class);
        RecyclerView rows = invite.getView().findViewById(R.id.recyclerview);
        KRoomJobsTest.await(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Taps the action of every laid-out row showing "Other"; the server must then record other
        // as invited to seat 5.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (com.quavovo.hsing.me.MeJobsTest.findText(rows.getChildAt(i), "Other") != null) {
                rows.getChildAt(i).findViewById(R.id.tvAction).performClick();
            }
        }
        KRoomJobsTest.await(() -> Integer.valueOf(5).equals(RoomServer.room(rid).invites.get(other)));
    }

    @Test
    public void anInvitedGuestConfirmsAndIsSeated() throws Exception {
        KRoomWrapperActivity a = open(other, "1");
        RoomServer.inviteToMic(other, me, 6);
        // The invite opens a confirm dialog on this device; accepting it seats me at 6.
        confirm();
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(6) != null && seatsOf(a).getSeat(6).getUid() == me);
    }

    /** A seated guest's tap on a free seat moves them there in free mode. */
    @Test
    public void aSeatedGuestSwitchesSeats() throws Exception {
        KRoomWrapperActivity a = open(other, "0");
        tapSeat(a, 2);
        // The server must show me at seat 2 before the second tap, so that tap is a switch, not a
        // first seating.
        KRoomJobsTest.await(() -> seated(me, 2));
        tapSeat(a, 5);
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(5) != null && seatsOf(a).getSeat(5).getUid() == me);
        // Moving frees the old seat in the adapter.
        assertEquals(null, seatsOf(a).getSeat(2));
    }

    /** The owner locks a seat from its menu, then unlocks it; a locked seat can't be taken. */
    @Test
    public void theOwnerLocksAndUnlocksASeat() throws Exception {
        KRoomWrapperActivity a = open(me, "0");
        tapSeat(a, 3);
        seatMenu(R.string.kroom_lock_seat);
        // A locked seat counts as occupied although nobody sits in it, and the server refuses
        // other's join.
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isMicOccupied(3));
        assertTrue(!RoomServer.joinMic(other, 3));
        // Tapping the locked seat again opens the menu, now with the unlock entry.
        tapSeat(a, 3);
        seatMenu(R.string.kroom_unlock_seat);
        KRoomJobsTest.await(() -> !KRoomCore.getInstance().isMicOccupied(3));
    }

    /** The owner taps a seated user's seat: their card. */
    static UserInfoCradPopupWindow card(KRoomWrapperActivity a, int other, int pos) throws InterruptedException {
        // Seats the user on the server, then taps the seat once the adapter shows them there.
        RoomServer.joinMic(other, pos);
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(pos) != null);
        tapSeat(a, pos);
        KRoomJobsTest.await(() -> shadowOf(HSingApplication.getInstance()).getLatestPopupWindow() instanceof UserInfoCradPopupWindow
                && shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().isShowing());
        UserInfoCradPopupWindow card = (UserInfoCradPopupWindow) shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        // The block row shows only once the card knows the viewer can manage the user; tests below
        // tap it.
        KRoomJobsTest.await(() -> card.getContentView().findViewById(R.id.llBlockade).getVisibility() == View.VISIBLE);
        return card;
    }

    /** The owner's card on a user with a birthday: name, uid, age, follow and admin on the screen. */
    @Test
    public void theUserCardShowsNameIdAgeFollowAndAdmin() throws Exception {
        api.store().users.get(other).put("nick", "Other");
        api.store().users.get(other).put("sex", "1");
        api.store().users.get(other).put("birthday", "2000-1-5");
        KRoomWrapperActivity a = open(me, "0");
        View card = card(a, other, 2).getContentView();
        KRoomJobsTest.assertOnScreen(card, R.id.tvUserName, R.id.tv_user_id, R.id.tv_user_sex_age, R.id.ivfollow, R.id.llUserManagement);
        // The expected age is computed from the same birthday against today, so the test holds on
        // any date.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(2000, 1, 5), java.time.LocalDate.now()).getYears()),
                ((android.widget.TextView) card.findViewById(R.id.tv_user_sex_age)).getText().toString());
    }

    /** The card's follow icon follows; on the card opened again it shows followed and unfollows. */
    @Test
    public void theUserCardFollowsAndOpenedAgainUnfollows() throws Exception {
        KRoomWrapperActivity a = open(me, "0");
        UserInfoCradPopupWindow card = card(a, other, 2);
        card.getContentView().findViewById(R.id.ivfollow).performClick();
        // getOrDefault covers the case where the follower has no follow set yet.
        KRoomJobsTest.await(() -> api.store().follows.getOrDefault(me, java.util.Collections.emptySet()).contains(other));
        card.dismiss();
        // The test keeps the first card object and expects this tap to show it again with the
        // follow state refreshed.
        tapSeat(a, 2);
        View follow = card.getContentView().findViewById(R.id.ivfollow);
        KRoomJobsTest.await(() -> card.isShowing() && follow.isSelected());
        follow.performClick();
        KRoomJobsTest.await(() -> !api.store().follows.get(me).contains(other) && !follow.isSelected());
    }

    @Test
    public void theOwnersCardMutesASeatedUser() throws Exception {
        KRoomWrapperActivity a = open(me, "0");
        card(a, other, 2).getContentView().findViewById(R.id.llMicStatus).performClick();
        // The card's mic row sets the seated user's mic_mute_op prop to 1 on the server.
        KRoomJobsTest.await(() -> RoomServer.room(rid).users.get(other).optJSONObject("propers").optInt("mic_mute_op") == 1);
    }

    /** Blocking (after confirming) puts the user out of the room and onto its black list. */
    @Test
    public void theOwnersCardBlocksTheUser() throws Exception {
        KRoomWrapperActivity a = open(me, "0");
        card(a, other, 2).getContentView().findViewById(R.id.llBlockade).performClick();
        confirm();
        // Blocking both removes the user from the room and adds them to its black list; the client
        // then clears seat 2.
        KRoomJobsTest.await(() -> !RoomServer.room(rid).users.containsKey(other) && RoomServer.room(rid).blacklist.contains(other));
        KRoomJobsTest.await(() -> seatsOf(a).getSeat(2) == null);
    }
}
