/*
 * Converts a shipping address between a ShippingType and its JSON string, and fills a section
 * header with the recipient's name and a one-line address. setShippingDisplay takes the address
 * from the JSON string when given, otherwise from the customer. It then builds the name and the
 * address line and shows them only when both exist; if either is missing, it falls back to a
 * generic shipping header.
 */
package com.branetec.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.android.generated.bean.ShippingType;
import com.branetec.DrawableIds;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ViewIds;
import com.branetec.StringIds;
import com.branetec.util.CLogger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CShippingInfoDisplayUtil  {
	
  private static CLogger sLogger = CLogger.getInstance(CShippingInfoDisplayUtil.class.getName());

  /**
   * Returns null for an empty string or when the JSON cannot be parsed. The input must not be
   * null, because it calls equals on it directly.
   */
  public static ShippingType convert2ShippingType(String shippingInfo) {

    ShippingType shippingType = null;
    if (!shippingInfo.equals("")) {
      try {
        JSONObject shipping = new JSONObject(shippingInfo);
        shippingType = ShippingType.newFromJSON(shipping);
      } catch (JSONException e) {
        sLogger.error("unable to conver to ShippingType: " + e.getMessage());
      }
    }
    return shippingType;
  }

  /**
   * Returns an empty string for a null input or when serialization throws.
   */
  public static String convertShippingType2String(ShippingType shippingType) {
    String shippingTypeString = "";
    if (shippingType != null) {
      try {
        shippingTypeString = shippingType.toJSON().toString();
      } catch (JSONException e) {
        sLogger.error("cannot convert shipping type to string: " + e.getStackTrace());
      }
    }
    return shippingTypeString;
  }

  /**
   * True when at least one of the first two street lines, the city and the postal code are all
   * non-null. The input must not be null.
   */
  public static boolean isCompleteAddress(ShippingType shippingType) {
    return (((shippingType.getStreet1() != null) || (shippingType.getStreet2() != null)) && (shippingType.getCity() != null) && (shippingType.getPostalcode() != null));
  }

  /**
   * Joins non-null names with a space after each one. A "." name is skipped and adds no space
   * while nothing has been collected yet. For example, ("John", "Smith") gives "John Smith " with
   * a trailing space, (".", "Smith") gives "Smith ", and all-null input gives null.
   */
  private static String manageNameDisplay(String... names) {
    StringBuffer nameText = new StringBuffer();
    for (String name : names) {
      sLogger.debug("user name is: " + name);
      if (name != null) {
        if (!name.equals(".")) {
          nameText.append(name);
        }
        if (nameText.length() > 0) {
          nameText.append(" ");
        }
      }
    }
    return nameText.length() > 0 ? nameText.toString() : null;
  }

  /**
   * Street lines equal to a single space are skipped. ", " follows the street part only when some
   * street text exists. The city, ", state" and " postal code" follow when present, and the
   * country is added unless it equals Locale.US.toString(). For example, "1 Main", "Springfield",
   * "IL", "62701" gives "1 Main, Springfield, IL 62701".
   */
  private static String manageStreetAddressDisplay(ShippingType shippingType) {
    StringBuffer streetAddress = new StringBuffer();
    if ((shippingType.getStreet1() != null) && (!shippingType.getStreet1().equals(" "))) {
      streetAddress.append(shippingType.getStreet1());
    }

    if ((shippingType.getStreet2() != null) && (!shippingType.getStreet2().equals(" "))) {
      streetAddress.append(" " + shippingType.getStreet2());
    }

    if ((shippingType.getStreet3() != null) && (!shippingType.getStreet3().equals(" "))) {
      streetAddress.append(" " + shippingType.getStreet3());
    }

    if (streetAddress.length() > 0) {
      streetAddress.append(", ");
    }

    if (shippingType.getCity() != null) {
      streetAddress.append(shippingType.getCity());
    }

    if (shippingType.getState() != null) {
      streetAddress.append(", " + shippingType.getState());
    }

    if (shippingType.getPostalcode() != null) {
      streetAddress.append(" " + shippingType.getPostalcode());
    }

    if ((shippingType.getCountry() != null) && (!shippingType.getCountry().equals(Locale.US.toString()))) {
      streetAddress.append(" " + shippingType.getCountry());
    }

    sLogger.debug("user address is: " + streetAddress.toString());

    return streetAddress.length() > 0 ? streetAddress.toString() : null;
  }

  public static void setShippingDisplay(ViewGroup container, String shippingJSON, CBranetecCustomer consumer) {
    ImageView editShippingImage = (ImageView) container.findViewById(ViewIds.editDetailIcon);
    TextView sectionTitle = (TextView) container.findViewById(ViewIds.sectionTitle);
    TextView sectionDetail = (TextView) container.findViewById(ViewIds.sectionDescription);

    ShippingType shippingInfo = null;
    // A non-null JSON argument takes precedence even if it parses to null, in which case the
    // customer's stored address is not consulted.
    if (shippingJSON != null) {
      shippingInfo = convert2ShippingType(shippingJSON);
    } else {
      shippingInfo = consumer.getShippingType();
    }

    if (shippingInfo == null) {
      sectionTitle.setText(container.getResources().getString(StringIds.sf_shipping_done_header_bar_title));
      sectionDetail.setVisibility(View.INVISIBLE);
    } else {

      String name = manageNameDisplay(shippingInfo.getFirstname(), shippingInfo.getLastname());
      String address = manageStreetAddressDisplay(shippingInfo);
      // The edit icon changes only when both parts exist. Otherwise the generic title is shown and
      // the detail line is hidden but keeps its space.
      if (name != null && address != null) {

        sLogger.debug("adding section title and description");
        sectionTitle.setText(name);
        sectionDetail.setVisibility(View.VISIBLE);
        sectionDetail.setText(address);
        editShippingImage.setImageResource(DrawableIds.ic_edit_alt);
      } else {
        sectionTitle.setText(container.getResources().getString(StringIds.sf_shipping_done_header_bar_title));
        sectionDetail.setVisibility(View.INVISIBLE);
      }
    }
  }
}
