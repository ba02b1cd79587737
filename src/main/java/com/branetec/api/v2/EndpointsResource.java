package com.branetec.api.v2;

import android.content.Context;
import android.content.res.Resources;

import com.branetec.android.generated.v2.bean.Endpoints;
import com.branetec.internal.api.AResource;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.exception.CServerMismatchedTypeException;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.ITask;
import com.branetec.util.CFileCache;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents cached access to <tt>Endpoint</tt> resources via the local filesystem cache, the packaged
 * raw resource and the Network (Discovery). Note:
 * <ul>
 * <li>Only the first one found is used, there is no merge of multiple results.</li>
 * <li>The order it is looked up is first the cached (disk) version, then the packaged (raw resource)
 * version. The Network (Discovery) version is always fetched in the background to refresh the disk
 * cache.</li>
 * <li>The Discovery access is executed on the CTaskService thread pool.</li>
 * </ul>
 */
public class EndpointsResource extends AResource {

    /**
     * The environment key is appended without encoding, and the resulting URL is both the
     * Discovery target and the disk cache key.
     */
    private static final String PREFIX = "https://discovery.photo-service.example/v1/endpoints?env=";
    static final CLogger sLogger = CLogger.getInstance(EndpointsResource.class.getName());
    /**
     * The shared instance returned by getInstance; setImplementation can replace it, and later
     * callers then get the replacement.
     */
    private static EndpointsResource s_caller = new EndpointsResource();

    public static EndpointsResource getInstance() {
        return s_caller;
    }

