package com.quavovo.hsing.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.utils.ImUtil;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The messages tab's jobs. */
@RunWith(RobolectricTestRunner.class)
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
        ImUtil.getInstance().fetchUserSig(me, token);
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

    private PrivateChatActivity chat(int uid) {
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("opposite_uid", uid)).setup().get();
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
        PrivateChatActivity chat = chat(friend);
        ((EditText) chat.findViewById(R.id.chat_input_edit)).setText("hello there");
        chat.findViewById(R.id.chat_input_send).performClick();
        await(() -> shows(chat, "hello there"));
        MainActivity tab = msgTab();
        await(() -> shows(tab, "hello there"));
        assertTrue(shows(tab, "Chatty Cat"));
    }
}
