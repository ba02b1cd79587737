/*
 * Operations come in two shapes: body-carrying calls take an identifier, a string payload and a
 * parameter map, while read and delete calls take only an identifier and parameters. Two
 * deprecated builders take a RequestConfig instead. Besides the data calls, one method links a
 * WebView and one reports connectivity as a plain flag.
 */
package com.oracle.cx.mobilesdk.contracts;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oracle.cx.mobilesdk.RequestConfig;

import java.util.Map;

/**
 * HTTP 请求方法集合，各请求方法以 Map 形式返回处理结果。
 */
public interface HttpRequestContract {

    /**
     * Body-carrying shape: identifier, string payload and parameters together; patchData,
     * postData, sendBatch and putData share it.
     */
    Map<String, String> uploadRecord(final String identifier,
                                     final String payload,
                                     final Map<String, String> parameters);

    Map<String, String> patchData(final String identifier,
                                      final String payload,
                                      final Map<String, String> parameters);

    /**
     * Payload-free shape: only an identifier and a parameter map.
     */
    Map<String, String> getResponse(final String identifier, final Map<String, String> parameters);

    Map<String, String> postData(final String identifier,
                                      final String payload,
                                      final Map<String, String> parameters);

    Map<String, String> fetchConfig(final String identifier, final Map<String, String> parameters);

    Map<String, String> sendBatch(final String identifier,
                                  final String payload,
                                  final Map<String, String> parameters);

    /**
     * Takes a WebView rather than request data and returns nothing.
     */
    void attachWebView(WebView webView);

    Map<String, String> putData(final String identifier,
                                 final String payload,
                                 final Map<String, String> parameters);

    /**
     * Deprecated; takes a whole RequestConfig in place of an identifier and parameters.
     */
    @Deprecated
    Map<String, String> buildLegacyRequest(final RequestConfig config);

    Map<String, String> fetchProfile(final String identifier, final Map<String, String> parameters);

    Map<String, String> fetchSettings(final String identifier, final Map<String, String> parameters);

    Map<String, String> fetchList(final String identifier, final Map<String, String> parameters);

    /**
     * Unlike most siblings, every argument is marked nullable, so implementations must accept a
     * null identifier, payload and parameter map.
     */
    Map<String, String> sendEvent(@Nullable final String identifier,
                                  @Nullable final String payload,
                                  @Nullable final Map<String, String> parameters);

    Map<String, String> fetchToken(final String identifier, final Map<String, String> parameters);

    /**
     * The identifier is declared non-null, while the parameter map may be null.
     */
    Map<String, String> fetchItem(@NonNull final String identifier, @Nullable final Map<String, String> parameters);

    /**
     * Takes a payload as well as an identifier and parameters, like the body-carrying calls.
     */
    Map<String, String> fetchHeaders(final String identifier,
                                         final String payload,
                                         final Map<String, String> parameters);

    Map<String, String> fetchStatus(final String identifier, final Map<String, String> parameters);

    /**
     * Deprecated; pairs a RequestConfig with one extra string value.
     */
    @Deprecated
    Map<String, String> buildLegacyPost(final RequestConfig config, final String value);

    Map<String, String> deleteResource(final String identifier, final Map<String, String> parameters);

    /**
     * Returns a boolean instead of a result map.
     */
    boolean isConnected();
}
