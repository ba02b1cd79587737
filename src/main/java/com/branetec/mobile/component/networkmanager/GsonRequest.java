package com.branetec.mobile.component.networkmanager;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.i_2;
import com.android.volley.k;
import com.android.volley.m;
import com.android.volley.o;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.branetec.mobile.component.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an optional JSON body and hands the UTF-8 response, parsed by Gson into mClazz, to
 * mListener.
 */
public class GsonRequest<T> extends k<T> {

	private static final String TAG = GsonRequest.class.getName();
	
	/**
	 * Passed in this order to the retry policy that every instance sets in its constructor.
	 */
	private static final int REQUEST_TIMEOUT = 10000;
	private static final int REQUEST_RETRIES = 2;
	private static final int REQUEST_BACKOFF_MULTIPLIER = 1;
	private static final boolean DEBUG_DUMP_JSON = false;
	
	private final Gson mGson;
	private final Class<T> mClazz;
	private HashMap<String, String> mHeaders;
	private final m.b_2<T> mListener;
	
    private byte[] mBody;
    
	
	/**
	 * Make a request without a body and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 */
	public GsonRequest(int method, String url, Class<T> clazz,
			m.b_2<T> listener, m.a_2 errorListener) {
		this(method, url, null, clazz, listener, errorListener);
	}

	/**
	 * Make a request with an optional JSON body and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param requestBody
	 *            JSON body sent as UTF-8, or null for none
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 */
	public GsonRequest(int method, String url, String requestBody, Class<T> clazz,
			m.b_2<T> listener, m.a_2 errorListener) {
		super(method, url, errorListener);
        if (requestBody != null) {
            try {
                // Falls back to the platform default charset only if UTF-8 is reported
                // unsupported.
                mBody = requestBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                mBody = requestBody.getBytes();
            }
        }
		mClazz = clazz;
		mListener = listener;
		mGson = new Gson();
		setRetryPolicy(createRetryPolicy());
	}

	private o createRetryPolicy()
	{
		return new com.android.volley.d_2(REQUEST_TIMEOUT, REQUEST_RETRIES, REQUEST_BACKOFF_MULTIPLIER);
	}
	
	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Created lazily so a request with no headers set still returns an empty, mutable map.
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}
		return mHeaders;
	}
    
    @Override
    public byte[] getBody() {
     return mBody;
    }
    @Override
    public String getBodyContentType() {
        // The JSON content type is declared only when a body was given; otherwise the superclass
        // decides.
        if (mBody != null) {
            return "application/json; charset=UTF-8";
        }
        return super.getBodyContentType();
    }

	@Override
	protected m<T> parseNetworkResponse(i_2 response) {
		// Starts empty so the failure log still has a value if decoding fails before assignment.
		String json = "";
		try {
			json = new String(response.b, "UTF-8");
			return m.c(mGson.fromJson(json, mClazz),
					com.android.volley.toolbox.k.c(response));
		} catch (UnsupportedEncodingException e) {
			return m.a(new ParseError(e));
		} catch (JsonSyntaxException e) {
            Logger.e(TAG, "Failed JSON: \n" + json, e);
			return m.a(new ParseError(e));
		}
	}

	/**
	 * Stores the caller's map itself, so later changes to it show up in getHeaders.
	 */
	public void setHeaders(HashMap<String, String> headers) {
		mHeaders = headers;
	}
}
