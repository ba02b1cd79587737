/*
 * Builds one collapsible order-confirmation card for a single ShipBin, filling it with rows for a
 * mail order or a store pickup, followed by one row per ordered item. Callers construct the view,
 * then call setShipBin, and may also call the header setters and notifyShipmentTo. Tapping the
 * header toggles the body's visibility. For mail orders with a tracking URL, tapping the tracking
 * row loads application metadata off the main thread. It then opens either a commerce tracking
 * landing page or the ship bin's own tracking URL in a web activity. Pending metadata lookups are
 * tied to the view and are dropped when it detaches from the window.
 */
package com.branetec.mobile.library.checkout.component;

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
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.component.promomanager.LineItemInfoComponent;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.CLoadWebURLActivity;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.Util.accessibility.ShippingSpeedContentDescriptionHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.List;

public class ShipBinComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Sent as the "source" query parameter on the commerce tracking landing page URL.
     */
    private static final String COMMERCE_TRACKING_LANDING_PAGE_CLIENT = "mobile";

    /**
     * Body that every row is appended to; rows are never removed, so each setShipBin call adds to
     * what is already there.
     */
    private LinearLayout container;
    /**
     * Part of the card that onClick shows or hides; the header stays visible either way.
     */
    private LinearLayout baseContainer;

    /**
     * Header whose expanded state decides, in onClick, whether baseContainer is hidden or shown.
     */
    private CHeaderImagedSection mImagedSection;
    private TextView mNotification;

    // store pick only
    private CSingleInfoSectionComponent pickup;

    // mail order
    private CSingleInfoSectionComponent track;

    /**
     * Row components below are replaced on each setShipBin call and only hold the most recently
     * built rows.
     */
    private CSingleInfoSectionComponent delivery;

    // for both
    private CSingleInfoSectionComponent productText;
    private CSingleInfoSectionComponent binId;
    private LinearLayout notifyTolayout;

    /**
     * Created once in initInflater, so it is non-null for all three constructors, and disposed in
     * onDetachedFromWindow.
     */
    private CompositeDisposable mDisposables;

    public ShipBinComponent(Context context, AttributeSet attrs, int defUtyleAttr) {
        super(context, attrs, defUtyleAttr);
        initInflater(context);
    }

    public ShipBinComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public ShipBinComponent(Context context) {
        super(context);
        initInflater(context);
    }

    /**
     * Simulates a header tap, which runs onClick; it toggles the card, so calling it on an already
     * expanded card collapses it.
     */
    public void expand() {
        View imagedSection = mImagedSection;
        if (imagedSection != null) {
            imagedSection.callOnClick();
        }
    }

    /**
     * Formats the estimate with the shipping_est_delivery_date pattern. If metadata holds
     * maxEstimatedDeliveryDate and deliveryDateDisplay equals "DateRange" (any case), the result
     * is "min - max", for example "Mon 3 - Wed 5". Otherwise it is the formatted max date alone. A
     * ParseException from either formatting call is logged and "" is returned.
     */
    private String getDeliveryDate(ShipBin shipBin) {
        try {
            String deliveryDateFormat;

            deliveryDateFormat = getResources().getString(R.string.shipping_est_delivery_date);

            if (isDeliveryDateInMetadata(shipBin)) {
                String deliveryDateDisplay = OrderUtils.getMetadataItemByName(shipBin.getMetadataList(), "deliveryDateDisplay");
                String deliveryDateMax = shipBin.getMaxEstimatedDeliveryDate();
                String deliveryDateMin = shipBin.getMinEstimatedDeliveryDate();
                String strDeliveryDateMax;
                String strDeliveryDateMin;

                strDeliveryDateMin = CUiUtils.getFormattedDeliveryDate(deliveryDateMin, deliveryDateFormat);
                strDeliveryDateMax = CUiUtils.getFormattedDeliveryDate(deliveryDateMax, deliveryDateFormat);

                if (deliveryDateDisplay != null && deliveryDateDisplay.equalsIgnoreCase("DateRange")) {
                    return strDeliveryDateMin + " - " + strDeliveryDateMax;
                } else {
                    // show Max. delivery date as "Estimated delivery date"
                    return strDeliveryDateMax;
                }

            } else {
                // show maxEstimatedDeliveryDate
                return CUiUtils.getFormattedDeliveryDate(shipBin.getMaxEstimatedDeliveryDate(), deliveryDateFormat);
            }

        } catch (ParseException e) {
            Logger.e(e);
        }
        return "";
    }

    /**
     * The layout is inflated with no parent and then added as this LinearLayout's only child, so
     * all the findViewById lookups search that inflated tree.
     */
    private void initInflater(Context context) {
        View view = View.inflate(context, R.layout.sf_component_order_section, null);

        notifyTolayout = view.findViewById(R.id.notifylayout1);

        baseContainer = view.findViewById(R.id.base_container1);

        mImagedSection = view.findViewById(R.id.section_header1);

        container = view.findViewById(R.id.propertieslis1);

        mNotification = view.findViewById(R.id.ship_notification_txt_v2);
        FontUtils.setCustomFontBold(mNotification);

        mDisposables = new CompositeDisposable();

        mImagedSection.setOnClickListener(this);

        addView(view);
    }

    /**
     * True only when the metadata list is non-empty and its maxEstimatedDeliveryDate entry is
     * non-null; only its presence is checked, because getDeliveryDate reads the dates from the
     * ShipBin getters.
     */
    private boolean isDeliveryDateInMetadata(ShipBin shipBin) {
        List<Metadata> metadataList = shipBin.getMetadataList();

        if (metadataList != null && metadataList.size() != 0) {
            String maxDeliveryDate = OrderUtils.getMetadataItemByName(metadataList, "maxEstimatedDeliveryDate");
            if (maxDeliveryDate != null || !TextUtils.isEmpty(maxDeliveryDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces the store default config endpoint with a "tracking" path segment appended and the
     * order, ship bin, tracking, shipper, source and display flags as query parameters, for
     * example orderId=12&shipBinId=34&...&source=mobile. Any exception, such as a missing cached
     * endpoint or a null orderId being unboxed, is logged and null is returned, which makes the
     * caller keep the ship bin's own tracking URL.
     */
    private String getCommerceTrackingLandingPageUrl(Long orderId, ShipBin shipbin) {
        try {
            return Uri.parse(CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession())
                    .getStoreDefaultConfigEndpoint()).buildUpon().appendPath("tracking")
                    .appendQueryParameter("orderId", Long.toString(orderId))
                    .appendQueryParameter("shipBinId", Long.toString(shipbin.getShipBinId()))
                    .appendQueryParameter("trackingId", shipbin.getTrackingId())
                    .appendQueryParameter("shipper", shipbin.getShipper())
                    .appendQueryParameter("source", COMMERCE_TRACKING_LANDING_PAGE_CLIENT)
                    .appendQueryParameter("displayTracking", "true")
                    .appendQueryParameter("hideComponent", "true")
                    .build()
                    .toString();
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Does nothing when the URL is null or empty; otherwise the URL is set as the intent's data
     * and the web activity is started from the view's context.
     */
    private void openTrackingPageInBrowser(String url) {
        Intent intent = CLoadWebURLActivity.newIntent(getContext(), url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * Builds the tracking row but does not add it; showMailOrderInfo adds it. getDeliveryOption
     * must be non-null, since it is compared with "MailForMe" up to three times.
     */
    private void setTrackingInfo(Long orderId, final ShipBin shipBin) {
        track = new CSingleInfoSectionComponent(getContext());

        //Set left text
        if (shipBin.getDeliveryOption().equalsIgnoreCase("MailForMe")) {
            track.setLeftText(getContext().getString(R.string.sf_order_shipping_handling));
        } else {
            track.setLeftText(getContext().getString(R.string.sf_order_component_tracking_number));
        }

        // Set right text
        String trackingText = shipBin.getTrackingId();
        // The spoken description keeps the raw tracking id even when the visible text is replaced
        // by the "multiple tracking" label.
        String contentDescription = trackingText;
        if (OrderUtils.hasMultipleValidShipments(shipBin) && !BranetecUtils.isEmpty(shipBin.getTrackingUrl())) {
            trackingText = getContext().getString(R.string.sf_order_component_multiple_tracking);
        } else if (trackingText == null) {
            if (shipBin.getDeliveryOption().equalsIgnoreCase("MailForMe")) {
                trackingText = getContext().getString(R.string.sf_shipping_and_handling_mail_for_me_order_confirmation_first_class);
                contentDescription = getContext().getString(R.string.sf_shipping_and_handling_mail_for_me_order_confirmation_shipment_accessibility_desc);
            } else {
                trackingText = getContext().getString(R.string.sf_order_component_tracking_number_value);
                contentDescription = getContext().getString(R.string.accessibility_order_confirmation_not_available);
            }
        }
        track.setRightText(trackingText);
        track.setContentDescription(getContext().getString(R.string.sf_order_component_tracking_number) + " " + contentDescription);

        // MailForMe rows get neither a text style nor a click listener. Other rows are grey and
        // inert without a tracking URL, and blue and tappable when one exists.
        if (!shipBin.getDeliveryOption().equalsIgnoreCase("MailForMe")) {
            if (BranetecUtils.isEmpty(shipBin.getTrackingUrl())) {
                track.setRightTextStyle(R.style.SF_SmallLightGreyTxt);
            } else {

                track.setRightTextStyle(R.style.SF_SmallBlueTxt);
                track.setOnClickListener(v -> startTrackingURLIntent(orderId, shipBin));
            }
        }
    }

    /**
     * Appends one line item row per description and price entry computed for the app locale. The
     * spoken description converts dimension text using the "by" word and then appends the price.
     */
    private void showLineItemDetail(ShipBin shipBin) {
        final List<CUiUtils.ItemDescPrice> orderedSubItemDescPrice = CUiUtils.getDescriptionAndPrice(shipBin, CommonSettingsPreferences.getAppLocale(getContext()), false);
        for (CUiUtils.ItemDescPrice AOrderedItemPrice : orderedSubItemDescPrice) {
            LineItemInfoComponent lineItemComp = new LineItemInfoComponent(getContext());
            lineItemComp.setOrderedItemDescription(AOrderedItemPrice.getItemDescription());
            lineItemComp.getProjectInfo(AOrderedItemPrice.getLineItmeProjectId());
            lineItemComp.setOrderedItemPrice(AOrderedItemPrice.getItemPrice());
            String contentDescription = new AccessibilityHelper().getDimensionsContentDescription(
                    AOrderedItemPrice.getItemDescription(),
                    getContext().getString(R.string.accessibility_cart_dimension_by));
            lineItemComp.setContentDescription(contentDescription + " " + AOrderedItemPrice.getItemPrice());
            container.addView(lineItemComp);
        }
    }

    /**
     * Adds rows in this order: reference number, tracking, delivery date, and a product heading
     * whose right text is null. The line items follow from setShipBin.
     */
    private void showMailOrderInfo(Long orderId, ShipBin shipBin) {

        mNotification.setText(R.string.sf_mail_order_ship_notification_static);

        //Get orderId
        binId = new CSingleInfoSectionComponent(getContext());
        binId.setLeftText(getContext().getString(R.string.sf_order_reference_no_txt));
        binId.setRightText(shipBin.getShipBinId() + "");
        binId.setContentDescription(getContext().getString(R.string.sf_order_reference_no_txt) + " " + shipBin.getShipBinId());
        container.addView(binId);

        //Get tracking no
        setTrackingInfo(orderId, shipBin);
        container.addView(track);

        //Get Delivery date
        delivery = new CSingleInfoSectionComponent(getContext());
        String deliveryDate = getDeliveryDate(shipBin);

        // A non-empty actual delivery date switches the label to "delivered", while the right text
        // remains the getDeliveryDate value. The expanded weekday content description is set only
        // in the estimated case.
        if (shipBin.getDeliveryDate() != null && shipBin.getDeliveryDate().length() > 0) {
            delivery.setLeftText(getContext().getString(R.string.sf_order_component_delivered_date));
        } else {
            delivery.setLeftText(getContext().getString(R.string.sf_order_component_est_delivery_date));
            delivery.setContentDescription(getContext().getString(R.string.accessibility_order_confirmation_estimate_delivery_date,
                    new ShippingSpeedContentDescriptionHelper().getFullFormDaysOfTheWeekContentDescription(deliveryDate)));
        }

        delivery.setRightText(deliveryDate);
        container.addView(delivery);

        productText = new CSingleInfoSectionComponent(getContext());
        // Exactly one line item takes the singular heading; zero or several take the plural.
        // getLineItemsList must be non-null.
        if (shipBin.getLineItemsList().size() == 1)
            productText.setLeftText(getContext().getString(R.string.sf_order_reference_product_ordered_txt));
        else
            productText.setLeftText(getContext().getString(R.string.sf_order_confirmation_product_ordered_plural));
        productText.setRightText(null);
        container.addView(productText);
    }

    /**
     * Adds an order id row and an estimated pickup row. The pickup time is computed from the ship
     * bin using the order and display date format strings, and its weekday names are expanded for
     * the spoken description.
     */
    private void showRetailOrderInfo(ShipBin shipBin) {
        mNotification.setText(R.string.sf_order_store_pickup_notification_static);

        binId = new CSingleInfoSectionComponent(getContext());
        binId.setLeftText(getContext().getString(R.string.sf_order_component_order_id_number));
        binId.setRightText(shipBin.getShipBinId() + "");
        binId.setContentDescription(getContext().getString(R.string.accessibility_order_confirmation_retail_order_id, shipBin.getShipBinId()));
        container.addView(binId);

        pickup = new CSingleInfoSectionComponent(getContext());
        pickup.setLeftText(getContext().getString(R.string.sf_order_component_est_pick_up_date));
        String estPickupDate = new RetailCoreAPIManager().getPickupTimeFromShipBin(shipBin, getContext().getString(R.string.sf_retail_pickup_date_format_order),
                getContext().getString(R.string.sf_retail_pickup_date_format_display));
        pickup.setRightText(estPickupDate);
        pickup.setContentDescription(getContext().getString(R.string.accessibility_order_confirmation_estimate_pickup_time,
                new ShippingSpeedContentDescriptionHelper().getFullFormDaysOfTheWeekContentDescription(estPickupDate)));
        container.addView(pickup);

    }

    public void setHeaderLeftText(String strText) {
        mImagedSection.setLeftText(strText);
    }

    public void setHeaderRightText(String strText) {
        mImagedSection.setRightText(strText);
    }

    public void setHeaderRightTextStyle(int resID) {
        mImagedSection.setRightTextStyle(resID);
    }

    public void setHeaderRightTextCustomFont() {
        mImagedSection.setRightTextCustomFont();
    }

    /**
     * A null store id selects the mail order rows and any store id selects pickup rows; in both
     * cases the item rows are appended after them. Each call adds rows again rather than replacing
     * them.
     */
    public void setShipBin(Long orderId, ShipBin shipBin) {

        if (shipBin.getStoreId() == null) {
            // ship_bin is for Mail order
            showMailOrderInfo(orderId, shipBin);
        } else {
            // ship_bin is for store pickup
            showRetailOrderInfo(shipBin);
        }
        // ordered items
        showLineItemDetail(shipBin);
    }

    /**
     * Silently ignores a null order or ship bin. The metadata is loaded on the io scheduler and
     * handled on the main thread so the activity can be started there. The subscription is kept in
     * mDisposables, so a detach before completion means no page is opened.
     */
    private void startTrackingURLIntent(final Long orderId, final ShipBin shipBin) {
        if (orderId == null || shipBin == null) {
            return;
        }

        mDisposables.add(SFSessionManager.getApplicationMetadataSingle(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ApplicationMetadata>() {
                    // When metadata cannot be loaded, the ship bin's own tracking URL is opened so
                    // that the tap still leads somewhere.
                    @Override
                    public void onError(Throwable e) {
                        Logger.e("failed to retrieve App Metadata");

                        String trackingUrl = shipBin.getTrackingUrl();
                        openTrackingPageInBrowser(trackingUrl);
                    }

                    @Override
                    public void onSuccess(ApplicationMetadata appMetadata) {
                        String trackingUrl = shipBin.getTrackingUrl();
                        // The landing page is used only when the metadata flag is true and the URL
                        // could be built; a null or empty result keeps the ship bin's tracking
                        // URL.
                        if (ApplicationMetadata.isTrue(appMetadata.getCommerceTrackingLandingPage())) {
                            String trackingLandingPageUrl = getCommerceTrackingLandingPageUrl(orderId, shipBin);
                            if (!TextUtils.isEmpty(trackingLandingPageUrl)) {
                                trackingUrl = trackingLandingPageUrl;
                            }
                        }
                        openTrackingPageInBrowser(trackingUrl);
                    }

                }));
    }

    @Override
    public void onClick(View v) {
        // The expanded state is read before changeState flips it, so an expanded card is hidden
        // and a collapsed card is shown.
        if (mImagedSection.isExpanded()) {
            baseContainer.setVisibility(View.GONE);
        } else {
            baseContainer.setVisibility(View.VISIBLE);
        }
        mImagedSection.changeState();
    }

    /**
     * Cancels any metadata lookup still in flight so its callbacks cannot start an activity for a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
    }

    /**
     * A null or empty address leaves the notification layout at its inflated visibility. Otherwise
     * the layout is shown, and the address is set as its text and inside its spoken description.
     */
    public void notifyShipmentTo(String emailId) {
        if (emailId != null && !emailId.equals("")) {
            notifyTolayout.setVisibility(VISIBLE);
            TextView mNotificationValue = notifyTolayout.findViewById(R.id.ship_notification_value_txt_v2);
            FontUtils.setCustomFontRegular(mNotificationValue);
            mNotificationValue.setText(emailId);
            notifyTolayout.setContentDescription(getContext()
                    .getString(R.string.accessibility_order_confirmation_notify_email, emailId));
        }
    }
}
