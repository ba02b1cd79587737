/*
 * Keeps a CEndpoints instance with a creation time and a server timestamp string; only the
 * creation time can change, through updateCreatedTimeStamp.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class CEndpointsCache {
    /**
     * 15 * 60 * 1000 = 900000 milliseconds.
     */
    public static final long REFRESH_INTERVAL = 15 * 60 * 1000; //15min
    private CEndpoints mEndpoints;
    private long mCreatedTimeStamp;
    private String mServerTimeStamp;

    public CEndpointsCache(CEndpoints CEndpoints, long createdTimeStamp, String serverTimeStamp) {
        mEndpoints = CEndpoints;
        mCreatedTimeStamp = createdTimeStamp;
        mServerTimeStamp = serverTimeStamp;
    }

    public long getCreateTimeStamp() {
        return mCreatedTimeStamp;
    }


    public CEndpoints getEndpoints() {
        return mEndpoints;
    }

    public String getServerTimeStamp() {
        return mServerTimeStamp;
    }

    public void updateCreatedTimeStamp(long date) {
        mCreatedTimeStamp = date;
    }
}
