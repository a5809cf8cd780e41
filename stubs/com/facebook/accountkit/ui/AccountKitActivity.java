// Stand-in for Facebook Account Kit's AccountKitActivity: its title types and the extra that
// carries its configuration. (The service is gone; nothing in the app starts it.)
package com.facebook.accountkit.ui;

import android.app.Activity;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.configuration";

    public enum TitleType {
        APP_NAME
    }
}
