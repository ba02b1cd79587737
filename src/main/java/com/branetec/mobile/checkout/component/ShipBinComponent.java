/*
 * Renders one shipment bin of an order as a collapsible card, with a header that shows or hides a
 * body of labelled info rows and line-item rows. setShipBin is the entry point: it picks the
 * mail-order rows when the bin has no store id and the store-pickup rows otherwise, then appends
 * one row per line item. For mail orders, a tracking row with a URL becomes tappable. A tap
 * fetches application metadata asynchronously and opens either a built landing-page URL or the
 * bin's own tracking URL in a web activity. The subscription for that fetch is held in
 * mDisposables and disposed when the view leaves the window.
 */
package com.branetec.mobile.checkout.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.component.promomanager.LineItemInfoComponent;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.ui.CLoadWebURLActivity;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.checkout.util.OrderUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.ApplicationMetadata;

import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.f_2;

import java.text.ParseException;
import java.util.List;

public class ShipBinComponent extends LinearLayout implements View.OnClickListener {
	private static final CLogger sLogger = CLogger.getInstance(ShipBinComponent.class.getName());
	/**
	 * Sent as the "source" query parameter of the landing-page URL.
	 */
	private static final String COMMERCE_TRACKING_LANDING_PAGE_CLIENT = "mobile";
	private TextView mNotification;
	private LinearLayout container;
	private LinearLayout notifyTolayout;
	private LinearLayout baseContainer;
	private CHeaderImagedSection mImagedSection;
	/**
	 * Row components, created anew on each show*Info call; after creation only track is used
	 * again, by setTrackingInfo.
	 */
	private CSingleInfoSectionComponent binId, pickup, delivery, track, productText;
	/**
	 * Created in initInflater, receives the subscription from startTrackingURLIntent, and is
	 * disposed through e() in onDetachedFromWindow.
	 */
	private b_2 mDisposables;

	/**
	 * All three constructors call initInflater, so the fields and child layout exist whether the
	 * view is built in code or inflated from XML.
	 */
	public ShipBinComponent(Context context) {
		super(context);
		initInflater(context);
	}

