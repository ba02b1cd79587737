/*
 * Sends each distinct throwable to SplunkReporter at most once in the life of the process. report
 * turns the stack trace into a string of class:line pairs, hashes it with
 * CImageUtils.generateMD5Sum and keeps the hash in an in-memory set, skipping null throwables and
 * any hash already seen.
 */
package com.branetec.mobile.checkout.internal.reporting;

import android.content.Context;

import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CImageUtils;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CUniqueStacktraceReporter {
	private final static CLogger sLogger = CLogger.getInstance(CUniqueStacktraceReporter.class.getName());
	private static CUniqueStacktraceReporter sInstance = null;
	private Context mContext = null;
	private Set<String> mStacktraceMd5s = new HashSet<String>();
	
	private CUniqueStacktraceReporter(Context context) {
		mContext = context;
	}
	
	/** Returns the shared CUniqueStacktraceReporter, which reports errors to Splunk
	 * only once each. Reports are identified as unique by an MD5 hash of their stacktrace.
	 */
	public synchronized static CUniqueStacktraceReporter getInstance(Context context) {
		// Only the first caller's context is kept; later calls return the same instance and ignore
		// their argument.
		if (sInstance == null) {
			sInstance = new CUniqueStacktraceReporter(context);
		}
		
		return sInstance;
	}
	
	/** returns a {@link java.lang.String} of the stacktrace
	 */
	private String toString(Throwable throwable) {
		StringBuilder builder;
		
		builder = new StringBuilder();
		for (StackTraceElement element : throwable.getStackTrace()) {
			builder.append(element.getClassName() + ":" + element.getLineNumber() + "; ");
		}
		sLogger.debug("Stacktrace toString: " + builder.toString());
		return builder.toString();
	}
	
	public void report(final String source, final ISFSession session, final JSONObject extraData, final Throwable throwable) {
		if (throwable == null) {
			return;
		}
		final String MD5Str = CImageUtils.generateMD5Sum(toString(throwable));
		
		if (!mStacktraceMd5s.contains(MD5Str)) {
			SplunkReporter.getInstance().report(source, session, extraData, throwable);
			// Recorded after the report call, so if that call throws, the hash is not stored and a
			// later identical trace is tried again.
			mStacktraceMd5s.add(MD5Str);
		} 
	}
}
