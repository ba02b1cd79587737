/*
 * Static helpers for the shipping-address section: they serialize an address to JSON text, check
 * address completeness and render the section. setShippingDisplay looks up the section's widgets
 * in the container and shows the contact name and street address formatted by the given
 * AddressDisplayUtil. It shows a default header instead when either part is empty. When PO boxes
 * cannot be shipped to, it shows a notice and relinks the layout so the notice sits between the
 * description and the divider.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;

public class CShippingInfoDisplayUtil {

    /**
     * Returns an empty string, not null, for a null address or when JSON conversion fails; the
     * failure is logged.
     */
    public static String convertShippingType2String(AddressType shippingAddress) {
        String shippingAddressStr = "";
        if (null != shippingAddress) {
            try {
                shippingAddressStr = shippingAddress.toJSON().toString();
            } catch (JSONException ex) {
                Logger.e( "cannot convert shipping type to string: ",  ex);
            }
        }
        return shippingAddressStr;
    }

    /**
     * Checks that address is not null and has a street line, city and zip.
     * @param address address data object
     * @return TRUE if address is not null and has those fields; otherwise FALSE
     */
    public static boolean isCompleteAddress(AddressType address) {
        // Either street line suffices: an empty line1 with line2 "Unit 4", plus a city and zip,
        // returns true.
        return address != null && (isNonEmptyString(address.getLine1())
                                   || isNonEmptyString(address.getLine2())) && isNonEmptyString(address.getCity())
               && isNonEmptyString(address.getZip());
    }

    // Rejects null and empty strings.
    static boolean isNonEmptyString(final String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * A null container returns at once; any other container must hold all five ids used below.
     * addressDisplayUtil is used even when the address is null, in the PO box check at the end.
     */
    public static void setShippingDisplay(ViewGroup container, AddressType shippingAddress, AddressDisplayUtil addressDisplayUtil) {

        if (container == null) {
            return;
        }

        ImageView editButton = container.findViewById(R.id.editDetailIcon);
        TextView sectionTitle = container.findViewById(R.id.sectionTitle);
        TextView sectionDescription = container.findViewById(R.id.sectionDescription);
        View sectionDivider = container.findViewById(R.id.sectionDivider);
        TextView sectionErrorDescription = container.findViewById(R.id.sectionErrorDescription);
        FontUtils.setCustomFontBold(sectionTitle);
        FontUtils.setCustomFontRegular(sectionDescription);
        FontUtils.setCustomFontRegular(sectionErrorDescription);

        if (shippingAddress != null) {


            String contactName = addressDisplayUtil.manageNameDisplay(shippingAddress.getFirstName(), shippingAddress.getLastName());
            String address = addressDisplayUtil.manageStreetAddressDisplay(shippingAddress);


            // If either formatted part is empty, the default header is shown and the description
            // is hidden with INVISIBLE; the content description and focusability are not set in
            // that case.
            if (TextUtils.isEmpty(contactName) ||
                TextUtils.isEmpty(address)) {
                sectionTitle.setText(container.getResources().getString(R.string.sf_shipping_done_header_bar_title));
                sectionDescription.setVisibility(View.INVISIBLE);
            } else {

                Logger.d("adding section title and description");
                sectionTitle.setText(contactName);
                sectionDescription.setVisibility(View.VISIBLE);
                sectionDescription.setText(address);

                container.setContentDescription(container.getContext().getString(R.string.accessibility_shipping_section_header, contactName, address));
                container.setFocusable(true);

                // The plain edit icon is set unless shippingToAUZ is true and
                // auzAddressHavePhoneNumber is false; in that case the icon is not changed here.
                if (!AddressValidationUtils.shippingToAUZ(shippingAddress) || AddressValidationUtils.auzAddressHavePhoneNumber(shippingAddress)) {
                    editButton.setImageResource(R.drawable.ic_edit_alt);
                }
                // Relinks the RelativeLayout chain to description, then error text, then divider,
                // and drops the description's bottom margin so the error text sits directly under
                // it. removeRule runs first so each BELOW rule is replaced rather than added to.
                if (!addressDisplayUtil.canShipToPOBox(container.getContext())) {
                    ((RelativeLayout.LayoutParams)sectionDescription.getLayoutParams()).bottomMargin = 0;

                    RelativeLayout.LayoutParams errorMessageLayoutParams = ((RelativeLayout.LayoutParams)sectionErrorDescription.getLayoutParams());
                    errorMessageLayoutParams.removeRule(RelativeLayout.BELOW);
                    errorMessageLayoutParams.addRule(RelativeLayout.BELOW, R.id.sectionDescription);

                    RelativeLayout.LayoutParams sectionDividerLayoutParams = ((RelativeLayout.LayoutParams)sectionDivider.getLayoutParams());
                    sectionDividerLayoutParams.removeRule(RelativeLayout.BELOW);
                    sectionDividerLayoutParams.addRule(RelativeLayout.BELOW, R.id.sectionErrorDescription);
                }

            }
        } else {
            sectionTitle.setText(container.getResources().getString(R.string.sf_shipping_done_header_bar_title));
            sectionDescription.setVisibility(View.INVISIBLE);
        }
        // This check runs for every non-null container, even without an address, so the PO box
        // notice shows whenever PO boxes are disallowed; the relinking above happens only when an
        // address is shown. The text auto-sizes uniformly from 10 to 14 dip in 1 dip steps.
        if (!addressDisplayUtil.canShipToPOBox(container.getContext())){
            sectionErrorDescription.setVisibility(View.VISIBLE);
            sectionErrorDescription.setText(R.string.sf_shipping_po_box_delivery_unavailable);
            sectionErrorDescription.setTextColor(container.getResources().getColor(R.color.sf_small_font_color));
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(sectionErrorDescription, 10, 14, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

}
