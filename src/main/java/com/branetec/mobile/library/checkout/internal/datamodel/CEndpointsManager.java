/*
 * Static entry points obtain CEndpoints through the EndpointsResource singleton, either from its
 * cache by environment or by a fetch for an environment and Branetec context. The Single factories
 * wrap the same fetch so it runs only when subscribed. Any Throwable raised inside them, including
 * one from a null session, is delivered through onError. mapEnv maps a root URL to one of the
 * environment constants.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.branetec.mobile.library.checkout.api.IContstants;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

public class CEndpointsManager extends ACompositeDisposable implements IContstants {

    public static final String PROD = "prod";
    public static final String STG = "stg";
    public static final String QA = "qa";
    public static final String BETA = "beta";
    public static final String GUPPY = "guppy";

    /**
     * Cache lookup only; a null session falls back to PROD rather than failing.
     */
    public static CEndpoints getCachedEndpoints(ISFSession session) {
        String env = (session != null) ? session.getEnv() : PROD;
        return EndpointsResource.getInstance().getCached(env);
    }

    public static CEndpoints getCachedEndpointsByEnv(String env) {
        return EndpointsResource.getInstance().getCached(env);
    }

    @WorkerThread
    public static CEndpoints getEndpoints(ISFSession session) {
        if (session == null) {
            throw new NullPointerException("session cannot be null to use this api.");
        }
        return getEndpointsByEnv(session.getContext(), session.getEnv(), CommonSettingsPreferences.getBranetecContext(session.getContext()));
    }

    /**
     * Resolves the current or a guest session inside subscribe, so a fresh session lookup and
     * fetch run for every subscriber, on whatever thread or scheduler the subscription happens.
     */
    public static Single<CEndpoints> getEndpointsAndRefreshSessionIfNeeded(final Context context) {
        return Single.create(new SingleOnSubscribe<CEndpoints>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<CEndpoints> emitter) throws Exception {
                try {
                    ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    // The Branetec context is read using the passed context, while the fetch uses
                    // the session's context.
                    emitter.onSuccess(getEndpointsByEnv(session.getContext(), session.getEnv(), CommonSettingsPreferences.getBranetecContext(context)));
                } catch (Throwable e) {
                    // Failures from session creation and from the fetch both end up here instead
                    // of escaping subscribe.
                    emitter.onError(e);
                }
            }
        });
    }

    @WorkerThread
    public static CEndpoints getEndpointsByEnv(Context context, String env, String branetecContext) {
        return EndpointsResource.getInstance().getEndpointsForAllProviders(context, env, branetecContext);
    }

    /**
     * A null session throws inside the try and reaches the subscriber through onError, unlike
     * getEndpoints, which throws directly.
     */
    public static Single<CEndpoints> getEndpointsObservable(final ISFSession session) {
        return Single.create(new SingleOnSubscribe<CEndpoints>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<CEndpoints> emitter) throws Exception {
                try {
                    emitter.onSuccess(getEndpointsByEnv(session.getContext(), session.getEnv(), CommonSettingsPreferences.getBranetecContext(session.getContext())));
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Uses the given env and Branetec context unchanged, with no session involved.
     */
    public static Single<CEndpoints> getEndpointsSingle(final Context context, final String env, final String curBranetecContext) {
        return Single.create(new SingleOnSubscribe<CEndpoints>() {
            @Override public void subscribe(SingleEmitter<CEndpoints> emitter) throws Exception {
                try {
                    emitter.onSuccess(getEndpointsByEnv(context, env, curBranetecContext));
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Checks run in this order, and the first match wins. Example: a root containing both "beta"
     * and "branetec.com" maps to BETA. indexOf > 0 means a match at index 0 is not counted.
     * Returns null when nothing matches, and a null rootEndpoint throws NullPointerException.
     */
    public static String mapEnv(String rootEndpoint) {
        String env = null;
        if (rootEndpoint.indexOf("sf-qa") > 0) {
            env = QA;
        } else if (rootEndpoint.indexOf("beta") > 0) {
            env = BETA;
        } else if (rootEndpoint.indexOf("stg") > 0) {
            env = STG;
        } else if (rootEndpoint.indexOf("localhost:8080") > 0) {
            env = GUPPY;
        } else if (rootEndpoint.indexOf("branetec.com") > 0) {
            env = PROD;
        }
        return env;
    }

    /**
     * Instance wrapper around the static cache lookup, with the same fallback to PROD for a null
     * session.
     */
    public CEndpoints getCachedEndpointsNonStatic(ISFSession session) {
        return getCachedEndpoints(session);
    }

    /**
     * Same flow as the static getEndpointsAndRefreshSessionIfNeeded, reading the Branetec context
     * from the passed Context while the fetch uses the session's.
     */
    public Single<CEndpoints> getEndpointsAndRefreshSessionIfNeededNonStatic(final Context context) {
        return Single.create(new SingleOnSubscribe<CEndpoints>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<CEndpoints> emitter) throws Exception {
                try {
                    ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    emitter.onSuccess(getEndpointsByEnv(session.getContext(), session.getEnv(), CommonSettingsPreferences.getBranetecContext(context)));
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }
}
