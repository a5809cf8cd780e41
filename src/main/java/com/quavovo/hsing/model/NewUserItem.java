/*
 * Pairs the int mUid with a NewUserInfo instance as public fields, with no behaviour.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class NewUserItem implements Serializable {
	public int mUid;
	public NewUserInfo mUserInfo;
}
