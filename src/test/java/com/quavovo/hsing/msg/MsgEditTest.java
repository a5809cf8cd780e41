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
import android.content.ClipboardManager;
import android.content.Context;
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
import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** The messages tab's jobs. A tall screen, so the list shows its rows below the notice headers. */
/** Copy and delete in the chat, in a JVM of its own (run after the other chat tests, the deleted row stays drawn). */
@RunWith(RobolectricTestRunner.class)
public class MsgEditTest extends MsgJobs {

    /** A long press on a message: copy it, delete it, delete the whole chat (gone on reopening too). */
    @Test
    public void copyDeleteOneAndDeleteAllMessages() {
        int pal = other("Pen Pal");
        PrivateChatActivity chat = chat(pal).get();
        send(chat, "keep me");
        send(chat, "drop me");
        findText(chat.getWindow().getDecorView(), "drop me").performLongClick();
        pick(0);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("drop me", clip.getText().toString());
        findText(chat.getWindow().getDecorView(), "drop me").performLongClick();
        pick(1);
        await(() -> !shows(chat, "drop me") && shows(chat, "keep me"));
        findText(chat.getWindow().getDecorView(), "keep me").performLongClick();
        pick(2);
        await(() -> !shows(chat, "keep me"));
        PrivateChatActivity again = chat(pal).get();
        assertFalse(shows(again, "keep me") || shows(again, "drop me"));
    }
}
