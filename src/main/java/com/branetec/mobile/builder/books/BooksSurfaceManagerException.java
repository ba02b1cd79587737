/*
 * Message-only error that BooksSurfaceManager raises when reading cover or inside-page surfaces
 * fails.
 */
package com.branetec.mobile.builder.books;

import com.branetec.mobile.builder.common.SurfaceManagerException;

public class BooksSurfaceManagerException extends SurfaceManagerException {

	/**
	 * Callers pass the failing method's name plus the caught exception's text.
	 */
	public BooksSurfaceManagerException(String message) {
		super(message);
	}
}
