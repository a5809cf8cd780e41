/*
 * Runs the private chat end to end under Robolectric, on the set-up MsgJobs gives each test: me
 * signed in, the IM login done, and the API server rule's store to add users and follows to. Each
 * test makes its other users in that store, opens a chat or the messages tab through the shared
 * helpers, and then either drives the screen with clicks or makes a message arrive with
 * TIMLocalStore.send. It then polls with await until the views show the state it expects. The
 * anti-harass tests count on send waiting for each text to show before the next one goes.
 */
package com.quavovo.hsing.msg;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.dialogClick;
import static com.quavovo.hsing.me.MeJobsTest.findText;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ImUtil;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocalStore;
import com.tencent.imsdk.TIMMessage;
import com.yinlang.app.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The messages tab's jobs. A tall screen, so the list shows its rows below the notice headers. */
/** Private chat texts and the anti-harass rule. */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest extends MsgJobs {

    /**
     * A text typed and sent in a chat shows there, and after the chat is gone the messages tab
     * lists it with the friend's nick.
     */
    @Test
    public void sentTextShowsInChatAndConversationList() {
        int friend = other("Chatty Cat");
        // The controller is kept, not just the activity, so the chat can be taken through pause,
        // stop and destroy before the tab opens.
        ActivityController<PrivateChatActivity> screen = chat(friend);
        PrivateChatActivity chat = screen.get();
        ((EditText) chat.findViewById(R.id.chat_input_edit)).setText("hello there");
        chat.findViewById(R.id.chat_input_send).performClick();
        await(() -> shows(chat, "hello there"));
        // The tab is built only after the chat screen is destroyed, so its row cannot come from a
        // chat that is still open.
        screen.pause().stop().destroy();
        MainActivity tab = msgTab();
        await(() -> shows(tab, "hello there"));
        assertTrue(shows(tab, "Chatty Cat"));
    }

    /** A text another user sends shows in the conversation list and, on its own side, in the chat the row opens; its emoji tag as its picture. */
    @Test
    public void textFromAnotherUserShowsInListAndChat() {
        int pal = other("Pen Pal");
        MainActivity tab = msgTab();
        // The "[smile=12]" tag must come out as one picture in the list row and in the chat
        // bubble; assertPictured checks both.
        textFrom(pal, "hello from pal [smile=12]", false);
        await(() -> shows(tab, "hello from pal"));
        assertPictured(findText(tab.getWindow().getDecorView(), "hello from pal"));
        ListView rows = tab.findViewById(R.id.listview);
        // Rows 0 to 2 are the official, interactive and hi header rows, so the pal's conversation
        // is row 3, passed as both position and id.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(pal, next.getIntExtra("opposite_uid", 0));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, next).setup().get();
        await(() -> shows(chat, "hello from pal"));
        RecyclerView list = chat.findViewById(R.id.activity_private_chat_recyclerview);
        View row = findText(list, "hello from pal");
        // This id marks the bubble drawn on the other party's side, not my own.
        assertEquals(R.id.opposite_text_bubble, row.getId());
        assertPictured(row);
        while (row.getParent() != list) row = (View) row.getParent();
        assertTrue("one message fills the list", row.getHeight() < list.getHeight() / 2);
    }

    /** A text that comes while the app is in the background shows a notification: its push title as the title, its push text as the text. */
    @Test
    public void textInTheBackgroundShowsItsTitleAndText() {
        int pal = other("Pen Pal");
        TIMMessageOfflinePushSettings push = new TIMMessageOfflinePushSettings();
        push.setEnabled(true);
        // The push text and title go along with the message; the notification is expected to show
        // exactly these and not the message body.
        push.setDescr("see you at eight");
        push.getAndroidSettings().setTitle("Pen Pal");
        textFrom(pal, "see you at eight", false, push);
        NotificationManager nm = HSingApplication.getInstance().getSystemService(NotificationManager.class);
        // Waits for exactly one notification, so a second one posted for the same text makes the
        // wait fail.
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Pen Pal", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("see you at eight", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The user's credit marks the chat's card, and a relation change (IM type 102) puts its grade's icon by the title. */
    @Test
    public void creditAndRelationShowTheirPicturesInTheChat() throws Exception {
        int pal = other("Close Pal");
        // The credit value is set in the store before the chat opens, so the chat loads it with
        // the user's info and gives the credit view a background.
        api.store().users.get(pal).put("credit", "2");
        PrivateChatActivity chat = chat(pal).get();
        await(() -> chat.findViewById(R.id.activity_private_chat_credit).getBackground() != null);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem relation = new TIMCustomElem();
        relation.setDesc("{\"type\":102}");
        // The payload names the pal as touid; it is set as UTF-8 bytes.
        relation.setData(("{\"touid\":" + pal + ",\"relation\":2,\"value\":10,\"value_all\":300,\"total\":10,\"add\":10}").getBytes("utf-8"));
        msg.addElement(relation);
        // Sent from the pal to me through the local IM store, so it arrives as it would from the
        // other client.
        TIMLocalStore.send(String.valueOf(pal), String.valueOf(me), msg);
        await(() -> {
            TextView grade = chat.findViewById(R.id.actionbar_title_sub);
            // The grade view is looked up on each poll and may not exist yet; its left compound
            // drawable is the grade's icon.
            return grade != null && grade.isShown() && grade.getCompoundDrawables()[0] != null;
        });
    }

    /**
     * Exactly one image span over the whole text: a tag left as plain text gives none and fails,
     * and so does one drawn twice.
     */
    private static void assertPictured(View text) {
        Spanned shown = (Spanned) ((TextView) text).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    /** Anti-harass rule: to one who isn't a friend, a sixth message after five unanswered ones stays failed. */
    @Test
    public void sixthUnansweredMessageToStrangerIsKeptAsFailed() {
        PrivateChatActivity chat = chat(other("Stranger")).get();
        RecyclerView list = chat.findViewById(R.id.activity_private_chat_recyclerview);
        // send waits for each note to show, so all six are out in order before the last row is
        // checked.
        for (int i = 1; i <= 6; i++) send(chat, "note " + i);
        // The last child is the sixth note, the one beyond five unanswered.
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.self_send_failed).isShown());
        // Scrolling to the top and idling the looper lays out the first note as child 0.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first note went out, so only a message past the limit is held.
        assertTrue(!list.getChildAt(0).findViewById(R.id.self_send_failed).isShown());
    }

    /** The rule spares friends: a voice message after five unanswered texts goes out, as a text does. */
    @Test
    public void voiceMessageToFriendAfterFiveTextsIsSent() {
        int pal = other("Voice Pal");
        // Follows both ways make the pal a friend, which the rule spares.
        api.store().follows.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add(pal);
        api.store().follows.computeIfAbsent(pal, k -> ConcurrentHashMap.newKeySet()).add(me);
        PrivateChatActivity chat = chat(pal).get();
        RecyclerView list = chat.findViewById(R.id.activity_private_chat_recyclerview);
        for (int i = 1; i <= 5; i++) send(chat, "hey " + i);
        // The voice message is the sixth one sent, coming after five texts.
        holdVoice(chat);
        assertFalse(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.self_send_failed).isShown());
    }

    /** The held sixth message, resent from its failed icon, goes out and loses the icon. */
    @Test
    public void resentFailedMessageLosesFailedIcon() {
        PrivateChatActivity chat = chat(other("Quiet One")).get();
        RecyclerView list = chat.findViewById(R.id.activity_private_chat_recyclerview);
        for (int i = 1; i <= 6; i++) send(chat, "try " + i);
        // Tapping the sixth message's failed icon asks for a resend, which the dialog's positive
        // button confirms.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.self_send_failed).performClick();
        dialogClick(R.id.rc_dialog_positive);
        // The last child is looked up anew on each poll, since the list may bind the row again
        // after the resend.
        await(() -> !list.getChildAt(list.getChildCount() - 1).findViewById(R.id.self_send_failed).isShown());
    }
}
