/*
 * Plays songs through a MediaPlayer from a local cache of ".sound" files, and downloads a song
 * first when it is not cached yet. playSong, playRoomSong and playChorus either play the cached
 * file right away or start a download, and onDownloadFinished then calls play if that song is
 * still the one wanted. While a song plays, a polling thread running run() sends the position to
 * the listener. Fields shared across threads are songId, finished, paused and the player, which
 * lock guards. playPcm is a separate path: on its own thread it streams a raw file through an
 * AudioTrack with gain and reverb, controlled by pausePcm and stopPcm.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerManager implements DownloadExecutor.OnDownloadListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, Runnable {
	/**
	 * The track owned by the newest PCM thread. A later playPcm stops this track and replaces it,
	 * and any older thread then leaves its loop because its own track no longer equals pcmTrack.
	 */
	AudioTrack pcmTrack;

	/**
	 * Callbacks arrive on different threads: the caller's thread, the progress thread, the PCM
	 * thread, or the main looper for the PCM onComplete.
	 */
	public interface OnPlayerListener {
		void onStart(int songId, String songPath);
		void onProgress(long current,long total);
		void onError(String filePath,int songId, String songPath);

		/**
		 * 声音文件已准备好（不一定成功，有可能失败，有可能成功）
		 */
		void onSoundReady(String soundPath);

		void onComplete();
	}
	private MediaPlayer player;
	private int songId;
	private int roomId;

	private boolean muted;// 是否静音
    private String url;
    private  OnPlayerListener listener;
    private boolean looping;
    private int duration;
    private boolean finished;
	/**
	 * Volatile because the PCM thread reads these flags while other threads set them.
	 */
	private volatile boolean pcmPaused; // pcm暂停
	private volatile boolean pcmStopped; // pcm停止

    private boolean paused;

    /**
     * run() keeps going only while its own thread is still this field, so setting it to null or to
     * a new thread ends the previous poller.
     */
    private volatile Thread progressThread;

    /**
     * release holds this lock while it stops and nulls the player, and run holds it around each
     * position read, so the poller never reads a released player.
     */
    private Object lock = new Object();


    
    /**
     * The cache name is songId, then the last "/name.mp3" match with its slash removed, then
     * ".sound". For songId 7 and ".../a/song1.mp3" the file is "7song1.mp3.sound", and with no
     * match it is "7.sound". Here any existing file counts as cached, while the play methods also
     * require it to be non-empty.
     */
    public static boolean isSoundCached(int songId,String songPath) {
    	Matcher matcher = Pattern.compile("/\\w*.mp3").matcher(songPath);	
        String mp3Name = "";
        while(matcher.find()){
        	mp3Name = matcher.group();
    	}
        File file = new File(FileUtil.getSoundDir() + songId+mp3Name.replace("/", "")+".sound");
        if(!file.exists()){
        	return false;
        }
        return true;
	}
	private void initMediaPlayer() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}
	
	public boolean isPlaying(){
		try {
			return player != null && player.isPlaying();
		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * paused is set even when nothing is playing, so a later playSong with the same id resumes
	 * instead of restarting. It goes back to false only if pausing throws.
	 */
	public void pause() {
		try {
			paused =true;
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
			paused = false;
		}
	}
	
	public void pausePcm(){
		pcmPaused = true;
		
	}

	/**
	 * Any exception from start() is ignored, but paused is already cleared.
	 */
	public void resume() {
		try {
			paused =false;
			if (player != null) {
				player.start();
			}
		} catch (Exception e) { }
	}

	/**
	 * Clears the song state but keeps the player. With songId 0, a finishing download plays only
	 * if its tag is 0.
	 */
	public void reset() {
		 finished = false;
		 paused = false;
		 songId = 0;
		 url = "";
		 
	}

	/**
	 * Setting finished ends the progress loop. State 0 is reported only while playing with both
	 * songId and roomId non-zero. Once the player is null, the next play builds a new one.
	 */
	public void release() {
		try {
			finished = true;
			paused = false;
			synchronized (lock) {
				if (player != null) {
					if(isPlaying() && songId!=0 && roomId !=0){
						reportPlayback(0);
					}

					player.stop();
					player.release();
					player = null;
				}
			}
		} catch (Exception e) { }
		
	}
	
	/**
	 * Clearing pcmPaused lets the PCM thread leave its pause wait. It then exits the loop and
	 * skips onComplete, because pcmStopped is true.
	 */
	public void stopPcm() {
		 pcmPaused = false;
		 pcmStopped = true;
		
	}




	/**
	 * Looping playback never finishes. Otherwise completion ends the progress loop and reports
	 * state 1.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		 if (!isLooping()) {
			 finished = true;
	            if(listener!=null){
	            	 listener.onComplete();
	            }
	             reportPlayback(1);
	        }
		
	}

    /**
     * Polls every 20 ms. finished is checked again inside the lock because release may set it
     * while this thread waits for the lock.
     */
    @Override
    public void run() {
        while(!finished && Thread.currentThread() == progressThread){
            synchronized (lock) {
                if (listener != null && player != null  && !paused) {
                    if(!finished){
                    	 listener.onProgress(player.getCurrentPosition(),
                                 duration);
                    }
                }
            }
            sleep(20);
        }
        
    }
	
    /**
     * While paused, this resumes whatever was paused, whatever songId is passed. The cache file is
     * "chorus" + songId + ".sound". On a miss it returns false and playback waits for
     * onDownloadFinished.
     */
    public boolean playChorus(int songId, String songPath) {
    	if(paused){
    		resume();
    		return true;
    	}
        this.songId = songId;
		finished = false;
        File file = new File(FileUtil.getSoundDir() + "chorus" + songId + ".sound");
        if (!file.exists()) {
        	
            Downloader.getInstance().download(songPath, songId,
            		"chorus"+songId + ".sound", FileUtil.getSoundDir(), this, true, false, null,false,true);
        	return false;
        } else {
            if(listener!=null){
                listener.onSoundReady(file.getAbsolutePath());
            }
            play(file.getPath());
            return true;
        }
    }
    
    public int getPosition() {
		if(player!=null){
			return player.getCurrentPosition();
		}
		return 0;
	}
    
    public int getSongId() {
		return songId;
	}
    
	public void seekTo(int position) {
		try {
			if (player != null) {
				player.seekTo(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing progressThread first stops any running poller before the player is reset. prepare()
	 * is synchronous, so this blocks the caller until the file is ready.
	 */
	public void play(String fileName) {
		finished = false;
		progressThread = null;
		paused = false;
		if (player == null) {
			initMediaPlayer();
		}
		player.stop();
		player.reset();
		player.setLooping(looping);

		try {
			player.setDataSource(fileName);
			player.prepare();
			// Cached so each progress callback can report the total without asking the player.
			duration = player.getDuration();
			player.start();

			if (listener != null) {
				listener.onStart(songId, url);
			}
			// setMuted only changes volume while playing, so the flag is applied again now that
			// start() has run.
			setMuted(muted);
			progressThread = new Thread(this);
			progressThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			if(fileName!=null){
				duration = fileName.length() * 1000 * 8 / 1024 / 112;
			}
			if (listener != null) {
				listener.onError(e.getMessage(),songId,url);
			}
			try {
				// Only files inside the sound directory are deleted, so a cached file that cannot
				// play is downloaded again on the next request.
				if (!TextUtils.isEmpty(fileName) && fileName.startsWith(FileUtil.getSoundDir())) {
					File f = new File(fileName);
					if (f.exists() && f.isFile()) {
						f.delete();
					}
				}
			} catch (Exception ex) { }
		}
	}
	
	/**
	 * Resumes only when paused, not finished, and the same positive id is requested again. Any
	 * other call restarts the lookup or download.
	 */
	public boolean playSong(int songId, String songPath) {
		if (paused && !finished && songId > 0 && songId == this.songId) {
			resume();
			return true;
		}

		this.songId = songId;
		finished = false;
		this.url = songPath;
		Matcher matcher = Pattern.compile("/\\w*.mp3").matcher(songPath);		
		 String mp3Name = "";
	     while(matcher.find()){
	       mp3Name = matcher.group();
	     }
	    File file = new File(FileUtil.getSoundDir() + songId + mp3Name.replace("/", "")+".sound");
	     // A missing or empty cache file starts a download and returns false. Playback then begins
	     // in onDownloadFinished.
	     if (!file.exists() || file.length() < 1) {
	    	 Downloader.getInstance().download(songPath, songId,
	     			songId + mp3Name.replace("/", "")+".sound", FileUtil.getSoundDir(), this, true, false, null,false,true);
	            return false;
	     } else {
	    	 if (listener != null) {
	    		 listener.onSoundReady(file.getAbsolutePath());
	    	 }

	         play(file.getPath());
	         return true;
	     }
	}


	public boolean isPcmPlaying() {
		return pcmTrack!=null && pcmTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	public boolean isLooping() {
		 if (player != null) {
            return player.isLooping();
        }
		return false;
	}

	/**
	 * Stores the flag for the next play, but changes volume only on a player that is currently
	 * playing.
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;

		 try {
             if (player != null && player.isPlaying()) {
                 if (muted) {
                	 player.setVolume(0.0f, 0.0f);   
                 } else {
                	 player.setVolume(1.0f, 1.0f);  
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
		
	}

	/**
	 * An empty url returns false and changes nothing. release runs before roomId and songId are
	 * replaced, so any report it makes uses the previous song's ids.
	 */
	public boolean playRoomSong(int roomId,int songId, String url) {
		if(TextUtils.isEmpty(url)){
			return false;
		}
        if(paused && !finished && songId>0 && songId== this.songId){
        	resume();
            return true;
        }
        release();
        this.roomId = roomId;
        this.songId = songId;
        finished = false;
		this.url = url;
        Matcher matcher = Pattern.compile("/\\w*.mp3").matcher(url);		
        String mp3Name = "";
        while(matcher.find()){
        	mp3Name = matcher.group();
      	}
        File file = new File(FileUtil.getSoundDir() + songId+mp3Name.replace("/", "")+".sound");
        if(!file.exists() || file.length()<1){
        	Downloader.getInstance().download(url, songId, songId+mp3Name.replace("/", "") + ".sound", FileUtil.getSoundDir(),
					this, true, false, null,false,true);
        	return false;
        }else{
            if(listener!=null){
                listener.onSoundReady(file.getAbsolutePath());
            }

			play(file.getPath());
            return true;
        }
	}

	/**
	 * onStart fires on the caller's thread with the current songId and url. All file reading and
	 * audio output happen on the new thread.
	 */
	public void playPcm(final String sound) {
		 if(listener!=null){
			 listener.onStart(songId, url);
		 }
		 new Thread("PlayerPcmThread"){
			 @Override
			 public void run() {
				 super.run();
				 RandomAccessFile accessFile = null;
				 AudioTrack track = null;
				 long handler = 0;
				 boolean reverbOpen = false;
				 try {
					 pcmPaused = false;
					 pcmStopped = false;
	     			accessFile = new RandomAccessFile(sound, "r");
	     			FileChannel channel = accessFile.getChannel();
                     ByteBuffer buffer = ByteBuffer.allocate(4096);
	     			buffer.order(ByteOrder.LITTLE_ENDIAN);

	     			byte[] dataBuf = new byte[buffer.capacity()];
					byte[] stereoBuf =new byte[dataBuf.length * 2];
	     			int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
					// Stopping the previous track also makes that track's thread leave its loop,
					// through the check track == pcmTrack.
					if(pcmTrack!=null){
						pcmTrack.stop();
						pcmTrack.release();
					}
					track = new AudioTrack(AudioManager.STREAM_MUSIC,  44100,AudioFormat.CHANNEL_OUT_STEREO ,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
					pcmTrack = track;
				  	track.play();


					// gain scales quiet recordings up toward a peak of 25000. A peak of 12500
					// gives 2.0, and a peak of 0 or at least 25000 keeps 1.0.
					int peakLevel = RecorderManager.getInstance().getPeakLevel();
					// 录音峰值偏低时放大音量
					float gain=1.0f;
					if (peakLevel > 0 && peakLevel < 25000) {
						gain = 25000.0f / peakLevel;
					}
					handler = AudioJNI.createReverb(4, 44100, 2);
					reverbOpen = true;
					// Progress is wall time since this point. Each 500 ms spent paused moves
					// startTime forward, so paused time is not counted, and the total is always
					// passed as 1.
					long startTime = SystemClock.elapsedRealtime();
					// Each pass reads up to 4096 bytes. The loop ends at end of file, on stopPcm,
					// or when a newer playPcm has taken over pcmTrack.
					while (!pcmStopped && track == pcmTrack && channel.read(buffer) > 0) {
                        // 暂停的时间不计入进度
                        while (!pcmStopped && pcmPaused) {
                            Thread.sleep(500);
							startTime += 500;
						}


						startTime+=0;
						// pos is the number of bytes read in this pass, and it can be under 4096
						// on the last chunk. rewind lets the bytes be read back from the start.
						int pos = buffer.position();
						buffer.rewind();
						// Each little-endian short is multiplied and narrowed back to a short by
						// the compound assignment, then stored at the same offset in dataBuf. For
						// example, 1000 with gain 2.0 becomes 2000.
						if (gain > 1 ) {
                            while (buffer.position() < pos) {
                                short sh = buffer.getShort();
                                sh *= gain;
                                dataBuf[buffer.position() - 2] = (byte) (sh & 0xFF);
                                dataBuf[buffer.position() - 2 + 1] = (byte) ((sh >> 8) & 0xFF);
                            }
                            buffer.clear();
                        }else{
                            buffer.get(dataBuf);
                            buffer.clear();
                        }
						AudioJNI.convertToStereo(dataBuf, stereoBuf);
						AudioJNI.applyReverb(handler, stereoBuf, stereoBuf.length);

						// stereoBuf is twice the size of the read buffer, so the pos bytes read
						// become pos * 2 bytes to write.
						track.write(stereoBuf, 0, pos * 2);
						if(listener!=null){
							listener.onProgress(SystemClock.elapsedRealtime()-startTime,1);
						}
					}
					AudioJNI.destroyReverb(handler);
					reverbOpen = false;
					// Only the thread that still owns pcmTrack stops the track and clears the
					// field. onComplete is posted to the main looper only when the file ended
					// without stopPcm.
					boolean current = track == pcmTrack;
					if (current) {
						track.stop();
						track.release();
					}
					channel.close();
					if (current) {
						pcmTrack = null;
					}

					if(current && !pcmStopped && listener!=null){
						new Handler(Looper.getMainLooper()).post(listener::onComplete);
					}
				} catch (Exception e) {
					try {
						if (track != null && track == pcmTrack) {
							track.stop();
							track.release();
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
					if (reverbOpen) {
						AudioJNI.destroyReverb(handler);
					}
					try {
						if (accessFile != null) {
							accessFile.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (pcmTrack == track) {
						pcmTrack = null;
					}
					e.printStackTrace();
					if (listener != null) {
	        			 listener.onError("", 0,  sound);
		            }
				}finally {
					if (pcmTrack == track) {
						pcmTrack = null;
					}
				}

			 }
		 }.start();

	}

	
	/**
	 * Uses the same cache name as playSong. When the download finishes, onDownloadFinished still
	 * plays it if its tag equals the current songId and playback is neither finished nor paused.
	 */
	public void preloadSong(int songId, String songPath) {
		Matcher matcher = Pattern.compile("/\\w*.mp3").matcher(songPath);
        String mp3Name = "";
        while(matcher.find()){
        	mp3Name = matcher.group();
     	}
        File file = new File(FileUtil.getSoundDir() + songId + mp3Name.replace("/", "") + ".sound");
        if (!file.exists()) {
        	 Downloader.getInstance().download(songPath, songId,
        			 songId + mp3Name.replace("/", "") + ".sound", FileUtil.getSoundDir(), this, true, false, null,false,false);
        }
	}

	public void setListener(OnPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * A result of 1 is a failure and is reported with the tag as the song id. On any other result
	 * the file plays only if it is still the wanted song, and onSoundReady fires whether or not it
	 * played.
	 */
	@Override
	public void onDownloadFinished(long tag, int result, long curSize, String filename) {
        if (result == 1) {
            if (listener != null) {
                listener.onError("download failed", (int)tag,  filename);
            }
        } else {
        	if(tag == songId  && !finished && !paused){
        		play(filename);
        	}

            if (listener != null) {
                listener.onSoundReady(filename);
            }
        }
	}

	@Override
	public void onDownloadProgress(long tag, long currentSize, long totalSize,
			String filename) {}

	
	public void setLooping(boolean loop) {
		this.looping = loop;
		
	}
	
	
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 * finished ends the progress loop.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finished = true;
		if (listener != null) {
			listener.onError("media player error " + what + "/" + extra, songId, url);
		}
		return true;
	}
	
	/**
	 * Called with 0 from release when a room song stops early and with 1 from onCompletion.
	 */
	public void reportPlayback(int playState){
		ReportUtil.reportBottlePlayFinish(songId,roomId,playState);
	}

	/**
	 * An interrupt only prints the stack trace. The polling loop exits through finished or
	 * progressThread instead.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
