/*
 * Turns a next URL into a landing URL for the signed-in user by posting the session's refresh
 * token and the URL to XChannelIdentityResource, and returns the result as an RxJava Single. The
 * work runs on subscription. Guest sessions skip the request and get the URL back unchanged. Every
 * failure path goes through handleError, which fails the Single and reports the exception to
 * SplunkReporter.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.mobile.library.checkout.api.v2.XChannelIdentityResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.store.CrossChannelIdentity;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

public class XChannelIdentityDataManager {

    /**
     * Constructor for public use to GET cross-channel identity data.
     */
    public XChannelIdentityDataManager() {
    }

    /**
     * Retrieve landing URL for specified nextUrl. Guest sessions get nextUrl back unchanged.
     */
    public Single<String> getLandingUrl(final Context context, final String nextUrl) {
        final Single<String> landingUrlSingle = Single.create(new SingleOnSubscribe<String>() {

            @Override
            public void subscribe(@NonNull SingleEmitter<String> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession)SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    if (session == null) {
                        // this should not happen but log it explicitly as an exception if it does
                        Exception sessionException = new Exception("cannot obtain user session or create guest session");
                        handleError(context, emitter, sessionException, null);
                    }
                    else if (session.isGuest()) {
                        // guest user won't have a user token
                        emitter.onSuccess(nextUrl);
                    }
                    else {
                        // The body is JSON holding the refresh token and nextUrl, built by
                        // buildRequestBody.
                        String requestBody = buildRequestBody(session, nextUrl);

                        String landingUrl = XChannelIdentityResource.getInstance().getLandingUrl(session, requestBody);
                        // TextUtils.isEmpty catches both a null reply and an empty one, and either
                        // fails the Single.
                        if (TextUtils.isEmpty(landingUrl)) {
                            Exception landingUrlException = new Exception("failed to retrieve landingUrl");
                            // The request body holds the refresh token, so the report has no message.
                            handleError(context, emitter, landingUrlException, null);
                        }
                        else {
                            emitter.onSuccess(landingUrl);
                        }
                    }
                }
                catch (Exception e) {
                    // Also catches exceptions from the session cast, from building the JSON and
                    // from the resource call.
                    handleError(context, emitter, e, null);
                }
            }
        });
        return landingUrlSingle;
    }

    /**
     * Copies the session's refresh token and nextUrl into a CrossChannelIdentity and serializes it
     * with BaseModel.toJson.
     */
    private String buildRequestBody(CSFSession session, String nextUrl) {
        CrossChannelIdentity postData = new CrossChannelIdentity();
        postData.setRefreshToken(session.getRefreshToken());
        postData.setNextUrl(nextUrl);

        return BaseModel.toJson(postData);
    }

    private void handleError(Context context, SingleEmitter<String> emitter, Throwable t, String message) {
        // Signals the subscriber first, then reports the event under the name
        // CrossChannelIdentityError together with this class's name. Every caller in this class
        // passes a null message.
        emitter.onError(t);
        SplunkReporter.getInstance().reportAppErrorEvent("CrossChannelIdentityError",
                getClass().getName(), message, t);
    }
}
