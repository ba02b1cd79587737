/*
 * Shows the details of one placed order, decoded from the JSON string in the launching intent's
 * "order" extra and kept in an OrderInfoScreenViewModel. onCreate stores the order and its
 * resolved status. populateOrder then hands both to the order component, and initViews fills in
 * the date, the id, the origin label and the failed-order banner and footer. The status comes from
 * the "order_status" extra when present, otherwise from the order, and every failed-order branch
 * reads it through isItAFailedOrder. Payment details arrive later and asynchronously through
 * getOrderPaymentInfo, and getPlaceOrderFailedIntent builds the launch intent for an order whose
 * placement failed.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.component.COrderComponent;
import com.branetec.mobile.library.checkout.component.COrderDetailInfo;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.ui.viewModels.OrderInfoScreenViewModel;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.COrderViewHelper;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlacedOrderDetailsActivity extends BaseActivity{
    protected ViewGroup m_shippingInfoInclude;
    protected COrderComponent mCOrderComponent;
    protected COrderViewHelper orderHelper;

    /**
     * Static parser shared by all instances for order timestamps with millisecond precision and a
     * numeric zone offset, used by setOrderDate.
     */
    public static final SimpleDateFormat inputDateFormatOrderHistory = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    protected OrderInfoScreenViewModel mViewModel;
	/**
	 * Status that drives the failed-order decisions; it is set once in onCreate, before
	 * populateOrder and initViews read it.
	 */
	protected String mOrderStatus;
	protected TextView mCancelOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableScreenCapture();

        FontUtils.getCustomFontRegular(getApplicationContext());
        setContentView(R.layout.sf_order_history_details);

        // Scoped to this activity, so the view model instance survives configuration changes while
        // the activity is recreated.
        mViewModel = new ViewModelProvider(this).get(OrderInfoScreenViewModel.class);

        mCOrderComponent = findViewById(R.id.order_component);

        m_shippingInfoInclude = findViewById(R.id.shipping_info_include);
        orderHelper = MyCOrderViewHelper.getInstance(m_shippingInfoInclude);

        mCancelOrder = findViewById(R.id.cancelOrderItemBtn);
        mCancelOrder.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontBold(mCancelOrder);

        mCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until an order has been stored in the view model; otherwise it
                // opens the order by its id.
                if (mViewModel.getOrder() != null) {
                    openOrderInWebBrowser(String.valueOf(mViewModel.getOrder().get_id()));
                }
            }
        });

        getSession();


        // The multiple-tracking note is shown only when the extra exists and is true; a missing or
        // false extra leaves the layout's own visibility.
        if (getIntent() != null && getIntent().hasExtra("order_multi_tracking"))
        {
            boolean mMultiTracking = getIntent().getBooleanExtra("order_multi_tracking", false);
            if (mMultiTracking)
            {
                findViewById(R.id.multiple_tracking_text).setVisibility(View.VISIBLE);
            }
        }

        String orderStr = getIntent().getStringExtra("order");

        try {
            JSONObject orderJSON = new JSONObject(orderStr);
            Order order = Order.newFromJSON(orderJSON);
			// An explicit "order_status" extra overrides the status stored in the order;
			// getPlaceOrderFailedIntent sets it to "FAILED".
			if (getIntent().hasExtra("order_status"))
			{
				mOrderStatus = getIntent().getStringExtra("order_status");
			}
			else
			{
				mOrderStatus = order.getStatus();
			}
            mViewModel.setOrder(order);
        } catch (JSONException je) {
            setResult(Activity.RESULT_CANCELED);
            Logger.e(je);
            finish();
        }

        setTitle(getString(R.string.sf_order_summary_detail_title));

		populateOrder();

		initViews();
    }

	/**
	 * Runs after populateOrder; it computes the failed flag once and uses it for both the top
	 * banner and the footer.
	 */
	private void initViews()
	{
		boolean isItAFailedOrder = isItAFailedOrder(mOrderStatus);
		setOrderDate();

		hideOrShowFailedOrderTitleDesc(isItAFailedOrder);
		hideOrShowFailedOrderFooter(isItAFailedOrder);
	}

	private void hideOrShowFailedOrderFooter(boolean isVisible)
	{
		TextView failedOrderStatusFooterTextView = findViewById(R.id.order_status_failed_page_footer_text);
		failedOrderStatusFooterTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		FontUtils.setCustomFontBold(failedOrderStatusFooterTextView);
	}

	private void hideOrShowFailedOrderTitleDesc(boolean isVisible)
	{
		TextView orderStatusTitle = findViewById(R.id.orderFailedTitle);
		TextView orderStatusDescr = findViewById(R.id.orderFailedDesc);

		FontUtils.setCustomFontRegular(orderStatusTitle);
		FontUtils.setCustomFontRegular(orderStatusDescr);

		RelativeLayout statusDescriptionLayout = findViewById(R.id.order_status_desc);

		if (!isVisible)
		{
			// Without the failed-order banner, the shipping section moves up to the title's
			// position to fill the space left by the hidden description.
			m_shippingInfoInclude.setY(orderStatusTitle.getY());
			statusDescriptionLayout.setVisibility(View.GONE);
		}
		else
		{
			statusDescriptionLayout.setVisibility(View.VISIBLE);

			String orderStatusTitleStr = getResources().getString(R.string.sf_failed_order_status_title);
			String orderStatusDescrStr1 = getResources().getString(R.string.sf_failed_order_description1);
			String orderStatusDescrStr2 = getString(R.string.sf_failed_order_description2);

			SpannableStringBuilder orderStatusTitleStrSpannable = new SpannableStringBuilder(orderStatusTitleStr);
			// The description joins two resources into one string so that each part can carry its
			// own style.
			SpannableStringBuilder orderStatusDescrStrSpannable =
					new SpannableStringBuilder(orderStatusDescrStr1 + orderStatusDescrStr2);

			orderStatusTitleStrSpannable.setSpan(
					new TextAppearanceSpan(this, R.style.SF_LargeGreyTxt), 0,
					orderStatusTitleStrSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			// The first span covers [0, length of part one) in medium grey and the second covers
			// the rest in bold; for example, parts of 20 and 15 characters give spans 0–20 and
			// 20–35.
			orderStatusDescrStrSpannable.setSpan(
					new TextAppearanceSpan(this, R.style.SF_MediumGreyTxt), 0,
					orderStatusDescrStr1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			orderStatusDescrStrSpannable.setSpan(
					new TextAppearanceSpan(this, R.style.SF_MediumGreyBoldTxt), orderStatusDescrStr1.length(),
					orderStatusDescrStrSpannable.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			orderStatusTitle.setText(getResources().getString(R.string.sf_failed_order_status_title));
			orderStatusDescr.setText(orderStatusDescrStrSpannable, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * A null status counts as failed. Otherwise the check is a case-insensitive match on the
	 * substring "failed", so "PAYMENT_FAILED" and "Failed" count as failed and "Shipped" does not.
	 */
	public static boolean isItAFailedOrder(String mOrderStatus)
	{
		if (mOrderStatus == null)
		{
			return true;
		}
		boolean isItFailedOrder;
		isItFailedOrder = mOrderStatus.toLowerCase().contains("FAILED".toLowerCase());
		return isItFailedOrder;
	}

    private void populateOrder() {
        COrderDetailInfo orderInfo = new COrderDetailInfo(true, mViewModel.getOrder(),mOrderStatus);
        mCOrderComponent.setOrderInfo(orderInfo);
    }

    private void setOrderDate() {
        Order order = mViewModel.getOrder();
        // Nothing is filled in when no order has been stored.
        if(order == null)
            return;
        // If parsing throws, the current time remains as the shown date.
        Date date = new Date();
        try {
            // The invoiced date wins when it is present; otherwise the creation date is parsed,
            // and both use the shared pattern above.
            date = (order.getInvoicedDate() != null) ? inputDateFormatOrderHistory.parse(mViewModel.getOrder().getInvoicedDate()) : inputDateFormatOrderHistory.parse(mViewModel.getOrder().getCreateDate());
        } catch (ParseException e) {
			Logger.e(e);
        }

        TextView dateView = (TextView)findViewById(R.id.today_date_txt);
        // The display pattern comes from a string resource, so it can differ by locale.
        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.sf_order_history_date));
        dateView.setText(sdf.format(date));
        FontUtils.setCustomFontRegular(dateView);

        TextView orderId = (TextView)findViewById(R.id.orderIdDisplay);
        // append keeps the label text already in the layout and adds a space and the id after it.
        orderId.append(" "+order.get_id());
        FontUtils.setCustomFontBold(orderId);
        
        setOrderSourceLabel(order);
    }

    private void setOrderSourceLabel(Order order) {
        
        // Only one of the two origin label layouts is made visible here, chosen by
        // CLineItemUtil.isWebOrder.
        if (CLineItemUtil.isWebOrder(order)) {
            LinearLayout orderLabel = (LinearLayout)findViewById(R.id.webOrderLabel);
            
            TextView appOrderOriginLabelText = (TextView)findViewById(R.id.appOrderOriginLabelText);
            FontUtils.setCustomFontRegular(appOrderOriginLabelText);
            
            orderLabel.setVisibility(View.VISIBLE);
        } else {
            LinearLayout orderLabel = (LinearLayout)findViewById(R.id.appOrderLabel);
            
            TextView webOrderOriginLabelText = (TextView)findViewById(R.id.webOrderOriginLabelText);
            FontUtils.setCustomFontRegular(webOrderOriginLabelText);
            
            orderLabel.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A server error that carries an error body is not passed to handleError here, while any other
     * throwable, including a server error without a body, is. The progress dialog is hidden in
     * every case.
     */
    protected void onDataRetrievalError(Throwable throwable) {
        if (throwable instanceof CServerRestErrorException) {
            if (((CServerRestErrorException)throwable).getError() == null) {
                handleError(throwable);
            }
        } else {
            handleError(throwable);
        }

        hideProgressDialog();
    }
    
    /**
     * The first ship bin's delivery method picks the screen: "RetailPickup" goes to
     * CRetailPlacedOrderDetails, and any other method, or a null or empty bin list (defaulting to
     * "MailOrder"), goes to CMailPlacedOrderDetails.
     */
    public static Intent getPlaceOrderFailedIntent(CSFSession session, Order order) {
        Intent intent;

        String orderDeliveryMethod = order.getShipBinsList() != null && order.getShipBinsList().size() > 0 ?
                order.getShipBinsList().get(0).getDeliveryMethod():
                "MailOrder";

        if ("RetailPickup".equals(orderDeliveryMethod)) {
            intent = new Intent(session.getContext(), CRetailPlacedOrderDetails.class);
        }
        else {
            intent = new Intent(session.getContext(), CMailPlacedOrderDetails.class);
        }

        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of the target
        // from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("order", CUiUtils.convertOrder2String(order));
        // Forces the failed-order layout in onCreate, whatever status is stored in the order.
        intent.putExtra("order_status", "FAILED");
        
        return intent;
    }

    /**
     * Fetches billing info on an IO thread and delivers it on the main thread, where it goes to
     * both the view model and the order component. The subscription is added to mDisposables. An
     * empty or null id skips the request and only hides the progress dialog.
     */
    protected void getOrderPaymentInfo(final String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
        	mDisposables.add(CAccountManager.getBillingInfo(getSession(), orderId).subscribeOn(Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribeWith(new DisposableSingleObserver<Payment>() {
						@Override
						public void onError(Throwable t) {
							onDataRetrievalError(t);
						}
						@Override
						public void onSuccess(Payment payment) {
							mViewModel.setOrderPaymentInfo(payment);
							mCOrderComponent.setPayment(payment);
							hideProgressDialog();
						}
					}));
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Hands a reorder request back to the caller: the project id, the launch source, and a
     * mail-for-me flag set only when the catalog marks the project's SKU that way. It then closes
     * with RESULT_OK.
     */
    public void setResultAndExit(Project project)
    {
        Intent intent = new Intent();

        intent.putExtra("com.branetec.mobile.Reorder.PROJECT", project.getId());
        intent.putExtra(("com.branetec.mobile.Reorder.ORDER_ITEM"), BuilderUtils.BuilderLaunchedFrom.PURCHASED_PROJECT_REORDER.toString());

        boolean isMailForMeSku = CatalogDataManager.getInstance().getCatalog().isMailForMeSku(project.getCommerceSku());
        if (isMailForMeSku)
        {
            intent.putExtra(("com.branetec.mobile.Reorder.MAILFORME_ORDER_ITEM"), true);
        }

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Sets and bolds the heading above the ship-to or pickup section, using the text the caller
     * passes in.
     */
    protected void setShippingSectionTitle(String deliveryMethod)
    {
        TextView shippingSectionTitle = (TextView)findViewById(R.id.sf_sectionShipToOrPickupTitle);
        FontUtils.setCustomFontBold(shippingSectionTitle);
        shippingSectionTitle.setText(deliveryMethod);
    }

    /**
     * View helper for the shipping section that changes how the section label is styled.
     */
    private static class MyCOrderViewHelper extends COrderViewHelper {
        private ViewGroup m_viewGroup;
        MyCOrderViewHelper (ViewGroup viewGroup) {
            super(viewGroup);
            m_viewGroup = viewGroup;
        }

        public static MyCOrderViewHelper getInstance(ViewGroup viewGroup) {
            return new MyCOrderViewHelper(viewGroup);
        }

        /**
         * A null label field makes this a no-op. A non-null label gets the medium grey style, the
         * text and a bold font, while a null label only changes the colour and leaves the current
         * text.
         */
        @Override
        public void showSectionLabel(String label) {
            if(m_sectionLabel == null)
                return;
            
            if(label != null) {
                m_sectionLabel.setTextAppearance(R.style.SF_MediumGreyTxt);
                m_sectionLabel.setText(label);
                FontUtils.setCustomFontBold(m_sectionLabel);
            }
            else {
                m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_low_importance_info_font));
            }
        }
    }
}
