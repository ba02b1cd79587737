package com.branetec.mobile.checkout.util;

/**
 * This class contains methods to determine the credit card type of the card. Given the first char(s) of the credit card, it
 * is possible to determine the card type.
 *
 *
 */
public class CCreditCardHelper {

  /**
   * Credit card numbers determine the card type by looking at the first few digits. This enumeration defines all the supported
   * card types.
   *
   */
  public enum CCType {

    /** Visa */
    VISA,
    /** American Express */
    AMEX,
    /** Diners Club */
    DINERS,
    /** Carte Blue */
    CARTEBLUE,
    /** Discover */
    DISCOVER,
    /** JCB card */
    JCB,
    /** Master card */
    MASTER,
    /** Unknown card type */
    UNKNOWN,
    /** Maestro */
    MAESTRO,
    /** Laser */
    LASER,
    /** Visa Electron */
    VISA_ELECTRON,
    /** Switch */
    SWITCH,
    /** Dankort */
    DANKORT
  }

  /**
   * This enumeration defines the card types Branetec supports.
   *
   */
  public enum CTypeCode {
    /** Laser */
    LSR,
    /** Cartebleue */
    CB,
    /** Visa */
    VIS,
    /** Visa Electron */
    VSE,
    /** Discover */
    DSV,
    /** JCB */
    JCB,
    /** Switch */
    SWT,
    /** Dankort */
    DK,
    /** Master */
    MC,
    /** Diners */
    DC,
    /** Amex */
    AMX,
    /** Solo */
    SOL,
    /** Maestro */
    MAE
  }

  private static final CLogger sLogger = CLogger.getInstance(CCreditCardHelper.class.getName());

  /**
   * Prefixes are tested longest first: "2131" or "1800" as JCB, then "300"-"305" as Diners, then
   * any other leading 3 as JCB. At least 4 characters are needed, which getCreditCardType ensures.
   */
  private static CCType getAddtionalTypes(final String strCard) {
    sLogger.debug("getAddtionalTypes card #: ****" + strCard.substring(strCard.length() - 4));
    if (strCard.substring(0, 4).equals("2131") || strCard.substring(0, 4).equals("1800")) {
      return CCType.JCB;
    } else if (strCard.substring(0, 3).equals("300") || strCard.substring(0, 3).equals("301") || strCard.substring(0, 3).equals("302") || strCard.substring(0, 3).equals("303")
               || strCard.substring(0, 3).equals("304") || strCard.substring(0, 3).equals("305")) {
      return CCType.DINERS;
    } else if (strCard.substring(0, 1).equals("3")) {
      return CCType.JCB;
    } else if (strCard.substring(0, 1).equals("4")) {
      return CCType.VISA;
    } else {
      return CCType.UNKNOWN;
    }
  }

  /**
   * This method uses the card type to determine the card type code.
   *
   * @param cardNumber
   *          card number to get the type code for
   * @return the card type code
   */
  public static CTypeCode getCardTypeCode(final String cardNumber) {
    // Returns null for UNKNOWN and for types with no mapping such as SWITCH and DANKORT. SOL, SWT
    // and DK are never returned here.
    final CCType type = getCreditCardType(cardNumber);
    CTypeCode c = null;
    switch (type) {
      case VISA:
        c = CTypeCode.VIS;
        break;
      case AMEX:
        c = CTypeCode.AMX;
        break;
      case DINERS:
        c = CTypeCode.DC;
        break;
      case JCB:
        c = CTypeCode.JCB;
        break;
      case VISA_ELECTRON:
        c = CTypeCode.VSE;
        break;
      case CARTEBLUE:
        c = CTypeCode.CB;
        break;
      case LASER:
        c = CTypeCode.LSR;
        break;
      case MASTER:
        c = CTypeCode.MC;
        break;
      case MAESTRO:
        c = CTypeCode.MAE;
        break;
      case DISCOVER:
        c = CTypeCode.DSV;
        break;
      default:
        break;
    }
    return c;
  }

  /**
   * Given a credit card number, determine what type the card is.
   *
   * @param cardnumber
   *          string with card number
   * @return the card's type
   */
  public static CCType getCreditCardType(final String cardnumber) {
    // Whitespace is removed first, so "4111 1111" is read as "41111111".
    final String strCard = cardnumber.replaceAll("\\s", "");
    // Shorter input cannot be typed, and it would break the four-character prefix checks.
    if (strCard.length() < 4) {
      return CCType.UNKNOWN;
    }
    CCType retcode;
    try {
      // The first two characters select the type. Starts such as 30 or 4x have no case and fall to
      // the prefix checks.
      final int index = Integer.parseInt(strCard.substring(0, 2));
      sLogger.debug("card  #: ****" + strCard.substring(strCard.length() - 4));
      sLogger.debug("card input: " + index);

      switch (index) {
        case 36:
          retcode = CCType.DINERS;
          break;
        // Discover card numbers begin with 60, 62, 64 or 65.
        case 60:
        case 62:
        case 64:
        case 65:
          retcode = CCType.DISCOVER;
          break;
        case 67:
          retcode = CCType.MAESTRO;
          break;
        case 37:
          retcode = CCType.AMEX;
          break;
        case 38:
          retcode = CCType.CARTEBLUE;
          break;
        case 34:
          retcode = CCType.AMEX;
          break;
        case 35:
          retcode = CCType.JCB;
          break;
        case 51:
        case 52:
        case 55:
        case 50:
        case 53:
        case 54:
          retcode = CCType.MASTER;
          break;
        case 56:
          retcode = CCType.MAESTRO;
          break;
        case 39:
          retcode = CCType.DINERS;
          break;
        default:
          // Fall back to the less precise prefix checks.
          retcode = getAddtionalTypes(strCard);
      }
      return retcode;
    } catch (final Exception e) {
      // A non-numeric start such as "ab12" lands here and gets the same prefix checks as an
      // unmatched number.
      retcode = getAddtionalTypes(strCard);
    }
    return retcode;
  }
}
