/*
 * Holds the state of an order upload: Braintree clients, the order, payment, project list, failure
 * reason and a retry flag. setupBraintree must run with an activity before the client getters
 * return anything but null. getShoppingCartFromServer fetches the cart on the io scheduler, caches
 * it as the order, logs failures and hands the Order back to the caller.
 * updatePreferredPaymentMethod maps a Payment to a type string and asks the data manager to store
 * it.
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.ThreeDSecureClient;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.BraintreeClientTokenProvider;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrderUploadViewModel extends AndroidViewModel {

    private ThreeDSecureClient mThreeDSecureClient;
    private BraintreeClient mBraintreeClient;
    private Order mOrder;
    private String mOrderFailReason;
    /**
     * Only stored and returned here; callers decide when to set and read it.
     */
    private boolean mRetryRequested;
    private Payment mPayment;
    private List<Project> mProjectList;
    /**
     * Created lazily by getShoppingCartUtils on first use.
     */
    private ShoppingCartUtils mShoppingCartUtils;

    public OrderUploadViewModel(@NonNull Application application) {
        super(application);
    }

    private String getPaymentTypeString(Payment payment){
        // Checks credit card, then PayPal, then Afterpay, so a payment with several set reports
        // the first. A payment with none of them yields null.
        if(payment.getCreditCard() != null) {
            return "CreditCart";
        } else if (payment.getPaypal() != null){
            return "paypal";
        } else if (payment.getAfterpay() != null){
            return "AFTERPAY";
        }
        return null;
    }

    private ShoppingCartUtils getShoppingCartUtils() {
        if (mShoppingCartUtils == null) {
            mShoppingCartUtils = new ShoppingCartUtils();
        }
        return mShoppingCartUtils;
    }

    public BraintreeClient getBraintreeClient() {
        return mBraintreeClient;
    }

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
        // Unlike the Completable methods, this returns the Single so the caller receives the
        // Order. The cached order is replaced only on success.
        return new ShoppingCartDataManager().getCart(getApplication().getApplicationContext())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(order -> mOrder = order)
                .doOnError(throwable -> logOrderUploadError(throwable, "getShoppingCart"));
    }

    public ThreeDSecureClient getThreeDSecureClient() {
        return mThreeDSecureClient;
    }

    public boolean isRetryRequested() {
        return mRetryRequested;
    }

    private void logOrderUploadError(Throwable throwable, String action) {
        // Passes the cached order, which can be null if no cart has been fetched or set yet.
        getShoppingCartUtils().logShoppingCartError(getApplication().getApplicationContext(), mOrder, throwable, action);
    }

    public void setOrder(Order order) {
        this.mOrder = order;
    }

    public void setOrderFailReason(String orderFailReason) {
        this.mOrderFailReason = orderFailReason;
    }

    public void setPayment(Payment payment) {
        this.mPayment = payment;
    }

    public void setProjectList(List<Project> projectList) {
        this.mProjectList = projectList;
    }

    public void setRetryRequested(boolean retryRequested) {
        mRetryRequested = retryRequested;
    }

    public void setupBraintree(FragmentActivity activity) {
        // Both clients are tied to this activity. Calling again replaces them, and the 3-D Secure
        // client must be built after the Braintree client it wraps.
        mBraintreeClient = new BraintreeClient(activity, new BraintreeClientTokenProvider(activity), "branetec.braintree.orderupload");
        mThreeDSecureClient = new ThreeDSecureClient(activity, mBraintreeClient);
    }

    public Completable updatePreferredPaymentMethod(Payment preferredPayment) {
        // A null payment completes immediately without contacting the data manager.
        if (preferredPayment != null) {
            return new ShoppingCartDataManager().storePreferredPaymentType(getApplication(), getPaymentTypeString(preferredPayment));
        } else {
            return Completable.complete();
        }
    }
}
