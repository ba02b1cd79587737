/*
 * Pairs a CEndpoints with a creation timestamp and a server timestamp string; only the creation
 * timestamp can change after construction, through updateCreatedTimeStamp.
 */
package com.branetec.mobile.checkout.internal.datamodel;

public class CEndpointsCache {
    /**
     * 15 × 60 × 1000 = 900,000, that is, 15 minutes in milliseconds.
     */
    public static final long REFRESH_INTERVAL = 15 * 60 * 1000;

    private String mServerTimeStamp;
    private CEndpoints mEndpoints;
    private long mCreatedTimeStamp;


    public CEndpointsCache(CEndpoints endpoints, long createdTimeStamp, String serverTimeStamp) {
        mEndpoints = endpoints;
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

    public void updateCreatedTimeStamp(long newTimeStamp) {
        mCreatedTimeStamp = newTimeStamp;
    }
}
