package com.branetec.android.json;

/**
 * The JSON field helpers under the package name that some beans import
 * (com.branetec.android.json). Same rules as {@link com.branetec.android.util.JsonHelper}:
 * every static reader and writer is inherited from it.
 */
public class JsonHelper extends com.branetec.android.util.JsonHelper {

	private JsonHelper() {
	}
}
