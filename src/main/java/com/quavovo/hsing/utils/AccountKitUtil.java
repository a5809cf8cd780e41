/*
 * Two Account Kit callback holders for phone-number login. PhoneLoginCountryCallback waits for the
 * country list update, turns it into an SMS whitelist and default country, prefills the phone
 * number when both parts are known, and opens the Account Kit screen. AccountVerifiedCallback
 * passes the verified account's phone number and country code to a listener, tagged with a request
 * key. Every field of both classes is package-visible and set by the caller before the callback
 * fires; nothing here assigns them.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;

/**
 * phone number login & verify
 */
public class AccountKitUtil {

	/**
	 * Receives a verified number; AccountVerifiedCallback always passes its requestKey as result
	 * and null as code.
	 */
	public interface OnAccountKitCallbackListener {

		void onAccountVerified(String result, String code, String phoneNum,
				String countryCode);
	}

	/**
	 * intent, configBuilder and activity are dereferenced whenever the update succeeds, so all
	 * three must be set beforehand.
	 */
	static final class PhoneLoginCountryCallback implements CountryManager.ICountryCallback {

		String countryCode;
		String phoneNumber;
		Intent intent;
		AccountKitConfiguration.AccountKitConfigurationBuilder configBuilder;
		Activity activity;

		/**
		 * Left empty: only the update callback leads to the login screen.
		 */
		@Override
		public void onCountriesLoaded(boolean result, ArrayList<Country> countries,
				int statusCode) {
		};

		@Override
		public void onCountriesUpdated(boolean result, ArrayList<Country> countries,
				int statusCode) {
			// Dismissed before checking result, so the dialog closes on failure too.
			RcProgressDialog.dismissProgress();

			if (result) {
				if (countries != null) {
					String[] shortCodes = new String[countries.size()];
					for (int i = 0; i < countries.size(); i++) {
						Country country = countries.get(i);
						shortCodes[i] = country.shortCode;
					}
					configBuilder.setSMSWhitelist(shortCodes);
					// The first listed country becomes the default; countries [A, B] give
					// whitelist [A, B] and default A.
					configBuilder.setDefaultCountryCode(shortCodes[0]);
					// The number is prefilled only when both country code and number are
					// non-empty.
					if (!TextUtils.isEmpty(countryCode)
							&& !TextUtils.isEmpty(phoneNumber)) {
						configBuilder.setInitialPhoneNumber(new PhoneNumber(
								countryCode, phoneNumber));
					}
				}
				configBuilder.setTitleType(AccountKitActivity.TitleType.APP_NAME);
				intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
						configBuilder.build());
				// The caller's onActivityResult sees request code 99; when result is false nothing
				// is launched.
				activity.startActivityForResult(intent, 99);
			}
		}
	}

	static final class AccountVerifiedCallback implements AccountKitCallback<Account> {

		AccountKitUtil.OnAccountKitCallbackListener listener;
		String requestKey;

		@Override
		public void onSuccess(final Account account) {
			PhoneNumber pn = account.getPhoneNumber();
			listener.onAccountVerified(requestKey, null, pn.getPhoneNumber(),
					pn.getCountryCode());
		}

		@Override
		public void onError(AccountKitError accountKitError) {
			// Errors are only logged; the listener is not called, so the caller gets no failure
			// signal.
			Log.w("debugg", accountKitError.toString());

		}
	}
}
