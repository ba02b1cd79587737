// Stand-in for the Branch SDK's start-up entry, which the app imports under its minified name
// io.branch.referral.d (no registry serves the SDK here). n0(context) readies the shared
// instance for the application; nothing is sent.
package io.branch.referral;

import android.content.Context;

public final class d {

    private static boolean started;

    private d() {
    }

    public static synchronized Branch n0(Context context) {
        started = true;
        return Branch.getInstance();
    }

    public static synchronized boolean isStarted() {
        return started;
    }
}
