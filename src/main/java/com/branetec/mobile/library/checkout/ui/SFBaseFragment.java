/*
 * Base fragment that sends a page-view event when its view is created and a screen-load event on
 * each resume. The subclass supplies the screen category and its value; an empty value is replaced
 * by a category name looked up from the "category" argument. Arguments are cleared on every pause,
 * so that lookup finds an id only before the first pause.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.common.ActivityListener;

public abstract class SFBaseFragment extends Fragment {

	public static final String BUNDLE_KEY_CATEGORY  = "category";

	@Override
	public void onResume() {
		super.onResume();
		reportScreenValue();
	}

	/**
	 * Tries to find category name based on categoryId, so it can be reported with onResume() <br/>
	 * 
	 * @return category name if found something, {@code null} otherwise
	 */
	private String getCategoryName() {
		String categoryName = null;
		try {
			if (getArguments() != null && getArguments().containsKey(BUNDLE_KEY_CATEGORY)) {
				String categoryId = getArguments().getString(BUNDLE_KEY_CATEGORY);
				// Any exception in this lookup chain is logged and leaves the name null.
				categoryName = CatalogDataManager.getInstance().getCatalog().getCategoryById(categoryId).getName();
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return categoryName;
	}

    private void reportScreenValue() {
        String categoryStr = null;
		if (TextUtils.isEmpty(getAnalyticsReportScreenCategoryValue())) {
			categoryStr = getCategoryName();
		}
		else {
			categoryStr = getAnalyticsReportScreenCategoryValue();
		}

        // Screen load is tracked only when the view is visible and shouldReportScreenLoad, which
        // subclasses can override, returns true; otherwise only a debug line is logged.
        if (getView().getVisibility() == View.VISIBLE && shouldReportScreenLoad()) {
            Logger.d("Branch reportScreenValue: ScreenName=" + getAnalyticsReportScreenCategory() + ", categoryValue=" + categoryStr);
            TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), categoryStr);
        }
        else {
            Logger.d("Branch - screen not visible!  reportScreenValue: ScreenName=" + getAnalyticsReportScreenCategory() + ", categoryValue=" + categoryStr);
        }
	}

	protected String getPageGroup() {
		return null;
	}

	protected String getPageStructure() {
		return null;
	}

	protected abstract String getAnalyticsReportScreenCategory();
	protected abstract String getAnalyticsReportScreenCategoryValue();

	protected void setTitle(int idTitle) {
		// Runs only when the host implements ActivityListener; it updates the title and hides the
		// back arrow, and any exception there is logged, leaving the title unchanged.
		if(getActivity() instanceof ActivityListener){
			try {
				((SFActivity) getActivity()).updateTitle(getString(idTitle));
				((SFActivity) getActivity()).showBackArrow(false);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	protected void openSystemSettings() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	protected boolean shouldReportScreenLoad() {
		return true;
	}

	@Override
	public void onPause() {
		// Clearing before super.onPause empties the arguments bundle that getCategoryName reads on
		// the next resume.
		clearBundle();
		super.onPause();
	}

	private void clearBundle() {
		Bundle b = getArguments();
		if (b != null) {
			b.clear();
		}
	}

	@Override
	public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		triggerPageViewEvent();
	}

	protected void triggerPageViewEvent() {
		try {
			// No page-view event is sent without an active session, and any exception while
			// sending is logged, including requireContext failing on a detached fragment.
			if (SFSessionManager.getActiveSession() != null) {
				OracleInfinityManager.INSTANCE.triggerPageViewEvent(
						SFSessionManager.getActiveSession(),
						CommonSettingsPreferences.getAppLocale(requireContext()),
						getAnalyticsReportScreenCategory(), getAnalyticsReportScreenCategoryValue());
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
