/*
 * Shows the static order status layout; it has no logic of its own and returns null for both
 * analytics screen values.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;

import com.branetec.mobile.R;

public class COrderStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sf_order_status);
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
