package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.ui.retail.PickupStoreSelectorActivity;
import com.branetec.mobile.run.AppDriver;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cart's "Pick up in store" tab shows the pickup page, whose store row opens the store
 * finder (request 2001), which lists the stores near the ZIP code the user searches, nearest first,
 * with their distance. Waits for catalog SKUs that name retailers (stubs/server/data/catalog.json,
 * app area): without them ShoppingCartActivity shows no pickup tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePickupTest {

    @Test
    public void aStoreFoundByZipCodeBecomesThePickupStore() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        // The account's cart holds only this test's prints (an earlier test's card would leave
        // only the stores that print cards).
        new ShoppingCartDataManager().clearCart(main).blockingGet();
        CheckoutScreens.addToCart(main, "PRINT_4X6_GLOSSY");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        View[] tab = new View[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (tab[0] = AppDriver.findByText(cart.getWindow().getDecorView(),
                "Pick up in store")) != null, CheckoutScreens.WAIT_MS));
        // The tab's own view takes the tap (TabView selects its tab in performClick).
        View tabView = tab[0];
        while (!(tabView instanceof TabLayout.TabView)) {
            tabView = (View) tabView.getParent();
        }
        tabView.performClick();
        // The switch to pickup goes to the backend off the main thread; the pages slide once it
        // has answered (on a device the page is drawn long before the answer changes the cart).
        Thread.sleep(3000);

        View[] store = new View[1];
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> (store[0] = CheckoutScreens.shown(cart.getWindow().getDecorView(), R.id.storeAddressDisplay)) != null,
                CheckoutScreens.WAIT_MS));
        store[0].performClick();

        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(2001, request.requestCode);
        PickupStoreSelectorActivity finder = CheckoutScreens.follow(cart, PickupStoreSelectorActivity.class);
        // No location under the test: the user searches by ZIP code in the action bar.
        SearchView[] search = new SearchView[1];
        assertTrue(String.valueOf(CheckoutScreens.texts(finder)), CheckoutScreens.idleUntil(
                () -> (search[0] = searchView(finder.getWindow().getDecorView())) != null, CheckoutScreens.WAIT_MS));
        // Each ZIP code lists its own nearest store first, with its distance in miles.
        search[0].setQuery("94607", true);
        assertTrue(String.valueOf(CheckoutScreens.texts(finder)), CheckoutScreens.idleUntil(
                () -> firstRow(finder, R.id.store_name).equals("Photo Corner Oakland"), CheckoutScreens.WAIT_MS));
        assertTrue(firstRow(finder, R.id.store_distance), firstRow(finder, R.id.store_distance).matches("1\\.3\\d? mi"));
        search[0].setQuery("94110", true);
        assertTrue(String.valueOf(CheckoutScreens.texts(finder)), CheckoutScreens.idleUntil(
                () -> firstRow(finder, R.id.store_name).equals("Photo Corner Mission"), CheckoutScreens.WAIT_MS));
        assertTrue(firstRow(finder, R.id.store_distance), firstRow(finder, R.id.store_distance).matches("0\\.7\\d? mi"));
        CheckoutScreens.clickRow(CheckoutScreens.shown(finder.getWindow().getDecorView(), R.id.store_name));
        assertTrue(String.valueOf(CheckoutScreens.texts(finder)), CheckoutScreens.idleUntil(finder::isFinishing, CheckoutScreens.WAIT_MS));
        shadowOf(cart).receiveResult(request.intent, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> AppDriver.findByText(cart.getWindow().getDecorView(), "Photo Corner Mission") != null,
                CheckoutScreens.WAIT_MS));

        // The store calls back on the phone number that the phone row's dialog saves to the account.
        cart.findViewById(R.id.phoneNumberDisplay).performClick();
        android.widget.EditText[] phone = new android.widget.EditText[1];
        assertTrue(CheckoutScreens.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && (phone[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.enter_coupon_code)) != null,
                CheckoutScreens.WAIT_MS));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        phone[0].setText("415 555 0123");
        dialog.findViewById(R.id.btn_apply_coupon).performClick();
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> !dialog.isShowing() && AppDriver.findByText(cart.getWindow().getDecorView(), "4155550123") != null,
                CheckoutScreens.WAIT_MS));
    }

    /** The text of the first store row's view with this id, or "" before the list shows. */
    private static String firstRow(PickupStoreSelectorActivity finder, int id) {
        View view = CheckoutScreens.shown(finder.getWindow().getDecorView(), id);
        return view == null ? "" : String.valueOf(((TextView) view).getText());
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView && view.isShown()) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
