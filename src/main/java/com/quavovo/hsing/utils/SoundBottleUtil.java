/*
 * Process-wide singleton that sends song-bottle requests to the server and passes the results to
 * every registered OnSoundBottleCallback. The request methods send HTTPS calls that carry a
 * numeric request type and a tag, and onResult switches on that type, parses the JSON reply and
 * forwards the result and the tag to the callbacks. Uploading runs on a background thread and is
 * guarded by the uploading flag so only one upload runs at a time. For non-chorus models the raw
 * recording is first re-encoded to MP3 through native calls, and every completion path clears the
 * flag again.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.text.TextUtils;

import com.sq.record.entity.RecordMusicInfo;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundBottleUtil implements HttpsUtils.OnHttpsRequestListener {
	private static volatile SoundBottleUtil sInstance;

	/**
	 * Set when an upload starts and cleared by whichever path finishes it (missing file, encode
	 * failure, or HTTP error/result); while it is set, further uploadSong calls return without any
	 * callback.
	 */
	private AtomicBoolean uploading;
	/**
	 * Every registered callback receives every result; add allows the same callback twice, and
	 * remove takes out only one occurrence, so listeners should remove themselves on teardown.
	 */
	private List<OnSoundBottleCallback> callbacks;

	public interface OnSoundBottleCallback {

		public void onBottleList(boolean success, int status, List<SoundBottleItem> list);

		public void onCheckResult(boolean canCreate);

		public void onDeleteSong(boolean success, int status, Object tag);

		public void onSongOperated(boolean success, int status, Object tag);

		public void onUploadSong(boolean success, int status, String msg, int usid,
				Object song_data);

		public void onUserTimeline(boolean success, int userId, List<UserTimelineItem> list);

		public void onSingTopRank(boolean success, List<SingerInfo> list, int type);
	}

	private SoundBottleUtil() {
		uploading = new AtomicBoolean();
		callbacks = new ArrayList<>();
	}

	public void removeCallback(OnSoundBottleCallback callback) {
		callbacks.remove(callback);
	}
	
	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to threads
	 * that skip the synchronized block.
	 */
	public static SoundBottleUtil getInstance() {
		if (sInstance == null) {
			synchronized (SoundBottleUtil.class) {
				if (sInstance == null) {
					sInstance = new SoundBottleUtil();
				}
			}
		}
		return sInstance;
	}

	public void addCallback(OnSoundBottleCallback callback) {
		callbacks.add(callback);
	}

	public void getUserTimeline(int touid, int start) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "bottle.getUserTimelineEx");
		params.put("touid", touid);
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("start", start);
		// The touid is sent as the request tag, and case 105 of onResult casts it back to Integer
		// to tell callbacks which user's timeline arrived.
		HttpsUtils.send(Constants.indexUrl, "bottle.getUserTimelineEx", HttpsUtils.HttpMethod.GET, params, this, 105, touid);
	}

	public void getSingTopRank(int music_id, int start, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "singWeek.singTopRank");
		params.put("music_id", music_id);
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("start", start);
		params.put("type", type);
		// The type is the tag here, and it is echoed back through onSingTopRank so callers can
		// tell apart the ranking lists they requested.
		HttpsUtils.send(Constants.indexUrl, "singWeek.singTopRank", HttpsUtils.HttpMethod.GET, params, this, 107, type);
	}

	public void deleteSong(int usid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "bottle.deleteSong");
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("id", usid);
		// The usid tag reaches onDeleteSong unchanged, so callers can identify which song the
		// result belongs to.
		HttpsUtils.send(Constants.indexUrl, "bottle.deleteSong", HttpsUtils.HttpMethod.POST, params, this, 101, usid);
	}

	public void uploadSong(final RecordMusicInfo info) {
		ThreadPool.getInstance().executeLong(new Runnable() {
			@Override
			public void run() {
				// The check and the set happen under one lock, so two threads cannot both see the
				// flag false and start an upload.
				synchronized (uploading) {
					if (uploading.get()) {
						return;
					} else {
						uploading.set(true);
					}
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("token", HSingApplication.getInstance().getToken());
				params.put("musicId", info.songId);
				// Duration is sent in whole seconds, for example 65432 ms becomes 65; the MP3
				// branch later overwrites it.
				params.put("duration", info.duration / 1000);
				String action = "bottle.uploadSong";
				// Models 2 and 3 switch to the chorus action and add the partner uid and the song
				// id being joined; every other model uses the plain upload action.
				switch (info.model) {
				case 2:
				case 3:
					params.put("touid", info.uid);
					params.put("usid", info.torrentId);
					action = "bottle.uploadSongChorus";
					break;
				}
				params.put("action", action);
				params.put("model", info.model);
				if (!TextUtils.isEmpty(info.recordDesc)) {
					params.put("desc", info.recordDesc);
				}
				// When there is no recording, failure is reported on the UI thread with status -1,
				// and the flag is cleared there; no request is sent.
				if (info.recordPath == null || !new File(info.recordPath).exists()) {
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							for (OnSoundBottleCallback callback : callbacks) {
								callback.onUploadSong(false, -1, "", 0, "");
							}
							synchronized (uploading) {
								uploading.set(false);
							}
						}
					});
				} else {
					switch (info.model) {
					case 2:
					case 3:
						// Chorus models upload the recording file unchanged; if hashing throws,
						// the md5 parameter is just left out.
						params.put("song", new File(info.recordPath));
						try {
							String md5 = MD5Utils.hashFile(info.recordPath);
							params.put("md5", md5);
						} catch (Exception e) {
						}
						break;
					default:
						// The encoder is started with 44100 Hz and 2 channels, matching the stereo
						// buffers and the reverb created just below.
						AudioJNI.startLameEncoder(44100, 2, 64);

						long reverbHandle = AudioJNI.createReverb(4, 44100, 2);

						FileOutputStream fos = null;
						RandomAccessFile raf = null;
						boolean encodeFailed = false;
						long duration = 0;
						try {
							fos = new FileOutputStream(Constants.recordMp3TempPath);
							raf = new RandomAccessFile(info.recordPath, "r");
							FileChannel fc = raf.getChannel();
							ByteBuffer buffer = ByteBuffer.allocate(4096);
							buffer.order(ByteOrder.LITTLE_ENDIAN);
							byte[] monoBuf = new byte[4096];
							// stereoBuf is twice the size of monoBuf because each mono sample is doubled
							// into stereo. mp3Buf has the same size as stereoBuf for the encoder output.
							byte[] stereoBuf = new byte[monoBuf.length * 2];
							byte[] mp3Buf = new byte[stereoBuf.length];
							int peakLevel = RecorderManager.getInstance().getPeakLevel();
							final float volume_ratio;
							// Quiet recordings are scaled so that the peak reaches 25000; for
							// example, a peak of 12500 gives a ratio of 2.0, so a sample of 10000
							// becomes 20000. A peak of 0 or one of 25000 or more leaves the ratio
							// at 1.
							if (peakLevel > 0 && peakLevel < 25000) {
								volume_ratio = 25000.0f / peakLevel;
							} else {
								volume_ratio = 1.0f;
							}
							// The raw file is read as 16-bit mono, which is 44100 × 2 = 88200
							// bytes per second, so 882000 bytes gives 10 seconds; integer division
							// drops any partial second.
							duration = fc.size() / 88200L;
							while (fc.read(buffer) > 0) {
								// endPos is the number of bytes this read placed in the buffer,
								// and rewind moves back to the start without changing the limit,
								// so the bytes can be processed from the beginning.
								int endPos = buffer.position();
								buffer.rewind();
								// The boosted samples are written into monoBuf at their own byte
								// offsets, so monoBuf ends up holding the same layout as the raw
								// data.
								if (volume_ratio > 1) {
									// boost quiet recordings sample by sample
									while (buffer.position() < endPos) {
										short sample = buffer.getShort();
										sample = (short) (sample * volume_ratio);
										// getShort has already advanced two bytes, so position
										// minus 2 is this sample's offset. Writing the low byte
										// first keeps monoBuf little-endian like the source.
										monoBuf[buffer.position() - 2] = (byte) (sample & 0x00ff);
										monoBuf[buffer.position() - 2 + 1] = (byte) (sample >> 8 & 0x00ff);
									}
									// clear resets the position to 0 and the limit to the full
									// capacity so the next fc.read fills the buffer from the
									// start.
									buffer.clear();
								} else {
									// The limit is still the full capacity here, so this copies
									// all 4096 bytes, including any stale bytes past endPos from
									// the previous read.
									buffer.get(monoBuf);
									buffer.clear();
								}
								// Zeroes monoBuf after the bytes actually read, so a short final
								// read, for example 1000 bytes, sends silence in bytes 1000 to
								// 4095 to the encoder instead of leftover data from the previous
								// chunk.
								Arrays.fill(monoBuf, endPos, monoBuf.length, (byte) 0);
								AudioJNI.convertToStereo(monoBuf, stereoBuf);
								// The reverb processes stereoBuf in place, and the encoder then
								// writes into mp3Buf and returns how many bytes to keep.
								AudioJNI.applyReverb(reverbHandle, stereoBuf, stereoBuf.length);
								int len = AudioJNI.encodeLame(stereoBuf, mp3Buf);
								fos.write(mp3Buf, 0, len);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any Exception thrown during reading or encoding marks the upload as
							// failed, and the streams are closed after the catch in either case.
							encodeFailed = true;
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (raf != null) {
							try {
								raf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// The native reverb and encoder are released on both the success and the
						// failure path, before the failure is reported.
						AudioJNI.destroyReverb(reverbHandle);
						AudioJNI.shutdownLame();
						if (encodeFailed) {
							UIHandler.post(new Runnable() {
								@Override
								public void run() {
									for (OnSoundBottleCallback callback : callbacks) {
										callback.onUploadSong(false, -1, "", 0, "");
									}
									synchronized (uploading) {
										uploading.set(false);
									}
								}
							});
							// Returning here skips submitUpload, so a failed encode sends no
							// request; the flag is cleared by the posted runnable instead.
							return;
						}
						// If the MP3 is missing, the upload is still submitted, but without a song
						// file, the recomputed duration or an md5.
						File f = new File(Constants.recordMp3TempPath);
						if (f.exists()) {
							params.put("song", f);
							params.put("duration", duration);
							try {
								String md5 = MD5Utils.hashFile(Constants.recordMp3TempPath);
								params.put("md5", md5);
							} catch (Exception e) {
							}
						}
						break;
					}
					submitUpload(params);
				}
			}
		});
	}

	/**
	 * Both outcomes notify every callback and then clear the flag; on success, the message is
	 * empty and the usid is 0 whatever the server returned.
	 */
	protected void submitUpload(HashMap<String, Object> params) {
		HttpsUtils.postDefault(params, new OnHttpsListener<BaseRes<Map<String, String>>>() {
			@Override
			public void onError(int status, String errorMsg, int requestType, Object tag) {
				for (OnSoundBottleCallback callback : callbacks) {
					callback.onUploadSong(false, status, "", 0, "");
				}
				synchronized (uploading) {
					uploading.set(false);
				}
			}

			@Override
			public void onResult(int status, BaseRes<Map<String, String>> result, int requestType, Object tag) {
				for (OnSoundBottleCallback callback : callbacks) {
					callback.onUploadSong(true, status, "", 0, "");
				}
				synchronized (uploading) {
					uploading.set(false);
				}
			}
		});
	}

	@Override
	public void onResult(int status, String result, int requestType, Object tag) {
		// success and code are declared in case 100 and reused by later cases, because all cases
		// share the switch's scope; this is why each case resets them first.
		switch (requestType) {
		case 100:
			List<SoundBottleItem> data = new ArrayList<SoundBottleItem>();
			boolean success = false;
			int code = 0;
			// A result counts as success only when the HTTP status is 200, the body parses, and
			// JSONUtil reports no error; code is read from the body only when an error is present.
			if (status == 200) {
				try {
					JSONObject json = new JSONObject(result);
					String error = JSONUtil.getResponseError(json);
					if (TextUtils.isEmpty(error)) {
						JSONArray array = json.getJSONArray("response_data");
						for (int i = 0; i < array.length(); i++) {
							// If parsing an item throws, the items already added stay in data, but
							// success stays false and code stays 0.
							data.add(SoundBottleItem.pparseFromJson(array.getJSONObject(i)));
						}
						success = true;
					} else {
						code = JSONUtil.getResponseStatusCode(json);
					}
				} catch (Exception e) {
				}
			}
			if (callbacks != null && callbacks.size() > 0) {
				for (OnSoundBottleCallback callback : callbacks) {
					callback.onBottleList(success, code, data);
				}
			}
			break;
		case 104:
			success = false;
			if (status == 200) {
				try {
					JSONObject json = new JSONObject(result);
					String error = JSONUtil.getResponseError(json);
					if (TextUtils.isEmpty(error)) {
						success = true;
					}
				} catch (Exception e) {
				}
			}
			if (callbacks != null && callbacks.size() > 0) {
				for (OnSoundBottleCallback callback : callbacks) {
					callback.onCheckResult(success);
				}
			}
			break;
		case 101:
			success = false;
			code = 0;
			if (status == 200) {
				try {
					JSONObject json = new JSONObject(result);
					String error = JSONUtil.getResponseError(json);
					if (TextUtils.isEmpty(error)) {
						success = true;
					} else {
						code = JSONUtil.getResponseStatusCode(json);
					}
				} catch (Exception e) {
				}
			}
			if (callbacks != null && callbacks.size() > 0) {
				for (OnSoundBottleCallback callback : callbacks) {
					callback.onDeleteSong(success, code, tag);
				}
			}
			break;
		case 102:
			success = false;
			code = 0;
			if (status == 200) {
				try {
					JSONObject json = new JSONObject(result);
					String error = JSONUtil.getResponseError(json);
					if (TextUtils.isEmpty(error)) {
						success = true;
					} else {
						code = JSONUtil.getResponseStatusCode(json);
					}
				} catch (Exception e) {
				}
			}
			if (callbacks != null && callbacks.size() > 0) {
				for (OnSoundBottleCallback callback : callbacks) {
					callback.onSongOperated(success, code, tag);
				}
			}
			break;
		case 105:
			List<UserTimelineItem> list = new ArrayList<>();
			success = false;
			code = 0;
			if (status == 200) {
				try {
					JSONObject json = new JSONObject(result);
					String error = JSONUtil.getResponseError(json);
					if (TextUtils.isEmpty(error)) {
						// The timeline entries sit under response_data.data, one level deeper than
						// the bottle list in case 100.
						JSONArray array = json.getJSONObject("response_data").getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							list.add(UserTimelineItem.parseFromJson(array.getJSONObject(i)));
						}
						success = true;
					} else {
						code = JSONUtil.getResponseStatusCode(json);
					}
				} catch (Exception e) {
				}
			}
			if (callbacks != null && callbacks.size() > 0) {
				for (OnSoundBottleCallback callback : callbacks) {
					// The tag is the touid that getUserTimeline sent, so the cast to Integer holds
					// for requests made through that method.
					callback.onUserTimeline(success, (Integer) tag, list);
				}
			}
			break;
        case 107:
            List<SingerInfo> singerInfoList = new ArrayList<>();
            success = false;
            code = 0;
            if (status == 200) {
                try {
                    JSONObject json = new JSONObject(result);
                    String error = JSONUtil.getResponseError(json);
                    if (TextUtils.isEmpty(error)) {
                        JSONArray array = JSONUtil.getResponseDataArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a JSON string so that JsonParser
                            // can map it onto SingerInfo.
                            SingerInfo info = JsonParser.fromJson(array.getJSONObject(i).toString(), SingerInfo.class);
                            singerInfoList.add(info);
                        }
                        success = true;
                    } else {
                        code = JSONUtil.getResponseStatusCode(json);
                    }
                } catch (Exception e) {
                }
            }
            if (callbacks != null && callbacks.size() > 0) {
                for (OnSoundBottleCallback callback : callbacks) {
                    callback.onSingTopRank(success, singerInfoList, (Integer) tag);
                }
            }
            break;

		default:
			break;
		}
	}

}
