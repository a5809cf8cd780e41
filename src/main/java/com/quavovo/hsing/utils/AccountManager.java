/*
 * Stores accounts through the AccountDbHelper singleton, using the context given at construction.
 * saveAccount does an insert-or-update keyed by account.id: it looks the uid up first, then
 * inserts if absent or updates if present. clearPassword returns the number of rows the helper
 * reports as changed.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.model.GTAccount;

public class AccountManager {

	private Context context;

	public AccountManager(Context c) {
		context = c;
	}

	public void saveAccount(GTAccount account) {
		// A null account is ignored without logging.
		if (account != null) {
			LogUtil.info("AccountManager",
					"to db account " + account.toString());
			if (AccountDbHelper.getInstance(context).getAccountByUid(account.id) == null) {
				long lines = AccountDbHelper.getInstance(context).insertAccount(account);
				LogUtil.info("AccountManager", "insert account. newline " + lines);
			} else {
				int count = AccountDbHelper.getInstance(context).updateAccount(account);
				LogUtil.info("AccountManager", "update account. count " + count);
			}
		}
	}

	public int clearPassword(int uid) {
		LogUtil.info("AccountManager", "try to clear password uid " + uid);
		// Stays 0 when the helper is null, so callers can treat 0 as "nothing cleared".
		int ret = 0;
		AccountDbHelper instance = AccountDbHelper.getInstance(context);
		if (instance != null) {
			ret += instance.clearPassword(uid);
			if (ret > 0)
				LogUtil.info("AccountManager", "clear password succeed uid " + uid);
		}

		return ret;
	}
}
