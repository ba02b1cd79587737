// Stand-in for the Branch SDK's link error, which the app imports under its minified name
// io.branch.referral.h (no registry serves the SDK here): a() gives the error code, b() the
// message.
package io.branch.referral;

public class h {

    private final int code;
    private final String message;

    public h(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
