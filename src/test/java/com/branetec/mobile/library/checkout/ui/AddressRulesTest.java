/*
 * Calls static helpers of AddressValidationUtils and AddressResource on AddressType beans built in
 * the test. usAddress returns a new complete US address on each call, so each test changes its own
 * copy. The Robolectric application supplies the Context the missing-field check needs.
 */
package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/** The address rules the ship-to and mail-for-me forms rest on: missing fields, states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressRulesTest {

    private static AddressType usAddress() {
        AddressType a = new AddressType();
        a.setFirstName("Ada");
        a.setLastName("Lovelace");
        a.setLine1("12 Engine Street");
        a.setCity("Springfield");
        a.setState("CA");
        a.setZip("90210");
        a.setCountry("US");
        return a;
    }

    @Test
    public void aUsAddressMissingItsCityIsFlagged() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AddressValidationUtils.missingAddressFields(usAddress(), context));

        AddressType noCity = usAddress();
        // An empty city counts as missing, just as the null state below does.
        noCity.setCity("");
        assertTrue(AddressValidationUtils.missingAddressFields(noCity, context));

        AddressType noState = usAddress();
        noState.setState(null);
        assertTrue(AddressValidationUtils.missingAddressFields(noState, context));
        // A null address is reported as having missing fields rather than throwing.
        assertTrue(AddressValidationUtils.missingAddressFields(null, context));
    }

    @Test
    public void anAddressIsFoundByItsWholeId() {
        AddressType first = usAddress();
        first.set_id(1L);
        AddressType twelfth = usAddress();
        twelfth.set_id(12L);
        // The id must match whole: 12 finds the address with id 12, not the one whose id 1 is a
        // prefix of it.
        assertSame(twelfth, AddressResource.findAddressById(Arrays.asList(first, twelfth), "12"));
        // A path that ends in the id also matches, and /address/1 does not match id 12 even though
        // 12 comes first in the list.
        assertSame(first, AddressResource.findAddressById(Arrays.asList(twelfth, first), "/address/1"));
    }

    @Test
    public void aStateIsAcceptedByCodeOrNameInAnyCase() {
        // Each entry is a code and a name joined by @, split into the map that validateState
        // consults.
        Map<String, String> states = AddressValidationUtils.createStateAbbreviationMap(
                new String[] {"CA@California", "NY@New York"});
        // Case is ignored when matching both the code and the full name.
        assertTrue(AddressValidationUtils.validateState(states, "ca"));
        assertTrue(AddressValidationUtils.validateState(states, "new york"));
        assertFalse(AddressValidationUtils.validateState(states, "Texas"));
        // A null state is refused rather than causing an exception.
        assertFalse(AddressValidationUtils.validateState(states, null));
    }
}
