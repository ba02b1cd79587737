package com.branetec.mobile.checkout.internal.exception;

/**
 * Implementers return an Android string resource id for a localized message.
 */
public interface IMessageMappableError {

    /**
     * Provides Message Id (R.string.id)
     */
    int getErrorMessageId();
}
