package com.branetec.mobile.library.component.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.ui.myphotos.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * PH9: photos that another app shares in (one from each of two albums, one of them sent twice)
 * are read once each and land in the picker as device photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncomingShareTest {

    @Test
    public void sharedDevicePhotosArePicked() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        FakeMediaStore store = FakeMediaStore.install();
        long beach = store.addPhoto("b-beach", "Beach", "beach1.jpg", 1_750_000_000_000L);
        long garden = store.addPhoto("b-garden", "Garden", "garden1.jpg", 1_750_000_360_000L);
        Uri base = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        ArrayList<Uri> sent = new ArrayList<>();
        sent.add(ContentUris.withAppendedId(base, beach));
        sent.add(ContentUris.withAppendedId(base, garden));
        sent.add(ContentUris.withAppendedId(base, beach));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, sent);
        PhotoPicker.getInstance().clearPickedPhotos();

        ShareUtils shareUtils = new ShareUtils(context);
        assertTrue(shareUtils.isPhotoShareIntent(share));
        ShareCreateViewModel model = new ShareCreateViewModel();
        ContentResolver resolver = context.getContentResolver();
        List<Uri> uris = model.getSharedPhotoUris(share, resolver);
        assertEquals(2, uris.size());

        List<String> done = model.processIncomingShareData(shareUtils, shareUtils.createIncomingShareData(uris, resolver))
                .toList().blockingGet();

        assertEquals(2, done.size());
        assertFalse(model.hasFailedPhotos());
        List<Photo> picked = PhotoPicker.getInstance().getPickedPhotos();
        assertEquals(2, picked.size());
        List<String> names = new ArrayList<>();
        for (Photo p : picked) {
            names.add(p.getName());
        }
        assertTrue(names.contains("beach1.jpg"));
        assertTrue(names.contains("garden1.jpg"));
        PhotoPicker.getInstance().clearPickedPhotos();
    }
}
