package com.quavovo.hsing.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ImUtil;
import com.yinlang.app.R;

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
import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The messages tab's jobs. A tall screen, so the list shows its rows below the notice headers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MsgJobsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;

    @Before
    public void signIn() {
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        me = api.store().newUser();
        api.store().users.get(me).put("nick", "Me Myself");
        String token = api.store().login(me);
        HSingApplication.getInstance().setUid(me);
        HSingApplication.getInstance().setToken(token);
        // What the app does once the gateway has logged it in (ProtoInterface): the IM login.
        List<EventBus.Event> im = new ArrayList<>();
        EventBus.getInstance().subscribe(im::add, -400);
        ImUtil.getInstance().fetchUserSig(me, token);
        await(() -> !im.isEmpty());
        assertTrue("IM login failed", im.get(0).sticky);
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    private int other(String nick) {
        int uid = api.store().newUser();
        api.store().users.get(uid).put("nick", nick);
        return uid;
    }

    private ActivityController<PrivateChatActivity> chat(int uid) {
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("opposite_uid", uid)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Opens the main screen's messages tab. */
    private MainActivity msgTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void sentTextShowsInChatAndConversationList() {
        int friend = other("Chatty Cat");
        ActivityController<PrivateChatActivity> screen = chat(friend);
        PrivateChatActivity chat = screen.get();
        ((EditText) chat.findViewById(R.id.chat_input_edit)).setText("hello there");
        chat.findViewById(R.id.chat_input_send).performClick();
        await(() -> shows(chat, "hello there"));
        screen.pause().stop().destroy();
        MainActivity tab = msgTab();
        await(() -> shows(tab, "hello there"));
        assertTrue(shows(tab, "Chatty Cat"));
    }

    /** Anti-harass rule: to one who isn't a friend, a sixth message after five unanswered ones stays failed. */
    @Test
    public void sixthUnansweredMessageToStrangerIsKeptAsFailed() {
        PrivateChatActivity chat = chat(other("Stranger")).get();
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.activity_private_chat_recyclerview);
        for (int i = 1; i <= 6; i++) {
            ((EditText) chat.findViewById(R.id.chat_input_edit)).setText("note " + i);
            chat.findViewById(R.id.chat_input_send).performClick();
            final int sent = i;
            await(() -> shows(chat, "note " + sent));
        }
        assertTrue(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.self_send_failed).isShown());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!list.getChildAt(0).findViewById(R.id.self_send_failed).isShown());
    }

    @Test
    public void heldVoiceMessageShowsInChatAndConversationList() {
        ActivityController<PrivateChatActivity> screen = chat(other("Voice Friend"));
        PrivateChatActivity chat = screen.get();
        chat.findViewById(R.id.chat_input_voice_switch).performClick();
        View hold = chat.findViewById(R.id.chat_input_voice_button);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> shows(chat, "2''"));
        screen.pause().stop().destroy();
        MainActivity tab = msgTab();
        await(() -> shows(tab, chat.getString(R.string.msg_voice)));
        assertTrue(shows(tab, "Voice Friend"));
    }
}
