package com.branetec.mobile.checkout.util;

import android.content.Context;

import f.a.k0;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ActivityStateFileStore {
	private static final String FOlDER_NAME = "activitydata";

	public ActivityStateFileStore() {
		super();
	}

	/**
	 * Files live in a subfolder of the app cache directory, which is created on first use. The id
	 * is used directly as the file name.
	 */
	private File getFile(Context context, String id) {
		File cacheDir = context.getCacheDir();
		File directory = new File(cacheDir, FOlDER_NAME);
		if (!directory.exists()) {
			directory.mkdir();
		}
		File file = new File(directory, id);
		return file;
	}

	/**
	 * This is an async api that writes the passed in data to file. If the file already exists
	 * then it gets overwritten.
	 * 
	 * @return the file name
	 */
	public k0<String> storeData(Context context, Serializable serializableObject,
									String fileName) {
		// Any failure, including an object that cannot be serialized, goes to onError rather than
		// being thrown. The file is truncated before writing, so a failed write can leave it
		// partial.
		return k0.A(emitter -> {
			FileOutputStream fof = null;
			ObjectOutputStream ostream = null;
			try {
				File f = getFile(context, fileName);
				fof = new FileOutputStream(f);
				ostream = new ObjectOutputStream(fof);
				ostream.writeObject(serializableObject);
				ostream.close();
				emitter.onSuccess(fileName);
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				BranetecUtils.quietlyClose(ostream);
				BranetecUtils.quietlyClose(fof);
			}
		});
	}

	/**
	 * Reads data from file and returns the file content as an instance of a class implementing the
	 * Serializable interface. After reading data the file is deleted.
	 */
	public k0<Object> readData(Context context, String filePath) {
		return k0.A(emitter -> {
			FileInputStream fif = null;
			ObjectInputStream istream = null;
			Object object;
			try {
				File f = getFile(context, filePath);
				fif = new FileInputStream(f);
				istream = new ObjectInputStream(fif);
				object = istream.readObject();
				// The file is deleted only after a successful read, so stored state can be read
				// once. A failed read leaves the file in place.
				f.delete();
				emitter.onSuccess(object);
			} catch (Exception e) {
				emitter.onError(e);
			} finally {
				BranetecUtils.quietlyClose(fif);
				BranetecUtils.quietlyClose(istream);
			}
		});
	}
}
