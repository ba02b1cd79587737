/*
 * Shows the order confirmation screen for a retail pickup order, built on
 * COrderConfirmationActivity. After the base class reads the intent, getDataFromIntent fills the
 * pickup section: it draws from m_P2RStoreInfo when that is set, and otherwise fetches the store
 * on a background thread. Unless the order is paid at the store, it then shows the payment from
 * the intent or fetches it by the order's payment id. Both fetches add their subscriptions to
 * mDisposables and update views on the main thread. displayPickupInfo fills the label, hours,
 * phone and address through COrderViewHelper and wires an arrow that opens the store in a maps
 * app.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;
import com.branetec.mobile.library.checkout.datamodel.retail.StoreAddress;
import com.branetec.mobile.library.checkout.datamodel.retail.StoreInfoResource;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.util.COrderViewHelper;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CRetailOrderConfirmationActivity extends COrderConfirmationActivity {

    /**
     * Store data for the pickup section. In this class it is only assigned when requestStoreInfo's
     * fetch succeeds, and it stays null until then.
     */
    private PickupStoreData m_P2RStoreInfo;



    /**
     * Analytics pair reported for this screen: category "checkout" with value "receipt".
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }
    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "receipt";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mCancelOrder comes from the base class and may be null, so it is checked before being
        // hidden. Retail confirmations do not offer cancelling from this screen.
        if (mCancelOrder != null) {
            mCancelOrder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getDataFromIntent() {

        // The base class runs first so its intent handling is done before m_Order is read by the
        // pickup and payment steps below.
        super.getDataFromIntent();
        // With store data already in hand, the section is drawn at once. Otherwise
        // requestStoreInfo fetches the data and draws it when the fetch succeeds.
        if (m_P2RStoreInfo != null) {
            Logger.d(getClass().getName() + ".displayPickupInfo() - storeData: " +
                    m_P2RStoreInfo.getStoreInfoResource().getStoreId()
                    + "-- Pickup time --"
                    + new RetailCoreAPIManager().getStoreBusinessHours(m_P2RStoreInfo.getStoreInfoResource(), CommonSettingsPreferences.getAppLocale(this.getApplicationContext()), this.getApplicationContext()));
            displayPickupInfo(m_P2RStoreInfo);
        } else {
            requestStoreInfo();
        }

        // Payment is shown only for orders not paid at the store. mPayment is taken from the
        // intent first, and it is fetched over the network only when that yields null.
        if(!new ShoppingCartUtils().isOrderPaidAtStore(m_Order)){

            getPaymentFromIntent();
            if (mPayment == null) {
                Logger.d("OrderConfirmation: requesting payment");
                requestPaymentInfo();
            } else {
                Logger.d("OrderConfirmation: payment is not null");
                mOrderComponent.setPayment(mPayment);
            }

        }


    }

    /**
     * Shows a progress dialog, then loads the store for m_Order on the io scheduler and handles
     * the result on the main thread, because displayPickupInfo touches views.
     */
    private void requestStoreInfo() {

        showProgressDialog(getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_placed_order_details));

        // On success the result is cached in m_P2RStoreInfo, and displayPickupInfo draws it and
        // hides the dialog. On error only the dialog is hidden. The empty error consumer in
        // subscribe keeps a failure from reaching RxJava's global error handler.
        mDisposables.add(new ShoppingCartDataManager().getRetailStore(getBaseContext(), m_Order, m_P2RStoreInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(pickupStoreData -> {
                    m_P2RStoreInfo = pickupStoreData;
                    displayPickupInfo(m_P2RStoreInfo);

                })
                .doOnError(throwable -> {
                    hideProgressDialog();
                })
                .subscribe(result -> { }, throwable -> { }));
    }

    /**
     * Any exception while filling the section hides the dialog and goes to handleError. A store
     * without a phone number shows none; an empty ship-bin list throws at get(0) and ends up there.
     */
    private void displayPickupInfo(PickupStoreData storeData) {


        try {

            StoreInfoResource thisStore = storeData.getStoreInfoResource();
            RetailCoreAPIManager apiManager = new RetailCoreAPIManager();
            String storeName = apiManager.getStoreName(CommonSettingsPreferences.getAppLocale(this.getBaseContext()), thisStore);

            List<String> phoneNumbers = apiManager.getStorePhoneNumbers(storeData, CommonSettingsPreferences.getAppLocale(this.getBaseContext()));
            String phoneNumber = phoneNumbers.isEmpty() ? "" : phoneNumbers.get(0);

            List<String> hours = apiManager.getStoreBusinessHours(thisStore, CommonSettingsPreferences.getAppLocale(getApplicationContext()), getApplicationContext());

            String street = thisStore.getStoreAddress().getStreet();
            String city = thisStore.getStoreAddress().getCity();
            String state = thisStore.getStoreAddress().getState();
            String zip = thisStore.getStoreAddress().getZip();

            // The retailer name from the order is appended directly after the localized pickup-at
            // text, with no separator added here.
            String sectionTitle = this.getResources().getString(R.string.sf_store_pickup_at) + apiManager.getCartRetailer(CommonSettingsPreferences.getAppLocale(this.getBaseContext()), m_Order);
            // The pickup time comes from the first ship bin only. It is formatted with the two
            // pickup date format resources and placed on a new line after the estimated-pickup
            // label.
            ShipBin pickupShipBin = m_Order.getShipBinsList().get(0);
            String orderPickupTimeFormat = this.getString(R.string.sf_retail_pickup_date_format_order);
            String displayPickupTimeFormat = this.getString(R.string.sf_retail_pickup_date_format_display);
            String pickupTimeText = (apiManager.getPickupTimeFromShipBin(pickupShipBin, orderPickupTimeFormat, displayPickupTimeFormat));
            String Text =  this.getString(R.string.sf_order_component_est_pick_up_date)+"\n"+pickupTimeText;
            COrderViewHelper orderViewHelper = COrderViewHelper.getInstance(m_shippingInfoInclude);


            orderViewHelper.showPickupTime(Text);
            // The base section title is hidden and the section label is styled in the title color,
            // so the label holding the retailer name takes its place.
            mSectionTitle.setVisibility(View.GONE);
            orderViewHelper.showSectionLabel(sectionTitle);
            orderViewHelper.setSectionLabelAsTitleColor();
            orderViewHelper.showStorePhoneNumber(phoneNumber);
            orderViewHelper.showStoreHours(apiManager, hours);




            orderViewHelper.showStoreAddress(street, city, state, zip);

            // The arrow becomes visible only after every field above has been filled without
            // throwing. Tapping it opens the store in a maps app.
            final ImageView arrow = (ImageView) m_shippingInfoInclude.findViewById(R.id.arrow);
            arrow.setOnClickListener(e -> createStoreMapAddressIntent(storeData));
            arrow.setVisibility(View.VISIBLE);

            // On the success path this ends the progress started in requestStoreInfo. The catch
            // block also hides the dialog before handleError runs.
            hideProgressDialog();

        } catch (Exception e) {
            hideProgressDialog();
            handleError(e);
        }

    }

    /**
     * Builds a geo: URI from the store's latitude and longitude, with the URL-encoded address as
     * the q query. For example, the address "1 Main St, Town" becomes q=1%20Main%20St%2C%20Town.
     * The intent targets only the Google Maps package: if that app cannot resolve the intent, or
     * store or address data is missing, the tap does nothing.
     */
    private void createStoreMapAddressIntent(PickupStoreData storeData) {

        if (storeData != null && storeData.getStoreInfoResource() != null && storeData.getStoreInfoResource().getStoreAddress() != null) {

            StoreInfoResource thisStore = storeData.getStoreInfoResource();
            StoreAddress address = thisStore.getStoreAddress();

            Double latitude = thisStore.getGeoLat();
            Double longitude = thisStore.getGeoLong();
            String storeAddress = address.getStreet() + ", " + address.getCity() + ", " + address.getState() + ", " + address.getZip();

            String uri = "geo:" + latitude + "," + longitude + "?q=" + Uri.encode(storeAddress);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the payment by m_Order's payment id off the main thread. On success it stores the
     * payment in mPayment and passes it to mOrderComponent on the main thread. Errors are only
     * logged, leaving the payment section as it was.
     */
    private void requestPaymentInfo() {
        mDisposables.add(AccountPaymentResource.getInstance().getPaymentSingle(this.getApplicationContext(), m_Order.getPaymentId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(payment -> {
                    this.mPayment = payment;
                    mOrderComponent.setPayment(mPayment);
                })
                .doOnError(Logger::e)
                .subscribe(result -> { }, throwable -> { }));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }



}
