/*
 * Builds a collapsible section for one ship bin of an order. After the constructors inflate the
 * shared order-section layout, setShipBin fills the inner container with label/value rows. A
 * store-pickup bin gets its id and an estimated pick-up time from metadata. A shipped bin gets its
 * id, a tracking number, an estimated delivery date from getDeliveryDate and a product heading.
 * Both then get one row per item description and price. notifyShipmentTo can reveal a notification
 * email, and taps toggle the body together with the header's expanded state.
 */
package com.branetec.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;
import com.branetec.util.CUiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CShipBinComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Notification email row; only notifyShipmentTo makes it visible.
     */
    private LinearLayout notifyTolayout;
    private LinearLayout baseContainer;
    /**
     * Static, so one instance is shared by every component; it renders a full month name, a
     * two-digit day and a four-digit year.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * setShipBin reassigns the row fields on each call and creates only the rows of its branch, so
     * the fields the other branch uses stay null.
     */
    private CSingleInfoSectionComponent pickup;
    private CSingleInfoSectionComponent binId;
    private CSingleInfoSectionComponent track;
    private CSingleInfoSectionComponent delivery;
    private CSingleInfoSectionComponent productText;
    private LinearLayout container;
    private CHeaderImagedSection mImagedSection;
    private TextView mNotification;
    
    public CShipBinComponent(Context context) {
        super(context);
        initInflater(context);
    }

    public CShipBinComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public CShipBinComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    public CShipBinComponent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initInflater(context);
    }

    /**
     * The listener is set on both the inflated view and the header, so a tap on the header toggles
     * the section as well as a tap elsewhere on the view.
     */
    private void initInflater(Context context) {
        View view = inflate(context, LayoutIds.sf_component_order_section, null);
        addView(view);
        view.setOnClickListener(this);
        notifyTolayout = (LinearLayout) view.findViewById(ViewIds.notifylayout1);
        baseContainer = (LinearLayout) view.findViewById(ViewIds.base_container1);
        mImagedSection = (CHeaderImagedSection) view.findViewById(ViewIds.section_header1);
        mImagedSection.setOnClickListener(this);
        container = (LinearLayout) view.findViewById(ViewIds.propertieslis1);
        mNotification = (TextView) view.findViewById(ViewIds.ship_notification_txt_v2);
    }

    /**
     * Adds a fixed number of days to the current device date, chosen by option name: Canada 10,
     * International 14, Overnight 0, Standard 7, TwoDay 2. Any other name adds nothing, so today
     * is returned. The option must be non-null because equals is called on it. For example,
     * Standard chosen on the 20th of a 30-day month gives the 27th.
     */
    public String getDeliveryDate(String deliveryoption) {
        Calendar cal = Calendar.getInstance();
        if (deliveryoption.equals("Canada")) {
            cal.add(Calendar.DAY_OF_YEAR, 10);
        } else {
            if (deliveryoption.equals("International")) {
                cal.add(Calendar.DAY_OF_YEAR, 14);
            } else {
                if (deliveryoption.equals("Overnight")) {
                    cal.add(Calendar.DAY_OF_YEAR, 0);
                } else {
                    if (deliveryoption.equals("Standard")) {
                        cal.add(Calendar.DAY_OF_YEAR, 7);
                    } else {
                        if (deliveryoption.equals("TwoDay")) {
                            cal.add(Calendar.DAY_OF_YEAR, 2);
                        }
                    }
                }
            }
        }

        Date date = cal.getTime();
        return format.format(date);
    }

    /**
     * A null or empty address returns early and leaves the row's visibility untouched; otherwise
     * the row is shown with the email as its value.
     */
    public void notifyShipmentTo(String email) {
        if (email == null || email.equals("")) {
            return;
        } else {
            notifyTolayout.setVisibility(View.VISIBLE);
            TextView notifyText = (TextView) notifyTolayout.findViewById(ViewIds.ship_notification_value_txt_v2);
            notifyText.setText(email);
        }
    }

    /**
     * The state is read before changeState flips it, so the body is hidden when the header was
     * expanded and shown when it was not.
     */
    public void onClick(View v) {
        if (mImagedSection.isExpanded()) {
            baseContainer.setVisibility(View.GONE);
        } else
            baseContainer.setVisibility(View.VISIBLE);
        mImagedSection.changeState();
    }

    public void setHeaderLeftText(String text) {
        mImagedSection.setLeftText(text);
    }

    public void setHeaderRightText(String text) {
        mImagedSection.setRightText(text);
    }

    /**
     * Appends rows without clearing container. The store id chooses both the notification text and
     * the branch, and both branches end with the same item rows.
     */
    public void setShipBin(ShipBin shipBin) {
        if(shipBin.getStoreId() != null) {
            mNotification.setText(StringIds.sf_order_store_pickup_notification_static);
            binId = new CSingleInfoSectionComponent(getContext());
            binId.setLeftText(getContext().getString(StringIds.sf_order_component_order_id_number));
            // Concatenating with an empty string turns the id into text whatever its type.
            binId.setRightText("" + shipBin.getShipBinId());
            container.addView(binId);
            pickup = new CSingleInfoSectionComponent(getContext());
            pickup.setLeftText(getContext().getString(StringIds.sf_order_component_est_pick_up_date));
            // Scans the metadata for the first entry named pickupTime; if there is none, the
            // pickup row is added without right text.
            List<Metadata> metaData = shipBin.getMetadataList();
            for(int i = 0, numItrs = metaData.size(); i < numItrs; i++) {
                 Metadata md = metaData.get(i);
                 if(md.getName().equals("pickupTime")) {
                     // show the pickup time only up to its first comma
                     String tmp = md.getValue();
                     // For example, a value "A, B" yields "A"; break stops at the first match.
                     pickup.setRightText(tmp.substring(0, tmp.indexOf(",")));
                     break;
                 }
            }
            container.addView(pickup);
        } else {
            mNotification.setText(StringIds.sf_mail_order_ship_notification_static);
            binId = new CSingleInfoSectionComponent(getContext());
            binId.setLeftText(getContext().getString(StringIds.sf_order_component_shipment_id));
            binId.setRightText("" + shipBin.getShipBinId());
            container.addView(binId);
            track = new CSingleInfoSectionComponent(getContext());
            track.setLeftText(getContext().getString(StringIds.sf_order_component_tracking_number));
            String ordernumbertest = shipBin.getTrackingId();
            // A missing tracking id is replaced by a placeholder string, and the lighter grey
            // style sets it apart from a real number.
            if (ordernumbertest == null) {
                ordernumbertest = getContext().getString(StringIds.sf_order_component_tracking_number_value);
                track.setRightTextStyle(StyleIds.SF_SmallLightGreyTxt);
            }
            track.setRightText(ordernumbertest);
            container.addView(track);
            delivery = new CSingleInfoSectionComponent(getContext());
            delivery.setLeftText(getContext().getString(StringIds.sf_order_component_est_delivery_date));
            // The estimate counts from today, not from any date stored on the bin.
            delivery.setRightText(getDeliveryDate(shipBin.getDeliveryOption()));
            container.addView(delivery);
            productText = new CSingleInfoSectionComponent(getContext());
            // Exactly one line item picks the singular heading; zero or several pick the plural
            // one.
            if (shipBin.getLineItemsList().size() == 1)
                productText.setLeftText(getContext().getString(StringIds.sf_order_reference_product_ordered_txt));
            else
                productText.setLeftText(getContext().getString(StringIds.sf_order_confirmation_product_ordered_plural));
            // setRightText turns null into an empty string, so this heading row shows no value.
            productText.setRightText(null);
            container.addView(productText);
        }
        // Adds one row per description/price pair, formatted with the active session's locale;
        // both branches reach this loop.
        for (CUiUtils.ItemDescPrice ip : CUiUtils.getDescriptionAndPrice(shipBin, CSessionManager.getActiveSession()
                .getAppCredentials().getLocale(), false, true)) {
            CSingleInfoSectionComponent section = new CSingleInfoSectionComponent(getContext());
            section.setLeftTextStyle(StyleIds.SF_SmallGreyTxt);
            section.setLeftText(ip.getItemDescription());
            section.setRightText(ip.getItemPrice());
            container.addView(section);
        }
    }
}
