/*
 * Before each test, signs in, creates the user's own room in the API store and opens that room's
 * info screen from an intent. edit() drives one row through the EditActivity it starts and waits
 * for the save, and the rename test then checks both the store and the screen. The lists test
 * enters the room, opens the info page from the room top, and checks that the admin and black
 * lists show users added to the RoomServer's room.
 */
package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AdminListActivity;
import com.quavovo.hsing.activity.EditActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.me.MeJobsTest;
import com.yinlang.app.R;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServerRule;
import standin.nativelib.RoomServer;

/** A room's info screen (the room top opens it with "extra_room_id"): its owner's edits and lists. */
@RunWith(RobolectricTestRunner.class)
public class KRoomInfoTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;
    private int rid;
    private KRoomInfoActivity info;

    @Before
    public void openMyRoomsInfo() throws InterruptedException {
        KRoomJobsTest.signIn("8613800000051");
        // the session of this start (the app keeps the last one's until the login answers)
        KRoomJobsTest.await(() -> HSingApplication.getInstance().getToken() != null && api.store().sessions.containsKey(HSingApplication.getInstance().getToken()));
        me = HSingApplication.getInstance().getUid();
        rid = api.store().newRoom(me, "Old name");
        api.store().rooms.get(rid).put("role", "500");
        // Setup waits until the old name is shown, so every test starts from a loaded screen.
        info = Robolectric.buildActivity(KRoomInfoActivity.class,
                new Intent().putExtra("extra_room_id", rid)).setup().get();
        MeJobsTest.await(() -> MeJobsTest.shows(info, "Old name"));
    }

    /** Taps the row, types into the editor it opens and saves; the editor closes once the room took it. */
    private void edit(int row, String text) {
        info.findViewById(row).performClick();
        // Runs the click's posted work so the editor's start is recorded on the application
        // shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(HSingApplication.getInstance()).getNextStartedActivity();
        // Fails here if the row started anything other than the editor.
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content)).setText(text);
        editor.findViewById(R.id.edit_save).performClick();
        MeJobsTest.await(editor::isFinishing);
    }

    /** The name row and the bulletin row each open the editor for their own field. */
    @Test
    public void theOwnerRenamesTheRoom() {
        edit(R.id.room_rname_layout, "New name");
        // The store is asserted as soon as the editor has finished, while the screen is awaited
        // because it may refresh later.
        assertEquals("New name", api.store().rooms.get(rid).get("rname"));
        MeJobsTest.await(() -> MeJobsTest.shows(info, "New name"));
        edit(R.id.room_announcement_layout, "Sing nicely");
        assertEquals("Sing nicely", api.store().rooms.get(rid).get("bulletin"));
        MeJobsTest.await(() -> MeJobsTest.shows(info, "Sing nicely"));
    }

    /** In the room, its top's info page: the admins and black list rows list the users the room server keeps. */
    @Test
    public void theAdminAndBlackListsShowTheirUsers() throws InterruptedException {
        // KRoomJobsTest.open fills this list, and the finally block uses its first controller to
        // tear the room screen down.
        java.util.List<org.robolectric.android.controller.ActivityController<KRoomWrapperActivity>> screens = new java.util.ArrayList<>();
        KRoomWrapperActivity room = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && room.findViewById(R.id.llRoomTop) != null);
        try {
            lists(MeJobsTest.open(room, R.id.llRoomTop, KRoomInfoActivity.class));
        } finally {
            // Runs even when a list check fails, so the client leaves the room and the room screen
            // is destroyed.
            KRoomCore.getInstance().leaveRoom();
            screens.get(0).pause().stop().destroy();
        }
    }

    /**
     * Works on the info screen opened from the room top; the parameter shadows the field opened in
     * setup.
     */
    private void lists(KRoomInfoActivity info) {
        MeJobsTest.await(() -> MeJobsTest.shows(info, "Old name"));
        // Two fresh users get nicks in the API store, and their ids go into the RoomServer's admin
        // and black lists before the list screens open, so each screen has one named user to show.
        int admin = api.store().newUser(), blocked = api.store().newUser();
        api.store().users.get(admin).put("nick", "Ada Admin");
        api.store().users.get(blocked).put("nick", "Bob Blocked");
        RoomServer.room(rid).admins.add(admin);
        RoomServer.room(rid).blacklist.add(blocked);
        Activity admins = MeJobsTest.open(info, R.id.room_andim_layout, AdminListActivity.class);
        MeJobsTest.await(() -> MeJobsTest.shows(admins, "Ada Admin"));
        Activity black = MeJobsTest.open(info, R.id.room_black_list_layout, RoomBlackListActivity.class);
        MeJobsTest.await(() -> MeJobsTest.shows(black, "Bob Blocked"));
    }
}
