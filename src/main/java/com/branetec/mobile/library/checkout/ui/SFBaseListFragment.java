/*
 * Base list fragment that owns a CompositeDisposable for its Rx subscriptions, reports page-name
 * and screen-load events on each resume while its view is visible, and offers an error helper that
 * logs and shows a dialog.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class SFBaseListFragment extends ListFragment {

    /**
     * Created in onCreate and cleared in onDestroyView; clear disposes the current subscriptions
     * but keeps the container usable for a later view.
     */
    protected CompositeDisposable mDisposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposables = new CompositeDisposable();
    }

	@Override
	public void onResume() {
		super.onResume();
        reportScreenValue();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDisposables != null) {
            mDisposables.clear();
        }
    }

    private void reportScreenValue() {
        if (getView().getVisibility() == View.VISIBLE) {
            TrackingManager.getInstance().reportPageNameTrackingEvent(getActivity(), getClass().getSimpleName(), null);
            TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), getAnalyticsReportScreenCategoryValue());
        }
    }

    protected abstract String getAnalyticsReportScreenCategory();
    protected abstract String getAnalyticsReportScreenCategoryValue();

    /**
     * Logs through BuilderUtils, then shows an error dialog with the given title resource on the
     * host activity.
     */
    protected void reportError(String logMessage, int titleResId, Throwable throwable) {
        BuilderUtils.reportErrorToSplunk(logMessage, throwable, getContext());
        BranetecDialogFragment.showErrorDialog(getActivity(), titleResId);
    }
}
