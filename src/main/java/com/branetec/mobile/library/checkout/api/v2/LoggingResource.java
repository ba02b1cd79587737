/*
 * Posts a JSON log record to a caller-supplied logging endpoint under a fixed service path and
 * index. The call goes through a singleton that setImplementation can replace. Null data or an
 * empty endpoint sends nothing.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

public class LoggingResource extends AResource {

    private static final String TAG = LoggingResource.class.getName();

    private static LoggingResource s_caller = new LoggingResource();
    private static final String URI = "/loggerservice?index=sf_apps";

    public static LoggingResource getInstance() {
        return s_caller;
    }

    /**
     * After this call, getInstance returns the given object instead of the default instance.
     */
    public static void setImplementation(LoggingResource implementation) {
        Logger.d("reset implementation from " + s_caller + " to " + implementation);
        s_caller = implementation;
    }

    /*
     * Generic logging toward the sf_apps index
     * <endpoint>/loggerservice?index=<index_name>
     */
    public void log(Context context, String endpoint, JSONObject json) {
        if (json == null) {
            return;
        }
        if (BranetecUtils.isEmpty(endpoint)) {
            return;
        }
        Logger.d("Sending logging data to: " + endpoint);
        // the return value is ignored
        CSFNetworkUtils.postResource(context, AResource.createTargetURL(endpoint + URI), json);
    }
}
