/*
 * Exercises the about screen's rows under Robolectric, with an ApiServerRule answering the version
 * check. The update row either offers an update dialog whose confirm button opens the download
 * URL, or shows a toast saying the version is current. The other rows start the web page activity
 * with the URL and title in its extras. setUp initialises the application before each test without
 * signing anyone in.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quavovo.hsing.activity.BaseWebViewActivityTest.await;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.UpdateAppVersionDialogFragment;
import com.quavovo.hsing.utils.Constants;
import com.yinlang.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class AboutEncoreActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        HSingApplication.initOnStart();
    }

    @Test
    public void newerVersionOffersUpdateThatOpensTheDownload() {
        // A version name far above the installed one makes the check report an update;
        // latestVersionSaysSo leaves this field unset and gets the latest-version toast instead.
        api.store().latestVersionName = "99.0";
        AboutEncoreActivity activity = Robolectric.buildActivity(AboutEncoreActivity.class).setup().get();
        activity.findViewById(R.id.rl_about_hsing_update).performClick();
        // The dialog is added to the fragment manager only after the version reply arrives, so the
        // test waits for it.
        await(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof UpdateAppVersionDialogFragment);
        dialog.getView().findViewById(R.id.tv_update_confirm).performClick();
        // The download intent is read from the application's queue of started activities and must
        // be a VIEW of the APK URL.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Constants.updateApkUrl, download.getDataString());
        assertTrue(Constants.updateApkUrl.endsWith("hsing.apk"));
    }

    @Test
    public void latestVersionSaysSo() {
        AboutEncoreActivity activity = Robolectric.buildActivity(AboutEncoreActivity.class).setup().get();
        activity.findViewById(R.id.rl_about_hsing_update).performClick();
        // When no newer version is set, the answer comes as a toast rather than a dialog.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(HSingApplication.getResString(R.string.current_version_is_latest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsShowTheNamesOfThePagesTheyOpen() {
        AboutEncoreActivity activity = Robolectric.buildActivity(AboutEncoreActivity.class).setup().get();
        // The update button's parent is the update row, so the row's click area wraps the button.
        assertEquals(activity.findViewById(R.id.rl_about_hsing_update), activity.findViewById(R.id.activity_about_hsing_update_btn).getParent());
        TextView privacy = activity.findViewById(R.id.rl_about_privacy);
        privacy.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constants.privacyUrl, page.getStringExtra("base_webview_url"));
        // The page title passed in the extras is the tapped row's own text.
        assertEquals(privacy.getText().toString(), page.getStringExtra("actionbar_title"));
    }

    /** The green app page opens in the user's language. */
    @Test
    public void greenAppPageOpensInTheUsersLanguage() {
        AboutEncoreActivity activity = Robolectric.buildActivity(AboutEncoreActivity.class).setup().get();
        activity.findViewById(R.id.rl_about_green_app).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, next).setup().get();
        // The page's url carries the locale tag as its lang query parameter.
        assertEquals(Constants.getLocaleTag(), android.net.Uri.parse(page.url).getQueryParameter("lang"));
    }
}
