/*
 * Keeps state for an order upload: the cart, its payment, a project list, a failure reason and a
 * retry flag. Only getShoppingCartFromServer fetches anything. It returns the cart request as a
 * Single<Order> with lambdas that store the order in mOrder and log failures under
 * "getShoppingCart", leaving the caller to subscribe and use the order. All other fields change
 * only through their setters.
 */
package com.branetec.mobile.checkout.ui.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.biz.utils.ShoppingCartUtils;

import f.a.Single;
import f.a.d1.Schedulers;

import java.util.List;

public class OrderUploadViewModel extends AndroidViewModel {
    private Order mOrder;
    private Payment mPayment;
    private String mOrderFailReason;
    private List<Project> mProjectList;
    /**
     * Plain flag stored for callers; no code here reads it.
     */
    private boolean mRetryRequested;

    public OrderUploadViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * location names the failing step; the log also carries mOrder as currently stored, which is
     * null if no cart has been fetched or set.
     */
    private void logOrderUploadError(Throwable error, String location) {
        ShoppingCartUtils.logShoppingCartError(getApplication().getApplicationContext(), mOrder, error, location);
    }


    // Get stored shopping cart
    public Order getOrder() {
        return mOrder;
    }

    public String getOrderFailReason() {
        return mOrderFailReason;
    }

    public Payment getPayment() {
        return mPayment;
    }

    public List<Project> getProjectList() {
        return mProjectList;
    }

    public Single<Order> getShoppingCartFromServer() {
        // Returns the Single rather than a Completable, so the caller receives the Order directly
        // as well as through getOrder.
        return new ShoppingCartDataManager().getCart(getApplication().getApplicationContext())
                .b1(Schedulers.d())
                .U(order -> mOrder = order)
                .R(error -> logOrderUploadError(error, "getShoppingCart"));
    }

    public boolean isRetryRequested() {
        return mRetryRequested;
    }

    public void setOrder(Order order) {
        this.mOrder = order;
    }

    public void setOrderFailReason(String orderFailReason) {
        mOrderFailReason = orderFailReason;
    }

    public void setPayment(Payment payment) {
        mPayment = payment;
    }

    public void setProjectList(List<Project> projectList) {
        mProjectList = projectList;
    }

    public void setRetryRequested(boolean retryRequested) {
        mRetryRequested = retryRequested;
    }
}
