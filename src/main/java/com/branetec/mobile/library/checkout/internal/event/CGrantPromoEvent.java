package com.branetec.mobile.library.checkout.internal.event;

/**
 * 
 * The event sent when a promo has been granted to an account..
 *
 */
public class CGrantPromoEvent implements IEvent
{
    /**
     * The class has no fields; receiving it is the whole message.
     */
    private static final long serialVersionUID = 8751723541948893127L;
}
