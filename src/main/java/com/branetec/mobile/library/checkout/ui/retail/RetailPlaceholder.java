/*
 * Declares an empty final class with no fields, constructors or methods of its own.
 */
package com.branetec.mobile.library.checkout.ui.retail;

public final class RetailPlaceholder {
}
