/*
 * Writes a recording session to two raw PCM files, a mix file and an accompaniment file, from a
 * Looper thread driven by Handler messages. Message 0 appends a mic and accompaniment pair, 2 and
 * 3 reposition or fill after a seek, 4 and 5 append accompaniment-only data, and 1 quits the loop.
 * prepare() must run before start() because it opens the files and sets the buffer size the
 * handler uses, and getHandler() returns null until run() creates the handler. When the loop ends,
 * the written length is saved, the rest of the accompaniment is appended with matching silence in
 * the mix, the files are closed, and onFinish reports whether the finish was normal.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioSaveFileManage extends Thread {
	private RandomAccessFile mixFile = null; // 如果缺少文件尾则表示唱歌人半途退出，否则为完整文件
	private RandomAccessFile accompanyFile = null;
	private RandomAccessFile sourceFile = null; // 快进时读取的源文件
	private DataBuffer dataBuffer = null;
	/**
	 * This field is static, so every instance shares it; prepare() resets it to 0.
	 */
	public static long bytesWritten = 0; // mixFile中已写入的长度
	private int bufferSize;
	private Handler handler = null;
	private boolean stopped = false;
	private SkipFinish skipFinishListener = null;
	/**
	 * After finish(true), progress counts message-0 packets handled since then against the frames
	 * that were still expected at that moment.
	 */
	private long totalFrames = 0;
	private long processedCount = 0;
	private long totalProgressCount = 0;

	private long progressCount = 0;
	private boolean progressEnabled = false;
	private boolean finishing;
	private boolean finishRequested = false;
	private AudioSaveEvent saveEvent = null;
	private boolean swapChannels;

	/**
	 * 按系数缩放16位PCM数据
	 */
	private void applyVolume(byte[] data, int len, float factor) {
		if (len > data.length) {
			return;
		}
		for (int i = 0; i < len / 2; i++) {
			short sample = (short) ((data[i * 2] & 0x00FF) | ((data[i * 2 + 1] << 8) & 0xFF00));
			sample *= factor;
			data[i * 2] = (byte) (sample & 0xFF);
			data[i * 2 + 1] = (byte) (sample >> 8 & 0xFF);
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	// 该线程处理录音数据包并写入文件
	public void run() {
		stopped = false;

		Looper.prepare();
		int halfBufferSize = bufferSize / 2;
		// A native reverb handle is created here and destroyed after the loop ends.
		long manageReverb = AudioJNI.createReverb(-1 , 44100, 2);
		handler = new Handler() {
			// Sized from bufferSize, which prepare() sets to 3528 before the thread runs.
			byte[] mixData = new byte[bufferSize];
			int skipChunkSize = 1024 * 1024; // 1M个
			byte[] skipData = null;

			public void handleMessage(Message msg) {
				// Message 1 quits the loop whether or not stopped is set; once stopped is set, any
				// other message also quits it.
				if (msg.what == 1) {
					if (!stopped) {
						getLooper().quit();
					}else{
						getLooper().quit();
					}
					return;
				}
				if (stopped){
					getLooper().quit();
					return;
				}
				byte[] mic = null;
				byte[] accompany = null;
				switch (msg.what) {
				case 0:
					try {
						mic = msg.getData().getByteArray("RecordData");
						accompany = msg.getData().getByteArray("AccompanyData");
						AudioJNI.convertToStereo(mic, mixData);	//把录音数据单声道转换成双声道
						if (mixFile != null)
							mixFile.write(mixData);
						if (accompanyFile != null){
							accompanyFile.write(accompany);
						}
						// Advances by the stereo mix length, not by the mic length.
						bytesWritten += mixData.length;
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					processedCount++;
					// With 50 frames left at finish and 10 handled since, the reported progress is
					// 0.2.
					if (progressEnabled) {
						progressCount++;
						if (saveEvent != null && totalProgressCount > 0) {
							saveEvent.onProgress(1f * progressCount / totalProgressCount);
						}
					}
					break;

				case 3: // 参数分别为：当前读取源文件的位置，跳过长度，待混合伴奏数据长度
					long pos = 0;
					try {
						pos = msg.getData().getLong("CurPos");
						long length = msg.getData().getLong("SkipLen");
						// Both lengths are cut down to whole 4-byte frames: SkipLen 10 becomes 8,
						// and AccomLen 7 becomes 4 with 3 logged as the remainder.
						length = (length / 4) * 4;
						int len = msg.getData().getInt("AccomLen");
						int mixLen = len % 4;
						len = len / 4 * 4;

						LogUtil.debug("AudioSaveFileManage", " accomLen = " + len + " ,accomRemainLen = " + mixLen);
						if (sourceFile != null) {
							if (skipData == null) {
								skipData = new byte[skipChunkSize];
							}
							// Accompaniment already queued in the ring buffer is written to both
							// files first, then the skipped range is copied straight from the
							// source file.
							dataBuffer.processAndWrite(len, mixFile, accompanyFile, 0.2F, swapChannels);
							bytesWritten += len;

							// The skipped range is copied in 1 MiB chunks plus a remainder. For
							// 2.5 MiB that means two full chunks and a 0.5 MiB tail, and for an
							// exact multiple the final pass reads 0 bytes.
							int dataWriteTimes = (int) (length / skipChunkSize);
							int writeLen = (int) (length % skipChunkSize);

							bytesWritten += length;
							sourceFile.seek(pos);
							for (int i = 0; i < dataWriteTimes + 1; i++) {
								int chunkLen = skipChunkSize;
								if (i == dataWriteTimes) {
									chunkLen = writeLen;
								}
								sourceFile.read(skipData, 0, chunkLen);
								// Each 4-byte frame's first two bytes are copied over its last
								// two, so both channels carry the first one.
								if (swapChannels) {
									for (int j = 0; j < chunkLen; j += 4) {
										skipData[j + 2] = skipData[j];
										skipData[j + 3] = skipData[j + 1];
									}
								}
								accompanyFile.write(skipData, 0, chunkLen);
								// The accompaniment file gets the unscaled chunk, and the mix file
								// gets it scaled to 0.2.
								applyVolume(skipData, chunkLen, 0.2F);
								mixFile.write(skipData, 0, chunkLen);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The listener is notified even when the copy failed, because the catch only
					// logs.
					if (skipFinishListener != null) {
						skipFinishListener.onSkipFinished();
					}
					break;

				case 2: // 单纯跳转，直接跳转原有文件指针
					long targetPos = msg.getData().getLong("SkipPos");
					try {
						// Both files move to the same position, and later writes overwrite from
						// there.
						mixFile.seek(targetPos);
						accompanyFile.seek(targetPos);
						bytesWritten = targetPos;
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (skipFinishListener != null) {
						skipFinishListener.onSkipFinished();
					}

					break;

				case 4: // 最后一帧伴奏
					try {
						byte[] decodeLen = msg.getData().getByteArray("AccompanyData");
							accompanyFile.write(decodeLen);
							applyVolume(decodeLen, decodeLen.length, 0.2F);
							mixFile.write(decodeLen);
							bytesWritten += decodeLen.length;
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
					
				// Appends accompaniment and moves the mix pointer by the same amount without
				// writing to the mix, clamped to the mix file's end. With a 1000-byte mix,
				// bytesWritten going from 900 to 1200 gives a seek to 1000 and bytesWritten 1000.
				case 5: //填补录音文件
					try {
						byte[] decodeData = msg.getData().getByteArray("AccompanyData");
						accompanyFile.write(decodeData);
						bytesWritten += decodeData.length;
						long mixFileLen = mixFile.length();
						if(bytesWritten> mixFileLen){
							mixFile.seek(mixFileLen);
							bytesWritten = mixFileLen;
							break;
						}
						mixFile.seek(bytesWritten);//移指针
					} catch (IOException e) {
						e.printStackTrace();
					} 
					break;
				}
			}
		};
		// Checked under the same monitor as finish(), so a finish requested before the handler
		// existed still queues the quit message here.
		synchronized (this) {
			if (finishRequested) {
				handler.sendEmptyMessage(1);
			}
		}
		Looper.loop();
		
		RandomAccessFile randomAccessFile;
		try {
			// The final written length is stored as one long at the start of the info file.
			randomAccessFile = new RandomAccessFile(Constants.recorderInfoPath, "rw");
			randomAccessFile.writeLong(bytesWritten);
			LogUtil.debug("AudioSaveFileManage", "write rec audio len : " + bytesWritten);
			randomAccessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 

		//填补缺尾的音频文件.
		try {
			FileInputStream decryptedAccompanyIs = new FileInputStream(new File(Constants.decryptedAccompanyPath));
			byte[] decodeData = new byte[3528];
			byte[] mixData = new byte[3528];
			// Skips the accompaniment already covered and appends only the tail; the mix receives
			// zero-filled bytes of the same length.
			decryptedAccompanyIs.skip(bytesWritten);
			while(true){
				int decodeLen = decryptedAccompanyIs.read(decodeData);
				if(decodeLen<=0){
					break;
				}
				if (mixFile != null){
					mixFile.write(mixData , 0 ,decodeLen);
				}
				if (accompanyFile != null){
					accompanyFile.write(decodeData , 0 ,decodeLen);
				}
			}
			decryptedAccompanyIs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		closeFiles();
		AudioJNI.destroyReverb(manageReverb);
		handler = null;
		if (saveEvent != null) {
			saveEvent.onFinish(finishing);
		}
	}

	private void closeFiles() {
		try {
			if (mixFile != null) {
				mixFile.close();
				mixFile = null;
			}
			if (accompanyFile != null) {
				accompanyFile.close();
				accompanyFile = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes and recreates both files so each session starts empty. A failure to open either file
	 * is only logged and leaves that field null.
	 */
	public void prepare(AudioSaveEvent saveEvent, int apolloTime, boolean audioTwin) {
		try {
			File file = new File(Constants.recorderPcmPath);
			if(file.exists()){
				file.delete();
			}
			mixFile = new RandomAccessFile(Constants.recorderPcmPath, "rw");
			File accompanyFile1 = new File(Constants.accompanyPcmPath);
			if(accompanyFile1.exists()){
				accompanyFile1.delete();
			}
			accompanyFile = new RandomAccessFile(Constants.accompanyPcmPath, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		swapChannels = audioTwin;
		this.saveEvent = saveEvent;
		bytesWritten = 0;
		bufferSize = 3528;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setSource(RandomAccessFile sourceFile, DataBuffer dataBuffer) {
		this.sourceFile = sourceFile;
		this.dataBuffer = dataBuffer;
	}

	public interface SkipFinish {
		void onSkipFinished();
	}

	public void setSkipFinishListener(SkipFinish skipFinishListener) {
		this.skipFinishListener = skipFinishListener;
	}

	public void setTotalFrames(long totalFrames) {
		this.totalFrames = totalFrames;
	}

	/**
	 * A normal finish keeps stopped false and enables progress over the frames not yet processed.
	 * An abnormal finish sets stopped, so any queued message quits the loop.
	 */
	public synchronized void finish(boolean normalFinish) {
		finishRequested = true;
		finishing = normalFinish;
		if (!normalFinish) {
			stopped = true;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		} else {
			totalProgressCount = totalFrames - processedCount;
			progressEnabled = true;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}

}
