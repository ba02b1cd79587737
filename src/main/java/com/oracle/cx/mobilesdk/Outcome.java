/*
 * Groups two enums: whether a result succeeded and, if not, what kind of error occurred.
 */
package com.oracle.cx.mobilesdk;

public class Outcome {
    public enum ResultStatus {SUCCESS, FAIL}

    public enum ErrorType {
        IO_EXCEPTION,
        UNKNOWN_EXCEPTION,
        INVALID_CONFIG,
        ORA_SEND_EXCEPTION,
        ORA_SEND_DATA_EXCEPTION
    }
}
