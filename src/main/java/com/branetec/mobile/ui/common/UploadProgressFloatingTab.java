/*
 * Shows a floating tab that reports the state of a ThreadedUploader batch as a circular progress
 * ring, and opens an upload dialog when tapped. While its owning lifecycle is resumed, it receives
 * uploader callbacks and recomputes the ring from the succeeded, failed and total file counts the
 * uploader keeps for the current UploaderConfig. setUploaderConfig must run before the tab can
 * decide its visibility, because showTab and every count query read that config. Failed files
 * trigger a repeating bounce animation. Hiding the tab stops the bounce and drops the logout
 * subscription that showTab registers.
 */
package com.branetec.mobile.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.UploaderListener;
import com.branetec.mobile.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.commons.Animation.AnimationFactory;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.ui.actiondialog.BasePhotoUploadDialog;
import com.branetec.mobile.ui.actiondialog.UploadDialogFactory;

public class UploadProgressFloatingTab extends LinearLayout implements UploaderListener, LifecycleObserver {

    private static final String TAG = UploadProgressFloatingTab.class.getName();

    /**
     * Elapsed-realtime timestamp of the last click that opened a dialog; it starts at 0.
     */
    private long mLastClickedTime;

    private CircularProgressBar mUploadProgress;
    private UploaderConfig mUploaderConfig;
    /**
     * Drives the repeating bounce on the main thread; every stop path removes
     * mBuzzAnimationRunnable from it.
     */
    private Handler mUploadErrorBuzzer = new Handler();
    /**
     * Delay in milliseconds between bounces, so 20 seconds.
     */
    private static final int BUZZER_REPEAT_PERIOD = 20 * 1000;
    /**
     * Holds the single self-reposting bounce task, so removeCallbacks can cancel the loop.
     */
    private Runnable mBuzzAnimationRunnable;

    private OnClickListener mOnItemClicked = v -> {
        BasePhotoUploadDialog uploadDialog;
        uploadDialog = UploadDialogFactory.getUploadDialog(mUploaderConfig);

        if (uploadDialog != null) {
            // Debounces taps: a second tap within 1000 ms of the last opened dialog is ignored, so
            // the same dialog is not shown twice.
            if (SystemClock.elapsedRealtime() - mLastClickedTime > 1000) {
                mLastClickedTime = SystemClock.elapsedRealtime();
                uploadDialog.mCustomDialogTheme = R.style.CustomDialogTheme;
                uploadDialog.showNow(getFragmentTransaction());
            }
        }
        // Runs on every tap, including debounced taps and taps where the factory returned no
        // dialog.
        TrackingManager.getInstance().trackUploadProgressTabClicked();
    };

    /**
     * Every constructor only inflates the layout and wires the click listener; the uploader config
     * arrives later through setUploaderConfig.
     */
    public UploadProgressFloatingTab(Context context) {
        super(context);
        init();
    }

    public UploadProgressFloatingTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private FragmentTransaction getFragmentTransaction() {
        // Assumes the view's context is an AppCompatActivity; the dialog is shown through that
        // activity's support fragment manager.
        FragmentManager fm = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        return fm.beginTransaction();
    }

    public UploadProgressFloatingTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UploadProgressFloatingTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onUploadStarted() {
        // A new upload can make a hidden tab slide in before the ring is refreshed.
        showTab();
        updateUploadProgress();
    }

    @Override
    public void onFileStart(ThreadedUploaderItem threadedUploaderItem) {
        updateUploadProgress();
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem threadedUploaderItem) {

    }

    @Override
    public void onFileFailure(ThreadedUploaderItem threadedUploaderItem) {

    }

    @Override
    public void onFileProgress(ThreadedUploaderItem threadedUploaderItem) {
        updateUploadProgress();
    }

    @Override
    public void onAllComplete() {
        updateUploadProgress();
    }

    @Override
    public void onCancel() {
        // Cancel and acknowledge both slide the tab out, which also stops the bounce and
        // unsubscribes from logout.
        hideTabWithAnimation();
    }

    @Override
    public void onUploadAcknowledged() {
        hideTabWithAnimation();
    }

    private void init() {
        inflate(getContext(), R.layout.upload_progress_floating_tab, this);
        mUploadProgress = (CircularProgressBar) findViewById(R.id.upload_progress_indicator);
        setOnClickListener(mOnItemClicked);
    }

    public void setUploaderConfig(UploaderConfig uploaderConfig) {
        mUploaderConfig = uploaderConfig;
        // Setting the config immediately re-evaluates visibility from the uploader's current
        // counts.
        showTab();
    }

    private void updateUploadProgress() {
        // Skips updates until the layout is inflated and a config is set, because callbacks and
        // onResume can fire before setUploaderConfig.
        if (mUploadProgress == null || mUploaderConfig == null) {
            return;
        }

        showUploadProgress(ThreadedUploader.isComplete(mUploaderConfig));
    }

