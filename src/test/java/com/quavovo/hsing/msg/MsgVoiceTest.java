/*
 * Opens a private chat with another user and sends a held voice message there. It then closes that
 * chat and opens the messages tab of the main screen. It waits until the tab shows the
 * voice-message label and checks that the friend's name shows with it.
 */
package com.quavovo.hsing.msg;

import static com.quavovo.hsing.me.MeJobsTest.await;
import static com.quavovo.hsing.me.MeJobsTest.shows;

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
/** A voice message sent from the chat. */
@RunWith(RobolectricTestRunner.class)
public class MsgVoiceTest extends MsgJobs {

    @Test
    public void heldVoiceMessageShowsInChatAndConversationList() {
        ActivityController<PrivateChatActivity> screen = chat(other("Voice Friend"));
        PrivateChatActivity chat = screen.get();
        holdVoice(chat);
        // The chat goes through pause, stop and destroy before the main screen is built, so the
        // tab is checked with no chat screen still open.
        screen.pause().stop().destroy();
        MainActivity tab = msgTab();
        // The wait ends once the tab shows the msg_voice string. The name check after it is then
        // made only once, with no wait of its own.
        await(() -> shows(tab, chat.getString(R.string.msg_voice)));
        assertTrue(shows(tab, "Voice Friend"));
    }
}
