/*
 * Html tag handler that, on an opening "fontsize" tag, logs the tag, the reader class and the size
 * attribute, and leaves the output text unchanged. getTagProperty reads the attribute through
 * reflection on the reader's private fields, so it depends on the reader's field names and returns
 * null if any field is missing.
 */
package com.quavovo.hsing.utils;

import android.text.Editable;
import android.text.Html;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

public class HtmlTagHandle implements Html.TagHandler{
	
	/**
	 * Reflection path: the reader's current element, then its attribute set, then the flat string
	 * array and its count. For the second attribute the name is at index 6 and the value at index
	 * 9.
	 */
	private String getTagProperty(XMLReader xmlReader, String propertyName) {
		try {
			Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
			elementField.setAccessible(true);
			Object element = elementField.get(xmlReader);
			Field attsField = element.getClass().getDeclaredField("theAtts");
			attsField.setAccessible(true);
			Object atts = attsField.get(element);
			Field dataField = atts.getClass().getDeclaredField("data");
			dataField.setAccessible(true);
			String[] data = (String[]) dataField.get(atts);
			Field lengthField = atts.getClass().getDeclaredField("length");
			lengthField.setAccessible(true);
			int len = (Integer) lengthField.get(atts);
			// Attributes are stored five strings each: name at +1, value at +4
			for (int i = 0; i < len; i++) {
				if (propertyName.equals(data[i * 5 + 1])) {
					return data[i * 5 + 4];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if(opening && tag.equalsIgnoreCase("fontsize")) {
			try {
				Logger.d("HtmlTagHandle tag=>%s,xmlReader=%s",tag,xmlReader.getClass());
				Logger.d("HtmlTagHandle getProperty=%s", getTagProperty(xmlReader, "size"));
				// getProperty can throw for a property the reader does not know; the catch below
				// logs it.
				Logger.d("HtmlTagHandle getProperty=%b", xmlReader.getProperty("size"));
			} catch (Exception e) {
				Logger.e(e, "HtmlTagHandle");
			}
		}
	}
}
