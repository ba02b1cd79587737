/*
 * Static entry points that fetch or read CEndpoints through the EndpointsResource singleton.
 * getEndpointsByEnv is the blocking fetch, and every fetching variant funnels into it. The async
 * variant runs that fetch in a critical task on the network queue and posts either the result or
 * the Throwable as a CEndpointsResultEvent on the UI thread. The k0-returning variants run the
 * fetch inside the o0 subscribe callback and pass any failure to the emitter's onError. Cached
 * lookups only read EndpointsResource, defaulting to "prod" when there is no session. mapEnv
 * derives an environment name from a URI.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;

import androidx.annotation.y0;

import com.branetec.mobile.checkout.api.IContstants;
import com.branetec.mobile.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.internal.service.ITask;
import com.branetec.mobile.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.checkout.mobile.component.util.CEndpointsResultEvent;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import f.a.k0;
import f.a.m0;
import f.a.o0;
import f.a.t0.f_2;

public class CEndpointsManager extends ACompositeDisposable implements IContstants {

    /**
     * Environment names; mapEnv also uses BETA and STG as substrings to search for.
     */
    public static final String BETA = "beta";
    public static final String PROD = "prod";
    public static final String QA = "qa";
    public static final String STG = "stg";
    public static final String GUPPY = "guppy";
    /**
     * Created on first use by getLogger.
     */
    private static CLogger sLogger;

    /**
     * Returns nothing. Callers learn the outcome only from the posted CEndpointsResultEvent, built
     * either from the endpoints or from the Throwable. Any Throwable is caught, so a failure never
     * escapes the task.
     */
    public static void asyncGetEndpointByEnv(final Context context, final String env, final String sfContext) {
        getLogger().debug("Endpoint debug: asyncGetEndpointByEnv for env " + env);
        CTaskQueue.enqueueTask(context, new ATask(ITask.Priority.Critical.getPriority()) {
            @Override
            public void runTask(final Context context, CDatabase db) throws Throwable {
                try {
                    getLogger().debug("Robin: get Endpoints for env " + env);
                    CEndpoints endpoints = getEndpointsByEnv(context, env, sfContext);
                    CBusProvider.getInstance().postOnUIThread(new CEndpointsResultEvent(endpoints));
                } catch (Throwable t) {
                    getLogger().debug("Endpoint debug: getEndpointsByEnv failed for " + env, t);
                    CBusProvider.getInstance().postOnUIThread(new CEndpointsResultEvent(t));
                }
            }
        }, CTaskQueue.Type.NETWORK);
    }

    public CEndpoints getCachedEndpointsNonStatic(ISFSession session) {
        return getCachedEndpoints(session);
    }

    /**
     * A null session falls back to the "prod" environment; this only reads the cache and never
     * fetches.
     */
    public static CEndpoints getCachedEndpoints(ISFSession session) {
        String env;
        if (session != null) {
            env = session.getEnv();
        } else {
            env = "prod";
        }
        CEndpoints endpoints = EndpointsResource.getInstance().getCached(env);
        return endpoints;
    }

    public static CEndpoints getCachedEndpointsByEnv(String env) {
        CEndpoints endpoints = EndpointsResource.getInstance().getCached(env);
        return endpoints;
    }

    @y0
    public static CEndpoints getEndpoints(ISFSession sfSession) {
        if (sfSession == null) {
            throw new NullPointerException("session cannot be null to use this api.");
        }
        return getEndpointsByEnv(sfSession.getContext(), sfSession.getEnv(), CommonSettingsPreferences.getBranetecContext(sfSession.getContext()));
    }

    public k0<CEndpoints> getEndpointsAndRefreshSessionIfNeededNonStatic(final Context context) {
        return getEndpointsAndRefreshSessionIfNeeded(context);
    }

    public static k0<CEndpoints> getEndpointsAndRefreshSessionIfNeeded(final Context context) {

        return k0.A(new o0<CEndpoints>() {
            @Override
            public void subscribe(@f_2 m0<CEndpoints> emitter) throws Exception {
                try {
                    // Uses the current session or creates a guest session, so this works when
                    // nobody is signed in.
                    final ISFSession sfSession = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    // The env comes from the session, but the Branetec context preference is read
                    // with the caller's context, not the session's.
                    emitter.onSuccess(getEndpointsByEnv(sfSession.getContext(), sfSession.getEnv(), CommonSettingsPreferences.getBranetecContext(context)));
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });

    }

    @y0
    public static CEndpoints getEndpointsByEnv(final Context context, String env, String sfContext) {
        // Fetches endpoints for every provider in one call, on the caller's thread.
        return EndpointsResource.getInstance().getEndpointsForAllProviders(context, env, sfContext);
    }

    public static k0<CEndpoints> getEndpointsObservable(final ISFSession sfSession) {
        return k0.A(new o0<CEndpoints>() {
            @Override
            public void subscribe(@f_2 m0<CEndpoints> emitter) throws Exception {
                try {
                    // A null sfSession fails here inside the try block, so it reaches the caller
                    // as onError rather than being thrown when this method is called.
                    emitter.onSuccess(getEndpointsByEnv(sfSession.getContext(), sfSession.getEnv(), CommonSettingsPreferences.getBranetecContext(sfSession.getContext())));
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
    }


    public static k0<CEndpoints> getEndpointsSingle(final Context context, final String env, final String sfContext) {
        k0<CEndpoints> single = k0.A(new o0<CEndpoints>() {
            @Override
            public void subscribe(m0<CEndpoints> emitter) throws Exception {
                try {
                    // The env and sfContext values are passed through exactly as given.
                    emitter.onSuccess(getEndpointsByEnv(context, env, sfContext));
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
        return single;
    }

    private static CLogger getLogger() {
        if (sLogger == null) {
            sLogger = CLogger.getInstance(CEndpointsManager.class.getSimpleName());
        }
        return sLogger;
    }

    /**
     * Tests substrings in a fixed order and the first match wins. Because each test is "> 0", a
     * match at index 0 does not count. Any URI containing "stg" after position 0 maps to STG
     * before the PROD test is reached, and no match gives null. A null uri throws
     * NullPointerException.
     */
    public static String mapEnv(String uri) {
        String env;

        if (uri.indexOf("sf-qa") > 0) {
            env = QA;
        } else if (uri.indexOf(BETA) > 0) {
            env = BETA;
        } else if (uri.indexOf(STG) > 0) {
            env = STG;
        } else if (uri.indexOf("localhost:8080") > 0) {
            env = GUPPY;
        } else if (uri.indexOf("printshop.example") > 0) {
            env = PROD;
        } else {
            env = null;
        }
        return env;
    }
}
