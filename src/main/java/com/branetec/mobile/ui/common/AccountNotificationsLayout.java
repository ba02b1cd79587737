/*
 * Renders one account notification row: the constructor stores the event, inflates the item layout
 * and fills it immediately. Filling sets the formatted creation date and the event text, picks a
 * background from the read flag, and shows or hides the order-details link. The link is hidden for
 * refunded events and for events without an orderId parameter.
 */
package com.branetec.mobile.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.android.generated.v2.bean.NotificationParameters;
import com.branetec.mobile.R;

import java.text.SimpleDateFormat;

/*
This view inflates the Account Notification item
* */
public class AccountNotificationsLayout extends LinearLayout {
    private static final String TAG = AccountNotificationsLayout.class.getName();
    private TextView mNotificationDateText;
    private TextView mNotificationDetailsText;
    private TextView mViewOrderDetailsText;
    private ImageView mSelectOrderButton;
    /**
     * Source event. setNotification replaces it without redrawing, so fillUIWithData must be
     * called afterwards for the change to show.
     */
    private EventMsgList mNotification;
    private View mViewLayout;

    public AccountNotificationsLayout(final Context context, final EventMsgList details) {
        super(context);
        mNotification = details;
        initViews(context);
        fillUIWithData();

    }

    private void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewLayout = inflater.inflate(R.layout.account_notification_item_view, this);
        mNotificationDateText = (TextView) findViewById(R.id.notificationItemDateText);
        mNotificationDetailsText = (TextView) findViewById(R.id.notificationDetailsText);
        mViewOrderDetailsText = (TextView) findViewById(R.id.orderDetailsLink);
        mSelectOrderButton = (ImageView) findViewById(R.id.selectOrderButton);

    }

    /**
     * Formats the Long as epoch milliseconds with the resource date pattern. A null date leaves
     * the view's existing text in place.
     */
    private void setNotificationDateText(final Long createDate) {
        if (mNotificationDateText != null && createDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
            String formattedDate = dateFormat.format(createDate);
            HeapInternal.suppress_android_widget_TextView_setText(mNotificationDateText, formattedDate);
        }
    }

    private void setNotificationDetailsText(final String text) {
        if (mNotificationDetailsText != null && text != null) {
            HeapInternal.suppress_android_widget_TextView_setText(mNotificationDetailsText, text);
        }
    }

    /**
     * Does nothing if no notification is set. Read rows get a white background and unread rows the
     * highlight colour.
     */
    public void fillUIWithData() {
        if (mNotification != null) {
            setNotificationDateText(mNotification.getCreateDate());
            setNotificationDetailsText(mNotification.getEventInfo());
            if (mNotification.getRead()) {
                mViewLayout.setBackgroundResource(R.color.primary_white);
            } else {
                mViewLayout.setBackgroundResource(R.color.unread_notification_background);
            }
            // INVISIBLE hides the link and arrow but keeps their space, so row height stays the
            // same whether or not an order link is shown.
            if (isRefundNotification() || getNotificationOrderId().isEmpty()) {
                mViewOrderDetailsText.setVisibility(View.INVISIBLE);
                mSelectOrderButton.setVisibility(View.INVISIBLE);
            } else {
                mViewOrderDetailsText.setVisibility(View.VISIBLE);
                mSelectOrderButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the value of the first parameter named orderId, matched case-insensitively, whose
     * value is non-null. For example, parameters [ORDERID=null, orderId="42"] give "42". Returns
     * "" rather than null when nothing matches, so callers can use isEmpty directly.
     */
    public String getNotificationOrderId() {
        String notificationOrderId;

        if (mNotification != null && mNotification.getParametersList() != null) {
            for (NotificationParameters param : mNotification.getParametersList()) {
                if (param.getName().equalsIgnoreCase("orderId")) {
                    if (param.getValue() != null) {
                        notificationOrderId = param.getValue();
                        return notificationOrderId;
                    }
                }
            }
        }
        notificationOrderId = "";

        return notificationOrderId;
    }

    /**
     * Case-insensitive match on the event type "refunded". Returns false when the notification or
     * its type is null.
     */
    public boolean isRefundNotification() {
        return (mNotification != null && mNotification.getEventType() != null &&
                mNotification.getEventType().equalsIgnoreCase("refunded"));
    }

    public void setNotification(final EventMsgList eventMsgList) {
        this.mNotification = eventMsgList;

    }

}
