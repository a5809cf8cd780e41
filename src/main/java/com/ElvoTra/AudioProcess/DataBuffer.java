/*
 * Fixed-size byte ring buffer: push and writeSegment append, while pop, skip and processAndWrite
 * consume, the last writing the consumed bytes straight to two files. Both positions wrap modulo
 * capacity. Writes require strictly more free space than their length, so writePos never catches
 * up to readPos and equal positions always mean empty. Pointer updates run under one reentrant
 * lock, and the size checks take it separately through getFreeSize and getAvailableSize.
 */
package com.ElvoTra.AudioProcess;

import android.util.Log;

import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public class DataBuffer {
	private byte[] buffer; // 环形缓冲
	private int readPos = 0; // 缓冲读开始指针
	private int writePos = 0; // 缓冲写开始指针
	/**
	 * Stays 0 when the constructor gets a non-positive size, which leaves buffer null.
	 */
	private int capacity = 0; // 缓冲区大小，大小为0则无意义
	private final ReentrantLock lock = new ReentrantLock();

	public DataBuffer(int capacity) {
		if (capacity <= 0) {
			return;
		}
		buffer = new byte[capacity];
		this.capacity = capacity;
	}

	public int getFreeSize() {
		lock.lock();
		int returnSize = capacity - getAvailableSize();
		lock.unlock();
		return returnSize;
	}

	// 可获取数据的长度，不是读指针
	public int getAvailableSize() {
		lock.lock();
		int returnSize = (writePos - readPos);
		if (returnSize < 0) {
			// A negative difference means the data wraps: with capacity 100, readPos 90 and
			// writePos 10, -80 becomes (100 - 80) % 100 = 20 bytes.
			returnSize = (capacity + returnSize) % capacity;
		}
		lock.unlock();
		return returnSize;
	}

	// 快速，通过缓冲整块填充
	// 写入指定长度的数据到缓冲区，剩余空间不足或长度不大于0时返回false
	public boolean writeSegment(byte[] data , int offset , int length) {
		if (getFreeSize() > length && length > 0)
		{
			lock.lock();
			// A write that reaches the array end exactly takes the split path with an empty second
			// copy. With capacity 100, writePos 90 and length 15, 10 bytes go to the end and 5 to
			// the start, leaving writePos at 5.
			if ((writePos + length) < capacity) {
				System.arraycopy(data, offset, buffer, writePos, length);
			} else {
				System.arraycopy(data, offset, buffer, writePos, capacity
						- writePos);
				System.arraycopy(data, offset + capacity - writePos, buffer, 0,
						length - (capacity - writePos));
			}
			writePos = (writePos + length) % capacity;
			lock.unlock();
			return true;
		}
		return false;
	}

	// 写入数据到缓冲区
	public boolean push(byte[] data) {
		// Unlike writeSegment, lack of space throws instead of returning false, and an empty array
		// is accepted.
		if (getFreeSize() <= data.length) {
			LogUtil.error("DataBuffer",
					"push data error , left data is " + getFreeSize()
							+ ", push data is" + data.length);
			throw new RuntimeException("pushData failt");
		}

		lock.lock();
		if (writePos + data.length <= capacity) {
			System.arraycopy(data, 0, buffer, writePos, data.length);
		} else {
			System.arraycopy(data, 0, buffer, writePos, capacity - writePos);
			System.arraycopy(data, capacity - writePos, buffer, 0, data.length
					- (capacity - writePos));
		}
		writePos = (writePos + data.length) % capacity;
		lock.unlock();
		return true;
	}

	// 数据跳过指定长度
	public boolean skip(int skipLen) {
		if (getAvailableSize() < skipLen || skipLen <= 0) {
			return false;
		}
		
		lock.lock();
		// Only readPos moves; the skipped bytes are discarded without being copied.
		readPos = (readPos + skipLen + capacity) % capacity;
		lock.unlock();
		return true;
	}

	// 指定长度数据弹出缓冲
	public boolean pop(byte[] data) {
		// Fails without consuming anything when fewer than data.length bytes are available, so
		// readers get whole blocks only.
		if (data == null || getAvailableSize() < data.length) {
			return false;
		}
		
		lock.lock();
		if (readPos + data.length <= capacity) {
			System.arraycopy(buffer, readPos, data, 0, data.length);
		} else {
			System.arraycopy(buffer, readPos, data, 0, capacity - readPos);
			System.arraycopy(buffer, 0, data, capacity - readPos, data.length
					- (capacity - readPos));
		}
		readPos  = (readPos  + data.length) % capacity;
		lock.unlock();
		return true;
	}
	
	/**
	 * Consumes length bytes. Each contiguous piece is optionally channel-adjusted, written
	 * unscaled to the accompaniment file, scaled in place by factor, then written to the mix file.
	 * A wrapped read is handled as two pieces, first the array end and then its start. Write
	 * errors are only logged, and the bytes still count as consumed.
	 */
	public boolean processAndWrite(int length , RandomAccessFile mixFile , RandomAccessFile accompanyFile, float factor,boolean swapChannels)
	{
			if (getAvailableSize() < length)
				return false;

			lock.lock();
			if (readPos + length <= capacity) {
				//处理可能会存在的单声道，不一致问题
				try
				{
					// Copies each frame's first two bytes over its last two, so both channels
					// carry the first one.
					if (swapChannels)
					{
						for (int i = 0; i < length; i += 4)
						{
							buffer[readPos+i + 2] = buffer[readPos+i];
							buffer[readPos+i + 3] = buffer[readPos+i + 1];
						}
					}//end change
					accompanyFile.write(buffer, readPos, length);
					long startMs = System.currentTimeMillis();
					// Scaling changes the ring buffer in place, which is why the accompaniment
					// file is written first.
					applyVolume(buffer, readPos, length, factor );
					Log.d("DataBuffer", " fac use time : " + (System.currentTimeMillis() - startMs));
					mixFile.write(buffer, readPos, length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				try {
					//处理可能会存在的单声道，不一致问题
					if (swapChannels)
					{
						for (int i = 0; i < capacity - readPos; i += 4)
						{
							buffer[readPos+i + 2] = buffer[readPos+i];
							buffer[readPos+i + 3] = buffer[readPos+i + 1];
						}
					}//end change
					accompanyFile.write(buffer,readPos, capacity - readPos);
					applyVolume(buffer,readPos, capacity - readPos, factor);
					mixFile.write(buffer, readPos, capacity - readPos);
					if (swapChannels)
					{
						for (int i = 0; i < length - (capacity - readPos); i += 4)
						{
							buffer[i + 2] = buffer[i];
							buffer[i + 3] = buffer[i + 1];
						}
					}//end change
					accompanyFile.write(buffer,0, length - (capacity - readPos));
					applyVolume(buffer,0, length - (capacity - readPos), factor);
					mixFile.write(buffer, 0, length - (capacity - readPos));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			readPos = (readPos + length) % capacity;
			Log.e("xxxx", "lookfor1 = " + buffer[readPos] + ", " + buffer[readPos+1]  + ", len = " + getAvailableSize());
			lock.unlock();
			return true;
	}
	

	/**
	 * 放大或缩小伴奏数据
	 * */
	
	private void applyVolume(byte[] audioData , int offset , int len, float factor) {
		// Bytes 0x10, 0x27 form 10000, which at factor 0.2 becomes 2000 and is stored as 0xD0,
		// 0x07.
		for (int i = 0; i < len / 2; i++) {
			short sample = (short) ((audioData[offset+i * 2] & 0x00FF) | ((audioData[offset+i * 2 + 1] << 8) & 0xFF00));
			sample *= factor;
			audioData[offset+i * 2] = (byte) (sample & 0xFF);
			audioData[offset+i * 2 + 1] = (byte) (sample >> 8 & 0xFF);
		}
	}
}
