/*
 * Holds binding fields that the caller fills in before running it, then passes them to
 * FacebookUtil.syncFacebook.
 */
package com.quavovo.hsing.utils;

final class FacebookSyncRunnable implements Runnable{
	
	int uid;
	String token;
	String fbId;
	String fbToken;
	String fbName;
	
	@Override
	public void run() {
		FacebookUtil.syncFacebook(uid, token, fbId, fbToken, fbName);
	}
}
