package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.prints.PrintsPreviewFragment;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * B6 (with B1 and B11's hand-over): two photos picked, then the prints product launched through
 * a shop screen's BuilderNavigationManager as the product page's create button does; the prints builder opens its review
 * with one print per photo, and choosing another quantity on a print changes the price in the
 * title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintsBuilderTest {

    /** A screen of the shop: an SFActivity, which hands out the BuilderNavigationManager. */
    public static class ShopScreen extends SFActivity {
        @Override
        protected String getAnalyticsReportScreenCategoryValue() {
            return null;
        }

        @Override
        protected String getAnalyticsReportScreenCategory() {
            return null;
        }
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(EndpointsResource.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(EndpointsResource.BASE_URL_PROPERTY);
        server.stop();
    }

    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    private static final long WAIT_MS = 60_000;

    private static Photo photo(Context context, String name, int color) throws Exception {
        File file = new File(context.getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(1800, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Photo photo = new Photo(String.valueOf(Math.abs(name.hashCode())), name + ".jpg", 1L, 1L, null, null, null,
                "camera", "Camera", CAssetManager.AssetSourceType.LOCAL, 0);
        photo.setLocalFileUri(Uri.fromFile(file));
        photo.setWidth(1800);
        photo.setHeight(1200);
        return photo;
    }

    private static Spinner firstSpinner(View view) {
        if (view instanceof Spinner && view.getId() == R.id.quantity_spinner && view.isShown()) {
            return (Spinner) view;
        }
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
        Context app = RuntimeEnvironment.getApplication();
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        SFSdk.init(app, BranetecLoginFactory.getAppCredentials(app), new SFNativeAppConfig());
        ShopScreen main = Robolectric.buildActivity(ShopScreen.class).setup().get();
        Catalog catalog = CatalogDataManager.getInstance().getCatalogSingle(main).blockingGet();

        List<Photo> picked = new ArrayList<>();
        picked.add(photo(main, "beach", Color.BLUE));
        picked.add(photo(main, "forest", Color.GREEN));
        PhotoPicker.getInstance().addPickedPhotos(picked);

        main.getBuilderNavigationManager().launchProductBuilder(catalog.getProductById("PRINT_4X6_GLOSSY"), null,
                BuilderUtils.BuilderState.CREATE_MODE, BuilderUtils.BuilderLaunchedFrom.SHOP);
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult launch = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BuilderUtils.REQUEST_LAUNCH_BUILDER, launch.requestCode);
        assertEquals(PrintsBuilderActivity.class.getName(), launch.intent.getComponent().getClassName());

        PrintsBuilderActivity builder = Robolectric.buildActivity(PrintsBuilderActivity.class, launch.intent).setup().get();
        assertTrue(idleUntil(() -> builder.getSupportFragmentManager()
                .findFragmentById(R.id.product_builder_container) instanceof PrintsPreviewFragment));
        assertTrue(idleUntil(() -> builder.findViewById(R.id.prints_preview_subtitle) != null
                && ((TextView) builder.findViewById(R.id.prints_preview_subtitle)).length() > 0
                && firstSpinner(builder.getWindow().getDecorView()) != null));
        TextView subtitle = builder.findViewById(R.id.prints_preview_subtitle);
        TextView title = builder.findViewById(R.id.prints_preview_title);
        assertTrue(title.getText().toString().contains("2"));
        String firstPrice = subtitle.getText().toString();

        Spinner quantity = firstSpinner(builder.getWindow().getDecorView());
        assertNotNull(quantity);
        quantity.setSelection(3);
        assertTrue(idleUntil(() -> !firstPrice.contentEquals(subtitle.getText())));
        assertNotEquals(firstPrice, subtitle.getText().toString());
        assertTrue(title.getText().toString().contains("4"));

    }
}
