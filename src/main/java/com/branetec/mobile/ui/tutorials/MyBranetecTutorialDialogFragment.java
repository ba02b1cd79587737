/*
 * Supplies three hints to the tutorial dialog, pairing the icon and string arrays by position. It
 * stores the "show again" choice through SettingsPreferences using the application's global
 * context and reports null for both analytics screen values.
 */
package com.branetec.mobile.ui.tutorials;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

public class MyBranetecTutorialDialogFragment extends BaseTutorialDialogFragment {

    @Override
    public int[] getIcons() {
        return new int[]{R.drawable.tutorial_dialog_mysnapfish_photos, R.drawable.tutorial_dialog_mysnapfish_albums, R.drawable.tutorial_dialog_mysnapfish_upload};
    }

    @Override
    public int[] getStrings() {
        return new int[]{R.string.tutorial_string_mysnapfish_1, R.string.tutorial_string_mysnapfish_2, R.string.tutorial_string_mysnapfish_3};
    }

    @Override
    public void setShouldShowAgain(boolean shouldShowAgain) {
        SettingsPreferences.setShouldShowTutorialMyBranetec(HpBranetecApp.getGlobalContext(), shouldShowAgain);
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
