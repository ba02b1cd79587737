package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.exception.ZeroQuantityImagesException;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.COrderValidator;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A signed-in user puts two products in the cart (as a builder's order step does), opens it
 * from the shell's cart icon, and asks for one more mug: the row and the order total follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTotalsTest {

    @Test
    public void aSecondMugRaisesTheCartTotal() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        CheckoutScreens.addToCart(main, "GIFT_CANVAS_8X10");

        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).contains("Photo Mug - 1")
                && CheckoutScreens.texts(cart).contains("8x10 Canvas - 1"), CheckoutScreens.WAIT_MS));
        // The cart is shown once its shipping options have loaded too.
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).stream().anyMatch(t -> t.startsWith("Select shipping option")),
                CheckoutScreens.WAIT_MS));
        float before = dollars(cart);
        assertTrue(before > 0);

        // The mug's row has an "add quantity" box that orders one more.
        CheckBox oneMore = quantityBoxOfRow(AppDriver.findByText(cart.getWindow().getDecorView(), "Photo Mug - 1"));
        assertEquals(View.VISIBLE, ((View) oneMore.getParent()).getVisibility());
        oneMore.performClick();

        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.texts(cart).contains("Photo Mug - 2"), CheckoutScreens.WAIT_MS));
        assertTrue(CheckoutScreens.idleUntil(() -> dollars(cart) > before, CheckoutScreens.WAIT_MS));
        assertTrue(CheckoutScreens.texts(cart).contains("8x10 Canvas - 1"));
    }

    /** A product is taken out of the cart while another's line item has no id yet; then that one too. */
    @Test
    public void aLineItemWithoutIdDoesNotStopARemoval() {
        LineItem unsaved = new LineItem().setProjectId("canvas");
        LineItem saved = new LineItem().setLineItemId(7L).setProjectId("mug");
        Order cart = new Order().addShipBins(new ShipBin().addLineItems(unsaved)).addShipBins(new ShipBin().addLineItems(saved));

        CLineItemUtil.removeLineItems(cart, "mug");
        CLineItemUtil.removeLineItems(cart, "canvas");
        assertTrue(cart.getShipBinsList().get(0).getLineItemsList().isEmpty());
        assertTrue(cart.getShipBinsList().get(1).getLineItemsList().isEmpty());
    }

    /** An order whose project has a surface of quantity zero is refused at submit, naming the project. */
    @Test
    public void aSurfaceOfQuantityZeroIsRefused() {
        Surface surface = new Surface();
        surface.setSurfaceQuantity(0);
        SurfaceCategory front = new SurfaceCategory("front", "PRINT_4X6_GLOSSY");
        front.setSurfaces(new ArrayList<>(Collections.singletonList(surface)));
        Project prints = new Project();
        prints.setProjectName("Summer prints");
        prints.setSurfaceCategories(new ArrayList<>(Collections.singletonList(front)));

        String refused = null;
        try {
            COrderValidator.validateProjectQuantities(Collections.singletonList(prints));
        } catch (ZeroQuantityImagesException e) {
            refused = e.getMessage();
        }
        assertEquals("Summer prints", refused);
    }

    /** The quantity box of the cart row that holds the given view. */
    private static CheckBox quantityBoxOfRow(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            CheckBox box = v.findViewById(R.id.quantity_checkbox);
            if (box != null) {
                return box;
            }
        }
        throw new AssertionError("no quantity box in the row");
    }

    /** The order total the cart shows. */
    private static float dollars(ShoppingCartActivity cart) {
        TextView amount = cart.findViewById(R.id.runningTotalAmnt);
        return Float.parseFloat(amount.getText().toString().replaceAll("[^0-9.]", ""));
    }
}
