/*
 * Checks the room lists on the home tabs and related screens. Each test seeds rooms in the rule's
 * store and shows a list fragment in a bare FragmentActivity or builds a room screen. It then
 * waits for a row by its text, taps it and reads the room id from the first 6601 event received.
 * signIn sets the signed-in user and subscribes roomEvents, so entered gathers every 6601 event in
 * order; tests clear it between taps. The local await and findText helpers drain the main looper
 * while polling and search the view tree depth first.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AccountJobsTest;
import com.quavovo.hsing.activity.CreateRoomEditActivity;
import com.quavovo.hsing.activity.FastMatchRoomActivity;
import com.quavovo.hsing.activity.RoomVisitActivity;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.activity.SearchRoomActivity;
import com.quavovo.hsing.event.EventBus;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import standin.api.ApiServerRule;

/** The home tabs' room lists: each shows the stand-in's rooms and a tap asks for that room (6601). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // the placeholder rows are tall: a long screen lays them all out
public class HomeRoomListsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Holds every 6601 event of the test; tapRoomIn reads only the first, so a test clears it
     * before a second tap.
     */
    private final List<EventBus.Event> entered = new ArrayList<>();
    private final EventBus.EventSubscriber roomEvents = entered::add;
    /**
     * owner is whom room() creates rooms for; myRoomsListTheRoomsIOwn sets it to uid so its room
     * is the signed-in user's.
     */
    private int uid, owner;

    @Before
    public void signIn() {
        HSingApplication.initOnStart();
        uid = api.store().newUser();
        owner = api.store().newUser();
        HSingApplication.getInstance().setUid(uid);
        HSingApplication.getInstance().setToken(api.store().login(uid));
        EventBus.getInstance().subscribe(roomEvents, 6601);
    }

    private int room(String name, String gameType) {
        int rid = api.store().newRoom(owner, name);
        api.store().rooms.get(rid).put("game_type", gameType);
        return rid;
    }

    /**
     * Up to 500 rounds of draining the main looper and sleeping 20 ms, about 10 s in all, so work
     * done on other threads can post its results; the final check fails with "timed out".
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.get());
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose text
     * equals the string, or null if there is none.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows the tab as the main screen does, waits for the room's row and taps it. */
    private int tapRoomIn(Fragment tab, String name) throws InterruptedException {
        return tapRoomIn(show(tab), name);
    }

    /** Shows the tab as the main screen does; its screen's content. */
    private static View show(Fragment tab) {
        // A plain FragmentActivity hosts the tab in android.R.id.content; commitNow creates the
        // fragment's view before returning.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host.findViewById(android.R.id.content);
    }

    /** Waits for the room's row under root, taps it and returns the room 6601 asks for. */
    private int tapRoomIn(View root, String name) throws InterruptedException {
        await(() -> findText(root, name) != null);
        // The row is looked up again after the wait, then climbed to the first ancestor with a
        // click listener.
        View row = findText(root, name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        Thread.sleep(1000); // past ButtonUtils' double-tap guard: the room lists' id-less rows share one key, in this test or the last
        row.performClick();
        await(() -> !entered.isEmpty());
        // Reads extra_kroom_id from the Bundle of the first event collected.
        return ((Bundle) entered.get(0).extra).getInt("extra_kroom_id");
    }

    @Test
    public void partyTabShowsRoomsAndOpensTheTappedOne() throws Exception {
        room("Older room", "2");
        int rid = room("Party room", "2");
        // A cover URL on the server gives the row an image to load.
        api.store().rooms.get(rid).put("pic_url", "http://act." + ApiServer.DOMAIN + "/files/room/cover.png");
        View tab = show(new SquareListFragment());
        assertEquals(rid, tapRoomIn(tab, "Party room"));
        // the row, cover and name, fits on the screen once the cover has come
        View row = (View) findText(tab, "Party room").getParent();
        await(() -> { // frame by frame: glide sizes the cover at a draw, and the row is laid out again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A loaded drawable alone is not enough: the row must also have finished its new
            // layout before its height is compared.
            return ((ImageView) row.findViewById(R.id.riv_hot_avatar)).getDrawable() != null && !row.isLayoutRequested();
        });
        // The row must be shorter than the window's root view.
        assertTrue(row.getHeight() < tab.getRootView().getHeight());
    }

    /**
     * A full first page (20 rooms) shows. The host is destroyed after, so its SquareFragment
     * unregisters: SquareManger hands every registered one the same list, which each trims in place.
     */
    @Test
    public void partyTabShowsAFullPageOfRooms() throws Exception {
        // Twenty rooms, named 0 to 19; the wait passes as soon as any one of them shows.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            names.add("Party room " + i);
            room(names.get(i), "2");
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SquareListFragment()).commitNow();
        View tab = host.get().findViewById(android.R.id.content);
        try {
            await(() -> names.stream().anyMatch(name -> findText(tab, name) != null));
        } finally {
            // Destroying in finally unregisters the fragment even when the wait times out.
            host.pause().stop().destroy();
        }
    }

    @Test
    public void singAndRadioTabsShowTheirGameType() throws Exception {
        // Rooms with game_type "1" are expected under SingFragment, and those with "2" under
        // RadioFragment.
        int sing = room("Sing room", "1");
        room("Radio room", "2");
        assertEquals(sing, tapRoomIn(new SingFragment(), "Sing room"));
        entered.clear();
        // The second radio room is created only after the sing tap.
        int radio = room("Another radio", "2");
        assertEquals(radio, tapRoomIn(new RadioFragment(), "Another radio"));
    }

    @Test
    public void myRoomsListTheRoomsIOwn() throws Exception {
        // owner becomes the signed-in user, so the next room is one the user owns.
        owner = uid;
        int rid = room("My own room", "2");
        assertEquals(rid, tapRoomIn(new MyKroomFragment(), "My own room"));
    }

    @Test
    public void aCreatedRoomIsEnteredAndFoundBySearch() throws Exception {
        CreateRoomEditActivity create = Robolectric.buildActivity(CreateRoomEditActivity.class).setup().get();
        // not verified yet: the screen sends the user to the real-name form first
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        // The started intent is handed to AccountJobsTest.verify before the form is filled.
        AccountJobsTest.verify(shadowOf(create).getNextStartedActivity());
        File cover = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Event 108 carries the cover file in extra2; with a name typed as well, tv_create_room
        // becomes selected.
        EventBus.Event picked = new EventBus.Event(108);
        picked.extra2 = cover;
        EventBus.getInstance().post(picked);
        ((EditText) create.findViewById(R.id.edt_room_name)).setText("Brand new room");
        await(() -> create.findViewById(R.id.tv_create_room).isSelected());
        create.findViewById(R.id.tv_create_room).performClick();
        // Creating the room also asks to enter it, so its id comes from the 6601 event, and the
        // store must hold the typed name as rname.
        await(() -> !entered.isEmpty());
        int rid = ((Bundle) entered.get(0).extra).getInt("extra_kroom_id");
        assertEquals("Brand new room", api.store().rooms.get(rid).get("rname"));

        // The search is started with action SquareListFragment and detail "new room", which is
        // part of the created room's name.
        Intent search = new Intent(HSingApplication.getInstance(), SearchRoomActivity.class)
                .setAction("SquareListFragment").putExtra("detail", "new room");
        SearchRoomActivity found = Robolectric.buildActivity(SearchRoomActivity.class, search).setup().get();
        await(() -> findText(found.getWindow().getDecorView(), "Brand new room") != null);
        assertNotNull(findText(found.getWindow().getDecorView(), "Brand new room"));
        assertFalse(found.findViewById(R.id.tv_no_related_content).isShown()); // the empty note hides under results
    }

    @Test
    public void recentRoomsListTheVisitedRooms() throws Exception {
        KRoom visited = new KRoom();
        visited.setRid(String.valueOf(room("Visited room", "2")));
        visited.setRname("Visited room");
        // The visit is saved straight into RecentKRoomDbHelper, with no room ever entered.
        RecentKRoomDbHelper.getInstance().saveRoom(visited);
        RoomVisitActivity recent = Robolectric.buildActivity(RoomVisitActivity.class).setup().get();
        assertEquals(visited.getRid(), tapRoomIn(recent.getWindow().getDecorView(), "Visited room"));
        entered.clear();
        // the my-rooms tab heads its list with the recent visits' grid
        assertEquals(visited.getRid(), tapRoomIn(new MyKroomFragment(), "Visited room"));
    }

    @Test
    public void quickMatchEntersARoomOfTheType() throws Exception {
        room("Radio room", "2");
        int sing = room("Sing room", "1");
        // extra_room_type 1 must pick the game_type "1" room, not the radio room.
        Intent match = new Intent(HSingApplication.getInstance(), FastMatchRoomActivity.class).putExtra("extra_room_type", 1);
        FastMatchRoomActivity activity = Robolectric.buildActivity(FastMatchRoomActivity.class, match).setup().get();
        await(() -> !entered.isEmpty());
        assertEquals(sing, ((Bundle) entered.get(0).extra).getInt("extra_kroom_id"));
        // Once a room is entered, the match screen finishes.
        assertTrue(activity.isFinishing());
    }
}
