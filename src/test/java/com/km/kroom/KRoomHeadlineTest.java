/*
 * Seeds the API store with one surf record for the signed-in user, enters the room set up by
 * OwnRoomTest, and taps the headline button and then its records entry. It then builds the started
 * records screen and checks that it lists the gift and the amount.
 */
package com.km.kroom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.activity.TaoBaoRecordingActivity;
import com.quavovo.hsing.me.MeJobsTest;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The room's headline button (taobao_btn): its bottom sheet and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class KRoomHeadlineTest extends OwnRoomTest {

    public KRoomHeadlineTest() {
        super("8613800000041", "Mine");
    }

    /** What the surfing page won the user, as the records action keeps it. */
    private void won(String gift, String time, int amount) {
        // Replaces the user's surf_records with a mutable one-element list; with amount 12 the
        // records screen is expected to show "+12".
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("gift_name", gift);
        record.put("stime", time);
        record.put("amount", amount);
        api.store().users.get(me).put("surf_records", new ArrayList<>(Collections.singletonList(record)));
    }

    @Test
    public void theHeadlineSheetOpensMyRecords() throws InterruptedException {
        won("Golden Shell", "2024-05-01 10:00", 12);
        KRoomWrapperActivity room = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom() && room.findViewById(R.id.taobao_btn) != null);
        room.findViewById(R.id.taobao_btn).performClick();
        // Taps get_tbjl in the dialog the headline button opened.
        MeJobsTest.dialogClick(R.id.get_tbjl);
        // Reads the intent from the room activity's own shadow; Robolectric does not start it, so
        // the records screen is built from it below.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertNotNull("nothing started", next);
        Activity records = Robolectric.buildActivity(TaoBaoRecordingActivity.class, next).setup().get();
        MeJobsTest.await(() -> MeJobsTest.shows(records, "Golden Shell") && MeJobsTest.shows(records, "+12"));
    }
}
