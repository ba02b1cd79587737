package com.branetec.ui;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;

import com.branetec.LayoutIds;

public class CUploadRetryActivity extends ABaseActivity
{
    /**
     * This method is a class override that is called when the activity is created
     *
     * @param savedInstanceState a Bundle object containing activity data
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sf_retry_upload_activity);

        // Set up the title bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            final ActionBar actionBar = getActionBar();
            String orderId = "Order id:";
            actionBar.setTitle(orderId);
        }
    }
}
