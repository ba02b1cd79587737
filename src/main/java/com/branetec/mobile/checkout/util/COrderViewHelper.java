package com.branetec.mobile.checkout.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.CRetailerListFragment;

import java.util.List;
import java.util.Locale;

/**
 * View helper to modularize Checkout view components in order to
 * achieve consisting but different layout arrangement per display, e.g. 
 * Shipping>Billing>Payment in single page order screen, or arrangement
 * variation in multi-page order flow.
 */

public class COrderViewHelper {

	private static final CLogger sLogger = CLogger.getInstance(COrderViewHelper.class.getName());
	
	private ViewGroup m_viewGroup;
	
	protected TextView m_sectionLabel;

	// recipient info block
	private TextView m_businessName, m_streetField1, m_streetField2, m_cityStateZip, 
					 m_countryField, m_pickupTime;
	
	/**
	 * Showing store hours depends on this order. Rows before the last go to work days, then
	 * weekend days. The last row always goes to m_closedDays.
	 */
	private TextView[] m_businessHours; // order of m_workDays, m_wekendDays, m_closedDays
	private TextView m_wekendDays, m_closedDays, m_workDays, m_storeHours, m_phoneNum;
	
	private CRetailerListFragment.StoreRowData m_storeRowData;

    /**
	 * COrderViewHelper initializer
	 * 
	 * @param viewGroup The parent LinearLayout (ctn_sectionLayout) contains TextView's for 
	 * labels and values
	 */
	protected COrderViewHelper(ViewGroup viewGroup) {
		this.m_viewGroup = viewGroup;
		
		// layout fixture
		m_sectionLabel 	 = (TextView) viewGroup.findViewById(R.id.sf_sectionLabel);
		// The label starts in the low-importance color until showSectionLabel gets a non-null
		// label.
		m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(
				R.color.sf_low_importance_info_font));
		
		m_businessName	 = (TextView) viewGroup.findViewById(R.id.businessName);
		m_streetField1   = (TextView) viewGroup.findViewById(R.id.streetAddress1);
		// Every address and store field starts GONE, so only the fields a later setter fills
		// become visible.
		m_streetField1.setVisibility(View.GONE);
		m_streetField2   = (TextView) viewGroup.findViewById(R.id.streetAddress2);
		m_streetField2.setVisibility(View.GONE);
		m_cityStateZip   = (TextView) viewGroup.findViewById(R.id.sf_cityState);
		m_cityStateZip.setVisibility(View.GONE);
		m_countryField   = (TextView) viewGroup.findViewById(R.id.recipientCountry);
		m_countryField.setVisibility(View.GONE);
		m_pickupTime	 = (TextView) viewGroup.findViewById(R.id.sf_pickup_time);
		m_pickupTime.setVisibility(View.GONE);
		
		// store hours display
		m_storeHours	= (TextView) viewGroup.findViewById(R.id.sf_storeHours);
		m_storeHours.setVisibility(View.GONE);
		
		// Weekend Hours
		m_wekendDays 	= (TextView) viewGroup.findViewById(R.id.sf_weekendDays);
		m_wekendDays.setVisibility(View.GONE);
		
		// closed days
		m_closedDays  = (TextView) viewGroup.findViewById(R.id.sf_closedDays);
		m_closedDays.setVisibility(View.GONE);
		
		m_workDays  = (TextView) viewGroup.findViewById(R.id.sf_workDays);
		m_workDays.setVisibility(View.GONE);
		
		// phone number
		m_phoneNum = (TextView) viewGroup.findViewById(R.id.sf_phoneNum);
		m_phoneNum.setVisibility(View.GONE);
		
