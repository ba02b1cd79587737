package com.branetec.mobile.checkout.ui;

import androidx.fragment.app.b_2;

import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;

/**
 * Dialogs report a page-name event and a screen-load event on every resume, so returning to the
 * dialog reports them again.
 */
public abstract class SFBaseDialogFragment extends b_2 {

    private void reportScreenValue() {
        TrackingManager.getInstance().reportPageNameTrackingEvent(getActivity(), this.getClass().getSimpleName(), null);
        TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), getAnalyticsReportScreenCategoryValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        reportScreenValue();
    }

    /*
     * Sub-class should report the screen category used for screen load tracking
     */
    protected abstract String getAnalyticsReportScreenCategory();

    /*
     * Sub-class should report the screen category value used for screen load tracking
     */
    protected abstract String getAnalyticsReportScreenCategoryValue();
}
