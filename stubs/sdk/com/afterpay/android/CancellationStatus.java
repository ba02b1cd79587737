// Stand-in for the Afterpay payment SDK's checkout cancellation reasons (com.afterpay.android),
// which no registry serves here.
package com.afterpay.android;

public enum CancellationStatus {
    USER_INITIATED,
    REQUEST_ERROR,
    NO_CHECKOUT_URL,
    INVALID_CHECKOUT_URL
}
