/*
 * Single-method listener interface; implementers receive onDecoded() with no arguments.
 */
package com.ElvoTra.AudioProcess;

/**
 * 是否解码完成的回调事件
 *
 */
public interface AudioDecodeEvent {
	
	public void onDecoded();
}
