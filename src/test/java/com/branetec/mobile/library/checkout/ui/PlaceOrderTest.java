package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.braintreepayments.api.BraintreeStandIn;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.stubserver.AccountsApi;
import com.branetec.stubserver.OrdersApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A product with a photo of the device on it, paid with a card the processor takes (this test
 * alone lets the Braintree stand-in approve the card, the server verify and store it and the
 * server's order placer charge it):
 * "Place order" opens the upload screen (request 1005), which uploads the photo to the uploader,
 * places the order and opens its confirmation (an order whose photo still points at the device
 * is refused before it is placed).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    /** The card this test stored is removed, so other tests meet an account without one. */
    @After
    public void declineAgain() {
        CheckoutScreens.forgetCards();
    }

    @Test
    public void anApprovedCardPlacesTheOrder() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        BraintreeStandIn.approveNextPayments(true);
        AccountsApi.approveCardVerifications(true);
        OrdersApi.approveCardCharges(true);
        CheckoutScreens.addPhotoDesignToCart(main, "GIFT_MUG_11OZ", Uri.fromFile(CheckoutScreens.devicePhoto(main, "mug-photo.jpg")));
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        CheckoutScreens.typeNewCard(cart);
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.showsStoredCard(cart));

        cart.findViewById(R.id.submitOrder).performClick();
        ShadowActivity.IntentForResult[] next = {CheckoutScreens.nextForResult(cart)};
        assertEquals(String.valueOf(next[0].intent), 1005, next[0].requestCode);
        OrderUploadActivity upload = CheckoutScreens.follow(cart, OrderUploadActivity.class);

        // The cart that the shell opened stays in Robolectric's list of started activities, so the
        // wait is for the next start for a result (the confirmation), not for any start.
        ShadowActivity.IntentForResult confirmation = CheckoutScreens.nextForResult(upload);
        assertNotNull(confirmation);
        assertTrue(String.valueOf(confirmation.intent), confirmation.intent.getComponent().getClassName().contains("Confirmation"));
        CheckoutScreens.destroy(upload);
    }
}
