/*
 * Declares an empty final class with nothing beyond what Object provides.
 */
package com.branetec.mobile.library.checkout.internal.net;

public final class g {}
