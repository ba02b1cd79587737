/*
 * Enumerates the dimension codes a Product can store in its dimensions field.
 */
package com.branetec.mobile.library.checkout.catalog;

public enum ProductDimensions {
    P5x7,
    P5x5,
    P5x5T,
    P8x10,
    P2x3,
    P4x6,
    P5x7F,
    GALAXY,
    IPHONE4,
    IPHONE5,
    SILVER_ORNAMENT
}
