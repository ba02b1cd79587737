package com.branetec.mobile.library.checkout.internal.abtesting;

public class ABTestFactory {

    private static IABTesting mIABTesting = null;

    /**
     * Retrieves and instance of the applicable A/B testing utility
     * @return IABTesting Implementation
     */
    public static IABTesting getInstance() {
        // The first call picks the implementation, and every later call returns that same
        // instance.
        if(mIABTesting == null) {
            mIABTesting = BranetecFirebaseRemoteConfig.getInstance();
        }
        return mIABTesting;
    }
}
