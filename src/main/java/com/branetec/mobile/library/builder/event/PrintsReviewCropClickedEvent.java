package com.branetec.mobile.library.builder.event;

/**
 * Posted on the bus when the crop review button of the prints preview menu is tapped.
 */
public class PrintsReviewCropClickedEvent {
}
