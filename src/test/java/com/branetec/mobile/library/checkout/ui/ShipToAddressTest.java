/*
 * Drives the signed-in app from the cart's ship-to row into the address screen and checks four
 * things: the saved addresses it lists, which address ships after a recent one is edited, the
 * order of the recent-address cache, and the verification flag of a re-picked saved address. Every
 * screen test goes through openMugCart, which adds a mug and waits for the cart's shipping options
 * before any tap. recentAddress builds numbered recent addresses for the cache tests. The last
 * test changes a server metadata flag and writes back the value that call returned in its finally
 * block.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cart's ship-to row opens the address screen (request 1000), which lists the user's
 * saved addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipToAddressTest {

    @Test
    public void theShipToRowListsTheSavedAddresses() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        ShoppingCartActivity cart = openMugCart(main);

        cart.findViewById(R.id.shippingDestination).performClick();
        // Robolectric records the activity the cart started for a result; peek reads that record
        // without taking it off the queue.
        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(1000, request.requestCode);
        MainAddressActivity address = CheckoutScreens.follow(cart, MainAddressActivity.class);
        // The assertion message is the screen's texts, so a timeout shows what was on screen; the
        // wait ends once any text contains "1 Main St", the address later tests expect first.
        assertTrue(String.valueOf(CheckoutScreens.texts(address)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.texts(address).stream().anyMatch(t -> t.contains("1 Main St")), CheckoutScreens.WAIT_MS));
        System.out.println("addresses: " + CheckoutScreens.texts(address));
    }

    /**
     * Editing a recent address and coming back, then shipping to the saved address, ships to the
     * saved address and not to the recent one.
     */
    @Test
    public void shippingToTheSavedAddressAfterEditingARecentOneShipsTheSavedAddress() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        // blockingAwait finishes the cache write before the cart opens, so the address screen can
        // list it; recentAddress(7) gives "107 Recent Rd" with ZIP "90217".
        CContactManager.addRecentAddressToFileCache(main.getApplicationContext(), recentAddress(7)).blockingAwait();
        ShoppingCartActivity cart = openMugCart(main);
        cart.findViewById(R.id.shippingDestination).performClick();
        MainAddressActivity address = CheckoutScreens.follow(cart, MainAddressActivity.class);
        androidx.recyclerview.widget.RecyclerView recent = address.findViewById(R.id.recent_address_list);
        // The list must have a child before getChildAt(0) below can return a row.
        assertTrue(String.valueOf(CheckoutScreens.texts(address)), CheckoutScreens.idleUntil(
                () -> recent.getChildCount() > 0, CheckoutScreens.WAIT_MS));

        recent.getChildAt(0).findViewById(R.id.edit_btn).performClick();
        // The new-address button leaving the view tree marks the edit form as shown; back must
        // then restore the list with the button before the next taps.
        assertTrue(CheckoutScreens.idleUntil(() -> address.findViewById(R.id.new_address_btn) == null, CheckoutScreens.WAIT_MS));
        address.onBackPressed();
        assertTrue(CheckoutScreens.idleUntil(() -> address.findViewById(R.id.new_address_btn) != null, CheckoutScreens.WAIT_MS));

        address.findViewById(R.id.address_selection_toggle_btn).performClick();
        address.findViewById(R.id.ship_here_btn).performClick();
        // The screen finishing is taken as the choice having gone through.
        assertTrue(String.valueOf(CheckoutScreens.texts(address)),
                CheckoutScreens.idleUntil(address::isFinishing, CheckoutScreens.WAIT_MS));
        // The first address the resource returns must be the saved "1 Main St", not the edited
        // "107 Recent Rd".
        assertEquals("1 Main St", AddressResource.getInstance().get(CSessionManager.getActiveSession(), true, false).get(0).getLine1());
    }

    /**
     * An address shipped to again after five newer ones pushed it off the recent addresses comes
     * back at the top of that list.
     */
    @Test
    public void anAddressUsedAgainReturnsToTheTopOfTheRecentAddresses() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        // i runs from 0 to 5 inclusive, so six distinct addresses, "100" to "105 Recent Rd", go in
        // with "100" the oldest.
        for (int i = 0; i <= 5; i++) {
            CContactManager.addRecentAddressToFileCache(main.getApplicationContext(), recentAddress(i)).blockingAwait();
        }
        // Same fields as the first one (ZIP "90210"), added after the five newer ones.
        CContactManager.addRecentAddressToFileCache(main.getApplicationContext(), recentAddress(0)).blockingAwait();

        List<AddressType> recent = CContactManager.getRecentContacts(main.getApplicationContext()).blockingGet();
        // Seven adds of six distinct addresses leave five entries.
        assertEquals(5, recent.size());
        assertEquals("100 Recent Rd", recent.get(0).getLine1());
    }

    /** Puts a mug in the cart and opens the cart once it offers the shipping options. */
    private static ShoppingCartActivity openMugCart(MainActivity main) throws Exception {
        CheckoutScreens.addToCart(main, "GIFT_MUG_11OZ");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        // Tapping before this text shows could reach the ship-to row before the cart is ready.
        assertTrue(CheckoutScreens.idleUntil(() -> CheckoutScreens.texts(cart).stream()
                .anyMatch(t -> t.startsWith("Select shipping option")), CheckoutScreens.WAIT_MS));
        return cart;
    }

    private static AddressType recentAddress(int i) {
        AddressType a = new AddressType();
        a.setFirstName("Ada");
        a.setLastName("Lovelace");
        a.setLine1((100 + i) + " Recent Rd");
        a.setCity("Springfield");
        a.setState("CA");
        // For i from 0 to 9 this gives a five-digit ZIP, e.g. 3 gives "90213"; i of 10 or more
        // would give six digits.
        a.setZip("9021" + i);
        a.setCountry("US");
        return a;
    }

    /**
     * With address validation on, a saved US address that the server holds as verified is shipped
     * to again as it is: the address screen closes without the validation page, and the address
     * it saves stays verified.
     */
    @Test
    public void aVerifiedSavedAddressPickedAgainStaysVerified() throws Exception {
        StubServer server = AppDriver.startServer();
        // The value this call returns is what the finally block writes back.
        String validation = server.setAppMetaData("enableExperianAddressValidation", "true");
        try {
            MainActivity main = CheckoutScreens.signedInApp();
            CSFSession session = CSessionManager.getActiveSession();
            AddressType saved = AddressResource.getInstance().get(session, true, false).get(0);
            // The flag is set on the first saved address and written to the server before the cart
            // opens, so the address screen loads it already verified.
            saved.setVerificationFlag(AddressValidationUtils.SYSTEM_VERIFED);
            AddressResource.getInstance().replace(session, session.getAccountId(), String.valueOf(saved.get_id()), saved);
            ShoppingCartActivity cart = openMugCart(main);

            cart.findViewById(R.id.shippingDestination).performClick();
            MainAddressActivity address = CheckoutScreens.follow(cart, MainAddressActivity.class);
            // The screen takes the validation setting once its loading has ended.
            MainAddressActivityViewModel model = new ViewModelProvider(address).get(MainAddressActivityViewModel.class);
            // Tapping ship-here before both hold could act without the validation setting or
            // before the button is shown.
            assertTrue(CheckoutScreens.idleUntil(() -> model.getExperianEnabled() != null
                    && CheckoutScreens.texts(address).contains("Ship here"), CheckoutScreens.WAIT_MS));
            address.findViewById(R.id.ship_here_btn).performClick();
            assertTrue(String.valueOf(CheckoutScreens.texts(address)),
                    CheckoutScreens.idleUntil(address::isFinishing, CheckoutScreens.WAIT_MS));
            AddressType shipped = AddressResource.getInstance().get(session, true, false).get(0);
            assertEquals("1 Main St", shipped.getLine1());
            // Re-reading from the resource after the screen closes shows what was saved, not the
            // local copy changed above.
            assertEquals(AddressValidationUtils.SYSTEM_VERIFED, shipped.getVerificationFlag());
        } finally {
            server.setAppMetaData("enableExperianAddressValidation", validation);
        }
    }
}
