/*
 * Sets the contract for an image compression engine: callers compress from a stream or a byte
 * array, at a chosen Quality or a default, and get the output bytes wrapped in Result. Each
 * Quality level carries an int code from 0 to 2, read through intVal.
 */
package com.cymevo.jpegmini;

import java.io.InputStream;

public interface Engine {

    class Result {
        public byte[] data;
        public Result(byte[] data){
            this.data = data;
        }
    }

    enum Quality {
        BEST(0),
        HIGH(1),
        MEDIUM(2);

        private int value;

        private Quality(int value){
            this.value = value;
        }

        public int intVal() { return value; }
    }

    LicenseProvider getLicenseSource();



    Result compress(InputStream stream, Quality quality) throws Exception;
    Result compressDefault(InputStream stream) throws Exception;
    Result compressBytes(byte[] streamBytes, Quality quality) throws Exception;
    Result compressBytesDefault(byte[] streamBytes) throws Exception;


    String getStatus(boolean extended);
    /**
     * Releases engine objects
     */
    void close();
}
