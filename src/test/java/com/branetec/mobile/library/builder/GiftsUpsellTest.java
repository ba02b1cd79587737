package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.GiftsUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderActivity;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderFragment;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.builder.gifts.GiftsPreviewFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * With the gifts upsell switched on (application metaData giftsUpsell) and the mug's catalog
 * entry naming the two-tone mug as its priority-1 upsell, the mug preview's order button opens the
 * full-screen upsell takeover with both products; keeping the mug goes on to put it in the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class GiftsUpsellTest {

    @Test
    public void keptMugGoesToCart() throws Exception {
        GiftsBuilderActivity builder = openTakeover();
        View takeover = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container).getView();
        assertEquals("Photo Mug", ((TextView) takeover.findViewById(R.id.upsell_top_title)).getText().toString());
        assertEquals("Two-Tone Mug", ((TextView) takeover.findViewById(R.id.upsell_bottom_title)).getText().toString());
        View continueButton = takeover.findViewById(R.id.upsell_takeover_continue_button);
        assertFalse("continue waits for a choice", continueButton.isEnabled());

        // Keeping the mug: the order goes on and the builder says the mug is in the cart.
        takeover.findViewById(R.id.upsell_top).performClick();
        continueButton.performClick();
        assertInCart(builder);
        assertEquals("GIFT_MUG_11OZ", new ViewModelProvider(builder).get(GiftsBuilderViewModel.class).getProject().getCommerceSku());
    }

    /** Backing out of the takeover shows the mug's preview again, made anew, and its add-to-cart button opens the takeover again. */
    @Test
    public void backFromTakeoverLeavesAWorkingPreview() throws Exception {
        GiftsBuilderActivity builder = openTakeover();
        builder.onBackPressed();
        assertTrue(builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container) instanceof GiftsPreviewFragment);
        assertTakeoverOpens(builder);
    }

    /** The mug's product page, its builder and preview, and the preview's order button: the takeover. */
    private static GiftsBuilderActivity openTakeover() throws Exception {
        MainActivity main = BuilderStart.start();
        BuilderStart.pickTwoPhotos(main);
        GiftsBuilderActivity builder = BuilderStart.openBuilder(main, "GIFT_MUG_11OZ", GiftsBuilderActivity.class);

        // The builder's order button opens the preview.
        assertTrue("the preview did not open", AppDriver.idleUntil(() -> {
            Fragment shown = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container);
            if (shown instanceof GiftsBuilderFragment) {
                View order = BuilderStart.firstShown(BuilderStart.decor(builder), R.id.sfb_actionbarItemOrder);
                if (order != null && order.isEnabled() && order.hasOnClickListeners()) {
                    order.performClick();
                }
            }
            return shown instanceof GiftsPreviewFragment && shown.isResumed() && shown.getView() != null;
        }, BuilderStart.WAIT_MS));

        assertTakeoverOpens(builder);
        return builder;
    }

    /**
     * Once the preview has drawn the mug (its images are delivered in batches, as time passes)
     * and knows an upsell is offered, its add-to-cart button opens the takeover.
     */
    private static void assertTakeoverOpens(GiftsBuilderActivity builder) {
        assertTrue("the upsell takeover did not open", AppDriver.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Fragment shown = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container);
            if (shown instanceof GiftsPreviewFragment) {
                TextView continueText = (TextView) shown.getView().findViewById(R.id.sfb_actionbarItemOrder);
                View add = shown.getView().findViewById(R.id.gifts_preview_add_to_cart_btn);
                if (continueText != null && builder.getString(R.string.sfb_continue_btn_title).contentEquals(continueText.getText())
                        && add.isEnabled() && add.isClickable()) {
                    add.performClick();
                }
            }
            return shown instanceof GiftsUpsellTakeoverFragment && shown.getView() != null
                    && ((TextView) shown.getView().findViewById(R.id.upsell_bottom_title)).length() > 0;
        }, BuilderStart.WAIT_MS));
    }

    private static void assertInCart(GiftsBuilderActivity builder) {
        assertTrue("the builder did not say the project is in the cart", AppDriver.idleUntil(() -> {
            Fragment cart = builder.getSupportFragmentManager().findFragmentByTag("MessageDialogFragment");
            return cart instanceof DialogFragment && ((DialogFragment) cart).getDialog() != null
                    && ((DialogFragment) cart).getDialog().isShowing();
        }, BuilderStart.WAIT_MS));
    }
}
