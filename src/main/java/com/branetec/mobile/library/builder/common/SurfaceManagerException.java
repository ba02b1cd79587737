/*
 * Checked exception for surface manager errors, carrying only a message.
 */
package com.branetec.mobile.library.builder.common;

public class SurfaceManagerException extends Exception {
    public SurfaceManagerException(String message) {
        super(message);
    }
}
