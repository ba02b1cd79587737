/*
 * Maps string keys to files under the app cache directory and reads or writes them as text.
 * getFile hashes the key and URL-encodes the hash to name a file in a resource subfolder, and
 * delete, getFileAsString and store all go through it, so one key always resolves to the same
 * file. Thumbnails use a separate tn folder with one subfolder per width and height.
 * loadFileFromAssets reads bundled assets rather than the cache.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;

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
 * caching access to disk file system
 */
public class CFileCache {
	private static final String RESOURCE = "resource";
	private static final String TNCACHE = "tn";

	public static final void delete( Context ctx, String acKey ) {
		final File lFile = CFileCache.getFile(ctx, acKey);
		lFile.delete();
	}
	
	public static final File getFile( Context ctx, String acKey ) {
		// A null key, or one that BranetecUtils.isEmpty reports as empty, gives null instead of a
		// file.
		if (acKey == null || BranetecUtils.isEmpty( acKey.toString() )) {
			return null;
		}
		
		// The key is hashed so that arbitrary text, such as a URL, can name a file. The hash is
		// then URL-encoded with UTF-8 before it becomes the file name.
		String lcNew = CUserUtil.generateMD5sum( acKey );

		File lcacheDir = ctx.getCacheDir();
		File lcacheFile;
		
		File lresourceDir = new File( lcacheDir, RESOURCE );
		// The resource folder is created on demand so callers can write to the returned file
		// straight away. The file itself is not created here.
		if( !lresourceDir.exists() ) {
			lresourceDir.mkdirs();
		}		
		
		try {
			String lsUrl = URLEncoder.encode(lcNew, "UTF-8");
			lcacheFile = new File(lresourceDir, lsUrl);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
		return lcacheFile;
	}
	
	public static final String getFileAsString( Context ctx, String acKey ) {
		File lfile = getFile( ctx, acKey );		
		if(lfile == null)
		{
			return null;
		}
    	StringBuilder lcBuilder = new StringBuilder();
    	
    	BufferedReader loReader = null;
    	try 
    	{
    		loReader = new BufferedReader( new FileReader(lfile) );
    		
    		String lcLine;
    		boolean llFirstLine = true;
    		
    		// Lines are rejoined with a single \n between them and none after the last, so a file
    		// holding a\nb\n comes back as a\nb. An empty file gives an empty string.
    		while( (lcLine = loReader.readLine()) != null ) {
    			if( llFirstLine ) {
    				llFirstLine = false;
    			}
    			else {
    				lcBuilder.append("\n");
    			}
    			lcBuilder.append(lcLine);
    		}
    		
    		return lcBuilder.toString();
    	} 
    	catch (IOException e) 
    	{		
			// Any read failure, including a missing file, is reported as null rather than thrown.
			return null;
		}
    	finally 
    	{
    		BranetecUtils.quietlyClose( loReader );
    	}
	}

	public static final File getThumbnailFile( Context ctx, 
											   String acPictureId, 
											   int aiWidth, 
											   int aiHeight ) {
		File lcacheDir = ctx.getCacheDir();
		File tnCacheDir = new File( lcacheDir, TNCACHE );
		// Each size gets its own folder, so a 120 by 80 request for picture p resolves to
		// cache/tn/120x80/p. The same picture can therefore be cached at several sizes.
		File lsViewSizeImg = new File(tnCacheDir, aiWidth + "x" + aiHeight);
		
		if( !lsViewSizeImg.exists() ) {
			lsViewSizeImg.mkdirs();
		}
		return new File( lsViewSizeImg, acPictureId );
	}
	
        public static String loadFileFromAssets(Context ctx, String filePath) {
                StringBuilder lcBuilder = new StringBuilder();
                BufferedReader asset = null;
                try {
                        asset = new BufferedReader(new InputStreamReader(
                                        ctx.getAssets().open(filePath)));
                        String mLine = asset.readLine();

                        // Lines are appended with no separator, so an asset holding a and b on two
                        // lines reads as ab. On a read error, the text gathered so far, possibly
                        // empty, is returned.
                        while (mLine != null) {
                                lcBuilder.append(mLine);
                                mLine = asset.readLine();
                        }
                } catch (IOException ioException) {
                        ioException.printStackTrace();
                } finally {
                        if (asset != null) {
                                try {
                                        asset.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }

                return lcBuilder.toString();
        }
	
	
	public static final void store( Context ctx, String lcContents, String acKey) throws IOException {
		BufferedWriter lastreamOut = null;
		
		try {
			File lFile = getFile( ctx, acKey );
			
			// FileWriter replaces any earlier contents stored for this key. A write failure
			// propagates to the caller after the writer is closed.
			lastreamOut = new BufferedWriter( new FileWriter(lFile) );
			lastreamOut.write( lcContents );
		}
		finally {	
			BranetecUtils.quietlyClose( lastreamOut );
		}
	}
}
