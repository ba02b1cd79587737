/*
 * Binds the credit card part of a payment form and formats, checks and reports on its fields. The
 * constructor looks up the name, card number, expiry and CVV views, and gives the three card
 * fields one shared focus listener. It also sets a custom transformation and accessibility labels.
 * The public formatting methods re-read a field, rewrite its text and remember the digits-only
 * result, so the echo of their own setText is ignored. validate and isFilled check the form before
 * submission. getPaymentInfo builds a Payment using the month and year saved by the expiry
 * formatting. handleError and mapErrors turn server errors into visible field errors and focus.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.exception.CPaymentInfoUpdateException;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.util.CCreditCardHelper.CCType;
import com.branetec.mobile.library.checkout.util.CCreditCardHelper.CTypeCode;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Binds the credit card input fields of a payment form, formats their input
 * and validates them.
 */
public class CCreditCardViewHelper {

	private static final String TAG = "com.branetec.mobile.library.checkout.util.CCreditCardViewHelper";
	
	/**
	 * Shared by the card number, expiry and CVV fields, so a focus change on any one of them
	 * re-checks all three. Each non-empty field is checked only while it is not focused, and a
	 * focused CVV or expiry field has its error hidden.
	 */
	private View.OnFocusChangeListener m_cardNumberOnFocusChanged = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if ((m_vcardNum != null) && !CUiUtils.isEmpty(m_vcardNum)) {
				if (!m_vcardNum.hasFocus()) {
					validateCardNumLength();
				}
			}
			
			if ((m_vcvv != null) && !CUiUtils.isEmpty(m_vcvv)) {
				if (!m_vcvv.hasFocus()) {
					// Both bounds are inclusive, so a 3- or 4-character CVV passes and 2 or 5
					// characters show the error.
					if (CUiUtils.getValue(m_vcvv).length() > CVV_MAX_LENGTH || CUiUtils.getValue(m_vcvv).length() < CVV_MIN_LENGTH) {
						m_cvvError.setVisibility(View.VISIBLE);
					}
				} else {
					m_cvvError.setVisibility(View.GONE);
				}
			}
			
