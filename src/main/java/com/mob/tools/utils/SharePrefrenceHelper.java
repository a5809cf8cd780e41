/*
 * Stores key/value pairs in a per-name file and keeps an in-memory map of them. The public helper
 * hands every call to an inner store, which reads the whole file into a map when it is opened,
 * answers reads from that map and, on each write, sends a snapshot of the full map to a shared
 * handler. That handler's callback rewrites the file. openPreference or openDefault must be called
 * first; until then writes are dropped and reads return their defaults. Objects are kept as Base64
 * strings of their Java serialization.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.tools.MobHandlerThread;
import com.mob.tools.MobLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;

/**
 * 这个类提供了快捷的获取和存储键值对的方式。数据在后台线程中写入文件。
 */
public class SharePrefrenceHelper {
	/**
	 * Called from the write handler's callback with null once the file was written, or with the
	 * error that stopped the write.
	 */
	public interface OnCommitListener {
		public void onCommit(Throwable t);
	}

	/** 这个内部类封装了一个文件句柄，对存储的数据做缓存。 */
	private static final class MobSharePreference {
		private File file;
		private Hashon jsonParser;
		/**
		 * In-memory copy of every stored pair; reads and writes synchronize on it.
		 */
		private HashMap<String, Object> values;
		/**
		 * Static, so one handler serves every store and all their file writes go through it.
		 */
		private static Handler handler;
		private OnCommitListener listener;
		static {
			handler = MobHandlerThread
					.createNamedHandler("s", new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							OnCommitListener l = null;
							try {
								// If msg.obj is not a listener the cast fails and the write still
								// goes ahead with no callback.
								l = (OnCommitListener) msg.obj;
							} catch (Throwable e) {
							}

							try {
								Bundle data = msg.getData();
								String json = data.getString("json");
								String file = data.getString("file");
								// Opening the stream truncates the file, so each message replaces
								// the whole file with its snapshot rather than appending.
								FileOutputStream fos = new FileOutputStream(file);
								try {
									OutputStreamWriter o = new OutputStreamWriter(fos, "utf-8");
									o.append(json);
									o.flush();
									o.close();
								} finally {
									fos.close();
								}
								if (l != null) {
									l.onCommit(null);
								}
							} catch (Throwable t) {
								MobLog.getLogger().e(t);
								if (l != null) {
									l.onCommit(t);
								}
							}
							// Returning false lets the Handler's own handleMessage also see the
							// message.
							return false;
						}
					});
		}

		public MobSharePreference(Context context, String fileName) {
			try {
				if (context != null) {
					// The file lives at <filesDir>/Mob/<fileName>; the directory is created when
					// it is missing.
					File dir = new File(context.getFilesDir(), "Mob");
					file = new File(dir, fileName);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
				}
				values = new HashMap<String, Object>();
				jsonParser = new Hashon();
				load();
			} catch (Throwable t) {
				MobLog.getLogger().log(t);
			}
		}

		private void load() {
			synchronized (values) {
				// With no file yet, the map stays empty and every getter returns its default.
				if (file.exists()) {
					try {
						FileInputStream fis = new FileInputStream(file);
						StringBuilder sBuilder = new StringBuilder();
						try {
							InputStreamReader r = new InputStreamReader(fis, "utf-8");
							BufferedReader reader = new BufferedReader(r);
							String line = reader.readLine();
							while (line != null) {
								// Lines are joined again with "\n", so the text keeps its line
								// breaks except any "\r" endings.
								if (sBuilder.length() > 0) {
									sBuilder.append("\n");
								}
								sBuilder.append(line);
								line = reader.readLine();
							}
							reader.close();
						} finally {
							fis.close();
						}
						String json = sBuilder.toString();
						// The parsed map replaces the cache; if reading or parsing throws, the
						// empty map from the constructor is kept.
						values = jsonParser.fromJson(json);
					} catch (Throwable t) {
						MobLog.getLogger().e(t);
					}
				}
			}
		}

		private Object getValue(String key) {
			synchronized (values) {
				Object value = values.get(key);
				return value;
			}
		}

		public void putInt(String key, int value) {
			put(key, value);
		}

		public void putLong(String key, long value) {
			put(key, value);
		}

		// booleans are stored as a byte, 1 for true and 0 for false
		public void putBoolean(String key, boolean value) {
			putByte(key, (byte) (value ? 1 : 0));
		}

		public void putString(String key, String value) {
			put(key, value);
		}

		/**
		 * The whole map is serialized while the lock is held, so each message carries a complete
		 * state and the last message handled decides what the file holds.
		 */
		private void put(String key, Object value) {
			synchronized (values) {
				values.put(key, value);
				if (handler != null) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("json", jsonParser.fromHashMap(values));
					data.putString("file", file.getAbsolutePath());
					msg.setData(data);
					msg.what = 1;
					msg.obj = listener;
					handler.sendMessage(msg);
				}
			}
		}

		public void putByte(String key, byte value) {
			put(key, value);
		}

		public int getInt(String key, int defValue) {
			Object value = getValue(key);
			if (value != null) {
				// Any Number is accepted and narrowed, so a value stored with putLong can be read
				// here. For example, 4294967297L gives intValue 1.
				return ((Number) value).intValue();
			}
			return defValue;
		}

		public long getLong(String key, long defValue) {
			Object value = getValue(key);
			if (value != null) {
				return ((Number) value).longValue();
			}
			return defValue;
		}

		public boolean getBoolean(String key, boolean defValue) {
			Object value = getValue(key);
			if (value != null) {
				// Only a byte value of exactly 1 counts as true; 0, 2 or any other number reads as
				// false.
				return (((Number) value).byteValue() == 1) ? true : false;
			}
			return defValue;
		}

		public String getString(String key, String defValue) {
			Object value = getValue(key);
			if (value != null) {
				return (String) value;
			}
			return defValue;
		}

		public void remove(String key) {
			// The key stays in the map with a null value, so later reads fall back to their
			// default.
			put(key, null);
		}
	}

	private MobSharePreference preference;
	private Context context;

	public SharePrefrenceHelper(Context context) {
		if (context != null) {
			// The application context is kept rather than the context passed in. A null context
			// leaves the field null.
			this.context = context.getApplicationContext();
		}
	}

	public void putString(String key, String value) {
		if (preference != null) {
			preference.putString(key, value);
		}
	}

	public void openPreference(String xmlName, int version) {
		// For example, ("cfg", 2) opens the file "cfg_2". Each call builds a new store and reloads
		// it from disk.
		String fileName = xmlName + "_" + version;
		preference = new MobSharePreference(context, fileName);
	}

	public int getInt(String key) {
		int result = 0;
		if (preference != null) {
			result = preference.getInt(key, 0);
		}
		return result;
	}

	public long getLong(String key) {
		long result = 0;
		if (preference != null) {
			result = preference.getLong(key, 0L);
		}
		return result;
	}

	public String getString(String key) {
		// A missing key and a store that was never opened both read as "".
		String result = "";
		if (preference != null) {
			result = preference.getString(key, "");
		}
		return result;
	}

	public void openDefault(String xmlName) {
		openPreference(xmlName, 0);
	}

	public void remove(String key) {
		if (preference != null) {
			preference.remove(key);
		}
	}

	public void putBoolean(String key, Boolean value) {
		if (preference != null) {
			preference.putBoolean(key, value);
		}
	}

	public boolean getBoolean(String key) {
		if (preference != null) {
			return preference.getBoolean(key, false);
		}
		return false;
	}

	public boolean getBoolean(String key, boolean defValue) {
		if (preference != null) {
			return preference.getBoolean(key, defValue);
		}
		return defValue;
	}

	public void putLong(String key, Long value) {
		if (preference != null) {
			preference.putLong(key, value);
		}
	}

	public long getLong(String key, long defValue) {
		if (preference != null) {
			return preference.getLong(key, defValue);
		}
		return defValue;
	}

	public void putInt(String key, Integer value) {
		if (preference != null) {
			preference.putInt(key, value);
		}
	}

	public int getInt(String key, int defValue) {
		if (preference != null) {
			return preference.getInt(key, defValue);
		}
		return defValue;
	}

	public void putObject(String key, Object value) {
		// A null value is ignored and does not clear an existing entry; use remove for that.
		if (value == null) {
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			oos.flush();
			oos.close();

			byte[] buff = baos.toByteArray();
			// NO_WRAP keeps the Base64 text on a single line.
			String base64 = Base64.encodeToString(buff, Base64.NO_WRAP);
			putString(key, base64);
		} catch (Throwable t) {
			MobLog.getLogger().e(t);
		}
	}

	public Object getObject(String key) {
		try {
			String base64 = getString(key);
			// A missing key comes back from getString as "", so it returns null here without
			// decoding.
			if (TextUtils.isEmpty(base64)) {
				return null;
			}

			byte[] buff= Base64.decode(base64, Base64.NO_WRAP);
			ByteArrayInputStream bais= new ByteArrayInputStream(buff);
			ObjectInputStream ois= new ObjectInputStream(bais);
			Object result= ois.readObject();
			ois.close();
			return result;
		} catch (Throwable t) {
			// Decode and deserialization errors are logged and end in a null result.
			MobLog.getLogger().e(t);
		}
		return null;
	}
}
