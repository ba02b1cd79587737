/*
 * Event carrying a Bitmap together with an int requestor identification, both returned as given.
 */
package com.branetec.internal.event;

import android.graphics.Bitmap;

public class CProductImageAvailableEvent implements IEvent
{
    private static final long serialVersionUID = 7561697840899582898L;
    private Bitmap m_bitmap;
    private int m_requestorIdentification;
    /**
     * The int is stored untouched, so a receiver can compare it with the value it supplied and
     * pick out its own image.
     */
    public CProductImageAvailableEvent(Bitmap bitmap, int requestorIdentification)
    {
        m_bitmap = bitmap;
        m_requestorIdentification = requestorIdentification;
        
    }
    public Bitmap getBitmap()
    {
        return m_bitmap;
    }
    public int getRequestorIdentification()
    {
        return m_requestorIdentification;
    }

}
