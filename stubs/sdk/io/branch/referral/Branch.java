// Stand-in for the Branch deep-linking SDK (io.branch.referral.Branch), which no registry serves
// here. No Branch service is reached: getAutoInstance(context) readies the shared instance for
// the application; a session start answers at once with empty referring params (no link was
// clicked); identity, logout and the tracking switch are recorded.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    /** Called with the generated link, or with an error when none could be made. */
    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private static final Branch INSTANCE = new Branch();

    private static boolean autoInstanceStarted;

    private boolean trackingDisabled;
    private String identity;
    private int sessionsStarted;

    public static Branch getInstance() {
        return INSTANCE;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        autoInstanceStarted = true;
        return getInstance();
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public synchronized void disableTracking(boolean disable) {
        trackingDisabled = disable;
    }

    public synchronized void setIdentity(String userId) {
        identity = userId;
    }

    public synchronized void logout() {
        identity = null;
    }

    // What was recorded.
    public synchronized boolean isTrackingDisabled() {
        return trackingDisabled;
    }

    public synchronized String getIdentity() {
        return identity;
    }

    public synchronized int getSessionsStarted() {
        return sessionsStarted;
    }

    public static synchronized boolean isAutoInstanceStarted() {
        return autoInstanceStarted;
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            start();
        }

        public void reInit() {
            start();
        }

        private void start() {
            synchronized (INSTANCE) {
                INSTANCE.sessionsStarted++;
            }
            if (callback != null) {
                callback.onInitFinished(new JSONObject(), null);
            }
        }
    }
}
