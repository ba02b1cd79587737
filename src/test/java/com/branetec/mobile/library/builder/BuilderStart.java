package com.branetec.mobile.library.builder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.run.AppDriver;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.shadows.ShadowActivity;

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

    private BuilderStart() {
    }

    /** The shell, started from the launcher. */
    static MainActivity start() throws Exception {
        if (timber.log.Timber.treeCount() == 0) { timber.log.Timber.plant(new timber.log.Timber.DebugTree()); } // DEBUG
        AppDriver.startServer();
        return AppDriver.launch(AppDriver.launcherIntent(null)).get();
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

    /** Two photos picked, as the photo picker leaves them for the builder. */
    static void pickTwoPhotos(Context context) throws Exception {
        List<Photo> picked = new ArrayList<>();
        picked.add(photo(context, "beach", 1800, 1200, 0xff2060c0));
        picked.add(photo(context, "forest", 1800, 1200, 0xff20a040));
        PhotoPicker.getInstance().addPickedPhotos(picked);
    }

    /**
     * The product page's create button: the shell's BuilderNavigationManager launches the product's
     * builder; returns the builder intent the shell started for a result.
     */
    static ShadowActivity.IntentForResult create(MainActivity main, String skuId) {
        Catalog catalog = catalog(main);
        Product product = new Product(catalog.getSKUById(skuId));
        main.getBuilderNavigationManager().launchProductBuilder(product, null,
                BuilderUtils.BuilderState.CREATE_MODE, BuilderUtils.BuilderLaunchedFrom.SHOP);
        return startedForResult(main, BuilderUtils.REQUEST_LAUNCH_BUILDER);
    }

    /** The next activity the given one started for a result with this request code (others are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppDriver.idleUntil(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == requestCode) {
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
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
