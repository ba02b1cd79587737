/*
 * Empty final class with no members, fields or behavior of its own.
 */
package com.branetec.mobile.library.checkout.ui.view;

public final class EmptyShippingOptionsMarker {
}
