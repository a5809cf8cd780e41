/*
 * Reader loop for KMP3Player: while playing, it copies the data file into decodeBuffer five frames
 * at a time. It sets decodeFinished at end of file or on any exception, so playback can stop.
 */
package com.ElvoTra.KroomAudio;

class FileReadTask implements Runnable {

    final KMP3Player player;

    FileReadTask(KMP3Player player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            int fillSize = player.frameBytes * 5;
            byte[] readBuf = new byte[fillSize];
            while (player.playing) {
                if (player.decodeBuffer.getFreeSize() > fillSize) {
                    int len = player.dataFile.read(readBuf);
                    if (len > 0) {
                        player.decodeBuffer.writeSegment(readBuf, 0, len);
                    }
                    // A short read counts as end of file only when finishOnEof is set.
                    if ((len < fillSize) && player.finishOnEof) {
                        player.decodeFinished = true;
                        break;
                    }
                } else {
                    Thread.sleep(20);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            player.decodeFinished = true;
        }
    }

}
