/*
 * Keeps the room's background-music play list, persisted through BgmLocalDbHelper and loaded from
 * it on first use, and plays it with a single MediaPlayer that is rebuilt for every song.
 * addToPlayList and removeFromPlayList change the in-memory list and the database, then give
 * MusicCallBack listeners a fresh copy. play, playOrPause, previous, next and the end of a song
 * all route through play, which reports each result to PlayChanger listeners through setState. The
 * volume is kept here and applied to each new player.
 */
package com.km.kroom;

import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.km.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.BgmLocalDbHelper;
import com.quavovo.hsing.utils.LogUtil;
import com.sq.utils.BgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's background music: the play list kept in BgmLocalDbHelper, a scan of the device's
 * music, and one MediaPlayer playing the list. Play states: 1 playing, 2 paused, 0 stopped.
 */
public class LocalMusicManager implements MediaPlayer.OnCompletionListener {

    public interface MusicCallBack {
        /** The device scan finished. */
        void onMusicListLoaded(List<BgmMusicInfo> list);

        /** The play list changed. */
        void onMusicListChanged(List<BgmMusicInfo> list);
    }

    public interface PlayChanger {
        void onPlayChanged(int state, BgmMusicInfo music);
    }

    /**
     * Created eagerly with the class, so getInstance never returns null and every screen shares
     * one player and list.
     */
    private static final LocalMusicManager instance = new LocalMusicManager();

    /**
     * Both listener lists are copied before being notified, so a listener may add or remove itself
     * from inside its callback.
     */
    private final List<MusicCallBack> musicCallBacks = new ArrayList<>();
    private final List<PlayChanger> playChangers = new ArrayList<>();
    private final List<BgmMusicInfo> playList = new ArrayList<>();
    /**
     * Once true, the list is never reloaded from the database; later changes are applied to
     * playList and the database separately.
     */
    private boolean prepared;
    private MediaPlayer player;
    private BgmMusicInfo playingMusic;
    private int state;
    public int volume = 50;
    private int lastVolume = 50;

    public static LocalMusicManager getInstance() {
        return instance;
    }

    public void addMusicCallBack(MusicCallBack callBack) {
        if (!musicCallBacks.contains(callBack)) musicCallBacks.add(callBack);
    }

    public void removeMusicCallBack(MusicCallBack callBack) {
        musicCallBacks.remove(callBack);
    }

    public void addPlayChanger(PlayChanger changer) {
        if (!playChangers.contains(changer)) playChangers.add(changer);
    }

    public void removePlayChanger(PlayChanger changer) {
        playChangers.remove(changer);
    }

    /** Loads the play list once. */
    public synchronized void prepare() {
        if (!prepared) {
            prepared = true;
            playList.addAll(BgmLocalDbHelper.getInstance().getLocalMusicList());
        }
    }

    /**
     * Returns a copy, so callers can neither change playList nor see later changes through it.
     */
    public synchronized List<BgmMusicInfo> getPlayList() {
        prepare();
        return new ArrayList<>(playList);
    }

    public BgmMusicInfo getPlayingMusic() {
        return playingMusic;
    }

    /** Scans the device's music on the background thread and hands it to the callbacks on the main one. */
    public void scanLocalMusic() {
        BgHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BgmMusicInfo> list = new ArrayList<>();
                Cursor c = null;
                try {
                    // Only rows flagged as music are read, newest modified first.
                    c = HSingApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
                    // A null cursor leaves the list empty, and an empty list is still delivered.
                    while (c != null && c.moveToNext()) {
                        BgmMusicInfo music = new BgmMusicInfo();
                        // As in BgmLocalDbHelper: the path in artist, the artist in url.
                        music.musicId = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        music.artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        music.name = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        music.url = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                        music.duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        list.add(music);
                    }
                } catch (Exception e) {
                    // Rows read before the failure stay in the list, which is still posted to the
                    // callbacks below.
                    LogUtil.error("LocalMusicManager", "scan: " + e);
                } finally {
                    if (c != null) c.close();
                }
                // the screens take the list on the main thread
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    for (MusicCallBack callBack : new ArrayList<>(musicCallBacks)) {
                        callBack.onMusicListLoaded(list);
                    }
                });
            }
        });
    }

    public void addToPlayList(List<BgmMusicInfo> list) {
        synchronized (this) {
            prepare();
            // Items already in the list, as judged by equals, are moved to the front instead of
            // appearing twice.
            playList.removeAll(list);
            playList.addAll(0, list);
        }
        BgmLocalDbHelper.getInstance().insertBgmInfos(list);
        notifyListChanged();
    }

    public void removeFromPlayList(List<BgmMusicInfo> list) {
        synchronized (this) {
            playList.removeAll(list);
        }
        BgmLocalDbHelper.getInstance().deleteBgmInfos(list);
        // Only removing the current song stops playback; playingMusic stays set, so playOrPause
        // then starts from the first song.
        if (playingMusic != null && list.contains(playingMusic)) {
            stop();
        }
        notifyListChanged();
    }

    public void play(BgmMusicInfo music) {
        // Frees the previous player before a new one is made, so only one song ever plays.
        releasePlayer();
        playingMusic = music;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(music.artist);
            player.setOnCompletionListener(this);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            // A new player starts at full volume, so the stored volume is applied before start.
            applyVolume();
            player.start();
            setState(1);
        } catch (Exception e) {
            LogUtil.error("LocalMusicManager", "play: " + e);
            releasePlayer();
            setState(0);
        }
    }

    public void playOrPause() {
        if (player == null) {
            List<BgmMusicInfo> list = getPlayList();
            // With no player, playback restarts: the last song if it is still listed, otherwise
            // the first.
            if (!list.isEmpty()) play(playingMusic != null && list.contains(playingMusic) ? playingMusic : list.get(0));
        } else if (state == 1) {
            player.pause();
            setState(2);
        } else {
            player.start();
            setState(1);
        }
    }

    public void previous() {
        step(-1);
    }

    public void next() {
        step(1);
    }

    private void step(int delta) {
        List<BgmMusicInfo> list = getPlayList();
        if (list.isEmpty()) return;
        int index = playingMusic == null ? -1 : list.indexOf(playingMusic);
        // The double modulo wraps both ways: with 3 songs at index 0, previous gives (-1 % 3 + 3)
        // % 3 = 2, the last song. With no current song, index is -1, so next plays index 0 and
        // previous plays index 1.
        play(list.get(((index + delta) % list.size() + list.size()) % list.size()));
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public void stop() {
        releasePlayer();
        setState(0);
    }

    public int getLastVolume() {
        return lastVolume;
    }

    /** 0-100; a volume above 0 is remembered for unmuting. */
    public void setVolume(int volume) {
        this.volume = volume;
        if (volume > 0) lastVolume = volume;
        applyVolume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each finished song starts the next one, and after the last song the list starts over
        // from the first.
        next();
    }

    private void applyVolume() {
        // Scales 0-100 to the player's 0-1 gain on both channels, e.g. 50 becomes 0.5f.
        if (player != null) player.setVolume(volume / 100f, volume / 100f);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        for (PlayChanger changer : new ArrayList<>(playChangers)) {
            changer.onPlayChanged(state, playingMusic);
        }
    }

    private void notifyListChanged() {
        // Sends listeners a copy, so each one gets the list as it is after the change.
        List<BgmMusicInfo> list = getPlayList();
        for (MusicCallBack callBack : new ArrayList<>(musicCallBacks)) {
            callBack.onMusicListChanged(list);
        }
    }
}
