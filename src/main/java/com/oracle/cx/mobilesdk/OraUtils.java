/*
 * Static helpers for the SDK: building and parsing URL query strings, converting org.json values
 * into Java maps and lists, parsing the endpoint configuration into CollectionEndpoint objects
 * with clamped retry counts, and deleting event files and shared-preferences files. Nested JSON is
 * converted by the mutually recursive jsonObjectToMap and jsonArrayToList, which toMapOrEmpty
 * exposes. parseEndpointConfigs validates each entry through parseConfigArray,
 * isValidCollectionUrl and parseRetryCount. All members are static, and the private constructor
 * keeps the class from being instantiated.
 */
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oracle.cx.mobilesdk.config.CollectionEndpoint;
import com.oracle.cx.mobilesdk.utils.LogUtil;

public final class OraUtils {
    private static final String TAG = "ORAUtils";
    private static final String ENCODING = "UTF-8";

    /**
     * Bounds and fallback value applied by parseRetryCount.
     */
    private static final int MIN_RETRY_COUNT = 1;
    private static final int MAX_RETRY_COUNT = 15;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final String SHARED_PREFS_DIR = "shared_prefs";

    private OraUtils() {

    }

    /**
     * Nested objects become maps and nested arrays become lists at every depth; any other value is
     * stored exactly as get returns it.
     */
    private static Map<String, Object> jsonObjectToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<>();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            retMap.put(key, value);
        }
        return retMap;
    }

    static String appendEncodedFragment(String origUrl, String query) {
        // getBytes uses the platform default charset; the Base64 text is placed after a
        // "#xd_co_f=" fragment marker and closed with "~".
        byte[] data = Base64.encode(query.getBytes(), Base64.DEFAULT);
        return String.format("%s%s%s", origUrl, "#xd_co_f=", new String(data) + "~");
    }

    static String appendQueryParams(String origUrl, EventParams queryParams) {
        String newUrl = origUrl.trim();

        String[] query = newUrl.split("\\?", 2);
        if (1 == query.length) {
            newUrl += "?";
        } else if (2 == query.length && query[1].length() > 0 && !query[1].endsWith("&")) {
            newUrl += "&";
        }

        // If buildQueryString returns an empty string, the URL ends with its separator.
        return newUrl + buildQueryString(queryParams);
    }

    /**
     * The arguments must be arrays, because Array.getLength throws IllegalArgumentException
     * otherwise. No arguments, or a null in any position, gives false, and a single array gives
     * true.
     */
    static boolean haveSameLength(final Object... arrays) {
        if (arrays.length < 1 || arrays[0] == null) {
            return false;
        }

        final int length = Array.getLength(arrays[0]);

        for (int i = 1; i < arrays.length; i++) {
            if (arrays[i] == null) {
                return false;
            }

            if (Array.getLength(arrays[i]) != length) {
                return false;
            }
        }

        return true;
    }

    static String buildQueryString(EventParams qp) {
        StringBuilder queryString = new StringBuilder();
        Map<String, String> params = qp.getValues();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String name = param.getKey();
            String value = param.getValue();
            // Entries with an empty or null name or value are skipped, so they never reach the
            // URL.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                try {
                    queryString
                            .append('&')
                            .append(URLEncoder.encode(name, ENCODING))
                            .append('=')
                            .append(URLEncoder.encode(value, ENCODING));
                } catch (UnsupportedEncodingException exc) {
                    LogUtil.errorWithException(TAG, "UnsupportedEncodingException when URLEncoder.encode in asQueryString param:" + param, exc);
                } catch (RuntimeException exc) {
                    LogUtil.errorWithException(TAG, "RuntimeException when URLEncoder.encode in asQueryString param:" + param, exc);
                }
            }
        }

        // Each pair was prefixed with '&', so the first one is removed; for {a=1, b=x y} the
        // result is "a=1&b=x+y", in the map's iteration order.
        return queryString.length() > 0 ? queryString.deleteCharAt(0).toString() : "";
    }

    static void deleteSharedPreferences(Context context, String[] preferences) {
        for (String prefName : preferences) {
            // Builds <parent of getFilesDir>/shared_prefs/<name>.xml; files that do not exist are
            // skipped, and the result of delete is ignored.
            File file = new File(
                    context.getFilesDir().getParent() + File.separator + SHARED_PREFS_DIR + File.separator,
                    prefName + ".xml"
            );

            if (file.exists()) {
                file.delete();
            }
        }
    }

    static Map<String, String> parseQueryString(String queryString) {
        final Map<String, String> params = new HashMap<>();

        // queryString can be null:
        if (queryString != null) {
            String[] paramPairs = queryString.split("&");
            for (String pair : paramPairs) {
                if (!TextUtils.isEmpty(pair)) {
                    // Only pairs with exactly one "=" and a non-empty key are kept, and values are
                    // not URL-decoded, so "a=1&b&c=&d=1=2" yields only a→1. A repeated key keeps
                    // its last value.
                    String[] keyValue = pair.split("=");
                    if (2 == keyValue.length && !TextUtils.isEmpty(keyValue[0])) {
                        params.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }

        return params;
    }

    static Map<String, String> getQueryParams(String url) {
        // An invalid URL, or one without a query, gives an empty map, because extractQuery then
        // returns "" or null and parseQueryString accepts both.
        return parseQueryString(extractQuery(url));
    }

    static CollectionEndpoint[] parseEndpointConfigs(String config) {
        // A null or empty config throws here, while an empty JSON array or malformed JSON only
        // logs and returns an empty array. The IllegalArgumentException thrown by parseConfigArray
        // is not caught here and reaches the caller.
        if (TextUtils.isEmpty(config)) {
            throw new IllegalArgumentException("Invalid ora_dc_end_point_config. please verify your collection url config json format.\n");
        }

        try {
            JSONArray jsonArray = new JSONArray(config);

            if (jsonArray.length() <= 0) {
                LogUtil.info(TAG, "Unable to read config. Trying again");

                return new CollectionEndpoint[0];
            }

            return parseConfigArray(jsonArray);
        } catch (JSONException exc) {
            LogUtil.errorWithException(TAG, "JSON Exception", exc);
        }

        return new CollectionEndpoint[0];
    }

    private static CollectionEndpoint[] parseConfigArray(JSONArray jsonArray) throws JSONException {
        // The first entry with a missing or invalid URL or account GUID rejects the whole config;
        // getJSONObject throws JSONException if an element is not an object.
        List<CollectionEndpoint> endpoints = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            String collectionUrl = json.has("ora_dc_collection_url") ? json.getString("ora_dc_collection_url") : "";

            if (TextUtils.isEmpty(collectionUrl) || !isValidCollectionUrl(collectionUrl)) {
                throw new IllegalArgumentException("Invalid ora_dc_collection_url, please verify your collection url format.\n");
            }

            String guid = json.has("ora_dc_account_guid") ? json.getString("ora_dc_account_guid") : "";
            if (TextUtils.isEmpty(guid)) {
                throw new IllegalArgumentException("Invalid ora_dc_account_guid, please verify your Account GUID. It should not be empty.\n");
            }

            // optString gives "" for a missing key, and parseRetryCount turns that into the
            // default.
            String retryCountRaw = json.optString("ora_dc_retry_count");

            int retryCount = parseRetryCount(retryCountRaw);

            CollectionEndpoint collectionEndpoint = new CollectionEndpoint(collectionUrl, guid, retryCount);

            // Duplicates, as judged by CollectionEndpoint.equals, are dropped, and the order in
            // which entries are first seen is kept.
            if (!endpoints.contains(collectionEndpoint)) {
                endpoints.add(collectionEndpoint);
            }
        }

        return endpoints.toArray(new CollectionEndpoint[0]);
    }

    static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // From API level 28 the long version code replaces the deprecated int one; a package
            // that cannot be found gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(pInfo.getLongVersionCode());
            } else {
                //noinspection deprecation
                return String.valueOf(pInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorWithException(TAG, "Unable to get package version: ", e);
        }

        return null;
    }

    private static String extractQuery(String url) {
        // An invalid URL returns "" before any URI parsing; URI.getQuery returns the decoded
        // query, or null when the URL has none.
        if (!URLUtil.isValidUrl(url)) {
            return "";
        }

        try {
            return new URI(url).getQuery();
        } catch (URISyntaxException exc) {
            LogUtil.errorWithException(TAG, OraUtils.join("URISyntaxException: Unable to parse query string: ", url), exc);
        } catch (RuntimeException exc) {
            LogUtil.errorWithException(TAG, OraUtils.join("RuntimeException: Unable to parse query string: ", url), exc);
        }

        return "";
    }

    private static int parseRetryCount(String rawRetryCount) {
        int retryCount;
        try {
            // Examples: "abc" or "" give 3, "0" gives 1, "40" gives 15, and "7" stays 7.
            retryCount = Integer.parseInt(rawRetryCount);
        } catch (NumberFormatException exc) {
            retryCount = DEFAULT_RETRY_COUNT;
        }

        if (retryCount < MIN_RETRY_COUNT) {
            retryCount = MIN_RETRY_COUNT;
        } else if (retryCount > MAX_RETRY_COUNT) {
            retryCount = MAX_RETRY_COUNT;
        }

        return retryCount;
    }

    static Charset getUtf8Charset() {
        return StandardCharsets.UTF_8;
    }

    static String getUserAgent() {
        // Reads the http.agent system property, which is null when the property is not set.
        return System.getProperty("http.agent");
    }

    static boolean isAlphanumeric(final String str) {
        // An empty string passes, and letters and digits from any script count, so "é1" is
        // accepted while "a-b" is not.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isDigit(c) && !Character.isLetter(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(final String value) {
        // Only null and "" count; a string of whitespace is not treated as empty.
        return value == null || value.equals("");
    }

    static boolean isValidCollectionUrl(final String url) {
        try {
            URL endpoint = new URL(url);

            return endpoint.getProtocol().toLowerCase(Locale.ENGLISH).startsWith("http")
                    && endpoint.getPath().startsWith("/v");
        } catch (MalformedURLException ignored) {
            return false;
        }
    }

    static String join(final String... strings) {
        final String delimiter = "";

        // Plain concatenation with no separator, used here to build log messages.
        return TextUtils.join(delimiter, strings);
    }

    static Map<String, String> toStringMap(JSONArray array, int position) throws JSONException {
        // A null array, or a JSON null at position, gives null rather than an empty map; each
        // value is stored through toString, so nested objects and arrays become their JSON text.
        if (array == null || array.isNull(position)) {
            return null;
        }

        JSONObject json = array.getJSONObject(position);
        HashMap<String, String> result = new HashMap<>();

        Iterator it = json.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = json.get(key);

            result.put(key, value.toString());
        }

        return result;
    }

    @Nullable
    static String getStringOrNull(JSONArray array, int position) throws JSONException {
        // A JSON null at position becomes Java null instead of going through getString.
        return array.isNull(position) ? null : array.getString(position);
    }

    static String[] getStringArray(JSONArray array, int position) throws JSONException {
        // Unlike toStringMap, a missing slot gives an empty array; null elements inside the array
        // stay null.
        if (array == null || array.isNull(position)) {
            return new String[0];
        }

        JSONArray jsonArray = array.getJSONArray(position);
        String[] result = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            result[i] = getStringOrNull(jsonArray, i);
        }

        return result;
    }

    static Map<String, Object> toMapOrEmpty(JSONObject object) throws JSONException {
        Map<String, Object> params = new HashMap<>();

        // A null object gives an empty mutable HashMap; otherwise nested values are converted
        // recursively.
        if (object != null) {
            params = jsonObjectToMap(object);
        }

        return params;
    }

    static JSONObject mapToJson(Map<String, String> data) {
        JSONObject jsonData = new JSONObject();
        // On a conversion error the entries put so far are kept, and the partial object is
        // returned.
        try {
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

            while (iterator.hasNext()) {
                final Map.Entry<String, String> item = iterator.next();

                jsonData.put(item.getKey(), item.getValue());
            }
        } catch (JSONException exc) {
            LogUtil.errorWithException(TAG, "JSONException: Unable to convert events to JSON: ", exc);
        } catch (RuntimeException exc) {
            LogUtil.errorWithException(TAG, "RuntimeException: Unable to convert events to JSON: ", exc);
        }

        return jsonData;
    }

    /**
     * Example: ("a", 3, ',') gives "a,a,a". A null value or a count below one gives "".
     */
    static String repeatWithSeparator(String value, int count, char separator) {
        if (value == null || count < 1) {
            return "";
        }

        final StringBuilder builder = new StringBuilder();

        // Each pass adds the separator and then the value, and the leading separator is removed at
        // the end.
        for (int i = 0; i < count; i++) {
            builder.append(separator).append(value);
        }

        return builder.deleteCharAt(0).toString();
    }

    /**
     * Removes a file, or a directory together with all of its contents.
     *
     * @param fileOrDirectory abstract file pathname to apply this procedure
     *
     * @return {@code true} if and only if the element and all of its contents were successfully
     * removed; {@code false} otherwise
     */
    static boolean deleteRecursively(@Nullable File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return false;
        }

        boolean allDeleted = true;
        // Children are removed first because a directory can only be deleted when it is empty; the
        // recursive call comes before && so every child is still tried after an earlier failure.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                allDeleted = deleteRecursively(child) && allDeleted;
            }
        }

        // The element itself is kept if any of its children could not be deleted.
        if (allDeleted) {
            allDeleted = fileOrDirectory.delete();
        }

        return allDeleted;
    }

    /**
     * Mirrors jsonObjectToMap for arrays and keeps the element order.
     */
    private static List<Object> jsonArrayToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
