/*
 * Shows the signed-in user's account notifications in a list with a footer row, and turns taps
 * into order-detail or web-page launches. onCreateView builds the list and footer and starts the
 * load. A successful load copies the notifications into m_AccountNotifications, wraps them in a
 * fresh adapter, and, if any are unread, asks the server to mark them all read. Tapping a row
 * fetches its order and prefetches every sku, then starts the details screen that matches the
 * first ship bin's delivery method. Each subscription is handed to mDisposables, and showProgress
 * toggles the spinner and grey overlay around the slow steps.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Notifications;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.CMailPlacedOrderDetails;
import com.branetec.mobile.checkout.ui.CRetailPlacedOrderDetails;
import com.branetec.mobile.checkout.ui.PlacedOrderDetailsActivity;
import com.branetec.mobile.checkout.ui.SFBaseListFragment;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.common.AccountNotificationsLayout;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that displays the list of account notifications and opens the order details when a notification is tapped.
  */

public class NavigationDrawerFragmentNotificationsList extends SFBaseListFragment {

    //////////////////////////
    // FIELDS/CONSTANTS
    //////////////////////////

    /**
     * Name of the log tag for this class
     */
    private static final String TAG = NavigationDrawerFragmentNotificationsList.class.getName();
    /**
     * Added below the list in onCreateView; tapping it opens the account notifications tab of the
     * web store.
     */
    private ViewGroup m_FooterView;
    /**
     * Rows from the last successful load. A new list replaces it on each load and is passed
     * directly to the adapter as its backing data.
     */
    private List<EventMsgList> m_AccountNotifications;

    // UI
    private ProgressBarCircularIndeterminate m_ProgressDialog;
    /**
     * Shown and hidden together with m_ProgressDialog by showProgress.
     */
    private View m_ProgressGrayout;
    /**
     * Set lazily in onResume, or earlier through setMainActivityMock.
     */
    private MainActivity m_MainActivity;


    //////////////////////////
    // LISTENERS
    //////////////////////////

