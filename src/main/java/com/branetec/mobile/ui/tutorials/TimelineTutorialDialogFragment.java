/*
 * Supplies a single swipe hint to the tutorial dialog and stores this tutorial's "show again"
 * choice through SettingsPreferences with the application's global context; both analytics screen
 * values are null.
 */
package com.branetec.mobile.ui.tutorials;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

public class TimelineTutorialDialogFragment extends BaseTutorialDialogFragment {

    @Override
    public int[] getIcons() {
        return new int[]{R.drawable.tutorial_dialog_swipe};
    }

    @Override
    public int[] getStrings() {
        return new int[]{R.string.tutorial_string_timeline_1};
    }

    @Override
    public void setShouldShowAgain(final boolean shouldShowAgain) {
        SettingsPreferences.setShouldShowTutorialTimeline(HpBranetecApp.getGlobalContext(), shouldShowAgain);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
