/*
 * Shows the static order status layout, and both analytics hooks return null, so no screen
 * category or value is reported.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;

import com.branetec.mobile.library.R;

public class COrderStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sf_order_status);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() { return null; }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() { return null; }
}
