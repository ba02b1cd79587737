/*
 * Applies a new address to the order held by the inherited address state. The address is stored
 * locally as soon as updateAddressAndOrder is called. The data-manager request then runs on the io
 * scheduler with the current order and shipping options. On success, the returned order replaces
 * the held one; on error, the failure is logged under the action name "updateAddressAndOrder".
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

public class MainAddressActivityViewModel extends BaseAddressViewModel implements Serializable {

    public MainAddressActivityViewModel(@NonNull Application application) {
        super(application);
    }

    public Completable updateAddressAndOrder(AddressType address) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        // Set synchronously before the request, so the current address changes even if the
        // Completable is never subscribed or the update fails.
        setCurrentAddress(address);
        return shoppingCartDataManager
                .updateAddressAndOrder(getApplication().getApplicationContext(), getOrder(), address, getShippingOptions())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::setOrder)
                .doOnError(throwable -> logShoppingCartError(throwable, "updateAddressAndOrder"))
                .ignoreElement();
    }
}
