/*
 * Signals failures while finding surfaces in a book project, with a message describing the cause.
 */
package com.branetec.mobile.library.builder.books;

import com.branetec.mobile.library.builder.common.SurfaceManagerException;

public class BooksSurfaceManagerException extends SurfaceManagerException
{
	public BooksSurfaceManagerException(String message)
	{
		super(message);
	}
}
