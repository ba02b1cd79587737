/*
 * Binds the views of a credit card entry form (holder first and last name, card number, expiry
 * date, CVV) found under one parent view group, and turns their contents into a Payment object. As
 * text changes, the caller routes card number edits through manageWhileSpacesToCCNumber and
 * displayCreditCardType, which group the digits, detect the card type, show its logo and cap the
 * input length. Expiry edits go through manageSlashForExpiryDate, which inserts the slash and
 * stores the month and four-digit year that getPaymentInfo later reads. One shared focus listener,
 * validate and isFilled check the fields, while handleError and mapErrors show error labels for
 * server results. setDefaultCCProvidersView should run with a country before card number edits,
 * because displayCreditCardType passes the stored country back into it and that method calls
 * equalsIgnoreCase on its argument.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CCreditCardViewHelper {
    private static final CLogger sLogger = CLogger
            .getInstance(CCreditCardViewHelper.class.getName());

    private CClearableEditText m_vholderFirstname;
    private CClearableEditText m_vholderLastname;
    private TextView m_cardFirstnameError;
    private TextView m_cardLastnameError;
    private CClearableEditText m_vcardNum;
    private TextView m_expiryDateError;
    private TextView m_cardError;
    private TextView m_cvvError;
    private CCVVEditText m_vcvv;
    private CClearableEditText m_expiryDate;
    /**
     * Holds CTypeCode constant names; isCardSupported matches against cardTypeCode.name(), so
     * entries must be spelled like the enum constants, for example AMX or VIS.
     */
    private List<String> m_supportedCardTypes;
    /**
     * Set to true only by handleCardDisplay once a supported type is detected. While it is true,
     * displayCreditCardType stops re-detecting and only watches for the number shrinking below
     * four digits.
     */
    private boolean m_isCardTypeDefined;
    private Animation m_openView;
    private Animation m_closeView;
    private ViewGroup m_viewGroup;
    private Context m_context;
    private LinearLayout m_expiryDateLayout;
    private LinearLayout m_postalCodeCvv;
    private CClearableEditText m_postalCode;
    /**
     * Keeps the first country given to setDefaultCCProvidersView; later calls with another country
     * change the logo but not this value.
     */
    private String m_country;
    /**
     * Counts digits in validateCardNumLength, but as the default LengthFilter it counts characters
     * including inserted spaces: 16 digits plus 3 spaces is exactly 19.
     */
    private static final int CC_MAX_LENGTH = 19;
    private static final int CVV_MIN_LENGTH = 3;
    private static final int CVV_MAX_LENGTH = 4;
    /**
     * Lower digit bound in validateCardNumLength, and the upper bound of the range in which
     * displayCreditCardType hides the card error while typing.
     */
    private static final int CC_MIN_LENGTH = 12;
    /**
     * Accepts exactly three or four digits, the same range as CVV_MIN_LENGTH and CVV_MAX_LENGTH.
     */
    public static final String REGEX_CVV2 = "^[0-9]{3,4}$";
    /**
     * Digits-only copy of the last number written back by manageWhileSpacesToCCNumber. A later
     * call with the same digits, such as one raised by that method's own setText, then does
     * nothing.
     */
    private String m_previousCCNumber = new String();
    private String m_previousExpiryDate = new String();
    /**
     * Both fields are set together only when the expiry field holds a full, unexpired MM/YY;
     * otherwise they keep their earlier values, which start as null.
     */
    private String m_expYear;
    private String m_expMonth;

    public CCreditCardViewHelper(final Context context,
            FragmentManager fragmentManager, final ViewGroup parentView,
            final List<String> supportedCardTypes) {

        // A null or empty list falls back to the type codes in the resource array.
        if (supportedCardTypes == null || supportedCardTypes.isEmpty()) {
            m_supportedCardTypes = Arrays.asList(context.getResources()
                    .getStringArray(R.array.sf_supported_creditcards_type));
        } else {
            m_supportedCardTypes = supportedCardTypes;
        }

        m_context = context;
        m_viewGroup = parentView;

        m_openView = AnimationUtils.loadAnimation(context,
                R.anim.view_rollout);
        m_closeView = AnimationUtils.loadAnimation(context,
                R.anim.view_rollin);

        // The expiry date and CVV fields are looked up inside this layout, not directly in
        // parentView.
        m_expiryDateLayout = (LinearLayout) parentView
                .findViewById(R.id.expiryDateLayout);
        m_vholderFirstname = (CClearableEditText) parentView
                .findViewById(R.id.sf_billing_firstname);
        m_vholderLastname = (CClearableEditText) parentView
                .findViewById(R.id.sf_billing_lastname);
        m_cardFirstnameError = (TextView) parentView
                .findViewById(R.id.sf_error_billing_firstname);
        m_cardLastnameError = (TextView) parentView
                .findViewById(R.id.sf_error_billing_lastname);
        m_vcardNum = (CClearableEditText) parentView
                .findViewById(R.id.billing_cardnum);
        // The same listener goes on the card number, expiry and CVV fields, so a focus change on
        // any of them rechecks all three.
        m_vcardNum.setOnFocusChangeListener(m_cardNumberOnFocusChanged);
        // The transformation wraps the text in a sequence whose characters equal the source
        // characters, so the digits are not replaced by dots.
        m_vcardNum.setTransformationMethod(CCreditCardTransformation
                .getInstance());

        m_expiryDateError = (TextView) parentView
                .findViewById(R.id.sf_error_expiry_date);
        m_cardError = (TextView) parentView.findViewById(R.id.sf_error_cc_no);
        m_cvvError = (TextView) parentView
                .findViewById(R.id.sf_error_cvv_code);
        m_expiryDate = (CClearableEditText) m_expiryDateLayout
                .findViewById(R.id.expiry_date);
        m_expiryDate.setOnFocusChangeListener(m_cardNumberOnFocusChanged);
        // A null transformation method shows the expiry text as plain characters.
        m_expiryDate.setTransformationMethod(null);
        m_vcvv = (CCVVEditText) m_expiryDateLayout
                .findViewById(R.id.billing_cvv);
        m_expiryDateLayout.setVisibility(View.VISIBLE);
        // About five characters wide, enough for MM/YY.
        m_expiryDate.setEms(5);
        m_vcvv.setOnFocusChangeListener(m_cardNumberOnFocusChanged);

        m_vcardNum.setTypeface(Typeface.DEFAULT);
        m_expiryDate.setTypeface(Typeface.DEFAULT);
        m_vcvv.setTypeface(Typeface.DEFAULT);

    }

    /**
     * A non-null payment only fills the two name fields; no card data is copied into the views.
     */
    public final void setPaymentInfo(final Payment payment) {
        if (payment == null) {
            clearFields();
            return;
        }

        populatePaymentInfo(payment);
    }

    private final void populatePaymentInfo(final Payment payment) {
        m_vholderFirstname.setText(payment.getFirstName());
        m_vholderLastname.setText(payment.getLastName());
    }

    /**
     * Expiry comes from m_expMonth and m_expYear, not from the field text, so it reflects the last
     * valid MM/YY typed and may be null. setCardType then fills the type or shows the card error.
     */
    public final Payment getPaymentInfo() {
        CreditCard creditCardInfo = new CreditCard();
        creditCardInfo.setCardNumber(CUiUtils.getValue(m_vcardNum));
        creditCardInfo.setCvv(CUiUtils.getValue(m_vcvv));
        creditCardInfo.setExpireMonth(m_expMonth);
        creditCardInfo.setExpireYear(m_expYear);

        Payment payMentInfo = new Payment();

        payMentInfo.setFirstName(CUiUtils.getValue(m_vholderFirstname));
        payMentInfo.setLastName(CUiUtils.getValue(m_vholderLastname));
        payMentInfo.setCreditCard(creditCardInfo);

        setCardType(payMentInfo);

        return payMentInfo;

    }

    private final void clearFields() {

    }

    public void setPayeeFirstname(String firstname) {
        m_vholderFirstname.setText(firstname);
    }

    public void setPayeeLastname(String lastname) {
        m_vholderLastname.setText(lastname);
    }

    public View getLastView() {
        return m_vcvv;
    }

    /**
     * Stops at the first empty field and returns false without showing any error. Name and CVV
     * errors are hidden only for fields found non-empty before that point; card number and expiry
     * errors are never touched here.
     */
    public final boolean isFilled() {
        if (m_vholderFirstname != null) {
            if (CUiUtils.isEmpty(m_vholderFirstname)) {
                return false;
            } else {
                m_cardFirstnameError.setVisibility(View.GONE);
            }
        }
        if (m_vholderLastname != null) {
            if (CUiUtils.isEmpty(m_vholderLastname)) {
                return false;
            } else {
                m_cardLastnameError.setVisibility(View.GONE);
            }
        }
        if (m_vcardNum != null) {
            if (CUiUtils.isEmpty(m_vcardNum)) {
                return false;
            }
        }
        if (m_vcvv != null) {
            if (CUiUtils.isEmpty(m_vcvv)) {
                return false;
            } else {
                m_cvvError.setVisibility(View.GONE);
            }
        }
        if (m_expiryDate != null) {
            if (CUiUtils.isEmpty(m_expiryDate)) {
                return false;
            }
        }

        return true;

    }

    /**
     * Every check is added to the list before the result is read, so all of them run, each can
     * show its own error, and none is skipped by short-circuiting.
     */
    public final boolean validate() {

        List<Boolean> mandatoryFields = new ArrayList<Boolean>();

        mandatoryFields.add(m_vholderFirstname.validateFieldInput());
        mandatoryFields.add(m_vholderLastname.validateFieldInput());
        mandatoryFields.add(m_expiryDate.validateFieldInput());
        // Uses the raw field text, for example "09/31". An empty field counts as expired.
        mandatoryFields.add(!isCardExpired(CUiUtils.getValue(m_expiryDate)));
        mandatoryFields.add(m_vcardNum.validateFieldInput());
        mandatoryFields.add(m_vcvv.validateFieldInput());
        // Catches card errors already on screen, such as an unsupported card type from
        // handleCardDisplay or a server error from mapErrors.
        mandatoryFields.add(!m_cardError.isShown());
        mandatoryFields.add(validateCardNumLength());

        return !mandatoryFields.contains(false);
    }

    /**
     * One watcher is registered on all five fields, so it cannot tell which field changed unless
     * it checks focus.
     */
    public final void addTextChangedListender(TextWatcher textWatcher) {
        m_vholderFirstname.addTextChangedListener(textWatcher);
        m_vholderLastname.addTextChangedListener(textWatcher);
        m_vcardNum.addTextChangedListener(textWatcher);
        m_expiryDate.addTextChangedListener(textWatcher);
        m_vcvv.addTextChangedListener(textWatcher);
    }

    /**
     * Makes the view focusable before requesting focus so the request can take effect.
     */
    private void showError(View view, View errorTextview) {
        errorTextview.setVisibility(View.VISIBLE);
        view.setFocusable(true);
        view.requestFocus();
    }

    /**
     * Reads the device clock. Its year field is the full year, which manageSlashForExpiryDate cuts
     * to the century prefix.
     */
    private static Time getDeviceCurrentDate() {
        Time now = new Time();
        now.setToNow();
        return now;
    }

    private static int getCurrentYear() {
        return getDeviceCurrentDate().year;
    }

    /**
     * checks whether the card type is one of the supported card types
     * 
     * @param cardTypeCode the card type code
     * @return true if the card type is supported
     */
    private boolean isCardSupported(CCreditCardHelper.CTypeCode cardTypeCode) {
        // An unsupported type only shows an error while typing; getPaymentInfo still sets the
        // detected type.
        return m_supportedCardTypes.contains(cardTypeCode.name());
    }

    /**
     * Puts the drawable at the end of the card number field; null removes the logo.
     */
    private void setCCLogoInEditText(Drawable img) {
        m_vcardNum.setCompoundDrawablesWithIntrinsicBounds(null, null, img,
                null);
    }

    /**
     * getCardTypeCode may return null or throw NumberFormatException for the number; both show the
     * card number error and leave the type unset.
     */
    private final void setCardType(Payment paymentInfo) {
        try {
            CCreditCardHelper.CTypeCode retVal = CCreditCardHelper
                    .getCardTypeCode(paymentInfo.getCreditCard()
                            .getCardNumber());
            if (retVal != null) {
                paymentInfo.getCreditCard().setType(retVal.name());
            } else {
                showError(m_vcardNum, m_cardError);
            }
        } catch (NumberFormatException nfe) {
            showError(m_vcardNum, m_cardError);
        }
    }

    /**
     * Loads a new roll-out animation on each call instead of using m_openView, and its listener
     * only logs the start.
     */
    private void showView() {
        Animation openView = AnimationUtils.loadAnimation(m_context,
                R.anim.view_rollout);
        openView.start();
        openView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                sLogger.debug("showView - onAnimationStart");
            }
        });
    }

    /**
     * Same pattern as showView, with the roll-in animation and a listener that only logs the end.
     */
    private void hideView() {
        Animation closeView = AnimationUtils.loadAnimation(m_context,
                R.anim.view_rollin);
        closeView.start();
        closeView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                sLogger.debug("hideView - onAnimationEnd");

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    public void setDefaultCCProvidersView(String country) {
        // Stores only the first country passed in.
        if (m_country == null) {
            m_country = country;
        }
        // Matching ignores case, and Locale.UK.getCountry() is "GB", so "gb" picks the UK logo.
        // NZ, AU and DE share one logo, FR has its own, and any other code gets the all-countries
        // logo.
        if (country.equalsIgnoreCase(Locale.UK.getCountry())) {
            setCCLogoInEditText(m_viewGroup.getResources().getDrawable(
                    R.drawable.icon_cc_uk));
        } else if ((country.equalsIgnoreCase("NZ"))
                || (country.equalsIgnoreCase("AU"))
                || (country.equalsIgnoreCase(Locale.GERMANY.getCountry()))) {
            setCCLogoInEditText(m_viewGroup.getResources().getDrawable(
                    R.drawable.icon_cc_nz_au_de));
        } else if (country.equalsIgnoreCase(Locale.FRANCE.getCountry())) {
            setCCLogoInEditText(m_viewGroup.getResources().getDrawable(
                    R.drawable.icon_cc_fr));
        } else {
            setCCLogoInEditText(m_viewGroup.getResources().getDrawable(
                    R.drawable.icon_cc_all_countries));

        }

    }

    /**
     * Shows the logo of the detected card type and limits the card number
     * length accordingly.
     *
     * @param start start index of text change
     * @param before before index of text change
     * @param count count of text change */
    public void displayCreditCardType(final int start,
            final int before, final int count) {
        // Works in two modes chosen by m_isCardTypeDefined. Until a supported type is found, each
        // change with more than four characters re-detects the type, sets the logo and replaces
        // the field's length filter. After a type is found, the method only resets that state when
        // the focused field drops below four digits. The start, before and count arguments are
        // only logged.
        sLogger.debug("on creditcard text change startIndex is " + start
                + " beforeIndex is " + before + " count is " + count
                + " m_isCardTypeDefined " + m_isCardTypeDefined);
        if (!m_isCardTypeDefined) {
            // An empty field does nothing in this mode; the logo stays as it was.
            if (!CUiUtils.isEmpty(m_vcardNum)) {
                String cardNumber = CUiUtils.getValue(m_vcardNum);
                // Counts characters as returned by getValue, spaces included. Four characters or
                // fewer restores the country's default logo.
                if (cardNumber.length() > 4) {
                    CCreditCardHelper.CCType cardType = CCreditCardHelper
                            .getCreditCardType(cardNumber);
                    sLogger.debug("found credit card type as " + cardType);
                    // Default cap of 19 characters, for 16 digits grouped by three spaces.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(
                            CC_MAX_LENGTH);

                    // Only AMEX and MAESTRO change the cap: 17 fits 15 digits plus two spaces in
                    // the 4-6-5 grouping, and 22 fits 19 digits plus three spaces.
                    switch (cardType) {
                    case AMEX:
                        FilterArray[0] = new InputFilter.LengthFilter(
                                17);
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.AMX,
                                R.drawable.icon_cc_amex);
                        break;
                    case VISA:
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.VIS,
                                R.drawable.icon_cc_visa);
                        break;
                    case MASTER:
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.MC,
                                R.drawable.icon_cc_mastercard);
                        break;
                    case CARTEBLUE:
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.CB,
                                R.drawable.icon_cc_cartebleue);
                        break;
                    case DISCOVER:
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.DSV,
                                R.drawable.icon_cc_discover);
                        break;
                    case MAESTRO:
                        FilterArray[0] = new InputFilter.LengthFilter(
                                22);
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.MAE,
                                R.drawable.icon_cc_maestro);
                        break;
                    case JCB:
                        sLogger.debug("inside JCB card type to show logo");
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.JCB,
                                R.drawable.icon_cc_jcb);
                        break;
                    case DINERS:
                        handleCardDisplay(
                                CCreditCardHelper.CTypeCode.DC,
                                R.drawable.icon_cc_placeholder);
                        break;
                    // An unrecognised type clears the logo and keeps the 19-character cap.
                    default:
                        setCCLogoInEditText(null);
                        break;
                    }
                    // Replaces any filters already on the field, and runs even when the type
                    // turned out unsupported.
                    m_vcardNum.setFilters(FilterArray);
                } else {
                    setDefaultCCProvidersView(m_country);
                }
            }
        } else {
            // Changes are ignored while the card number field is not focused.
            if (m_vcardNum.isFocused()) {
                int cardNumLength = CUiUtils
                        .getValue(m_vcardNum)
                        .replaceAll("\\s", "").length();
                // Spaces are stripped, so "411" counts as 3 digits. Dropping below four resets
                // detection and the logo so the next change re-detects the type.
                if (cardNumLength < 4) {
                    m_isCardTypeDefined = false;
                    sLogger.debug("attempting to change logo to default");
                    if (m_cardError.isEnabled()) {
                        m_cardError.setVisibility(View.GONE);
                    }
                    setDefaultCCProvidersView(m_country);
                } else if (cardNumLength > 4 && cardNumLength < CC_MIN_LENGTH) {
                    if (m_cardError.isEnabled()) {
                        m_cardError.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * The drawable is loaded before the checks, even when it ends up unused.
     */
    private void handleCardDisplay(final CCreditCardHelper.CTypeCode cardTypeCode ,final int graphicId) {
        Drawable image = m_viewGroup.getResources().getDrawable(graphicId);
        if (cardTypeCode != null) {
            if (isCardSupported(cardTypeCode)) {
                m_isCardTypeDefined = true;
                setCCLogoInEditText(image);
            } else {
                // The flag stays false, so the next text change detects the type again and shows
                // this error again.
                m_cardError.setVisibility(View.VISIBLE);
                m_cardError.setText(m_context.getResources().getString(
                    R.string.sf_error_unsupported_cc_type));
                setCCLogoInEditText(null);
            }
        } else {
            sLogger.debug("insdie cardTypeCode is null with graphicId "+graphicId);
            setCCLogoInEditText(null);
        }
    }

    /**
     * Result codes are matched ignoring case. PspUnavailable, InvalidCardNumber and Declined all
     * point to the card number field, ExpiryError to the expiry field and SecurityCodeDeclined to
     * the CVV field; any other code changes nothing. Label texts are not set here.
     */
    public void handleError(CPaymentInfoUpdateException exception) {
        sLogger.debug("handle CPaymentInfoUpdateException. Resultcode="
                + exception.getmResultCode());
        if ("PspUnavailable"
                .equalsIgnoreCase(exception.getmResultCode())) {
            showError(m_vcardNum, m_cardError);
        } else if ("InvalidCardNumber"
                .equalsIgnoreCase(exception.getmResultCode())) {
            showError(m_vcardNum, m_cardError);
        } else if ("Declined"
                .equalsIgnoreCase(exception.getmResultCode())) {
            showError(m_vcardNum, m_cardError);
        } else if ("ExpiryError"
                .equalsIgnoreCase(exception.getmResultCode())) {
            showError(m_expiryDate, m_expiryDateError);

        } else if ("SecurityCodeDeclined"
                .equalsIgnoreCase(exception.getmResultCode())) {
            showError(m_vcvv, m_cvvError);
        }

    }

    /**
     * Hides an error only for the field that currently has focus.
     */
    public void hideErroMsgr() {
        if (m_vcardNum.isFocused() && m_cardError.isShown()) {
            m_cardError.setVisibility(View.GONE);
        }
        if (m_vcvv.isFocused() && m_cvvError.isShown()) {
            m_cvvError.setVisibility(View.GONE);
        }
    }

    /**
     * firstInValid is a one-element array used as an output slot. Only the first invalid field
     * across several calls takes focus; later invalid fields just show their error.
     */
    private boolean validate(CClearableEditText editText, TextView error,
            View[] firstInValid) {
        boolean valid = editText.validateFieldInput();
        if (!valid) {
            error.setVisibility(View.VISIBLE);

            if (firstInValid[0] == null) {
                firstInValid[0] = editText;
                editText.setFocusable(true);
                editText.requestFocus();
            }
        }
        return valid;
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static class CCreditCardTransformation extends
            PasswordTransformationMethod {
        private static CCreditCardTransformation m_Instance;

        public static CCreditCardTransformation getInstance() {
            if (m_Instance != null) {
                return m_Instance;
            } else {
                m_Instance = new CCreditCardTransformation();
                return m_Instance;
            }

        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the source text. It delegates length, charAt and subSequence to the source, so it
         * shows the same characters.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            /**
             * Defaults to VISA. It is re-detected only when the trimmed source has more than four
             * characters.
             */
            private CCreditCardHelper.CCType mCardType = CCreditCardHelper.CCType.VISA;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
                if (source != null && source.toString().trim().length() > 4) {
                    mCardType = CCreditCardHelper
                            .getCreditCardType(mSource.toString());

                }

            }

            @Override
            public char charAt(int index) {
                if (mSource.charAt(index) == ' ') {
                    return mSource.charAt(index);
                } else {
                    return mSource.charAt(index);
                }

            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }

    }

    public boolean isCCNumFocused() {
        return m_vcardNum.isFocused();
    }

    /**
     * Runs on both focus gain and loss of any of the three fields and checks every field by its
     * own focus state, whichever view v is.
     */
    private View.OnFocusChangeListener m_cardNumberOnFocusChanged = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // A non-empty card number is length-checked only after it loses focus; this can show
            // the error but never hides it.
            if (m_vcardNum != null) {
                if (!CUiUtils.isEmpty(m_vcardNum)) {
                    if (!m_vcardNum.hasFocus()) {
                        validateCardNumLength();
                    }
                }
            }
            // An unfocused CVV outside 3 to 4 characters shows the error, and focusing a non-empty
            // CVV hides it. An empty CVV is skipped both ways.
            if (m_vcvv != null) {
                if (!CUiUtils.isEmpty(m_vcvv)) {
                    if (!m_vcvv.hasFocus()) {
                        if (CUiUtils.getValue(m_vcvv).length() > CVV_MAX_LENGTH
                                || CUiUtils.getValue(m_vcvv).length() < CVV_MIN_LENGTH) {
                            m_cvvError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        m_cvvError.setVisibility(View.GONE);
                    }
                }
            }

            if (m_expiryDate != null) {
                if (!CUiUtils.isEmpty(m_expiryDate)) {
                    if (!m_expiryDate.hasFocus()) {
                        // Compares the raw text length against five characters, so "1/2" shows the
                        // date error and "09/31" does not, whatever its month.
                        if (m_expiryDate.getText().length() != 5) {
                            displayDateError();
                        }
                    } else {
                        hideDateError();
                    }
                }
            }
        }
    };

    /**
     * gets called when user enters a card number and tries to change focus to
     * other editex
     *
     * @return true if the card number length is valid */
    private boolean validateCardNumLength() {
        // Whitespace is removed first, so "4111 1111 1111 1111" counts as 16 digits and passes the
        // 12 to 19 range.
        String cardNumber = CUiUtils.getValue(m_vcardNum).replaceAll(
                "\\s", "");

        if (cardNumber.length() > CC_MAX_LENGTH) {
            m_cardError.setVisibility(View.VISIBLE);
            // Makes the field focusable but does not request focus. The error is shown here and
            // never hidden by this method.
            m_vcardNum.setFocusable(true);
            return false;
        } else if (cardNumber.length() < CC_MIN_LENGTH) {
            m_cardError.setVisibility(View.VISIBLE);
            m_vcardNum.setFocusable(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Matches substrings of the error description, so both blocks can run; the expiry field then
     * requests focus last and keeps it.
     */
    public void mapErrors(CServerRestErrorException serverRestErrorException) {
        if (serverRestErrorException.getErrorDescription()
                .contains("ccnumber")
                || serverRestErrorException.getErrorDescription().contains(
                        "cccvv2")) {

            sLogger.debug("ccnumber error detected");
            m_vcardNum.setFocusable(true);
            m_vcardNum.requestFocus();
            m_vcardNum.setCursorVisible(true);
            m_cardError.setVisibility(View.VISIBLE);
        }
        if (serverRestErrorException.getErrorDescription().contains(
                "ccexpirationmonth")
                || serverRestErrorException.getErrorDescription()
                        .contains(
                                "ccexpirationyear")) {
            m_expiryDate.setFocusable(true);
            m_expiryDate.requestFocus();
            m_expiryDate.setCursorVisible(true);
            m_expiryDateError.setVisibility(View.VISIBLE);
        }
    }

    public boolean isExpiryDateFocused() {
        return m_expiryDate.isFocused();
    }

    private void displayDateError() {
        m_expiryDateError.setVisibility(View.VISIBLE);
    }

    private void hideDateError() {
        if (m_expiryDateError.isShown()) {
            m_expiryDateError.setVisibility(View.GONE);
        }
    }

    public void manageSlashForExpiryDate() {
        // Works on the digits with any slash removed, so that editing "09/3" and "093" give the
        // same result.
        String currentCardNum = m_expiryDate.getText().toString()
                .replaceAll("\\/", "");
        int caretPos = m_expiryDate.getSelectionStart();
        // A caret at or past the end becomes 0, which is later read as "move to the end of the new
        // text".
        if (caretPos >= m_expiryDate.getText().toString().length()) {
            caretPos = 0;
        }

        sLogger.debug("The value of m_previousExpiryDate is "
                + m_previousExpiryDate + " and currentCardNum is " + currentCardNum);
        // Unchanged digits mean the text was already formatted, such as after this method's own
        // setText, so nothing is rewritten.
        if (m_previousExpiryDate.equals(currentCardNum)) {
            // nothing to do
        } else {
            StringBuffer sb = appendSlash(currentCardNum.toCharArray(), m_expiryDate);

            // Only exactly five characters parse: "0931" becomes "09/31", while "09311" becomes
            // "09/311" and stores nothing.
            if (sb.length() == 5) {
                String[] expiryDate = sb.toString().split("/");
                String currentYear = String.valueOf(getCurrentYear());
                String month = expiryDate[0];
                // The century comes from the current year's first two digits, so "31" becomes that
                // prefix followed by "31".
                String year = currentYear.substring(0, 2) + expiryDate[1];
                // An expired or invalid date leaves m_expMonth and m_expYear at their earlier
                // values.
                if (!isCardExpired(sb.toString())) {
                    m_expMonth = month;
                    m_expYear = year;

                    hideDateError();
                } else {
                    sLogger.debug("expiry date validation failed");
                    displayDateError();
                }

            }

            try {
                m_previousExpiryDate = sb.toString().replaceAll("\\/", "");
                m_expiryDate.setText(sb.toString());
                // For example, typing "093" with the caret at the end gives caret 0 above, which
                // becomes 4, after the slash in "09/3".
                if (caretPos == 0) {
                    caretPos = sb.length();
                }
                m_expiryDate.setSelection(caretPos);
            } catch (IndexOutOfBoundsException e) {
                showError(m_expiryDate, m_expiryDateError);
            }
        }

    }

    /**
     * A slash follows the second character only, so a single digit gets none. The month check runs
     * once, when the second character is added.
     */
    private StringBuffer appendSlash(char[] source, CClearableEditText expiry) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < source.length; i++) {
            text.append(source[i]);
            if (i == 1) {

                int month = CUiUtils.stringToInt(text.toString());
                // Out-of-range months such as "13" or "00" show the date error, but the slash is
                // still added and the text kept.
                if (month > 12 || month < 1) {
                    sLogger.debug("month range error detected");
                    displayDateError();
                }
                text.append("/");
            }
        }

        return text;
    }

    public static boolean isExpired(CreditCard creditCard) {
        // A null card, or a missing month or year, counts as expired.
        if (creditCard != null && !TextUtils.isEmpty(creditCard.getExpireMonth())
                && !TextUtils.isEmpty(creditCard.getExpireYear())) {
            String cardDate = creditCard.getExpireMonth() + "/" + creditCard.getExpireYear();
            return isCardExpired(cardDate);
        }
        return true;
    }

    /**
     * Builds today as the first day of the current month using the same strict MM/yy pattern, then
     * compares the card date, also resolved to the first day of its month.
     */
    public /**
     * check for credit card expiry
     *
     * @param cardDate the credit card expire date in string format
     * @return true if card is expired */
    static boolean isCardExpired(String cardDate) {
        if (TextUtils.isEmpty(cardDate)) {
            return true;
        }
        try {
            // With a yy pattern, SimpleDateFormat takes a year of more than two digits literally,
            // so both the four-digit current year and the four-digit years built by isExpired
            // parse as written. A two-digit year is placed in the century window around the
            // current time.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
            formatter.setLenient(false);
            Calendar cal = Calendar.getInstance();
            Date currentDate = formatter.parse((cal.get(Calendar.MONTH)+1)
                    + "/" + cal.get(Calendar.YEAR));
            // The comparison is strict, so a card whose month is the current month is not expired.
            // Parsing is strict, so a month such as "13" or "00" fails and counts as expired.
            if (formatter.parse(cardDate).before(currentDate)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * manages the the spaces while adding credit card number from back space
     *
     * @param start on text change event */
    public void manageWhileSpacesToCCNumber(int start) {
        // Works on digits only, so the method rebuilds the grouping from scratch on each change,
        // and deleting a space just regroups the same digits.
        String currentCardNum = m_vcardNum.getText().toString()
                .replaceAll("\\s", "");
        // Caret and length are read from the old text, before any spaces are reinserted.
        int caretPos = m_vcardNum.getSelectionStart();
        int currentCardlength = m_vcardNum.getText().toString().length();
        sLogger.debug("The length of m_previousCCNumber is "
                + m_previousCCNumber.length() + " and currentCardNum length is " + currentCardNum.length());
        if (m_previousCCNumber.equals(currentCardNum)) {
            // nothing to do
        } else {
            char[] source = currentCardNum.toCharArray();
            // The type is detected from the full digit string on every change, so the grouping can
            // switch as more digits reveal the type.
            CCreditCardHelper.CCType cardType = CCreditCardHelper.getCreditCardType(currentCardNum);

            sLogger.debug("while adding white spaces card type: " + cardType.name());
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < source.length; i++) {
                sb.append(source[i]);

                // AMEX groups as 4-6-5: "378282246310005" becomes "3782 822463 10005".
                if (cardType.equals(CCreditCardHelper.CCType.AMEX)) {
                    if (i == 3 || i == 9) {
                        sb.append(" ");
                    }
                } else {
                    // Other types group in fours, with no space after the 16th digit, so extra
                    // digits continue the last group.
                    if (i == 3 || i == 7 || i == 11) {
                        sb.append(" ");
                    }

                }

            }

            // Records the digits just written so that the text change caused by setText is
            // recognised and skipped.
            m_previousCCNumber = sb.toString().replaceAll("\\s", "");
            m_vcardNum.setText(sb.toString());

            // A caret that was at the end moves to the new end. Otherwise it keeps its old index,
            // which can fall before a space that was just inserted.
            if (caretPos >= currentCardlength) {
                caretPos = sb.length();
            }
            m_vcardNum.setSelection(caretPos);

        }

    }

}
