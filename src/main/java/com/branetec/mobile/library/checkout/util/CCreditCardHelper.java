/*
 * Guesses a card's network from its leading digits, and maps that guess to a short type code.
 * getCreditCardType removes whitespace, returns UNKNOWN below four characters, and switches on the
 * first two characters read as a number. Prefixes that switch does not cover, and input that does
 * not parse, go to getAddtionalTypes, which checks four-, three- and one-digit prefixes in turn.
 * getCardTypeCode turns the resulting CCType into a CTypeCode, or null when there is no matching
 * code. The format of the number is never checked.
 */
package com.branetec.mobile.library.checkout.util;

import com.branetec.mobile.library.commons.logging.Logger;

public class CCreditCardHelper {

    public enum CCType {
        /**
         * UNKNOWN is returned for input that is too short or has no recognised prefix.
         */
        VISA, AMEX, DINERS, CARTEBLUE, DISCOVER, JCB, MASTER, UNKNOWN, MAESTRO, LASER, VISA_ELECTRON, SWITCH, DANKORT
    }

    public enum CTypeCode {
        /**
         * getCardTypeCode has no case that returns SOL, SWT or DK.
         */
        LSR, CB, VIS, VSE, DSV, JCB, SWT, DK, MC, DC, AMX, SOL, MAE
    }

    /**
     * The caller guarantees at least four characters, so each substring call is within range.
     */
    private static CCType getAddtionalTypes(String cardnum) {
        // Only the last four digits are logged.
        Logger.d("getAddtionalTypes card #: ****" + cardnum.substring(cardnum.length() - 4));

        // The four-digit prefixes are checked before the three-digit ones, and "3" comes last as a
        // catch-all. "3012…" is DINERS, while "3099…" and "3312…" are JCB.
        if (cardnum.substring(0, 4).equals("2131") || cardnum.substring(0, 4).equals("1800")) {
            return CCType.JCB;
        }

        if (cardnum.substring(0, 3).equals("300") || cardnum.substring(0, 3).equals("301")
                || cardnum.substring(0, 3).equals("302") || cardnum.substring(0, 3).equals("303")
                || cardnum.substring(0, 3).equals("304") || cardnum.substring(0, 3).equals("305")) {
            return CCType.DINERS;
        }

        if (cardnum.substring(0, 1).equals("3")) {
            return CCType.JCB;
        }

        if (cardnum.substring(0, 1).equals("4")) {
            return CCType.VISA;
        }

        // Prefixes other than those above, such as "6xxx" outside the two-digit cases, give
        // UNKNOWN.
        return CCType.UNKNOWN;
    }

    public static CTypeCode getCardTypeCode(final String cardNum) {
        // UNKNOWN and any type without a case below fall to the default and produce null.
        final CCType type = getCreditCardType(cardNum);

        switch (type) {
            case AMEX:
                return CTypeCode.AMX;
            case VISA:
                return CTypeCode.VIS;
            case MASTER:
                return CTypeCode.MC;
            case DINERS:
                return CTypeCode.DC;
            case DISCOVER:
                return CTypeCode.DSV;
            case JCB:
                return CTypeCode.JCB;
            case CARTEBLUE:
                return CTypeCode.CB;
            case LASER:
                return CTypeCode.LSR;
            case MAESTRO:
                return CTypeCode.MAE;
            case VISA_ELECTRON:
                return CTypeCode.VSE;
            default:
                break;
        }

        return null;
    }

    /*****
     * Looks at credit card to determine its type. This method does not check
     * if cardNum follow the correct format for its type.
     *
     * @param cardNum
     * @return type of credit card
     */
    public static CCType getCreditCardType(final String cardNum) {
        // Spaces are stripped, so "4111 1111 1111 1111" is handled the same as the grouped digits;
        // hyphens are kept.
        String cardnm = cardNum.replaceAll("\\s", "");

        // important to do this check as the substring won't work below
        if (cardnm.length() < 4) {
            // enough characters have not been typed in yet
            return CCType.UNKNOWN;
        }

        try {
            // "5412…" gives 54 and MASTER. "4111…" gives 41, which is not a case, so
            // getAddtionalTypes returns VISA. "4x11" fails to parse and reaches the same method
            // through the catch.
            int numInput = Integer.parseInt(cardnm.substring(0, 2));
            Logger.d("card  #: ****" + cardnm.substring(cardnm.length() - 4));
            Logger.d("card input: " + numInput);

            switch (numInput) {
                case 34:
                case 37:
                    return CCType.AMEX;
                case 67:
                    return CCType.MAESTRO;
                case 60:
                case 62:
                case 64:
                case 65:
                    return CCType.DISCOVER;
                case 35:
                    return CCType.JCB;
                case 36:
                case 39:
                    return CCType.DINERS;
                case 38:
                    return CCType.CARTEBLUE;
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                    return CCType.MASTER;
                case 56:
                    return CCType.MAESTRO;
            }

            return getAddtionalTypes(cardnm);

        } catch (Exception e) {
            return getAddtionalTypes(cardnm);
        }
    }

}
