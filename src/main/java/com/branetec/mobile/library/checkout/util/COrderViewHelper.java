/*
 * Binds the address and store-info TextViews inside one ViewGroup and controls their visibility,
 * text and fonts for order screens. The constructor looks up every view by id and hides the
 * address, hours, pickup and phone views. setAddressDisplay then shows and fills the ones an
 * AddressType has data for, while the showStore* methods do the same for store pickup.
 * setAddressDisplay also builds a spoken description from each part it shows and sets it on the
 * root view. All state is the view references held in fields, so one instance serves one layout.
 */
package com.branetec.mobile.library.checkout.util;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;
import java.util.Locale;

public class COrderViewHelper
{

    private TextView m_businessName;

    private TextView m_streetField1, m_streetField2;

    private TextView m_cityStateZip;

    private TextView m_countryField;
    
    private TextView m_pickupTime;
    
    private TextView m_storeHours;

    private TextView m_storeHourOverrides;
    
    private TextView m_workDays;
    
    private TextView m_phoneNum;
    
    /**
     * The section label may be missing from the layout, so most methods check it for null before
     * using it.
     */
    protected TextView m_sectionLabel;
    
    protected RelativeLayout m_recipientAddressTitleLayout;
    
    protected TextView m_m4mRecipientAddressesLabel;
    
    protected TextView m_m4mViewRecipientAddressesButton;
    
    protected TextView m_m4mReturnAddressLabel;

    private ViewGroup m_viewGroup;

