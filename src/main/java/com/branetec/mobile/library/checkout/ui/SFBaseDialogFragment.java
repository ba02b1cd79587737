/*
 * Base dialog fragment that reports analytics on every resume: a page-name event with the class's
 * simple name and a screen-load event with the category and value each subclass supplies.
 */
package com.branetec.mobile.library.checkout.ui;

import androidx.fragment.app.DialogFragment;

import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

public abstract class SFBaseDialogFragment extends DialogFragment {

    @Override
    public void onResume() {
		super.onResume();
		reportScreenValue();
	}

    private void reportScreenValue() {
		TrackingManager.getInstance().reportPageNameTrackingEvent(getActivity(), getClass().getSimpleName(), null);
		TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), getAnalyticsReportScreenCategoryValue());
	}

	protected abstract String getAnalyticsReportScreenCategory();
	protected abstract String getAnalyticsReportScreenCategoryValue();
}
