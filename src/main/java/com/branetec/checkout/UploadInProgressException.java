/*
 * Exception for an upload still in progress; every constructor forwards its arguments unchanged to
 * CSFSDKException.
 */
package com.branetec.checkout;

import com.branetec.internal.exception.CSFSDKException;

public class UploadInProgressException extends CSFSDKException{
   public UploadInProgressException() {
      super();
   }

   public UploadInProgressException(String message, Throwable cause) {
      super(message, cause);
   }

   public UploadInProgressException(String detailMessage) {
      super(detailMessage);
   }

   public UploadInProgressException(Throwable throwable) {
      super(throwable);
   }
}
