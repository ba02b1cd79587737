/*
 * Drawer cell that shows the auto backup state. When idle, it shows a timeline line with the
 * number of uploaded photos or a sign-in prompt; while uploads run, it shows a progress bar and a
 * count line. updateStatus picks the display from the auto backup setting and the pending upload
 * rows in the application database. The on... event methods redraw the same views as backup state,
 * logout and upload start, progress and stop events arrive. onCreateView must find the views and
 * load the format strings before updateStatus runs, because every later update writes into those
 * fields.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.d.b.l;
import com.branetec.auth.SFSessionManager;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.db.dao.PendingUploadDao;
import com.branetec.mobile.component.util.EventBus;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.ViewUtils;
import com.branetec.mobile.component.util.event.AutoBackupStateChangeEvent;
import com.branetec.mobile.component.util.event.BranetecLogoutEvent;
import com.branetec.mobile.component.util.event.upload.UploadProgressEvent;
import com.branetec.mobile.component.util.event.upload.UploadStartedEvent;
import com.branetec.mobile.component.util.event.upload.UploadStoppedEvent;
import com.branetec.mobile.ui.navigationdrawer.animation.ExpandAnimation;
import com.branetec.mobile.ui.settings.AutoBackupSettings;

import java.util.Locale;

public class NavagationDrawerAutoBackup extends Fragment {

    private static final String TAG = NavagationDrawerAutoBackup.class.getName();
    /**
     * Format strings loaded once in loadStrings. Each count format receives the current position
     * and the total.
     */
    private String countSingleText;
    private String countMultipleText;
    private String savedPhotosText;
    private String countUnknownText;
    private View rootView;
    private ProgressBar progressBar;
    private TextView statusText;
    private LinearLayout autobackupCell;
    private TextView timelineText;
    private Context context = HpBranetecApp.getAppContext();

    /**
     * Sets the drawer upload status based on the pending uploads
     */
    private void updateStatus() {
        // The auto backup setting alone chooses the branch; unlike onResume, login is not checked
        // here.
        if (AutoBackupSettings.isEnabled(getActivity())) {
            SQLiteDatabase db = HpBranetecApp.getDatabaseHelper().getReadableDatabase();

            // An empty uploading list means idle. Only the timeline text is updated, and its
            // visibility is left as it was set elsewhere.
            if (PendingUploadDao.getUploading(db).size() == 0) {
                //No upload in progress
                int uploadedCount = PendingUploadDao.getUploaded(db).size();
                timelineText.setText(String.format(savedPhotosText, uploadedCount));

            } else {
                //Upload in progress
                ensureProgressVisible();
                // While uploading, no position is known here, so the unknown count text stays
                // until a progress event supplies numbers.
                showUnknownCount();
            }
        } else {
            //Auto backup not enabled
            showTimelinePrompt();
            timelineText.setText(getResources().getString(R.string.drawer_upload_autobackup_not_logged_in));
        }
    }

    /**
     * A simple method to update the uploads' progress bar
     *
     * @param progress the current upload(s) progress as a fraction of the whole
     */
    private void updateProgress(float progress) {
        // Scales the fraction to the bar's max and truncates; for example, a max of 100 and
        // progress 0.456 gives 45.
        int progressLevel = (int) (progressBar.getMax() * progress);
        Logger.info(TAG, String.format("Progress: " + progressLevel));
        progressBar.setProgress(progressLevel);
    }

    /**
     * A simple method to update upload count progress text
     *
     * @param current the current photo being uploaded, by its ordinal position
     * @param total   the total photos being uploaded
     */
    private void updateCountText(int current, int total) {

        // A total of exactly 1 uses the single format, and any other total, 0 included, uses the
        // multiple one. Locale.US keeps the digits the same whatever the device locale.
        String text = total == 1 ? String.format(Locale.US, countSingleText, current, total) :
                String.format(Locale.US, countMultipleText, current, total);
        statusText.setText(text);
    }

    private void loadStrings() {
        countUnknownText = getResources().getString(R.string.drawer_upload_count_unknown);
        countSingleText = getResources().getString(R.string.drawer_upload_count_single);
        countMultipleText = getResources().getString(R.string.drawer_upload_count_multiple);
        savedPhotosText = getResources().getString(R.string.drawer_upload_autobackup_number_saved_photos);
    }

    /**
     * Method to display an unknown upload count, if upload is in progress
     */
    private void showUnknownCount() {
        statusText.setText(countUnknownText);
    }

    private void setupProgressBar() {
        Logger.debug(TAG, String.format("Setup progress bar"));

        Drawable progressDrawable = getResources().getDrawable(R.drawable.drawer_fragment_upload_status_progressbar);
        progressBar.setProgressDrawable(progressDrawable);
    }

    /**
     * Hides the progress bar and status text, showing the timeline text instead
     */
    private void showTimelinePrompt() {
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        timelineText.setVisibility(View.VISIBLE);
    }

    /**
     * This method shows the progress bar, it will show 0% progress
     */
    private void showProgress() {
        timelineText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        // The expand animation runs on the whole root view, and the bar is reset to 0 so a new run
        // does not start from the previous value.
        ExpandAnimation expandAnimation = new ExpandAnimation(rootView);
        rootView.startAnimation(expandAnimation);
        progressBar.setProgress(0);
    }

    private void ensureProgressVisible() {
        // Checking the bar's visibility keeps repeated progress events from restarting the
        // animation and resetting progress to 0.
        if (progressBar.getVisibility() != View.VISIBLE) {
            showProgress();
        }
    }

    private void setupClickListener() {
        autobackupCell.setOnClickListener(new AutoBackupClickListener(this));
    }

    final void closeDrawer() {
        // Looks the drawer up in the host activity's layout; if that layout has no drawer_layout
        // view, nothing happens.
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.b();
        }
    }

    /**
     * @return True if the current session is a signed in user (not guest)
     */
    final boolean isLoggedIn() {
        // A missing session and a guest session both count as not logged in.
        return SFSessionManager.getActiveSession() != null &&
                !SFSessionManager.getActiveSession().isGuest();
    }

    /**
     * @return arguments marking auto backup as turned on via the prompt
     */
    final Bundle createAutobackupArguments() {
        final Bundle args = new Bundle();
        args.putBoolean("autobackup_turned_on_via_prompt", true);
        return args;
    }

    @l
    public void onAutoBackupStateChange(final AutoBackupStateChangeEvent uploadProgressEvent) {
        // Any backup state change recomputes the whole status from the setting and the database.
        updateStatus();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.drawer_fragment_autobackup, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.drawer_fragment_upload_status_progressbar);
        statusText = (TextView) rootView.findViewById(R.id.drawer_fragment_upload_status_text);
        autobackupCell = (LinearLayout) rootView.findViewById(R.id.drawer_fragment_autobackup_cell);
        timelineText = (TextView) rootView.findViewById(R.id.drawer_fragment_optionslist_timeline_text);

        // Order matters here: the views above must already be found, and loadStrings must run
        // before updateStatus, which formats savedPhotosText.
        setupProgressBar();
        loadStrings();
        updateStatus();
        setupClickListener();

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

        boolean isLoggedIn = isLoggedIn();
        boolean isAutobackupEnabled = AutoBackupSettings.isEnabled(getActivity());

        //Update status information
        if(isLoggedIn && isAutobackupEnabled){
            SQLiteDatabase db = HpBranetecApp.getDatabaseHelper().getReadableDatabase();
            int uploadedCount = PendingUploadDao.getUploaded(db).size();
            timelineText.setText(String.format(savedPhotosText, uploadedCount));
        }

        Logger.debug(TAG, String.format("onResume"));
    }

    @l
    public void onBranetecLogout(final BranetecLogoutEvent branetecLogoutEvent) {
        // A logout switches back to the timeline line with the not-logged-in text, whatever upload
        // state was showing.
        showTimelinePrompt();
        timelineText.setText(getResources().getString(R.string.drawer_upload_autobackup_not_logged_in));
    }

    @l
    public void onUploadProgress(final UploadProgressEvent uploadProgressEvent) {
        ensureProgressVisible(); //if progress bar is visible, will do nothing
        updateProgress(uploadProgressEvent.progress);
        updateCountText(uploadProgressEvent.current, uploadProgressEvent.total);
    }

    @l
    public void onUploadStarted(final UploadStartedEvent uploadStartedEvent) {
        Logger.info(TAG, String.format("onUploadStarted"));
        // A start always restarts the animation and resets the bar. The count shows position 0 of
        // the total; for example, a total of 3 is formatted with the multiple format.
        showProgress();
        updateCountText(0, uploadStartedEvent.total);
    }

    @l
    public void onUploadStopped(final UploadStoppedEvent uploadStoppedEvent) {
        Logger.info(TAG, String.format("onUploadStopped"));
        // The prompt is shown first, so an idle updateStatus only has to set the saved-photo
        // count. If uploads are still pending, updateStatus finds the bar hidden and brings the
        // progress back.
        showTimelinePrompt();
        updateStatus();
    }
}
