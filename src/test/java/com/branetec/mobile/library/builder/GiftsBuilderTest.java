package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderFragment;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * B4 (its start): a mug's product page opens the gifts builder, which makes a one-surface project
 * with the two picked photos in its photo tray. (Changing the layout needs layout design assets
 * for the gift SKUs in the backend's design data, which it does not hold yet.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class GiftsBuilderTest {

    @Test
    public void mugBuilderOpensWithThePickedPhotos() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        GiftsBuilderActivity builder = BuilderStart.openBuilder(main, "GIFT_MUG_11OZ", GiftsBuilderActivity.class);
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof GiftsBuilderFragment
                && BuilderStart.firstShown(BuilderStart.decor(builder), R.id.save_project_btn) != null, BuilderStart.WAIT_MS));

        GiftsBuilderViewModel model = new ViewModelProvider(builder).get(GiftsBuilderViewModel.class);
        assertEquals("GIFT_MUG_11OZ", model.getProject().getCommerceSku());
        assertEquals(2, model.getProject().getPhotoWell().size());
    }
}
