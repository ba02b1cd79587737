/*
 * Sends a throwable to SplunkReporter unless its stack-trace signature was already reported
 * through the shared instance. report flattens the frames to text, hashes that with
 * CImageUtils.generateMD5Sum and skips known hashes. The hash is recorded only after forwarding,
 * so if forwarding throws, a later identical trace is sent again. getInstance keeps the Context
 * from its first call.
 */
package com.branetec.mobile.library.checkout.internal.reporting;

import android.content.Context;

import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CUniqueStacktraceReporter {

    private Context mContext;
    private Set<String> mStacktraceMd5s = new HashSet<>();

    private static CUniqueStacktraceReporter sInstance;

    public static synchronized CUniqueStacktraceReporter getInstance(Context context) {
	if(sInstance == null) {
	    sInstance = new CUniqueStacktraceReporter(context);
	}
	
	return sInstance;
    } 
    
    private CUniqueStacktraceReporter(Context context) {
        mContext = context;
    }
    
    /**
     * Each frame contributes only class and line, e.g. frames Foo:12 then Bar:40 give "Foo:12;
     * Bar:40; ", so exception type, message and cause don't change the signature.
     */
    private String toString(Throwable throwable) {
        StringBuilder str = new StringBuilder();
        StackTraceElement[] elements = throwable.getStackTrace();
        for(StackTraceElement element : elements) {
            str.append(element.getClassName() + ":" + element.getLineNumber() + "; ");
        }
        Logger.d("Stacktrace toString: " + str.toString());
        return str.toString();
    }
    
    public void report(String eventName, ISFSession session, JSONObject noodle, Throwable throwable) {
	if(throwable == null) return;
	String stackmd5 = CImageUtils.generateMD5Sum(toString(throwable));
	
	if(mStacktraceMd5s.contains(stackmd5)) // unique stacktrace reports only
	    return;
	
	SplunkReporter.getInstance().report(eventName, session, noodle, throwable);
	
	mStacktraceMd5s.add(stackmd5);
    }
    
    
}