			if ((m_expiryDate != null) && !CUiUtils.isEmpty(m_expiryDate)) {

				if (!m_expiryDate.hasFocus()) {
					// check the expiry date length only when focus is lost.
					CharSequence value = m_expiryDate.getText();
					// Five characters is the complete MM/YY form that manageSlashForExpiryDate
					// produces, so a partial entry such as "04/2" shows the error.
					if (value.length() != 5) {
						displayDateError();
					}
				} else {
					hideDateError();
				}
			}
		}
	};
	
	/* CC Num field length should be properly validated*/
	private static final int CC_MIN_LENGTH = 12;
	/**
	 * The card number bounds count digits only; validateCardNumLength removes whitespace before
	 * comparing, so grouping spaces never count.
	 */
	private static final int CC_MAX_LENGTH = 19;
	private static final int CVV_MIN_LENGTH = 3;
	private static final int CVV_MAX_LENGTH = 4;
	
	/* CVV is 3 or 4 digits */
	public static final String REGEX_CVV2 = "^[0-9]{3,4}$";
	private ViewGroup m_viewGroup;
	private LinearLayout m_postalCodeCvv;
	private LinearLayout m_expiryDateLayout;
	private CClearableEditText m_vcardNum;
	private String m_country;
	private CClearableEditText m_expiryDate;
	/**
	 * Set together with m_expYear only when a complete expiry date is formatted and is not
	 * expired, so both stay null until then.
	 */
	private String m_expMonth;
	private String m_expYear;
	private CCVVEditText m_vcvv;
	private CClearableEditText m_vholderFirstname;
	private CClearableEditText m_vholderLastname;
	private CClearableEditText m_postalCode;
	private TextView m_cardError;
	private TextView m_cvvError;
	private TextView m_cardFirstnameError;
	private TextView m_cardLastnameError;
	private TextView m_expiryDateError;
	private Animation m_openView;
	private Animation m_closeView;
	/**
	 * Digits-only text from the last formatting pass; an unchanged value makes the formatter
	 * return early instead of rewriting the field again.
	 */
	private String m_previousCCNumber = "";
	private String m_previousExpiryDate = "";
	private Context m_context;
	/**
	 * Becomes true only when a supported card type is recognised, and is reset once fewer than
	 * four digits remain. While it is true, displayCreditCardType skips type detection.
	 */
	private boolean m_isCardTypeDefined;
	private List<String> m_supportedCardTypes;

	/**
	 * Constructor
	 * @param context - reference to the context
	 * @param fragmentManager - reference to the fragment manager
	 * @param viewGroup - reference to the view group
	 * @param supportedCardTypes - list of supported card types
	 */
	public CCreditCardViewHelper(Context context, FragmentManager fragmentManager,
			ViewGroup viewGroup,
			List<String> supportedCardTypes) {

		// populate available card types
		if (supportedCardTypes == null || supportedCardTypes.isEmpty()) {
			// Supported types are later matched against CTypeCode constant names, so the resource
			// entries and any caller list must use those names.
			m_supportedCardTypes = Arrays.asList(context.getResources().getStringArray(R.array.sf_supported_creditcards_type));
		} else {
			m_supportedCardTypes = supportedCardTypes;
		}
		
		m_context = context;
		m_viewGroup = viewGroup;
		m_openView = AnimationUtils.loadAnimation(context, R.anim.view_rollout);
		m_closeView = AnimationUtils.loadAnimation(m_context, R.anim.view_rollin);
		

		/***********************************************
		 * All view instantiations to retrieve element.
		 ***********************************************/
		m_expiryDateLayout = (LinearLayout) viewGroup
				.findViewById(R.id.expiryDateLayout);
		m_vholderFirstname = (CClearableEditText) viewGroup
				.findViewById(R.id.sf_billing_firstname);
		m_vholderLastname = (CClearableEditText) viewGroup
				.findViewById(R.id.sf_billing_lastname);
		m_cardFirstnameError = (TextView) viewGroup
				.findViewById(R.id.sf_error_billing_firstname);
		m_cardLastnameError = (TextView) viewGroup
				.findViewById(R.id.sf_error_billing_lastname);
		m_vcardNum = (CClearableEditText) viewGroup
				.findViewById(R.id.billing_cardnum);
		
		m_vcardNum.setOnFocusChangeListener(m_cardNumberOnFocusChanged);
		m_vcardNum.setTransformationMethod(CCreditCardTransformation.getInstance());
		
		m_expiryDateError = (TextView) viewGroup
				.findViewById(R.id.sf_error_expiry_date);
		m_cardError = (TextView) viewGroup
				.findViewById(R.id.sf_error_cc_no);
		m_cvvError = (TextView) viewGroup
				.findViewById(R.id.sf_error_cvv_code);
		// The expiry and CVV fields are looked up inside the expiry layout rather than the whole
		// view group.
		m_expiryDate = (CClearableEditText) m_expiryDateLayout
				.findViewById(R.id.expiry_date);
		m_expiryDate.setOnFocusChangeListener(m_cardNumberOnFocusChanged);
		// A null transformation shows the expiry date as plain text, unlike the card number field.
		m_expiryDate.setTransformationMethod(null);

		m_vcvv = (CCVVEditText) m_expiryDateLayout.findViewById(R.id.billing_cvv);
		m_expiryDateLayout.setVisibility(View.VISIBLE);

		// Five ems fits the five-character MM/YY text.
		m_expiryDate.setEms(5);

		m_vcvv.setOnFocusChangeListener(m_cardNumberOnFocusChanged);

		/***********************************************
		 * All view instantiations to retrieve element. ENDS
		 ***********************************************/
		Typeface font = Typeface.DEFAULT;
		m_vcardNum.setTypeface(font);
		m_expiryDate.setTypeface(font);
		m_vcvv.setTypeface(font);

		setupAccessibilityLabels();
	}

	/**
	 * Copies the characters and inserts '/' after the second, checking that those two digits form
	 * a month from 1 to 12. For example, "0427" becomes "04/27", and "13" shows the date error but
	 * still becomes "13/".
	 */
	private StringBuffer appendSlash(char[] sourceChar, CClearableEditText editText) {

		StringBuffer expiryDate = new StringBuffer();

		for (int i = 0; i < sourceChar.length; i++) {
			expiryDate.append(sourceChar[i]);
			if (i == 1) {
				int month = CUiUtils.stringToInt(expiryDate.toString());
				if ((month > 12) || (month < 1)) {
					Logger.d("month range error detected");
					displayDateError();
				}
				expiryDate.append("/");
			}
		}

		return expiryDate;
	}

	private void displayDateError() {
		m_expiryDateError.setVisibility(View.VISIBLE);
	}

	private void hideDateError() {
		if (m_expiryDateError.isShown()) {
			m_expiryDateError.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the year of the device's current local time as a four-digit number;
	 * manageSlashForExpiryDate takes its first two digits as the century.
	 */
	private static int getCurrentYear() {
		return CCreditCardViewHelper.getDeviceCurrentDate().year;
	}

	private static Time getDeviceCurrentDate() {
		Time now = new Time();
		now.setToNow();
		return now;
	}

	/**
	 * Shows the logo of the given card type, or an error if the card type is not supported.
	 * 
	 * @param cardTypeCode
	 * @param graphicId
	 */
	private void handleCardDisplay(CTypeCode cardTypeCode, int graphicId) {

		// The drawable is loaded before the branches, although only the supported-card branch uses
		// it.
		Drawable drawableCCTypeGraphic = m_viewGroup.getResources().getDrawable(
				graphicId);

		if (cardTypeCode != null) {
			if (isCardSupported(cardTypeCode)) {
				m_isCardTypeDefined = true;
				setCCLogoInEditText(drawableCCTypeGraphic);
			} else {
				// show error message that card is not supported
				m_cardError.setVisibility(View.VISIBLE);
				m_cardError.setText(m_context.getResources()
						.getString(R.string.sf_error_unsupported_cc_type));
				// m_isCardTypeDefined stays false here, so detection runs again on the next text
				// change.
				setCCLogoInEditText(null);
			}
		} else {
			Logger.d("insdie cardTypeCode is null with graphicId " + graphicId);
			setCCLogoInEditText(null);
		}
	}

	private void hideView() {
		Animation hideSfEditText = AnimationUtils.loadAnimation(m_context,
				R.anim.view_rollin);
		hideSfEditText.start();
		hideSfEditText.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger.d("hideView - onAnimationEnd");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	/**
	 * Parses both the input and the current month with the strict "MM/yy" pattern, which gives the
	 * first day of each month. A card is therefore expired only if its month is strictly before
	 * the current month, so the current month still counts as valid. Empty or unparsable input
	 * also counts as expired.
	 */
	public static boolean isCardExpired(String date) {
		boolean expired = false;
		// 04/16 is the format expected
		if (!TextUtils.isEmpty(date)) {
			try {
				DateFormat formatter = new SimpleDateFormat("MM/yy");
				formatter.setLenient(false);
				Calendar cal = Calendar.getInstance();
				// The current date is built as month/four-digit year; with a strict parser, a year
				// with more than two digits is taken literally rather than as a two-digit year.
				Date currentCalendarDate = formatter.parse((cal.get(Calendar.MONTH) + 1)
						+ "/" + cal.get(Calendar.YEAR));
				if (formatter.parse(date).before(currentCalendarDate)) {
					expired = true;
				}
			} catch (ParseException ex) {
				expired = true;
				Logger.e(ex);
			}
		} else {
			expired = true;
		}
		return expired;

	}

	/**
	 * Verifies whether this card is supported
	 * 
	 * @param cardTypeCode
	 *            - card type code
	 * @return true - card is supported, false - unsupported card
	 */
	private boolean isCardSupported(CTypeCode cardTypeCode) {
		// Compares the enum constant name, so CTypeCode.VIS matches only the entry "VIS" in the
		// supported list.
		return m_supportedCardTypes.contains(cardTypeCode.name());
	}

	/**
	 * Missing card data or an empty month or year counts as expired; otherwise the check is the
	 * same as isCardExpired applied to "month/year".
	 */
	public static boolean isExpired(CreditCard creditCard) {
		boolean expired = true;
		// 04/16 is the format expected
		if ((creditCard != null) && !TextUtils.isEmpty(creditCard.getExpireMonth())
				&& !TextUtils.isEmpty(creditCard.getExpireYear())) {
			expired = isCardExpired(creditCard.getExpireMonth() + "/"
					+ creditCard.getExpireYear());
		}
		return expired;
	}

	private final void populatePaymentInfo(Payment paymentInfo) {

		m_vholderFirstname.setText(paymentInfo.getFirstName());
		m_vholderLastname.setText(paymentInfo.getLastName());
	}

	/**
	 * Changes logo on cc textbox
	 * 
	 * @param viewDisplay
	 */
	private void setCCLogoInEditText(Drawable viewDisplay) {
		m_vcardNum.setCompoundDrawablesWithIntrinsicBounds(null, null, viewDisplay,
				null);
	}

	/**
	 * Derives the card type from the raw number and stores its code name on the card. If no type
	 * is found, or the helper throws NumberFormatException, it shows the card number error and
	 * focuses that field instead.
	 */
	private final void setCardType(Payment paymentInfo) {
		try {
			CTypeCode code = CCreditCardHelper.getCardTypeCode(paymentInfo.getCreditCard()
					.getCardNumber());
			if (code != null) {
				paymentInfo.getCreditCard().setType(code.name());
			} else {
				showError(m_vcardNum, m_cardError);
			}
		} catch (NumberFormatException nfe) {
			showError(m_vcardNum, m_cardError);
		}
	}

	/**
	 * The card number and CVV nodes are given a fixed label in place of their text and are marked
	 * as not being passwords. The expiry node is given only a label.
	 */
	private void setupAccessibilityLabels() {
		m_vcardNum.setAccessibilityDelegate(new AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View v,
					AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(v, info);
				info.setText(m_context.getString(R.string.accessibility_cc_number));
				info.setPassword(false);
			}
		});
		m_vcvv.setAccessibilityDelegate(new AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View v,
					AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(v, info);
				info.setText(m_context.getString(R.string.accessibility_cc_cvv));
				info.setPassword(false);
			}
		});
		m_expiryDate.setAccessibilityDelegate(new AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View v,
					AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(v, info);
				info.setText(m_context.getString(
						R.string.accessibility_cc_expiration_date));
			}
		});

	}

	/**
	 * Shows the error view, then makes the field focusable before requesting focus, since the
	 * request needs a focusable view.
	 */
	private void showError(View vCardNum2, View cardError2) {
		cardError2.setVisibility(View.VISIBLE);
		vCardNum2.setFocusable(true);
		vCardNum2.requestFocus();
	}

	private void showView() {
		Animation showSfEditText = AnimationUtils.loadAnimation(m_context,
				R.anim.view_rollout);
		showSfEditText.start();
		showSfEditText.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				Logger.d("showView - onAnimationStart");
			}

		});
	}

	/**
	 * focusView is a one-element array shared across calls. The first failing field is stored
	 * there and takes focus, and later failures only show their error messages.
	 */
	private boolean validate(CClearableEditText fieldToValidate, TextView errorMessage,
			View focusView[]) {

		boolean validation = false;

		validation = fieldToValidate.validateFieldInput();

		if (!validation) {
			errorMessage.setVisibility(View.VISIBLE);
			if (focusView[0] == null) {
				focusView[0] = fieldToValidate;
				fieldToValidate.setFocusable(true);
				fieldToValidate.requestFocus();
			}
		}

		return validation;
	}

	/**
	 * Validates the field length to be 12-19
	 * 
	 * @return - true: field passes the valiation, otherwise false
	 */
	private boolean validateCardNumLength() {
		boolean isValid = false;
		String currentCardNum = CUiUtils.getValue(m_vcardNum);
		// Whitespace is removed first, so grouped text such as "4111 1111 1111" counts as 12
		// digits and passes.
		currentCardNum = currentCardNum.replaceAll("\\s", "");
		if (currentCardNum.length() <= CC_MAX_LENGTH
				&& currentCardNum.length() >= CC_MIN_LENGTH) {
			isValid = true;
		} else {
			m_cardError.setVisibility(View.VISIBLE);
			m_vcardNum.setFocusable(true);
		}

		return isValid;
	}

	/**
	 * Add a watcher to listen for text changed.
	 */
	public final void addTextChangedListender(TextWatcher watch) {
		m_vholderFirstname.addTextChangedListener(watch);
		m_vholderLastname.addTextChangedListener(watch);
		m_vcardNum.addTextChangedListener(watch);
		m_expiryDate.addTextChangedListener(watch);
		m_vcvv.addTextChangedListener(watch);
	}

	/**
	 * Handles the credit card type check and displays the type when typed based on the opposite condition to remove the
	 * card type image
	 */
	public void displayCreditCardType(int start, int before, int count) {
		Logger.d("on creditcard text change startIndex is " + start
				+ " beforeIndex is " + before + " count is " + count
				+ " m_isCardTypeDefined " + m_isCardTypeDefined);

		if (!m_isCardTypeDefined) {

			if (!CUiUtils.isEmpty(m_vcardNum)) {
				String creditCardNo = CUiUtils.getValue(m_vcardNum);
				// This length includes grouping spaces, because the raw field text is used here.
				if (creditCardNo.length() > 4) {
					CCType creditCardTypeStr = CCreditCardHelper
							.getCreditCardType(creditCardNo);
					Logger.d("found credit card type as " + creditCardTypeStr);

					InputFilter filter[] = new InputFilter[1];
					// The limits include the grouping spaces: 19 fits 16 digits plus 3 spaces, and
					// the AMEX limit of 17 fits 15 digits plus 2 spaces.
					filter[0] = new InputFilter.LengthFilter(19);

					switch (creditCardTypeStr) {
					case VISA:
						handleCardDisplay(CTypeCode.VIS, R.drawable.icon_cc_visa);
						break;
					case MASTER:
						handleCardDisplay(CTypeCode.MC, R.drawable.icon_cc_mastercard);
						break;
					case DISCOVER:
						handleCardDisplay(CTypeCode.DSV,
								R.drawable.icon_cc_discover);
						break;
					case AMEX:
						filter[0] = new InputFilter.LengthFilter(17);
						handleCardDisplay(CTypeCode.AMX, R.drawable.icon_cc_amex);
						break;
					case CARTEBLUE:
						handleCardDisplay(CTypeCode.CB,
								R.drawable.icon_cc_cartebleue);

						break;
					case MAESTRO:
						filter[0] = new InputFilter.LengthFilter(22);
						handleCardDisplay(CTypeCode.MAE,
								R.drawable.icon_cc_maestro);

						break;
					case DINERS:
						handleCardDisplay(CTypeCode.DC,
								R.drawable.icon_cc_placeholder);
						break;
					case JCB:
						Logger.d("inside JCB card type to show logo");
						handleCardDisplay(CTypeCode.JCB, R.drawable.icon_cc_jcb);
						break;
					default:

						setCCLogoInEditText(null);

						break;
					}

					// The filter is applied for every detected type, so falling into the default
					// case resets the limit to 19.
					m_vcardNum.setFilters(filter);
				} else {
					String countryStr = m_country;
					// m_country must already be set, because setDefaultCCProvidersView reads the
					// country from its argument.
					setDefaultCCProvidersView(countryStr);
				}
			}

		} else {
			CClearableEditText cardNoEditText = m_vcardNum;
			if (cardNoEditText.isFocused()) {
				String cardNo = CUiUtils.getValue(cardNoEditText);

				cardNo = cardNo.replaceAll("\\s", "");
				int currentNo = cardNo.length();

				if (currentNo < 4) {
					m_isCardTypeDefined = false;
					Logger.d("attempting to change logo to default");
					if (m_cardError.isEnabled()) {
						m_cardError.setVisibility(View.GONE);
					}
					String countryStr = m_country;
					setDefaultCCProvidersView(countryStr);

				} else if (currentNo > 4 && currentNo < 12) {
					if (m_cardError.isEnabled()) {
						m_cardError.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Builds a new Payment from the current field text each time. The expiry month and year come
	 * from the last valid formatting pass rather than from the field text. setCardType may show
	 * the card number error and move focus as a side effect.
	 */
	public final Payment getPaymentInfo() {
		CreditCard creditCard = new CreditCard();
		creditCard.setCardNumber(CUiUtils.getValue(m_vcardNum));
		creditCard.setCvv(CUiUtils.getValue(m_vcvv));
		creditCard.setExpireMonth(m_expMonth);
		creditCard.setExpireYear(m_expYear);

		Payment paymentInfo = new Payment();
		paymentInfo.setFirstName(CUiUtils.getValue(m_vholderFirstname));
		paymentInfo.setLastName(CUiUtils.getValue(m_vholderLastname));
		paymentInfo.setCreditCard(creditCard);
		setCardType(paymentInfo);

		return paymentInfo;
	}

	public View getLastView() {
		return this.m_vcvv;
	}

	private final void clearFields() {
	}

	/**
	 * Result codes are compared case-insensitively. Three codes point to the card number, one to
	 * the expiry date and one to the CVV, and any other code shows nothing.
	 */
	public void handleError(CPaymentInfoUpdateException newException) {
		Logger.d("handle CPaymentInfoUpdateException. Resultcode="
				+ newException.getmResultCode());
		if ("PspUnavailable"
				.equalsIgnoreCase(newException.getmResultCode())) {
			showError(m_vcardNum, m_cardError);
		} else if ("InvalidCardNumber"
				.equalsIgnoreCase(newException.getmResultCode())) {
			showError(m_vcardNum, m_cardError);
		} else if ("Declined"
				.equalsIgnoreCase(newException.getmResultCode())) {
			showError(m_vcardNum, m_cardError);
		} else if ("ExpiryError"
				.equalsIgnoreCase(newException.getmResultCode())) {
			showError(m_expiryDate, m_expiryDateError);
		} else if ("SecurityCodeDeclined"
				.equalsIgnoreCase(newException.getmResultCode())) {
			showError(m_vcvv, m_cvvError);
		}
	}

	/**
	 * Hides an error only for the field that currently has focus, so errors on other fields remain
	 * visible.
	 */
	public void hideErroMsgr() {

		if (m_vcardNum.isFocused() && m_cardError.isShown()) {
			m_cardError.setVisibility(View.GONE);
		}

		if (m_vcvv.isFocused() && m_cvvError.isShown()) {
			m_cvvError.setVisibility(View.GONE);
		}

	}
	
	public boolean isCCNumFocused(){
		return this.m_vcardNum.isFocused();
	}

	public boolean isExpiryDateFocused() {
		return this.m_expiryDate.isFocused();
	}

	/**
	 * Checks that all fields have a value, hiding the errors of the filled fields
	 * until the first empty one.
	 * 
	 * @return boolean - true if all fields are filled
	 */
	public final boolean isFilled() {
		if (m_vholderFirstname != null) {
			if (CUiUtils.isEmpty(m_vholderFirstname)) {
				return false;
			}
			m_cardFirstnameError.setVisibility(View.GONE);
		}

		if (m_vholderLastname != null) {
			if (CUiUtils.isEmpty(m_vholderLastname)) {
				return false;
			}
			m_cardLastnameError.setVisibility(View.GONE);
		}

		if (m_vcardNum != null && CUiUtils.isEmpty(m_vcardNum)) {
			return false;
		}

		if (m_vcvv != null) {
			if (CUiUtils.isEmpty(m_vcvv)) {
				return false;
			}
			m_cvvError.setVisibility(View.GONE);
		}

		if (m_expiryDate != null) {
			return !CUiUtils.isEmpty(m_expiryDate);
		}
		
		return true;
	}

	public void manageSlashForExpiryDate() {
		// Slashes are removed so the text is rebuilt from digits alone on every pass.
		String currentExpiryDate = this.m_expiryDate.getText().toString()
				.replaceAll("\\/", "");

		int cursorPointer = m_expiryDate.getSelectionStart();

		// A cursor at the end of the text is recorded as 0, which later moves it to the end of the
		// rebuilt text.
		if (cursorPointer >= m_expiryDate.getText().toString().length()) {
			cursorPointer = 0;
		}

		Logger.d("The value of m_previousExpiryDate is " + m_previousExpiryDate
				+ " and currentExpiryDate is " + currentExpiryDate);

		// Returning on an unchanged digit string stops the setText below from being reformatted
		// again. It also lets a user delete only the slash: "04/" becomes "04", which has the same
		// digits, so the text stays "04".
		if (m_previousExpiryDate.equals(currentExpiryDate)) {
			return;
		}

		char[] sourceChar = currentExpiryDate.toCharArray();

		StringBuffer expiryDate = appendSlash(sourceChar, m_expiryDate);


		// Only the complete "MM/YY" form is converted to a month and year. For example, "04/27"
		// gives month "04" and a year made of the current year's first two digits followed by
		// "27".
		if (expiryDate.length() == 5) {

			String[] dateStr = expiryDate.toString().split("/");
			
			String currentYearString = String.valueOf(getCurrentYear());
			String expMonth = dateStr[0];
			String expYear = currentYearString.substring(0,2) + dateStr[1];

			if (!isCardExpired(expiryDate.toString())) {
				this.m_expMonth = expMonth;
				this.m_expYear = expYear;
				hideDateError();
			} else {
				Logger.d("expiry date validation failed");
				displayDateError();
			}
		}

		try {
			m_previousExpiryDate = expiryDate.toString().replaceAll("\\/", "");
			this.m_expiryDate.setText(expiryDate.toString());
			this.m_expiryDate.setSelection(cursorPointer == 0 ? expiryDate.length()
					: cursorPointer);
		} catch (java.lang.IndexOutOfBoundsException jioobe) {
			// setSelection throws if the cursor index is past the new text, and that case is
			// reported as an expiry error on the field.
			showError(this.m_expiryDate, this.m_expiryDateError);
		}
	}

	/**
	 * Resets the text in the EditText to remove spaces and then re apply them based on the type of card used for display
	 * properties
	 * 
	 * @param start
	 */
	public void manageWhileSpacesToCCNumber(int start) {
		String currentCardNum = m_vcardNum.getText().toString()
				.replaceAll("\\s", "");

		int cursorPointer = m_vcardNum.getSelectionStart();
		int lengthOfInputString = m_vcardNum.getText().toString().length();
		Logger.d("The value of m_previousCCNumber is " + m_previousCCNumber
				+ " and currentCardNum is " + currentCardNum);

		if (m_previousCCNumber.equals(currentCardNum)) {
			return;
		}

		char[] sourceChar = currentCardNum.toCharArray();

		// identifying card type
		CCType creditCardTypeStr = CCreditCardHelper.getCreditCardType(currentCardNum);
		Logger.d("while adding white spaces card type: " + creditCardTypeStr.name());
		StringBuffer ccNoSpaces = new StringBuffer();
		for (int i = 0; i < sourceChar.length; i++) {
			ccNoSpaces.append(sourceChar[i]);

			if (!creditCardTypeStr.equals(CCreditCardHelper.CCType.AMEX)) {
				if (i == 3 || i == 7 || i == 11) {
					ccNoSpaces.append(" ".toString());
				}
			} else {
				if (i == 3 || i == 9) {
					ccNoSpaces.append(" ".toString());
				}
			}
		}

		m_previousCCNumber = ccNoSpaces.toString().replaceAll("\\s", "");
		m_vcardNum.setText(ccNoSpaces.toString());
		// A cursor at or past the end of the old text moves to the end of the new text; otherwise
		// it keeps the same index.
		m_vcardNum.setSelection(cursorPointer >= lengthOfInputString ? ccNoSpaces
				.length() : cursorPointer);

	}

	/**
	 * Shows the field errors named in the server error description.
	 */
	public void mapErrors(CServerRestErrorException exception) {

		if (exception.getErrorDescription().contains("ccnumber")
				|| exception.getErrorDescription().contains("cccvv2")) {
			Logger.d("ccnumber error detected");
			this.m_vcardNum.setFocusable(true);
			this.m_vcardNum.requestFocus();
			this.m_vcardNum.setCursorVisible(true);
			this.m_cardError.setVisibility(View.VISIBLE);
		}

		if (exception.getErrorDescription().contains("ccexpirationmonth")
				|| exception.getErrorDescription().contains("ccexpirationyear")) {
			this.m_expiryDate.setFocusable(true);
			this.m_expiryDate.requestFocus();
			this.m_expiryDate.setCursorVisible(true);
			this.m_expiryDateError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The first call fixes m_country, and later calls do not replace it. The logo is still chosen
	 * from the argument, with case-insensitive country codes and a general logo for any code not
	 * listed.
	 */
	public void setDefaultCCProvidersView(String countryStr) {

		if (m_country == null) {
			m_country = countryStr;
		}
		if (countryStr.equalsIgnoreCase("GB")) {
			setCCLogoInEditText(m_viewGroup.getResources().getDrawable(R.drawable.icon_cc_uk));
		} else if (countryStr.equalsIgnoreCase("NZ")
				|| countryStr.equalsIgnoreCase("AU")
				|| countryStr.equalsIgnoreCase("DE")) {

			setCCLogoInEditText(m_viewGroup.getResources().getDrawable(
					R.drawable.icon_cc_nz_au_de));
		} else if (countryStr.equalsIgnoreCase("FR")) {
			setCCLogoInEditText(m_viewGroup.getResources().getDrawable(R.drawable.icon_cc_fr));
		} else {
			setCCLogoInEditText(m_viewGroup.getResources().getDrawable(
					R.drawable.icon_cc_all_countries));
		}

	}

	public void setPayeeFirstname(String payeeFirstname) {
		m_vholderFirstname.setText(payeeFirstname);
	}

	public void setPayeeLastname(String payeeLastname) {
		m_vholderLastname.setText(payeeLastname);
	}

	/**
	 * A null payment calls clearFields; otherwise only the first and last name fields are filled
	 * from it.
	 */
	public final void setPaymentInfo(Payment paymentInfo) {

		if (paymentInfo == null) {
			clearFields();
			return;
		}
		populatePaymentInfo(paymentInfo);
	}

	/**
	 * Validates all fields of the form.
	 * 
	 * @return the boolean
	 */
	public final boolean validate() {
		List<Boolean> validation = new ArrayList<Boolean>();

		boolean valFirstname = m_vholderFirstname.validateFieldInput();
		validation.add(valFirstname);

		boolean valLastname = m_vholderLastname.validateFieldInput();
		validation.add(valLastname);

		boolean valExpDate = m_expiryDate.validateFieldInput();

		validation.add(valExpDate);

		Boolean dateFlag = isCardExpired(CUiUtils.getValue(m_expiryDate));
		dateFlag = !dateFlag;
		validation.add(dateFlag);

		boolean valCCNo = m_vcardNum.validateFieldInput();
		validation.add(valCCNo);

		boolean valCVV = m_vcvv.validateFieldInput();
		if (!valCVV) {
			m_cvvError.setVisibility(View.VISIBLE);
		}

		validation.add(valCVV);

		// Reads the error visibility before validateCardNumLength runs, so only errors left from
		// earlier events, such as an unsupported type, count here.
		boolean valAlphaNumericCVV = !m_cardError.isShown();
		validation.add(valAlphaNumericCVV);

		boolean valCCNumFormat = validateCardNumLength();
		validation.add(valCCNumFormat);

		if (validation.contains(false)) {
			return false;
		}
		return true;

	}

	/**
	 * Inner class for handling customized transformation for password field
	 *
	 */
	private static class CCreditCardTransformation extends PasswordTransformationMethod {

		private static CCreditCardTransformation m_Instance;

		/**
		 * Created on the first call and returned from then on, so every card number field shares
		 * one transformation.
		 */
		public static CCreditCardTransformation getInstance() {
			CCreditCardTransformation transformationMethod = m_Instance;
			if (transformationMethod != null) {
				return transformationMethod;
			}
			m_Instance = new CCreditCardTransformation();
			return m_Instance;
		}

		/**
		 * Inner class for showing password
		 *
		 */
		private class PasswordCharSequence implements CharSequence {

			private CharSequence mSource;
			private CCreditCardHelper.CCType mCardType = CCreditCardHelper.CCType.VISA; // set default type

			public PasswordCharSequence(CharSequence source) {
				mSource = source;

				// update card type if credit card number is valid
				if (source != null && source.toString().trim().length() > 4) {
					mCardType = CCreditCardHelper.getCreditCardType(mSource.toString());
				}
			}

			@Override
			public char charAt(int index) {
				return (mSource.charAt(index) == ' ' ? mSource.charAt(index)
						: mSource.charAt(index));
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

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new CCreditCardTransformation.PasswordCharSequence(source);
		}

	}
}
