/*
 * A checked exception that carries only a message for surface manager errors.
 */
package com.branetec.mobile.builder.common;

public class SurfaceManagerException extends Exception
{   
    public SurfaceManagerException(String aMsg) {
        super(aMsg);
    }
}
