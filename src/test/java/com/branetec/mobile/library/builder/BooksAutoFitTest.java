package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.branetec.mobile.library.builder.books.BooksUserImageViewHelper;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The photo book's autofit (the page layout the books builder gives a photo that fills a page):
 * the photo keeps its aspect ratio, a margin of a tenth of the page width is kept on the side
 * that limits it, and it is centred on the other axis; a photo turned by 90 degrees fits as shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BooksAutoFitTest {

    private static final Surface PAGE = Surface.objectFromData(
            "{\"surfaceNumber\":\"3\",\"surfaceData\":{\"pageDetails\":{\"width\":1000,\"height\":800,\"dpi\":300},\"layeredItems\":[]}}");

    private static Photo photo(int width, int height, int orientation) {
        Photo photo = new Photo("p" + width + "x" + height, "photo.jpg", 1L, 1L, null, null, null,
                "camera", "Camera", null, orientation);
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    private static void assertContainer(int x, int y, int w, int h, Container c) {
        assertEquals("x", x, c.getX());
        assertEquals("y", y, c.getY());
        assertEquals("width", w, c.getWidth());
        assertEquals("height", h, c.getHeight());
    }

    @Test
    public void landscapePhotoFitsThePageWidth() {
        assertContainer(50, 100, 900, 600,
                BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo(1800, 1200, 0), PAGE, null));
    }

    @Test
    public void portraitPhotoFitsThePageHeight() {
        assertContainer(267, 50, 467, 700,
                BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo(1200, 1800, 0), PAGE, null));
    }

    @Test
    public void turnedPhotoFitsAsShown() {
        assertContainer(267, 50, 467, 700,
                BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo(1800, 1200, 90), PAGE, null));
    }
}
