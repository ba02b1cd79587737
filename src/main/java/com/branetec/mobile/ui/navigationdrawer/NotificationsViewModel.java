/*
 * Backs a notifications screen by turning asynchronous data calls into LiveData values that a view
 * observes. loadNotificationsData fetches notifications and publishes the list; when the unread
 * count is positive it marks all of them read and then asks the messaging manager for
 * notifications again. showMoreNotifications builds a web account URL from the endpoints and
 * resolves it into a landing URL, and showOrderDetails fetches an order, prefetches its SKUs and
 * picks an order-details activity class from the first ship bin's delivery method. Every
 * subscription goes into one CompositeDisposable that onCleared disposes. The progress and error
 * LiveData are shared by all three flows.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.CMailPlacedOrderDetails;
import com.branetec.mobile.library.checkout.ui.CRetailPlacedOrderDetails;
import com.branetec.mobile.library.checkout.ui.PlacedOrderDetailsActivity;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NotificationsViewModel extends AndroidViewModel {

    /**
     * Holds every subscription this ViewModel starts, so onCleared can cancel any that are still
     * running; once disposed, RxJava disposes anything added later straight away.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Set only from onNotificationsReceived, always with a fresh ArrayList copy of the bean's
     * list.
     */
    private MutableLiveData<List<EventMsgList>> mAccountNotifications = new MutableLiveData<>();
    /**
     * Carries both the activity class to launch and the fetched order, so the observer can start
     * the right details screen with its data.
     */
    private MutableLiveData<Pair<Class<? extends PlacedOrderDetailsActivity>, Order>> mShowOrderDetails = new MutableLiveData<>();
    /**
     * Receives either the resolved landing URL or, if resolving fails, the unresolved store URL.
     */
    private MutableLiveData<String> mShowMoreNotifications = new MutableLiveData<>();
    /**
     * Set true when a request starts and false when it ends; the flows share this flag, so
     * overlapping requests can clear it early.
     */
    private MutableLiveData<Boolean> mShowProgress = new MutableLiveData<>();
    /**
     * Holds a string resource id, not message text; every call here passes the same generic
     * message id.
     */
    private MutableLiveData<Integer> mShowErrorMessage = new MutableLiveData<>();

    /**
     * Collaborators are supplied by the constructor and never reassigned;
     * NotificationsViewModelFactory is what passes them in.
     */
    private MessagingPreferencesManager mMessagingPreferencesManager;
    private OrderResource mOrderResource;
    private TrackingManager mAnalyticsUtil;
    private BuilderUtils mBuilderUtils;
    private CEndpointsManager mEndpointsManager;
    private XChannelIdentityDataManager mXChannelIdentityDataManager;
    private SkuDataManager mSkuDataManager;

    /**
     * BuilderUtils comes before TrackingManager here, the reverse of the factory constructor's
     * order, so keep the two in step when adding parameters.
     */
    public NotificationsViewModel(@NonNull final Application application,
                                  final MessagingPreferencesManager messagingPreferencesManager,
                                  final OrderResource orderResource,
                                  final BuilderUtils builderUtils,
                                  final TrackingManager analyticsUtil,
                                  final CEndpointsManager endpointsManager,
                                  final XChannelIdentityDataManager xChannelIdentityDataManager,
                                  final SkuDataManager skuDataManager) {
        // AndroidViewModel keeps the Application, and every call below uses its application
        // context rather than an activity context.
        super(application);

        mMessagingPreferencesManager = messagingPreferencesManager;
        mOrderResource = orderResource;
        mAnalyticsUtil = analyticsUtil;
        mBuilderUtils = builderUtils;
        mEndpointsManager = endpointsManager;
        mXChannelIdentityDataManager = xChannelIdentityDataManager;
        mSkuDataManager = skuDataManager;
    }

    /**
     * Runs on an io thread and returns to the main thread. A failure is only logged, with no
     * progress change or error message, because the list is already on screen when this runs.
     */
    private void markNotificationsRead() {

        mCompositeDisposable.add(
                mMessagingPreferencesManager.asyncMarkAllNotificationsReadForLoggedInUser(getApplication().getApplicationContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean marked) {
                                onNotificationsMarkedRead(marked);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(e);
                            }
                        }));
    }

    /**
     * Takes the primitive boolean; the Boolean from the observer is unboxed on the way in, and
     * RxJava 2 never emits a null success value.
     */
    private void onNotificationsMarkedRead(boolean success) {
        // A false result skips the second request entirely.
        if (success) mMessagingPreferencesManager.asyncGetNotificationsForLoggedInUser(getApplication().getApplicationContext());
    }

    private void onNotificationsReceived(Notifications notifications) {
        // Copying into a new ArrayList gives observers a list separate from the bean's; a null
        // list from the bean would make the ArrayList constructor throw.
        mAccountNotifications.setValue(new ArrayList<>(notifications.getEventMsgListList()));
        // The unread size is a boxed Integer, so it is checked for null before unboxing. For
        // example, 3 unread triggers markNotificationsRead, while 0 or null does nothing. The list
        // is published first, so it reaches observers before any mark-read work starts.
        if (notifications.getUnReadSize() != null && notifications.getUnReadSize() > 0) markNotificationsRead();
    }

    /**
     * Reached both from the success path and from the doOnError fallback in showMoreNotifications,
     * so it must run on the main thread.
     */
    private void openMoreNotifications(String webClientNotificationsUrl) {
        mShowProgress.setValue(false);
        mShowMoreNotifications.setValue(webClientNotificationsUrl);
    }

    /**
     * Each lookup is blocking, so SKUs load one after another on the calling thread. For example,
     * 2 ship bins with 3 line items each make 6 sequential calls. This must never run on the main
     * thread; showOrderDetails calls it inside a map that runs on Schedulers.io(). An exception
     * from blockingGet escapes the map and reaches that chain's onError.
     */
    private void prefetchSkusInOrder(Order order) {
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                mSkuDataManager.getSkuById(getApplication().getApplicationContext(), lineItem.getSkuId(), true).blockingGet();
            }
        }
    }

    /**
     * Shows the message id first, then passes the text and throwable to BuilderUtils for
     * reporting; the throwable is null when there was no exception.
     */
    private void reportError(String errorMessage, int errorTypeMessageId, Throwable e) {
        mShowErrorMessage.setValue(errorTypeMessageId);
        mBuilderUtils.reportErrorToSplunkNotStatic(errorMessage, e, getApplication().getApplicationContext());
    }

    /**
     * The getters expose the mutable fields as read-only LiveData, so only this class can post
     * values.
     */
    public LiveData<List<EventMsgList>> getAccountNotifications() {
        return mAccountNotifications;
    }

    public LiveData<Integer> getShowErrorMessage() {
        return mShowErrorMessage;
    }

    public LiveData<String> getShowMoreNotifications() {
        return mShowMoreNotifications;
    }

    public LiveData<Pair<Class<? extends PlacedOrderDetailsActivity>, Order>> getShowOrderDetails() {
        return mShowOrderDetails;
    }

    public LiveData<Boolean> getShowProgress() {
        return mShowProgress;
    }

    /**
     * Uses setValue directly, which LiveData allows only on the main thread, so callers must be on
     * it; the observeOn step keeps the callbacks there too.
     */
    public void loadNotificationsData() {
        mShowProgress.setValue(true);
        mCompositeDisposable.add(
                mMessagingPreferencesManager.getNotifications(getApplication().getApplicationContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Notifications>() {
                            @Override
                            public void onSuccess(Notifications notifications) {
                                mShowProgress.setValue(false);
                                onNotificationsReceived(notifications);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mShowProgress.setValue(false);
                                reportError("Error getting notifications.", R.string.sfb_error_dialog_generic_msg, e);
                            }
                        }));
    }

    /**
     * Disposing here cancels in-flight requests, so none of the callbacks set LiveData on a
     * cleared ViewModel.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        mCompositeDisposable.dispose();
    }

    /**
     * The click is tracked before any network work, so it is counted even if the later steps fail.
     * If the default config endpoint is E, the URL becomes "E/youraccount?tab=tab-5". The
     * observeOn inside flatMap puts the doOnError fallback on the main thread, as setValue needs.
     * Only a landing-URL failure takes that fallback; an endpoints failure goes straight to
     * onError. After the fallback, onError still fires, so the view gets both the plain URL and an
     * error message.
     */
    public void showMoreNotifications() {
        mAnalyticsUtil.trackNotificationsOnWebClicked();
        mShowProgress.setValue(true);
        mCompositeDisposable.add(
                mEndpointsManager.getEndpointsAndRefreshSessionIfNeededNonStatic(getApplication().getApplicationContext())
                        /*****Construct notifications url******/
                        .map(endpoints -> String.format("%s/%s", endpoints.getStoreDefaultConfigEndpoint(), "youraccount?tab=tab-5"))
                        /******Resolve the landing url; on failure the plain url is opened and the error still reported ******/
                        .flatMap(storeUrl -> mXChannelIdentityDataManager.getLandingUrl(getApplication().getApplicationContext(), storeUrl)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(e -> openMoreNotifications(storeUrl)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<String>() {
                            @Override
                            public void onSuccess(String webClientNotificationsUrl) {
                                openMoreNotifications(webClientNotificationsUrl);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mShowProgress.setValue(false);
                                reportError("Could not open more notifications link", R.string.sfb_error_dialog_generic_msg, e);
                            }
                        }));
    }

    /**
     * The click is tracked even when the id is missing.
     */
    public void showOrderDetails(String orderId) {
        mAnalyticsUtil.trackNotificationClicked();

        // A null or empty id reports an error without touching the progress flag. A non-numeric id
        // makes Long.valueOf throw NumberFormatException out of this method before anything is
        // subscribed.
        if (orderId != null && !orderId.isEmpty()) {
            mShowProgress.setValue(true);
            mCompositeDisposable.add(
            mOrderResource.getOrderSingleNotStatic(getApplication().getApplicationContext(), Long.valueOf(orderId))
                    .subscribeOn(Schedulers.io())
                    .map(order -> {
                        // Runs between the Schedulers.io() and AndroidSchedulers.mainThread()
                        // steps, so the blocking prefetch happens before the order reaches
                        // onSuccess.
                        prefetchSkusInOrder(order);
                        // The same order is passed on unchanged; the map step exists only for the
                        // prefetch.
                        return order;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Order>() {
                                @Override
                                public void onSuccess(Order order) {
                                    // A raw Class that stays null when the delivery method matches
                                    // neither known value.
                                    Class placedOrderDetailsClass = null;
                                    // The catch covers an empty ship-bin list (get(0) throws) and
                                    // a null delivery method (equals on null throws), so both end
                                    // as a reported error. "MailOrder" selects
                                    // CMailPlacedOrderDetails, "RetailPickup" selects
                                    // CRetailPlacedOrderDetails, and any other value reports an
                                    // error with a null throwable.
                                    try {
                                        //the delivery method of the first ship bin decides the details screen
                                        if (order.getShipBinsList().get(0).getDeliveryMethod().equals("MailOrder")) {
                                            placedOrderDetailsClass = CMailPlacedOrderDetails.class;
                                        } else if (order.getShipBinsList().get(0).getDeliveryMethod().equals("RetailPickup")) {
                                            placedOrderDetailsClass = CRetailPlacedOrderDetails.class;
                                        }
                                        if (placedOrderDetailsClass != null) {
                                            mShowOrderDetails.setValue(new Pair<>(placedOrderDetailsClass, order));
                                        } else {
                                            reportError("Error launching order details on notifications screen.", R.string.sfb_error_dialog_generic_msg, null);
                                        }
                                    } catch (Exception e) {
                                        reportError("Error launching order details on notifications screen.", R.string.sfb_error_dialog_generic_msg, e);
                                    }
                                    // Cleared after every outcome of the try, whether the order
                                    // was published or an error was reported.
                                    mShowProgress.setValue(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reached when the order fetch fails or when a blocking SKU
                                    // prefetch throws.
                                    mShowProgress.setValue(false);
                                    reportError("Error getting order for notifications screen.", R.string.sfb_error_dialog_generic_msg, e);
                                }
                            }
                    ));
        } else {
            reportError("Error launching order details on notifications screen. No order id", R.string.sfb_error_dialog_generic_msg, null);
        }
    }

}
