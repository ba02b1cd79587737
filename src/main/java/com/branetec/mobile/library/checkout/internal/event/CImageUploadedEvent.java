/*
 * Carries no data; CEventManager subscribers match on this class name alone.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class CImageUploadedEvent implements IEvent
{
}
