/*
 * Installs a fake media store with three dated photos and a stub server, then sends a two-photo
 * SEND_MULTIPLE share and a one-photo SEND share. Each share is resolved through the package
 * manager and checked to reach only ShareCreateActivity. Each started MainActivity is collected
 * for teardown. Both shares feed the PhotoPicker singleton, whose picked names must build up
 * across the two shares. Teardown destroys each shell and clears the picker so no picks carry into
 * other tests.
 */
package com.branetec.mobile.library.component.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.component.share.ShareCreateActivity;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.ui.myphotos.FakeMediaStore;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Another app shares device photos with this one, two at once (SEND_MULTIPLE), then one
 * (SEND). The system hands each share to the activity whose manifest filter takes it,
 * ShareCreateActivity, which picks the shared photos and opens the app's shell with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class IncomingShareTest {

    /**
     * Base timestamp in epoch milliseconds; the photos sit at T0, T0 plus six minutes (360 000 ms)
     * and T0 plus twelve minutes.
     */
    private static final long T0 = 1_750_000_000_000L;
    /**
     * Every shell started by share, kept so closeApp can pause, stop and destroy it.
     */
    private final List<ActivityController<MainActivity>> mShells = new ArrayList<>();

    @After
    public void closeApp() {
        for (ActivityController<MainActivity> shell : mShells) {
            shell.pause().stop().destroy();
        }
        // PhotoPicker is a singleton, so picks would otherwise leak into later tests.
        PhotoPicker.getInstance().clearPickedPhotos();
    }

    @Test
    public void sharedDevicePhotosArePickedAndTheAppOpens() throws Exception {
        // The device's type map (Robolectric's starts empty).
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // The third addPhoto argument is the name pickedNames later reads back, e.g. "beach1.jpg".
        FakeMediaStore store = FakeMediaStore.install();
        Uri base = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        Uri beach = ContentUris.withAppendedId(base, store.addPhoto("b-beach", "Beach", "beach1.jpg", T0));
        Uri garden = ContentUris.withAppendedId(base, store.addPhoto("b-garden", "Garden", "garden1.jpg", T0 + 360_000L));
        Uri lake = ContentUris.withAppendedId(base, store.addPhoto("b-lake", "Lake", "lake1.jpg", T0 + 720_000L));
        AppDriver.startServer();
        // Cleared again after setup so the sets below hold only this test's shares.
        PhotoPicker.getInstance().clearPickedPhotos();

        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(beach, garden))));
        // Sets ignore the order in which the photos were picked.
        assertEquals(new HashSet<>(Arrays.asList("beach1.jpg", "garden1.jpg")), pickedNames());

        share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, lake));
        // The first share's two photos are still picked, so shares add to the picks rather than
        // replace them.
        assertEquals(new HashSet<>(Arrays.asList("beach1.jpg", "garden1.jpg", "lake1.jpg")), pickedNames());
    }

    /** Hands the share to the one activity the system finds for it, then starts the activity that one opens. */
    private void share(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match means the manifest filter does not send this share to a second
        // activity.
        assertEquals(1, targets.size());
        assertEquals(ShareCreateActivity.class.getName(), targets.get(0).activityInfo.name);
        ShareCreateActivity receiver = Robolectric.buildActivity(ShareCreateActivity.class,
                intent.setClassName(context, targets.get(0).activityInfo.name)).setup().get();
        // The receiver finishes itself during setup, after starting the next activity.
        assertTrue(receiver.isFinishing());
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The shell runs from the intent the receiver started and is kept for teardown.
        mShells.add(Robolectric.buildActivity(MainActivity.class, next).setup());
    }

    private static Set<String> pickedNames() {
        Set<String> names = new HashSet<>();
        for (Photo photo : PhotoPicker.getInstance().getPickedPhotos()) {
            names.add(photo.getName());
        }
        return names;
    }
}
