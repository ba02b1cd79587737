/*
 * Carries the outcome of an endpoints request: the CEndpoints constructor marks success, and the
 * Throwable constructor marks failure, so the result code tells callers which getter holds data.
 */
package com.branetec.mobile.library.checkout.mobile.component.util;

import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;

public class CEndpointsResultEvent implements IResult {

  private CEndpoints mEndpoints = null;
  private Throwable mthrowable;
  private ResultCode mResultCode;

  public CEndpointsResultEvent(CEndpoints endpoints) {
    mEndpoints = endpoints;
    mResultCode = ResultCode.SUCCESS;
  }

  public CEndpointsResultEvent(Throwable throwable) {

    mthrowable = throwable;
    mResultCode = ResultCode.FAILED;
  }

  /**
   * Returns null when the event was built from a Throwable.
   */
  public CEndpoints getEndpoints() {
    return mEndpoints;
  }

  public Throwable getError() {
    return mthrowable;
  }

  @Override
  public ResultCode getResultCode() {
    return mResultCode;
  }
}
