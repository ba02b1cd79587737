/*
 * Serializable value holder for one order's details: user id in a namespace, email, order id,
 * total, date, promotion codes, discount and SKU ids. Only the constructor sets the fields, and
 * the getters return them unchanged, so it works as a read-only view through
 * SFCartManager$IOrderInfo.
 */
package com.branetec.internal.biz;

import com.branetec.checkout.SFCartManager$IOrderInfo;

import java.io.Serializable;
import java.util.List;

public class CCartManager$OrderInfo implements SFCartManager$IOrderInfo, Serializable {

    /**
     * Fixed so that serialized instances stay compatible while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1452280378154548800L;
    private String            m_namespaceUserId;
    private String            m_email;
    private String            m_orderId;
    private float             m_orderTotal;
    private String            m_orderDate;
    /**
     * Holds the caller's list itself, so getPromotionCodes and getSkuIds return that same instance
     * and later changes to it show through.
     */
    private List<String>      m_promoCodes;
    private float             m_discount;
    private List<String>      m_skuIds;

    /**
     * Stores each argument as given, with no null or range checks. The email parameter shares the
     * field's name, which is why only that assignment uses this.
     */
    public CCartManager$OrderInfo(final String namespaceUserId, final String m_email, final String orderId, final float orderTotal,
                    final String orderDate, final List<String> promoCodes, final float discount,
                    final List<String> skuIds) {

        super();
        m_namespaceUserId = namespaceUserId;
        this.m_email = m_email;
        m_orderId = orderId;
        m_orderTotal = orderTotal;
        m_orderDate = orderDate;
        m_promoCodes = promoCodes;
        m_discount = discount;
        m_skuIds = skuIds;
    }

    /**
     * @return the discount
     */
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

    @Override
    public String toString() {

        // Builds the text from the getters, so lists print through their own toString and floats
        // print in Java's default form, e.g. 12.5.
        return "OrderInfo [getNamespaceUserId()=" + getNamespaceUserId() + ", getEmail()=" + getEmail() + ", getOrderId()="
                        + getOrderId() + ", getOrderTotal()=" + getOrderTotal() + ", getOrderDate()=" + getOrderDate()
                        + ", getPromotionCodes()=" + getPromotionCodes() + ", getDiscount()=" + getDiscount() + ", getSkuIds()="
                        + getSkuIds() + "]";
    }
}
