// Stand-in for the Branch SDK's error (io.branch.referral.BranchError), which no registry serves
// here: an error code and message.
package io.branch.referral;

public class BranchError {

    private final int errorCode;
    private final String message;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
