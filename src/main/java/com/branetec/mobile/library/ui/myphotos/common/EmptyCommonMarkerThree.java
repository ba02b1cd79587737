/*
 * Declares an empty final class; it holds no state and no methods.
 */
package com.branetec.mobile.library.ui.myphotos.common;

public final class EmptyCommonMarkerThree {}
