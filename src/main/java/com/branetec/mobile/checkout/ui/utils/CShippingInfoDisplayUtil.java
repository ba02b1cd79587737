/*
 * Formats a shipping address for a checkout summary section and moves it to and from JSON strings.
 * setShippingDisplay is the entry point: it builds a name line through manageNameDisplay and one
 * address line through manageStreetAddressDisplay, which in turn uses isLocalAddress and
 * fixUK_CountryCode to decide whether and how to add the country. It then fills the section's
 * title, description and icon, or shows the default header when either line comes out empty. A
 * resource flag read by canShipToPOBox can move the warning and divider in the layout and show a
 * PO-box notice.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.l;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.FontUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CShippingInfoDisplayUtil {

	private static CLogger sLogger = CLogger
			.getInstance(CShippingInfoDisplayUtil.class.getName());

	/**
	 * Reads the boolean resource; if the lookup throws for any reason, the stack trace is printed
	 * and PO-box delivery is treated as allowed.
	 */
	private static boolean canShipToPOBox(Context itemActivity) {
		try {
			return itemActivity.getResources().getBoolean(R.bool.sf_can_deliver_to_po_box);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * A null input and an empty string both give null, and so does text that fails to parse, after
	 * the error is logged.
	 */
	public static AddressType convert2ShippingType(String jsonStrAddr) {

		if (jsonStrAddr == null) {
			return null;
		}

		AddressType shippingAddr = null;
		if (!jsonStrAddr.equals("")) {
			try {
				JSONObject ob = new JSONObject(jsonStrAddr);
				shippingAddr = (AddressType) AddressType.newFromJSON(ob);
			} catch (JSONException e) {
				sLogger.error("unable to conver to ShippingType: "
						+ e.getMessage());
			}
		}

		return shippingAddr;
	}

	public static String convertShippingType2String(AddressType shipToAddress) {
		try {
			if (shipToAddress != null) {
				return shipToAddress.toJSON().toString();
			}
		} catch (JSONException e) {
			sLogger.error("cannot convert shipping type to string: ", e);
		}

		return "";
	}
	
	/**
	 * The caller must make sure the country is non-null, because getCountry() is dereferenced
	 * directly; any value other than "GB" is returned unchanged.
	 */
	private static String fixUK_CountryCode(AddressType shipToAddress) {
		
        //handle the case where UK is given as "GB" instead of "UK"
        if(shipToAddress.getCountry().equals("GB")) {
            
            return "UK";
        }
        
        return shipToAddress.getCountry();
    }
	
	/**
	 * An address counts as complete with city, zip and at least one of line1 or line2;
	 * isNonEmptyString checks only for null, so empty strings still pass.
	 */
	public static boolean isCompleteAddress(AddressType shipAddr) {

		if (shipAddr == null) {
			return false;
		}

		if ((!isNonEmptyString(shipAddr.getLine1()) && !isNonEmptyString(shipAddr
				.getLine2()))
				|| !isNonEmptyString(shipAddr.getCity())
				|| !isNonEmptyString(shipAddr.getZip()))
			return false;

		return true;
	}

	/**
	 * Returns true for every non-null string, including "".
	 */
	static boolean isNonEmptyString(String inStr) {

		return (inStr == null) ? false : true;
	}
	
	/**
     * Compare the default locale country to the passed in Address country to determine if 
     *   the address is in the local country or not
     * 
     * @param shipToAddress AddressType
     * @return true if the address is in the local country, false otherwise
     */
    private static boolean isLocalAddress(AddressType shipToAddress) {
        
        // Takes the country from the app's configured locale, for example "US", rather than the
        // device locale.
        Locale lcl = CommonSettingsPreferences.getAppLocale(CSessionManager.getActiveSession().getContext());
        
        String locale = lcl.getCountry();
                
        return (shipToAddress.getCountry() != null && shipToAddress.getCountry().equals(locale));
    }

	/**
	 * Each non-null piece other than "." is appended, and a space follows it once the buffer holds
	 * text. So ("Ann", "Lee") gives "Ann Lee ", and (".", "Lee") gives "Lee ". If every piece is
	 * null or ".", the result is null.
	 */
	private static String manageNameDisplay(String... pieceNames) {

		StringBuffer buffName = new StringBuffer();

		for (String name : pieceNames) {

			sLogger.debug("user name is: " + name);

			if (name != null) {

				if (!name.equals(".")) {

					buffName.append(name);

				}

				if (buffName.length() > 0) {
					buffName.append(" ");
				}
			}

		}

		return buffName.length() > 0 ? buffName.toString() : null;
	}

	/**
	 * Builds "company, lines, city, state zip [country]". For example, Acme / 1 Main / Austin / TX
	 * / 78701 with a local country gives "Acme, 1 Main, Austin, TX 78701". Without a city it gives
	 * "Acme, 1 Main, TX 78701". It returns null when nothing was appended and "" when any step
	 * throws, and callers treat both as empty.
	 */
	private static String manageStreetAddressDisplay(AddressType shipToAddr) {
	    try {
    		StringBuffer streetAddr = new StringBuffer();
    
    		if (!TextUtils.isEmpty(shipToAddr.getCompanyName())) {
    			streetAddr.append(shipToAddr.getCompanyName().trim() 
    					+ ", ");
    		}
    
    		if (!TextUtils.isEmpty(shipToAddr.getLine1())) {
    			streetAddr.append(shipToAddr.getLine1().trim());
    		}
    
    		if (!TextUtils.isEmpty(shipToAddr.getLine2())) {
    			streetAddr.append(" " + shipToAddr.getLine2().trim());
    		}
    
    		if (!TextUtils.isEmpty(shipToAddr.getLine3())) {
    			streetAddr.append(" " + shipToAddr.getLine3().trim());
    		}
    
    		// The ", " after the street part is added only when company or street text exists, so
    		// a city-only address does not start with a comma.
    		if (streetAddr.length() > 0) {
    			streetAddr.append(", ");
    		}
    
    		if (!TextUtils.isEmpty(shipToAddr.getCity())) {
    			streetAddr.append(shipToAddr.getCity());
    		}
    
    		if (!TextUtils.isEmpty(shipToAddr.getState())) {
    		    
    		    if (!TextUtils.isEmpty(shipToAddr.getCity())) {
                    //only add the comma if there was a city included!
                    streetAddr.append(", ");
    		    }
    			
    			streetAddr.append(shipToAddr.getState());
    		}
    
    		if (!TextUtils.isEmpty(shipToAddr.getZip())) {
    			streetAddr.append(" " + shipToAddr.getZip());
    		}

    		//only include the country if the address is NOT local
    		if (!isLocalAddress(shipToAddr)) {
    		    
    		    // Compares the country against Locale.US.toString(), and the country code goes
    		    // through fixUK_CountryCode before it is appended.
    		    if (shipToAddr.getCountry() != null && !shipToAddr.getCountry().equals(Locale.US.toString())) {
                
                    //the country is left out for US addresses
                    streetAddr.append(" " + fixUK_CountryCode(shipToAddr));
                }
    		}
    
    		sLogger.debug("user address is: " + streetAddr.toString());
    
    		return streetAddr.length() > 0 ? streetAddr.toString() : null;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return "";
	}

	public static void setShippingDisplay(ViewGroup srcView, AddressType shipToAddress) {

		// With no container there are no views to look up, so the method returns without any
		// effect.
		if (srcView == null) {
			return;
		}

		ImageView editIndicatorIcon = (ImageView) srcView
				.findViewById(R.id.editDetailIcon);
		TextView shippingTitle = (TextView) srcView
				.findViewById(R.id.sectionTitle);
		TextView shippingAddressTxt = (TextView) srcView
				.findViewById(R.id.sectionDescription);
		View divider = srcView.findViewById(R.id.sectionDivider);

		TextView warningMsg = (TextView) srcView
				.findViewById(R.id.sectionErrorDescription);

		FontUtils.setCustomFontBold(shippingTitle);
		FontUtils.setCustomFontRegular(shippingAddressTxt);
		FontUtils.setCustomFontRegular(warningMsg);

		// A null address shows the generic shipping header and hides the description with
		// INVISIBLE, so its space in the layout is kept.
		if (shipToAddress == null) {

			// set the shipping header

			shippingTitle.setText(srcView.getResources().getString(
					R.string.sf_shipping_done_header_bar_title));
			shippingAddressTxt.setVisibility(View.INVISIBLE);
			
		} else {

			// manage name display

			String userName = manageNameDisplay(shipToAddress.getFirstName(),
					shipToAddress.getLastName());

			String userAddr = manageStreetAddressDisplay(shipToAddress);

			// apply the names and address to the corresponding views

			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userAddr)) {

				sLogger.debug("adding section title and description");

				shippingTitle.setText(userName);
				shippingAddressTxt.setVisibility(View.VISIBLE);
				shippingAddressTxt.setText(userAddr);

				// an Australian address without a phone number keeps the default icon
				if (AddressValidationUtils.shippingToAUZ(shipToAddress) && !AddressValidationUtils.auzAddressHavePhoneNumber(shipToAddress)  ) {

					// no-op , no follow-up is needed
				} else {

					editIndicatorIcon.setImageResource(R.drawable.ic_edit_alt);
				}
				
				// When PO boxes are not allowed, the description loses its bottom margin, the
				// warning is anchored below the description and the divider below the warning.
				// This keeps the notice shown further down between them. This happens only when
				// both the name and the address lines are present.
				if (!canShipToPOBox(srcView.getContext())) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shippingAddressTxt.getLayoutParams();
					params.bottomMargin = 0;
					RelativeLayout.LayoutParams errLp = (RelativeLayout.LayoutParams) warningMsg.getLayoutParams();
					errLp.removeRule(RelativeLayout.BELOW);
					errLp.addRule(RelativeLayout.BELOW, R.id.sectionDescription);
					RelativeLayout.LayoutParams dividerLp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
					dividerLp.removeRule(RelativeLayout.BELOW);
					dividerLp.addRule(RelativeLayout.BELOW, R.id.sectionErrorDescription);
				}

			} else {

				// clear shipping address display
				shippingTitle.setText(srcView.getResources().getString(
						R.string.sf_shipping_done_header_bar_title));
				// An empty name or address line falls back to the same header-only display as a
				// null address.
				shippingAddressTxt.setVisibility(View.INVISIBLE);
			}
		}
		
		// The PO-box notice is shown whether or not an address was set, because this check runs
		// after both branches.
		if (!canShipToPOBox(srcView.getContext())) {
			warningMsg.setVisibility(View.VISIBLE);
			warningMsg.setText(R.string.sf_shipping_po_box_delivery_unavailable);
			warningMsg.setTextColor(srcView.getResources().getColor(R.color.sf_small_font_color));

			l.r(warningMsg, 10, 14, 1, TypedValue.COMPLEX_UNIT_DIP);
		}
	}

}
