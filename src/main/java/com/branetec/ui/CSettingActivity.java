/*
 * Hosts CSettingsFragment in the frame container of the settings layout and closes itself when the
 * action bar home item is selected.
 */
package com.branetec.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;

public class CSettingActivity extends ABaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.sf_setting_container);
        setTitle(StringIds.sf_setting_activity_title);
        // Only on API level 11 and above is c(true) called on the support action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getSupportActionBar().c(true);
        }

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(ViewIds.frame_container, new CSettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
        // The home item closes the screen and consumes the event; every other item goes to the
        // base class.
        case android.R.id.home:
            finish();
            retVal = true;
            break;

        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }

        return retVal;
    }
}
