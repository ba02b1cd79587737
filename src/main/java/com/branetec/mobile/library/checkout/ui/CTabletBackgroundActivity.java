/*
 * Hosts the checkout flow on tablets behind a background screen, with screen capture disabled. It
 * hides the action bar, shows the background layout and starts ShoppingCartActivity with a copy of
 * its own intent extras. When that activity returns, it passes the same result to its own caller
 * and finishes.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

/**
 * Background activity for tablets that hosts the ShoppingCartActivity and passes its result back to the caller.
 */
public class CTabletBackgroundActivity extends SFActivity{
    private static int IMAGE_WIDTH = 120;
    private static int IMAGE_HEIGHT = 120;
    private static int REQUEST_LAUNCH = 1;
    /**
     * Request code used when starting ShoppingCartActivity. onActivityResult does not check it.
     */
    private static int REQUEST_LAUNCH_CHECKOUT = 20;
    private ImageView backgroundImageView;
    private CBaseDelegate m_delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableScreenCapture();

        m_delegate = new CBaseDelegate(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        setContentView(R.layout.sf_activity_tablet_background);

        backgroundImageView = (ImageView) findViewById(R.id.backgroundImageView);
        init();
        // Launching only when savedInstanceState is null stops a recreated activity, such as one
        // rebuilt after rotation, from starting a second cart on top of the one already running.
        if (savedInstanceState == null) {
            launchLandingScreen();
        }
    }

    private void launchLandingScreen() {

        // The cart receives every extra from this activity's intent. With no intent, nothing is
        // launched and this screen stays open.
        Intent i = new Intent(this, ShoppingCartActivity.class);
        Intent orgIntent = this.getIntent();
        if(orgIntent != null) {
            i.putExtras(orgIntent);
            startActivityForResult(i, REQUEST_LAUNCH_CHECKOUT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("CTabletBackgroundActivity onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode,data);
        finish();
    }

    private void init() {
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
    @Override
    protected void onPause() {
        Logger.d("CTabletBackgroundActivity onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.d("CTabletBackgroundActivity onResume");
        super.onResume();
    }
    @Override
    protected void onStop() {
        Logger.d("CTabletBackgroundActivity onStop");
        super.onStop();
    }
}
