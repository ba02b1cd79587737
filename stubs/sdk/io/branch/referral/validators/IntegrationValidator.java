// Stand-in for the Branch SDK's integration validator
// (io.branch.referral.validators.IntegrationValidator; no registry serves the SDK here).
// validate(context) records that a validation was asked for; there is nothing to validate against.
package io.branch.referral.validators;

import android.content.Context;

public final class IntegrationValidator {

    private static int validations;

    private IntegrationValidator() {
    }

    public static synchronized void validate(Context context) {
        validations++;
    }

    public static synchronized int getValidations() {
        return validations;
    }
}
