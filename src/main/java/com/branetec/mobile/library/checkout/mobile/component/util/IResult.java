/*
 * Gives result events a common success or failure code.
 */
package com.branetec.mobile.library.checkout.mobile.component.util;

public interface IResult {
  public enum ResultCode {
    FAILED,

    SUCCESS
  }

  ResultCode getResultCode();
}
