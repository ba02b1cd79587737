/*
 * An empty class with no fields, constructors or methods, so only the default constructor exists.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

public class CUploadItems {
}
