/*
 * Decodes an MP3 file to raw PCM with the JNI LAME decoder on its own thread, writing to the
 * decrypted accompaniment path and resampling to 44100 Hz when asked. The order is open,
 * startDecoding, then free; a static decoding flag blocks a second open until free, or a normal
 * end of run, clears it. run may transcode the source first, skips an ID3v2 tag, then feeds
 * 64-byte chunks to the decoder, polls for the sample rate and streams PCM through writePcm.
 * getDuration reads the duration from media metadata or estimates it from the file size.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * 软解码器使用函数调用流程：
 * 先调用open函数
 * 调用startDecoding
 * 解码完成后调用free
 *运行的环境为独立线程
 */
public class Mp3SoftDecoding extends Thread {
    private RandomAccessFile file;
    private int sampleRate = 0;
    private long durationMs = 0;
    private boolean needsSampleRate = true;
    private volatile boolean running = false;
    private String sourcePath = null;
    /**
     * Static, so every instance shares it: only one soft decoder may be open at a time.
     */
    private static boolean decoding = false;
    private AudioDecodeEvent listener = null;
    /**
     * While set, run sleeps 20 ms per check instead of decoding.
     */
    private boolean paused = false;
    private FileOutputStream pcmOutput = null;
    /**
     * Running total of PCM bytes written through writePcm.
     */
    private long bytesWritten = 0;
    private boolean needsTranscode;
    private boolean resample = true;

