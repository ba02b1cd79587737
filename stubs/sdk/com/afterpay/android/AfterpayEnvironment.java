// Stand-in for the Afterpay payment SDK's environments (com.afterpay.android), which no registry
// serves here.
package com.afterpay.android;

public enum AfterpayEnvironment {
    SANDBOX,
    PRODUCTION
}
