package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CDEAddressForm extends CAddressForm {
  public CDEAddressForm(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CAddressForm#getStreetAddr()
   */
  @Override
  public String getStreetAddr() {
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

  public CDEAddressForm(final Context context) {
    super(context);
  }

  public CDEAddressForm(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public CDEAddressForm(final Context context, final AttributeSet attrs, final int defStyleAttr) {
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
    // Five digits with an optional hyphen and four digits, e.g. "10115" or "10115-1234"; the
    // minimum length of 5 matches the short form.
    setCodeRegEx("^\\d{5}(-\\d{4})?$");
    this.setSt1required(false);
    this.setSt2required(true);
    this.setMinzipLen(5);

    this.setIsProvinceRequired(false);
    this.setIsNumericalPostCode(true);
    this.setInternational(false);
    this.setIsShippingPhoneNumberRequired(false);
    this.setIsBillingPhoneNumberRequired(false);
    this.setIsPostCodeRequired(true);
    this.setIsCityRequired(true);
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CAddressForm#swapSt1AndSt2()
   */
  @Override
  protected void swapSt1AndSt2() {
    // No-Op in this case.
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
      final List<Boolean> stateList = new ArrayList<Boolean>();
      stateList.add(m_vstreet2.validateFieldInput());
      stateList.add(m_vpostal.validateFieldInput());
      stateList.add(m_vcity.validateFieldInput());

      // mPostCode is refreshed on every call and holds "" when the field is empty.
      mPostCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText().toString();
      if (!isValidPostCode(mPostCode)) {
        m_vpostal.showError();
        stateList.add(false);
      }

      return !stateList.contains(false);
  }

}
