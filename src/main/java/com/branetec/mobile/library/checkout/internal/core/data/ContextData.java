/*
 * Declares an empty class with no fields, methods or state.
 */
package com.branetec.mobile.library.checkout.internal.core.data;

public class ContextData {

}
