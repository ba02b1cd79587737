/*
 * Holds the state of an address form: the order, its shipping options, the chosen address, and a
 * form mode and flag that callers set directly. loadViewModelData fetches the order by id and then
 * its shipping options, storing each result in a field. updateAddressAndOrder later sends the
 * stored order, address and shipping options back and replaces mOrder with the returned order, so
 * it depends on that load having finished. Each failing step is logged with its own label and the
 * order stored at that moment.
 */
package com.branetec.mobile.checkout.ui.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.y0;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.biz.utils.ShoppingCartUtils;

import f.a.Completable;
import f.a.d1.Schedulers;

import java.io.Serializable;

public class MainAddressActivityViewModel extends AndroidViewModel implements Serializable {
    private AddressType mAddressType;

    /**
     * Assigned as soon as loadViewModelData builds the chain, so it is non-null before the order
     * or shipping options arrive, and even if that request later fails.
     */
    private Completable mLoadDataStream;
    private Order mOrder;
    private OrderShippingPrices mShippingOptions;
    private boolean mExperianEnabled;
    private int mFormMode;


    public MainAddressActivityViewModel(@NonNull Application application) {
        super(application);
    }

    @y0
    private void logShoppingCartError(Throwable throwable, String methodName) {
        // Reports mOrder as stored when the error occurs; during the getOrder step that is
        // whatever was set earlier, possibly null.
        ShoppingCartUtils.logShoppingCartError(getApplication().getApplicationContext(), mOrder, throwable, methodName);
    }

    public AddressType getAddressType() {
        return mAddressType;
    }

    public int getFormMode() {
        return mFormMode;
    }

    public Completable getLoadDataStream() {
        return mLoadDataStream;
    }

    public Order getOrder() {
        return mOrder;
    }


    // Load order and shipping options
    public Completable loadViewModelData(Long orderId) {
        // One manager instance serves both the order request and the shipping-options request that
        // follows it.
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        // The lambdas store the fetched order, log a failure under "getOrder", and hand the same
        // order to getShippingOptionsList.
        mLoadDataStream = shoppingCartDataManager.getOrder(getApplication().getApplicationContext(), orderId)
                .b1(Schedulers.d())
                .U(order -> mOrder = order)
                .R((throwable) -> logShoppingCartError(throwable, "getOrder"))
                .a0((order) -> getShippingOptionsList(order, shoppingCartDataManager))
                .r();
        return mLoadDataStream;
    }

    private Completable getShippingOptionsList( Order order, ShoppingCartDataManager shoppingCartDataManager) {
        // The stored prices are what updateAddressAndOrder later sends along with the order.
        return shoppingCartDataManager.getShippingOptionsList(getApplication().getApplicationContext(), order)
                .b1(Schedulers.d())
                .U(orderShippingPrices -> mShippingOptions = orderShippingPrices)
                .R(throwable -> logShoppingCartError(throwable, "getShippingOptionsList"))
                .o0();
    }
    public boolean isExperianEnabled() {
        return mExperianEnabled;
    }

    public boolean isViewModelDataLoaded() {
        return mLoadDataStream != null;
    }

    public void setAddressType(AddressType addressType) {
        mAddressType = addressType;
    }

    public void setExperianEnabled(boolean experianEnabled) {
        mExperianEnabled = experianEnabled;
    }

    public void setFormMode(int formMode) {
        mFormMode = formMode;
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    //Update the AddressType, order and append to order
    public Completable updateAddressAndOrder(AddressType addressType) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        // Stored before the request is made, so mAddressType holds the new address even if the
        // update fails.
        mAddressType = addressType;

        // Sends mOrder and mShippingOptions as last stored, which are null if loadViewModelData
        // has not delivered them yet.
        return shoppingCartDataManager.updateAddressAndOrder(getApplication().getApplicationContext(), mOrder, mAddressType, mShippingOptions)
                .b1(Schedulers.d())
                .U((order -> mOrder = order))
                .R(throwable -> logShoppingCartError(throwable, "updateAddressAndOrder"))
                .o0();

    }
}
