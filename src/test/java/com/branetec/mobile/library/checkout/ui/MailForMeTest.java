package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.contacts.ContactsActivity;
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel;
import com.branetec.mobile.run.AppDriver;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A mail-for-me card in the cart makes it a mail-for-me cart, whose recipients row opens the
 * contacts screen for several recipients (request 1009); its "add new address" opens the
 * recipient form, which flags a missing city, then saves the recipient (in any US state) to the
 * account; Done verifies the ticked recipients and returns them to the cart. A recipient saved
 * to the account is not the ship-to of a later cart.
 */
@RunWith(RobolectricTestRunner.class)
public class MailForMeTest {

    @Test
    public void aRecipientTypedWithoutCityIsFlaggedThenReturnedToTheCart() throws Exception {
        ShoppingCartActivity cart = openRecipientsOfACardCart();

        ShadowActivity.IntentForResult request = shadowOf(cart).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(1009, request.requestCode);
        ContactsActivity contacts = CheckoutScreens.follow(cart, ContactsActivity.class);
        View[] add = new View[1];
        assertTrue(String.valueOf(CheckoutScreens.texts(contacts)), CheckoutScreens.idleUntil(
                () -> (add[0] = CheckoutScreens.shown(contacts.getWindow().getDecorView(),
                        R.id.contacts_add_new_address_btn)) != null, CheckoutScreens.WAIT_MS));
        add[0].performClick();
        assertTrue(String.valueOf(CheckoutScreens.texts(contacts)), CheckoutScreens.idleUntil(
                () -> AppDriver.findByText(contacts.getWindow().getDecorView(),
                        contacts.getString(R.string.enter_recipient_address_title)) != null, CheckoutScreens.WAIT_MS));

        // The user leaves the city out: saving flags it and keeps the form open.
        View form = contacts.getWindow().getDecorView();
        typeInto(form, R.id.shipping_firstname, "Annie");
        typeInto(form, R.id.shipping_lastname, "Easley");
        typeInto(form, R.id.address_street_line1, "40 Elm Street");
        typeInto(form, R.id.address_postalcode_line, "62704");
        typeInto(form, R.id.address_state_line, "IL");
        CheckoutScreens.shown(form, R.id.shipping_ship_here_btn).performClick();
        CheckoutScreens.idleUntil(() -> false, 1000);
        TextInputLayout city = contacts.findViewById(R.id.address_city_line).findViewById(R.id.input_field_layout);
        assertNotNull(CheckoutScreens.texts(contacts).toString(), city.getError());

        // With the city the recipient is saved to the account and listed, ticked, among the contacts.
        typeInto(form, R.id.address_city_line, "Springfield");
        CheckoutScreens.shown(form, R.id.shipping_ship_here_btn).performClick();
        assertTrue(String.valueOf(CheckoutScreens.texts(contacts)), CheckoutScreens.idleUntil(
                () -> CheckoutScreens.shown(contacts.getWindow().getDecorView(), R.id.contacts_recycler_view) != null
                        && AppDriver.findByText(contacts.getWindow().getDecorView(), "Annie Easley") != null,
                CheckoutScreens.WAIT_MS));

        // Done asks to verify the ticked recipients, checks them and returns them to the cart.
        CheckoutScreens.shown(contacts.getWindow().getDecorView(), R.id.contacts_save_btn).performClick();
        android.app.Dialog[] verify = new android.app.Dialog[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (verify[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                && verify[0].isShowing() && verify[0].findViewById(R.id.verify_address_dialog_button) != null, CheckoutScreens.WAIT_MS));
        verify[0].findViewById(R.id.verify_address_dialog_button).performClick();
        assertTrue(String.valueOf(CheckoutScreens.texts(contacts)), CheckoutScreens.idleUntil(contacts::isFinishing, CheckoutScreens.WAIT_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        String selected = shadowOf(contacts).getResultIntent().getStringExtra(ContactsActivity.SELECTED_CONTACTS_DATA);
        assertTrue(selected, selected.contains("\"lastName\":\"Easley\"") && selected.contains("\"state\":\"IL\""));

        // The seeded account serves the whole run: the recipient saved here is removed again.
        AddressResource.getInstance().delete(CSessionManager.getActiveSession(),
                new JSONArray(selected).getJSONObject(0).get("_id").toString());
    }

    /** Leaving the app and coming back keeps the recipient form open that the user was filling in. */
    @Test
    public void theRecipientFormStaysOpenWhenTheUserReturnsToTheApp() throws Exception {
        ShoppingCartActivity cart = openRecipientsOfACardCart();
        ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(cart).getNextStartedActivityForResult().intent).setup();
        ContactsActivity contacts = screen.get();
        View[] add = new View[1];
        assertTrue(String.valueOf(CheckoutScreens.texts(contacts)), CheckoutScreens.idleUntil(
                () -> (add[0] = CheckoutScreens.shown(contacts.getWindow().getDecorView(),
                        R.id.contacts_add_new_address_btn)) != null, CheckoutScreens.WAIT_MS));
        add[0].performClick();
        String title = contacts.getString(R.string.enter_recipient_address_title);
        assertTrue(CheckoutScreens.idleUntil(
                () -> AppDriver.findByText(contacts.getWindow().getDecorView(), title) != null, CheckoutScreens.WAIT_MS));

        screen.pause().stop().restart().start().resume();
        CheckoutScreens.idleUntil(() -> false, 1000);
        assertNotNull(String.valueOf(CheckoutScreens.texts(contacts)),
                AppDriver.findByText(contacts.getWindow().getDecorView(), title));
    }

    /** Back with no return address ticked asks for one; the question stays readable when the screen turns. */
    @Test
    public void theAskForAContactKeepsItsMessageWhenTheScreenTurns() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "CARD_5X7_FOLDED");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        View[] row = new View[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (row[0] = CheckoutScreens.shown(cart.getWindow().getDecorView(),
                R.id.returnAddressCartSection)) != null, CheckoutScreens.WAIT_MS));
        row[0].performClick();
        ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(cart).getNextStartedActivityForResult().intent).setup();
        View[] back = new View[1];
        assertTrue(CheckoutScreens.idleUntil(() -> (back[0] = CheckoutScreens.shown(
                screen.get().getWindow().getDecorView(), R.id.header_bar_back)) != null, CheckoutScreens.WAIT_MS));
        back[0].performClick();
        String message = cart.getString(R.string.no_selected_contacts_dialog_msg);
        assertTrue(CheckoutScreens.idleUntil(() -> asks(message), CheckoutScreens.WAIT_MS));

        screen.recreate();
        assertTrue(CheckoutScreens.idleUntil(() -> asks(message), CheckoutScreens.WAIT_MS));
    }

    private static boolean asks(String message) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && AppDriver.findByText(dialog.getWindow().getDecorView(), message) != null);
    }

    @Test
    public void aLaterCartShipsToTheShipToAddressNotToTheNewestRecipient() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        new ShoppingCartDataManager().clearCart(main).blockingGet();
        // A recipient saved as the contacts screen saves it: the account's newest address.
        AddressType recipient = new ContactsViewModel(main.getApplication()).saveContact(new AddressType()
                .setFirstName("Katherine").setLastName("Johnson").setLine1("12 Main St").setCity("Springfield")
                .setState("IL").setZip("62702").setCountry("US")).blockingGet();

        CheckoutScreens.addToCart(main, "PRINT_4X6_GLOSSY");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        // The cart ships to the account's ship-to address (the seeded order's), not to the recipient.
        assertTrue(CheckoutScreens.idleUntil(
                () -> CheckoutScreens.texts(cart).stream().anyMatch(t -> t.contains("1 Main St")), CheckoutScreens.WAIT_MS));
        assertFalse(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.texts(cart).toString().contains("Johnson"));

        AddressResource.getInstance().delete(CSessionManager.getActiveSession(), String.valueOf(recipient.get_id()));
    }

    /** Opens the cart of a signed-in user with a folded card in it and taps its recipients row. */
    private static ShoppingCartActivity openRecipientsOfACardCart() throws Exception {
        MainActivity main = CheckoutScreens.signedInApp();
        CheckoutScreens.addToCart(main, "CARD_5X7_FOLDED");
        ShoppingCartActivity cart = CheckoutScreens.openCart(main);
        View[] recipients = new View[1];
        assertTrue(String.valueOf(CheckoutScreens.texts(cart)), CheckoutScreens.idleUntil(
                () -> (recipients[0] = CheckoutScreens.shown(cart.getWindow().getDecorView(),
                        R.id.recipientAddressesCartSection)) != null, CheckoutScreens.WAIT_MS));
        recipients[0].performClick();
        return cart;
    }

    /** Types into the edit text of one of the form's fields. */
    private static void typeInto(View root, int fieldId, String text) {
        View field = root.findViewById(fieldId);
        assertNotNull("no field " + fieldId, field);
        EditText edit = field instanceof EditText ? (EditText) field : firstEditText(field);
        assertNotNull("no edit text in field " + fieldId, edit);
        edit.setText(text);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
