package com.quavovo.hsing.utils;

/**
 * phone number login & verify
 */
public class AccountKitUtil {

	public interface OnAccountKitCallbackListener {

		void onAccountVerified(String result, String code, String phoneNum,
				String countryCode);
	}
}
