/*
 * Has no fields, so Gson reads or writes it only as an empty object.
 */
package com.branetec.mobile.checkout.datamodel.account;

public class Visits {
}
