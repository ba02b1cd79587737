/*
 * Enumerates the five move states a caller can choose from, NULL included.
 */
package com.branetec.mobile.library.ui.myphotos.common;

public enum MoveState
{
    NULL,
    COMBINE_OR_SEPARATE,
    COMBINE,
    SEPARATE,
    HORIZONTAL_SLIDE
}
