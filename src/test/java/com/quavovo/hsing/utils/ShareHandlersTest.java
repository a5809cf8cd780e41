/*
 * Builds a plain Activity and attaches a song or room share handler to a share popup. It calls the
 * popup's onShare as a tap on a channel would. Each test then checks the result that share leaves
 * behind: a success toast, a sticky event posted on the bus with the channel in its extra data, or
 * a link copied to the clipboard.
 */
package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;

import android.app.Activity;
import android.os.Looper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A song or a room shared to Facebook completes through the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareHandlersTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A bare activity per test hosts the popups and supplies the clipboard service.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void songShareToFacebookCompletes() {
        ShareSongPopupWindow popup = new ShareSongPopupWindow(activity, null);
        // The handler is created on the popup, and the popup's onShare below is expected to reach
        // it.
        SongShareHandler handler = SongShareHandler.create(activity, popup);
        ShareSongItem song = new ShareSongItem();
        song.setUsid(5);
        song.setNick("Ann");
        song.setSongName("Moon");
        handler.setSongItem(song);
        popup.onShare(new ShareItem("Facebook", 0, 1));
        // Draining the main looper lets any posted toast show before the latest toast text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HSingApplication.getResString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomShareToFacebookPostsItsEvent() {
        final EventBus.Event[] heard = new EventBus.Event[1];
        EventBus.EventSubscriber subscriber = e -> heard[0] = e;
        // The subscription uses the same type, -530, as the event handed to KRoomShareHandler, so
        // the handler's post of that event is heard here.
        EventBus.getInstance().subscribe(subscriber, -530);
        KRoom room = new KRoom();
        room.setRid("88");
        room.setRname("Night");
        SharePopupWindow popup = new SharePopupWindow(activity, null, "share", 3);
        new KRoomShareHandler(activity, room, popup, new EventBus.Event(-530));
        popup.onShare(new ShareItem("Facebook", 0, 1));
        await(() -> heard[0] != null);
        // The posted event must be sticky and carry the Facebook channel as its extra data.
        assertTrue(heard[0].sticky);
        assertEquals("fb", heard[0].extraData);
        // The bus is a shared instance, so the subscriber is removed before other tests run.
        EventBus.getInstance().unsubscribe(subscriber);
    }

    @Test
    public void roomLinkCopiedTwiceCarriesOneChannel() {
        KRoom room = new KRoom();
        room.setRid("88");
        room.setRname("Night");
        SharePopupWindow popup = new SharePopupWindow(activity, null, "share", 3);
        new KRoomShareHandler(activity, room, popup, new EventBus.Event(-530));
        // Copying twice checks that a second copy does not append another channel to the link.
        popup.onShare(new ShareItem("Copy", 0, 5));
        popup.onShare(new ShareItem("Copy", 0, 5));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The first and last positions of "&channel=" match only when it occurs at most once; the
        // next check requires that it does occur, at the end.
        assertEquals(link.indexOf("&channel="), link.lastIndexOf("&channel="));
        assertTrue(link.endsWith("&channel=ch_copy_link"));
    }
}
