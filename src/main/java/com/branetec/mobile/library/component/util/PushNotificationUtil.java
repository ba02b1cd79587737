/*
 * Handles push notification plumbing around Firebase Cloud Messaging. It obtains the FCM token as
 * an Rx Single, reports registration status to Splunk, and persists the token in default shared
 * preferences on an IO thread. It also tracks notification clicks and classifies incoming intents
 * as Branch links or hierarchical deep links. Constructing an instance turns on FCM auto-init.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class PushNotificationUtil {
    /**
     * Shared preference key set to true whenever saveDeviceRegistrationToken stores a token.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String BRANCH_LINK_KEY = "branchLink";
    /**
     * Paths containing this fragment are excluded from hasBranchLink even when the host contains
     * app.link.
     */
    public static final String NON_BRANCH_APP_LINK = "/androidmobile/";
    public static final String BRANCH_APP_LINK = "app.link";
    /**
     * Limits the empty-token Splunk report to once per instance. The error is still emitted on
     * every empty token.
     */
    private boolean isSplunkReportSent;

    public PushNotificationUtil() {
        if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }

    public static boolean hasBranchLink(Intent intent) {
        return intent != null
                && intent.getData() != null
                && intent.getData().toString().contains(BRANCH_APP_LINK)
                && !intent.getData().getPath().contains(NON_BRANCH_APP_LINK);
    }

    public static boolean hasDeepLink(Intent intent) {
        return intent != null
                && intent.getData() != null
                && intent.getData().isHierarchical();
    }

    private void reportTokenRegistrationError(String source, Throwable t) {
        SplunkReporter.getInstance().reportTokenRegistrationError(source, 0L, t);
    }

    /**
     * An empty or null token becomes an error with message "FCM Token registration failed = " plus
     * the token. A non-empty token is reported and emitted as success.
     */
    private void sendSuccessResultToListeners(Context context, SingleEmitter<String> emitter, String token, boolean isPushOptIn) {
        if (TextUtils.isEmpty(token)) {
            if (!isSplunkReportSent) {
                SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, "got empty token response", isPushOptIn);
                isSplunkReportSent = true;
            }
            emitter.onError(new Throwable("FCM Token registration failed = " + token));
        } else {
            SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, token, isPushOptIn);
            emitter.onSuccess(token);
        }
    }

    /**
     * Only extras whose "fromPushNotification" flag is true are tracked; a missing flag reads as
     * false.
     */
    public void onNotificationClickDetected(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.getBoolean("fromPushNotification")) {
                Logger.d("intent started with notification");
                TrackingManager.getInstance().trackPushNotificationClicked(extras);
            }
        }
    }

    public Single<String> registerFcmToken(final Context context) {
        // Notification permission is read when this method is called, not when the Single is
        // subscribed.
        final boolean isPushOptIn = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Logger.d("push notification push opt-in preference: " + isPushOptIn);
        return Single.create(emitter -> {
            // Opted-out users resolve with "" instead of an error, so subscribers must treat an
            // empty token as "no registration".
            if (!isPushOptIn) {
                emitter.onSuccess("");
                SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, "Opt-out", isPushOptIn);
            } else {
                // The completion listener decides the outcome. The failure listener only logs, and
                // cancellation resolves with "" instead of an error.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            try {
                                if (task.isSuccessful()) {
                                    String token = task.getResult();
                                    Logger.d("evdenor FCM Token: " + token);
                                    sendSuccessResultToListeners(context, emitter, token, isPushOptIn);
                                } else {
                                    Logger.d("evdenor FCM Token registration failed.  task.getException: " + task.getException());
                                    reportTokenRegistrationError("task_unsuccessful", task.getException());
                                    emitter.onError(task.getException());
                                }
                            } catch (Throwable en) {
                                Logger.d("evdenor FCM Token registration failed.  exception: " + en.getMessage());
                                reportTokenRegistrationError("task_exception", en);
                                emitter.onError(en);
                            }
                        })
                        .addOnFailureListener(en -> Logger.d("evdenor FCM Token registration failed.  exception: " + en.getMessage()))
                        .addOnCanceledListener(() -> {
                            Logger.d("evdenor FCM Token registration failed.  task Cancelled");
                            SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, "token registration failed - task Cancelled", isPushOptIn);
                            emitter.onSuccess("");
                        });
            }
        });
    }

    /**
     * Fire-and-forget: the write runs on the IO scheduler, nothing is returned to the caller, and
     * a failure is only reported to Splunk. The token and the sent flag are written by two
     * separate edit-and-apply calls.
     */
    public void saveDeviceRegistrationToken(Context context, String token) {
        Completable
                .create(emitter -> {
                    try {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        sharedPreferences.edit().putString("generatedFCMToken", token).apply();
                        sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
                        emitter.onComplete();
                    } catch (Throwable t) {
                        emitter.onError(t);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() { }

                    @Override
                    public void onError(Throwable e) {
                        reportTokenRegistrationError("saveDeviceRegistrationTokenError", e);
                    }
                });

    }
}
