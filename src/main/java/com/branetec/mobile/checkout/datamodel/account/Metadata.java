/*
 * Declares no fields, so Gson reads and writes it as an empty object.
 */
package com.branetec.mobile.checkout.datamodel.account;

public class Metadata {
}
