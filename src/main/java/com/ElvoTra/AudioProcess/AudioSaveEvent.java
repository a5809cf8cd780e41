/*
 * Listener for the save thread: progress fractions, then a final flag.
 */
package com.ElvoTra.AudioProcess;

public interface AudioSaveEvent {
	
	/**
	 * 录音文件修复回调
	 */
	void onProgress(float progress);
	
	/**
	 * 录音文件修复后回调
	 */
	void onFinish(boolean fileJoined);
}