    /**
     * A null value is logged as the tag followed by "null"; if the JSON conversion fails, only
     * this log line is lost.
     */
    private void logEndpoint(String tag, Endpoints endpoints) {
        if (endpoints == null) {
            sLogger.debug(tag + " " + endpoints);
        } else {
            try {
                sLogger.debug(tag + " " + endpoints.toJSON());
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The parameter shadows the static field, so the field has to be assigned through the class
     * name.
     */
    public static void setImplementation(EndpointsResource s_caller) {
        sLogger.debug("reset implementation from " + EndpointsResource.s_caller + " to " + s_caller);
        EndpointsResource.s_caller = s_caller;
    }

    /**
     * Will start new task to go to the Discovery (Network) service to get the latest Endpoints.
     *
     * @param context current context for accessing filesystem
     * @param env     environment key
     * @param url     The Endpoint that is being re-cached or loaded for the first time.
     */
    protected void asyncGetEndpointsFromDiscovery(final Context context, final String env, final URL url) {
        // Low priority on the network queue, so the refresh runs after get() has already returned
        // its value.
        CTaskService.enqueueTask(context, new ATask(ITask.Priority.Low.getPriority()) {
            @Override
            public void runTask(Context context, CDatabase database) {
                try {
                    sLogger.debug("async loading Endpoints");
                    // Any failure, including no network, ends the task without a report. The disk
                    // cache changes only if getEndpointsFromDiscovery reaches its store call.
                    checkNetworkAvailabilityOrThrow2(context);
                    getEndpointsFromDiscovery(context, url);
                } catch (Throwable t) {
                }
            }
        }, CTaskService.Type.NETWORK);
    }

    /**
     * Checks for matching Resources and returns first found in following order:
     * <ul>
     * <li>cached version on disk</li>
     * <li>packaged raw resource version</li>
     * </ul>
     * In addition, the Network (Discovery) version is always requested in the background; its
     * response is cached on disk for retrieval in future calls.
     *
     * @param context current context (ApplicationContext)
     * @param env     environment to identify Endpoint(s).
     * @return endpoints found for this specific environment
     */
    public Endpoints get(Context context, String env) {
        Endpoints endpoints = null;
        // The URL is computed once so the cache lookup and the background refresh use the same
        // key.
        final URL url = getUrl(context, env);

        // Cache Check
        endpoints = getEndpointsFromCached(context, url);
        logEndpoint("Endpoints from cached", endpoints);
        // The packaged resource is read only when the cache is missing, empty or unparsable.
        if (endpoints == null) {
            // Resource Read -- ONLY if non cached result so we take advantage of caching
            endpoints = getEndpointsFromResource(context, env);
            logEndpoint("Endpoints from resource", endpoints);
        }

        // Network/Discovery Check Async: always refresh the cached Endpoints in the background
        asyncGetEndpointsFromDiscovery(context, env, url);

        // If neither the cache nor the resource parses, null reaches the caller unless assertions
        // are enabled.
        assert endpoints != null;
        logEndpoint("EndpointsResource returning", endpoints);
        return endpoints;
    }

    /**
     * @param context current context
     * @param url     endpoint against which to check cached version(s).
     * @return endpoints read from cache OR NULL if not found
     */
    Endpoints getEndpointsFromCached(Context context, URL url) {
        Endpoints result = null;
        String endpointsString = CFileCache.getFileAsString(context, url);
        // Missing or empty cached text skips parsing. Text that cannot be parsed also yields null,
        // through stringToEndpoint.
        if (!BranetecUtils.isEmpty(endpointsString)) {
            result = stringToEndpoint(endpointsString);
        }
        return result;
    }

    /**
     *
     * @param context current context
     * @param url     url from which we will cache the JSON response
     * @return endpoints read OR NULL if not found
     */
    Endpoints getEndpointsFromDiscovery(Context context, URL url) {
        // The raw response is cached before it is parsed. A parse failure becomes a type mismatch;
        // a cache write IOException is only logged and skips the parse, so null is returned.
        JSONObject responseJSON = CSFNetworkUtils.getResourceAsJSON(context, url);
        Endpoints result = null;
        try {
            CFileCache.store(context, responseJSON.toString(), url);
            result = Endpoints.newFromJSON(responseJSON);
        } catch (JSONException e) {
            throw new CServerMismatchedTypeException(EndpointsResource.class.getName(), responseJSON, e);
        } catch (IOException e) {
            sLogger.debug("Not able to cache response json url (skipping): " + url);
        }
        return result;
    }

    /**
     * Tries to retrieve the Endpoints from the raw resource named "endpoints_" + env.
     *
     * @param context current context
     * @param env     env key
     * @return endpoint found OR null if not found or not parsable
     */
    Endpoints getEndpointsFromResource(Context context, String env) {
        Endpoints result = null;
        // For example, env "qa" looks up res/raw/endpoints_qa. getIdentifier returns 0 when no
        // such resource exists, and opening id 0 throws, which ends up as null.
        String env_file = "endpoints_" + env;
        Resources r = context.getResources();
        int resId = r.getIdentifier(env_file, "raw", context.getPackageName());
        try {
            String endpoints = loadTestResourceAsString(context, resId);
            result = stringToEndpoint(endpoints);
        } catch (Exception ignore) {
        }

        return result;
    }

    /**
     * @param context current context
     * @param env     env key
     * @return URL of the Discovery Endpoint service for the given environment.
     */
    protected URL getUrl(Context context, String env) {
        return createTargetURL(PREFIX + env);
    }

    /**
     * @param context current context
     * @param resId   raw resource id
     * @return the contents of the raw resource, with line breaks removed
     */
    protected final String loadTestResourceAsString(Context context, int resId) throws IOException {

        Resources r = context.getResources();
        BufferedReader reader = null;
        try {
            InputStream is = r.openRawResource(resId);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String str;
            // readLine drops the line terminators, so "{\n\"a\":1\n}" is read as "{\"a\":1}". A
            // JSON string value that spans a line break loses that break.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the raw resource stream. A close failure is ignored,
            // so the read result or the original exception is what the caller sees.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @param rawString JSON text representing Branetec Endpoints bound resource
     * @return Endpoints if parsable OR null if no parse possible
     */
    protected final Endpoints stringToEndpoint(String rawString) {
        Endpoints result = null;
        JSONObject rawJson;
        try {
            rawJson = new JSONObject(rawString);
            result = Endpoints.newFromJSON(rawJson);
        } catch (JSONException e) {
            // unparsable text yields null
        }
        return result;
    }

}
