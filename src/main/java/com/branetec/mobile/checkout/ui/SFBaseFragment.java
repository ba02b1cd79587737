/*
 * Base fragment that sends a screen-load tracking event on every resume and clears its arguments
 * on every pause. The category value comes from the subclass, or, when that is empty, from the
 * catalog name of the category whose id is in the "category" argument. Because onPause empties the
 * arguments, a later resume finds no "category" key and that fallback yields null.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.h0;
import androidx.annotation.i0;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;

public abstract class SFBaseFragment extends Fragment {

    /**
     * The bundle object is emptied in place, so later getArguments calls see no keys.
     */
    private void clearBundle() {
        Bundle b = this.getArguments();
        if (b != null) {
            b.clear();
        }
    }

    @Override
    public void onPause() {
        // Arguments are cleared before the superclass pause runs.
        clearBundle();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportScreenValue();
    }

    private String getCategoryValue() {
        String value = null;
        try {
            // Any failure in the lookup, such as an unknown id, is caught and printed, and the
            // method returns null.
            if (getArguments() != null && getArguments().containsKey("category")) {
                String id = getArguments().getString("category");
                value = CatalogDataManager.getInstance().getCatalog().getCategoryById(id).getName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    private void reportScreenValue() {
        String screenCategoryValue;
        if (TextUtils.isEmpty(getAnalyticsReportScreenCategoryValue())) {
            screenCategoryValue = getCategoryValue();
        } else {
            screenCategoryValue = getAnalyticsReportScreenCategoryValue();
        }

        // Events go out only for a visible view when the hook allows it; otherwise only a debug
        // line is logged.
        if (getView().getVisibility() == View.VISIBLE && shouldReportScreenLoad()) {
            Log.d(this.getClass().getSimpleName(), "Branch reportScreenValue: ScreenName=" + getAnalyticsReportScreenCategory() + ", categoryValue=" + screenCategoryValue);
            TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), screenCategoryValue);
        } else {
            Log.d(this.getClass().getSimpleName(), "Branch - screen not visible!  reportScreenValue: ScreenName=" + getAnalyticsReportScreenCategory() +
                    ", categoryValue=" + screenCategoryValue);
        }
    }

    /**
     * Returns true by default; subclasses override it to suppress tracking while still logging.
     */
    protected boolean shouldReportScreenLoad() {
        return true;
    }

    /*
     * Sub-class should report the screen category used for screen load tracking
     */
    protected abstract String getAnalyticsReportScreenCategory();

    /*
     * Sub-class should report the screen category value used for screen load tracking
     */
    protected abstract String getAnalyticsReportScreenCategoryValue();

    @Override
    public void onViewCreated(@h0 View v, @i0 Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

}
