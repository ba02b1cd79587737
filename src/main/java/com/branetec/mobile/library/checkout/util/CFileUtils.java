package com.branetec.mobile.library.checkout.util;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class CFileUtils
{
	private CFileUtils()
	{
		// do not instantiate
	}
	
	/**
	 * Reads entire file as a String. File is loaded using the same classloader that loaded the object passed in.
	 * @param parent the object whose it's classloader will load the contents of this file
	 * @param file the resource name of the file
	 * @return String containing the contents of the file
	 * @throws IOException
	 */
	public static String loadFileAsString(final Object parent, final String file) throws IOException
	{
		InputStream in = null;
		
		try
		{
			// getResourceAsStream yields null when the resource is not found. The finally block
			// closes the stream only if one was opened.
			final ClassLoader classLoader = parent.getClass().getClassLoader();
			in = classLoader.getResourceAsStream(file);
			return CSFNetworkUtils.asString(in);
		}
		finally
		{
			if ( in != null )
			{
				in.close();
			}
		}
	}

	public static String readFile(final Object parent, final String file)
	{
		final ClassLoader classLoader = parent.getClass().getClassLoader();
		final URL url = classLoader.getResource(file);
		Scanner inputFileScanner;
		try
		{
			// A missing resource gives a null URL. A URL that is not a plain file rejects
			// File(URI). Both land in the catch and return "".
			inputFileScanner = new Scanner(new File(url.toURI()), "UTF8");

			// The "\\Z" delimiter makes the whole file a single token. An empty file throws
			// NoSuchElementException, which also returns "".
			return inputFileScanner.useDelimiter("\\Z").next();
		}
		catch (Exception ex)
		{
			Logger.e(ex);
			return "";
		}
		
		
	}
	
	
}
