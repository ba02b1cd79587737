/*
 * Holds the details of one order as a Serializable value: the constructor stores every field once,
 * and the IOrderInfo getters hand those same values back.
 */
package com.branetec.mobile.checkout.internal.biz;

import androidx.annotation.h0;

import com.branetec.mobile.checkout.checkout.IOrderInfo;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements IOrderInfo, Serializable
{

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized OrderInfo
	 * objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1452280378154548800L;
	
	private String m_namespaceUserId;
	private String m_email;
	private String m_orderId;
	private float m_orderTotal;
	private String m_orderDate;
	/**
	 * Serializing this object succeeds only if the supplied list implementations are themselves
	 * Serializable, as ArrayList is.
	 */
	private List<String> m_promoCodes;
	private float m_discount;
	private List<String> m_skuIds;

	public OrderInfo(String namespaceUserId, String email, String orderId, float orderTotal, String orderDate, 
					 List<String> promoCodes, float discount, List<String> skuIds)
	{
		// No validation is done: nulls are kept, and both lists are stored by reference, so later
		// changes the caller makes to them show through the getters.
		this.m_namespaceUserId = namespaceUserId;
		this.m_email = email;
		this.m_orderId = orderId;
		this.m_orderTotal = orderTotal;
		this.m_orderDate = orderDate;
		this.m_promoCodes = promoCodes;
		this.m_discount = discount;
		this.m_skuIds = skuIds;
	}
	
			    
    public float getDiscount(){
    	return this.m_discount;
    }
    
    @Override
    public String getEmail(){
    	return this.m_email;
    }
    
    @Override
    public String getNamespaceUserId(){
    	return this.m_namespaceUserId;
    }
    
    @Override
    public String getOrderDate(){
    	return this.m_orderDate;
    }
    
    @Override
    public String getOrderId(){
    	return this.m_orderId;
    }
    
    @Override
    public float getOrderTotal(){
    	return this.m_orderTotal;
    }
    
    @Override
    public List<String> getPromotionCodes() {
    	return this.m_promoCodes;
    }
   
    @Override
    public List<String>getSkuIds() {
    	return this.m_skuIds;
    }

	@Override
	public @h0
	String toString() {
		// Null fields print as "null", and the lists print through their own toString, for example
		// [A1, B2].
		return "OrderInfo [getAccountId()=" + getNamespaceUserId() +
				", getEmail()=" + getEmail() + 
				", getOrderId()=" + getOrderId() +
				", getOrderTotal()=" + getOrderTotal() +
				", getOrderDate()=" + getOrderDate() + 
				", getPromotionCodes()=" + getPromotionCodes() +
				", getDiscount()=" + getDiscount() + 
				", getSkuIds()=" + getSkuIds()+ "]"; 


	}
}
