package com.quavovo.hsing.agora;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.views.RCToast;

import java.io.IOException;
import java.nio.ByteBuffer;

class SoundDecoder$4 extends Thread {
    String path;
    SoundDecoder decoder;

    @Override
    public void run() {
        super.run();

        // The asset is first copied to warmMp3Path, and MediaExtractor reads that copy.
        decoder.copyAssetToFile(path);
        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaCodec mediaCodec = null;

        try {
            mediaExtractor.setDataSource(Constants.warmMp3Path);

            // Only the first track whose MIME type starts with "audio" is used.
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
            e.printStackTrace();
            // onAudioRouteChanged(true) is called on every exit path, both on failure and after
            // decoding.
            decoder.onAudioRouteChanged(true);
            mediaExtractor.release();
            return;
        }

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

        while (!decoder.released) {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // The timeout is in microseconds (10 ms). If no input buffer frees up in that time,
            // the outer loop breaks and decoding ends.
            int inputIndex = mediaCodec.dequeueInputBuffer(10000);

            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();

                int inputSize = mediaExtractor.readSampleData(inputBuffer, 0);
                // A negative size means there are no more samples, so an empty buffer flagged
                // END_OF_STREAM is queued.
                if (inputSize < 0) {
                    mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mediaExtractor.advance();
                } else {
                    mediaCodec.queueInputBuffer(inputIndex, 0, inputSize, 0, 0);
                    mediaExtractor.advance();
                }

                int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);

                // Drains every ready output buffer after each input buffer, and stops once a 10 ms
                // wait returns no buffer.
                while (outputIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];

                    if (bufferInfo.size > 0) {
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

                        if (!decoder.released) {
                            decoder.pcmBuffer.push(pcmData);
                        }
                    }

                    // Each output buffer is given back to the codec whether or not it held data.
                    mediaCodec.releaseOutputBuffer(outputIndex, false);
                    outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                }

            } else {
                break;
            }
        }

        decoder.onAudioRouteChanged(true);

        mediaCodec.flush();
        mediaCodec.release();
        mediaExtractor.release();
    }
}
