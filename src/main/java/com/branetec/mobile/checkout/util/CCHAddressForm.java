package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CCHAddressForm extends CAddressForm {
  public CCHAddressForm(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CAddressForm#getStreetAddr()
   */
  @Override
  public String getStreetAddr() {
    // Same joining as the other forms: "1 Rue", "" and "" give "1 Rue ".
    final StringBuffer strBuf = new StringBuffer();
    final String street1 = m_vstreet1.getText().toString();
    final String street2 = m_vstreet2.getText().toString();
    final String street3 = m_vstreet3.getText().toString();
    if (!street1.equals("")) {
      strBuf.append(street1);
      strBuf.append(" ");
    }
    if (!street2.equals("")) {
      strBuf.append(street2);
      strBuf.append(" ");
    }
    if (!street3.equals("")) {
      strBuf.append(street3);
      strBuf.append(" ");
    }
    return strBuf.toString();
  }

  public CCHAddressForm(final Context context) {
    super(context);
  }

  public CCHAddressForm(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public CCHAddressForm(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public IForm submitForm() {
    return null;
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CAddressForm#initProperties()
   */
  @Override
  protected void initProperties() {
    // Four digits with an optional hyphen and four more, e.g. "8001" or "8001-1234"; the minimum
    // length of 4 below matches the short form.
    setCodeRegEx("^\\d{4}(-\\d{4})?$");
    this.setSt1required(true);
    this.setSt2required(false);
    this.setMinzipLen(4);

    this.setIsProvinceRequired(false);
    this.setIsNumericalPostCode(false);
    this.setInternational(false);
    this.setIsShippingPhoneNumberRequired(false);
    this.setIsBillingPhoneNumberRequired(false);
    this.setIsPostCodeRequired(true);
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CAddressForm#swapSt1AndSt2()
   */
  @Override
  protected void swapSt1AndSt2() {
    // No-Op in this case
  }

  @Override
  protected AutocompleteTextInputField getAutocompleteTextWatcher() {
    return null;
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CForm#isCompleted()
   */
  @Override
  public boolean isCompleted() {
    // City is not validated here, so an empty city field does not stop completion; both field
    // checks run before the list is read.
    final List<Boolean> stateList = new ArrayList<Boolean>();
    stateList.add(m_vstreet1.validateFieldInput());
    stateList.add(m_vpostal.validateFieldInput());

    mPostCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText().toString();
    if (!isValidPostCode(mPostCode)) {
        // This view is only ever made visible in this method; a later passing call does not hide
        // it again.
        getM_zipError().setVisibility(View.VISIBLE);
        stateList.add(false);
    }

    return !stateList.contains(false);
  }
}
