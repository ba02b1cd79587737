/*
 * Drives a floating tab that tracks the background uploads of one uploader config. The tab slides
 * in while uploads are active or have results, and its circular indicator shows either a
 * percentage or a final state: 100 for success, or -1 when any file failed. When a finished batch
 * has failures, the tab also bounces on a repeating timer. The lifecycle callbacks add the tab as
 * an uploader listener on resume and remove it on pause. setUploaderConfig must supply the config
 * before the tab can read any uploader state. A tap opens the upload dialog for the config, and a
 * logout event on the bus acknowledges the upload results.
 */
package com.branetec.mobile.library.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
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

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.UploaderListener;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.Animation.AnimationFactory;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.actiondialog.BasePhotoUploadDialog;
import com.branetec.mobile.library.ui.actiondialog.UploadDialogFactory;

public class UploadProgressFloatingTab extends LinearLayout implements UploaderListener, LifecycleObserver {

    private Runnable mBuzzAnimationRunnable;
    /**
     * Delay in milliseconds between bounces, so a batch with failures bounces once every 20
     * seconds until the callback is removed.
     */
    private static final int BUZZER_REPEAT_PERIOD = 20000;
    /**
     * Posts the bounce runnable on the thread that built the view. Hiding, pausing and completing
     * without failures each clear it.
     */
    private Handler mUploadErrorBuzzer = new Handler();
    private CircularProgressBar mUploadProgress;
    private UploaderConfig mUploaderConfig;
    private long mLastClickedTime;
    /**
     * Debounced so the dialog opens only when more than 1000 ms have passed since it last opened.
     * For example, taps at 5000, 5600 and 6100 ms open the dialog at 5000 and 6100. The tracking
     * call still runs for every tap.
     */
    private View.OnClickListener mOnItemClicked = v -> {
            BasePhotoUploadDialog dialog = UploadDialogFactory.getUploadDialog(mUploaderConfig);
            if (dialog != null && SystemClock.elapsedRealtime() - mLastClickedTime > 1000) {
                mLastClickedTime = SystemClock.elapsedRealtime();
                dialog.mCustomDialogTheme = R.style.CustomDialogTheme;
                dialog.showNow(getFragmentTransaction());
            }
            TrackingManager.getInstance().trackUploadProgressTabClicked();
    };


    private FragmentTransaction getFragmentTransaction() {

        // Casts the context, so the view must be inflated with an AppCompatActivity context.
        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();

        if (fm == null) {
            return null;
        }
        return fm.beginTransaction();
    }


    private int getUploaderFailedFileCount() {
        return ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
    }

