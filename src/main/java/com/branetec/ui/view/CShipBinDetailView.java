/*
 * Builds one collapsible shipment row for an order confirmation screen from a ship bin. Its labels
 * and date text depend on the host: a mail confirmation shows an estimated delivery date and a
 * numbered shipment label, while a retail confirmation shows the store pickup time. Clicking the
 * row toggles four detail views and the arrow icon. Callers add the row through getView.
 */
package com.branetec.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.DrawableIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.ui.CMailOrderConfirmationActivity;
import com.branetec.ui.CRetailOrderConfirmationActivity;
import com.branetec.util.CUiUtils;

public class CShipBinDetailView implements View.OnClickListener {
	private View container;
	private TextView mShipmentId;
	private TextView mProductOrderedText;
	private TextView mProductOrderedDetail;
	private TextView mEstimateDelivery;
	private TextView mEstimateDeliveryDetail;
	private TextView mShipmentText;
	private ImageView mImageView;
	private LayoutInflater mInflater;
	/**
	 * Starts false to match the collapsed icon, so the first click takes the else branch and shows
	 * the four detail views.
	 */
	private boolean mExpanded = false;

	@SuppressLint("InflateParams")
	public CShipBinDetailView(Activity context, ShipBin shipBin, int position, int size) {
		mInflater = context.getLayoutInflater();
		container = mInflater.inflate(LayoutIds.sf_order_confirmation_shipment_details, null);
		mShipmentText = (TextView) container.findViewById(ViewIds.shipment_id_text);
		mShipmentId = (TextView) container.findViewById(ViewIds.shipment_id);
		mProductOrderedText = (TextView) container.findViewById(ViewIds.product_ordered_text);
		mProductOrderedDetail = (TextView) container.findViewById(ViewIds.product_description_text);
		mEstimateDelivery = (TextView) container.findViewById(ViewIds.estimate_delivery_date_txt);
		mEstimateDeliveryDetail = (TextView) container.findViewById(ViewIds.estimate_delivery_detail_txt);
		mImageView = (ImageView) container.findViewById(ViewIds.ic_arrow);
		container.setOnClickListener(this);
		if (context instanceof CMailOrderConfirmationActivity) {
			mEstimateDelivery.setText(context.getString(StringIds.sf_mail_order_reference_estimate_delivery_txt));
			String deliveryDate = ((CMailOrderConfirmationActivity) context).getDeliveryDate(shipBin
					.getDeliveryOption());
			mEstimateDeliveryDetail.setText(deliveryDate);
			StringBuilder shipmentTxt = new StringBuilder(context.getString(StringIds.sf_order_confirmation_shipment));
			// A single shipment gets "<label>: ". With several, the number is position plus one,
			// so position 0 gives "<label> 1: ".
			if (size == 1) {
				shipmentTxt.append(": ");
			} else {
				shipmentTxt.append(" ");
				shipmentTxt.append(position + 1);
				shipmentTxt.append(": ");
			}
			mShipmentText.setText(shipmentTxt.toString());
		} else if (context instanceof CRetailOrderConfirmationActivity) {
			mEstimateDelivery.setText(context.getString(StringIds.sf_store_pickup_order_reference_estimate_delivery_txt));
			mEstimateDeliveryDetail.setText(((CRetailOrderConfirmationActivity) context).getM_P2RStoreInfo()
					.getPickupTime());
			mShipmentText.setText(context.getString(StringIds.sf_order_confirmation_pick_up_info));
		}
		mProductOrderedDetail.setText(CUiUtils.getItemDescription(shipBin));
		mProductOrderedText.setText(context.getString(StringIds.sf_order_reference_product_ordered_txt));
		// Concatenating with an empty string turns the id into text.
		mShipmentId.setText("" + shipBin.getShipBinId());
		mImageView.setBackgroundResource(DrawableIds.ic_collapsed_alt);
	}

	public View getView() {
		return container;
	}

	@Override
	public void onClick(View v) {
		// Every click flips mExpanded after the visibility and icon have been switched.
		if (mExpanded) {
			mProductOrderedText.setVisibility(View.GONE);
			mProductOrderedDetail.setVisibility(View.GONE);
			mEstimateDelivery.setVisibility(View.GONE);
			mEstimateDeliveryDetail.setVisibility(View.GONE);
			mImageView.setBackgroundResource(DrawableIds.ic_collapsed_alt);
		} else {
			mProductOrderedText.setVisibility(View.VISIBLE);
			mProductOrderedDetail.setVisibility(View.VISIBLE);
			mEstimateDelivery.setVisibility(View.VISIBLE);
			mEstimateDeliveryDetail.setVisibility(View.VISIBLE);
			mImageView.setBackgroundResource(DrawableIds.ic_expanded_alt);
		}
		mExpanded = !mExpanded;
	}
}
