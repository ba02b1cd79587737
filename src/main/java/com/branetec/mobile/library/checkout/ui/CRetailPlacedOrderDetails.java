/*
 * Shows the details of a placed retail pickup order on top of PlacedOrderDetailsActivity, whose
 * mViewModel supplies the order, the pickup location and the payment info. onCreate starts a store
 * fetch. onResume draws the store from the view model, or fetches it when absent, and for orders
 * not paid at the store it shows the stored payment or loads it. setStoreInfoView fills the pickup
 * section through orderHelper, wires a map arrow and hides the progress dialog that the fetches
 * show.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;
import com.branetec.mobile.library.checkout.datamodel.retail.StoreAddress;
import com.branetec.mobile.library.checkout.datamodel.retail.StoreInfoResource;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CRetailPlacedOrderDetails extends PlacedOrderDetailsActivity {

    /**
     * Opens the store in the Google Maps app through a geo: URI made of its coordinates, with the
     * encoded street, city, state and zip as the query. Nothing happens when store or address data
     * is missing or the app cannot handle the intent.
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

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The store fetch starts as soon as the base activity is created. onResume starts another
        // fetch if the view model still has no pickup location at that point.
        getRetailerStoreAddress();
        if (mCancelOrder != null) {
            mCancelOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog and loads the store for the view model's order on the io scheduler,
     * passing the current pickup location. On success the result is stored in the view model and
     * drawn on the main thread. On error only the dialog is hidden, and the empty error consumer
     * keeps the failure away from RxJava's global handler.
     */
    private void getRetailerStoreAddress() {

        showProgressDialog(getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_placed_order_details));

        mDisposables.add(new ShoppingCartDataManager().getRetailStore(getBaseContext(), mViewModel.getOrder(), mViewModel.getRetailerPickupLocation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(pickupStoreData -> {
                    mViewModel.setRetailerPickupStore(pickupStoreData);
                    setStoreInfoView(pickupStoreData);

                })
                .doOnError(throwable -> {
                    hideProgressDialog();
                })
                .subscribe(pickupStoreData -> { }, throwable -> { }));
    }

    private void setStoreInfoView(PickupStoreData storeData) {

        // A null store leaves the pickup section untouched.
        if (storeData == null) return;

        RetailCoreAPIManager apiManager = new RetailCoreAPIManager();

        // Only the first phone number is shown, so the list must hold at least one, because get(0)
        // on an empty list throws.
        List<String> phoneNumbers = apiManager.getStorePhoneNumbers(storeData, CommonSettingsPreferences.getAppLocale(this.getBaseContext()));
        String phoneNumber = phoneNumbers.get(0);
        orderHelper.showStorePhoneNumber(phoneNumber);

        // The retailer name goes into the shipping section title after the localized pickup-at
        // text, while the store name becomes the section label.
        String sectionTitle = this.getResources().getString(R.string.sf_store_pickup_at) + apiManager.getCartRetailer(CommonSettingsPreferences.getAppLocale(this.getBaseContext()), mViewModel.getOrder());
        setShippingSectionTitle(sectionTitle);

        String storeName = apiManager.getStoreName(CommonSettingsPreferences.getAppLocale(this.getBaseContext()), storeData.getStoreInfoResource());
        orderHelper.showSectionLabel(storeName);

        // The order needs at least one ship bin, since the pickup time is read from the first one.
        // The shown text is the estimated-pickup label, a newline, then the time formatted with
        // the two pickup date format resources.
        ShipBin pickupShipBin = mViewModel.getOrder().getShipBinsList().get(0);

        String orderPickupTimeFormat = this.getString(R.string.sf_retail_pickup_date_format_order);
        String displayPickupTimeFormat = this.getString(R.string.sf_retail_pickup_date_format_display);

        String pickupTimeText = (apiManager.getPickupTimeFromShipBin(pickupShipBin, orderPickupTimeFormat, displayPickupTimeFormat));
        String Text =  this.getString(R.string.sf_order_component_est_pick_up_date)+"\n"+pickupTimeText;
        orderHelper.showPickupTime(Text);

        StoreAddress address = storeData.getStoreInfoResource().getStoreAddress();
        String street = address.getStreet();
        // Concatenating with an empty string turns the zip into a String, whatever type getZip
        // returns.
        String zip = "" + address.getZip();
        String state = address.getState();
        String city = address.getCity();
        orderHelper.showStoreAddress(street, city, state, zip);

        final ImageView arrow = (ImageView) m_shippingInfoInclude.findViewById(R.id.arrow);
        arrow.setVisibility(View.VISIBLE);
        // Tapping the arrow opens the store in a maps app.
        arrow.setOnClickListener(e -> createStoreMapAddressIntent(storeData));

        hideProgressDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume redraws the section from the view model's stored pickup location, or fetches
        // the store when none is stored yet.
        if (mViewModel.getRetailerPickupLocation() == null) {
            getRetailerStoreAddress();
        } else {
            setStoreInfoView(mViewModel.getRetailerPickupLocation());
        }

        // For orders not paid at the store, a stored payment is passed to mCOrderComponent
        // directly. Otherwise a progress dialog is shown and getOrderPaymentInfo loads the payment
        // by the order's payment id.
        if(!new ShoppingCartUtils().isOrderPaidAtStore(mViewModel.getOrder())){
            if (mViewModel.getOrderPaymentInfo() == null) {
                showProgressDialog(getResources().getString(R.string.sf_please_wait),
                        getResources().getString(R.string.sf_progress_placed_order_details));

                getOrderPaymentInfo(mViewModel.getOrder().getPaymentId());
            } else {
                mCOrderComponent.setPayment(mViewModel.getOrderPaymentInfo());
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



}
