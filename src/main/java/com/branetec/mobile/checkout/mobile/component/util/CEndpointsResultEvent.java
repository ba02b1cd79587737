package com.branetec.mobile.checkout.mobile.component.util;

import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;

/**
 * Contains the results of a endpoints fetch call and an http error code
 * 
 */
public class CEndpointsResultEvent implements IResult {

    /**
     * The endpoints
     */
    private CEndpoints mEndpoints;

    /**
     * Holds the result of executing the endpoints request
     */
    private ResultCode mResultCode;

    /**
     * The throwable error information
     */
    private Throwable mthrowable;

    /**
     * Create an instance of this object that has a successful result code
     * and the fetched endpoints.
     * 
     * @param mEndpoints
     *            the endpoints
     */
    public CEndpointsResultEvent( CEndpoints mEndpoints ) {
        super();
        this.mEndpoints = mEndpoints;
        // A success event leaves the error null.
        mResultCode = ResultCode.SUCCESS;
    }

    /**
     * @return the throwable
     */
    public Throwable getError() {
        // Null for events built with endpoints. Check getResultCode before relying on this.
        return mthrowable;
    }

    /**
     * @return the endpoints
     */
    public CEndpoints getEndpoints() {
        // Null for events built with an error. Check getResultCode before relying on this.
        return mEndpoints;
    }

    /**
     * @return the result code of the endpoints request
     */
    @Override
    public ResultCode getResultCode() {
        return mResultCode;
    }

    /**
     * Create an instance of this object that has a result code and the
     * corresponding info in the event of a failed result. The error message
     * should be obtained via {@link #getError()}
     * 
     * @param mthrowable
     */
    public CEndpointsResultEvent( Throwable mthrowable ) {
        super();
        this.mthrowable = mthrowable;
        // A failure event leaves the endpoints null, so callers must check the result code first.
        mResultCode = ResultCode.FAILED;
    }

}
