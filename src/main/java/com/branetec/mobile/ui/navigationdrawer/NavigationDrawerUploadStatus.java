/*
 * Drawer strip that appears while uploads run, showing a progress bar and a count line. The upload
 * status start, progress update and stop event methods drive it. A start makes the root view
 * visible, expands it and resets the bar; progress events fill in the bar and the count; a stop
 * runs a collapse animation on the root view. The event methods rely on onCreateView having found
 * the views and loaded the format strings.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.d.b.l;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.EventBus;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.ViewUtils;
import com.branetec.mobile.component.util.event.upload.UploadProgressUpdateEvent;
import com.branetec.mobile.component.util.event.upload.UploadStatusStartedEvent;
import com.branetec.mobile.component.util.event.upload.UploadStatusStoppedEvent;
import com.branetec.mobile.ui.navigationdrawer.animation.CollapseAnimation;
import com.branetec.mobile.ui.navigationdrawer.animation.ExpandAnimation;

import java.util.Locale;

public class NavigationDrawerUploadStatus extends Fragment {

    private static final String TAG = NavigationDrawerUploadStatus.class.getName();
    private String countSingleText;
    private String countMultipleText;
    private View rootView;
    private ProgressBar progressBar;
    private TextView statusText;


    private void loadStrings() {

        countSingleText = getResources().getString(R.string.drawer_upload_count_single);
        countMultipleText = getResources().getString(R.string.drawer_upload_count_multiple);
    }

    /**
     * A simple method to update the uploads' progress bar
     *
     * @param progress the current upload(s) progress as a fraction of the whole
     */
    private void updateProgress(float progress) {
        // The fraction is multiplied by the bar's max and truncated, so 0.999 on a max of 100
        // gives 99; the bar is full only when progress reaches 1.0.
        int progressLevel = (int) (progressBar.getMax() * progress);
        Logger.debug(TAG, String.format("Progress: " + progressLevel));
        progressBar.setProgress(progressLevel);
    }

    /**
     * A simple method to update upload count progress text
     *
     * @param current the current photo being uploaded, by its ordinal position
     * @param total   the total photos being uploaded
     */
    private void updateCountText(int current, int total) {
        // A total of 1 selects the single format, and every other total selects the multiple one;
        // Locale.US fixes the digit style.
        String text = total == 1 ? String.format(Locale.US, countSingleText, current, total) :
                String.format(Locale.US, countMultipleText, current, total);
        statusText.setText(text);
    }

    private void setupProgressBar() {
        Logger.debug(TAG, String.format("Setup progress bar"));

        Drawable progressDrawable = getResources().getDrawable(R.drawable.drawer_fragment_upload_status_progressbar);
        progressBar.setProgressDrawable(progressDrawable);
    }

    private void hideProgress() {
        Logger.debug(TAG, String.format("Hide progress bar"));

        // Hiding is left to the CollapseAnimation on the root view; no visibility is set in this
        // method.
        CollapseAnimation testAnimation = new CollapseAnimation(rootView);
        rootView.startAnimation(testAnimation);
    }

    private void showProgress() {
        // The root is made visible before the expand animation starts, and the bar restarts from
        // 0.
        rootView.setVisibility(View.VISIBLE);
        ExpandAnimation testAnimation = new ExpandAnimation(rootView);
        rootView.startAnimation(testAnimation);
        progressBar.setProgress(0);
    }

    private void ensureProgressVisible() {
        // The visibility of the whole root, not of the bar, decides whether a progress event must
        // first show the strip.
        if (rootView.getVisibility() != View.VISIBLE) {
            showProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.drawer_fragment_upload_status, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.drawer_fragment_upload_status_progressbar);
        statusText = (TextView) rootView.findViewById(R.id.drawer_fragment_upload_status_text);

        setupProgressBar();
        loadStrings();

        ViewUtils.styleViewGroup((ViewGroup) rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        EventBus.getInstance().c(this);

        Logger.debug(TAG, String.format("onPause"));
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getInstance().b(this);

        Logger.debug(TAG, String.format("onResume"));
    }

    @l
    public void onUploadProgress(final UploadProgressUpdateEvent uploadProgressEvent) {
        ensureProgressVisible(); //if it is visible, will do nothing
        updateProgress(uploadProgressEvent.progress);
        updateCountText(uploadProgressEvent.current, uploadProgressEvent.total);
    }

    @l
    public void onUploadStarted(final UploadStatusStartedEvent uploadStartedEvent) {
        Logger.info(TAG, String.format("onUploadStarted"));
        showProgress();
        // The count starts at position 0 of the reported total.
        updateCountText(0, uploadStartedEvent.total);
    }

    @l
    public void onUploadStopped(final UploadStatusStoppedEvent uploadStoppedEvent) {
        Logger.debug(TAG, String.format("onUploadStopped"));
        hideProgress();
    }
}
