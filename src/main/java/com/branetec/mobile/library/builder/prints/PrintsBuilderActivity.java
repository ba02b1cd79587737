/*
 * Adapts the product builder screen for prints. newIntent reuses the base builder intent and
 * points it at this activity. createViewModel supplies a PrintsBuilderViewModel owned by this
 * activity, and launchProductFragment shows PrintsPreviewFragment in the builder container. Both
 * analytics category methods return null.
 */
package com.branetec.mobile.library.builder.prints;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.util.BuilderUtils;

public class PrintsBuilderActivity extends ProductBuilderActivity {


    public static Intent newIntent(Context context, String sku, String categoryMnemonic, BuilderUtils.BuilderState builderState, BuilderUtils.BuilderLaunchedFrom launchedFrom, Intent parentIntent) {
        final Intent intent = ProductBuilderActivity.newIntent(context, sku, categoryMnemonic, builderState, launchedFrom, null, parentIntent);
        intent.setClass(context, PrintsBuilderActivity.class);
        return intent;
    }

    @Override
    protected void createViewModel() {
        // Scoped to the activity, so PrintsBuilderFragment, which asks the same provider for this
        // class, gets this same instance.
        mProductBuilderViewModel = new ViewModelProvider(this).get(PrintsBuilderViewModel.class);
    }

    @Override
    protected void launchProductFragment() {
        // commitAllowingStateLoss lets the replacement run even after the activity state has been
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.product_builder_container, PrintsPreviewFragment.getInstance())
                .commitAllowingStateLoss();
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