    /**
     * Views other than the section label and the mail-for-me group are dereferenced right away, so
     * the layout must contain them. The business name and mail-for-me views keep their layout
     * visibility.
     */
    protected COrderViewHelper(ViewGroup view)
    {
        m_viewGroup = view;
        
        m_sectionLabel = (TextView) m_viewGroup.findViewById(R.id.sf_sectionLabel);
        if(m_sectionLabel != null){
            // Starts in the low-importance color until a name is shown.
            m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_low_importance_info_font));
        }

        m_businessName = (TextView) m_viewGroup.findViewById(R.id.businessName);

        m_streetField1 = (TextView) m_viewGroup.findViewById(R.id.streetAddress1);
        m_streetField1.setVisibility(View.GONE);

        m_streetField2 = (TextView) m_viewGroup.findViewById(R.id.streetAddress2);
        m_streetField2.setVisibility(View.GONE);

        m_cityStateZip = (TextView) m_viewGroup.findViewById(R.id.sf_cityState);
        m_cityStateZip.setVisibility(View.GONE);

        m_countryField = (TextView) m_viewGroup.findViewById(R.id.recipientCountry);
        m_countryField.setVisibility(View.GONE);
        
        m_pickupTime =  (TextView) m_viewGroup.findViewById(R.id.sf_pickup_time);
        m_pickupTime.setVisibility(View.GONE);
        
        m_storeHours =  (TextView) m_viewGroup.findViewById(R.id.sf_storeHours);
        m_storeHours.setVisibility(View.GONE);

        m_storeHourOverrides =  (TextView) m_viewGroup.findViewById(R.id.sf_overrides);
        m_storeHourOverrides.setVisibility(View.GONE);
        
        m_workDays = (TextView) m_viewGroup.findViewById(R.id.sf_workDays); 
        m_workDays.setVisibility(View.GONE);
        
        m_phoneNum = (TextView) m_viewGroup.findViewById(R.id.sf_phoneNum);
        m_phoneNum.setVisibility(View.GONE);
        
        m_recipientAddressTitleLayout = (RelativeLayout) m_viewGroup.findViewById(R.id.sf_m4m_recipient_addresses_info);
        
        m_m4mRecipientAddressesLabel = (TextView) m_viewGroup.findViewById(R.id.sf_m4m_recipient_addresses_label);
        
        m_m4mViewRecipientAddressesButton = (TextView) m_viewGroup.findViewById(R.id.sf_m4m_view_recipient_addresses_link);
            
        m_m4mReturnAddressLabel = (TextView) m_viewGroup.findViewById(R.id.sf_return_address_title);
    }

    /**
     * convert country code to country name, if country name is not found we return same code as a country name.
     * @param countryCode
     * @return
     */
    private String getCountry(String countryCode)
    {
        // Each entry holds a code and a name separated by "@". The first entry containing the code
        // returns the text after its first "@", and an unmatched code is returned unchanged.
        String[] countryNameArry = m_viewGroup.getResources().getStringArray(R.array.sf_country_array_with_code);

        for(String countryCodeFullName : countryNameArry){
            if(countryCodeFullName.contains(countryCode)){
                return countryCodeFullName.split("@", 2)[1];
            }
        }

        return countryCode;
    }

    /**
     * Creates a new helper on every call; nothing is cached, so each call repeats the view
     * lookups.
     */
    public static COrderViewHelper getInstance(ViewGroup view)
    {
        return new COrderViewHelper(view);
    }
    
    public ViewGroup getView(){
        return m_viewGroup;
    }

    public void setAddressDisplay(AddressType shippingAddress)
    {
        // For a null address only the label color is reset; the field views keep whatever state
        // they had.
        if (shippingAddress == null)
        {
            showSectionLabel(null);
            return;
        }

        // Starts the spoken description with a localized prefix; each part shown below is appended
        // after a space.
        StringBuilder desc = new StringBuilder(getView().getContext().getString(R.string.accessibility_order_confirmation_shipped_to));

        String name = BranetecUtils.isEmpty(shippingAddress.getFirstName()) ? "" : shippingAddress.getFirstName();

        // A last name that is "." after trimming is dropped: "Ana" and "." give "Ana", and "Ana"
        // and "Lee" give "Ana Lee". An empty first name with "Lee" gives " Lee".
        if (!BranetecUtils.isEmpty(shippingAddress.getLastName()) && !shippingAddress.getLastName().trim().equals("."))
        {
            name += " " + shippingAddress.getLastName();
        }

        showSectionLabel(name);
        desc.append(" ").append(name);

        // Shown only when non-empty, and not hidden again here, so a business name from an earlier
        // call stays visible.
        if (!TextUtils.isEmpty(shippingAddress.getCompanyName()))
        {
            m_businessName.setVisibility(View.VISIBLE);
            m_businessName.setText(shippingAddress.getCompanyName());
            FontUtils.setCustomFontRegular(m_businessName);
            desc.append(" ").append(shippingAddress.getCompanyName());
        }

        // Only null hides line1; an empty string still makes the view visible with no text.
        if (shippingAddress.getLine1() != null)
        {
            Logger.d("setAddressDisplay - shippingAddress.getStreet1(): "
                    + shippingAddress.getLine1());
            m_streetField1.setVisibility(View.VISIBLE);
            m_streetField1.setText(shippingAddress.getLine1());
            FontUtils.setCustomFontRegular(m_streetField1);
            desc.append(" ").append(shippingAddress.getLine1());
        }
        else
        {
            m_streetField1.setVisibility(View.GONE);

            Logger.d("setAddressDisplay - shippingAddress.getStreet1(): "
                    + shippingAddress.getLine1());

        }

        // Line3 is appended to the line2 view, so line3 appears only when line2 is non-empty.
        if (shippingAddress.getLine2() != null && shippingAddress.getLine2().length() != 0)
        {
            m_streetField2.setVisibility(View.VISIBLE);
            m_streetField2.setText(shippingAddress.getLine2());
            FontUtils.setCustomFontRegular(m_streetField2);
            desc.append(" ").append(shippingAddress.getLine2());

            if (shippingAddress.getLine3() != null)
            {
                m_streetField2.append(" " + shippingAddress.getLine3());
                desc.append(" ").append(shippingAddress.getLine3());
            }
        }

        // City, state and zip share one view: "Springfield", "IL", "62701" gives "Springfield, IL
        // 62701". State or zip without a city is not shown, and the description reuses the
        // combined text.
        if (shippingAddress.getCity() != null)
        {
            m_cityStateZip.setVisibility(View.VISIBLE);
            m_cityStateZip.setText(shippingAddress.getCity());
            if (shippingAddress.getState() != null)
            {
                m_cityStateZip.append(", " + shippingAddress.getState());
            }
            if (shippingAddress.getZip() != null)
            {
                m_cityStateZip.append(" " + shippingAddress.getZip());
            }
            FontUtils.setCustomFontRegular(m_cityStateZip);
            desc.append(" ").append(m_cityStateZip.getText());
        }

        if(shippingAddress.getCountry() != null) {
            // The country is resolved to a display name first; the name "United States" keeps the
            // country hidden, and any other name is shown and spoken.
            String countryDisplayName = getCountry(shippingAddress.getCountry());
            if(countryDisplayName.equals("United States")
                    || countryDisplayName.equals(Locale.US)){
                m_countryField.setVisibility(View.GONE);
            } else {
                m_countryField.setVisibility(View.VISIBLE);
                m_countryField.setText(countryDisplayName);
                desc.append(" ").append(countryDisplayName);
            }
        }
        
        getView().setContentDescription(desc);

    }
    public void setCustomFontPerViewGroup() {
    	if(m_viewGroup == null)
    		return;
    	FontUtils.setCustomFontRegularFromRoot(m_viewGroup);
    }

    /**
     * Loading state: replaces the label text and hides the address lines and pickup time, while
     * the business name, hours and phone keep their current state.
     */
    public void setLoadingAddressDisplay()
    {
        if(m_sectionLabel != null){
            m_sectionLabel.setText(R.string.sf_shipping_in_progress);
        }
        m_streetField1.setVisibility(View.GONE);
        m_streetField2.setVisibility(View.GONE);
        m_cityStateZip.setVisibility(View.GONE);
        m_countryField.setVisibility(View.GONE);
        m_pickupTime.setVisibility(View.GONE);
    }
    
    /**
     * set section lable as title color
     */
    public void setSectionLabelAsTitleColor(){
        if(m_sectionLabel == null)
            return;
        
        m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_section_title_font));
    }
    
    public void setSectionLabelFont(boolean bold){
    	if(bold){
    		FontUtils.setCustomFontBold(m_sectionLabel);	
    	}
    	else{
    		FontUtils.setCustomFontRegular(m_sectionLabel);
    	}
    }
    
    public void showMailForMeTitles(View.OnClickListener azureCarrierBtnListener, long addressCount){
    	// The section label goes to a regular font before the mail-for-me header views are shown.
    	setSectionLabelFont(false);  //set regular font
    	//show Mail For Me titles
    	m_recipientAddressTitleLayout.setVisibility(View.VISIBLE);
    	
    	m_m4mRecipientAddressesLabel.setVisibility(View.VISIBLE);
    	// The header text is formatted with addressCount.
    	m_m4mRecipientAddressesLabel.setText(getView().getContext().getString(R.string.sf_recipient_addresses_header_bar_title, addressCount));
    	FontUtils.setCustomFontBold(m_m4mRecipientAddressesLabel);
        
    	m_m4mViewRecipientAddressesButton.setVisibility(View.VISIBLE);
        m_m4mViewRecipientAddressesButton.setOnClickListener(azureCarrierBtnListener);
        
        // The underline spans the button's current text, so the button keeps its layout text and
        // only gains the underline.
        SpannableString content = new SpannableString(m_m4mViewRecipientAddressesButton.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        m_m4mViewRecipientAddressesButton.setText(content);
        FontUtils.setCustomFontBold(m_m4mViewRecipientAddressesButton);
        
        m_m4mReturnAddressLabel.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontBold(m_m4mReturnAddressLabel);
        
    }

    public void showPickupTime(String pickupTime){
        AccessibilityHelper helper = new AccessibilityHelper();
        
        m_pickupTime.setVisibility(View.VISIBLE);
        m_pickupTime.setText(pickupTime);
        // The visible text stays as given, while AccessibilityHelper supplies a separate spoken
        // description.
        m_pickupTime.setContentDescription(helper.getFullFormDaysOfTheWeekContentDescription(pickupTime));
        FontUtils.setCustomFontBold(m_pickupTime);
    }

    /**
     * Same logic as showSectionTitle, but it targets the held section label and uses the
     * small-font color instead of the title color.
     */
    public void showSectionLabel(String name){
        if(m_sectionLabel == null)
            return;
        
        if (name != null){
            m_sectionLabel.setText(name);
            FontUtils.setCustomFontBold(m_sectionLabel);
            m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_small_font_color));
        }
        else{
            m_sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_low_importance_info_font));
        }
    }

    public void showSectionTitle(TextView sectionLabel, String name){
        if(sectionLabel == null)
            return;

        if (name != null){
            sectionLabel.setText(name);
            FontUtils.setCustomFontBold(sectionLabel);
            sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_section_title_font));
        }
        else{
            sectionLabel.setTextColor(m_viewGroup.getResources().getColor(R.color.sf_low_importance_info_font));
        }
    }

    public void showStoreAddress(String address1, String city, String state, String zip){
        m_streetField1.setVisibility(View.VISIBLE);
        m_streetField1.setText(address1);
        FontUtils.setCustomFontRegular(m_streetField1);

        m_cityStateZip.setVisibility(View.VISIBLE);
        // Plain string concatenation, so a null city, state or zip appears as "null"; "Main St",
        // "Springfield", "IL", "62701" gives "Springfield, IL 62701" under the street line.
        String cityStateZip = city + ", ";
        cityStateZip += state;
        cityStateZip += " " + zip;
        m_cityStateZip.setText(cityStateZip);
        FontUtils.setCustomFontRegular(m_cityStateZip);
    }

    public void showStoreHours(RetailCoreAPIManager retailCoreAPIManager, List<String> workDaysList){
        m_storeHours.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontRegular(m_storeHours);
        
        // The first entry is the regular hours text, and its spoken description is built in two
        // AccessibilityHelper steps. An empty list leaves the hours view visible with its previous
        // text.
        if(workDaysList.size() > 0){
            AccessibilityHelper helper = new AccessibilityHelper();
            String workDayDescription = workDaysList.get(0);
            String workHourDescription = helper.getFullFormDaysOfTheWeekContentDescription(workDayDescription);            
            String fullWorkDaysDescription = helper.getRangeTimeAndDayContentDescription(workHourDescription);
            m_storeHours.setText(workDaysList.get(0));
            m_storeHours.setContentDescription(fullWorkDaysDescription);
        }

        // A second entry or more shows the overrides view, whose text the API manager builds from
        // the whole list.
        if(workDaysList.size() > 1){
            String overrides = retailCoreAPIManager.getStoreHrOverridesString(workDaysList);

            m_storeHourOverrides.setVisibility(View.VISIBLE);
            m_storeHourOverrides.setText(overrides);
            FontUtils.setCustomFontRegular(m_storeHourOverrides);
        }
    }

    public void showStorePhoneNumber(String phoneNum){
        // An empty number leaves the phone view as it was, hidden since construction unless shown
        // earlier.
        if(BranetecUtils.isEmpty(phoneNum)) {
            return;
        }

        m_phoneNum.setVisibility(View.VISIBLE);
        m_phoneNum.setText(phoneNum);
        FontUtils.setCustomFontRegular(m_phoneNum);
    }

}
