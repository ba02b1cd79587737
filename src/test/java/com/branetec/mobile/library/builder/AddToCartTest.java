/*
 * Drives the builders inside a started app: BuilderStart opens a builder activity with two picked
 * photos, and each test then works the cart from it. The first test goes through the UI, from the
 * order button to the cart dialog to the builder's finishing result. The second calls
 * AddToCartHelper twice on the gifts builder's project and reads the cart back by its label.
 */
package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.builder.prints.PrintsBuilderActivity;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import io.reactivex.Completable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The builder's order button puts the project in the cart; the builder says so, and its
 * "checkout now" button ends the builder with the result the shell reads to open checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class AddToCartTest {

    @Test
    public void orderAddsToCartAndReturnsForCheckout() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        PrintsBuilderActivity builder = BuilderStart.openBuilder(main, "PRINT_4X6_GLOSSY", PrintsBuilderActivity.class);
        // The order button is clicked only once the prints list is shown and has rows, so the
        // click does not come before the builder has shown its prints.
        assertTrue(AppDriver.idleUntil(() -> BuilderStart.firstShown(BuilderStart.decor(builder), R.id.prints_recycler_view) != null
                && ((androidx.recyclerview.widget.RecyclerView) builder.findViewById(R.id.prints_recycler_view)).getChildCount() > 0,
                BuilderStart.WAIT_MS));

        BuilderStart.firstShown(BuilderStart.decor(builder), R.id.prints_preview_order_btn).performClick();
        // The cart dialog counts only when the fragment tagged MessageDialogFragment is a
        // DialogFragment whose dialog exists and is showing; before that, getDialog can still be
        // null.
        assertTrue("the builder says the project is in the cart", AppDriver.idleUntil(() -> {
            Fragment cart = builder.getSupportFragmentManager().findFragmentByTag("MessageDialogFragment");
            return cart instanceof DialogFragment && ((DialogFragment) cart).getDialog() != null
                    && ((DialogFragment) cart).getDialog().isShowing();
        }, BuilderStart.WAIT_MS));
        // The lookup is repeated outside the lambda; the wait above has already shown that the
        // fragment is a DialogFragment with a dialog.
        Dialog cart = ((DialogFragment) builder.getSupportFragmentManager().findFragmentByTag("MessageDialogFragment")).getDialog();

        cart.findViewById(R.id.cart_checkout_now_btn).performClick();
        assertTrue(AppDriver.idleUntil(builder::isFinishing, BuilderStart.WAIT_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(builder).getResultCode());
        // The extra defaults to false, so a result intent without it fails the check.
        assertTrue(shadowOf(builder).getResultIntent()
                .getBooleanExtra(ProductBuilderActivity.BUILDER_RESULT_CHECKOUT_SELECTED, false));
    }

    /** Asking for more of a product than the cart holds (4 mugs where it holds 2) puts that many in the cart. */
    @Test
    public void largerQuantityReplacesTheCartsSmallerOne() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        GiftsBuilderActivity builder = BuilderStart.openBuilder(main, "GIFT_MUG_11OZ", GiftsBuilderActivity.class);
        GiftsBuilderViewModel model = new ViewModelProvider(builder).get(GiftsBuilderViewModel.class);
        assertTrue(AppDriver.idleUntil(() -> model.getProject() != null, BuilderStart.WAIT_MS));

        AddToCartHelper helper = new AddToCartHelper();
        // The first call puts 2 mugs in the cart; its returned project, whose id names the cart
        // line read below, is passed to the second call.
        Project mug = helper.addToCart(builder, model.getProject(), 2, Completable.complete()).blockingGet();
        helper.addToCart(builder, mug, 4, Completable.complete()).blockingGet();

        CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(builder);
        // Worked case: asking for 2 and then 4 must leave 4 on the line, not 6, so the second
        // quantity is not added to the first.
        assertEquals(4, helper.getLineItemQuantityByProjectId(OrderResource.getInstance()
                .getCartByLabel(session, new ShoppingCartDataManager().getCartLabel(builder)), mug.getId()));
    }
}
