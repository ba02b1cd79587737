/*
 * Declares a final class with no members, so it holds no state or behaviour.
 */
package com.branetec.mobile.library.builder.cards;

public final class CardsUtil {}
