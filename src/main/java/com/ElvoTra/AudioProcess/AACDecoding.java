/*
 * Decodes a compressed track to raw PCM on its own thread. Each pass pulls one sample from the
 * extractor into a free codec input buffer, then takes at most one decoded output buffer and
 * appends its bytes to the output stream. The codec, extractor, input buffer array and stream are
 * fields this loop never assigns, so they must be set before start(). The loop ends once an output
 * buffer carries the end-of-stream flag, and the codec is then flushed and released.
 */
package com.ElvoTra.AudioProcess;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AACDecoding extends Thread {
	
	MediaCodec codec;
	MediaExtractor extractor;
	ByteBuffer[] inputBuffers;
	FileOutputStream outputStream = null;
	ByteBuffer[] outputBuffers;
	/**
	 * This is the loop condition; the loop sets it to true after writing the end-of-stream output
	 * buffer.
	 */
	boolean finished = false;

	@Override
	public void run() {
		final long kTimeOutUs = 5000;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		long startMs = System.currentTimeMillis();
		boolean inputDone = false;
		while (!finished) {
			// After end of stream is queued, -1 skips the input branch, so later passes only drain
			// output.
			int inputIndex = inputDone ? -1 : codec.dequeueInputBuffer(kTimeOutUs);    //给miedacodec准备数据
			if (inputIndex >= 0) {
				ByteBuffer buffer = inputBuffers[inputIndex];
				buffer.clear();
				int sampleSize = extractor.readSampleData(buffer, 0);
				// A size of zero or less marks the end of the track; the elapsed seconds are
				// logged and end of stream is queued so the remaining output is drained.
				if (sampleSize <= 0) {
					long now = System.currentTimeMillis();
					Log.i("aacdecoding", "************************" + (now - startMs) / 1000);
					sampleSize = 0;
					inputDone = true;
				}
				// Every sample is queued with a presentation time of 0, and the end-of-stream
				// buffer carries no data.
				codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
				if (!inputDone) {
					extractor.advance();
				}
			}
			
			/*此次可根据业务需求指定超时时间*/
			int outputIndex = codec.dequeueOutputBuffer(info, 3000);
			// Negative indexes are status codes such as a timeout or a format change. Only a
			// buffer-array change needs action: it refreshes the cached array that the index below
			// refers to.
			if (outputIndex < 0) {
				if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					outputBuffers = codec.getOutputBuffers();
				}
				continue;
			}
			ByteBuffer buffer = outputBuffers[outputIndex];
			buffer.clear();
			// clear() sets the position to 0, so the copy reads info.size bytes from the start of
			// the buffer.
			byte[] pcmData = new byte[info.size];
			buffer.get(pcmData);
			if (pcmData.length > 0) {
				try {
					outputStream.write(pcmData, 0, pcmData.length);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//此处必须调用mediacodec的方法，释放掉已处理过的数据，否则会卡死在dequeueOutputBuffer
			codec.releaseOutputBuffer(outputIndex, false);
			// The flags are compared with ==, so the loop ends only when they equal exactly the
			// end-of-stream flag.
			if (info.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
				finished = true;
				break;
			}
		}
		codec.flush();
		codec.release();
	}

}
