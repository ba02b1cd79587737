/*
 * Minimum pinch span change, in pixels, that zooming reacts to.
 */
@file:JvmName("CardsSurfaceViewerKt")

package com.branetec.mobile.library.builder.cards

const val MIN_SENSITIVITY = 7
