/*
 * Trampoline activity for links. It URL-decodes the intent's data string and keeps the text after
 * the notify_url_suffix resource, skipping the slash when one follows the suffix. It then hands
 * the result to ActivityUtil.openController and finishes at once.
 */
package com.quavovo.hsing.activity.notify;

import android.app.Activity;
import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.yinlang.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NotifyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String applinkUrl = getIntent().getDataString();
		if (applinkUrl != null) {
			try {
				// A malformed escape or an encoding error leaves the raw string in place.
				applinkUrl = URLDecoder.decode(applinkUrl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
		if (applinkUrl != null) {
			LogUtil.info("TEST", "NOTIFY --> " + applinkUrl);
			String url = "";

			try {
				// Example: "x" + suffix + "/page" yields "page". A match at index 0 falls to the
				// plain split. split treats the suffix as a regular expression, and when no second
				// part exists the exception is swallowed and an empty url is still passed on.
				if (applinkUrl.indexOf(HSingApplication.getResString(R.string.notify_url_suffix)+"/") > 0) {
					url = applinkUrl.split(HSingApplication.getResString(R.string.notify_url_suffix)+"/")[1];
				} else {
					url = applinkUrl.split(HSingApplication.getResString(R.string.notify_url_suffix))[1];
				}
			} catch (Exception e) {
			}
			
			ActivityUtil.openController(url);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
