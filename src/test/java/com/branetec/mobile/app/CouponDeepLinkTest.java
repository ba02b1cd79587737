package com.branetec.mobile.app;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A deep link carrying a coupon code confirms the code to the user in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class CouponDeepLinkTest {

    @Test
    public void couponCodeFromLinkIsConfirmed() throws Exception {
        // the code rides in the link's path: .../couponcode/<code>
        assertConfirmsSave10("/couponcode/SAVE10");
    }

    @Test
    public void promoCodeFromLinkIsConfirmedWhenAnotherValueSaysDeals() throws Exception {
        // the code rides in the promo parameter; a campaign value holds the word "deals"
        assertConfirmsSave10("?utm_campaign=spring-deals&promo=SAVE10");
    }

    /** Opens the first category with the given link tail and waits for a dialog naming SAVE10. */
    private static void assertConfirmsSave10(String tail) throws Exception {
        String category = AppStart.firstCategoryName(AppStart.start(null));
        MainActivity activity = AppStart.start("branetec://category/" + category + tail);
        assertTrue(AppDriver.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && AppDriver.shownTexts(((DialogFragment) f).getDialog().getWindow().getDecorView()).toString().contains("SAVE10")) {
                    return true;
                }
            }
            return false;
        }, AppStart.WAIT_MS));
    }
}
