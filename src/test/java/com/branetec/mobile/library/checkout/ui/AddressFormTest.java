/*
 * Builds address forms inside bare AppCompatActivity or MainAddressActivity hosts under
 * Robolectric and drives their fields through the forms' getters. It checks completeness, the
 * error set on each field's TextInputLayout, how server errors are mapped, country-code loading
 * and the postcode input type. The checkout theme is set on each host before the form is built,
 * because the form's material text fields are inflated against it. The MainAddressActivity tests
 * call CheckoutScreens.startLibrary first, so the library is running before CAddressComponent is
 * built.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.InputType;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.util.CAddressComponent;
import com.branetec.mobile.library.checkout.util.CAddressForm;
import com.branetec.mobile.library.checkout.util.CUSAddressForm;
import com.branetec.mobile.library.checkout.util.NeutralCountryForm;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ship-to address form flags the field the user left empty, and passes once it is filled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressFormTest {

    @Test
    public void aMissingCityIsFlaggedOnItsField() {
        // The activity is only created, not started or resumed, which is enough to construct views
        // against it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        host.setTheme(R.style.SF_CheckoutTheme);
        CUSAddressForm form = new CUSAddressForm(host);

        form.getM_vstreet1().setText("12 Engine Street");
        form.getM_vpostal().setText("90210");
        form.getM_vprovinceTxt().setText("CA");
        // isCompleted both returns the result and marks empty fields, so afterwards the city
        // carries an error while the filled street does not.
        assertFalse(form.isCompleted());
        TextInputField city = form.getM_vcity();
        assertNotNull(((TextInputLayout) city.findViewById(R.id.input_field_layout)).getError());
        assertNull(((TextInputLayout) form.getM_vstreet1().findViewById(R.id.input_field_layout)).getError());

        // After the city is filled, a second isCompleted call clears its error, which shows that
        // field errors are recomputed on each call.
        city.setText("Springfield");
        assertTrue(form.isCompleted());
        assertNull(((TextInputLayout) city.findViewById(R.id.input_field_layout)).getError());
    }

    @Test
    public void aServerAddressErrorWithoutDescriptionIsMapped() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        host.setTheme(R.style.SF_CheckoutTheme);
        CUSAddressForm form = new CUSAddressForm(host);

        // The billing screen hands the server's invalid_billing_address error to the form; this
        // one names no field.
        form.mapErrors(new CServerRestErrorException("Invalid billing address", null,
                new Response(400, null, "{\"error\":\"invalid_billing_address\"}", 0)));
        // With no error_description the error names no field, so the street keeps no error.
        assertNull(((TextInputLayout) form.getM_vstreet1().findViewById(R.id.input_field_layout)).getError());
    }

    /** A server error that names the street is shown on the street field. */
    @Test
    public void aServerStreetErrorIsShownOnTheStreetField() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        host.setTheme(R.style.SF_CheckoutTheme);
        CUSAddressForm form = new CUSAddressForm(host);

        form.mapErrors(new CServerRestErrorException("Invalid billing address", null, new Response(400, null,
                "{\"error\":\"invalid_billing_address\",\"error_description\":\"street\"}", 0)));
        // An error_description of street routes the error to the street field.
        assertNotNull(((TextInputLayout) form.getM_vstreet1().findViewById(R.id.input_field_layout)).getError());
    }

    /** An address that names its country, as a device contact does, is loaded with that country's code. */
    @Test
    public void anAddressNamingItsCountryGetsItsCode() throws Exception {
        CheckoutScreens.startLibrary();
        MainAddressActivity host = Robolectric.buildActivity(MainAddressActivity.class).get();
        host.setTheme(R.style.SF_CheckoutTheme);
        CAddressComponent address = new CAddressComponent(host);

        AddressType contact = new AddressType();
        contact.setLine1("1 Front Street");
        contact.setCity("Toronto");
        contact.setState("ON");
        contact.setZip("M5V 2T6");
        // The country is given by its English name, as a device contact holds it; setAddress must
        // turn Canada into CA.
        contact.setCountry("Canada");
        address.setAddress(contact);
        assertEquals("CA", address.getAddressSaved().getCountry());
    }

    /** On a UK device the address form's postcode field takes text, letters and digits, in capitals. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void aUkPostcodeFieldTakesCapitalText() throws Exception {
        CheckoutScreens.startLibrary();
        MainAddressActivity host = Robolectric.buildActivity(MainAddressActivity.class).get();
        host.setTheme(R.style.SF_CheckoutTheme);
        CAddressComponent address = new CAddressComponent(host);
        // Under the en-rGB qualifier set by @Config, the component builds its form as the first
        // child of address_container, which is why getChildAt(0) is cast to CAddressForm.
        CAddressForm form = (CAddressForm) ((ViewGroup) address.findViewById(R.id.address_container)).getChildAt(0);

        int type = form.getM_vpostal().getEditTextView().getInputType();
        // The input type combines a class with flags, so the class bits are masked out first;
        // TYPE_CLASS_TEXT rules out a digits-only keypad.
        assertEquals(InputType.TYPE_CLASS_TEXT, type & InputType.TYPE_MASK_CLASS);
        // The CAP_CHARACTERS flag must be set, so letters are entered in capitals.
        assertEquals(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, type & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    /** The international form is not complete while its postcode is shorter than the shortest one it takes. */
    @Test
    public void aTooShortInternationalPostcodeLeavesTheFormIncomplete() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        host.setTheme(R.style.SF_CheckoutTheme);
        NeutralCountryForm form = new NeutralCountryForm(host);

        form.getM_vstreet1().setText("1 Front Street");
        form.getM_vcity().setText("Dublin");
        // D2, two characters, is shorter than the form accepts; D02 X285 is long enough to
        // complete the form.
        form.getM_vpostal().setText("D2");
        assertFalse(form.isCompleted());

        form.getM_vpostal().setText("D02 X285");
        assertTrue(form.isCompleted());
    }
}
