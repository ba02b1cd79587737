package com.branetec.mobile.ui.timeline;

public enum MoveState
{
    /**
     * A regular enum constant, distinct from Java null.
     */
    NULL,
    COMBINE_OR_SEPARATE,
    COMBINE,
    SEPARATE,
    HORIZONTAL_SLIDE
}
