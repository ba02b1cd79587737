/*
 * Shows one account notification as a row with its formatted creation date, its details text, and
 * a background marking it read or unread. An order-details link and arrow appear only for
 * non-refund notifications that carry an orderId parameter. The constructor inflates the layout
 * and then fills it. setNotification only swaps the stored message, so fillUIWithData must be
 * called afterwards to refresh the row.
 */
package com.branetec.mobile.library.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.EventMsgList;
import com.branetec.android.generated.v2.bean.NotificationParameters;
import com.branetec.mobile.library.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class AccountNotificationsLayout extends LinearLayout {

  /**
   * Message currently displayed; when null, fillUIWithData leaves the views as inflated.
   */
  private EventMsgList mNotification;
  private View mViewLayout;
  private TextView mNotificationDateText;
  private TextView mNotificationDetailsText;
  private TextView mViewOrderDetailsText;
  private ImageView mSelectOrderButton;

  /**
   *
   * Builds notifications view with notification information
   *
   * @param context
   * @param eventMsg single notification msg object
   */
  public AccountNotificationsLayout(Context context, EventMsgList eventMsg) {
    super(context);
    mNotification = eventMsg;
    initViews(context);
    fillUIWithData();
  }

  private void initViews(Context context) {
    LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mViewLayout = inflater.inflate(R.layout.account_notification_item_view, this);

    mNotificationDateText = (TextView) findViewById(R.id.notificationItemDateText);
    mNotificationDetailsText = (TextView) findViewById(R.id.notificationDetailsText);
    mViewOrderDetailsText = (TextView) findViewById(R.id.orderDetailsLink);
    mSelectOrderButton = (ImageView) findViewById(R.id.selectOrderButton);

  }

  // the creation date of the notification
  private void setNotificationDateText(Long creationDate) {
    if (mNotificationDateText != null && creationDate != null) {
      // SimpleDateFormat formats a Number such as this Long as epoch milliseconds, so creationDate
      // is read as milliseconds since the epoch.
      SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_format));
      final String formattedDate = sdf.format(creationDate);
      mNotificationDateText.setText(formattedDate);
    }
  }

  // the notification details
  private void setNotificationDetailsText(String details) {
    if (mNotificationDetailsText != null && details != null) {
      mNotificationDetailsText.setText(details);

    }
  }

  /**
   * fills the notification fields with data
   */
  public void fillUIWithData() {
    if (mNotification != null) {
      setNotificationDateText(mNotification.getCreateDate());
      setNotificationDetailsText(mNotification.getEventInfo());

      // Read notifications get the plain white background; unread ones get the highlight colour.
      if (mNotification.getRead()) {
        mViewLayout.setBackgroundResource(R.color.primary_white);
      } else {
        mViewLayout.setBackgroundResource(R.color.unread_notification_background);
      }
      // INVISIBLE keeps the link's space so rows stay aligned. The link is shown again for
      // notifications that have order details.
      if (isRefundNotification() || getNotificationOrderId().isEmpty()) {
        mViewOrderDetailsText.setVisibility(INVISIBLE);
        mSelectOrderButton.setVisibility(INVISIBLE);
      } else {
        mViewOrderDetailsText.setVisibility(VISIBLE);
        mSelectOrderButton.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * Returns the value of the first parameter named orderId, compared ignoring case, whose value is
   * non-null; otherwise an empty string, which fillUIWithData treats as having no order details.
   */
  public String getNotificationOrderId() {
    String orderId = "";
    if (mNotification != null) {
      if (mNotification.getParametersList() != null) {
        final List<NotificationParameters> mNotificationParamsList = mNotification.getParametersList();
        for (NotificationParameters details : mNotificationParamsList) {
          if (details.getName().equalsIgnoreCase("orderId") && details.getValue() != null) {
            orderId = details.getValue();
            break;
          }
        }
      }
    }

    return orderId;
  }

  // check if notification is a refund - no order details for those
  public boolean isRefundNotification() {
    // Matches the event type refunded ignoring case; a null message or type counts as not a
    // refund.
    if (mNotification != null) {
      if (mNotification.getEventType() != null) {
        return mNotification.getEventType().equalsIgnoreCase("refunded");
      }
    }
    return false;
  }

  /**
   * changes notification object
   *
   * @param notification EventMsgList object to include in the view
   */
  public void setNotification(EventMsgList notification) {
    // Does not redraw; call fillUIWithData after this to show the new message.
    mNotification = notification;
  }
}
