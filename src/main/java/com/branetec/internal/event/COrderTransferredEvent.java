/*
 * Event pairing a String source order id with the target PublisherOrder. Both are set once in the
 * constructor and read back through plain getters.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.PublisherOrder;

/**
 * Relating to order transfer as part of add to cart
 *
 */
public class COrderTransferredEvent implements IEvent 
{
	
	private static final long serialVersionUID = -3575028591047814104L;
	
	private String m_sourceOrderId;
	private PublisherOrder m_targetOrder;
	
	public COrderTransferredEvent(String sourceOrderId, PublisherOrder targetOrder)
	{
		m_sourceOrderId = sourceOrderId;
		m_targetOrder = targetOrder;
	}
	
	/**
	 * Returns the sourceOrderId string given as the constructor's first argument.
	 */
	public String getSourceProjectId()
	{
		return m_sourceOrderId;
	}
	
	public PublisherOrder getTargetOrder()
	{
		return m_targetOrder;
	}
}