    View.OnClickListener m_FooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no cached endpoints for the active session, the tap does nothing and is not
            // tracked.
            CEndpoints endpoints = CEndpointsManager.getCachedEndpoints(CSessionManager.getActiveSession());
            if(endpoints != null) {
                // A config endpoint E gives "E/youraccount?tab=tab-5".
                String url = String.format("%s/%s", endpoints.getStoreDefaultConfigEndpoint(), "youraccount?tab=tab-5");
                Uri aURI = Uri.parse(url);
                TrackingManager.getInstance().trackNotificationsOnWebClicked();
                openMoreNotificationsInBrowser(aURI);
            }

        }
    };

    /**
     * getView attaches this listener only to rows that are not refund notifications and have a
     * non-empty order id.
     */
    View.OnClickListener m_ViewOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            TrackingManager.getInstance().trackNotificationClicked();

            AccountNotificationsLayout notificationLayout = (AccountNotificationsLayout) view;
            if (null == notificationLayout) {
                Logger.e(TAG, "bad notification clicked");
                return;
            }

            // showOrderDetails ignores a null or empty id, so such a tap is tracked but opens
            // nothing.
            String orderId = notificationLayout.getNotificationOrderId();

            showOrderDetails(orderId);
        }
    };

    //////////////////////////
    // PUBLIC API
    //////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must provide listLoadProgress, listGreyout and android.R.id.list, the id the
        // list fragment binds its adapter to.
        View root = inflater.inflate(R.layout.loading_list_fragment, container, false);
        m_ProgressDialog = (ProgressBarCircularIndeterminate)root.findViewById(R.id.listLoadProgress);
        m_ProgressGrayout = root.findViewById(R.id.listGreyout);
        ListView listView = (ListView) root.findViewById(android.R.id.list);

        // Inflated against the list for its layout params but not attached; addFooterView attaches
        // it before loadNotificationsData ever sets an adapter.
        m_FooterView = (ViewGroup)inflater.inflate(R.layout.account_notification_list_footer_view, listView, false);
        m_FooterView.setOnClickListener(m_FooterClickListener);
        listView.addFooterView(m_FooterView);

        // Runs each time the view is created, so returning to this screen fetches the
        // notifications again.
        loadNotificationsData();
        return root;
    }

    /**
     * This screen reports no analytics category or category value.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public void onResume() {
        // Assumes the host activity is a MainActivity; a mock set through setMainActivityMock is
        // kept.
        if(m_MainActivity == null) {
            m_MainActivity = (MainActivity) getActivity();
        }

        // The title reads the unread count from the notifications cached by
        // MessagingPreferencesManager, not from this fragment's list.
        String title = NavigationDrawerUtils.getNotificationsStringWithUnreadCount(getContext());
        m_MainActivity.updateActionBar(title, false);
        super.onResume();
    }

    /**
     * Lets a test supply the activity so onResume skips the getActivity cast.
     */
    public void setMainActivityMock(MainActivity mainActivity) {
        m_MainActivity = mainActivity;
    }

    private void loadNotificationsData() {
        showProgress(true);

        // The spinner stays visible until one of the two callbacks below runs.
        mDisposables.b(MessagingPreferencesManager.getInstance()
                .getNotifications(getContext())
                .b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<Notifications>() {
                    @Override
                    public void onError(Throwable e) {
                        // The spinner is hidden before the error is reported; the list keeps
                        // whatever it showed before.
                        showProgress(false);
                        reportError("Error getting notifications.", R.string.sfb_error_dialog_generic_msg, e);
                    }

                    @Override
                    public void onSuccess(Notifications notifications) {
                        // onNotificationsReceived hides the spinner itself.
                        onNotificationsReceived(notifications);
                    }
                }));
    }

    private void markNotificationsRead() {
        mDisposables.b( MessagingPreferencesManager.getInstance()
                .asyncMarkAllNotificationsReadForLoggedInUser(getContext())
                .b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failure is only printed; the list and title stay as they are.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Boolean marked) {
                        onNotificationsMarkedRead(marked);
                    }
                }));
    }

    private void onNotificationsMarkedRead(boolean markedSuccessfully){
        // When marking fails (false), nothing is fetched again. The result of the fetch is not
        // read here.
        if(markedSuccessfully){
            // Reload the notifications now that they are marked as read on the server
            MessagingPreferencesManager.getInstance().asyncGetNotificationsForLoggedInUser(getContext());
        }
    }

    /**
     * Null notifications leave the current adapter in place. A null event list yields an empty
     * adapter, so only the footer shows. Marking read runs only when the unread size is non-null
     * and positive: unread 3 triggers it, unread 0 or null does not.
     */
    private void onNotificationsReceived(Notifications notificationList) {

        showProgress(false);

        if(notificationList == null) {
            return;
        }
        if(notificationList.getEventMsgListList() != null) {
            // A copy, so the adapter never shares the bean's list.
            m_AccountNotifications = new ArrayList<>(notificationList.getEventMsgListList());
            if(notificationList.getUnReadSize() != null && notificationList.getUnReadSize() > 0){
                markNotificationsRead();
            }
        } else {
            m_AccountNotifications = new ArrayList<>();
        }
        // A new adapter is set on every load instead of the old one being refreshed.
        setListAdapter(getArrayAdapter());
    }

    private void openMoreNotificationsInBrowser(final Uri aURI) {
        // Resolve the landing url before going to the browser, falling back to the plain url on error
        XChannelIdentityDataManager dataManager = new XChannelIdentityDataManager();
        // On success the resolved landing URL is opened. On error the original aURI is opened
        // instead.
        mDisposables.b(dataManager.getLandingUrl(getContext(), aURI.toString())
                .b1(b_2.d())
                .G0(a_2.c())
                .U(landingUrl -> openUrlInWebBrowser(Uri.parse(landingUrl)))
                .R(error -> openUrlInWebBrowser(aURI))
                .W0());
    }

    private void openUrlInWebBrowser(Uri url) {
        // An implicit ACTION_VIEW intent, so the system picks the app that opens the URL.
        Intent aWebBrowserIntent = new Intent();
        aWebBrowserIntent.setAction(Intent.ACTION_VIEW);
        aWebBrowserIntent.setData(url);
        startActivity(aWebBrowserIntent);
    }

    private int getResourceId() {
        // getView builds its own rows from AccountNotificationsLayout, so this id only reaches the
        // ArrayAdapter constructor.
        return R.layout.account_notification_item_view;
    }

    private ArrayAdapter getArrayAdapter() {
        // Wraps m_AccountNotifications itself, so the adapter and the field share one list.
        return new NotificationsViewAdapter(getContext(), getResourceId(), m_AccountNotifications);
    }

    private void prefetchSkusInOrder(Order order) {
        // Fetch every sku of the order before the order details are shown
        for (ShipBin shipBin : order.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                String skuId = lineItem.getSkuId();
                new SkuDataManager().getSkuById(getContext(), skuId, true).blockingGet();
            }
        }
    }

    private void showOrderDetails(String orderId) {
        // launch another activity to show this notification's corresponding order details
        // if none is provided simply return
        if(orderId != null && !orderId.isEmpty()) {
            // orderId must parse as a decimal long for Long.valueOf, for example "12345".
            showProgress(true);
            mDisposables.b( (OrderResource.getOrderSingle(getContext(), Long.valueOf(orderId)))
                            .b1(b_2.d())
                            .r0(order -> {
                                prefetchSkusInOrder(order);
                                return order;
                            })
                            .G0(a_2.c())
                    .c1(new f_2<Order>() {
                        @Override
                        public void onError(Throwable e) {
                            // The error is reported before the spinner is hidden, the reverse of
                            // the load-error path.
                            reportError("Error getting order for notifications screen.", R.string.sfb_error_dialog_generic_msg, e);
                            showProgress(false);
                        }

                        @Override
                        public void onSuccess(Order order) {
                            try {

                                Intent orderDetailsIntent = null;
                                // Only the first ship bin decides the screen: "MailOrder" opens
                                // the mail details screen, and "RetailPickup" or "ShipToStore"
                                // opens the retail one. An empty bin list throws and lands in the
                                // catch below.
                                if(order.getShipBinsList().get(0).getDeliveryMethod().equals("MailOrder")) {
                                    orderDetailsIntent = new Intent(getContext(), CMailPlacedOrderDetails.class);
                                } else if(order.getShipBinsList().get(0).getDeliveryMethod().equals("RetailPickup") ||
                                        order.getShipBinsList().get(0).getDeliveryMethod().equals("ShipToStore")) {
                                    orderDetailsIntent = new Intent(getContext(), CRetailPlacedOrderDetails.class);
                                }

                                if (orderDetailsIntent != null) {
                                    // date format used by the order details screen
                                    PlacedOrderDetailsActivity.outputDateFormatOrderHistory = new SimpleDateFormat(getString(R.string.sf_order_history_date));
                                    // The order travels as a JSON string under the extra key
                                    // "order".
                                    orderDetailsIntent.putExtra("order", order.toJSON().toString());
                                    if (getActivity() != null) {
                                        // Launched from the activity with request code 11002, so
                                        // any result goes to the activity, not to this fragment.
                                        // When the fragment is detached, nothing launches.
                                        getActivity().startActivityForResult(orderDetailsIntent, 11002);
                                    }
                                } else {
                                    // Reached for any other delivery method; no throwable exists
                                    // to report.
                                    reportError("Error launching order details on notifications screen.", R.string.sfb_error_dialog_generic_msg, null);
                                }
                            } catch (Exception e) {
                                reportError("Error launching order details on notifications screen.", R.string.sfb_error_dialog_generic_msg, e);
                            }

                            // Hidden on every success path, including an unknown delivery method
                            // or an exception caught above.
                            showProgress(false);
                        }
                    }));
        }
    }

    private void showProgress(boolean show) {
        // Before onCreateView has assigned the views, calls do nothing.
        if(m_ProgressDialog != null && m_ProgressGrayout != null){
            m_ProgressDialog.setVisibility(show ? View.VISIBLE : View.GONE);
            m_ProgressGrayout.setVisibility(show ?  View.VISIBLE: View.GONE) ;
        }
    }

    //////////////////////////
    // INTERNAL CLASSES
    //////////////////////////

    // Class to plug the notifications into the list
    private class NotificationsViewAdapter extends ArrayAdapter<EventMsgList> {

        public NotificationsViewAdapter(Context context, int resourceId, List<EventMsgList> objects) {
            // The given list becomes the adapter's backing store.
            super(context, resourceId, objects);
        }

        /**
         * Stored in each row's tag so a recycled row can reach its layout without new lookups.
         */
        private class ViewHolder
        {
            AccountNotificationsLayout mNotificationLayout;
        }
        @Override
        public
        @NonNull
        View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            View aRootView = null;
            EventMsgList notification = getItem(position);
            // A new row builds its layout from the notification. A recycled row is rebound to the
            // current notification and refilled.
            if (null == view) {

                holder = new ViewHolder();

                // We haven't created this list item yet, create it
                holder.mNotificationLayout = new AccountNotificationsLayout(getContext(), notification);

                // The layout's root view is the row returned to the list, and its tag carries the
                // holder.
                aRootView = holder.mNotificationLayout.getRootView();
                aRootView.setTag(holder);

            }
            else {
                aRootView = view;
                holder = (ViewHolder) aRootView.getTag();
                holder.mNotificationLayout.setNotification(notification);
                holder.mNotificationLayout.fillUIWithData();
            }


            // Refund notifications and rows without an order id get no click listener, and a
            // recycled row drops the one it had.
            if (!holder.mNotificationLayout.isRefundNotification() && !holder.mNotificationLayout.getNotificationOrderId().isEmpty()) {
                // Rows recycle, so every call sets or clears the listener explicitly.
                holder.mNotificationLayout.setOnClickListener(m_ViewOrderListener);
            } else {
                holder.mNotificationLayout.setOnClickListener(null);
                holder.mNotificationLayout.setClickable(false);
            }

            return aRootView;
        }

        @Override
        public int getViewTypeCount() {
            // With no items it reports one view type; otherwise it defers to the ArrayAdapter
            // value.
            if(getCount() < 1){
                return 1;
            }

            return super.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

    }

}
