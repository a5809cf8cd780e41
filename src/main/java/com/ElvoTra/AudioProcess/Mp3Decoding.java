/*
 * Pulls compressed samples from a MediaExtractor through a MediaCodec decoder and writes the
 * decoded PCM into pcmBuffer at 44100 Hz stereo. run chooses decodeStep or decodeStepLegacy by API
 * level and calls it repeatedly, pausing while pcmBuffer holds more than 120000 bytes. Each step
 * feeds one sample to the codec and drains at most one output buffer into feedPcm, which resamples
 * rates other than 44100. deliverPcm then widens mono to stereo and applies the pitch changer when
 * pitch is nonzero. run reads codec, extractor, pcmBuffer and sampleRate, so they are set before
 * start.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.quavovo.hsing.utils.LogUtil;

import java.nio.ByteBuffer;

/***
 * 软编码再转换为Pcm数据需要的线程
 *
 */
@SuppressLint({"InlinedApi", "NewApi"})
public class Mp3Decoding extends Thread {
    MediaCodec codec;
    MediaExtractor extractor;
    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    private boolean inputEnded = false;
    private boolean inputEosQueued = false;
    int sampleRate = 0;
    DataBuffer pcmBuffer = null;
    // Holds decoded bytes until a full resampleChunk is available; a remainder smaller than one
    // chunk waits for the next output buffer.
    private DataBuffer resampleBuffer = new DataBuffer(96000);
    private byte[] resampleChunk = null;
    private byte[] resampleOut = new byte[10000];
    private int channelCount = 2;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int inputIndex = 0;
    private int outputIndex = 0;
    private long decoderHandle;
    private byte[] outputChunk = null;
    private float pitch = 0.0F;

    // Scratch arrays for deliverPcm: pitchOut is reused while it is large enough, and monoToStereo
    // is reallocated on each call.
    byte pitchOut[] = null, monoToStereo[] = null;

    @Override
    public void run() {
        int apiVersion = android.os.Build.VERSION.SDK_INT;

        // Resampling to 44100 Hz stereo is set up only for other rates.
        if (this.sampleRate != 44100)
            AudioJNI.startResample(this.sampleRate, 44100, 2);

        decoderHandle = AudioJNI.startSoundChanger(this.sampleRate, 2);
        // Resampler input chunk of sampleRate / 5 bytes, for example 4410 bytes at 22050 Hz.
        resampleChunk = new byte[this.sampleRate / 5];

        while (!inputEnded) {
            try {
                // Above 120000 buffered bytes the loop sleeps 20 ms, and above 140000 it sleeps
                // 100 ms; it decodes only at 120000 or fewer.
                if (pcmBuffer.getAvailableSize() > 120000) {
                    if (pcmBuffer.getAvailableSize() > 140000) {
                        Thread.sleep(100);
                        continue;
                    }
                    Thread.sleep(20);
                    continue;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            try {
                boolean continueLoop = true;
                // API 20 and below use the array-based buffer accessors, and newer levels use
                // getInputBuffer and getOutputBuffer.
                if (apiVersion <= 20) {
                    if (!decodeStepLegacy())
                    {
                        continueLoop = false;
                    }

                } else {
                    if (!decodeStep())
                    {
                        continueLoop = false;
                    }
                }
                if (!continueLoop) {
                    break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtil.debug("Mp3Decoding", "decoder  error  " + e.toString());
                // An IllegalStateException ends decoding.
                break;
            }
        }
        // Flush is tried even after a codec error; its IllegalStateException is only printed
        // before release.
        try {
            codec.flush();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (codec != null) {
            codec.release();
            codec = null;
        }
        // Resampler shutdown runs whatever the rate, then the sound changer handle opened at the
        // start is closed.
        AudioJNI.shutdownResample();
        AudioJNI.shutdownSoundChanger(decoderHandle);

    }

    // One round: blocks until an input buffer frees up (timeout -1), queues one extractor sample
    // or end of stream, then polls the output once without waiting. Returns false when codec is
    // null or output end of stream arrives, which ends run's loop.
    private boolean decodeStep() {// 软编码转为pcm数据的指令
        if (codec == null)
            return false;
        // Once end of stream is queued, no more input is requested and only output is drained.
        inputIndex = inputEosQueued ? -1 : codec.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer dstBuf = codec.getInputBuffer(inputIndex);
            dstBuf.clear();
            int sampleSize = extractor.readSampleData(dstBuf, 0);
            // When the extractor runs out, end of stream is queued and the codec output is
            // drained until it ends.
            if (sampleSize <= 0) {
                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEosQueued = true;
                return true;
            }
            if (codec == null)
                return false;
            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0,
                    inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            if (!inputEnded)
                extractor.advance();
        }
        if (codec == null)
            return false;
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outputIndex >= 0) {
            ByteBuffer buffer = codec.getOutputBuffer(outputIndex);
            buffer.clear();
            // A fresh array for each output buffer, sized to the decoded byte count.
            outputChunk = new byte[bufferInfo.size];
            buffer.get(outputChunk);
            feedPcm(outputChunk, 0, bufferInfo.size);
            codec.releaseOutputBuffer(outputIndex, false);
            // Ends decoding only when flags equals BUFFER_FLAG_END_OF_STREAM alone; this buffer's
            // data has already been delivered above.
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                inputEnded = true;
                return false;
            }
        } else {
            // Other negative codes just return true, and the next round polls again.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                LogUtil.warning("MediaCodec", "decode format changed");
            }
        }

        return true;
    }

