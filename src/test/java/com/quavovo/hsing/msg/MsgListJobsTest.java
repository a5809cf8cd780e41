package com.quavovo.hsing.msg;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.dialogClick;
import static com.quavovo.hsing.me.MeJobsTest.findText;
import static com.quavovo.hsing.me.MeJobsTest.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.InteractiveNoticeActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.ui.session.SessionHiActivity;
import com.yinlang.app.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

/** The conversation list's jobs: a row's long press, the official and the interactive notices headers. */
@RunWith(RobolectricTestRunner.class)
public class MsgListJobsTest extends MsgJobs {

    /** Long press on a conversation: report opens the report page, block blacklists the user, delete drops the row. */
    @Test
    public void longPressReportsBlocksAndDeletesConversation() {
        int pal = other("Row Pal");
        ActivityController<PrivateChatActivity> screen = chat(pal);
        send(screen.get(), "row text");
        screen.pause().stop().destroy();
        MainActivity tab = msgTab();
        await(() -> shows(tab, "Row Pal"));
        findText(tab.getWindow().getDecorView(), "Row Pal").performLongClick();
        pick(0);
        Intent report = shadowOf(tab).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("base_webview_url").contains(pal + "&source=2"));
        findText(tab.getWindow().getDecorView(), "Row Pal").performLongClick();
        pick(1);
        dialogClick(R.id.rc_dialog_positive);
        await(() -> api.store().blacklists.getOrDefault(me, Collections.emptySet()).contains(pal));
        findText(tab.getWindow().getDecorView(), "Row Pal").performLongClick();
        pick(2);
        await(() -> !shows(tab, "Row Pal"));
    }

    /** The official notices' row heads the list: the newest notice and, as unread, how many there are. */
    @Test
    public void officialNoticesShowOnTheMessagesTab() {
        api.store().notices.add(Map.of("title", "Older news", "time", 1700000000));
        api.store().notices.add(Map.of("title", "Festival tonight", "time", 1700003600));
        MainActivity tab = msgTab();
        ListView list = tab.findViewById(R.id.listview);
        await(() -> shows(tab, "Festival tonight"));
        assertTrue(findText(list.getChildAt(0), "Festival tonight") != null);
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.msg_list_item_unread)).getText().toString());
    }

    /** Another user's follow comes as the server's notice: it counts on the messages tab and shows on the notices screen it opens. */
    @Test
    public void interactiveNoticeShowsFromMessagesTab() throws Exception {
        int fan = other("Fan Fay");
        MainActivity tab = msgTab();
        as(fan, "user.subcribe", "touid=" + me);
        await(() -> shows(tab, "Fan Fay"));
        ListView list = tab.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(InteractiveNoticeActivity.class.getName(), next.getComponent().getClassName());
        Activity notices = Robolectric.buildActivity(InteractiveNoticeActivity.class, next).setup().get();
        await(() -> shows(notices, "Fan Fay"));
        RecyclerView rows = notices.findViewById(R.id.notice_rv);
        assertNull("shown twice", findText(rows.getChildAt(1), "Fan Fay"));
    }

    /** A reply to my comment comes as the server's notice and shows on the notices screen. */
    @Test
    public void replyNoticeShowsOnNoticesScreen() throws Exception {
        int rex = other("Reply Rex");
        api.store().works.put(9, new java.util.HashMap<>(java.util.Map.of("main", java.util.Map.of("uid", me))));
        as(rex, "comment.addComment", "usid=9&sc_id=3&content=nice%20take&touid=" + me);
        MainActivity tab = msgTab();
        await(() -> shows(tab, "Reply Rex"));
        ListView list = tab.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity notices = Robolectric.buildActivity(InteractiveNoticeActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        await(() -> shows(notices, "Reply Rex") && shows(notices, "nice take"));
    }

    /** A hi from another user goes to the head row; tapping it opens the hi sessions with their count. */
    @Test
    public void hiSessionOpensFromHeadRow() {
        textFrom(other("Hi Hana"), "hi there", true);
        MainActivity tab = msgTab();
        ListView list = tab.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(SessionHiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("num"));
        Activity hi = Robolectric.buildActivity(SessionHiActivity.class, next).setup().get();
        await(() -> shows(hi, "Hi Hana"));
    }
}
