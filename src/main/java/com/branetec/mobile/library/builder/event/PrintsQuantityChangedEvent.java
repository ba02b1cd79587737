package com.branetec.mobile.library.builder.event;

/**
 * Posted on the bus when the quantity of a print in the prints preview changes, so the title bar
 * recounts the quantity and the price.
 */
public class PrintsQuantityChangedEvent {
}
