/*
 * Posts a JSON report to a logging service at the given endpoint followed by a fixed logger path,
 * through a shared instance that setImplementation can replace.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import org.json.JSONObject;

public class LoggingResource extends AResource {
	private static final String URI = "/loggerservice?index=sf_apps";
	private static final CLogger sLogger = CLogger.getInstance(LoggingResource.class
			.getName());
	private static LoggingResource s_caller = new LoggingResource();

	public static LoggingResource getInstance() {
		return s_caller;
	}

	public static void setImplementation(LoggingResource caller) {
		sLogger.debug("reset implementation from " + s_caller + " to "+ caller);
		s_caller = caller;
	}

	/**
	 * Returns without a request when report is null or the endpoint is empty. The URL is the
	 * endpoint followed directly by the logger path and its index query.
	 */
	public void log(final Context context, String loggingEndpoint,final JSONObject report) {
		if (report == null) {
			return;
		}

		if(BranetecUtils.isEmpty(loggingEndpoint)){
			return;
		}

		sLogger.debug("Sending logging data to: " + loggingEndpoint);
		CSFNetworkUtils.postResource(context,createTargetURL(loggingEndpoint + URI), report);
	}
}