    /**
     * These ON_RESUME and ON_PAUSE handlers run only while this view is registered as an observer
     * of a Lifecycle. Listening is then limited to the resumed period.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        ThreadedUploader.addListener(mUploaderConfig, this);
        updateUploadProgress();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        ThreadedUploader.getInstance().removeListener(mUploaderConfig, this);
        // Stops the bounce loop so it does not keep reposting while the screen is paused.
        mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
    }

    private void showTab() {
        // Branches are checked in order: succeeded files, then in-flight files, then active or
        // pending work, then failures only. For example, 3 succeeded and 1 failed shows the ring
        // at -1 rather than a full 100.
        if (ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig) > 0) {
            // If there are some successful files, we can show progress.
            // If there are also some failed files, then don't fill in the circle.
            mUploadProgress.showProgress(getUploaderFailedFileCount() > 0 ? -1 : 100);
            showTabWithAnimation();

        } else if (ThreadedUploader.getInflightFiles(mUploaderConfig).size() > 0) {
            // Otherwise if there are inflight files, show the tab the same way
            mUploadProgress.showProgress(getUploaderFailedFileCount() > 0 ? -1 : 100);
            showTabWithAnimation();

        } else if (ThreadedUploader.isUploading(mUploaderConfig) || ThreadedUploader.hasMoreToDo(mUploaderConfig)) {
            showTabWithAnimation();

        } else if (ThreadedUploader.getFailedFiles(mUploaderConfig).size() > 0) {
            // If there are failed files
            setVisibility(VISIBLE);

        } else {
            setVisibility(GONE);
        }
        // Reached on every branch, including the one that sets GONE, so the logout subscription is
        // renewed on each call.
        subscribeEvents();
    }

    private void showTabWithAnimation() {
        // Animates only on a GONE to VISIBLE change, so repeated calls do not restart the
        // slide-in.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            startAnimation(AnimationFactory.inFromRightAnimation(1000L, new AccelerateInterpolator()));
            Logger.d(TAG, "tab animation - showTab");
        }
    }

    private void hideTabWithAnimation() {
        // Acts only when visible, so a repeated cancel or acknowledge does not replay the
        // slide-out or unsubscribe twice.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            startAnimation(AnimationFactory.outToRightAnimation(2000L, new AccelerateInterpolator()));
            Logger.d(TAG, "tab animation - hide");
            mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
            unsubscribeEvents();
        }
    }

    private void runBounceAnimation() {
        // Cancels any earlier loop first, so only one bounce chain is ever pending.
        mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
        mBuzzAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                Animation upper_down = AnimationUtils.loadAnimation(getContext(),
                        R.anim.bounce_animation);
                UploadProgressFloatingTab.this.startAnimation(upper_down);
                // Reposts itself every BUZZER_REPEAT_PERIOD until a removeCallbacks call cancels
                // it.
                mUploadErrorBuzzer.postDelayed(this, BUZZER_REPEAT_PERIOD);
            }
        };
        mUploadErrorBuzzer.post(mBuzzAnimationRunnable);
    }

    private void showUploadProgress(boolean showProgressComplete) {
        // When the batch is complete, any failure starts the bounce and leaves the ring unfilled
        // (-1). With no failures, the bounce stops and the ring is filled (100).
        if (showProgressComplete) {
            // Show green circle. Gray circular line will disappear when progress is 100%
            if (getUploaderFailedFileCount() > 0) {
                runBounceAnimation();
            } else {
                mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
            }
            mUploadProgress.showProgress(getUploaderFailedFileCount() > 0 ? -1 : 100);

        } else {
            // Show partially filled green progress ring and a gray ring around it
            if (getUploaderTotalFilesCount() != 0) {
                int progress = getUploaderProgress();
                mUploadProgress.showProgress(progress);
            } else {
                mUploadProgress.showProgress(0);
            }
        }
    }

    protected void subscribeEvents() {
        RxBus.getInstance()
                .subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, event -> {
                    ThreadedUploader.getInstance().acknowlegeUploadResults(mUploaderConfig);
                });
    }

    protected void unsubscribeEvents() {
        RxBus.getInstance().unregister(this);
    }

    private int getUploaderProgress() {
        int succeededFilesCount = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
        int failedFilesCount = ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
        // Counts failed files as finished, and integer division truncates. For example, 2
        // succeeded and 1 failed of 4 gives 300 / 4 = 75, and 1 of 3 gives 33. Callers must ensure
        // the total is nonzero.
        return ((succeededFilesCount + failedFilesCount) * 100) / (getUploaderTotalFilesCount());
    }

    private int getUploaderFailedFileCount() {
        return ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
    }

    private int getUploaderTotalFilesCount() {
        return ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);
    }
}
