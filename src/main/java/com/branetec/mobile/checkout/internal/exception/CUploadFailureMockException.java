/*
 * Declares no members, so it has only what CSFSDKException provides.
 */
package com.branetec.mobile.checkout.internal.exception;

public class CUploadFailureMockException extends CSFSDKException {

}
