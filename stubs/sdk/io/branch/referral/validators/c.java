// Stand-in for the Branch SDK's integration validator, which the app imports under its minified
// name io.branch.referral.validators.c (no registry serves the SDK here). h(context) records
// that a validation was asked for; there is nothing to validate against.
package io.branch.referral.validators;

import android.content.Context;

public final class c {

    private static int validations;

    private c() {
    }

    public static synchronized void h(Context context) {
        validations++;
    }

    public static synchronized int getValidations() {
        return validations;
    }
}
