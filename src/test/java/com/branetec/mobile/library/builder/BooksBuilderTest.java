package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksBuilderActivity;
import com.branetec.mobile.library.builder.books.BooksBuilderViewModel;
import com.branetec.mobile.library.builder.books.BooksPreviewFragment;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.image.ImageErrorData;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import io.reactivex.Completable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A photo book made from two picked photos, ordered as picked; the builder places both photos
 * on the book's pages, and adding pages makes the book longer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class BooksBuilderTest {

    @Test
    public void twoPhotosArePlacedAndAPageIsAdded() throws Exception {
        MainActivity main = BuilderStart.start();
        BooksBuilderActivity builder = hardcoverOfTwoPhotos(main);
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof BooksPreviewFragment
                && BuilderStart.firstShown(BuilderStart.decor(builder), R.id.addPageButton) != null, BuilderStart.WAIT_MS));

        // Both photos are placed on the book's pages (not only left in its photo tray).
        Project project = new ViewModelProvider(builder).get(BooksBuilderViewModel.class).getProject();
        String pages = new Gson().toJson(project.getSurfaceCategories());
        for (Photo photo : PhotoPicker.getInstance().getPickedPhotos()) {
            assertTrue(photo.getName() + " is on a page", pages.contains(photo.getName()));
        }

        int before = surfaces(project);
        BuilderStart.firstShown(BuilderStart.decor(builder), R.id.addPageButton).performClick();
        // The toolbar asks how many pages (two, the option's increment, by default) and adds them.
        assertTrue(AppDriver.idleUntil(() -> BuilderStart.firstShown(BuilderStart.decor(builder), R.id.addPageSubmit) != null,
                BuilderStart.WAIT_MS));
        BuilderStart.firstShown(BuilderStart.decor(builder), R.id.addPageSubmit).performClick();
        assertTrue(AppDriver.idleUntil(() -> surfaces(project) > before, BuilderStart.WAIT_MS));
    }

    /** A photo gone from the phone when the book is checked for ordering is reported as the book's, also on an inside page. */
    @Test
    public void missingInsidePagePhotoIsReportedForTheBook() throws Exception {
        MainActivity main = BuilderStart.start();
        BooksBuilderActivity builder = hardcoverOfTwoPhotos(main);
        assertTrue(AppDriver.idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof BooksPreviewFragment, BuilderStart.WAIT_MS));
        // The book is put in the cart; then its second photo, placed on the first inside page, is
        // deleted from the phone before the order is checked.
        Project book = new AddToCartHelper().addToCart(builder, new ViewModelProvider(builder).get(BooksBuilderViewModel.class).getProject(),
                1, Completable.complete()).blockingGet();
        assertTrue(new File(main.getCacheDir(), "forest.jpg").delete());
        CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(main);
        ImageErrorData missing = SFProjectUtils.getProjectsWithInvalidImages(session, Collections.singletonList(book));
        assertEquals(main.getString(R.string.sf_error_image_books), missing.getErrorMessage(main));
        assertEquals("{1=missing_image}", missing.getReportMessage());
    }

    /** A new book's photo-order question waits while the shell is paused and is asked when it resumes. */
    @Test
    public void photoOrderIsAskedWhenTheShellResumes() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        BuilderStart.launch(main, "BOOK_8X8_HARD");
        // The user leaves the app for a moment while the builder's data loads.
        BuilderStart.shell.pause();
        AppDriver.idleUntil(() -> false, 2_000);
        BuilderStart.shell.resume();
        assertTrue(AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("BooksPhotoPlacementDialog") != null,
                BuilderStart.WAIT_MS));
    }

    /** The layouts toolbar is initialized again for each page's layouts and keeps one copy of its views. */
    @Test
    public void layoutsToolbarIsRefreshedInPlace() {
        SurfaceLayoutToolBar toolbar = new SurfaceLayoutToolBar(RuntimeEnvironment.getApplication());
        toolbar.initialize(null, new ArrayList<>());
        toolbar.initialize(null, new ArrayList<>());
        assertEquals(1, toolbar.getChildCount());
    }

    private static int surfaces(Project project) {
        int count = 0;
        for (SurfaceCategory category : project.getSurfaceCategories()) {
            count += category.getSurfaces().size();
        }
        return count;
    }

    /**
     * The 8x8 hardcover's builder, opened from its product page with two picked photos, which
     * the shell's question places as picked.
     */
    static BooksBuilderActivity hardcoverOfTwoPhotos(MainActivity main) throws Exception {
        BuilderStart.pickTwoPhotos(main);
        BuilderStart.catalog(main);
        BuilderStart.launch(main, "BOOK_8X8_HARD");
        // The shell asks how the photos are ordered: as picked.
        assertTrue(AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("BooksPhotoPlacementDialog") != null,
                BuilderStart.WAIT_MS));
        Dialog order = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BooksPhotoPlacementDialog")).getDialog();
        order.findViewById(R.id.branetec_secondary_btn).performClick();
        ShadowActivity.IntentForResult launch = BuilderStart.startedForResult(main, BuilderUtils.REQUEST_LAUNCH_BUILDER);
        return Robolectric.buildActivity(BooksBuilderActivity.class, launch.intent).setup().get();
    }
}
