package com.branetec.mobile.checkout.mobile.component.util;

/**
 * Contains the results of an async task and what code the launched activity
 * should return to its caller with
 * 
 */
public interface IResult {

    /**
     * The possible values for a return code
     * 
     */
    public enum ResultCode {
        /**
         * The task failed, there was an error condition
         */
        FAILED,

        /**
         * The task completed successfully
         */
        SUCCESS
    }

    /**
     * @return the status code that can be used by the launched activity to
     *         return back to caller. See {@link ResultCode} for valid return
     *         code values and their corresponding meaning
     */
    ResultCode getResultCode();

}
