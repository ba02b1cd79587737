/*
 * Reads, writes, deletes and checks files, mostly under the directory string
 * CommonConstants.APPROOT, and also reads app assets and raw resources as text. Paths are built by
 * string concatenation, so APPROOT must end with a separator for names like "devlogs.log" to land
 * inside it. Most methods catch their own exceptions and log or print them, then return null, an
 * empty or partial string, or nothing. readFile and fileLastModified do not catch exceptions. The
 * two isFileAvailable overloads start an AsyncTask that writes the shared static mIsFileAvailable,
 * but the value they return comes from a separate check on the calling thread.
 */
package com.branetec.mobile.component.util;

import android.content.Context;
import android.os.AsyncTask;

import com.branetec.mobile.commons.Util.CommonConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    /**
     * The path is APPROOT + subDirectory + "/" + fileName; for example, subDirectory "cache" gives
     * APPROOT + "cache/" + fileName. A missing file is ignored, and the result of delete() is not
     * checked.
     */
    public static void deleteFile(String fileName, String subDirectory){
        File file = new File(CommonConstants.APPROOT + subDirectory + "/" + fileName);
        if (file.exists()){
            Logger.d(TAG, "Deleting: " + file.getPath());
            file.delete();
        }
    }

    /**
     * Children are deleted before their parent because File.delete() only removes empty
     * directories.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Written on the main thread from onPostExecute of both isFileAvailable overloads, so it holds
     * the result of whichever background check finished last.
     */
    static boolean mIsFileAvailable;

    /**
     * The name is resolved relative to APPROOT, and the result is true only when the file both
     * exists and is readable.
     */
    public static boolean isFileAvailable(String filename) {
        // Because execute() is called here, this method is expected to run on the main thread,
        // where AsyncTask must be started.
        new AsyncTask<String, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(String... strings) {
                File internalod = new File(CommonConstants.APPROOT);
                File theFile = new File(internalod, strings[0]);
                return theFile.exists() && theFile.canRead();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mIsFileAvailable = result;
            }
        }.execute(filename);
        // The returned value comes from this synchronous check, not from the background task.
        File checkedFile = new File(new File(CommonConstants.APPROOT), filename);
        boolean available = checkedFile.exists() && checkedFile.canRead();
        Logger.d(TAG, "is file available: " + available );
        return available;
    }

    /**
     * Probes an asset by opening and closing it, with the path relative to the assets root. Any
     * exception, including a missing asset, yields false.
     */
    public static boolean isPromoFileAvailable(Context context, String filePath){
        boolean isAvailable;
        try {
            InputStream is;
            is = context.getAssets().open(filePath);
            is.close();
            isAvailable = true;
        } catch (Exception e) {
            isAvailable = false;
        }

        return isAvailable;
    }

    /**
     * Loads this file and returns it as a string.
     *
     * @param name name of the file under the app root
     * @return The file as a single string, or null if it can't be read
     */
    public static String loadFile(String name) {
        String text = null;
        try {
            File path = new File(CommonConstants.APPROOT);
            // If the APPROOT directory itself is missing, this returns null at once. A missing
            // file inside it throws in the try, and the catch leaves text as null, so that also
            // returns null.
            if (!path.exists()) {
                return null;
            }
            BufferedReader br = new BufferedReader(new FileReader(new File(path, name)));
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine strips "\r\n" or "\n", and each line gets "\n" back. A CRLF file therefore
            // comes back with LF endings and a trailing "\n", while an empty file gives "".
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            text = sb.toString();
        } catch (Exception e) {
            Logger.w(TAG,"could load from file " + name);
        }
        return text;
    }


    /**
     * With addNewLine false, lines are joined with no separator, so "a\nb" becomes "ab". On an
     * IOException, whatever was read so far is returned, which may be "".
     */
    public static String loadFileFromAssets(Context context, String fileName, boolean addNewLine){
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        String str;

        try
        {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

            while ((str = in.readLine()) != null)
            {
                buf.append(str);
                if (addNewLine){
                    buf.append("\n");
                }
            }

        }
        catch (IOException e)
        {
            Logger.e(TAG, String.format("Unable to load data from assets: %s", e.getMessage()));
            e.printStackTrace();
        }
        finally{
            if (in != null){
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return buf.toString();
    }

    /**
     * Reads a raw resource by id and joins its lines with no separators. As in the asset reader,
     * an IOException yields the text read so far.
     */
    public static String loadFileFromResources(Context context, int resourceId){
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        String str;

        try
        {
            in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resourceId)));

            while ((str = in.readLine()) != null)
            {
                buf.append(str);
            }

        }
        catch (IOException e)
        {
            Logger.e(TAG, String.format("Unable to load data from assets: %s", e.getMessage()));
            e.printStackTrace();
        }
        finally{
            if (in != null){
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return buf.toString();
    }

    /**
     * File.lastModified returns 0 when the file does not exist or cannot be read, so callers get 0
     * rather than an exception.
     */
    public static long fileLastModified(String fileName, String subDirectory){
        File path = new File(CommonConstants.APPROOT + subDirectory);
        File fileInPath = new File(path, fileName);

        return fileInPath.lastModified();
    }

    /**
     * An empty subdirectory writes directly under APPROOT, matching the one-argument loadFile.
     */
    public static void saveFile(String name, String data) {
        saveFile(name, data, "");
    }

    /**
     * The data is parsed into a JSONObject first, so invalid JSON or a top-level array throws and
     * nothing is written. The file is written re-serialised with 2-space indentation.
     */
    public static void saveJsonFile(String fileName, String data){
        try {
            JSONObject object = new JSONObject(data);

            File path = new File(CommonConstants.APPROOT);
            if (!path.exists()) {
                path.mkdirs();
            }
            FileWriter file = new FileWriter(new File(path, fileName));
            file.write(object.toString(2));
            file.close();
        } catch (Exception e){
            Logger.e(TAG,"error: " + e.getMessage(), e);
        }
    }

    /**
     * The buffer is sized from file.length() cast to int, and the bytes are decoded with the
     * platform default charset. An IOException from opening the file propagates, while one thrown
     * during read is printed instead.
     */
    public static String readFile(File file) throws IOException {
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream f = new FileInputStream(file);
        try {
            f.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            f.close();
        }
        return new String(buffer);
    }

    /**
     * Elapsed milliseconds are truncated to whole days, so 36 hours gives 1. A missing file has
     * lastModified 0, giving the days since the epoch.
     */
    public static long timeSinceModifiedDays(String filename, String directory) {
        return TimeUnit.MILLISECONDS.toDays(new Date().getTime() - fileLastModified(filename, directory));
    }

    /**
     * Elapsed milliseconds are truncated to whole hours, so 90 minutes gives 1.
     */
    public static long timeSinceModifiedHours(String filename, String directory) {
        return TimeUnit.MILLISECONDS.toHours(new Date().getTime() - fileLastModified(filename, directory));
    }

    /**
     * createNewFile does nothing if the file exists. append true adds to the end, while false
     * truncates the file first. The text is encoded with the default charset, and failures, such
     * as a missing parent directory, are only printed.
     */
    public static void writeFile(File file, String text, boolean append) {
        try {
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file, append);
            fOut.write(text.getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to APPROOT + "devlogs.log", creating the file but not its directory. No newline is
     * added, so callers supply their own separators.
     */
    public static void writeLogs(String text){
        String path = CommonConstants.APPROOT + "devlogs.log";
        try {
            FileOutputStream fos = new FileOutputStream(new File(path), true);
            fos.write(text.getBytes());
            fos.close();
        } catch (Exception e){
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Takes a full path, not one relative to APPROOT. Children go through the File overload, and
     * the top entry is deleted last.
     */
    public static void deleteRecursive(String fileName){
        File fileOrDirectory = new File(fileName);

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Same as the one-argument overload, but resolved under APPROOT + subDirectory. The parameters
     * are final because the anonymous task captures them.
     */
    public static boolean isFileAvailable(final String filename, final String subDirectory) {
        new AsyncTask<String, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(String... strings) {
                File internalod = new File(CommonConstants.APPROOT + subDirectory);
                File theFile = new File(internalod, filename);
                return theFile.exists() && theFile.canRead();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mIsFileAvailable = result;
            }
        }.execute(filename);
        File checkedFile = new File(new File(CommonConstants.APPROOT + subDirectory), filename);
        boolean available = checkedFile.exists() && checkedFile.canRead();
        Logger.d(TAG, "is file available: " + available );
        return available;
    }

    /**
     * mkdirs creates any missing parent chain. FileWriter truncates an existing file, and errors
     * are only logged, so the caller cannot detect a failed save.
     */
    public static void saveFile(String name, String data, String subDirectory) {
        try {
            File path = new File(CommonConstants.APPROOT + subDirectory);
            if (!path.exists()) {
                path.mkdirs();
            }
            FileWriter file = new FileWriter(new File(path, name));
            file.write(data);
            file.close();
        } catch (Exception e) {
            Logger.e(TAG,"error: " + e.getMessage(), e);
        }
    }

    /**
     * Returns null for a missing directory, a missing file or any read error. Otherwise each line
     * ends in "\n", so it mirrors what saveFile with the same subDirectory wrote, plus a final
     * newline.
     */
    public static String loadFile(String name, String subDirectory) {
        String text;
        try {
            File path = new File(CommonConstants.APPROOT + subDirectory);
            if (!path.exists()) {
                return null;
            }
            BufferedReader br = new BufferedReader(new FileReader(new File(path, name)));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            text = sb.toString();
        } catch (Exception e) {
            Logger.w(TAG,"could load from file " + name);
            return null;
        }
        return text;
    }
}
