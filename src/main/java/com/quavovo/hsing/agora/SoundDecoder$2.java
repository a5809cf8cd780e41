package com.quavovo.hsing.agora;

class SoundDecoder$2 extends Thread {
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

        // Pausing stops file reads in the run loop while the pointer is being moved.
        decoder.pause();

        try {
            while (!decoder.released && !decoder.idle) {
                // Seeks only once the target is at least 2048 bytes before the current read
                // pointer. Otherwise it polls every 10 ms until the decoder is released or idle.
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

        decoder.resume();
    }
}