    /**
     * 打开需要解码的mp3文件
     * @param path mp3文件路径
     * @param resample 采样率不是44100时是否重采样
     */
    public void open(String path, boolean resample, AudioDecodeEvent listener, boolean needsTranscode) {
        // A previous open that was not freed makes this throw.
        if (decoding)
            throw new RuntimeException("soft mp3 decoder have no free");
        try {
            // If this open fails, open aborts before the decoder starts and with the flag still
            // clear.
            pcmOutput = new FileOutputStream(new File(Constants.decryptedAccompanyPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        this.needsTranscode = needsTranscode;
        this.listener = listener;
        this.sourcePath = path;
        AudioJNI.startLameDecoder();
        this.resample = resample;
        // Set last, so the guard above trips only after a fully successful open.
        decoding = true;
    }

    /**
     * 获取mp3文件的时长
     */
    public long getDuration() {
        // Returns 0 with no source and 10000 when the file is missing; otherwise it keeps the
        // first positive result and recomputes while the result is 0 or less.
        if (sourcePath == null)
            return 0;
        if (durationMs <= 0) {
            File f = new File(sourcePath);
            if (!f.exists()) {
                durationMs = 10000;
                return durationMs;
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(sourcePath);
                String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    // A missing key gives null, which Long.parseLong rejects with
                    // NumberFormatException, so that case also falls to the size estimate.
                    durationMs = Long.parseLong(dur);
                } catch (NumberFormatException e) {
                    // A 1433600-byte file gives 1433600 * 8 * 1000 / 112 / 1024 = 100000 ms.
                    durationMs = f.length() * 8 * 1000 / 112 / 1024;
                    e.printStackTrace();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                LogUtil.info("Mp3SoftDecoding",e.getMessage());
                durationMs = f.length() * 8 * 1000 / 112 / 1024;
            }
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return durationMs;
    }

    public boolean isFinished(){
        // True only after run ends normally, which clears decoding, and before free clears
        // running.
        return running && !decoding;
    }



    public void startDecoding() {
        // running is set before start so the decode loop is entered.
        running = true;
        this.start();
    }

    /**
     * 整个文件生成pcm的过程
     */
    public void run() {
        // The source is exported to a temporary file, and that file is decoded instead.
        if (needsTranscode) {
            AudioJNI.exportBeatFile(HSingApplication.getInstance(), sourcePath, Constants.localeCode + "tempx.hsing");
            sourcePath = Constants.localeCode + "tempx.hsing";
        }
        DataBuffer resampleBuffer = new DataBuffer(96000);
        byte[] resampleChunk = null;
        byte[] resampleOut = new byte[10000];
        boolean released = false;
        try {
            File f = new File(sourcePath);
            long totalLen = f.length();
            file = new RandomAccessFile(sourcePath, "r");
            FileChannel fc = file.getChannel();
            // MP3 input goes to the decoder 64 bytes at a time.
            byte[] mp3Buf = new byte[64];

            /** 跳过ID3的头数据 */
            byte[] pcmBuf = new byte[81920];// 80k
            ByteBuffer readBuf = ByteBuffer.allocate(4);
            byte[] testBuf = new byte[4];
            // The first four bytes are peeked, then the channel rewinds, so a file without a tag
            // decodes from offset 0.
            fc.read(readBuf);
            readBuf.rewind();
            readBuf.get(testBuf);
            readBuf.clear();
            fc.position(0);
            // ID3v2头+数据
            if (testBuf[0] == 'I' && testBuf[1] == 'D' && testBuf[2] == '3') {
                readBuf = ByteBuffer.allocate(10);
                byte[] id3 = new byte[10];
                fc.read(readBuf);
                readBuf.rewind();
                readBuf.get(id3);
                readBuf.clear();
                int extHeaderSize = 0;
                // The ID3v2 size is stored as 7-bit bytes: bytes 6 to 9 of 0, 0, 2, 1 give
                // ((0*128+0)*128+2)*128 + 1 = 257, and adding the 10-byte header skips to offset
                // 267.
                for (int i = 6; i < 9; i++) {
                    extHeaderSize += id3[i];
                    extHeaderSize *= 128;
                }
                int headLen = extHeaderSize + id3[9] + 10;
                Log.e("Mp3SoftDecoding", "Include ID3 Header, headLen = " + headLen);
                fc.position(headLen);

            } else {// 直接是数据
                Log.e("Mp3SoftDecoding", "Have no id3 header");
            }

            readBuf = ByteBuffer.allocate(mp3Buf.length);
            while (running) {
                if (paused) {
                    Thread.sleep(20);
                    continue;
                }
                // End of file (-1) ends the loop, and decoding then finishes as a normal end.
                int readLen = fc.read(readBuf);
                if (readLen == -1) {
                    LogUtil.error("Mp3SoftDecoding", " decoder, read buf fail");
                    break;
                }
                readBuf.rewind();
                readBuf.get(mp3Buf);
                readBuf.clear();
                // A short final read is zero-padded so the decoder always gets 64 bytes.
                if (readLen < mp3Buf.length)
                    Arrays.fill(mp3Buf, readLen, mp3Buf.length, (byte) 0);
                // Fills pcmBuf, which is 80 KB, and returns the PCM byte count.
                int pcmSize = AudioJNI.decodeLame(mp3Buf, pcmBuf, 2);
                // The rate is polled after each chunk until the decoder reports a positive value;
                // PCM decoded before then is not written.
                if (needsSampleRate) {
                    int temp = AudioJNI.querySampleRate();
                    if (temp > 0) {
                        sampleRate = temp;
                        if (sampleRate != 44100 && resample) {
                            AudioJNI.startResample(sampleRate, 44100, 2);
                        }
                        needsSampleRate = false;
                    }
                }
                if (!needsSampleRate && pcmSize > 0) {
                    if (resample && 44100 != sampleRate) {
                        // A fifth of the rate in bytes, made even so no 16-bit sample is split:
                        // 11025 gives 2205, which is trimmed to 2204.
                        int chunkSize = sampleRate / 5;
                        if (chunkSize % 2 != 0)// 修正分帧数据不是双字节的情况
                            chunkSize -= 1;
                        resampleBuffer.writeSegment(pcmBuf, 0, pcmSize);
                        if (resampleChunk == null) {
                            resampleChunk = new byte[chunkSize];
                        }
                        // Only whole chunks are resampled; a remainder stays in resampleBuffer for
                        // the next pass.
                        while (resampleBuffer.getAvailableSize() >= chunkSize) {
                            resampleBuffer.pop(resampleChunk);
                            int resampleLength = AudioJNI.resampleAudio(resampleChunk,
                                    resampleChunk.length, resampleOut);
                            if (resampleLength > 0) {
                                writePcm(resampleOut, 0, resampleLength);// pcm文件数据修改
                            }
                        }
                        continue;
                    } else {
                        writePcm(pcmBuf, 0, pcmSize);// pcm文件的数据修改
                    }
                }
            }
            fc.close();
            file.close();

            if (sampleRate != 44100 && resample)
                AudioJNI.shutdownResample();
            AudioJNI.shutdownLameDecoder();
            released = true;

            if(listener != null) {
                listener.onDecoded();
            }
            // Cleared after onDecoded returns, so isFinished is still false inside the callback.
            decoding = false;
            /** 未能获取到采样率时删除文件 */
            if (needsSampleRate)
                new File(sourcePath).delete();
            LogUtil.debug("Mp3SoftDecoding"," --- deode use time : " + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            // released keeps the native shutdowns from running twice when the exception comes
            // after them, for example from the listener.
            if (!released) {
                try {
                    if (file != null)
                        file.close();
                } catch (IOException ignored) {
                }
                // The resampler is shut down here only if it was started, which needs a known
                // rate.
                if (!needsSampleRate && sampleRate != 44100 && resample)
                    AudioJNI.shutdownResample();
                AudioJNI.shutdownLameDecoder();
            }
        }
    }


    /**
     * A write failure is only printed and leaves bytesWritten unchanged.
     */
    void writePcm(byte[] data, int offset, int size) {
        try {
            pcmOutput.write(data, offset, size);
            bytesWritten += size;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the PCM output first, then stops the loop, waits up to 2 s, interrupts the thread if
     * it is still alive, and clears the static flag so open can be called again.
     */
    public void free() {
        try {
            if (pcmOutput != null) {
                pcmOutput.close();
                pcmOutput = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        running = false;
        long start = System.currentTimeMillis();
        try {
            join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isAlive()) {
            this.interrupt();
            LogUtil.error("Mp3SoftDecoding", "call free, but thread is alive");
        }
        decoding = false;
        Log.i("TEST","Mp3SoftDecoding free  " + (System.currentTimeMillis() - start));
    }

}
