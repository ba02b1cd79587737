/*
 * Resolves a landing URL for nextUrl. It takes the current or guest session, builds a JSON body
 * holding that session's refresh token and nextUrl, and asks XChannelIdentityResource for the URL.
 * Every failure, whether a missing session, an empty answer or a thrown exception, goes through
 * handleError, which fails the caller and then files an error event.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.mobile.checkout.api.v2.XChannelIdentityResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.store.CrossChannelIdentity;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

import f.a.k0;
import f.a.m0;

public class XChannelIdentityDataManager {

    /**
     * Serializes with BaseModel.toJson. nextUrl is passed to setNextUrl as given, null included,
     * with no validation.
     */
    private String buildRequestBody(final CSFSession session, final String nextUrl) {
        CrossChannelIdentity crossChannelIdentity = new CrossChannelIdentity();
        crossChannelIdentity.setRefreshToken(session.getRefreshToken());
        crossChannelIdentity.setNextUrl(nextUrl);
        return BaseModel.toJson(crossChannelIdentity);
    }

    /**
     * Calls onError before the event is reported, so the caller is failed first; context is not
     * used. requestBody is logged as the event's body, and every call in this class passes null
     * for it.
     */
    private void handleError(final Context context, final m0<String> singleEmitter,
        final Throwable throwable, final String requestBody) {
        singleEmitter.onError(throwable);
        SplunkReporter.getInstance().reportAppErrorEvent("CrossChannelIdentityError", XChannelIdentityDataManager.class.getName(), requestBody, throwable);
    }

    public k0<String> getLandingUrl(final Context context, final String nextUrl) {
        return k0.A(singleEmitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager
                    .getCurrentSessionOrCreateGuestSession(context);
                // Casting null yields null, so a missing session reaches this check instead of
                // throwing, and no request is made in that case.
                if (session == null) {
                    handleError(context, singleEmitter,
                        new Exception("cannot obtain user session or create guest session"), null);
                } else {
                    String finalRequestBody = buildRequestBody(session, nextUrl);
                    String landingUrl = XChannelIdentityResource.getInstance()
                        .getLandingUrl(session,
                            finalRequestBody);
                    // Both null and "" count as failure. In this case the reported event omits
                    // the built body.
                    if (TextUtils.isEmpty(landingUrl)) {
                        Throwable throwable = new Exception("failed to retrieve landingUrl");
                        handleError(context, singleEmitter, throwable, null);
                    } else {
                        singleEmitter.onSuccess(landingUrl);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the session lookup, the body building or the request are
                // reported here, again without the body.
                handleError(context, singleEmitter, e, null);
            }
        });
    }
}
