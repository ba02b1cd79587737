package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.ui.promodialog.PromoDialogFragment;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * PR1: a guest is offered the month's free prints when the app starts; signing in from the cart
 * grants them, and the drawer counts them (100).
 */
@RunWith(RobolectricTestRunner.class)
public class FreePrintsPromoTest {

    @Test
    public void signingInFromTheCartGrantsTheMonthsFreePrints() throws Exception {
        MainActivity main = CheckoutScreens.startApp();
        assertTrue(CheckoutScreens.idleUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PromoDialogFragment), CheckoutScreens.WAIT_MS));

        CheckoutScreens.addToCart(main, "PRINT_4X6_GLOSSY");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        assertTrue(CheckoutScreens.idleUntil(() -> cart.findViewById(R.id.couponViewCouponField) != null, CheckoutScreens.WAIT_MS));
        // a guest's tap on the coupon field asks for the sign-in first
        cart.findViewById(R.id.couponViewCouponField).performClick();
        ShadowActivity.IntentForResult request = CheckoutScreens.nextForResult(cart);
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class, request.intent).setup().get();
        CheckoutScreens.signIn(login, CheckoutScreens.EMAIL, CheckoutScreens.PASSWORD);
        assertTrue(CheckoutScreens.idleUntil(login::isFinishing, CheckoutScreens.WAIT_MS));
        shadowOf(cart).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // back from the cart, the shell shows the signed-in user's drawer
        cart.finish();
        CheckoutScreens.shell.pause().resume();
        View drawer = main.findViewById(R.id.navigation_drawer);
        AppDriver.openDrawer(main);
        assertTrue(AppDriver.shownTexts(drawer).toString(),
                CheckoutScreens.idleUntil(() -> AppDriver.findByText(drawer, "100") != null, CheckoutScreens.WAIT_MS));
    }
}
