package com.branetec.mobile.library.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksBuilderActivity;
import com.branetec.mobile.library.builder.books.BooksBuilderViewModel;
import com.branetec.mobile.library.builder.books.BooksPreviewFragment;
import com.branetec.mobile.library.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.run.AppDriver;
import com.branetec.mobile.run.StartApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the books upsell switched on (application metaData booksUpsell) and the 8x8 hardcover
 * naming the 8x8 lay-flat book as its priority-1 upsell, the book preview's order button replaces
 * the preview with the upsell takeover; keeping the hardcover goes on to put it in the cart, though
 * the preview's view (and the subscriptions it held) is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceSpinnerShadow.class)
public class BooksUpsellTest {

    @Test
    public void keptBookGoesToCart() throws Exception {
        MainActivity main = BuilderStart.start();
        BooksBuilderActivity builder = BooksBuilderTest.hardcoverOfTwoPhotos(main);

        // Once the preview knows an upsell is offered, its order button opens the takeover (the
        // book has empty pages: the user orders it as it is).
        boolean[] ordered = new boolean[1];
        assertTrue("the upsell takeover did not open", AppDriver.idleUntil(() -> {
            Fragment shown = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container);
            DialogFragment warning = (DialogFragment) builder.getSupportFragmentManager().findFragmentByTag("ProjectIncompleteWarningDialog");
            if (warning != null && warning.getDialog() != null && warning.getDialog().isShowing()) {
                warning.getDialog().findViewById(R.id.branetec_primary_btn).performClick();
            } else if (shown instanceof BooksPreviewFragment && shown.isResumed() && !ordered[0]) {
                View orderButton = BuilderStart.firstShown(BuilderStart.decor(builder), R.id.sfb_actionbarItemOrder);
                if (orderButton instanceof TextView && orderButton.isEnabled() && orderButton.isClickable()
                        && builder.getString(R.string.sfb_continue_btn_title).contentEquals(((TextView) orderButton).getText())) {
                    ordered[0] = true;
                    orderButton.performClick();
                }
            }
            return shown instanceof BooksUpsellTakeoverFragment && shown.getView() != null
                    && ((TextView) shown.getView().findViewById(R.id.upsell_bottom_title)).length() > 0;
        }, BuilderStart.WAIT_MS));
        View takeover = builder.getSupportFragmentManager().findFragmentById(R.id.product_builder_container).getView();
        assertEquals("8x8 Lay-Flat Book", ((TextView) takeover.findViewById(R.id.upsell_bottom_title)).getText().toString());

        // Keeping the hardcover: the order goes on and the builder says the book is in the cart.
        takeover.findViewById(R.id.upsell_top).performClick();
        takeover.findViewById(R.id.upsell_takeover_continue_button).performClick();
        assertTrue("the builder did not say the book is in the cart", AppDriver.idleUntil(() -> {
            Fragment cart = builder.getSupportFragmentManager().findFragmentByTag("MessageDialogFragment");
            return cart instanceof DialogFragment && ((DialogFragment) cart).getDialog() != null
                    && ((DialogFragment) cart).getDialog().isShowing();
        }, BuilderStart.WAIT_MS));
        assertEquals("BOOK_8X8_HARD", new ViewModelProvider(builder).get(BooksBuilderViewModel.class).getProject().getCommerceSku());
    }
}
