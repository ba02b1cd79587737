/*
 * Declares no fields, so Gson reads any JSON here as an empty object.
 */
package com.branetec.mobile.checkout.datamodel.account;

public class Legacy {
}