	public ShipBinComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInflater(context);
	}

	public ShipBinComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initInflater(context);
	}

	/**
	 * Starts from the store default config endpoint of the active session's cached endpoints, adds
	 * the path segment "tracking" and seven query parameters in a fixed order. Any exception is
	 * printed and gives null, which startTrackingURLIntent treats like an empty result, keeping
	 * the bin's tracking URL.
	 */
	private String getCommerceTrackingLandingPageUrl(Long orderId, ShipBin shipBin) {
		try {
			Uri endPointUri = Uri.parse(CEndpointsManager.getCachedEndpoints(
					CSessionManager.getActiveSession()).getStoreDefaultConfigEndpoint());
			final Uri.Builder builder = endPointUri.buildUpon();
			builder.appendPath("tracking");
			// orderId is unboxed here; startTrackingURLIntent has already returned early when it
			// is null.
			builder.appendQueryParameter("orderId", Long.toString(orderId));
			builder.appendQueryParameter("shipBinId", Long.toString(shipBin.getShipBinId()));
			builder.appendQueryParameter("trackingId", shipBin.getTrackingId());
			builder.appendQueryParameter("shipper", shipBin.getShipper());
			builder.appendQueryParameter("source", COMMERCE_TRACKING_LANDING_PAGE_CLIENT);
			builder.appendQueryParameter("displayTracking", "true");
			builder.appendQueryParameter("hideComponent", "true");
			return builder.build().toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns an empty string, not null, when a date fails to parse, so the delivery row shows
	 * blank text.
	 */
	private String getDeliveryDate(ShipBin shipBin) {
		String dateFormat = getResources().getString(R.string.shipping_est_delivery_date);
		String deliveryDateRange = null;

		try {
			if (isDeliveryDateInMetadata(shipBin)) {
				String deliveryDateType = OrderUtils.getMetadataItemByName(shipBin.getMetadataList(),
						"deliveryDateDisplay");

				String maxEstimatedDeliveryDate = shipBin.getMaxEstimatedDeliveryDate();
				String minEstimatedDeliveryDate = shipBin.getMinEstimatedDeliveryDate();

				String minDate = CUiUtils.getFormattedDeliveryDate(minEstimatedDeliveryDate, dateFormat);
				String maxDate = CUiUtils.getFormattedDeliveryDate(maxEstimatedDeliveryDate, dateFormat);

				// With min formatted as A and max as B, a "deliveryDateDisplay" value of
				// "daterange" (in any case) gives "A - B"; a missing or other value gives just
				// "B".
				if (deliveryDateType == null || !deliveryDateType.equalsIgnoreCase("DateRange")) {
					deliveryDateRange = maxDate;
				} else {
					deliveryDateRange = minDate + " - " + maxDate;
				}
			} else {
				// Without the metadata entry only the maximum estimated date is shown, never a
				// range.
				deliveryDateRange = CUiUtils.getFormattedDeliveryDate(shipBin.getMaxEstimatedDeliveryDate(),
						dateFormat);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		return deliveryDateRange;
	}

	/**
	 * The layout is inflated without a parent and then added as the only child, so this
	 * LinearLayout wraps its root. The header click calls onClick, which toggles the body.
	 */
	private void initInflater(Context context) {
		View v = inflate(context, R.layout.sf_component_order_section, null);
		this.notifyTolayout = (LinearLayout)v.findViewById(R.id.notifylayout1);
		this.baseContainer = (LinearLayout)v.findViewById(R.id.base_container1);
		this.mImagedSection = (CHeaderImagedSection)v.findViewById(R.id.section_header1);
		this.container = (LinearLayout)v.findViewById(R.id.propertieslis1);
		mNotification = (TextView)v.findViewById(R.id.ship_notification_txt_v2);
		FontUtils.setCustomFontBold(mNotification);
		mDisposables = new b_2();
		mImagedSection.setOnClickListener(this);
		this.addView(v);
	}

	private boolean isDeliveryDateInMetadata(ShipBin shipBin) {
		List<Metadata> metadataList = shipBin.getMetadataList();

		if (metadataList == null || metadataList.size() == 0) {
			return false;
		}

		String minDate = OrderUtils.getMetadataItemByName(metadataList,
				"maxEstimatedDeliveryDate");

		// When minDate is null, isEmpty is true and both sides are false, so the check reduces to
		// a non-null lookup: an empty value still counts as present.
		if (minDate != null || (!TextUtils.isEmpty(minDate))) {
			return true;
		}

		return false;
	}

	private void openTrackingPageInBrowser(String url) {
		// A null or empty URL starts nothing; otherwise the URL is also set as the intent's data
		// before launch.
		Intent i = CLoadWebURLActivity.newIntent(getContext(), url);

		if (TextUtils.isEmpty(url)) {
			return;
		}

		i.setData(Uri.parse(url));
		getContext().startActivity(i);
	}

	private void setTrackingInfo(final Long orderId, final ShipBin shipBin) {
		String title = shipBin.getTrackingId();

		// The "multiple tracking" label needs both several valid shipments and a tracking URL;
		// otherwise the tracking id is shown, or a fallback string when it is null.
		if (OrderUtils.hasMultipleValidShipments(shipBin) &&
				(!BranetecUtils.isEmpty(shipBin.getTrackingUrl()))) {
			title = getContext().getString(R.string.sf_order_component_multiple_tracking);
		} else if (title == null) {
			title = getContext().getString(R.string.sf_order_component_tracking_number_value);
		}

		track.setRightText(title);

		// Without a URL the row is grey and gets no click listener, so only rows with a URL can
		// open tracking.
		if (BranetecUtils.isEmpty(shipBin.getTrackingUrl())) {
			track.setRightTextStyle(R.style.SF_SmallLightGreyTxt);
		} else {
			track.setRightTextStyle(R.style.SF_SmallBlueTxt);

			track.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startTrackingURLIntent(orderId, shipBin);
				}
			});
		}
	}

	/**
	 * Adds one LineItemInfoComponent per description/price entry into container, after the rows
	 * the show*Info methods added.
	 */
	private void showLineItemDetail(ShipBin shipBin) {
		LineItemInfoComponent component;
		List<CUiUtils.ItemDescPrice> itemDescPrices = CUiUtils.getDescriptionAndPrice(shipBin,
				CommonSettingsPreferences.getAppLocale(this.getContext()), false);

		for (CUiUtils.ItemDescPrice itemDescPrice : itemDescPrices) {
			component = new LineItemInfoComponent(getContext());
			component.setOrderedItemDescription(itemDescPrice.getItemDescription());
			component.getProjectInfo(itemDescPrice.getLineItmeProjectId());
			component.setOrderedItemPrice(itemDescPrice.getItemPrice());
			container.addView(component);
		}
	}

	/**
	 * Adds rows in this order: reference number, tracking, delivery date, products heading.
	 */
	private void showMailOrderInfo(final Long orderId, final ShipBin shipBin) {
		mNotification.setText(R.string.sf_mail_order_ship_notification_static);
		binId = new CSingleInfoSectionComponent(getContext());
		binId.setLeftText(getContext().getString(R.string.sf_order_reference_no_txt));
		binId.setRightText("" + shipBin.getShipBinId());
		container.addView(binId);

		track = new CSingleInfoSectionComponent(getContext());
		track.setLeftText(getContext().getString(R.string.sf_order_component_tracking_number));
		setTrackingInfo(orderId, shipBin);
		container.addView(track);

		delivery = new CSingleInfoSectionComponent(getContext());

		String estDeliveryDate = getDeliveryDate(shipBin);

		// Only the label depends on a recorded delivery date; the right text is always the
		// estimated date from getDeliveryDate.
		if (shipBin.getDeliveryDate() != null && shipBin.getDeliveryDate().length() > 0) {
			delivery.setLeftText(getContext().getString(R.string.sf_order_component_delivered_date));
		} else {
			delivery.setLeftText(getContext().getString(R.string.sf_order_component_est_delivery_date));
		}

		delivery.setRightText(estDeliveryDate);
		container.addView(delivery);
		productText = new CSingleInfoSectionComponent(getContext());

		// Exactly one line item uses the singular label; zero or several use the plural.
		if (shipBin.getLineItemsList().size() == 1) {
			productText.setLeftText(getContext().getString(
					R.string.sf_order_reference_product_ordered_txt));
		} else {
			productText.setLeftText(getContext().getString(
					R.string.sf_order_confirmation_product_ordered_plural));
		}

		// This heading row has no right text; the items themselves follow from showLineItemDetail.
		productText.setRightText(null);
		container.addView(productText);
	}

	private void showRetailOrderInfo(final ShipBin shipBin) {
		mNotification.setText(R.string.sf_order_store_pickup_notification_static);
		binId = new CSingleInfoSectionComponent(getContext());
		binId.setLeftText(getContext().getString(R.string.sf_order_component_order_id_number));
		binId.setRightText("" + shipBin.getShipBinId());
		container.addView(binId);
		pickup = new CSingleInfoSectionComponent(getContext());
		pickup.setLeftText(getContext().getString(R.string.sf_order_component_est_pick_up_date));

		// The first "pickupTime" entry with a non-empty value wins; with none, the pickup row
		// keeps no right text.
		for (Metadata i : shipBin.getMetadataList()) {
			if (i.getName().equals("pickupTime") && !TextUtils.isEmpty(i.getValue())) {
				String date = i.getValue();
				// Keep only the part before the first comma, if there is one
				int commaIndex = date.indexOf(",");
				if (commaIndex >= 0) {
					date = date.substring(0, commaIndex);
				}
				pickup.setRightText(date);
				break;
			}
		}

		container.addView(pickup);
	}

	/**
	 * Both callbacks end in openTrackingPageInBrowser, so a tap always attempts to open some URL,
	 * possibly the bin's own empty one, which then opens nothing.
	 */
	private void startTrackingURLIntent(final Long orderId, final ShipBin shipBin) {
		if ((orderId == null) || (shipBin == null)) {
			return;
		}

		mDisposables.b(SFSessionManager.getApplicationMetadataSingle(getContext())
				.b1(f.a.d1.b_2.d()).G0(a_2.c())
				.c1(new f_2<ApplicationMetadata>() {
					@Override
					public void onError(Throwable e) {
						sLogger.error("failed to retrieve App Metadata");

						// User falls back to opening tracking URL when app metadata
						// retrieval fails.
						String url = shipBin.getTrackingUrl();
						openTrackingPageInBrowser(url);
					}

					@Override
					public void onSuccess(ApplicationMetadata appMetadata) {
						// User always falls back to opening tracking URL when
						// commerce tracking landing page property isn't set or is
						// false, landing page URL isn't available or
						// is empty.
						String url = shipBin.getTrackingUrl();

						// Only an application metadata flag read as true leads to building the
						// landing-page URL.
						if (ApplicationMetadata.isTrue(appMetadata.getCommerceTrackingLandingPage())) {
							String landingPageUrl =
									getCommerceTrackingLandingPageUrl(orderId, shipBin);

							if (!TextUtils.isEmpty(landingPageUrl)) {
								url = landingPageUrl;
							}
						}

						openTrackingPageInBrowser(url);
					}
				}));
	}

	/**
	 * Simulates a header click, so it toggles: calling it on an already expanded card collapses
	 * it.
	 */
	public void expand() {
		if (mImagedSection != null) {
			mImagedSection.callOnClick();
		}
	}

	public void notifyShipmentTo(String shipmentTo) {
		// A null or empty value leaves the notify layout's visibility unchanged.
		if ((shipmentTo != null) && (!shipmentTo.equals(""))) {
			this.notifyTolayout.setVisibility(View.VISIBLE);
			TextView tv = (TextView)this.notifyTolayout.findViewById(R.id.ship_notification_value_txt_v2);
			FontUtils.setCustomFontRegular(tv);
			tv.setText(shipmentTo);
		}
	}

	@Override
	public void onClick(View view) {
		// The state is read before changeState, so the body is hidden when the header was expanded
		// and shown when it was collapsed, matching the state after the toggle.
		if (mImagedSection.isExpanded()) {
			this.baseContainer.setVisibility(View.GONE);
		} else {
			this.baseContainer.setVisibility(View.VISIBLE);
		}

		mImagedSection.changeState();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Skips a second disposal when the view is detached again.
		if (mDisposables != null && !mDisposables.isDisposed()) {
			mDisposables.e();
		}
	}

	public void setHeaderLeftText(String text) {
		mImagedSection.setLeftText(text);
	}

	public void setHeaderRightText(final String text) {
		mImagedSection.setRightText(text);
	}

	public void setHeaderRightTextStyle(final int style) {
		mImagedSection.setRightTextStyle(style);
	}

	/**
	 * A null store id selects the mail-order rows, and any store id selects pickup rows. Line
	 * items are appended in both cases, and no earlier rows are removed, so a repeat call adds
	 * duplicates.
	 */
	public void setShipBin(final Long orderId, final ShipBin shipBin) {
		if (shipBin.getStoreId() == null) {
			showMailOrderInfo(orderId, shipBin);
		} else {
			showRetailOrderInfo(shipBin);
		}

		showLineItemDetail(shipBin);
	}
}
