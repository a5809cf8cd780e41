/*
 * Encodes a raw PCM file to AAC on its own thread and writes each encoded frame, prefixed with a
 * 7-byte ADTS header, to the output stream. run() first loads the whole PCM file into memory and
 * then starts the codec. For each 2048-byte chunk it queues the chunk if an input buffer frees up
 * within 5 ms, then drains at most one output buffer. The codec must be configured and the output
 * stream opened before start(); run() stops the codec after the last chunk but leaves the stream
 * open.
 */
package com.ElvoTra.AudioProcess;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AACEncoding extends Thread {
	
	MediaCodec codec;
	InputStream inputStream = null;
	File pcmFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/song.pcm");
	/**
	 * The length is read when the object is constructed. A missing file gives 0, so run() reads
	 * nothing and the encode loop never runs.
	 */
	int pcmLength = Integer.valueOf(String.valueOf(pcmFile.length()));
	byte[] pcmData = new byte[pcmLength];
	FileOutputStream outputStream = null;

	/**
	 * 添加ADTS头
	 */
	private void writeAdtsHeader(byte[] packet, int packetLen) {
		int profile = 2;
		int freqIdx = 6;
		int chanCfg = 2;
		packet[0] = (byte) 0xFF;
		packet[1] = (byte) 0xF1;
		packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
		packet[3] = (byte) (((chanCfg & 3) << 6) | (packetLen >> 11));
		packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
		packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
		packet[6] = (byte) 0xFC;
	}
	
	@Override
	public void run() {
		try {
			inputStream = new FileInputStream(pcmFile);
			inputStream.read(pcmData);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open or read the file ends the thread before the codec is started.
			return;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		byte[] bytes = new byte[2048];
		codec.start();
		int index = 0;
		long startMs = System.currentTimeMillis();
		while (index < pcmLength) {
			// The last chunk may be shorter: pcmLength 5000 gives chunks of 2048, 2048 and 904
			// bytes.
			int len = Math.min(2048, pcmLength - index);
			System.arraycopy(pcmData, index, bytes, 0, len);
			index = index + len;
			ByteBuffer[] inputBuffers = codec.getInputBuffers();    //采用ByteBuffer配合bytes数组使得pcm数据喂给miedacodec做aac编码
			ByteBuffer[] outputBuffers = codec.getOutputBuffers();
			int inputBufferIndex = codec.dequeueInputBuffer(5000);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(bytes, 0, len);
				codec.queueInputBuffer(inputBufferIndex, 0, len, 0, 0);
			}

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 3000);
			if (outputBufferIndex >= 0) {
				int outBitsSize = bufferInfo.size;
				// Each frame grows by 7 bytes for the header, and the header's length field holds
				// this total.
				int outPacketSize = outBitsSize + 7;
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				outputBuffer.position(bufferInfo.offset);
				outputBuffer.limit(bufferInfo.offset + outBitsSize);
				byte[] aacData = new byte[outPacketSize];
				writeAdtsHeader(aacData, outPacketSize);
				outputBuffer.get(aacData, 7, outBitsSize);
				outputBuffer.position(bufferInfo.offset);
				try {
					outputStream.write(aacData, 0, aacData.length);
				} catch (IOException e) {
					e.printStackTrace();
				}
				codec.releaseOutputBuffer(outputBufferIndex, false);
			}
			long now = System.currentTimeMillis();
			Log.i("encoding time", "************************" + (now - startMs) / 1000);
		}
		
		codec.stop();
		
	}
}
