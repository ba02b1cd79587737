// Stand-in for the Braintree Android SDK (com.braintreepayments.api), a billing service that no
// registry serves: called members only. It reaches no payment service; cards and 3-D Secure checks
// are declined, unless a test itself calls BraintreeStandIn.approveNextPayments().
package com.braintreepayments.api;

public class ThreeDSecurePostalAddress {
    String givenName, surname, streetAddress, extendedAddress, locality, countryCodeAlpha2, postalCode, phoneNumber;

    public void setGivenName(String v) { givenName = v; }

    public void setSurname(String v) { surname = v; }

    public void setStreetAddress(String v) { streetAddress = v; }

    public void setExtendedAddress(String v) { extendedAddress = v; }

    public void setLocality(String v) { locality = v; }

    public void setCountryCodeAlpha2(String v) { countryCodeAlpha2 = v; }

    public void setPostalCode(String v) { postalCode = v; }

    public void setPhoneNumber(String v) { phoneNumber = v; }
}
