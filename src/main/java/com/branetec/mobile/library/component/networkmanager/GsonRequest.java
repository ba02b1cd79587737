/*
 * Volley request that sends an optional string body as UTF-8 JSON and turns the response body into
 * an instance of the given class with Gson. Each instance gets its retry policy at construction.
 * Headers start empty and can be replaced with setHeaders before the queue sends the request.
 * Parse failures become ParseError results, which Volley passes to the error listener instead of
 * the success listener.
 */
package com.branetec.mobile.library.component.networkmanager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
   /**
    * Timeout in milliseconds for the first attempt; createRetryPolicy passes it to Volley's retry
    * policy.
    */
   private static final int REQUEST_TIMEOUT = 10000;
   private static final int REQUEST_RETRIES = 2;
   private static final int REQUEST_BACKOFF_MULTIPLIER = 1;
   private final Response.Listener<T> mListener;
   private final Gson mGson;
   private final Class<T> mClazz;
   private byte[] mBody;
   private HashMap<String, String> mHeaders;

   public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
      this(method, url, null, clazz, listener, errorListener);
   }

   public GsonRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
      super(method, url, errorListener);
      // A null body leaves mBody null, so getBody sends nothing and getBodyContentType falls back
      // to Volley's default type.
      if(body != null) {
         try {
            this.mBody = body.getBytes("UTF-8");
         } catch (UnsupportedEncodingException e) {
            // Only reached if the UTF-8 charset is unavailable; the platform default charset is
            // used instead.
            this.mBody = body.getBytes();
         }
      }

      this.mClazz = clazz;
      this.mListener = listener;
      this.mGson = new Gson();
      this.setRetryPolicy(this.createRetryPolicy());
   }

   private RetryPolicy createRetryPolicy() {
      // Two retries with multiplier 1.0, so Volley's DefaultRetryPolicy doubles the timeout on
      // each retry: 10000 ms, then 20000, then 40000.
      return new DefaultRetryPolicy(REQUEST_TIMEOUT, 2, 1.0F);
   }

   @Override
   protected void deliverResponse(T response) {
      this.mListener.onResponse(response);
   }

   @Override
   public byte[] getBody() {
      return this.mBody;
   }

   @Override
   public String getBodyContentType() {
      return this.mBody != null?"application/json; charset=UTF-8":super.getBodyContentType();
   }

   @Override
   public Map<String, String> getHeaders() throws AuthFailureError {
      // Created on first use so a request without a setHeaders call sends an empty header map
      // rather than null.
      if(this.mHeaders == null) {
         this.mHeaders = new HashMap<>();
      }

      return this.mHeaders;
   }

   @Override
   protected Response<T> parseNetworkResponse(NetworkResponse response) {
      String json = "";

      try {
         json = new String(response.data, "UTF-8");
         return Response.success(this.mGson.fromJson(json, this.mClazz), HttpHeaderParser.parseCacheHeaders(response));
      } catch (UnsupportedEncodingException e) {
         return Response.error(new ParseError(e));
      } catch (JsonSyntaxException e) {
         // json holds the decoded text at this point, so the log shows exactly what Gson rejected.
         Logger.e("Failed JSON: \n" + json, e);
         return Response.error(new ParseError(e));
      }
   }

   public void setHeaders(HashMap<String, String> headers) {
      this.mHeaders = headers;
   }
}
