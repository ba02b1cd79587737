package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderFragment;
import com.branetec.mobile.library.builder.gifts.GiftsPreviewInHome3DFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * B5: a canvas that can be viewed in a home has 3-D model data; the gifts builder downloads it, and
 * its order button opens the in-home 3-D preview. ARCore reports this device not capable, so the
 * preview keeps its live (AR) preview section hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class GiftsLivePreviewTest {

    @Test
    public void inHomePreviewHidesLivePreviewWithoutArCore() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        GiftsBuilderActivity builder = BuilderStart.openBuilder(main, "GIFT_CANVAS_8X10", GiftsBuilderActivity.class);
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof GiftsBuilderFragment
                && BuilderStart.firstShown(BuilderStart.decor(builder), R.id.sfb_actionbarItemOrder) != null, BuilderStart.WAIT_MS));

        // The order button opens the preview once the builder has set it up.
        boolean opened = AppDriver.idleUntil(() -> {
            Fragment shown = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container);
            if (shown instanceof GiftsBuilderFragment) {
                View order = BuilderStart.firstShown(BuilderStart.decor(builder), R.id.sfb_actionbarItemOrder);
                if (order != null && order.isEnabled() && order.hasOnClickListeners()) {
                    order.performClick();
                }
            }
            return shown instanceof GiftsPreviewInHome3DFragment && shown.isResumed() && shown.getView() != null;
        }, BuilderStart.WAIT_MS);
        assertTrue("the in-home 3-D preview did not open", opened);
        Fragment preview = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container);
        assertEquals(View.GONE, preview.getView().findViewById(R.id.live_preview_section).getVisibility());
    }
}
