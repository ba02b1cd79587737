/*
 * Most calls return a string map and fall into three groups. The first group is driven by a
 * RequestConfig, usually paired with a CollectionConfig. The second is deprecated and takes a
 * RequestConfig plus loose keys, schema or media data. The third takes identifier, payload and
 * parameter arguments, with many names and shapes shared with HttpRequestContract. Product-item
 * and tracking calls, a view call that needs an Activity, and a WebView attachment complete the
 * set.
 */
package com.oracle.cx.mobilesdk.contracts;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oracle.cx.mobilesdk.CollectionConfig;
import com.oracle.cx.mobilesdk.EventSchema;
import com.oracle.cx.mobilesdk.MediaInfo;
import com.oracle.cx.mobilesdk.ProductItem;
import com.oracle.cx.mobilesdk.RequestConfig;

import java.util.List;
import java.util.Map;

/**
 * SDK 请求方法集合，各请求方法以 Map 形式返回处理结果。
 */
public interface ServiceRequests {

    /**
     * The only call that takes an int metadata type; the custom endpoint and the options map may
     * both be null.
     */
    Map<String, String> requestPage(@Nullable String customEndpoint,
                                    int metaDataType,
                                    @Nullable Map<String, String> sdkOptions);

    /**
     * Combines the active RequestConfig with a config key string and an EventSchema.
     */
    Map<String, String> fetchAttachments(RequestConfig activeConfig,
                                         String configKey,
                                         EventSchema schema);

    /**
     * This call and each of the following ones except getDeviceData take the same RequestConfig
     * plus CollectionConfig pair.
     */
    Map<String, String> loadSettings(RequestConfig config, CollectionConfig collectionConfig);

    /**
     * Needs only the RequestConfig, without a CollectionConfig.
     */
    Map<String, String> getDeviceData(final RequestConfig config);

