/*
 * The prints builder screen reuses the ProductBuilderActivity flow. It supplies the prints view
 * model, the prints preview fragment and its own launch intent.
 */
package com.branetec.mobile.builder.prints;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.util.BuilderUtils;

public class PrintsBuilderActivity extends ProductBuilderActivity {

    public static Intent newIntent(Context context, String projectId, String skuId, BuilderUtils.BuilderState builderState, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom, Intent intent) {
        // Builds the intent through the base class, passing null for the extra argument, then
        // retargets it so this activity is started.
        intent = ProductBuilderActivity.newIntent(context, projectId, skuId, builderState, builderLaunchedFrom, null, intent);
        intent.setClass(context, PrintsBuilderActivity.class);
        return intent;
    }

    @Override
    protected void createViewModel() {
        // Scoped to this activity, so fragments that ask ViewModelProviders for the activity's
        // PrintsBuilderViewModel share this instance.
        mProductBuilderViewModel = ViewModelProviders.of(this).get(PrintsBuilderViewModel.class);
    }

    @Override
    protected void launchProductFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.product_builder_container, PrintsPreviewFragment.getInstance()).commit();
    }

    /**
     * Both analytics category methods return null for this screen.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
