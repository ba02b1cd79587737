/*
 * No fields are declared, so visit data from JSON is dropped.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

public class Visits {
}
