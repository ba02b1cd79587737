package com.branetec.mobile.library.checkout.util;

import android.content.Context;

import com.branetec.mobile.library.commons.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keyed text is cached under resource/ in the app cache directory, and thumbnails under
 * tn/[width]x[height]/. Both roots are created on demand.
 */
public class CFileCache
{
	private static final String	TNCACHE	= "tn";
	private static final String	RESOURCE	= "resource";

	/**
	 * Deletes any file that matched the cache key. Does nothing if file does not exist.
	 * 
	 * @param context
	 * @param keyName
	 * @see {@link CFileCache#store}
	 * @see {@link CFileCache#getThumbnailFile}
	 */
	public static final void delete(final Context context, final String keyName)
	{
		// getFile creates the resource directory as a side effect, even when there is nothing to
		// delete.
		final File file = getFile(context, keyName);
		file.delete();
	}

    public static void deleteAllResourceCache( Context context )
    {
        try
        {
            File cacheDir = context.getCacheDir();

            /**delete all files in the resource cache directory*/
            File dir = new File(cacheDir, RESOURCE);

            // Only direct children are removed. File.delete fails on a non-empty subdirectory, so
            // such a subdirectory stays.
            if (dir.exists())
            {
                File[] files = dir.listFiles();
                // listFiles returns null if the directory cannot be read, and then nothing is
                // deleted.
                if ( files != null )
                {
                    for (File file : files)
                    {
                        if ( file.exists() )
                        {
                            file.delete();
                        }
                    }
                }
            }
        }
        catch (final Exception ex)
        {
            // Failures are logged, not thrown, so callers cannot tell a partial clear from a full
            // one.
            Logger.e(ex);
        }

    }
	
	/**
	 * Retrieves the cache file for the given key name. The file may not exist. file path is resource/[keyName MD5sum].
	 * 
	 * @param context
	 * @param keyName
	 * @return
	 * @see {@link CFileCache#store}
	 */
	public final static File getFile(final Context context, final String keyName)
	{
		if ( keyName == null || BranetecUtils.isEmpty(keyName) )
			return null;
		
		// The key is hashed, so arbitrary keys map to a name that does not depend on the key's
		// length or characters.
		final String sum = CUserUtil.generateMD5sum(keyName);
        final File cacheDir = context.getCacheDir();

		final File dir = new File(cacheDir, RESOURCE);

		if (!dir.exists())
		{
			// The result of mkdirs is not checked. If the directory cannot be created, opening the
			// returned file fails later.
			dir.mkdirs();
		}
		try
		{
			return new File(dir, URLEncoder.encode(sum, "UTF-8"));
		}
		catch (final UnsupportedEncodingException e)
		{
			//Should never happen. nothing to do
			return null;
		}
	}
	
	/**
	 * Reads file as String. The returned string will contain all lines of the cached file, excluding the EOL characters
	 * 
	 * @param context
	 * @param keyName
	 * @return null if file does not exit or cannot be read
	 * @see {@link CFileCache#store}
	 */
	public final static String getFileAsString(final Context context, final String keyName)
	{
		final File file = getFile(context, keyName);
		if (file == null)
		{
			return null;
		}
		
		// Lines are rejoined with "\n" and no trailing newline. For example, "a\r\nb\n" reads back
		// as "a\nb", and an empty file gives "".
		final StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		String line = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));
			boolean isFirstOne = true;
			while ((line = reader.readLine()) != null)
			{
				if (isFirstOne)
				{
					isFirstOne = false;
				}
				else
				{
					sb.append("\n");
				}
				
				sb.append(line);
			}
			
			return sb.toString();
		}
		catch (final IOException e)
		{
			// A missing file raises FileNotFoundException, which is an IOException, so it also
			// returns null.
			return null;
		}
		finally
		{
			BranetecUtils.quietlyClose(reader);
		}
	}
	
	/**
	 * Returns a thumbnail file. The <b>width</b> and <b>height</b> is used as part of thumbnail file directory.path used
	 * is tn/[width]x[height]/[keyName] under the cache directory.
	 * 
	 * @param context
	 * @param keyName
	 * @param width
	 * @param height
	 * @return
	 * @see {@link CFileCache#delete}
	 */
	public static final File getThumbnailFile(final Context context, final String keyName, final int width, final int height)
	{
		// Each width/height pair gets its own directory. For example, 200 by 150 gives
		// tn/200x150/[keyName].
		final File cacheDir = context.getCacheDir();
		final File dir = new File(cacheDir, TNCACHE);
		final StringBuilder b = new StringBuilder();
		b.append(width);
		b.append("x");
		b.append(height);
		final File sizeDir = new File(dir, b.toString());
		if (!sizeDir.exists())
		{
			sizeDir.mkdirs();
		}
		// Unlike getFile, keyName is used as the raw file name, without hashing or encoding.
		return new File(sizeDir, keyName);
	}

	
	/**
	 * Lines are concatenated with no separator, so "a\nb" becomes "ab". On a read failure, the
	 * text read so far is returned, or "" if nothing was read.
	 */
	public static String loadFileFromAssets(Context context, String filename){
	BufferedReader reader = null;
	StringBuilder strBuf = new StringBuilder();
    try {

        reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));

        // read until end of file
        String mLine = reader.readLine();
        while (mLine != null) {
           strBuf.append(mLine);
           mLine = reader.readLine();
        }
    } catch (IOException e) {
       //log the exception
    	Logger.e(e);
    } finally {
        if (reader != null) {
             try {
                 reader.close();
             } catch (IOException e) {
                 //log the exception
            	 Logger.e(e);
             }
        }
    }
    return strBuf.toString();
	}

	/**
	 * Writes the content in <b>content</b> to cache file for the given key name.
	 * 
	 * @param context
	 * @param content
	 * @param keyName
	 * @throws IOException
	 * @see {@link CFileCache#delete}
	 */
	public final static void store(final Context context, final String content, final String keyName) throws IOException
	{
		BufferedWriter writer = null;
		try
		{
			final File f = getFile(context, keyName);
			// FileWriter truncates any existing file for this key, so each store replaces the
			// previous content.
			writer = new BufferedWriter(new FileWriter(f));
			writer.write(content);
		}
		finally
		{
			BranetecUtils.quietlyClose(writer);
		}
	}
}
