// Stand-in for the Oracle Infinity module's settings container, which the app imports under its
// minified name com.oracle.cx.mobilesdk.persistent.b (the vendor folder beside it holds this class
// as persistent/InfinityDataContainer, whose loadConfig() throws without the oracle.json asset that
// the app does not ship; no registry serves the SDK). j() loads the module's settings: there are none to load here,
// so it only records that it was asked.
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

public class b {

    private static int loads;

    public b(Context context) {
    }

    public void j() {
        synchronized (b.class) {
            loads++;
        }
    }

    public static synchronized int getLoads() {
        return loads;
    }
}
