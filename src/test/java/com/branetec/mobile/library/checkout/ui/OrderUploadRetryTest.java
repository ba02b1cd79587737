package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.braintreepayments.api.BraintreeStandIn;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.OrderUploaderConfig;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.stubserver.AccountsApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The photo placed on the product passes the cart's checks, but is removed from the device
 * before the upload screen sends it: its upload fails, and the upload screen opens the retry
 * screen (request 1210), which counts the failed photo; leaving it there closes the upload screen
 * as well.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderUploadRetryTest {

    /** The card this test stored is removed and the uploader's results are acknowledged. */
    @After
    public void cleanUp() {
        ThreadedUploader.getInstance().acknowlegeUploadResults(new OrderUploaderConfig());
        CheckoutScreens.forgetCards();
    }

    @Test
    public void aFailedPhotoUploadOffersARetry() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        BraintreeStandIn.approveNextPayments(true);
        AccountsApi.approveCardVerifications(true);
        File photo = CheckoutScreens.devicePhoto(main, "mug-photo.jpg");
        CheckoutScreens.addPhotoDesignToCart(main, "GIFT_MUG_11OZ", Uri.fromFile(photo));
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        CheckoutScreens.typeNewCard(cart);
        BraintreeStandIn.approveNextPayments(false);
        AccountsApi.approveCardVerifications(false);
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.showsStoredCard(cart));

        cart.findViewById(R.id.submitOrder).performClick();
        assertEquals(1005, CheckoutScreens.nextForResult(cart).requestCode);
        assertTrue(photo.delete());
        OrderUploadActivity upload = CheckoutScreens.follow(cart, OrderUploadActivity.class);
        ShadowActivity.IntentForResult retry = CheckoutScreens.nextForResult(upload);
        assertEquals(String.valueOf(retry == null ? null : retry.intent), OrderUploadActivity.UPLOAD_RETRY_ATTEMPT_CODE, retry.requestCode);
        OrderUploadRetryActivity failed = CheckoutScreens.follow(upload, OrderUploadRetryActivity.class);
        String count = failed.getResources().getQuantityString(R.plurals.sf_upload_retry_activity_failed_photo_count_2, 1, 1);
        assertTrue(String.valueOf(CheckoutScreens.texts(failed)), CheckoutScreens.texts(failed).contains(count));

        failed.findViewById(R.id.button_cancel_upload).performClick();
        assertTrue(failed.isFinishing());
        shadowOf(upload).receiveResult(retry.intent, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertTrue(upload.isFinishing());
        CheckoutScreens.destroy(upload);
    }
}
