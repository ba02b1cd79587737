/*
 * Hosts the settings screen: it sets a container layout and title, places a new CSettingsFragment
 * in frame_container, and closes itself when the home item is chosen.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.branetec.mobile.R;

public class CSettingActivity extends BaseActivity {
    
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sf_setting_container);
            setTitle(R.string.sf_setting_activity_title);
            // The action bar call runs only on API level 11 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                ActionBar actionBar = getSupportActionBar();
                actionBar.Y(true);
            }
            getSupportFragmentManager().j().C(R.id.frame_container, 
                    new CSettingsFragment()).q();
        }
        
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()){
            // The home item finishes the screen and reports the event as handled; every other item
            // goes to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
            return super.onOptionsItemSelected(item);
    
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
