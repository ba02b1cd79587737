/*
 * Robolectric tests of the prints builder. The first drives the whole app from launch, through
 * photo picking and the product's create launch, to the prints review, then changes one print's
 * quantity. The other two call PrintsProjectGenerator and PrintsUtils directly with data built
 * from JSON. In the first test, every wait is an AppDriver.idleUntil poll bounded by
 * BuilderStart.WAIT_MS, because the review fills its views after the activity is set up. The
 * firstSpinner walk finds the quantity spinner the test operates.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.prints.PrintsPreviewFragment;
import com.branetec.mobile.library.builder.prints.PrintsProjectGenerator;
import com.branetec.mobile.library.builder.prints.PrintsUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The prints builder: the app started from its launcher, two photos picked, then the
 * prints product launched through the shell's BuilderNavigationManager as the product page's
 * create button does; the prints builder opens its review with one print per photo, and choosing
 * another quantity on a print changes the price in the title bar. The 8x10 print is priced as the
 * cart charges it (its sale price, $1.99).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class PrintsBuilderTest {

    /**
     * Depth-first, pre-order search of the view tree for a Spinner with id quantity_spinner that
     * isShown reports as visible; isShown also checks ancestors, so a spinner under a hidden
     * parent is skipped. A null result means none is visible yet, and the wait below keeps polling
     * on that.
     */
    private static Spinner firstSpinner(View view) {
        if (view instanceof Spinner && view.getId() == R.id.quantity_spinner && view.isShown()) {
            return (Spinner) view;
        }
        // Children are visited in index order, so the match nearest the start of the tree order
        // wins on every call, and the wait and the later lookup find the same spinner.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = firstSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void quantityChangesThePrice() throws Exception {
        // The price and count checks below depend on exactly two photos being picked, which gives
        // one print per photo.
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);

        // create returns the intent the product page started for result, or null if none was
        // started. The request code and component checks confirm the launch reached
        // PrintsBuilderActivity.
        ShadowActivity.IntentForResult launch = BuilderStart.create(main, "PRINT_8X10_GLOSSY");
        assertNotNull(launch);
        assertEquals(BuilderUtils.REQUEST_LAUNCH_BUILDER, launch.requestCode);
        assertEquals(PrintsBuilderActivity.class.getName(), launch.intent.getComponent().getClassName());

        // Robolectric records the started intent without running it, so the activity is built here
        // from that same intent; setup runs it through create, start and resume.
        PrintsBuilderActivity builder = Robolectric.buildActivity(PrintsBuilderActivity.class, launch.intent).setup().get();
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof PrintsPreviewFragment, BuilderStart.WAIT_MS));
        // The review counts as shown only when three things hold: the subtitle view exists, it has
        // text, and a visible quantity spinner is present. The price and the spinner may appear in
        // separate frames.
        boolean shown = AppDriver.idleUntil(() -> builder.findViewById(R.id.prints_preview_subtitle) != null
                && ((TextView) builder.findViewById(R.id.prints_preview_subtitle)).length() > 0
                && firstSpinner(builder.getWindow().getDecorView()) != null, BuilderStart.WAIT_MS);
        // On failure, the message lists every shown text, so the screen that was reached can be
        // seen.
        assertTrue("review shown: " + AppDriver.shownTexts(builder.getWindow().getDecorView()), shown);
        TextView subtitle = builder.findViewById(R.id.prints_preview_subtitle);
        TextView title = builder.findViewById(R.id.prints_preview_title);
        // The title carries the total print count, here 2, one print per photo.
        assertTrue(title.getText().toString().contains("2"));
        String firstPrice = subtitle.getText().toString();
        // Two 8x10 prints at the $1.99 sale price: 2 × 1.99 = $3.98.
        assertEquals("$3.98", firstPrice);

        Spinner quantity = firstSpinner(builder.getWindow().getDecorView());
        assertNotNull(quantity);
        // Changing the selected index alters one print's quantity. The wait below then polls until
        // the subtitle no longer matches the captured price.
        quantity.setSelection(3);
        // contentEquals reads the subtitle's current CharSequence on each poll, so each check sees
        // the latest text rather than a copy taken earlier.
        assertTrue(AppDriver.idleUntil(() -> !firstPrice.contentEquals(subtitle.getText()), BuilderStart.WAIT_MS));
        assertNotEquals(firstPrice, subtitle.getText().toString());
        assertTrue(title.getText().toString().contains("4"));
    }

    /** A print size that the catalog gives in inches only: its project fails once, and no more. */
    @Test
    public void printWithoutPixelSizeFailsItsProject() throws Exception {
        // The SKU gives its surface only in inches, with resolutions but no pixel size, which is
        // the case this test expects to fail.
        SKUInfo sku = SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"PRINT_4X6_MATTE\",\"name\":\"4x6 Matte Print\",\"attributes\":{"
                + "\"surfaceWidth\":{\"value\":6.0,\"units\":\"in\"},\"surfaceHeight\":{\"value\":4.0,\"units\":\"in\"},"
                + "\"printResolution\":300,\"minimumResolution\":150}}"));
        // 1800 and 1200 equal 6 in and 4 in at the 300 printResolution, so the photo's size alone
        // gives no reason to fail.
        List<IBuilderPhoto> photos = Collections.singletonList(new CBuilderPhoto(Uri.parse("file:///photo.jpg"), null, 1800, 1200));
        List<InvalidProjectDataException> failures = new ArrayList<>();
        List<Project> projects = new ArrayList<>();
        // The callbacks only collect results. The assertions read the lists right after
        // createProject returns, so the test expects the outcome to be reported before that
        // return.
        new PrintsProjectGenerator(RuntimeEnvironment.getApplication(), sku, photos).createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
            @Override
            public void projectGenerationComplete(Project project) {
                projects.add(project);
            }

            @Override
            public void projectGenerationFailed(InvalidProjectDataException e) {
                failures.add(e);
            }
        });
        // Exactly one failure: a callback fired twice would also fail here, not just a missing
        // one.
        assertEquals(1, failures.size());
        assertTrue(projects.isEmpty());
    }

    /** Prints of one photo added out of order end up side by side in the review, in the order first seen. */
    @Test
    public void printsOfOnePhotoAreGrouped() {
        // Six surfaces, each holding one photo layer whose URL is the single letter used to trace
        // the order.
        List<Surface> surfaces = new ArrayList<>();
        for (String photo : new String[] {"a", "b", "c", "a", "a", "b"}) {
            surfaces.add(Surface.objectFromData("{\"surfaceData\":{\"layeredItems\":[{\"type\":\"photo\",\"content\":"
                    + "{\"userData\":{\"photo\":{\"url\":\"" + photo + "\"}}}}]}}"));
        }
        // renumberSurfaces reorders the given list in place; the loop below reads the same list
        // afterwards.
        PrintsUtils.renumberSurfaces(surfaces);
        StringBuilder order = new StringBuilder();
        for (Surface surface : surfaces) {
            order.append(PrintsUtils.getURL(surface));
        }
        // From a, b, c, a, a, b, grouping in first-seen order gives the three a's, then the two
        // b's, then c: "aaabbc".
        assertEquals("aaabbc", order.toString());
    }
}
