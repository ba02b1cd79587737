package com.branetec.mobile.library.checkout.internal.event;

import android.graphics.Bitmap;

/**
 * Every subscriber receives every image, so receivers compare the requestor id with their own
 * before using the bitmap.
 */
public class CProductImageAvailableEvent implements IEvent {
	
	private static final long serialVersionUID = 7561697840899582898L;
	
	private Bitmap m_bitmap;
	
	private int m_requestorIdentification; // internal value allows the view that called for the request to check if it is the intended recipient 
	
	public CProductImageAvailableEvent(Bitmap bitmap, int identification) {
		m_bitmap = bitmap;
		m_requestorIdentification = identification;
	}

	/**
	 * @return the m_bitmap
	 */
	public Bitmap getBitmap() {
		return m_bitmap;
	}

	/**
	 * @return the m_requestorIdentification
	 */
	public int getRequestorIdentification() {
		return m_requestorIdentification;
	}	
}
