/*
 * Player events: start, progress in milliseconds, and finish with a success flag.
 */
package com.ElvoTra.Package;

public interface XPlayerCallback {
	
	public void onStarted();
	
	public void onProgress(long time);
	
	public boolean onFinished(boolean success);

}
