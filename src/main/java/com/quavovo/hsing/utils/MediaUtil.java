/*
 * Plays the app's sound effects and raw audio clips, and vibrates. loadSounds builds a SoundPool
 * on a ThreadPool worker and loads thirteen raw clips, keeping each returned sound id in a static
 * field. Each short-effect method plays its id only once the pool exists, so calls made before
 * loadSounds do nothing. Longer clips go through one shared MediaPlayer, which playRawResource
 * creates on first use, resets for each clip and rebuilds once if playback fails. vibrate uses a
 * fixed pattern through the system vibrator service.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.yinlang.app.R;

public class MediaUtil {

    /**
     * Stays null until the loadSounds task runs, and every play method checks it before use; the
     * id fields below are only valid for this pool.
     */
    private static SoundPool soundPool;
    private static int newMsgSoundId;
    private static int countdownSoundId;
    private static int buchanleSoundId;
    private static int chanbuxiaquSoundId;
    private static int jiesuanSoundId;
    private static int qianchanchengonSoundId;
    private static int wurenxianchanSoundId;
    private static int yichandaodiSoundId;
    private static int baopaiSoundId;
    private static int allBaopaiSoundId;
    private static int jieguoSoundId;
    private static int xipaiSoundId;
    private static int matchLevelSoundId;

    /**
     * Shared by playRawResource, resetPlayer and stopPlayer, so starting a new clip cuts off the
     * one playing now.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Plays a clip with one retry allowed.
     */
    public static void playRaw(int resId) {
        playRawResource(resId, true);
    }

    public static void playXipai() {
        if (soundPool != null) {
            // Volume 1 on both channels, priority 0, loop 0 so the clip plays once, rate 1 for
            // normal speed; the other play methods use the same arguments.
            soundPool.play(xipaiSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playMatchLevel() {
        if (soundPool != null) {
            soundPool.play(matchLevelSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void stopPlayer() {
        try {
            // The catch covers isPlaying or stop throwing IllegalStateException when the player is
            // in a state that forbids them.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) HSingApplication.getInstance().getSystemService(
                Context.VIBRATOR_SERVICE);
        // Pattern in milliseconds: no delay, buzz 120, pause 150, buzz 120; repeat index -1 runs
        // it once.
        long[] pattern = new long[] {
                    0, 120, 150, 120
        };
        vibrator.vibrate(pattern, -1);
    }

    public static void loadSounds() {
        ThreadPool.getInstance().executeShort(new Runnable() {

            @Override
            public void run() {
                // At most 3 streams play at once, on the music stream. The pool is published
                // before any load call, so an early play may hit a sample that has not finished
                // loading and play nothing.
                soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
                newMsgSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.im_new_msg_notity, 1);
                countdownSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.countdown, 1);
                buchanleSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.buchanle, 1);
                chanbuxiaquSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.chanbuxiaqu, 1);
                jiesuanSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.jiesuan, 1);
                qianchanchengonSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.qianchanchengon, 1);
                baopaiSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.baopai, 1);
                wurenxianchanSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.wurenxianchan, 1);
                yichandaodiSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.yichandaodi, 1);
                allBaopaiSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.all_baopai, 1);
                jieguoSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.jieguo, 1);
                xipaiSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.xipai, 1);
                matchLevelSoundId = soundPool.load(HSingApplication.getInstance(),
                        R.raw.match_level, 1);
            }
        });
    }

    /**
     * Releases the old player before creating a new one, so its native resources are freed and
     * only one instance exists.
     */
    private static void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static void playAllBaopai() {
        if (soundPool != null) {
            soundPool.play(allBaopaiSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playBaopai() {
        if (soundPool != null) {
            soundPool.play(baopaiSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playChanbuxiaqu() {
        if (soundPool != null) {
            soundPool.play(chanbuxiaquSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playNewMsg() {
        if (soundPool != null) {
            soundPool.play(newMsgSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playJieguo() {
        if (soundPool != null) {
            soundPool.play(jieguoSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playWurenxianchan() {
        if (soundPool != null) {
            soundPool.play(wurenxianchanSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playBuchanle() {
        if (soundPool != null) {
            soundPool.play(buchanleSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playJiesuan() {
        if (soundPool != null) {
            soundPool.play(jiesuanSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playYichandaodi() {
        if (soundPool != null) {
            soundPool.play(yichandaodiSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playQianchanchengon() {
        if (soundPool != null) {
            soundPool.play(qianchanchengonSoundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playCountdown() {
        if (soundPool != null) {
            soundPool.play(countdownSoundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * With retry true, a failure releases and rebuilds the player and calls itself once with retry
     * false, so there are at most two attempts. openRawResourceFd runs before the try, so any
     * exception it throws reaches the caller.
     */
    public static void playRawResource(int resId, boolean retry) {
        if (mediaPlayer == null) {
            resetPlayer();
        }
        AssetFileDescriptor afd = HSingApplication.getInstance().getResources()
                .openRawResourceFd(resId);
        try {
            // reset returns a reused player to the idle state; setDataSource is only legal from
            // that state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // prepare is synchronous, so start runs only after decoding is set up.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (retry) {
                resetPlayer();
                playRawResource(resId, false);
            }
        } finally {
            try {
                // setDataSource has already taken the descriptor by this point, so closing it here
                // does not stop playback.
                afd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
