package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CUiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * K1: a signed-in user's cart with two items is priced by the server; raising one item's quantity
 * and sending the cart (ShoppingCartViewModel.updateCart, as the cart screen does) raises the order
 * total by that item's extra price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartTotalsTest {

    @Test
    public void changingAQuantityChangesTheCartTotal() throws Exception {
        Application app = (Application) CheckoutScreens.signedIn();

        ShoppingCartViewModel cart = new ShoppingCartViewModel(app);
        cart.getCartAsync().blockingAwait();
        Order order = cart.getCart();
        LineItem mug = new LineItem().setSkuId("GIFT_MUG_11OZ").setQuantity(1);
        LineItem prints = new LineItem().setSkuId("PRINT_4X6_GLOSSY").setQuantity(10);
        order.setShipBinsList(new ArrayList<>(Arrays.asList(
                new ShipBin().setDeliveryMethod("MailOrder").setLineItemsList(new ArrayList<>(Arrays.asList(mug, prints))))));
        cart.updateCart().blockingAwait();
        float before = CUiUtils.getOrderTotal(cart.getCart());
        assertTrue(before > 0);

        LineItem pricedPrints = cart.getCart().getShipBinsList().get(0).getLineItemsList().get(1);
        assertEquals("PRINT_4X6_GLOSSY", pricedPrints.getSkuId());
        pricedPrints.setQuantity(20);
        cart.updateCart().blockingAwait();

        float after = CUiUtils.getOrderTotal(cart.getCart());
        // Ten more 4x6 prints at 0.29 each (sales tax, if any, on top).
        assertTrue("total " + before + " -> " + after, after - before >= 2.9f - 0.01f);
        assertEquals(20, (int) cart.getCart().getShipBinsList().get(0).getLineItemsList().get(1).getQuantity());
    }
}
