/*
 * When run, stores value under key in util's preferences and commits.
 */
package com.quavovo.hsing.utils;

class PublicSPUtilPutLong implements Runnable {
	String key ;
	long value;
	PublicSPUtil util;

	@Override
	public void run() {
		util.getPrefs().edit().putLong(key, value).commit();
	}
}
