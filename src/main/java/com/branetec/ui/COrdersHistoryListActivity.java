/*
 * Shows the signed-in user's placed orders as a list, newest first, and opens a details screen for
 * the row tapped. onResume subscribes to two events and requests the history if none is loaded.
 * The order history event stores and sorts the orders and renders them on the UI thread. A tap
 * either opens the details screen at once or first requests payment details, whose event then
 * opens it. The listeners share m_Orders_info, m_PaymentTypes and selectedOrder, and are
 * subscribed in onResume and unsubscribed in onPause.
 */
package com.branetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.ColorIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.COrderHistoryEvent;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.reporting.AReporter;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class COrdersHistoryListActivity extends ABaseActivity {

	private static final CLogger sLogger = CLogger.getInstance(COrdersHistoryListActivity.class.getName());
	/**
	 * Parses server timestamps with milliseconds and a numeric zone offset such as +0000.
	 */
	public static final SimpleDateFormat inputDateFormatOrderHistory = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	/**
	 * Display form: abbreviated month, unpadded day, four-digit year.
	 */
	public static final SimpleDateFormat outputDateFormatOrderHistory = new SimpleDateFormat(
			"MMM d, yyyy");

	/**
	 * Orders from the last history event, sorted in place; null means nothing is loaded yet, which
	 * makes onResume request them.
	 */
	List<Order> m_Orders_info;
	/**
	 * Indexed like m_Orders_info; a new array holds only nulls, so a null slot sends a tap down
	 * the payment-fetch path.
	 */
	PaymentType[] m_PaymentTypes;
	/**
	 * Set on each tap and read when the payment event arrives, so the event opens details for the
	 * row tapped last.
	 */
	Order selectedOrder;

	private IEventListener<COrderHistoryEvent> m_orderHistoryEvent = new IEventListener<COrderHistoryEvent>() {
		public void onEvent(COrderHistoryEvent event) {
			
			if (event != null) {
				m_Orders_info = event.getOrders();
				// Rebuilt at the new list's size so slot i matches order i; earlier entries are
				// dropped.
				m_PaymentTypes = new PaymentType[m_Orders_info.size()];

				// sort orders before rendering
				Collections.sort(m_Orders_info, new COrderComparator());

				// Reports through CReportingManager when the looper's thread differs from the
				// calling thread; rendering is posted to the UI thread either way.
				if (Looper.myLooper().getThread() != Thread.currentThread()) {
					final long uiThreadID = Looper.myLooper().getThread()
							.getId();
					final long nonUiThreadID = Thread.currentThread().getId();
					reportMisuzedUiThread(uiThreadID, nonUiThreadID);
				}

				runOnUiThread(new Runnable() {
					public void run() {
						updateUI();
						// The dialog shown by onResume is hidden only after the rows are built.
						hideProgressDialog();
					}
				});
			}
		}
	};

	private IEventListener<CPaymentTypeEvent> m_payment_Event = new IEventListener<CPaymentTypeEvent>() {
		public void onEvent(final CPaymentTypeEvent event) {
			// Hidden on the event's own thread, before the details screen is started.
			hideProgressDialog();

			if (Looper.myLooper().getThread() != Thread.currentThread()) {
				final long uiThreadID = Looper.myLooper().getThread().getId();
				final long nonUiThreadID = Thread.currentThread().getId();
				reportMisuzedUiThread(uiThreadID, nonUiThreadID);
			}

			runOnUiThread(new Runnable() {
				public void run() {
					startPlacedOrderDetailsActivity(selectedOrder,
							event.getPayment());
				}
			});
		}
	};

	/**
	 * Wraps both thread ids in a Throwable and reports it with the activity class name and
	 * getSession(true); nothing is thrown.
	 */
	final void reportMisuzedUiThread(long uiThreadID, long nonUiThreadID) {
		final Throwable t = new Throwable("non-UI thread ID: " + nonUiThreadID
				+ " attempts to update view, UI thread ID: " + uiThreadID);
		final Set<AReporter.KeyValuePair> otherParams = new HashSet<AReporter.KeyValuePair>();
		otherParams.add(new AReporter.KeyValuePair("activity", this.getClass().getName()));
		CReportingManager.reportError("error",
				getSession(true), t, otherParams);
	}

	/**
	 * Opens details at once when a payment type is cached, the order has no payment id, or its
	 * first ship bin has a store id. Otherwise the payment is fetched and m_payment_Event finishes
	 * the job. For example, a null slot, a payment id and no store id lead to the fetch. The order
	 * needs at least one ship bin.
	 */
	final void startPlacedOrderDetailsActivity(int i) {
		selectedOrder = m_Orders_info.get(i);
		final PaymentType type = m_PaymentTypes[i];
		if ((type != null)
				|| (null == selectedOrder.getPaymentId())
				|| (null != ((ShipBin) selectedOrder.getShipBinsList().get(0))
						.getStoreId())) {
			startPlacedOrderDetailsActivity(selectedOrder, type);
		} else {
			showProgressDialog(
					getString(StringIds.sf_please_wait),
					getString(StringIds.sf_progress_placed_order_details));
			CAccountManager.asyncGetPaymentDetails(getSession(),
					selectedOrder.getPaymentId());
		}
	}

	/**
	 * Only the first ship bin's delivery method picks the screen. The order, and the payment if
	 * not null, travel as JSON strings under "order" and "payment_info".
	 */
	final void startPlacedOrderDetailsActivity(Order order, PaymentType type) {
		final Intent intent;

		if (((ShipBin) order.getShipBinsList().get(0)).getDeliveryMethod()
				.equals("MailOrder")) {
			intent = new Intent(this, CMailPlacedOrderDetails.class);
		} else if (((ShipBin) order.getShipBinsList().get(0))
				.getDeliveryMethod().equals("RetailPickup")) {
			intent = new Intent(this, CRetailPlacedOrderDetails.class);
		} else {
			// Another delivery method has no details screen, so none is started.
			return;
		}

		try {
			if (type != null) {
				intent.putExtra("payment_info", type.toJSON().toString());
			}
			intent.putExtra("order", order.toJSON().toString());

			startActivityForResult(intent, 1000);
		} catch (JSONException e) {
			// A JSON failure is published as a CThrowableEvent and no screen is started.
			CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
		}
	}

	/**
	 * Renders UI.
	 */
	final void updateUI() {
		final LinearLayout layout = (LinearLayout) this
				.findViewById(ViewIds.order_history_layout);
		// Cleared on each call so a repeated history event does not duplicate rows.
		layout.removeAllViews();

		if (m_Orders_info.size() == 0) {
			// No order to display. Display Empty Screen Layout

			final ViewGroup item = (ViewGroup) getLayoutInflater().inflate(
					LayoutIds.sf_empty_order_history, null);
			layout.addView(item);
		} else {

			// Display list of orders in order history.
			for (int i = 0; i < m_Orders_info.size(); i++) {
				final ViewGroup item = (ViewGroup) getLayoutInflater().inflate(
						LayoutIds.sf_include_orderhistory, null);
				// The tag holds the index into the sorted list, which the click listener reads
				// back.
				item.setTag(i);

				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startPlacedOrderDetailsActivity((Integer) (item
								.getTag()));
					}
				});

				final Order order = m_Orders_info.get(i);

				TextView invoiceDate = (TextView) item
						.findViewById(ViewIds.invoice_date);
				// Stays at the current time if parsing fails, so such a row shows today's date.
				Date b4InvoiceDate = new Date();
				try {
					// The invoiced date wins; the create date is the fallback.
					if (order.getInvoicedDate() != null) {
						b4InvoiceDate = inputDateFormatOrderHistory
								.parse(order.getInvoicedDate());
					} else {
						b4InvoiceDate = inputDateFormatOrderHistory.parse(order
								.getCreateDate());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				invoiceDate.setText(outputDateFormatOrderHistory
						.format(b4InvoiceDate));

				final TextView orderStatusTxtView = (TextView) item
						.findViewById(ViewIds.order_status);
				// Substring match, so any status containing "Failed" gets the failure colour; the
				// shown text is localized separately.
				if (order.getStatus().contains("Failed")) {
					orderStatusTxtView.setTextColor(this.getResources()
							.getColor(
									ColorIds.sf_bright_failed_order_message_txt_color));
				}
				orderStatusTxtView.setText(BranetecUtils
						.getLocalizedOrderStatus(order.getStatus()));

				// generate Description String
				final TextView productDescTxtView = (TextView) item
						.findViewById(ViewIds.product_desc);
				final StringBuilder itemDescStrBuilder = new StringBuilder();

				// Counts across all ship bins, so the separator goes before every item but the
				// first overall; bins with 2 and 1 items give "A, B, C".
				int skuCnt = 0;
				for (ShipBin s : order.getShipBinsList()) {
					final List<LineItem> sLineItems = s.getLineItemsList();
					for (int j = 0; j < sLineItems.size(); j++, skuCnt += 1) {
						// do not append a separator before the first item
						if (skuCnt > 0) {
							itemDescStrBuilder.append(", ");
						}
						itemDescStrBuilder
								.append(CUiUtils.getItemDescriptionFromSKU(sLineItems
										.get(j).getSkuId()));
					}
				}
				productDescTxtView.setText(itemDescStrBuilder.toString());

				final TextView orderNumberTxtView = (TextView) item
						.findViewById(ViewIds.order_number);
				orderNumberTxtView.setText(getResources().getString(
						StringIds.sf_order_order_number)
						+ " " + order.get_id());

				final TextView orderAmountTxtView = (TextView) item
						.findViewById(ViewIds.order_amount);
				// The total comes from CUiUtils and is formatted with the active session's locale.
				orderAmountTxtView.setText(BranetecUtils.formatCurrency(
						CUiUtils.getOrderTotal(order),
						CSessionManager.getActiveSession().getAppCredentials()
								.getLocale()));

				layout.addView(item);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutIds.sf_orderhistory);
		this.setTitle(StringIds.sf_order_history_list_activity_title);

		// Ensures the first onResume fetches the history.
		m_Orders_info = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Without this, events arriving while paused would still update and launch from this
		// activity.
		CEventManager.unsubscribe(this, COrderHistoryEvent.class,
				m_orderHistoryEvent);
		CEventManager.unsubscribe(this, CPaymentTypeEvent.class,
				m_payment_Event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		CEventManager.subscribe(this, COrderHistoryEvent.class,
				m_orderHistoryEvent);
		CEventManager.subscribe(this, CPaymentTypeEvent.class, m_payment_Event);

		// Fetches only when nothing is loaded, so returning from a details screen keeps the
		// current list.
		if (m_Orders_info == null) {
			CCartManager.asyncGetOrderHistory(getSession());
			showProgressDialog(
					getResources().getString(StringIds.sf_please_wait),
					getResources().getString(
							StringIds.sf_progress_placed_orders));
		}
	}

	/**
	 * Sorts by create date, newest first, even though rows display the invoiced date when present.
	 * A date that fails to parse keeps the time of the call, which ranks it ahead of parsed past
	 * dates.
	 */
	private class COrderComparator implements Comparator<Order> {

		public int compare(Order object1, Order object2) {
			Date b4InvoiceDate1 = new Date();
			Date b4InvoiceDate2 = new Date();

			try {
				b4InvoiceDate1 = inputDateFormatOrderHistory.parse(object1
						.getCreateDate());
				b4InvoiceDate2 = inputDateFormatOrderHistory.parse(object2
						.getCreateDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return b4InvoiceDate1.after(b4InvoiceDate2) ? -1 : (b4InvoiceDate1
					.before(b4InvoiceDate2) ? 1 : 0);
		}
	}
}
