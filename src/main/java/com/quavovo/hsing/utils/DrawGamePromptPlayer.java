/*
 * Plays short game prompt clips through one shared SoundPool. loadSounds must run first: it
 * creates the pool and, on a worker thread, fills two lists that match by index, the raw resource
 * ids and the SoundPool sample ids. playPromptForKey plays one prompt by index. playPromptAndWait
 * plays one prompt, waits for its length, then plays a second. Both play methods lock on the pool,
 * stop the last stream, and stay silent while KRoomCore reports voice enabled.
 */
package com.quavovo.hsing.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class DrawGamePromptPlayer {
	
	/**
	 * Created once by loadSounds and used as the lock by both play methods, so it must be set
	 * before either runs.
	 */
	private static SoundPool soundPool;
	/**
	 * Each index holds the sample id for the raw resource at the same index in rawResIds; both
	 * lists follow the load order 0–17.
	 */
	private static List<Integer> soundIds = new ArrayList<Integer>();
	private static List<Integer> rawResIds = new ArrayList<Integer>();
	/**
	 * Only the latest stream is stored, so each new play overwrites the previous id.
	 */
	private static int lastStreamId;
	
	/**
	 * Has no members; the numbers in its comment are the indices that the callers pass as key, pos
	 * and action.
	 */
	public class TIPSCODE{
		/*0~7数字1~8玩家
		8.开始
		9.结束
		10全员胜利待定
		11抢位置提示
		12.直接画
		13.轮次结束
		14.游戏胜利者是
		15.星主最后选词提示
		16 开始抽取中提示
		17 开始选词提示
		*/
	}
	
	/**
	 * Each call appends another 18 entries to both lists, so indices 0–17 keep the first load's
	 * ids.
	 */
	public static void loadSounds(){
		if(soundPool == null){
			// At most 15 streams can play at once on the music stream; the last argument is the
			// source quality.
			soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC,0);
		}
		// Loading runs off the calling thread, so a play call made right after this may find the
		// index not yet added and throw IndexOutOfBoundsException.
		ThreadPool.getInstance().executeShort(new Runnable() {
			
			@Override
			public void run() {
				
				rawResIds.add(R.raw.number_one_player);
				rawResIds.add(R.raw.number_two_player);
				rawResIds.add(R.raw.number_three_player);
				rawResIds.add(R.raw.number_four_player);
				rawResIds.add(R.raw.number_fives_player);
				rawResIds.add(R.raw.number_six_player);
				rawResIds.add(R.raw.number_seven_player);
				rawResIds.add(R.raw.number_eight_player);
				rawResIds.add(R.raw.game_start);
				rawResIds.add(R.raw.game_end);
				rawResIds.add(R.raw.all_win);
				rawResIds.add(R.raw.ding);
				rawResIds.add(R.raw.draw_tip);
				rawResIds.add(R.raw.end_of_round);
				rawResIds.add(R.raw.game_winner_is);
				rawResIds.add(R.raw.last_one_tip);
				rawResIds.add(R.raw.start_draw);
				rawResIds.add(R.raw.start_topic_selection);
				
				Log.d("播放提示音", "开始加载音频");
				
				// The order here must match the rawResIds order, because playPromptAndWait reads
				// both lists with the same index.
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_one_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_two_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_three_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_four_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_fives_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_six_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_seven_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.number_eight_player, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.game_start, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.game_end, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.all_win, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.ding, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.draw_tip, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.end_of_round, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.game_winner_is, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.last_one_tip, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.start_draw, 1));
				soundIds.add(soundPool.load(HSingApplication.getInstance(), R.raw.start_topic_selection, 1));
				
				Log.d("播放提示音", "音频加载完成" + soundIds.size());
				
			}
		});
	}
	
	public static void playPromptForKey(final int key){
		ThreadPool.getInstance().executeShort(new Runnable() {
			
			@Override
			public void run() {
				// Locking on a null pool throws NullPointerException, so loadSounds has to be
				// called first.
				synchronized (soundPool) {
					// Existing streams are paused and the last one stopped before the voice check,
					// so an earlier prompt is cut off even when nothing new plays.
					soundPool.autoPause();
					soundPool.stop(lastStreamId);
					if(KRoomCore.getInstance().voiceEnabled) return;
					
					LogUtil.debug("playPromptForKey：", "" + key);
					// Plays at full volume on both channels, priority 0, no looping, at normal
					// speed.
					lastStreamId = soundPool.play(soundIds.get(key), 1, 1,0, 0, 1);
				}
			}
		});
		
	}

	/**
	 * pos and action are both indices into soundIds, for example pos 2 followed by action 12.
	 */
	public static void playPromptAndWait(final int pos, final int action) {
		ThreadPool.getInstance().executeShort(new Runnable() {
			
			@Override
			public void run() {
				// The lock is held through the sleep below, so other prompt tasks wait until the
				// second clip has started.
				synchronized (soundPool) {
					soundPool.autoPause();
					soundPool.stop(lastStreamId);
					if(KRoomCore.getInstance().voiceEnabled) return;
					
					LogUtil.debug("playPrompt", "pos:" + pos + "---action:" + action);
					lastStreamId = soundPool.play(soundIds.get(pos), 1, 1,0, 0, 1);
					try {
						int resId = rawResIds.get(pos);
						
						// MediaPlayer is only used to read the clip's duration before playing the next prompt
						Uri uri = Uri.parse("android.resource://" + HSingApplication.getInstance().getPackageName() + "/" + resId);
						MediaPlayer player = new MediaPlayer();
						player.setDataSource(HSingApplication.getInstance(), uri);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.prepare();
						int millis = player.getDuration();
						player.release();
						// With a 1200 ms clip, the thread sleeps 1200 ms and then starts the
						// action clip, so the two clips don't overlap.
						Thread.sleep(millis);
						LogUtil.debug("playPrompt", "sleep:" + millis);
					} catch (Exception e) {
						e.printStackTrace();
					}
					lastStreamId = soundPool.play(soundIds.get(action), 1, 1,0, 0, 1);
				}
			}
		});

	}

}