    Map<String, String> syncData(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> fetchCampaign(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> loadProfileData(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> getAccountData(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> loadAttachments(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> getUserProfile(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> getSettingsData(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> sendVolumeChange(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> loadAccount(RequestConfig config, CollectionConfig collectionConfig);

    Map<String, String> fetchOffers(RequestConfig config, CollectionConfig collectionConfig);

    /**
     * The deprecated calls from here take a RequestConfig with loose string keys, arrays, schema
     * or media data instead of a CollectionConfig.
     */
    @Deprecated
    Map<String, String> sendLegacyEvent(final RequestConfig config,
                                        final String legacyKeyOne,
                                        final String legacyKeyTwo
    );

    @Deprecated
    Map<String, String> sendLegacyRecord(final RequestConfig config,
                                         final String legacyKeyOne,
                                         final String legacyKeyTwo
    );

    /**
     * Takes an array of config keys rather than a fixed pair.
     */
    @Deprecated
    Map<String, String> sendLegacyBatch(final RequestConfig config, final String[] configKeys);

    @Deprecated
    Map<String, String> fetchLegacyConfig(final RequestConfig config);

    @Deprecated
    Map<String, String> fetchLegacyData(final RequestConfig config, final String resourceId);

    @Deprecated
    Map<String, String> fetchLegacyItems(final RequestConfig config, final String categoryId);

    /**
     * Takes a mode string, an EventSchema and a free string value; the next call replaces the
     * schema and value with MediaInfo.
     */
    @Deprecated
    Map<String, String> sendWithOptions(final RequestConfig requestConfig, final String mode,
                                        final EventSchema schema,
                                        final String value);

    @Deprecated
    Map<String, String> sendWithMode(final RequestConfig requestConfig, final String mode,
                                     final MediaInfo mediaInfo);

    /**
     * The item list must be non-null, while the identifier and parameters may be null;
     * submitMessage below takes a single item instead.
     */
    Map<String, String> sendEvents(@NonNull final List<ProductItem> items,
                                   @Nullable final String identifier,
                                   @Nullable final Map<String, String> parameters);

    Map<String, String> submitMessage(final ProductItem item,
                                         @Nullable final Map<String, String> parameters);

    Map<String, String> sendRequest(@Nullable final String identifier,
                                    @Nullable final String payload,
                                    @Nullable final Map<String, String> parameters);

    Map<String, String> postData(@Nullable final String identifier,
                                 @Nullable final String payload,
                                 @Nullable final Map<String, String> parameters);

    /**
     * Takes a nullable array of identifiers and no payload.
     */
    Map<String, String> sendBatch(@Nullable final String[] identifiers,
                                     @Nullable final Map<String, String> parameters);

    /**
     * Unlike the HttpRequestContract method of the same name, this one takes no payload, and both
     * arguments may be null.
     */
    Map<String, String> fetchHeaders(@Nullable String identifier,
                                     @Nullable Map<String, String> parameters);

    Map<String, String> deleteResource(@Nullable final String identifier,
                                       @Nullable final Map<String, String> parameters);

    /**
     * All three leading strings are non-null; only the parameter map may be null.
     */
    Map<String, String> sendTrackingEvent(@NonNull String first,
                                          @NonNull String second,
                                          @NonNull String third,
                                          @Nullable Map<String, String> parameters);

    /**
     * Needs an Activity and a string and returns nothing, unlike the calls that return maps.
     */
    void showView(final Activity activity, final String value);

    /**
     * Most identifier/payload/parameter calls from here carry no nullability annotations, unlike
     * sendRequest, postData and the others above.
     */
    Map<String, String> uploadRecord(final String identifier,
                                     final String payload,
                                     final Map<String, String> parameters);

    Map<String, String> requestPush(final String identifier,
                                      final String payload,
                                      final Map<String, String> parameters);

    Map<String, String> getResponse(final String identifier,
                                    final Map<String, String> parameters);

    Map<String, String> postBulk(final String identifier,
                                      final String payload,
                                      final Map<String, String> parameters);

    Map<String, String> fetchTemplates(final String identifier,
                                  final Map<String, String> parameters);

    Map<String, String> putData(final String identifier,
                                  final String payload,
                                  final Map<String, String> parameters);

    /**
     * Same WebView hand-off as in HttpRequestContract; it returns nothing.
     */
    void attachWebView(WebView webView);

    Map<String, String> patchData(final String identifier,
                                 final String payload,
                                 final Map<String, String> parameters);

    /**
     * Deprecated; same RequestConfig-only signature as the HttpRequestContract method.
     */
    @Deprecated
    Map<String, String> buildLegacyRequest(RequestConfig config);

    Map<String, String> fetchProfile(final String identifier,
                                     final Map<String, String> parameters);

    Map<String, String> fetchSettings(final String identifier,
                                      final Map<String, String> parameters);

    Map<String, String> fetchList(final String identifier,
                                  final Map<String, String> parameters);

    /**
     * All three arguments are nullable, matching HttpRequestContract.sendEvent.
     */
    Map<String, String> sendEvent(@Nullable String identifier,
                                  @Nullable String payload,
                                  @Nullable Map<String, String> parameters);

    Map<String, String> fetchConfig(final String identifier,
                                      final Map<String, String> parameters);

    /**
     * Identifier non-null, parameters nullable, as in HttpRequestContract.fetchItem.
     */
    Map<String, String> fetchItem(@NonNull String identifier,
                                  @Nullable Map<String, String> parameters);

    /**
     * Body-carrying shape, as in HttpRequestContract.sendBatch, under a different name.
     */
    Map<String, String> sendBatchRequest(final String identifier,
                                         final String payload,
                                         final Map<String, String> parameters);

    Map<String, String> fetchStatus(final String identifier,
                                    final Map<String, String> parameters);

    /**
     * Deprecated; pairs a RequestConfig with one string, as in
     * HttpRequestContract.buildLegacyPost.
     */
    @Deprecated
    Map<String, String> buildLegacyPost(RequestConfig config, String value);

    Map<String, String> fetchToken(final String identifier,
                                  final Map<String, String> parameters);
}
