/*
 * Gives each room test a signed-in owner with a freshly made room, and leaves every room screen
 * the test opened. The constructor fixes the number and room name; the before step signs that
 * number in and stores both ids, and the after step leaves all collected screens.
 */
package com.km.kroom;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import com.km.kroom.ui.activity.KRoomWrapperActivity;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServerRule;

/** What the room test classes share: a user logged in with a room of their own, left after each test. */
public abstract class OwnRoomTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    protected int me;
    protected int rid;
    /**
     * Subclasses add each room screen controller they open here, so that the after step can leave
     * it.
     */
    protected final List<ActivityController<KRoomWrapperActivity>> screens = new ArrayList<>();
    private final String number;
    private final String roomName;

    protected OwnRoomTest(String number, String roomName) {
        this.number = number;
        this.roomName = roomName;
    }

    @Before
    public void signInAndMakeMyRoom() throws InterruptedException {
        me = KRoomJobsTest.signIn(number);
        rid = api.store().newRoom(me, roomName);
    }

    @After
    public void leave() throws InterruptedException {
        KRoomJobsTest.leaveAll(screens);
    }
}
