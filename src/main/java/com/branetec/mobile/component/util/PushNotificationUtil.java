/*
 * Retrieves the Firebase Cloud Messaging token, checks intents for push-related links and tracks
 * clicks on notifications opened from a push. registerFcmToken returns a Single that, once
 * subscribed, either takes the opt-out path or attaches listeners to instance-id tasks, and the
 * first listener to settle decides what is emitted; an empty string stands for no token.
 * Registration outcomes go to SplunkReporter, and saveDeviceRegistrationToken stores a token in
 * the default shared preferences in the background. The only instance state is a flag that limits
 * the empty-token report to once per instance.
 */
package com.branetec.mobile.component.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class PushNotificationUtil {

    public static final String BRANCH_LINK_KEY = "branchLink";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    private static final String TAG = PushNotificationUtil.class.getCanonicalName();

    /**
     * Set after the first empty-token report, so that later empty results on this instance are not
     * reported again.
     */
    private boolean isSplunkReportSent;

    /**
     * Turns FCM auto-initialization on if it is off, so constructing an instance changes a global
     * Firebase setting.
     */
    public PushNotificationUtil() {
        if(!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }

    public static boolean hasBranchLink(Intent intent){
        // The extra only has to be present; its value is not checked.
        if(intent != null && intent.hasExtra(BRANCH_LINK_KEY)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasDeepLink(Intent intent){
        // isHierarchical rejects opaque data such as mailto:someone, so only URIs with a path part
        // count.
        if(intent != null &&
                intent.getData() != null &&
                intent.getData().isHierarchical()) {
            return true;
        } else {
            return false;
        }
    }

    private void reportTokenRegistrationError(String source, Throwable error){
        SplunkReporter.getInstance().reportTokenRegistrationError(source, 0L, error);
    }

    private void sendSuccessResultToListeners(Context context,
                                              SingleEmitter<String> subscriber,
                                              String token, boolean isPushOptin){
        // A null or empty token fails the Single, while the Splunk report for it is sent at most
        // once per instance.
        if (TextUtils.isEmpty(token)) {
            if(!isSplunkReportSent) {
                SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false,
                        "got empty token response", isPushOptin);
                isSplunkReportSent = true;
            }
            subscriber.onError(new Throwable("FCM Token registration failed = " + token));
        } else {
            // The token is reported before it is emitted, so the report happens even if another
            // listener has already terminated the subscriber.
            SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, token,
                    isPushOptin);
            subscriber.onSuccess(token);
        }
    }

    public void onNotificationClickDetected(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        // getBoolean returns false when the key is missing, so only intents explicitly flagged are
        // tracked.
        if (extras.getBoolean("fromPushNotification")) {
            Logger.d(TAG, "intent started with notification");
            // this notification was clicked, track it
            TrackingManager.getInstance().trackPushNotificationClicked(extras);
        }

    }

    public Single<String> registerFcmToken(Context context) {
        // Opt-in is read once, when this method is called, not at subscription; a later
        // subscription uses the captured value.
        final boolean isPushOptin = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Logger.d(TAG, "push notification push opt-in preference: " + isPushOptin);

        return Single.create(subscriber -> {
            // Emits "" rather than an error, so subscribers must treat an empty token as opted
            // out; the emission comes before the report.
            if(!isPushOptin) {
                subscriber.onSuccess("");

                SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, "Opt-out", isPushOptin);
                return;
            }
            // Each listener is attached to its own getInstanceId() task. Only the first terminal
            // call reaches the subscriber. A later onSuccess or tryOnError is dropped, and a later
            // onError goes to RxJavaPlugins.onError.
            FirebaseInstanceId.getInstance().getInstanceId()
                    // failure
                    .addOnFailureListener(e -> {
                        reportTokenRegistrationError("failure_listener", e);
                        subscriber.tryOnError(e);
                    });

            FirebaseInstanceId.getInstance().getInstanceId()
                    // cancelled
                    .addOnCanceledListener(() -> {
                        SplunkReporter.getInstance().reportPushNotificationRegistrationStatus(false, "token registration failed - task Cancelled", isPushOptin);
                        // Cancellation also completes with "", the same as opt-out, rather than an
                        // error.
                        subscriber.onSuccess("");
                    });

            FirebaseInstanceId.getInstance().getInstanceId()
                    // success
                    .addOnSuccessListener(instanceIdResult -> sendSuccessResultToListeners(context, subscriber, instanceIdResult.getToken(), isPushOptin));

            // When the task succeeds, both this listener and the success listener call
            // sendSuccessResultToListeners, so the status report can run twice while the
            // subscriber gets one value.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                try {
                    if(task.isSuccessful()) {
                        String token = task.getResult().getToken();
                        Logger.d(TAG, "FCM Token: " + token);
                        sendSuccessResultToListeners(context, subscriber, token, isPushOptin);
                    } else {
                        reportTokenRegistrationError("task_unsuccessful", task.getException());
                        subscriber.tryOnError(task.getException());
                    }
                } catch (Throwable t){
                    // Catches failures from getResult or from the result handling itself.
                    reportTokenRegistrationError("task_exception", t);
                    subscriber.onError(t);
                }
            });
        });
    }

    public void saveDeviceRegistrationToken(final Context context, final String token) {
        // Fire-and-forget on the io scheduler: the method returns before the write, and no
        // Disposable is kept to cancel it.
        Completable.create(emitter -> {
            try{
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Two separate editors each apply asynchronously, so the token and the sent flag
                // are committed independently.
                sharedPrefs.edit().putString("generatedFCMToken", token).apply();
                sharedPrefs.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
                emitter.onComplete();
            }catch(Throwable t){
                emitter.onError(t);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableCompletableObserver() {@Override public void onError(Throwable t) {
                    reportTokenRegistrationError("saveDeviceRegistrationTokenError", t);
                }
                    @Override
                    public void onComplete() {
                    }
                });
    }

}
