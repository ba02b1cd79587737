/*
 * Address form that CAddressFactory picks for the country code "AU". It sets the base form's
 * validation rules in initProperties and overrides the completeness check and street formatting.
 * isCompleted needs the province, the first two street lines and the city filled in, then stores
 * the postcode text and passes it to the base validator. getStreetAddr joins the three street
 * lines.
 */
package com.branetec.util;

import android.content.Context;
import android.util.AttributeSet;

public class CAUAddressForm extends CAddressForm
{

  public CAUAddressForm(Context context)
  {
    super(context);
  }

  public CAUAddressForm(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CAUAddressForm(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

public CAUAddressForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
{
  super(context, attrs, defStyleAttr, defStyleRes);
}



  @Override
  protected void initProperties()
  {
    // Example: "2000" matches through the 2[0-8][0-9]{2} branch of this pattern.
    setCodeRegEx("^(0[289][0-9]{2})|([1345689][0-9]{3})|(2[0-8][0-9]{2})|(290[0-9])|(291[0-4])|(7[0-4][0-9]{2})|(7[8-9][0-9]{2})$");
    setSt1required(true);
    setSt2required(true);
    setMinzipLen(4);
    setIsProvinceRequired(true);
    setIsNumericalPostCode(true);
    setInternational(false);
    setIsShippingPhoneNumberRequired(true);
    setIsBillingPhoneNumberRequired(false);
    setIsPostCodeRequired(true);
    setIsCityRequired(true);
  }

  @Override
  public IForm submitForm()
  {

    return null;
  }

  @Override
  public boolean isCompleted()
  {


    if (CUiUtils.isEmpty(m_vprovinceTxt))
      return false;
    else if (CUiUtils.isEmpty(m_vstreet1))
      return false;
    else if (CUiUtils.isEmpty(m_vstreet2))
      return false;
    else if (CUiUtils.isEmpty(m_vcity))
      return false;
    else
    {


      // mPostCode is refreshed only once the earlier fields pass. An empty postal field becomes
      // "", which is still passed to isValidPostCode.
      mPostCode =
      (CUiUtils.isEmpty(m_vpostal) ? "" : m_vpostal.getText().toString());

      return isValidPostCode(mPostCode);
    }
  }

  @Override
  public String getStreetAddr()
  {
    // Each non-empty line is followed by one space, so the result keeps a trailing space: "1 High
    // St", "", "Unit 2" gives "1 High St Unit 2 ", and three empty lines give "".
    StringBuffer buffer = new StringBuffer();
    String st1 = m_vstreet1.getText().toString();
    String st2 = m_vstreet2.getText().toString();
    String st3 = m_vstreet3.getText().toString();
    if (!st1.equals(""))
    {
      buffer.append(st1);
      buffer.append(" ");
    }
    if (!st2.equals(""))
    {
      buffer.append(st2);
      buffer.append(" ");
    }
    if (!st3.equals(""))
    {
      buffer.append(st3);
      buffer.append(" ");
    }
    return buffer.toString();
  }

  @Override
  protected void swapSt1AndSt2()
  {
    //AU addresses don't need to swap st1/st2 fields
  }
}
