package com.quavovo.hsing.msg;

import static org.junit.Assert.assertTrue;
import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocalStore;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The messages tab's jobs. A tall screen, so the list shows its rows below the notice headers. */
/** The message jobs' set-up, shared by the test classes (one JVM each: the IM stand-in and the app keep state in statics). */
@Config(qualifiers = "h1600dp")
public abstract class MsgJobs {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    protected int me;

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

    protected int other(String nick) {
        int uid = api.store().newUser();
        api.store().users.get(uid).put("nick", nick);
        return uid;
    }

    /** Another user of the store calls an index.php action with its own session; returns the answer. */
    protected String as(int uid, String action, String params) throws Exception {
        java.net.URL url = new java.net.URL("http://act." + standin.api.ApiServer.DOMAIN + "/index.php?action=" + action
                + "&token=" + api.store().login(uid) + "&" + params);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Another user's IM client sends me the text, marked as a hi when asked (as ImUtil.sendTextMessage does). */
    protected void textFrom(int uid, String text, boolean hi) {
        textFrom(uid, text, hi, null);
    }

    /** The same, carrying the push text its sender's client sets for a receiver in the background (null: none). */
    protected void textFrom(int uid, String text, boolean hi, TIMMessageOfflinePushSettings push) {
        TIMMessage msg = new TIMMessage();
        msg.setOfflinePushSettings(push);
        if (hi) {
            TIMCustomElem mark = new TIMCustomElem();
            mark.setDesc("{\"type\":100}");
            msg.addElement(mark);
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMLocalStore.send(String.valueOf(uid), String.valueOf(me), msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ActivityController<PrivateChatActivity> chat(int uid) {
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent().putExtra("opposite_uid", uid)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Opens the main screen's messages tab. */
    protected MainActivity msgTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Types the text in the chat and sends it. */
    protected static void send(PrivateChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_edit)).setText(text);
        chat.findViewById(R.id.chat_input_send).performClick();
        await(() -> shows(chat, text));
    }

    /** Holds the chat's voice button for two and a half seconds and waits for the 2'' message. */
    protected static void holdVoice(PrivateChatActivity chat) {
        chat.findViewById(R.id.chat_input_voice_switch).performClick();
        View hold = chat.findViewById(R.id.chat_input_voice_button);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> shows(chat, "2''"));
    }

    /** Picks the entry of the list dialog shown. */
    protected static void pick(int entry) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        list.performItemClick(list.getChildAt(entry), entry, list.getAdapter().getItemId(entry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the view, or the nearest parent that takes clicks (a list row, a sheet entry). */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
