/*
 * Gson adapter for Long values that reads any JSON number as a double and rounds it to the nearest
 * long, and writes Longs back as plain numbers.
 */
package com.branetec.mobile.library.checkout.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleRoundToLongTypeAdapter extends TypeAdapter<Long> {
	
	@Override
	public Long read(JsonReader reader) throws IOException {
		
		JsonToken peek = reader.peek();

		switch (peek) {
		case NUMBER:
			// Math.round rounds halves upward, so 2.5 becomes 3, -2.5 becomes -2, and 7 stays 7.
			return Math.round(reader.nextDouble());
		case NULL:
			// The null token must be consumed so the reader moves past it.
			reader.nextNull();
			return null;
		}
		// Any token other than a number or null, including a string, ends here with an exception.
		throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
		
	}

	@Override
	public void write(JsonWriter out, Long value) throws IOException {

        if (value == null) {
            out.nullValue();
        } 
        else {
            out.value(value);
        }
        
	}

}
