/*
 * Checks a room info screen opened straight from an intent carrying "extra_room_id", for a room
 * the API store creates in each test. The owner sets the topic, takes a new cover through a camera
 * and crop round trip, and exports room data from the revenue screen, where pick() feeds dates to
 * the calendar's listener. A guest gets a view-only screen. Every test signs in first and asserts
 * directly on the api rule's store.
 */
package com.km.kroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.EditActivity;
import com.quavovo.hsing.activity.KRoomInfoActivity;
import com.quavovo.hsing.activity.RoomRevenueActivity;
import com.quavovo.hsing.me.MeJobsTest;
import com.quavovo.hsing.utils.FileUtil;
import com.yinlang.app.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.api.ApiServerRule;

/** A room's info screen: its cover, topic and data export, and what a guest sees there. */
@RunWith(RobolectricTestRunner.class)
public class KRoomInfo2Test {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Uid returned by signIn, used as the owner of rooms the tests create for the signed-in user.
     */
    private int me;

    @Before
    public void signIn() throws InterruptedException {
        me = KRoomJobsTest.signIn("8613800000061");
        // Waits until the app holds a token that the store also knows as a session, so the
        // screens' requests run under this sign-in.
        KRoomJobsTest.await(() -> HSingApplication.getInstance().getToken() != null && api.store().sessions.containsKey(HSingApplication.getInstance().getToken()));
    }

    /** The info screen of a new room of this owner, as the room top opens it. */
    private KRoomInfoActivity info(int owner, int[] rid) {
        // The int[] carries the new room id out to the caller and into lambdas, which can only
        // capture effectively final locals.
        rid[0] = api.store().newRoom(owner, "Old name");
        KRoomInfoActivity info = Robolectric.buildActivity(KRoomInfoActivity.class,
                new Intent().putExtra("extra_room_id", rid[0])).setup().get();
        MeJobsTest.await(() -> MeJobsTest.shows(info, "Old name"));
        return info;
    }

    @Test
    public void theOwnerSetsTheTopic() {
        int[] rid = new int[1];
        KRoomInfoActivity info = info(me, rid);
        EditActivity editor = MeJobsTest.open(info, R.id.room_type_layout, EditActivity.class);
        ((EditText) editor.findViewById(R.id.edit_content)).setText("Love songs");
        editor.findViewById(R.id.edit_save).performClick();
        // The store is checked first, then the info screen, which must refresh before it shows the
        // new topic.
        MeJobsTest.await(() -> "Love songs".equals(api.store().rooms.get(rid[0]).get("talk_topic")));
        MeJobsTest.await(() -> MeJobsTest.shows(info, "Love songs"));
    }

    /** Cover row, camera, crop: the cropped photo is uploaded as the room's cover. */
    @Test
    public void theOwnerTakesANewCover() throws Exception {
        int[] rid = new int[1];
        KRoomInfoActivity info = info(me, rid);
        info.findViewById(R.id.room_room_avater_layout).performClick();
        MeJobsTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        // Camera permission is granted before item 0 is chosen, so the camera path runs without a
        // permission request.
        shadowOf(info.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        // The file the camera would have written, bytes 1,2,3, must exist before the camera result
        // is delivered to whatever intent was started.
        Files.write(new File(FileUtil.getPhotoDir(), "room_cover.jpg").toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        byte[] cropped = {4, 5, 6};
        // The crop output gets different bytes, 4,5,6, so the upload check below can tell the
        // cropped file apart from the raw photo.
        Files.write(new File(FileUtil.getPhotoDir(), "crop_room_cover.jpg").toPath(), cropped);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        MeJobsTest.await(() -> api.store().files.containsKey("room/" + rid[0] + ".png"));
        assertArrayEquals(cropped, api.store().files.get("room/" + rid[0] + ".png"));
        assertTrue(String.valueOf(api.store().rooms.get(rid[0]).get("pic_url")).endsWith("/room/" + rid[0] + ".png"));
    }

    /** Picks a day on the calendar into the start or end field, as a tap on it does. */
    private static void pick(RoomRevenueActivity revenue, int field, int daysAgo) {
        // Focusing the field is what brings up the calendar; the assert checks this before a day
        // is chosen.
        revenue.findViewById(field).requestFocus();
        CalendarView calendar = revenue.findViewById(R.id.calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        Calendar day = Calendar.getInstance();
        // For daysAgo 20 this is today minus 20 days; Calendar.MONTH is zero-based, as
        // onSelectedDayChange expects.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // CalendarView has no getter for its listener, so reflection reads it from the internal
        // delegate and calls it directly, as a tap on a day would.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** More than seven days sends nothing; a week's export link lands on the clipboard. */
    @Test
    public void theOwnerExportsAWeeksRoomData() throws InterruptedException {
        int[] rid = new int[1];
        RoomRevenueActivity revenue = MeJobsTest.open(info(me, rid), R.id.Kroom_Revenue_list_layout, RoomRevenueActivity.class);
        // From 20 days ago to 2 days ago spans 18 days, more than seven, so nothing should be
        // exported.
        pick(revenue, R.id.start_Date, 20);
        pick(revenue, R.id.stop_Date, 2);
        revenue.findViewById(R.id.open_btn).performClick();
        // The real sleep plus an idle give any request time to land before the check that no
        // roomdata/ file was stored.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(api.store().files.keySet().stream().anyMatch(k -> k.startsWith("roomdata/")));
        // Only the start moves, to 7 days ago; the stop stays at 2 days ago.
        pick(revenue, R.id.start_Date, 7);
        revenue.findViewById(R.id.open_btn).performClick();
        ClipboardManager clip = (ClipboardManager) revenue.getSystemService(Context.CLIPBOARD_SERVICE);
        MeJobsTest.await(clip::hasPrimaryClip);
        String url = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The part of the link after /files/ is the key the store keeps the export under; its
        // content must hold the room id and name, comma separated.
        String file = url.substring(url.indexOf("/files/") + "/files/".length());
        assertTrue(new String(api.store().files.get(file)).contains(rid[0] + ",Old name,"));
    }

    /** A guest sees neither the revenue row nor a cover picker: the cover opens full size. */
    @Test
    public void aGuestOnlyViewsTheCover() {
        int[] rid = new int[1];
        // The room belongs to a fresh user, so the signed-in user is only a guest.
        KRoomInfoActivity info = info(api.store().newUser(), rid);
        assertFalse(info.findViewById(R.id.Kroom_Revenue_list_layout).isShown());
        info.findViewById(R.id.room_room_avater_layout).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.full_image_layout).getVisibility());
        // Tapping the cover must start no activity, only show the full-size image.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }
}
