/*
 * Lists the tool's result codes as signed values and converts each to the unsigned 0 to 255 form
 * that a process exit status takes.
 */
package com.cymevo.jpegmini;

import android.util.SparseArray;

public enum  ErrorCode {
    NO_ERR(0),
    ERR_FAILED(-1),
    ERR_INVALID_ARG(-2),
    ERR_EXPIRED(-3),
    ERR_LICENSE_UNINITIALIZED(-4),
    ERR_LICENSE_INVALID(-5),
    ERR_MALLOC(-6),
    ERR_INVALID_CALL(-7),
    ERR_HIGHLY_COMPRESSED(-8),
    ERR_INCORRECT_IMAGE_DATA(-22);

    private static SparseArray<ErrorCode> map = new SparseArray<ErrorCode>();
    static {
        for (ErrorCode taskPriority : ErrorCode.values()) {
            map.put(taskPriority.intVal(), taskPriority);
        }
    }

    private int value;

    private ErrorCode(int value) {
        this.value = value;
    }

    public int intVal() {
        return value;
    }

    public int returnCodeVal() {
        // Adding 256 before the modulo maps negatives into 0..255: -3 becomes 253, -22 becomes
        // 234, and 0 stays 0.
        return (value + 256) % 256;
    }
}
