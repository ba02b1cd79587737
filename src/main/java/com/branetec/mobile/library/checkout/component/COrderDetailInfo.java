/*
 * Holds one order together with a history flag and a local status string for display code to read.
 * The order and the status can be replaced later, while the history flag is fixed at construction.
 */
package com.branetec.mobile.library.checkout.component;

import com.branetec.android.generated.v2.bean.Order;

public class COrderDetailInfo {

	private Order order;
	private String notifyToEmail;
	private boolean history;
	private String orderLocalStatus;
	
    public COrderDetailInfo(boolean history, Order order, String orderLocalStatus) {
        super();
        this.history = history;
        this.order = order;
        // The notification address stays empty until setNotifyToEmail supplies one.
        this.notifyToEmail = null;
        this.orderLocalStatus = orderLocalStatus;
    }
    
    public String getNotifyToEmail() {
		return notifyToEmail;
	}

	public Order getOrder() {
		return order;
	}
	
	public String getOrderLocalStatus() {
        return orderLocalStatus;
    }

    public boolean isHistory() {
		return history;
	}

	public void setNotifyToEmail(String notifyToEmail) {
		this.notifyToEmail = notifyToEmail;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

    public void setOrderLocalStatus(String orderLocalStatus) {
        this.orderLocalStatus = orderLocalStatus;
    }

}
