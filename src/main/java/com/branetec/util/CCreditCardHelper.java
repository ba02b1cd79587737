package com.branetec.util;

/**
 * Maps card numbers to a CCType from their leading digits, and CCType values to CTypeCode.
 */
public class CCreditCardHelper {

    private static final CLogger sLogger = CLogger.getInstance(CCreditCardHelper.class.getName());

    public enum CCType {
        VISA, AMEX, DINERS, CARTEBLUE, DISCOVER, JCB, MASTER, UNKNOWN, MAESTRO, LASER, VISA_ELECTRON, SWITCH, DANKORT
    };

    public enum CTypeCode {
        LSR, CB, VIS, VSE, DSV, JCB, SWT, DK, MC, DC, AMX, SOL, MAE
    };

    /**
     * Get card types that are not recognized by the first two digits alone.
     *
     * @param cardNum the card #
     * @return card type
     */
    private static CCType getAddtionalTypes(String cardNum) {
        // Reached only for two-digit prefixes missing from getCreditCardType's switch, with at
        // least 4 digits present. Order matters: four-digit JCB prefixes, then 300-305 as Diners,
        // then any other 3 as JCB, and 4 as Visa.
        CCType cardType;
        sLogger.debug("getAddtionalTypes card #: " + cardNum.substring(0, 4));

        if (cardNum.substring(0, 4).equals("2131") || cardNum.substring(0, 4).equals("1800")) {
            cardType = CCType.JCB;
        }

        else if (cardNum.substring(0, 3).equals("300") || cardNum.substring(0, 3).equals("301")
                || cardNum.substring(0, 3).equals("302") || cardNum.substring(0, 3).equals("303")
                || cardNum.substring(0, 3).equals("304") || cardNum.substring(0, 3).equals("305")) {
            cardType = CCType.DINERS;
        }

        else if (cardNum.substring(0, 1).equals("3")) {
            cardType = CCType.JCB;
        }

        else if (cardNum.substring(0, 1).equals("4")) {
            cardType = CCType.VISA;
        }

        else {
            cardType = CCType.UNKNOWN;
        }

        return cardType;
    }

    /**
     * Get card type code that matches the enum for credit card types defined in
     * the SDK.
     *
     * @param cardNum card #
     * @return the card type code
     */
    public static CTypeCode getCardTypeCode(String cardNum) {
        // DANKORT, SWITCH and UNKNOWN map to null, so callers must handle a null code.
        CCType cardType = getCreditCardType(cardNum);
        CTypeCode cardTypeCode = null;

        switch (cardType) {
            case AMEX:
                cardTypeCode = CTypeCode.AMX;
                break;
            case CARTEBLUE:
                cardTypeCode = CTypeCode.CB;
                break;
            case DANKORT:
                cardTypeCode = null;
                break;
            case DINERS:
                cardTypeCode = CTypeCode.DC;
                break;
            case DISCOVER:
                cardTypeCode = CTypeCode.DSV;
                break;
            case JCB:
                cardTypeCode = CTypeCode.JCB;
                break;
            case LASER:
                cardTypeCode = CTypeCode.LSR;
                break;
            case MAESTRO:
                cardTypeCode = CTypeCode.MAE;
                break;
            case MASTER:
                cardTypeCode = CTypeCode.MC;
                break;
            case SWITCH:
                cardTypeCode = null; // not supported
                break;
            case UNKNOWN:
                cardTypeCode = null;
                break;
            case VISA:
                cardTypeCode = CTypeCode.VIS;
                break;
            case VISA_ELECTRON:
                cardTypeCode = CTypeCode.VSE;
                break;
            default:
                break;
        }
        return cardTypeCode;
    }

    /**
     * Get card type based on the CCType enum.
     *
     * @param cardNum the card #, may contain whitespace
     * @return the type of card based on the 1st 2 numbers of the card #
     */
    public static CCType getCreditCardType(String cardNum) {

        // Whitespace is stripped first, so "4716 1234" is read as 47.
        cardNum = cardNum.replaceAll("\\s", "");

        // verify first if card number was actually typed
        if (cardNum.length() < 4)
            return CCType.UNKNOWN;

        CCType cardType;

        // get first 2 number of typed card #, i.e. 47 for visa
        int cardInput = Integer.parseInt(cardNum.substring(0, 2));

        sLogger.debug("card  #: " + cardNum.substring(0, 4));
        sLogger.debug("card input: " + cardInput);

        switch (cardInput) {
            case 34:
                cardType = CCType.AMEX;
                break;

            case 35:
                cardType = CCType.JCB;
                break;

            case 36:
                cardType = CCType.DINERS;
                break;

            case 38:
                cardType = CCType.CARTEBLUE;
                break;

            case 39:
                cardType = CCType.DINERS;
                break;

            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                cardType = CCType.MASTER;
                break;

            case 56:
            case 67:
                cardType = CCType.MAESTRO;
                break;

            case 37:
                cardType = CCType.AMEX;
                break;

            case 60:
            case 62:
            case 64:
            case 65:
                cardType = CCType.DISCOVER;
                break;

            default:
                // Unlisted prefixes, including every Visa 4x prefix, are resolved here.
                cardType = getAddtionalTypes(cardNum);
        }

        return cardType;
    }
}
