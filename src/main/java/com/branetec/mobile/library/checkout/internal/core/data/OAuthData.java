/*
 * Declares an empty Serializable class with no fields or state.
 */
package com.branetec.mobile.library.checkout.internal.core.data;

import java.io.Serializable;

public class OAuthData implements Serializable {
}
