/*
 * Robolectric tests drive the app through the BuilderStart helpers and check where each create or
 * add-photos path leads. The first test picks two photos, opens the prints builder, presses its
 * add-photos button, and checks that the activity started for a result is MyPhotosActivity with
 * the picker request code. It then builds that activity from the captured intent and waits for a
 * fragment in its main container. The second test leaves no photos picked and checks that create
 * puts MyPhotosFragment in the shell's main container.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.ui.myphotos.MyPhotosActivity;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A builder's "add photos" opens the photo picker with the intent the shell built for it
 * when it launched the builder (request 20), and the picker screen opens; a product page's
 * create with no photos picked opens the shell's own picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class BuilderPhotoPickerTest {

    @Test
    public void addPhotosOpensThePhotoPicker() throws Exception {
        MainActivity main = BuilderStart.start();
        // start() has just cleared the picker's shared singleton, so without these photos create
        // would open the picker rather than the builder.
        BuilderStart.pickTwoPhotos(main);
        PrintsBuilderActivity builder = BuilderStart.openBuilder(main, "PRINT_4X6_GLOSSY", PrintsBuilderActivity.class);
        // Add photos is pressed only once the prints list is shown and has at least one row.
        assertTrue(AppDriver.idleUntil(() -> BuilderStart.firstShown(BuilderStart.decor(builder), R.id.prints_recycler_view) != null
                && ((RecyclerView) builder.findViewById(R.id.prints_recycler_view)).getChildCount() > 0, BuilderStart.WAIT_MS));

        BuilderStart.firstShown(BuilderStart.decor(builder), R.id.menu_add_photos_btn).performClick();
        // Intents started for other activity classes are passed over and printed; null comes back
        // if none matches within WAIT_MS.
        ShadowActivity.IntentForResult picker = BuilderStart.startedForResult(builder, MyPhotosActivity.class);
        assertNotNull("add photos opens the photo picker", picker);
        assertEquals(ProductBuilderActivity.REQUEST_PHOTO_PICKER, picker.requestCode);

        // Robolectric only records the started intent, so the picker is built from it here to
        // check that it opens.
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class, picker.intent).setup().get();
        assertTrue(AppDriver.idleUntil(() -> photos.getSupportFragmentManager().findFragmentById(R.id.main_container) != null,
                BuilderStart.WAIT_MS));
    }

    /** A product page's create with no photos picked opens the shell's photo picker in the page's place. */
    @Test
    public void createWithoutPhotosOpensThePickerInThePagesPlace() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.launch(main, "PRINT_4X6_GLOSSY");
        // Nothing is picked after start(), so launch's create press should land on the picker.
        assertTrue(AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MyPhotosFragment,
                BuilderStart.WAIT_MS));
        // The button id comes from the shell's R class, not the library's; firstShown gives null
        // when no such view is shown.
        assertNull("the product page is left under the picker",
                BuilderStart.firstShown(BuilderStart.decor(main), com.branetec.mobile.R.id.createNowButton));
    }
}
