package com.quavovo.hsing.utils;

import android.util.Log;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;

final class AccountKitUtil$2 implements AccountKitCallback<Account> {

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
		Log.w("debugg", accountKitError.toString());

	}
}
