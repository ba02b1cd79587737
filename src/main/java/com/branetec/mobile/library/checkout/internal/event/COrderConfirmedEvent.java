/*
 * Carries no data; subscribers react to this event class alone.
 */
package com.branetec.mobile.library.checkout.internal.event;

public class COrderConfirmedEvent implements IEvent
{
	private static final long serialVersionUID = 3972111918258922963L;
}
