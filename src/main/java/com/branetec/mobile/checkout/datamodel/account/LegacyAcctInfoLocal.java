/*
 * Declares no fields, so Gson drops any nested content mapped here.
 */
package com.branetec.mobile.checkout.datamodel.account;

public class LegacyAcctInfoLocal {
}
