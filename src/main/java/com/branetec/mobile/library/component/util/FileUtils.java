/*
 * Reads text from app assets, raw resources or a File into a String. The two Android readers log
 * I/O failures and return whatever text they gathered, while the File reader lets a failure to
 * open propagate.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Lines are joined without their terminators unless preserveNewline is set, in which case
     * every line, the last included, gets a trailing \n. An error returns the partial text, or an
     * empty string if opening failed.
     */
    public static String loadFileFromAssets(Context context, String filePath, boolean preserveNewline) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                if (preserveNewline) {
                    sb.append("\n");
                }
            }
        } catch (IOException e) {
            Logger.e(String.format("Unable to load data from assets: %s", e.getMessage()));
            Logger.e(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Logger.e(e);
            }
        }
        return sb.toString();

    }

    /**
     * filePath is a raw resource ID. Lines are always concatenated with no separator, so "a\nb"
     * reads as "ab".
     */
    public static String loadFileFromResources(Context context, int filePath) {

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(filePath)));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            Logger.e(String.format("Unable to load data from assets: %s", e.getMessage()));
            Logger.e(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Logger.e(e);
            }
        }
        return sb.toString();
    }

    /**
     * The buffer is sized from File.length() cast to int and passed to a single read call. A read
     * error is logged, not thrown. The stream is closed in every case, and the bytes are decoded
     * with the platform default charset.
     */
    public static String readFile(File theFile) throws IOException {

        byte[] buffer = new byte[(int) theFile.length()];
        FileInputStream f = new FileInputStream(theFile);
        try {
            f.read(buffer);
        } catch (IOException e) {
            Logger.e(e);
        }
        finally {
            f.close();
        }
        return new String(buffer);
    }
}
