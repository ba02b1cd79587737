package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.ui.retail.PickupStoreSelectorActivity;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * K5: the cart's "Pick up in store" tab shows the pickup page, whose store row opens the store
 * finder (request 2001). Waits for catalog SKUs that name retailers (stubs/server/data/catalog.json,
 * app area): without them ShoppingCartActivity shows no pickup tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePickupTest {

    @Test
    public void thePickupTabLeadsToTheStoreFinder() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "PRINT_4X6_GLOSSY");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        View[] tab = new View[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (tab[0] = AppDriver.findByText(cart.getWindow().getDecorView(),
                "Pick up in store")) != null, CheckoutScreens.WAIT_MS));
        CheckoutScreens.clickRow(tab[0]);

        View[] store = new View[1];
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> (store[0] = CheckoutScreens.shown(cart.getWindow().getDecorView(), R.id.storeAddressDisplay)) != null,
                CheckoutScreens.WAIT_MS));
        store[0].performClick();

        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(2001, request.requestCode);
        PickupStoreSelectorActivity finder = CheckoutScreens.follow(cart, PickupStoreSelectorActivity.class);
        System.out.println("finder: " + CheckoutScreens.texts(finder));
    }
}