    /**
     * Counts failed files as finished and truncates by integer division: 3 succeeded plus 1 failed
     * out of 7 gives 400 / 7 = 57. The caller checks first that the total is non-zero.
     */
    private int getUploaderProgress() {
        int completed = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig)
                + ThreadedUploader.getInstance().getNumFailedFiles(mUploaderConfig);
        return (completed * 100) / this.getUploaderTotalFilesCount();
    }

    private int getUploaderTotalFilesCount() {
        return ThreadedUploader.getInstance().getNumTotalFiles(mUploaderConfig);
    }


    /**
     * Acts only when the tab is visible. Besides sliding the tab out, it stops the bounce loop and
     * drops the logout subscription.
     */
    private void hideTabWithAnimation() {
        if (getVisibility() == VISIBLE) {
            setVisibility(View.GONE);
            Animation rightOutAnimation = AnimationFactory.outToRightAnimation(2000L, new AccelerateInterpolator());
            startAnimation(rightOutAnimation);
            Logger.d("tab animation - hide");
            mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
            unsubscribeEvents();
        }
    }

    private void init() {
        inflate(getContext(), R.layout.upload_progress_floating_tab, this);
        mUploadProgress = (CircularProgressBar) findViewById(R.id.upload_progress_indicator);
        setOnClickListener(mOnItemClicked);
    }

    /**
     * Removes the old runnable before replacing it, so only one bounce loop is ever pending. Each
     * run reposts itself, so the loop continues until removeCallbacks.
     */
    private void runBounceAnimation() {
        mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
        mBuzzAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.bounce_animation);
                startAnimation(animation);
                mUploadErrorBuzzer.postDelayed(this, BUZZER_REPEAT_PERIOD);
            }
        };
        mUploadErrorBuzzer.post(mBuzzAnimationRunnable);
    }

    /**
     * Checks in order: any succeeded or in-flight files show the tab with a final state; active or
     * pending work shows it without touching the indicator; otherwise it stays visible, without
     * animation, only if failed files remain. Every branch then subscribes to logout.
     */
    private void showTab() {
        int numSucceededFiles = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
        if (numSucceededFiles > 0) {
            mUploadProgress.showProgress(getUploaderFailedFileCount() > 0 ? -1 : 100);
            showTabWithAnimation();
        } else if (ThreadedUploader.getInflightFiles(mUploaderConfig).size() > 0) {
            mUploadProgress.showProgress(getUploaderFailedFileCount() > 0 ? -1 : 100);
            showTabWithAnimation();
        } else if (ThreadedUploader.isUploading(mUploaderConfig) || ThreadedUploader.hasMoreToDo(mUploaderConfig)) {
            showTabWithAnimation();
        } else {
            if (ThreadedUploader.getFailedFiles(mUploaderConfig).size() > 0) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
        subscribeEvents();

    }

    /**
     * Animates only when the tab is GONE, so repeated calls don't restart the slide-in.
     */
    private void showTabWithAnimation() {
        if (getVisibility() == GONE) {
            setVisibility(View.VISIBLE);
            Animation rightInAnimation = AnimationFactory.inFromRightAnimation(1000L, new AccelerateInterpolator());
            startAnimation(rightInAnimation);
            Logger.d("tab animation - showTab");
        }
    }

    /**
     * On completion, failures start the bounce and set -1, and a clean run cancels the bounce and
     * sets 100. While uploading, the indicator shows a percentage, or 0 when no files are counted
     * yet.
     */
    private void showUploadProgress(boolean complete) {
        if (complete) {
            if (getUploaderFailedFileCount() > 0) {
                runBounceAnimation();
            } else {
                mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
            }
            mUploadProgress.showProgress(getUploaderFailedFileCount() > 0 ? -1 : 100);
        } else if (this.getUploaderTotalFilesCount() != 0) {
            int progress = getUploaderProgress();
            mUploadProgress.showProgress(progress);
        } else {
            mUploadProgress.showProgress(0);
        }
    }

    /**
     * Treats the batch as complete once the uploader reports no more work. Does nothing until the
     * view is inflated and a config is set.
     */
    private void updateUploadProgress() {
        if (mUploadProgress != null && mUploaderConfig != null) {
            showUploadProgress(!ThreadedUploader.hasMoreToDo(mUploaderConfig));
        }
    }

    @Override
    public void onAllComplete() {
        updateUploadProgress();
    }

    @Override
    public void onCancel() {
        hideTabWithAnimation();
    }

    @Override
    public void onFileFailure(ThreadedUploaderItem item) {

    }

    @Override
    public void onFileProgress(ThreadedUploaderItem item) {
        updateUploadProgress();
    }

    @Override
    public void onFileStart(ThreadedUploaderItem item) {
        updateUploadProgress();
    }

    @Override
    public void onFileSuccess(ThreadedUploaderItem item) {

    }

    /**
     * Stops receiving uploader callbacks and stops bouncing while the host is paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        ThreadedUploader.getInstance().removeListener(mUploaderConfig, this);
        mUploadErrorBuzzer.removeCallbacks(mBuzzAnimationRunnable);
    }

    /**
     * Registers again and refreshes the indicator, so any progress made while paused shows at
     * once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        ThreadedUploader.addListener(mUploaderConfig, this);
        updateUploadProgress();
    }

    @Override
    public void onUploadAcknowledged() {
        hideTabWithAnimation();
    }

    @Override
    public void onUploadStarted() {
        showTab();
        updateUploadProgress();
    }

    public UploadProgressFloatingTab(Context context) {
        super(context);
        init();
    }

    public UploadProgressFloatingTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadProgressFloatingTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Evaluates visibility right away for the new config.
     */
    public void setUploaderConfig(UploaderConfig config) {
        mUploaderConfig = config;
        showTab();
    }

    protected void subscribeEvents() {
        // Registers under this view, so unsubscribeEvents removes the handler. On logout, the
        // upload results for this config are acknowledged.
        RxBus.getInstance().
                subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, (o) -> {
                    ThreadedUploader.getInstance().acknowlegeUploadResults(mUploaderConfig);
                });

    }

    protected void unsubscribeEvents() {
        RxBus.getInstance().unregister(this);
    }
}
