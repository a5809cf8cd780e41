/*
 * Robolectric tests of the in-app web screen and of the bridge object it registers on its web view
 * as JSInterface. setUp logs in as uid 42 with token tok, then opens the screen with a url holding
 * #ID# and #TOKEN# placeholders and a toolbar title given as a string resource id. The tests call
 * bridge methods, web client callbacks and onActivityResult directly. They read back started
 * intents, results and the last url loaded into the web view. load fetches a page's html itself
 * and reports its title to the chrome client, because Robolectric's web view loads nothing.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.MD5Utils;
import com.yinlang.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import JNI.pack.ProtoInterface;
import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private BaseWebViewActivity activity;
    private WebView webView;
    /**
     * The bridge is taken from the shadow as the screen registered it, so calls on it exercise the
     * screen's own object.
     */
    private BaseWebViewActivity.WebJSInterface bridge;

    /** Idles the main looper until done holds (the stand-ins answer from other threads). */
    public static void await(BooleanSupplier done) {
        // This is the same loop as the login test's: run queued main-looper tasks, sleep 20 ms,
        // and fail with "timed out" after ten seconds.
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

    /** The page as the web view gets it: fetches the screen's url and hands the page's title to the screen; the page's html. */
    public static String load(BaseWebViewActivity page) throws java.io.IOException {
        WebView web = page.findViewById(R.id.base_webview_wv);
        // The \A delimiter matches only at the start of input, so Scanner returns the whole stream
        // as one token.
        String html = new java.util.Scanner(new java.net.URL(page.url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // With (?s) the pattern spans line breaks and keeps only the text between the title tags.
        // If the html has no title element, replaceAll leaves it unchanged and the whole html
        // becomes the title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        return html;
    }

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
        ProtoInterface.getInstance().startThreads();
        // uid 42 and token tok are what the #ID# and #TOKEN# placeholders must become, as the
        // first test checks.
        HSingApplication.getInstance().setUid(42);
        HSingApplication.getInstance().setToken("tok");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("base_webview_url", "http://act.music-app.example/task/index.html?uid=#ID#&token=#TOKEN#")
                .putExtra("actionbar_title", R.string.report_complain);
        activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.base_webview_wv);
        bridge = (BaseWebViewActivity.WebJSInterface) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    private Intent nextStarted() {
        // The main looper is idled first because starts may be queued there. Intents are read from
        // the application, so starts made through any context are seen.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageOpensWithPlaceholdersFilledAndTitleFromIntResource() {
        // Only the prefix is pinned: the placeholders are filled and a t parameter follows, but
        // its value is not checked.
        assertTrue(activity.url, activity.url.startsWith("http://act.music-app.example/task/index.html?uid=42&token=tok&t="));
        TextView title = (TextView) activity.getToolbar().findViewWithTag("tag_title_view");
        assertEquals(HSingApplication.getResString(R.string.report_complain), title.getText().toString());
    }

    @Test
    public void netTipShowsOnlyWithoutNetwork() {
        assertFalse(activity.findViewById(R.id.tv_net_is_invalid_tip).isShown());
        // Turning the default network off only affects screens created afterwards, so a second
        // screen is built from the same intent.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        BaseWebViewActivity offline = Robolectric.buildActivity(BaseWebViewActivity.class, activity.getIntent()).setup().get();
        assertTrue(offline.findViewById(R.id.tv_net_is_invalid_tip).isShown());
    }

    @Test
    public void bridgeOpensChatAndRoom() {
        bridge.chat(7);
        Intent chat = nextStarted();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7, chat.getIntExtra("opposite_uid", 0));
        bridge.goRoompage("77");
        Intent room = nextStarted();
        assertEquals(KRoomWrapperActivity.class.getName(), room.getComponent().getClassName());
    }

    @Test
    public void getSignSignsSortedDataWithTimestamp() throws Exception {
        // The data keys are given out of order, b before a, to show that the signature sorts them.
        JSONObject signed = new JSONObject(bridge.getSign("{\"data\":{\"b\":2,\"a\":\"x\"},\"callbackId\":\"c1\"}"));
        long ts = signed.getLong("timestamp");
        // The expected sign is built by sorting the keys, wrapping each key and value in braces,
        // appending the secret and the returned timestamp, and taking MD5. For b=2 and a=x the
        // text is {a}{x}{b}{2} followed by the secret and the timestamp.
        assertEquals(MD5Utils.hash("{a}{x}{b}{2}" + BaseWebViewActivity.signSecret + ts), signed.getString("sign"));
        assertEquals("c1", signed.getString("callbackId"));
    }

    @Test
    public void tokenResultReturnsOkWithPhone() {
        bridge.onGetTokenResult("t1", "13800000000", "86");
        // A token result finishes the screen with RESULT_OK, handing the number back to whichever
        // screen started it for a result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000000", shadowOf(activity).getResultIntent().getStringExtra("phone_num"));
    }

    @Test
    public void linkSchemesOpenTheirScreens() {
        // A uid: link with a number opens that user's space, passing the number as key_uid.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "uid:31");
        Intent user = nextStarted();
        assertEquals(UserSpaceActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(31, user.getIntExtra("key_uid", 0));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bind://facebook");
        assertEquals(AccountBindingActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "kcismyson://feedback");
        assertEquals(FeedbackIdeaActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An ordinary http link loads into the same web view instead of starting a screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://act.music-app.example/next.html");
        assertEquals("http://act.music-app.example/next.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void cancelledFileChooserAnswersEmpty() {
        // The one-slot array lets the lambda store the array the chooser is answered with.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        // Cancelling answers the pending callback with an empty array, not null, which is what the
        // length check relies on.
        activity.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertEquals(0, chosen[0].length);
    }

    /** The crop screen answers the chooser with no data; the page still gets the cropped photo. */
    @Test
    public void croppedPhotoReachesThePage() throws Exception {
        // A one-byte file at the photo path is enough for the screen to find a cropped photo.
        java.io.File photo = new java.io.File(com.quavovo.hsing.utils.ChooseCheckPicUtil.getPhotoPath());
        photo.getParentFile().mkdirs();
        java.nio.file.Files.write(photo.toPath(), new byte[]{1});
        final Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        // RESULT_OK with null data, so the answer can only come from the file written above.
        activity.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(1, chosen[0].length);
    }

    @Test
    public void pageShareToFacebookCompletesAndTellsThePage() {
        // The image is empty, and from "task" is expected back in the finishShare call.
        bridge.share("{\"url\":\"http://act.music-app.example/s\",\"title\":\"T\",\"desc\":\"D\",\"image\":\"\",\"from\":\"task\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The share choices appear in a popup window, whose content holds the grid.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grid = popup.getContentView().findViewById(R.id.rv_share);
        // Measuring and laying out create the grid's item views, so they can be searched by label.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
        String facebook = HSingApplication.getResString(R.string.facebook);
        // Clicks the item whose label equals the Facebook string. Items without a label view are
        // skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (item.findViewById(R.id.grid_item_share_tv) != null
                    && facebook.equals(((TextView) item.findViewById(R.id.grid_item_share_tv)).getText().toString())) {
                item.performClick();
            }
        }
        // String.valueOf turns a null last url into "null", so the check does not throw before
        // anything has loaded.
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:finishShare("));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The JSON inside the javascript call is escaped, hence the backslashed quotes. The call
        // must carry type 1, status 1 and the echoed from value.
        assertTrue(js, js.contains("\\\"type\\\":1") && js.contains("\\\"status\\\":1") && js.contains("\\\"from\\\":\\\"task\\\""));
    }
}
