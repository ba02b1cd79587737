package com.branetec.mobile.library.checkout.internal.exception;

/**
 * Exception used for mocking upload failures.
 *
 */
public class CUploadFailureMockException extends CSFSDKException {

}
