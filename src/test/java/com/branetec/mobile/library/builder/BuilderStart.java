package com.branetec.mobile.library.builder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.ui.CLoginActivity;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.ui.shop.pdp.PDPFragment;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the builder job tests share: the app started from its launcher against the stubs/ backend,
 * photos the user picked, and the builder a product page's create button asks for.
 */
final class BuilderStart {

    static final long WAIT_MS = 60_000;

    /** The shell the last start() opened. */
    static ActivityController<MainActivity> shell;

    private BuilderStart() {
    }

    /** The shell, started from the launcher. */
    static MainActivity start() throws Exception {
        // A new process has picked no photos; the tests of one run share the picker's singleton.
        PhotoPicker.getInstance().clearPickedPhotos();
        // A new process's device has ARCore installed (a test may have said it has none).
        com.google.ar.core.ArCoreApk.setAvailability(com.google.ar.core.ArCoreApk.Availability.SUPPORTED_INSTALLED);
        // A new process has no view-model factory yet; the tests of one run would otherwise share the
        // first test's (lifecycle keeps it in a static field, with that test's Application).
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        AppDriver.startServer();
        shell = AppDriver.launch(AppDriver.launcherIntent(null));
        return shell.get();
    }

    /** A photo of the phone's camera roll, a JPEG of the given size and colour. */
    static Photo photo(Context context, String name, int width, int height, int color) throws Exception {
        File file = new File(context.getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Photo photo = new Photo(String.valueOf(Math.abs(name.hashCode())), name + ".jpg", 1L, 1L, null, null, null,
                "camera", "Camera", CAssetManager.AssetSourceType.LOCAL, 0);
        photo.setLocalFileUri(Uri.fromFile(file));
        photo.setWidth(width);
        photo.setHeight(height);
        return photo;
    }

    /** Two camera photos, large enough for every product, picked as the photo picker leaves them for the builder. */
    static void pickTwoPhotos(Context context) throws Exception {
        List<Photo> picked = new ArrayList<>();
        picked.add(photo(context, "beach", 3600, 2400, 0xff2060c0));
        picked.add(photo(context, "forest", 3600, 2400, 0xff20a040));
        PhotoPicker.getInstance().addPickedPhotos(picked);
    }

    /**
     * The product page's create button: the shell's BuilderNavigationManager launches the product's
     * builder; returns the builder intent the shell started for a result (request 21).
     */
    static ShadowActivity.IntentForResult create(MainActivity main, String skuId) {
        launch(main, skuId);
        return startedForResult(main, BuilderUtils.REQUEST_LAUNCH_BUILDER);
    }

    /** The product page of the SKU (as a product list opens it), and its create button pressed. */
    static void createOnProductPage(MainActivity main, PDPFragment page) {
        catalog(main);
        main.showFragment(page, true, false);
        AppDriver.idleUntil(() -> page.getView() != null
                && firstShown(page.getView(), com.branetec.mobile.R.id.createNowButton) != null
                && ((android.widget.TextView) page.getView().findViewById(com.branetec.mobile.R.id.productPriceTextView)).length() > 0, WAIT_MS);
        View create = page.getView() == null ? null : firstShown(page.getView(), com.branetec.mobile.R.id.createNowButton);
        if (create == null) {
            throw new AssertionError("no create button on the product page: "
                    + (page.getView() == null ? null : AppDriver.shownTexts(page.getView())));
        }
        create.performClick();
    }

    /** The product page of the SKU, opened from its store category, and its create button pressed. */
    static void launch(MainActivity main, String skuId) {
        Catalog catalog = catalog(main);
        String category = catalog.getSKUById(skuId).getAttributes().getProductCategoryId();
        createOnProductPage(main, PDPFragment.Companion.newInstance(skuId, category, null, null, null));
    }

    /** The next activity the given one started for a result with this request code (others are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        return startedForResult(activity, next -> next.requestCode == requestCode);
    }

    /** The next activity the given one started for a result of this class (others are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<? extends Activity> started) {
        return startedForResult(activity, next -> next.intent.getComponent() != null
                && started.getName().equals(next.intent.getComponent().getClassName()));
    }

    /**
     * A builder the product page's create button opens, started as the shell asked, once its first
     * screen is in product_builder_container.
     */
    static <T extends Activity> T openBuilder(MainActivity main, String skuId, Class<T> builderClass) {
        ShadowActivity.IntentForResult launch = create(main, skuId);
        if (launch == null || !builderClass.getName().equals(launch.intent.getComponent().getClassName())) {
            throw new AssertionError("the shell did not start " + builderClass.getSimpleName() + ": "
                    + (launch == null ? null : launch.intent));
        }
        T builder = Robolectric.buildActivity(builderClass, launch.intent).setup().get();
        AppDriver.idleUntil(() -> ((androidx.fragment.app.FragmentActivity) builder).getSupportFragmentManager()
                .findFragmentById(com.branetec.mobile.library.R.id.product_builder_container) != null, WAIT_MS);
        return builder;
    }

    /**
     * Signs the backend's user in on the login screen the given activity started for a result,
     * and hands the login screen's result back to it.
     */
    static void signIn(Activity activity, ShadowActivity.IntentForResult login) {
        AppDriver.signInOnLoginScreen(activity, login);
    }

    /**
     * Saves the builder's project as a guest does: save, sign in on the login screen it opens,
     * name the project; returns the login request it made (null when it asked for none).
     */
    static ShadowActivity.IntentForResult saveAsGuest(androidx.fragment.app.FragmentActivity builder, String name) {
        firstShown(decor(builder), com.branetec.mobile.library.R.id.save_project_btn).performClick();
        ShadowActivity.IntentForResult login = startedForResult(builder, CLoginActivity.class);
        if (login != null) {
            signIn(builder, login);
        }
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT_MS);
        android.app.Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(com.branetec.mobile.library.R.id.rename_edit_text_view)).setText(name);
        ((android.app.AlertDialog) nameDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        return login;
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity activity,
            java.util.function.Predicate<ShadowActivity.IntentForResult> wanted) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppDriver.idleUntil(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (wanted.test(next)) {
                    found[0] = next;
                } else {
                    System.out.println("passed over: " + next.intent + " (" + next.requestCode + ")");
                }
            }
            return found[0] != null;
        }, WAIT_MS);
        return found[0];
    }

    /** The catalog, as the product page has it once the home screen has loaded. */
    static Catalog catalog(MainActivity main) {
        AppDriver.idleUntil(() -> {
            View rows = main.findViewById(com.branetec.mobile.R.id.home_category_recycler_view);
            return rows instanceof ViewGroup && ((ViewGroup) rows).getChildCount() > 0;
        }, WAIT_MS);
        Catalog[] catalog = new Catalog[1];
        CatalogDataManager.getInstance().getCatalogSingle(main).subscribeOn(Schedulers.io())
                .subscribe(c -> catalog[0] = c, e -> System.out.println("catalog: " + e));
        AppDriver.idleUntil(() -> catalog[0] != null, WAIT_MS);
        return catalog[0];
    }

    /** The first shown view with the id under root (depth first), or null. */
    static View firstShown(View root, int id) {
        return AppDriver.firstShown(root, id);
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
