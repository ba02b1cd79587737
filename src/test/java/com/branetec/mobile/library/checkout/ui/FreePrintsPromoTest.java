package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.component.promomanager.PromoManager;
import com.branetec.mobile.library.component.util.PromoUtil;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.promodialog.PromoDialogFragment;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A guest is offered the month's free prints when the app starts; signing in from the offer
 * or from the cart, or starting signed in, grants them: the server's wallet holds them and the
 * drawer counts them (100).
 */
@RunWith(RobolectricTestRunner.class)
public class FreePrintsPromoTest {

    @Test
    public void signingInFromTheCartGrantsTheMonthsFreePrints() throws Exception {
        MainActivity main = CheckoutScreens.startApp();
        assertTrue(CheckoutScreens.idleUntil(() -> offer(main) != null, CheckoutScreens.WAIT_MS));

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
        assertHoldsTheMonthsFreePrints(main);
    }

    @Test
    public void signingInFromTheOfferGrantsTheMonthsFreePrints() throws Exception {
        MainActivity main = CheckoutScreens.startApp();
        assertTrue(CheckoutScreens.idleUntil(() -> offer(main) != null, CheckoutScreens.WAIT_MS));
        // the offer's "Sign in" opens the sign-in for the shell (request 10190)
        offer(main).getView().findViewById(R.id.promo_dialog_fragment_button_calltoaction).performClick();
        ShadowActivity.IntentForResult request = CheckoutScreens.nextForResult(main);
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class, request.intent).setup().get();
        CheckoutScreens.signIn(login, CheckoutScreens.EMAIL, CheckoutScreens.PASSWORD);
        assertTrue(CheckoutScreens.idleUntil(login::isFinishing, CheckoutScreens.WAIT_MS));
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertHoldsTheMonthsFreePrints(main);
    }

    @Test
    public void startingSignedInGrantsTheMonthsFreePrints() throws Exception {
        MainActivity guest = CheckoutScreens.startApp();
        assertTrue(CheckoutScreens.idleUntil(() -> offer(guest) != null, CheckoutScreens.WAIT_MS));
        CSessionManager.accountLoginObservable(guest, BranetecLoginFactory.getAppCredentials(guest),
                CheckoutScreens.EMAIL, CheckoutScreens.PASSWORD.toCharArray()).blockingGet();
        // the app starts again from its launcher with the user's session
        CheckoutScreens.shell.pause().stop().destroy();
        assertHoldsTheMonthsFreePrints(AppDriver.launch(AppDriver.launcherIntent(null)).get());
    }

    /** The start-up offer of free prints, once its view is shown; else null. */
    private static PromoDialogFragment offer(MainActivity main) {
        return (PromoDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PromoDialogFragment && f.getView() != null).findFirst().orElse(null);
    }

    /** The drawer counts the month's free prints and the server's wallet of the account holds them. */
    private static void assertHoldsTheMonthsFreePrints(MainActivity main) throws Exception {
        View drawer = main.findViewById(R.id.navigation_drawer);
        AppDriver.openDrawer(main);
        assertTrue(AppDriver.shownTexts(drawer).toString(),
                CheckoutScreens.idleUntil(() -> AppDriver.findByText(drawer, "100") != null, CheckoutScreens.WAIT_MS));
        assertTrue(new PromoUtil().isPromoInWallet(PromoManager.getInstance().getThisMonthsPromo(),
                WalletManager.getInstance().getAccountPromotionWallet(main).blockingGet()));
    }
}
