/*
 * Sends a client log payload to the server: log() appends the fixed mobile-log path to the given
 * base URL and posts the JSON through CSFNetworkUtils. A null payload or an empty base URL skips
 * the call entirely, and getInstance() returns whatever instance setImplementation() last
 * installed.
 */
package com.branetec.api.v2;

import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import org.json.JSONObject;

public class LoggingResource extends AResource {

    private static final String URI = "/services/mobilelog";
    private static final CLogger sLogger = CLogger.getInstance(LoggingResource.class.getName());
    private static LoggingResource s_caller = new LoggingResource();

    public static LoggingResource getInstance() {
        return s_caller;
    }

    public static void setImplementation(LoggingResource s_renderer) {
        sLogger.debug("reset implementation from " + s_caller + " to " + s_renderer);
        s_caller = s_renderer;
    }

    public void log(String baseURL, JSONObject postParams) {
        if (postParams != null) {
            if (!BranetecUtils.isEmpty(baseURL)) {
                String target = baseURL + URI;
                CSFNetworkUtils.postResource(createTargetURL(target), postParams);
            }
        }
    }

}
