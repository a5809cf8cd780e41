/*
 * One-method callback that receives the int uid of the user concerned.
 */
package com.quavovo.hsing.interfaces;

/**
 * 加载用户信息
 */
public interface OnLoadUserInfoListener {

    public void onLoadUserInfo(final int uid);
}
