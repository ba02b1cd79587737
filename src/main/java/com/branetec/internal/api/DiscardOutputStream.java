/*
 * Output stream that drops every byte written. The inherited write(byte[]) routes into the
 * three-argument overload, which also ignores the data.
 */
package com.branetec.internal.api;

import java.io.OutputStream;

final class DiscardOutputStream extends OutputStream {
    @Override
    public void write(final int oneByte) {
        // Do nothing
    }
    
    @Override
    public void write(final byte[] buffer, final int offset, final int length) {
        // Do nothing
    }
}
