/*
 * Declares no fields, so parsing this key keeps no data at all.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

public class LegacyAcctInfoLocal {
}
