/*
 * Lazily obtains one IABTesting implementation on the first getInstance call and returns that same
 * cached object afterwards.
 */
package com.branetec.mobile.checkout.internal.abtesting;

public class ABTestFactory {

    private static IABTesting mIABTesting;

    public static IABTesting getInstance(){
        if(mIABTesting == null){
            mIABTesting = BranetecFirebaseRemoteConfig.getInstance();
        }

        return mIABTesting;

    }
}
