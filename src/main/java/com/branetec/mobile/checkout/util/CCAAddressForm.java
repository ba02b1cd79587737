package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;

import java.util.ArrayList;
import java.util.List;

public class CCAAddressForm extends CAddressForm {
  public CCAAddressForm(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /* (non-Javadoc)
   * @see com.branetec.mobile.checkout.util.CAddressForm#getStreetAddr()
   */
  @Override
  public String getStreetAddr() {
    // Each non-empty street line is appended with one trailing space, so "12 Main St", "" and
    // "Unit 4" give "12 Main St Unit 4 ", and three empty lines give an empty string.
    final StringBuffer strBuf = new StringBuffer();
    final String street1 = m_vstreet1.getText().toString();
    final String street2 = m_vstreet2.getText().toString();
    final String street3 = m_vstreet3.getText().toString();
    // The test is against "" only, so a line holding just spaces is still appended.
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

  public CCAAddressForm(final Context context) {
    super(context);
  }

  public CCAAddressForm(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public CCAAddressForm(final Context context, final AttributeSet attrs, final int defStyleAttr) {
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
    // The pattern is letter, digit, letter, any number of spaces, digit, letter, digit, e.g. "K1A
    // 0B1" or "K1A0B1"; the first letter must be one of the listed set.
    setCodeRegEx("^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$");
    this.setSt1required(true);
    this.setSt2required(false);
    this.setMinzipLen(6);

    this.setIsProvinceRequired(true);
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
      // All field checks run before the list is read, so every empty field shows its own warning,
      // not just the first.
      final List<Boolean> stateList = new ArrayList<Boolean>();
      stateList.add(m_vstreet1.validateFieldInput());
      stateList.add(m_vcity.validateFieldInput());
      stateList.add(m_vpostal.validateFieldInput());

      // mPostCode is refreshed on each call and holds "" when the field is empty.
      mPostCode = CUiUtils.isEmpty(m_vpostal.getEditTextView()) ? "" : m_vpostal.getText().toString();

      if (!isValidPostCode(mPostCode)) {
        m_vpostal.showError();
        stateList.add(false);
      }

      return !stateList.contains(false);
  }

}
