/*
 * Gson adapter that reads ints leniently, turning null or unreadable values into 0 while still
 * consuming them.
 */
package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntTypeAdapter extends TypeAdapter<Number> {

	@Override
	public void write(JsonWriter writer, Number value) throws IOException {
		writer.value(value);
	}

	@Override
	public Number read(JsonReader json) throws IOException {
		JsonToken token = json.peek();
		if (token == JsonToken.NULL) {
			json.nextNull();
			return 0;
		}

		try {
			// nextInt also rejects numbers with a fraction, so 1.5 reads as 0, while a quoted "12"
			// reads as 12.
			return json.nextInt();
		} catch (NumberFormatException e) {
			json.nextString();
		}

		return 0;
	}
}