    // Same round as decodeStep, but it uses the deprecated buffer arrays and a 10000 µs input
    // timeout, so it never blocks without limit. Null arrays end decoding.
    @SuppressWarnings("deprecation")
    private boolean decodeStepLegacy() {
        if (codec == null)
            return false;
        inputIndex = inputEosQueued ? -1 : codec.dequeueInputBuffer(10000);
        if (inputIndex >= 0) {
            if (inputBuffers == null)
                return false;
            ByteBuffer dstBuf = inputBuffers[inputIndex];
            dstBuf.clear();
            int sampleSize = extractor.readSampleData(dstBuf, 0);
            if (sampleSize <= 0) {
                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEosQueued = true;
                return true;
            }
            if (codec == null)
                return false;
            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0,
                    inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            if (!inputEnded)
                extractor.advance();
        }
        if (codec == null)
            return false;
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outputIndex >= 0) {
            if (outputBuffers == null) {
                return false;
            }
            ByteBuffer buffer = outputBuffers[outputIndex];
            buffer.clear();
            // outputChunk is reused while it is big enough, and only its first bufferInfo.size
            // bytes are passed on.
            if (outputChunk == null || outputChunk.length < bufferInfo.size)
                outputChunk = new byte[bufferInfo.size];
            buffer.get(outputChunk, 0, bufferInfo.size);
            feedPcm(outputChunk, 0, bufferInfo.size);
            codec.releaseOutputBuffer(outputIndex, false);
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                inputEnded = true;
                return false;
            }
        }
        return true;
    }

    // len is an offset into data. At 22050 Hz, a 4608-byte buffer yields one 4410-byte resampled
    // chunk and leaves 198 bytes queued.
    void feedPcm(byte[] data, int len, int size) {
        if (this.sampleRate != 44100) {// 音频资源压缩编码时使用的输入音频的采样率，用于pcm转换时采样率的修改
            resampleBuffer.writeSegment(data, len, size);
            while (resampleBuffer.getAvailableSize() >= resampleChunk.length) {
                resampleBuffer.pop(resampleChunk);
                int resampleLength = AudioJNI.resampleAudio(resampleChunk, resampleChunk.length, resampleOut);
                if (resampleLength > 0)
                    deliverPcm(resampleOut, 0, resampleLength);
            }
        } else {//不需要修改的话
            deliverPcm(data, len, size);
        }
    }

    // Last stage before pcmBuffer; len is again an offset.
    void deliverPcm(byte[] data, int len, int size) {
        // 单声道数据复制为双声道
        if (channelCount == 1) {
            monoToStereo = new byte[size * 2];
            // Each 2-byte sample goes to both channels: bytes a0 a1 b0 b1 become a0 a1 a0 a1 b0 b1
            // b0 b1, and len and size double.
            for (int i = 0; i < size; i += 2) {
                monoToStereo[i * 2] = data[i];
                monoToStereo[i * 2 + 2] = data[i];
                monoToStereo[i * 2 + 1] = data[i + 1];
                monoToStereo[i * 2 + 3] = data[i + 1];
            }
            data = monoToStereo;
            len *= 2;
            size *= 2;
        }
        /**
         * 此处对于pitch不改变的时候应该可以合并
         */
        if (pitch == 0) {
            pcmBuffer.writeSegment(data, len, size);
        } else {
            // The pitch is set on the handle again on every call before processing.
            AudioJNI.changePitch(pitch, decoderHandle);
            // Output room is the input size plus 2000 bytes. Only the returned byte count is
            // stored, and nothing is stored when that count is not positive.
            if (pitchOut == null || pitchOut.length < size + 2000)
                pitchOut = new byte[size + 2000];
            int result = AudioJNI.applySoundChanger(data, size, pitchOut, decoderHandle);
            if (result > 0) {
                pcmBuffer.writeSegment(pitchOut, 0, result);
            }
        }
    }
}
