/*
 * Empty type; a metadata object parses into an instance with nothing.
 */
package com.branetec.mobile.library.checkout.datamodel.account;

public class Metadata {
}
