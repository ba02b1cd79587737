/*
 * Saves one Serializable object per file name in an "activitydata" folder under the app cache dir,
 * and reads it back once, through RxJava Singles that do their work only when subscribed.
 * storeData writes the object and emits the file name it was given. readData deserializes the
 * object, deletes the file and emits the object, so a stored state can be read back only once.
 * Both methods build their path through getFile.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A simple serializable object store that can be
 * used to serialize a State Object.
 */
public class ActivityStateFileStore {

    private static final String FOlDER_NAME = "activitydata";

    /**
     * Return a file for the internal cache dir.
     */
    private File getFile(Context context, String fileName) {
        // The folder is created on first use, and the result of mkdir is not checked, so a failure
        // shows up later as a stream exception delivered to onError.
        File cacheDir = context.getCacheDir();
        File appFile = new File(cacheDir, FOlDER_NAME);
        if (!appFile.exists()) {
            appFile.mkdir();
        }
        return new File(appFile , fileName);
    }

    /**
     * Read the serialized object from the storage.
     */
    public Single<Object> readData(Context context, String fileName) {
        return Single.create((SingleEmitter<Object> emitter) -> {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                File file = getFile(context, fileName);
                fileInputStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileInputStream);
                Object readObject = objectInputStream.readObject();
                // The file is deleted only after a successful read, which makes the state
                // one-shot; a failed read leaves the file in place.
                file.delete();
                emitter.onSuccess(readObject);
            } catch (Exception e) {
                // Every failure is delivered as the Single's error instead of being thrown,
                // including a missing file or an unknown class during deserialization.
                emitter.onError(e);
            } finally {
                BranetecUtils.quietlyClose(fileInputStream);
                BranetecUtils.quietlyClose(objectInputStream);
            }
        });
    }

    /**
     * Serialize an object and write it to the internal cache dir.
     */
    public Single<String> storeData(Context context, Serializable serializable, String fileName) {
        return Single.create((SingleEmitter<String> emitter) -> {
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                File file = getFile(context, fileName);
                fileOutputStream = new FileOutputStream(file);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(serializable);
                // Success emits the name the caller passed, which is the key readData needs later.
                emitter.onSuccess(fileName);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                BranetecUtils.quietlyClose(fileOutputStream);
                BranetecUtils.quietlyClose(objectOutputStream);
            }
        });
    }

}
