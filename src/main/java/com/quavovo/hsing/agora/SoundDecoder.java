/*
 * Feeds two PCM streams to RadioImpl.pushData: an accompaniment that playAccompany decodes from an
 * MP3 file into a temporary PCM file, and chunks that AssetDecodeThread decodes from an asset into
 * the in-memory pcmBuffer. One background thread, started by the private constructor of the lazily
 * created singleton, wakes every 10 ms. It pops 2048 bytes from pcmBuffer, reads 2048 bytes from
 * the file, and pushes whichever of the two it got. Each playAccompany call starts a decode thread
 * that first joins the previous one and gives up if a newer call raised playId, so decode threads
 * use the native decoder one after another. The flags idle, paused, ready and released are shared
 * by callers and the mixing, decode and seek threads, and release ends all their loops.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.IHeadsetAndMicChangeEvent;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SoundDecoder implements Runnable , IHeadsetAndMicChangeEvent {
    /**
     * Set by getInstance and cleared by release, so the next getInstance after release builds a
     * fresh decoder and mixing thread.
     */
    private static SoundDecoder instance;
    /**
     * Starts true and is cleared in the constructor just before the mixing thread starts; once
     * release sets it again, the mixing loop, the decode loops and the seek wait all stop.
     */
    boolean released = true;

    /**
     * SeekThread calls onSeekStart before it pauses the decoder and onSeekEnd just before it
     * resumes it.
     */
    public interface IOnSeekListener {
        void onSeekStart();

        void onSeekEnd();
    }

    /**
     * Receives each 2048-byte pop from pcmBuffer; the mixing loop pushes it only when the pop
     * succeeded.
     */
    private byte[] accompanyBuffer = new byte[2048];

    /**
     * Holds one read from pcmFile; only a full 2048-byte read is pushed and counted in position.
     */
    private byte[] fileBuffer = new byte[2048];

    /**
     * Read side of the temp PCM file that the decode thread writes through pcmOutput; the mixing
     * loop reads it and SeekThread moves its pointer.
     */
    RandomAccessFile pcmFile;
    /**
     * Holds up to 409600 bytes pushed by AssetDecodeThread; the mixing loop keeps draining it even
     * when idle or paused.
     */
    DataBuffer pcmBuffer;
    /**
     * True until playAccompany and again after stop; while true, the mixing loop works only when
     * pcmBuffer has data, and the decode loop exits.
     */
    boolean idle = true;

    private boolean paused = false;

    /**
     * Set by the decode thread once the file is fully written; getPlayPosition returns -1 until
     * then.
     */
    private boolean decodeFinished = false;
    private FileOutputStream pcmOutput;
    /**
     * Bytes written to the temp file for the current play, reset to 0 by each playAccompany and
     * again by its decode thread.
     */
    private long pcmBytesWritten;

    /**
     * Bytes of the file pushed so far, at the 176.4 bytes per millisecond that SeekThread uses.
     */
    private long position;
    /**
     * Cleared by pause and set 500 ms after resume, so getPlayPosition returns -1 during that
     * window.
     */
    private boolean ready = false;
    /**
     * Raised by each playAccompany; a decode thread whose captured id no longer matches stops.
     */
    private volatile int playId;
    /**
     * Latest decode thread, kept so the next one can join it.
     */
    private Thread decodeThread;

    /**
     * released must be false before the thread starts, or run would exit at once.
     */
    private SoundDecoder() {
        HSingService musicService = HSingApplication.getInstance().getService();
        if (musicService != null) {
            musicService.addHeadsetAndMicListener(this);
        }
        pcmBuffer = new DataBuffer(409600);

        released = false;
        Thread thread = new Thread(this, "SoundDecoder");
        thread.start();
    }

    /**
     * Creates the instance on first call inside a class lock, re-checking null so two racing
     * callers build only one decoder.
     */
    public static SoundDecoder getInstance() {
        if (instance == null) {
            synchronized (SoundDecoder.class) {
                if (instance == null) {
                    instance = new SoundDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * Marks the decoder idle so the decode loop stops writing, and calls resume so paused clears
     * and ready returns after 500 ms.
     */
    public void stop() {
        idle = true;
        resume();
    }

    @Override
    public void run() {
        while (!released) {
            if (pcmBuffer.getAvailableSize() > 0 || (!idle && !paused)) {
                boolean accompanyReady = pcmBuffer.pop(accompanyBuffer);
                int fileRead = 0;
                try {
                    // Reads only once at least 6144 bytes (three chunks) have been written, so the
                    // reader starts three chunks behind the writer.
                    if (pcmFile != null && pcmBytesWritten >= 6144) {
                        fileRead = pcmFile.read(fileBuffer);
                        // A short read means the writer hasn't finished that chunk; e.g. a
                        // 1000-byte read rewinds the pointer by 1000 so a later tick reads the
                        // full 2048 from the same offset.
                        if (fileRead > 0 && fileRead != 2048) {
                            pcmFile.seek(pcmFile.getFilePointer() - fileRead);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Pushes both streams when both are ready, otherwise whichever one is; position
                // moves only when file data is pushed.
                if (accompanyReady && fileRead == 2048) {
                    position += fileBuffer.length;
                    RadioImpl.getInstance().pushData(fileBuffer, 2048, accompanyBuffer, 2048);
                } else if (accompanyReady) {
                    RadioImpl.getInstance().pushData(null, 0, accompanyBuffer, 2048);
                } else if (fileRead == 2048) {
                    position += fileBuffer.length;
                    RadioImpl.getInstance().pushData(fileBuffer, 2048, null, 0);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return !idle && !paused;
    }

    /**
     * Clearing ready makes getPlayPosition return -1 until resume sets it again.
     */
    public void pause() {
        paused = true;
        ready = false;
    }

    /**
     * Unpauses at once but sets ready only after a 500 ms sleep on a new thread; an interrupt
     * leaves ready false.
     */
    public void resume() {
        paused = false;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    ready = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Returns -1 unless decoding has finished and playback is unpaused and ready; when idle it
     * returns position, and while playing only once at most 2048 unread bytes remain, e.g. 500000
     * written and 498000 pushed gives 498000, but 490000 pushed gives -1.
     */
    public long getPlayPosition() {
        if (!decodeFinished || paused || !ready) {
            return -1;
        }
        if (idle) {
            return position;
        } else if (pcmBytesWritten - position <= 2048) {
            return position;
        }
        return -1;
    }


    /**
     * Stops all loops, drops buffered PCM, closes the reader and clears the singleton before
     * unregistering from the service.
     */
    public void release() {
        released = true;
        pcmBuffer.skip(pcmBuffer.getAvailableSize());
        if (pcmFile != null) {
            try {
                pcmFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            pcmFile = null;
        }
        instance = null;
        HSingService musicService = HSingApplication.getInstance().getService();
        if (musicService != null) {
            musicService.removeHeadsetAndMicListener(this);
        }
    }

    @Override
    public void onHeadsetAndMicChanged(int headsetType, boolean headsetConnected) {
    }

    /**
     * Resets playback state on the caller's thread, then starts a decode thread; raising playId
     * makes any earlier decode loop stop at its next check.
     */
    public void playAccompany(final String path, final boolean isAgoraVoice) {
        idle = false;
        decodeFinished = false;
        position = 0;
        paused = false;
        pcmBytesWritten = 0;
        ready = true;
        RadioImpl.getInstance().setHeadset(1);
        final int id = ++playId;
        final Thread previous = decodeThread;
        decodeThread = new Thread("playAccompanyThraed") {
            @Override
            public void run() {
                super.run();

                // Waiting for the previous thread puts its native shutdown calls before this
                // thread's start calls and keeps the two from writing the temp file together.
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A newer call made while waiting wins, and this thread exits without touching the
                // file.
                if (id != playId) {
                    return;
                }
                // Reset again because the previous thread may have written bytes or set
                // decodeFinished after playAccompany cleared them.
                decodeFinished = false;
                pcmBytesWritten = 0;

                try {
                    // Reopens both ends of the same temp file; the FileOutputStream truncates it
                    // and the reader starts at offset 0.
                    if (pcmFile != null) {
                        pcmFile.close();
                        pcmFile = null;
                    }
                    pcmOutput = new FileOutputStream(FileUtil.getTempDir() + "/sdec.pcm");
                    pcmFile = new RandomAccessFile(FileUtil.getTempDir() + "/sdec.pcm", "r");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String filePath = path;

                AudioJNI.startLameDecoder();
                RandomAccessFile input = null;
                // Resampler setup waits until the decoder reports a positive rate; decoded output
                // before that is discarded.
                boolean initResampler = true;
                int resampledRate = 44100;

                try {
                    input = new RandomAccessFile(filePath, "r");
                    // Reads the first four bytes to test for an ID3 tag, then rewinds to offset 0.
                    byte[] buffer = new byte[4];
                    input.read(buffer);
                    input.seek(0);

                    /* 是mp3文件 */
                    if (buffer[0] == 'I' && buffer[1] == 'D' && buffer[2] == '3') {
                        /* 跳过mp3文件中的id3文件头 */
                        byte[] id3_header = new byte[10];
                        input.read(id3_header);
                        // Size bytes 6 to 9 carry 7 bits each; e.g. bytes 0,0,2,1 give
                        // ((0*128+0)*128+2)*128+1 = 257, plus the 10-byte header = 267, the offset
                        // seeked to.
                        int id3_len = 0;
                        for (int i = 6; i < 9; i++) {
                            id3_len += id3_header[i];
                            id3_len *= 128;
                        }
                        id3_len += id3_header[9] + 10;
                        input.seek(id3_len);
                    }

                    int pcmBytes = 0;

                    // Feeds the native decoder 104 bytes per call with a 20480-byte output array.
                    byte[] inData = new byte[104];
                    byte[] outData = new byte[5120 * 4];
                    DataBuffer resampleBuffer = new DataBuffer(96000);
                    byte[] resampleData = null;
                    byte[] temp = new byte[10000];
                    int resampleSize = 0;

                    // Also stops on release, stop or a newer play; end of file ends it normally.
                    while (!released && !idle && id == playId && input.read(inData) != -1) {
                        pcmBytes = AudioJNI.decodeLame(inData, outData, 2);

                        if (initResampler) {
                            int decodedRate = AudioJNI.querySampleRate();

                            if (decodedRate > 0) {
                                resampledRate = decodedRate;
                                // A fifth of the rate in bytes, e.g. 48000 Hz gives 9600-byte
                                // chunks for the resampler.
                                resampleSize = decodedRate / 5;

                                // Only a rate other than 44100 gets a resampler to 44100; the same
                                // test later decides whether to shut it down.
                                if (resampledRate != 44100) {
                                    AudioJNI.startResample(2, resampledRate, 44100);
                                }
                                initResampler = false;
                            }
                        }

                        if (!initResampler && pcmBytes > 0) {
                            if (isAgoraVoice) {
                                // Copies each 4-byte frame's first two bytes over its last two, so
                                // the first channel is heard on both.
                                for (int i = 0; i < pcmBytes; i += 4) {
                                    outData[i + 2] = outData[i];
                                    outData[i + 3] = outData[i + 1];
                                }
                            }

                            if (44100 == resampledRate) {
                                writePcm(outData, pcmBytes);
                            } else {
                                // Queues decoded PCM and resamples only whole resampleSize chunks;
                                // a remainder waits for the next decode call.
                                resampleBuffer.writeSegment(outData, 0, pcmBytes);
                                if (resampleData == null) {
                                    resampleData = new byte[resampleSize];
                                }
                                while (resampleBuffer.getAvailableSize() >= resampleData.length) {
                                    resampleBuffer.pop(resampleData);
                                    // temp holds 10000 bytes; the length returned by the native
                                    // call decides how much of it is written.
                                    int resampleLen = AudioJNI.resampleAudio(resampleData, resampleData.length, temp);

                                    if (resampleLen > 0) {
                                        writePcm(temp, resampleLen);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Shut down in reverse order of start, and the resampler only when one was
                // started.
                if (resampledRate != 44100) {
                    AudioJNI.shutdownResample();
                }
                AudioJNI.shutdownLameDecoder();

                // Set before the writer closes, letting getPlayPosition report positions.
                decodeFinished = true;
                try {
                    pcmOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        decodeThread.start();
    }

    /**
     * Appends to the temp file and counts the bytes that the mixing loop's 6144 threshold and
     * getPlayPosition read; with no open writer the data is dropped.
     */
    private void writePcm(byte[] data, int size) {
        if (pcmOutput != null) {
            try {
                pcmOutput.write(data, 0, size);
                pcmBytesWritten += size;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //从asset中复制文件到指定的目录
    void copyAssetToFile(String filename) {

        try {
            // Overwrites Constants.warmMp3Path with the asset's bytes, copied 4096 at a time.
            InputStream inputStream = HSingApplication.getInstance().getAssets().open(filename);
            FileOutputStream fileOutputStream = new FileOutputStream(new File(Constants.warmMp3Path));
            byte[] data = new byte[4096];
            int count = 0;

            while ((count = inputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty; AssetDecodeThread calls it with true when it finishes or fails.
     */
    public void onAudioRouteChanged(boolean routeDefault) {

    }

    /**
     * Moves the file reader to a millisecond position while the decoder is paused; the caller sets
     * listener, seekPosition and decoder before start.
     */
    static class SeekThread extends Thread {
        SoundDecoder.IOnSeekListener listener;
        long seekPosition;
        SoundDecoder decoder;

        @Override
        public void run() {
            super.run();

            if (listener != null) {
                listener.onSeekStart();
            }

            /* 毫秒换算为PCM文件中的字节偏移 */
            long target = (long) (seekPosition * 176.4);
            //position必须是偶数
            if (target % 2 != 0) {
                target--;
            }

            decoder.pause();

            try {
                // Waits until the reader is at least 2048 bytes past target, then seeks back to
                // it; e.g. target 176400 needs the pointer at 178448. Idle or release ends the
                // wait without seeking.
                while (!decoder.released && !decoder.idle) {
                    if ((decoder.pcmFile.getFilePointer() - target) >= 2048) {
                        decoder.pcmFile.seek(target);
                        break;
                    }
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (listener != null) {
                listener.onSeekEnd();
            }

            // Resume restarts the 500 ms delay before ready is set.
            decoder.resume();
        }
    }

    /**
     * Decodes an asset into pcmBuffer with the platform decoder; the caller sets path and decoder
     * before start.
     */
    static class AssetDecodeThread extends Thread {
        String path;
        SoundDecoder decoder;

        @Override
        public void run() {
            super.run();

            decoder.copyAssetToFile(path);
            MediaExtractor mediaExtractor = new MediaExtractor();
            MediaCodec mediaCodec = null;

            try {
                mediaExtractor.setDataSource(Constants.warmMp3Path);

                // Picks the first track whose MIME type starts with audio and configures a decoder
                // for it.
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);

                    if (mime.startsWith("audio")) {
                        mediaExtractor.selectTrack(i);
                        mediaCodec = MediaCodec.createDecoderByType(mime);
                        mediaCodec.configure(format, null, null, 0);
                        break;
                    }
                }
            } catch (IOException e) {
                // On an I/O failure it reports the end through onAudioRouteChanged and releases
                // the extractor.
                e.printStackTrace();
                decoder.onAudioRouteChanged(true);
                mediaExtractor.release();
                return;
            }

            // With no audio track it shows an error toast and ends the same way.
            if (mediaCodec == null) {
                RCToast.show(HSingApplication.getInstance(), "decode error");
                decoder.onAudioRouteChanged(true);
                mediaExtractor.release();
                return;
            }

            /**
             * 开始解码
             */
            mediaCodec.start();

            // Each pass queues one input sample and drains all ready output; the loop ends on
            // release or when no input buffer frees up within 10000 microseconds.
            while (!decoder.released) {
                ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int inputIndex = mediaCodec.dequeueInputBuffer(10000);

                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    inputBuffer.clear();

                    int inputSize = mediaExtractor.readSampleData(inputBuffer, 0);
                    if (inputSize < 0) {
                        // At end of input an empty buffer carries the end-of-stream flag.
                        mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mediaExtractor.advance();
                    } else {
                        mediaCodec.queueInputBuffer(inputIndex, 0, inputSize, 0, 0);
                        mediaExtractor.advance();
                    }

                    // Waits up to 10 ms for output, then keeps draining until none is ready.
                    int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);

                    while (outputIndex >= 0) {
                        ByteBuffer outputBuffer = outputBuffers[outputIndex];

                        if (bufferInfo.size > 0) {
                            // Copies the chunk out so the codec buffer can be released.
                            byte[] pcmData = new byte[bufferInfo.size];
                            outputBuffer.get(pcmData);
                            outputBuffer.clear();

                            // Polls every 10 ms before handing the chunk to pcmBuffer. This wait stops
                            // once released is set.
                            while (!decoder.released && decoder.pcmBuffer.getFreeSize() <= pcmData.length) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Skipped after release so the buffer release just emptied isn't
                            // refilled.
                            if (!decoder.released) {
                                decoder.pcmBuffer.push(pcmData);
                            }
                        }

                        // Every dequeued output buffer goes back to the codec, empty ones
                        // included.
                        mediaCodec.releaseOutputBuffer(outputIndex, false);
                        outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                    }

                } else {
                    break;
                }
            }

            // Reports the end, then frees the codec and extractor.
            decoder.onAudioRouteChanged(true);

            mediaCodec.flush();
            mediaCodec.release();
            mediaExtractor.release();
        }
    }
}
