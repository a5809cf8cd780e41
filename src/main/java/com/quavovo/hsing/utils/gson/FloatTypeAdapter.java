/*
 * Gson adapter that reads numbers and numeric strings as float, and turns null or non-numeric text
 * into 0 rather than throwing.
 */
package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter<Number> {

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
			// Narrowed to float, so 0.1 becomes the nearest float value, not the exact double.
			return (float) json.nextDouble();
		} catch (java.lang.NumberFormatException e) {
			json.nextString();
		}
		return 0;
	}
}
