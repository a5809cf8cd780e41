package com.quavovo.hsing.activity.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.activity.NewMedalActivity;
import com.quavovo.hsing.activity.RoomTypeActivity;
import com.quavovo.hsing.activity.SegmentActivity;
import com.quavovo.hsing.activity.StartActivity;
import com.quavovo.hsing.activity.UploadLeadSongActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.firebase.MyFirebaseMessagingService;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

/** Deep links and pushes reach a screen of the running, logged-in app. */
@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    /**
     * The API server rule is active for every test; the app's requests during a test are answered
     * through it.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private Application app;

    @Before
    public void setUp() {
        // The application is kept because nextStarted reads started activities from its shadow and
        // the tests fetch system services from it.
        app = RuntimeEnvironment.getApplication();
        // The protocol threads are started before the login below, which is then waited on through
        // ProtoInterface's logged-in flag.
        ProtoInterface.getInstance().startThreads();
        // A single running task whose base activity is MainActivity makes the app look already
        // running. linkWhileAppNotRunningLaunchesItAndMainOpensTheScreen replaces this list with
        // an empty one to get the cold-start path.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // The callback ignores its result, so success is observed by polling isLogined on the next
        // line rather than through the callback.
        LoginLogoutUtil.loginWithAccount(app, (result, token) -> { }, 5, "ins-user", "code");
        await(() -> ProtoInterface.getInstance().isLogined());
    }

    /**
     * Runs pending main-looper work first, since a start may be posted rather than immediate. It
     * then takes the next unread started intent from the application's shadow, or null when none
     * is left; two tests assert that null to show only one screen was opened.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appLinkOpensNamedScreenWithExtras() throws Exception {
        // The target is named by its fully qualified class name. key_uid is given as the string
        // "31" but is asserted below as the int extra 31, so the string must reach the screen as
        // an int.
        String route = "{\"controller\":\"" + UserSpaceActivity.class.getName() + "\",\"property\":{\"key_uid\":\"31\",\"from\":\"push\"}}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hsing://app/" + URLEncoder.encode(route, "utf-8")));
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, link).setup().get();
        // NotifyActivity only forwards: it is already finishing once setup returns.
        assertTrue(notify.isFinishing());
        Intent opened = nextStarted();
        assertEquals(UserSpaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(31, opened.getIntExtra("key_uid", 0));
        assertEquals("push", opened.getStringExtra("from"));
    }

    /** Opens the screen through the app's link that names it, as a page or a push does, and starts it. */
    private <T extends Activity> T linkTo(Class<T> screen, String property) throws Exception {
        // property is spliced in as raw JSON, so callers pass an object literal such as "{}" or
        // one whose values are strings.
        String route = "{\"controller\":\"" + screen.getName() + "\",\"property\":" + property + "}";
        Robolectric.buildActivity(NotifyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hsing://app/" + URLEncoder.encode(route, "utf-8")))).setup();
        Intent opened = nextStarted();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The target screen is then built from the exact intent NotifyActivity started, so it
        // receives the forwarded extras; initOnStart runs first, before the screen is set up.
        HSingApplication.initOnStart();
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    public void medalLinkShowsTheMedalsAndTheirQuestionOpensTheSegments() throws Exception {
        // An empty property object is enough to open the medal screen.
        NewMedalActivity medals = linkTo(NewMedalActivity.class, "{}");
        // The question text sits inside the view with id action; it must read segment_des, and
        // clicking it must start SegmentActivity.
        TextView question = medals.findViewById(R.id.action).findViewById(R.id.tv_medal_question);
        assertEquals(HSingApplication.getResString(R.string.segment_des), question.getText().toString());
        question.performClick();
        assertEquals(SegmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void roomTopicLinkListsTheTopicsAndSetsTheRoomsTopic() throws Exception {
        // The room belongs to the logged-in uid, and its id goes into the route as the string
        // extra_room_id. Topic 3, "Chat", is the only topic stored, so the grid is awaited until
        // it has exactly one child.
        int rid = api.store().newRoom(HSingApplication.getInstance().getUid(), "My room");
        api.store().roomTopics.add(Map.of("id", 3, "name", "Chat"));
        RoomTypeActivity topics = linkTo(RoomTypeActivity.class, "{\"extra_room_id\":\"" + rid + "\"}");
        GridLayout grid = topics.findViewById(R.id.gl_room_type);
        await(() -> grid.getChildCount() == 1);
        assertEquals(HSingApplication.getResString(R.string.room_topic), ((TextView) topics.findViewById(R.id.toolbar_title)).getText().toString());
        grid.getChildAt(0).performClick();
        // Clicking the single topic must write its id into the stored room's topic field as the
        // string "3".
        await(() -> "3".equals(api.store().rooms.get(rid).get("topic")));
    }

    @Test
    public void leadSongLinkTakesTheSongAndReturnsIt() throws Exception {
        UploadLeadSongActivity upload = linkTo(UploadLeadSongActivity.class, "{}");
        ((EditText) upload.findViewById(R.id.edt_singer_name)).setText(" Singer ");
        ((EditText) upload.findViewById(R.id.edt_song_name)).setText("Song");
        ((EditText) upload.findViewById(R.id.edt_song_lyrics1)).setText("La la");
        // With singer, song name and first lyric line filled, the record button reads as selected.
        assertTrue(upload.findViewById(R.id.tv_go_to_record).isSelected());
        upload.findViewById(R.id.tv_go_to_record).performClick();
        assertTrue(upload.isFinishing());
        // The singer name was typed as " Singer " and must come back trimmed to "Singer" in the
        // result intent, while the screen finishes.
        assertEquals("Singer", shadowOf(upload).getResultIntent().getStringExtra(UploadLeadSongActivity.extraSinger));
    }

    @Test
    public void linkWhileAppNotRunningLaunchesItAndMainOpensTheScreen() throws Exception {
        // With no running task the app looks stopped, so the link must start StartActivity instead
        // of the target screen.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        String route = "{\"controller\":\"" + UserSpaceActivity.class.getName() + "\",\"property\":{\"key_uid\":\"8\"}}";
        Robolectric.buildActivity(NotifyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hsing://app/" + URLEncoder.encode(route, "utf-8")))).setup();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After startup, the first MainActivity created must open the pending UserSpaceActivity
        // with key_uid 8.
        HSingApplication.initOnStart();
        Robolectric.buildActivity(MainActivity.class).create();
        Intent opened = nextStarted();
        assertEquals(UserSpaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("key_uid", 0));
        // A second MainActivity starts nothing, so the pending link is used only once.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(null, nextStarted());
    }

    @Test
    public void roomLinkOpensTheRoom() {
        // The six trailing arguments are passed as null. Only the started activity class is
        // checked, not the rid 77.
        ActivityUtil.openUrlOrWebView(app, "hsing://room?rid=77", null, null, null, null, null, null);
        Intent opened = nextStarted();
        assertEquals(KRoomWrapperActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void walletLinkOpensTheStore() {
        ActivityUtil.openUrlOrWebView(app, "hsing://walletpage", null, null, null, null, null, null);
        assertEquals(PayStoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one activity is started for the wallet link.
        assertEquals(null, nextStarted());
    }

    @Test
    public void userLinkCarriesUid() {
        // The uid query parameter "12" must arrive as the int extra key_uid.
        ActivityUtil.openUrlOrWebView(app, "hsing://userInfo?uid=12", null, null, null, null, null, null);
        Intent opened = nextStarted();
        assertEquals(UserSpaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(12, opened.getIntExtra("key_uid", 0));
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensTheScreen() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New fan");
        data.put("body", "Someone follows you");
        // The push's data field is JSON whose aphone object uses the keys ctrl and prop where the
        // link route uses controller and property.
        data.put("data", "{\"seq\":\"s1\",\"aphone\":{\"ctrl\":\"" + UserSpaceActivity.class.getName() + "\",\"prop\":{\"key_uid\":\"9\"}}}");
        // onMessageReceived is called directly on a set-up service instance with a message built
        // from the map.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("fcm", data, null));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Exactly one notification is shown, its title and text taken from the map's title and
        // body.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New fan", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Someone follows you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent acts as the user's tap; it must open UserSpaceActivity with
        // key_uid 9.
        shown.contentIntent.send();
        Intent opened = nextStarted();
        assertEquals(UserSpaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9, opened.getIntExtra("key_uid", 0));
    }
}
