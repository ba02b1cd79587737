/*
 * Checks the books builder's photo placement in two ways. Three tests call
 * BooksUserImageViewHelper.getMaxContainerForPhotoAndSku with a fixed 1000 by 800 page and compare
 * the returned container field by field. One test runs BooksProjectGenerator over a SKU and two
 * photos and waits for its callback, with the generator's logo lookup replaced by a stream that
 * returns no logos.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.books.BooksDesignDataManager;
import com.branetec.mobile.library.builder.books.BooksProjectGenerator;
import com.branetec.mobile.library.builder.books.BooksUserImageViewHelper;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.run.AppDriver;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The photo book's autofit (the page layout the books builder gives a photo that fills a page):
 * the photo keeps its aspect ratio, a margin of a tenth of the page width is kept on the side
 * that limits it, and it is centred on the other axis; a photo turned by 90 degrees fits as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BooksAutoFitTest {

    /**
     * A 1000 by 800 page with no layered items; each expected container below is worked out from
     * these two sizes.
     */
    private static final Surface PAGE = Surface.objectFromData(
            "{\"surfaceNumber\":\"3\",\"surfaceData\":{\"pageDetails\":{\"width\":1000,\"height\":800,\"dpi\":300},\"layeredItems\":[]}}");

    private static Photo photo(int width, int height, int orientation) {
        // The id is built from the size, for example p1800x1200, and the orientation is passed as
        // the last argument.
        Photo photo = new Photo("p" + width + "x" + height, "photo.jpg", 1L, 1L, null, null, null,
                "camera", "Camera", null, orientation);
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    /**
     * Each assertion names its field, so a failure tells which of x, y, width or height is off.
     */
    private static void assertContainer(int x, int y, int w, int h, Container c) {
        assertEquals("x", x, c.getX());
        assertEquals("y", y, c.getY());
        assertEquals("width", w, c.getWidth());
        assertEquals("height", h, c.getHeight());
    }

    @Test
    public void landscapePhotoFitsThePageWidth() {
        // Width limits a 3:2 photo here: 1000 less a 100 margin gives 900 wide, and 900 / 1.5 =
        // 600 high, under the 700 the height would allow; x = 100 / 2 = 50 and y = (800 - 600) / 2
        // = 100.
        assertContainer(50, 100, 900, 600,
                BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo(1800, 1200, 0), PAGE, null));
    }

    @Test
    public void portraitPhotoFitsThePageHeight() {
        // Height limits a 2:3 photo: 800 less a 100 margin gives 700 high, and 700 times 2/3 is
        // about 466.7, so 467 wide; x = (1000 - 467) / 2 = 266.5, so 267, and y = 50.
        assertContainer(267, 50, 467, 700,
                BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo(1200, 1800, 0), PAGE, null));
    }

    @Test
    public void turnedPhotoFitsAsShown() {
        // Stored as 1800 by 1200 but turned 90 degrees, the photo is fitted as 1200 by 1800, which
        // gives the same container as the portrait case.
        assertContainer(267, 50, 467, 700,
                BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo(1800, 1200, 90), PAGE, null));
    }

    /**
     * A book SKU with a minimum but no maximum number of pages (no extra pages) is generated from
     * its photos; the brand's logo page, which the backend serves, is left out here.
     */
    @Test
    public void bookWithoutAPageMaximumIsGenerated() throws Exception {
        // The SKU has minimumNumberOfSurfaces 2 but no maximum key, which is the case under test.
        SKUInfo sku = SKUInfo.newFromJSON(new JSONObject("{\"_id\":\"BOOK_8X8_SOFT\",\"name\":\"8x8 Book\",\"attributes\":{"
                + "\"surfaceWidthPixels\":2400,\"surfaceHeightPixels\":2400,\"minimumNumberOfSurfaces\":2,\"printResolution\":300,"
                + "\"minimumResolution\":150,\"coverType\":\"soft\",\"coverHeight\":{\"value\":9.0,\"units\":\"in\"},"
                + "\"coverWidth\":{\"value\":17.5,\"units\":\"in\"},\"surfaceWidth\":{\"value\":8.0,\"units\":\"in\"},"
                + "\"surfaceHeight\":{\"value\":8.0,\"units\":\"in\"},\"coverWrapLeft\":{\"value\":0.5,\"units\":\"in\"},"
                + "\"coverWrapTop\":{\"value\":0.5,\"units\":\"in\"},\"coverWrapRight\":{\"value\":0.5,\"units\":\"in\"},"
                + "\"coverWrapBottom\":{\"value\":0.5,\"units\":\"in\"}}}"));
        List<IBuilderPhoto> photos = Arrays.asList(
                BuilderStart.photo(RuntimeEnvironment.getApplication(), "beach", 1800, 1200, 0xff2060c0),
                BuilderStart.photo(RuntimeEnvironment.getApplication(), "forest", 1200, 1800, 0xff20a040));
        BooksProjectGenerator generator = new BooksProjectGenerator(RuntimeEnvironment.getApplication(), photos, sku);
        // The anonymous subclass replaces only getLogos, with a stream that completes without
        // items.
        generator.setBooksDesignDataManager(new BooksDesignDataManager(RuntimeEnvironment.getApplication()) {
            @Override
            public Observable<LogoDesignAsset> getLogos(SKUInfo skuInfo) {
                return Observable.empty();
            }
        });
        // A one-element array lets the callbacks store either the project or the exception from
        // inside the anonymous class.
        Object[] result = new Object[1];
        generator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
            @Override
            public void projectGenerationComplete(Project project) {
                result[0] = project;
            }

            @Override
            public void projectGenerationFailed(InvalidProjectDataException e) {
                result[0] = e;
            }
        });
        assertTrue(AppDriver.idleUntil(() -> result[0] != null, 10_000));
        // The message prints what was stored, so a failure shows the exception rather than only
        // false.
        assertTrue("generated: " + result[0], result[0] instanceof Project);
    }
}
