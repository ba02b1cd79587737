package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * K3: the cart's ship-to row opens the address screen (request 1000), which lists the user's
 * saved addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipToAddressTest {

    @Test
    public void theShipToRowListsTheSavedAddresses() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).stream()
                .anyMatch(t -> t.startsWith("Select shipping option")), CheckoutScreens.WAIT_MS));

        cart.findViewById(R.id.shippingDestination).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(1000, request.requestCode);
        MainAddressActivity address = CheckoutScreens.follow(cart, MainAddressActivity.class);
        assertTrue(String.valueOf(CheckoutScreens.texts(address)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.texts(address).stream().anyMatch(t -> t.contains("1 Main St")), CheckoutScreens.WAIT_MS));
        System.out.println("addresses: " + CheckoutScreens.texts(address));
    }
}
