/*
 * Has no fields, so any legacy JSON content is left unmapped.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

public class Legacy {
}