		// This is built after the lookups so it holds the found views, not nulls. Its order
		// matches m_businessHours above.
		m_businessHours = new TextView[]{m_workDays, m_wekendDays, m_closedDays};
	}

	/**
	 * Looks up the persisted country in the "code@name" country array and
	 * returns the part after the separator.
	 * 
	 * @param displayName Country as persisted in the address
	 */
	private String getCountry(String displayName) {
		// Each entry must hold '@'. An entry without it throws on index 1. The limit of 2 keeps
		// any later '@' in the name part.
		String[] codeCountryPairs = m_viewGroup.getResources().getStringArray(R.array.sf_country_array_with_code);
		
		for (String country: codeCountryPairs) {
			// This is a substring match, so the first entry containing the text anywhere wins, and
			// array order matters.
			if (country.contains(displayName)) {
				return country.split("@", 2)[1];
			}
		}
		
		return displayName; // take literal meaning if no countries match anything
	}
	
	public static COrderViewHelper getInstance(ViewGroup viewGroup) {
		return new COrderViewHelper(viewGroup);
	}
	
	/**
	 * Convenient access for layout to set listeners in Fragment
	 * 
	 * @return ViewGroup
	 */
	public ViewGroup getView() {
		return m_viewGroup;
	}
	
	/**
	 * Show and display shipping/billing addres on order screen
	 * 
	 * @param address {@link AddressType}
	 */
	public void setAddressDisplay(AddressType address) {
		// A null address only dims the label. Field text and visibility from an earlier address
		// stay as they were.
		if (address != null) {
			String firstName = "",
				   lastName = "";
			
			if (!BranetecUtils.isEmpty(address.getFirstName())) {
				firstName = address.getFirstName();
			}
			
			// a last name of just a period counts as no last name
			if (!BranetecUtils.isEmpty(address.getLastName())) {
				if (!address.getLastName().trim().equals(".")){
					// The space goes with the last name, so "Ann" and "Lee" give "Ann Lee". With
					// no first name the label starts with a space.
					lastName = " " + address.getLastName();
				}
			}
			
			String recipientLabel = firstName + lastName;
			
			showSectionLabel(recipientLabel);
			
			// This method never hides m_businessName, so an earlier company name stays visible
			// when the next address has none.
			if (!TextUtils.isEmpty(address.getCompanyName())) {
				m_businessName.setVisibility(View.VISIBLE);
				
				m_businessName.setText(address.getCompanyName());
			}
			
			if (address.getLine1() != null) {
				sLogger.debug("setAddressDisplay - shippingAddress.getStreet1(): " + address.getLine1());
				m_streetField1.setVisibility(View.VISIBLE);
				m_streetField1.setText(address.getLine1());
			}
			else {
				m_streetField1.setVisibility(View.GONE);
				
				sLogger.debug("setAddressDisplay - shippingAddress.getStreet1(): " + null);
			}
			
			
			
			if (address.getLine2() != null && address.getLine2().length() != 0) {
				m_streetField2.setVisibility(View.VISIBLE);
				m_streetField2.setText(address.getLine2());
				
				if (address.getLine3() != null) {
					m_streetField2.append(" " + address.getLine3());
				}
			}
			
			// State and zip appear only with a city, e.g. "Austin, TX 78701".
			if (address.getCity() != null) {
				m_cityStateZip.setVisibility(View.VISIBLE);
				m_cityStateZip.setText(address.getCity());
	
				if (address.getState() != null) {
					m_cityStateZip.append(", " + address.getState());
				}
				
				if (address.getZip() != null) {
					m_cityStateZip.append(" " + address.getZip());
				}
			}
			
			if (address.getCountry() != null) {
				// When no country entry matches, the raw persisted value is shown.
				String country = getCountry(address.getCountry());
			
				// it will be redundant to display United States in address block
				if (country.equals("United States") || 
					country.equals(Locale.US)) {
					m_countryField.setVisibility(View.GONE);
				}
				else {
					m_countryField.setVisibility(View.VISIBLE);
					m_countryField.setText(country);
				}
			}
		} else {
			// the billing/shipping address is not set yet
			showSectionLabel(null);
		}
	}

    public void setCustomFontPerViewGroup() {
        if (m_viewGroup == null) {
            return;
        }

        FontUtils.setCustomFontRegularFromRoot(m_viewGroup);
    }
	
	/**
	 * Clean and reset ancillary order info in loading progress
	 */
	public void setLoadingAddressDisplay() {
		// Only the label and address rows are reset. Business name, store hours and phone keep
		// their state.
		m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(
				R.color.sf_section_title_font));
		m_sectionLabel.setText(R.string.sf_shipping_in_progress);
		
		m_streetField1.setVisibility(View.GONE);
		m_streetField2.setVisibility(View.GONE);
		m_cityStateZip.setVisibility(View.GONE);
		m_countryField.setVisibility(View.GONE);
		m_pickupTime.setVisibility(View.GONE);
	}
	
	/**
	 * Display pickup time on order screen.
	 */
	public void showPickupTime(String pickupTime) {
		m_pickupTime.setVisibility(View.VISIBLE);
		m_pickupTime.setText(pickupTime);
	}

	/**
	 * Display a section label such as "Ship To:" and "Print At:"
	 * In fragment, user feedback for non-set billing/shipping address is feasible by 
	 * supplying null as the label
	 * 
	 * @param label Section label optional
	 */
	public void showSectionLabel(String label) {
		// A null label leaves the previous text in place and only changes the color.
		if (null != label) {
			m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(
					R.color.sf_section_title_font));
			m_sectionLabel.setText(label);
		} else {
			m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(
					R.color.sf_low_importance_info_font));
		}
	}
	
	/**
	 * Layout helper for rendering store address in order of street, {city, state, zip} 
	 * 
	 * @param street Street address
	 * @param city 
	 * @param state
	 * @param zip
	 */
	public void showStoreAddress(String street, String city, String state, String zip) {
		m_streetField1.setVisibility(View.VISIBLE);
		m_streetField1.setText(street);
	    
	    m_cityStateZip.setVisibility(View.VISIBLE);
	    // There are no null checks. A null part shows as "null" through string concatenation.
	    m_cityStateZip.setText(city + ", " + state + " " + zip);
	}
	
	/**
	 * Layout helper for displaying store/pharmacy hours
	 * @param rowDataAdapter
	 */
	public void showStoreHours(List<String> rowDataAdapter) {
		m_storeHours.setVisibility(View.VISIBLE);
		
		int i = 0,
			rowSize = rowDataAdapter.size();
			
				
		// the last row holds the closed days
		m_closedDays.setVisibility(View.VISIBLE);
		// The list must not be empty, since get(-1) throws. With three rows, row 0 goes to work
		// days, row 1 to weekend days and row 2 to closed days.
		m_closedDays.setText(rowDataAdapter.get(rowSize - 1));
	
		for (; i < rowSize - 1; i++) {
			m_businessHours[i].setVisibility(View.VISIBLE);
			m_businessHours[i].setText(rowDataAdapter.get(i));
		}

	}
	/**
	 * Layout helper for displaying phone number in correct format
	 * @param phoneNum
	 */
	public void showStorePhoneNumber(String phoneNum) {
		if (BranetecUtils.isEmpty(phoneNum)) return;
		
		// format the phone number per regex
		String pattern = "(\\d{3})(\\d{3})(\\d+)",
			   phoneNumberPattern = "($1) $2-$3",
			   formatedNum = phoneNum.replaceFirst(pattern, phoneNumberPattern);
		
		m_phoneNum.setVisibility(View.VISIBLE);
		m_phoneNum.setText(formatedNum);
	}

}
