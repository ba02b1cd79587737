/*
 * Maps checkout address records onto PublisherOrderAddress and copies payment addresses into
 * shipping records. The class extends PublisherOrderAddress, so each public static converter
 * creates a new instance, lets a private method fill that instance's own fields and returns it.
 * Every path builds the name the same way: first and last name joined by a space, a last name of
 * "." treated as empty, and the result trimmed. convertPayementAddress writes that "."
 * placeholder, so a record it produces maps back to the same full name.
 */
package com.branetec.util;

import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.PublisherOrderAddress;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.checkout.SFUserAddressInfo;
import com.branetec.checkout.SFUserData;

public class CAddressConverterUtil extends PublisherOrderAddress
{
  /**
   * Each call works on a new instance, so results from separate calls share no state.
   */
  public static PublisherOrderAddress convertAddress(PaymentType payementAddress)
  {
    return new CAddressConverterUtil().toPublisherAddress(payementAddress);
  }

  public static PublisherOrderAddress convertAddress(ShippingType payementAddress)
  {
    return new CAddressConverterUtil().toPublisherAddress(payementAddress);
  }


  private PublisherOrderAddress toPublisherAddress(PaymentType payementAddress)
  {
    String firstName = BranetecUtils.isEmpty(payementAddress.getFirstname()) ? "" : payementAddress.getFirstname();
    String lastName = BranetecUtils.isEmpty(payementAddress.getLastname()) ? "" : payementAddress.getLastname();
    // Drops the "." placeholder that convertPayementAddress stores as the last name; for example,
    // first "Ann" and last "." give "Ann ", which trim turns into "Ann".
    lastName = lastName.equals(".") ? "" : lastName;
    String fullName = firstName + " " + lastName;

    this.setName(fullName.trim());
    this.setStreet1(payementAddress.getStreet1());
    this.setStreet2(payementAddress.getStreet2());
    this.setStreet3(payementAddress.getStreet3());
    this.setCity(payementAddress.getCity());

    // Province is set only for a non-empty state, so an empty or missing state leaves the province
    // as the new PublisherOrderAddress instance initialised it.
    if (!BranetecUtils.isEmpty(payementAddress.getState()))
    {
      this.setProvince(payementAddress.getState());
    }

    this.setPostalCode(payementAddress.getPostalcode());
    this.setPhone(payementAddress.getPhone());
    this.setCountry(payementAddress.getCountry());
    return this;
  }

  private PublisherOrderAddress toPublisherAddress(ShippingType shippingAddress)
  {
    String firstName = BranetecUtils.isEmpty(shippingAddress.getFirstname()) ? "" : shippingAddress.getFirstname();
    String lastName = BranetecUtils.isEmpty(shippingAddress.getLastname()) ? "" : shippingAddress.getLastname();
    // Same name rule as the payment variant, so both record types yield the same name for the same
    // input.
    lastName = lastName.equals(".") ? "" : lastName;
    String fullName = firstName + " " + lastName;

    this.setName(fullName.trim());
    this.setStreet1(shippingAddress.getStreet1());
    this.setStreet2(shippingAddress.getStreet2());
    this.setStreet3(shippingAddress.getStreet3());
    this.setCity(shippingAddress.getCity());

    if (!BranetecUtils.isEmpty(shippingAddress.getState()))
    {
      this.setProvince(shippingAddress.getState());
    }

    this.setPostalCode(shippingAddress.getPostalcode());
    this.setPhone(shippingAddress.getPhone());
    this.setCountry(shippingAddress.getCountry());
    return this;
  }



  /**
   * Copies a payment address into a new shipping record with address type "2". The first name gets
   * both names joined with a space. The last name is set to the "." placeholder.
   */
  public static ShippingType convertPayementAddress(PaymentType payementAddress)
  {
    ShippingType other = new ShippingType();

    other.setAddresstype(String.valueOf(2));
    // Example: first "Ann" and last "Lee" become first name "Ann Lee" with last name ".";
    // converting that record back yields the name "Ann Lee" again.
    String fname = BranetecUtils.isEmpty(payementAddress.getFirstname()) ? "" : payementAddress.getFirstname();
    String lname = BranetecUtils.isEmpty(payementAddress.getLastname()) ? "" : payementAddress.getLastname();
    lname = lname.equals(".") ? "" : lname;
    String name = fname + " " + lname;
    other.setFirstname(name.trim());
    other.setLastname(".");

    other.setStreet1(payementAddress.getStreet1());
    other.setStreet2(payementAddress.getStreet2());
    other.setStreet3(payementAddress.getStreet3());
    other.setCity(payementAddress.getCity());
    // State is copied as is, even when empty, unlike the publisher conversions, which skip an
    // empty state.
    other.setState(payementAddress.getState());

    other.setPostalcode(payementAddress.getPostalcode());
    other.setPhone(payementAddress.getPhone());

    other.setCountry(payementAddress.getCountry());

    return other;
  }


  public static PublisherOrderAddress convertToShippingAddress(SFUserData data)
  {
    return new CAddressConverterUtil().toPublisherShippingAddress(data);
  }

  private PublisherOrderAddress toPublisherShippingAddress(SFUserData data)
  {
    // The name is always set, but address fields are filled only when the user data reports its
    // shipping info as filled; otherwise the result carries just the name.
    String firstName = BranetecUtils.isEmpty(data.getFirstName()) ? "" : data.getFirstName();
    String lastName = BranetecUtils.isEmpty(data.getLastName()) ? "" : data.getLastName();
    lastName = lastName.equals(".") ? "" : lastName;
    String fullName = firstName + " " + lastName;

    this.setName(fullName.trim());

    if (data.isShippingInfoFilled())
    {
      SFUserAddressInfo info = data.getShippingAddress();
      this.setStreet1(info.getStreetAddress1());
      this.setStreet2(info.getStreetAddress2());
      this.setStreet3(info.getStreetAddress3());
      this.setCity(info.getCity());

      if (!BranetecUtils.isEmpty(info.getProvince()))
      {
        this.setProvince(info.getProvince());
      }

      this.setPostalCode(info.getPostalCode());
      // The phone comes from the user data itself, not from the shipping address info.
      this.setPhone(data.getPhoneNumber());
      this.setCountry(info.getCountry());
    }

    return this;
  }

  /**
   * These overrides only delegate to PublisherOrderAddress and change no behaviour.
   */
  @Override
  public String getCity()
  {
    return super.getCity();
  }

  @Override
  public String getCountry()
  {
    return super.getCountry();
  }

  @Override
  public String getName()
  {
    return super.getName();
  }

  @Override
  public String getPhone()
  {
    return super.getPhone();
  }

  @Override
  public String getPostalCode()
  {
    return super.getPostalCode();
  }

  @Override
  public String getProvince()
  {
    return super.getProvince();
  }

  @Override
  public String getStreet1()
  {
    return super.getStreet1();
  }

  @Override
  public String getStreet2()
  {
    return super.getStreet2();
  }

  @Override
  public String getStreet3()
  {
    return super.getStreet3();
  }
}
