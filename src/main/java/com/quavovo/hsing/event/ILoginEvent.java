/*
 * Declares one callback that receives a login result code and an integer token.
 */
package com.quavovo.hsing.event;

public interface ILoginEvent {

	public void onLoginResult(int rescode, int token);
}
