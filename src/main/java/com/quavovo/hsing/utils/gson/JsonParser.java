/*
 * Wraps one shared Gson instance whose primitive int, long, double and float fields go through the
 * lenient adapters in this package. Every parse failure becomes null instead of an exception.
 */
package com.quavovo.hsing.utils.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class JsonParser {
	private static Gson gson;

	static {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(int.class, new IntTypeAdapter());
		gsonBuilder.registerTypeAdapter(long.class, new LongTypeAdapter());
		gsonBuilder.registerTypeAdapter(double.class, new DoubleTypeAdapter());
		gsonBuilder.registerTypeAdapter(float.class, new FloatTypeAdapter());

		gson = gsonBuilder.create();
	}

	/**
	 * Null or empty input and malformed JSON both return null, so callers cannot tell them apart.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T fromJson(String json, Type typeOfT) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, typeOfT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T fromJson(JsonReader reader, Type typeOfT) {
		if (reader == null) {
			return null;
		}
		try {
			return gson.fromJson(reader, typeOfT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Serialization errors are swallowed without logging and yield the empty-object text "{}".
	 */
	public static String toJson(Object bean) {
		try {
			return gson.toJson(bean);
		} catch (Exception e) {
			return "{}";
		}
	}
}
