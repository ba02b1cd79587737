/*
 * Holds the details of one order (user id, email, order id, total, date, promotion codes, discount
 * and SKU ids) behind the IOrderInfo getters, and can be serialized. The constructor stores each
 * value as given. The lists are kept by reference, so later changes the caller makes to them show
 * through the getters.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.checkout.checkout.IOrderInfo;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements IOrderInfo, Serializable {

    /**
     * Fixed serialization id, so serialized instances still read back after the class is
     * recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1452280378154548800L;

    private String  m_namespaceUserId;
    private String  m_email;
    private String  m_orderId;
    private float   m_orderTotal;
    private String  m_orderDate;
    private List<String> m_promoCodes; // TODO check for promoCode null or ""
    private float   m_discount;
    private List<String> m_skuIds;

    public OrderInfo(String namespaceUserId, String email, String orderId, float orderTotal, String orderDate,
                     List<String> promoCode, float discount, List<String> skuIds) {
        m_namespaceUserId = namespaceUserId;
        m_email = email;
        m_orderId = orderId;
        m_orderTotal = orderTotal;
        m_orderDate = orderDate;
        m_promoCodes = promoCode;
        m_discount = discount;
        m_skuIds = skuIds;
    }

    public float getDiscount() {
        return m_discount;
    }

    @Override
    public String getEmail() {
        return m_email;
    }

    @Override
    public String getNamespaceUserId() {
        return m_namespaceUserId;
    }

    @Override
    public String getOrderDate() {
        return m_orderDate;
    }

    @Override
    public String getOrderId() {
        return m_orderId;
    }

    @Override
    public float getOrderTotal() {
        return m_orderTotal;
    }

    @Override
    public List<String> getPromotionCodes() {
        return m_promoCodes;
    }

    @Override
    public List<String> getSkuIds() {
        return m_skuIds;
    }

    /** returns a readable summary of the order */
    @Override @NonNull
    public String toString() {
        // Builds the text from the getters. The namespace user id appears under the label
        // getAccountId(). The lists print through their own toString, so a null list prints as
        // "null".
        return "OrderInfo [getAccountId()=" + getNamespaceUserId() + ", getEmail()=" + getEmail() +
                ", getOrderId()=" + getOrderId() + ", getOrderTotal()=" + getOrderTotal() +
                ", getOrderDate()=" + getOrderDate() + ", getPromotionCodes()=" + getPromotionCodes() +
                ", getDiscount()=" + getDiscount() + ", getSkuIds()=" + getSkuIds() + "]";
    }

}
