/*
 * Maps a URL to a file under the app cache directory, named after the MD5 sum of the URL string,
 * and stores or reads page text there. Thumbnails live in a separate tree keyed by pixel size and
 * file name. getFile creates the resource folder as a side effect, so store, getFileAsString and
 * delete all share the same path scheme.
 */
package com.branetec.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class CFileCache {
    
    private static final String RESOURCE =
        "resource";
    
    private static final String TNCACHE =
        "tn";
    
    public static final void delete(final Context context, final URL url) {
        // getFile returns null for a null or empty URL, so callers must pass a non-empty URL here.
        final File file = getFile(context, url);
        file.delete();
    }
    
    public static final File getFile(final Context context, final URL url) {
        File file = null;
        if (url != null && !BranetecUtils.isEmpty(url.toString())) {
            // Hashing gives every URL a fixed-form name, whatever its length or characters.
            final String hash = CUserUtil.generateMD5sum(url.toString());
            final File cache = context.getCacheDir();
            final File resource = new File(cache, RESOURCE);
            if (!resource.exists()) {
                resource.mkdirs();
            }
            try {
                // Encoding keeps any character of the hash that a file name cannot hold out of the
                // path.
                file = new File(resource, URLEncoder.encode(hash, "UTF-8"));
            } catch (UnsupportedEncodingException uee) {
                // UTF-8 is always supported; leave file as null
            }
        }
        return file;
    }
    
    public static final String getFileAsString(final Context context, final URL loc) {
        String msg = null;
        final File file = getFile(context, loc);

        if (file != null) {
            final StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            String str;
            boolean firstLine = true;

            try {
                // FileReader uses the platform default charset; a missing file raises
                // FileNotFoundException, an IOException, so the method returns null.
                reader = new BufferedReader(new FileReader(file));
                while ((str = reader.readLine()) != null) {
                    // Lines are rejoined with "\n" and the final terminator is dropped, so a file
                    // holding "a\r\nb\n" reads back as "a\nb".
                    if (firstLine) {
                        firstLine = false;
                    } else {
                        builder.append("\n");
                    }
                    builder.append(str);
                }
                msg = builder.toString();
            } catch (IOException ioe) {
                // just return null
            } finally {
                BranetecUtils.quietlyClose(reader);
            }
        }

        return msg;
    }
    
    public static final File getThumbnailFile(final Context context, final String fileName, final int width, final int height) {
        final File cache = context.getCacheDir();
        final File imagecache = new File(cache, TNCACHE);
        // Width 100 and height 50 give cache/tn/100x50/fileName; only the folders are created,
        // never the file.
        final File dimensionFile = new File(imagecache, width + "x" + height);
        if (!dimensionFile.exists()) {
            dimensionFile.mkdirs();
        }
        return new File(dimensionFile, fileName);
    }
    
    public static final void store(final Context context, final String pageData, final URL loc) throws IOException {
        BufferedWriter writer = null;
        try {
            // Overwrites any earlier copy; a null or empty URL makes getFile return null, and
            // write errors propagate to the caller after the writer is closed.
            final File file = getFile(context, loc);
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(pageData);
        } finally {
            BranetecUtils.quietlyClose(writer);
        }
    }
}
