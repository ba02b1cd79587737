/*
 * Drives a card payment form inside a supplied view group: it finds the holder name, card number,
 * expiry, CVV and issue date and number fields, masks the card number, groups its digits with
 * spaces, inserts slashes into dates and shows or hides error views as the user types. The host
 * screen passes its text-change callbacks to displayCreditCardType, manageWhileSpacesToCCNumber,
 * addExpiryDate and the manageSlash methods. These share the m_previous strings, which let them
 * ignore the changes their own setText calls cause. They also share m_isCardTypeDefined and
 * m_isIssueNmbrRequired, which decide when to detect the card brand again and when to show the
 * issue section. An expiry month and year that pass validation are kept in fields that
 * getPaymentInfo reads when it builds the outgoing bean, while validate and mapErrors mark failing
 * fields before and after submission.
 */
package com.branetec.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ar;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.AnimResources;
import com.branetec.ArrayIds;
import com.branetec.DrawableIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.PublisherOrderPaymentInfo;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.util.CCreditCardHelper.CCType;
import com.branetec.util.CCreditCardHelper.CTypeCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCreditCardViewHelper
{
   /** Credit Card Number Min length constant */
   private static final int CC_MIN_LENGTH = 12;
   /** Credit Card Number Max length constant */
   private static final int CC_MAX_LENGTH = 19;
   /** CVV Number Min length constant */
   private static final int CVV_MIN_LENGTH = 3;
   /** CVV Number Max length constant */
   private static final int CVV_MAX_LENGTH = 4;
   /**
    * Container of the issue date and issue number fields; showView reveals it, hideView clears and
    * hides it, and getPaymentInfo, validate and displayCreditCardType read its visibility.
    */
   LinearLayout m_issueDateNumber;

   EditText m_vcardNum, m_vIssueDate, m_vIssuerNumber, m_vcvv;

   private EditText m_expiryDate, m_vholderName, m_postalCode;

   /**
    * Set once a supported card type has been recognised; while true, displayCreditCardType stops
    * detecting the type and only watches for the number being cut below four digits, which resets
    * it.
    */
   private boolean m_isCardTypeDefined;
   private Context m_context;

   private LinearLayout m_postalCodeCvv, m_expiryDateLayout;

   private TextView m_issueDateError, m_cardNameError, m_expiryDateError, m_cardError;
   TextView m_cvvError;
   /**
    * Only the MAESTRO case in displayCreditCardType sets this; handleCardDisplay reads it to open
    * the issue section, and it is cleared together with m_isCardTypeDefined.
    */
   private boolean m_isIssueNmbrRequired;
   /** Static CLogger instance used for all logging within this class */
   static final CLogger sLogger = CLogger.getInstance(CCreditCardViewHelper.class.getName());
   /**
    * Last digit string written by manageWhileSpacesToCCNumber, without spaces; comparing against
    * it lets the callback that its own setText causes find the digits unchanged and return.
    */
   private String m_previousCCNumber = "";

   /**
    * Card type code names from a string array resource; isCardSupported matches CTypeCode.name()
    * against it, so entries must use those names exactly, such as VIS, MC or AMX.
    */
   private List<String> m_supportedCardTypes = new ArrayList<String>();

   /**
    * Set together with m_expMonth, and only after an expiry date passes validateCardDate;
    * getPaymentInfo joins the two with a slash.
    */
   private String m_expYear;
   private ViewGroup m_viewGroup;
   /**
    * Country code kept from the first setDefaultCCProvidersView call and reused to restore the
    * default logo when the typed number becomes too short.
    */
   private String m_country;
   /**
    * Play the same role for the date fields as m_previousCCNumber does for the card number: digits
    * last written, slashes removed.
    */
   private String m_previousExpiryDate = "";
   private String m_previousIssueDate = "";
   private String m_expMonth;

   private Animation m_openView, m_closeView;
   /**
    * Exactly three or four digits and nothing else; validate matches the whole CVV text against
    * it, so spaces or letters fail.
    */
   public static final String REGEX_CVV2 = "^[0-9]{3,4}$";

   /**
    * Masks the card number field, leaving spaces and the last digit group readable; one shared
    * instance is set on the card number EditText in the constructor.
    */
   static class CCreditCardTransformation extends PasswordTransformationMethod
   {

      private static CCreditCardTransformation m_Instance;

      private CCreditCardTransformation()
      {
         // no public instance constructor
      }

      /**
       * Creates the instance lazily on the first call and returns that same object afterwards.
       */
      public static CCreditCardTransformation getInstance()
      {
         if (m_Instance != null)
         {
            return m_Instance;
         }
         else
         {
            m_Instance = new CCreditCardTransformation();
            return m_Instance;
         }
      }

      @Override
      public CharSequence getTransformation(final CharSequence source, final View view)
      {
         // A new masked wrapper is built for each call, so card type detection sees the latest
         // text.
         return new PasswordCharSequence(source);
      }

      /**
       * Masked view of the credit card number
       * 
       */
      class PasswordCharSequence implements CharSequence
      {
         /** represents the source/credit card number */
         private CharSequence mSource;

         /** Credit Card Type */
         private CCType mCardType;

         /**
          * Defaults to VISA and asks CCreditCardHelper for the type only once more than four
          * non-blank characters exist, so short input uses the non-AMEX masking rule; the text
          * passed to the helper still contains spaces.
          */
         public PasswordCharSequence(final CharSequence source)
         {
            mCardType = CCType.VISA;
            mSource = source;
            if (mSource != null && mSource.toString().trim().length() > 4)
            {
               mCardType = CCreditCardHelper.getCreditCardType(mSource.toString());
            }
         }

         @Override
         public int length()
         {
            return mSource.length();
         }

         @Override
         public char charAt(final int index)
         {
            // Every position starts as the mask character; the first four stay masked, and only
            // spaces and the trailing positions tested below show the real character.
            char toReturn = 8226;
            if (index < 4)
            {
            }
            else if (mSource.charAt(index) == ' ')
            {
               toReturn = mSource.charAt(index);
            }
            else
            {
               // With spaces included, an AMEX number shows as 4-6-5, so index 11 is the last
               // space and indices 12 to 16 are the last group; a 4-4-4-4 number has its last
               // group at indices 15 to 18.
               if (mCardType.equals(CCType.AMEX) && index >= CC_MIN_LENGTH)
               {
                  toReturn = mSource.charAt(index);
               }
               else if (!mCardType.equals(CCType.AMEX) && index >= CC_MAX_LENGTH - 4)
               {
                  toReturn = mSource.charAt(index);
               }
            }
            return toReturn;
         }

         @Override
         public CharSequence subSequence(final int start, final int end)
         {

            return mSource.subSequence(start, end);
         }
      }
   }

   /**
    * Constructor
    * 
    * @param context
    * @param activity
    * @param viewGroup
    * 
    */
   public CCreditCardViewHelper(final Context context, final ar activity, final ViewGroup viewGroup)
   {
      // Every view is looked up in the supplied view group, so it must already contain these ids;
      // findViewById returns null for a missing id, and the calls below then throw.
      m_context = context;
      m_viewGroup = viewGroup;
      sLogger.debug("m_isIssueNmbrRequired=" + m_isIssueNmbrRequired);
      // Arrays.asList returns a fixed-size list that replaces the empty ArrayList from the field
      // initializer.
      m_supportedCardTypes = Arrays.asList(context.getResources().getStringArray(
            ArrayIds.sf_supported_creditcards_type));
      m_issueDateNumber = (LinearLayout) m_viewGroup.findViewById(ViewIds.issueDateLayout);
      m_openView = AnimationUtils.loadAnimation(m_context, AnimResources.view_rollout);
      m_closeView = AnimationUtils.loadAnimation(m_context, AnimResources.view_rollin);

      m_expiryDateLayout = (LinearLayout) m_viewGroup.findViewById(ViewIds.expiryDateLayout);
      m_vholderName = (EditText) m_viewGroup.findViewById(ViewIds.billing_name);
      m_cardNameError = (TextView) m_viewGroup.findViewById(ViewIds.sf_error_billing_name);
      m_vcardNum = (EditText) m_viewGroup.findViewById(ViewIds.billing_cardnum);
      // The card number and CVV fields share one focus listener, which checks both fields whenever
      // either of them gains or loses focus.
      m_vcardNum.setOnFocusChangeListener(m_cardNumberOnFocusChanged);
      m_vcardNum.setTransformationMethod(CCreditCardTransformation.getInstance());
      m_expiryDateError = (TextView) m_viewGroup.findViewById(ViewIds.sf_error_expiry_date);
      m_issueDateError = (TextView) m_viewGroup.findViewById(ViewIds.sf_error_issue_date);
      m_vIssuerNumber = (EditText) m_viewGroup.findViewById(ViewIds.billing_issuenum);
      m_cardError = (TextView) m_viewGroup.findViewById(ViewIds.sf_error_cc_no);
      m_cvvError = (TextView) m_viewGroup.findViewById(ViewIds.sf_error_cvv_code);

      // Looks the issue number field up again inside the issue section, so the field used is that
      // layout's child.
      m_vIssuerNumber = (EditText) m_issueDateNumber.findViewById(ViewIds.billing_issuenum);
      m_vIssueDate = (EditText) m_issueDateNumber.findViewById(ViewIds.issue_date);
      // Show the entered date as plain text
      m_vIssueDate.setTransformationMethod(null);

      // Initialize m_expiryDateLayout controls.
      m_expiryDate = (EditText) m_expiryDateLayout.findViewById(ViewIds.expiry_date);
      m_expiryDate.setTransformationMethod(null);
      m_vcvv = (EditText) m_expiryDateLayout.findViewById(ViewIds.billing_cvv);
      // The expiry and CVV row is made visible here, while the issue section keeps its layout
      // visibility until showView runs.
      m_expiryDateLayout.setVisibility(View.VISIBLE);
      // set the field width to 5 ems
      m_expiryDate.setEms(5);
      m_vcvv.setOnFocusChangeListener(m_cardNumberOnFocusChanged);

      m_vcardNum.setTypeface(Typeface.DEFAULT);
      m_expiryDate.setTypeface(Typeface.DEFAULT);
      m_vcvv.setTypeface(Typeface.DEFAULT);
      m_vIssueDate.setTypeface(Typeface.DEFAULT);
   }

   private final void clearFields()
   {
   }

   private void displayDateError(final EditText textField)
   {
      // Picks the error view by comparing view ids: the issue date field shows the issue error,
      // and any other field shows the expiry error.
      if (textField.getId() == m_vIssueDate.getId())
      {
         m_issueDateError.setVisibility(View.VISIBLE);
      }
      else
      {
         m_expiryDateError.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Reads the device clock in the local time zone through Time.setToNow; Time.month counts from 0
    * for January.
    */
   private static Time getDeviceCurrentDate()
   {
      final Time mydate = new Time();
      mydate.setToNow();
      return mydate;
   }

   /**
    * Gives the four-digit year; its first two digits serve as the century when two-digit expiry
    * years are completed.
    */
   private static int getCurrentYear()
   {
      return getDeviceCurrentDate().year;
   }

   private static int getCurrentMonth()
   {
      return getDeviceCurrentDate().month;
   }

   /**
    * Displays the logo of the given card type inside the credit card text field, or an error
    * if the card type is not supported.
    * 
    * @param logo the logo to show
    * @param cardTypeCode - the card type
    */
   private void handleCardDisplay(final CTypeCode cardTypeCode, final int logo)
   {
      // The drawable is resolved before the null check, so logo must be a valid resource id even
      // when no logo is shown.
      final Drawable mCCLogo = m_viewGroup.getResources().getDrawable(logo);
      if (cardTypeCode != null)
      {
         // A supported type sets m_isCardTypeDefined, which stops detection on later keystrokes;
         // an unsupported type leaves it false, so the check runs again on each change.
         if (isCardSupported(cardTypeCode))
         {
            m_isCardTypeDefined = true;
            // Only the MAESTRO case sets this flag before calling here, so only that type opens
            // the issue section.
            if (m_isIssueNmbrRequired)
            {
               showView();
            }
            setCCLogoInEditText(mCCLogo);
         }
         else
         {
            m_cardError.setVisibility(View.VISIBLE);
            m_cardError.setText(m_context.getResources().getString(
                  StringIds.sf_error_unsupported_cc_type));
            setCCLogoInEditText(null);
         }
      }
      else
      {
         sLogger.debug("insdie cardTypeCode is null with graphicId " + logo);
         setCCLogoInEditText(null);
      }
   }

   private void hideDateError()
   {
      // Hides at most one error per call: the issue error goes first when both are visible, and
      // the expiry error stays until a later call; isShown also needs every parent to be visible.
      if (m_issueDateError.isShown())
      {
         m_issueDateError.setVisibility(View.GONE);
      }
      else if (m_expiryDateError.isShown())
      {
         m_expiryDateError.setVisibility(View.GONE);
      }
   }

   private void hideView()
   {

      // Attaches a new roll-in animation to the issue section; when it ends, the issue date and
      // number are emptied and the section becomes GONE, so earlier entries are removed along with
      // it.
      final Animation hide = AnimationUtils.loadAnimation(m_context, AnimResources.view_rollin);
      hide.start();
      hide.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation animation)
         {
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {
         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            sLogger.debug("hideView - onAnimationEnd");
            m_vIssueDate.setText("");
            m_vIssuerNumber.setText("");
            if (m_issueDateNumber.isShown())
            {
               m_issueDateNumber.setVisibility(View.GONE);
            }

         }
      });
      m_issueDateNumber.setAnimation(hide);
   }

   private boolean isCardSupported(final CTypeCode cardTypeCode)
   {
      // The match is exact and case-sensitive against the resource list.
      return m_supportedCardTypes.contains(cardTypeCode.name());
   }

   /**
    * Separates the expiry date into the separate month, year values
    * 
    * @return a map from the two values: month,year
    */
   private Map<String, String> parseExpiryDate(final String expiryDate)
   {
      String[] expiryDateArray = null;
      Map<String, String> map = new HashMap<String, String>();
      // Only a seven-character value with a slash, the MM/YYYY form, is split; anything else,
      // including MM/YY, returns null and the caller skips validation. A slash at the end leaves
      // one element, so the index error is caught and logged, and null is returned.
      if ((expiryDate.length() == 7) && expiryDate.contains("/"))
      {
         try
         {
            expiryDateArray = expiryDate.split("/");

            map.put("month", expiryDateArray[0]);
            map.put("year", expiryDateArray[1]);
            return map;
         }
         catch (Exception exception)
         {
            sLogger.error("failed to parse expiry date: " + expiryDate);
         }
      }
      return null;
   }

   /**
    * Fills the controls from the given payment type
    * 
    * @param paymentInfo the payment type
    */
   private final void populatePaymentInfo(final PaymentType paymentInfo)
   {
      m_vholderName.setText(paymentInfo.getFullname());
   }

   private void setCCLogoInEditText(final Drawable drawable)
   {
      // Places the drawable at the right end of the card number field; null removes the logo.
      m_vcardNum.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
   }

   /**
    * Sets the card type, or shows the card error if the type cannot be found
    * 
    * @param paymentInfo - the payment info
    */
   private final void setCardType(final PublisherOrderPaymentInfo paymentInfo)
   {
      // Detects the type from the stored number, which still holds its grouping spaces; when no
      // code is found, the bean's type stays unset and the card error is shown.
      CTypeCode cardTypeCode = CCreditCardHelper.getCardTypeCode(paymentInfo.getCardNumber());
      if (cardTypeCode != null)
      {
         paymentInfo.setCardType(cardTypeCode.name());
      }
      else
      {
         m_cardError.setVisibility(View.VISIBLE);
      }
   }

   private void showView()
   {
      // The section becomes visible when the animation starts on it, not when this method returns.
      final Animation show = AnimationUtils.loadAnimation(m_context, AnimResources.view_rollout);
      show.start();
      show.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation animation)
         {
            sLogger.debug("showView - onAnimationStart");
            if (!m_issueDateNumber.isShown())
            {
               m_issueDateNumber.setVisibility(View.VISIBLE);
            }
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {
         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
         }
      });
      m_issueDateNumber.setAnimation(show);
   }

   /**
    * Check if the date entered by the user is a valid date
    * 
    * @param isIssueDate true - if the month and year entered is for the issue date
    * @param month the month entered by the user
    * @param year the year entered by the user
    * @return true if the date entered by the user is a valid date
    */
   private boolean validateCardDate(final boolean isIssueDate, String month, String year)
   {
      return CCreditCardUtil.isValidCardDate(isIssueDate, month, year);
   }

   final boolean validateCardNumLength()
   {
      // Counts digits after all whitespace is stripped, so a 16-digit number typed as four groups
      // of four counts as 16 and passes; 11 or 20 digits show the card error and move focus to the
      // field. A valid length doesn't hide an error already shown.
      String inputCCNo = CUiUtils.getValue(m_vcardNum);
      boolean cardNumFlag = true;
      // Remove white spaces.
      inputCCNo = inputCCNo.replaceAll("\\s", "");

      int lngth = inputCCNo.length();

      if ((lngth > CC_MAX_LENGTH) || (lngth < CC_MIN_LENGTH))
      {
         m_cardError.setVisibility(View.VISIBLE);

         // Give focus to Card Number view.
         m_vcardNum.setFocusable(true);
         m_vcardNum.requestFocus();
         cardNumFlag = false;
      }

      return cardNumFlag;
   }

   private View.OnFocusChangeListener m_cardNumberOnFocusChanged = new View.OnFocusChangeListener()
   {

      @Override
      public void onFocusChange(final View v, final boolean hasFocus)
      {
         // The view argument v is ignored; each field is checked only when it holds text and no
         // longer has focus.
         if (m_vcardNum != null && !CUiUtils.isEmpty(m_vcardNum) && !m_vcardNum.hasFocus())
         {
            validateCardNumLength();
         }
         if (m_vcvv != null && !CUiUtils.isEmpty(m_vcvv))
         {
            // Focus on the CVV field hides its error; once the field loses focus, only the length
            // is checked, so letters pass here until validate applies REGEX_CVV2.
            if (!m_vcvv.hasFocus())
            {
               // Validate only when something was entered.
               if (CUiUtils.getValue(m_vcvv).length() > 4 || CUiUtils.getValue(m_vcvv).length() < 3)
               {
                  m_cvvError.setVisibility(View.VISIBLE);
               }
            }
            else
            {
               m_cvvError.setVisibility(View.GONE);
            }
         }
      }
   };

   /**
    * Handles a text change in the focused issue or expiry date field
    * 
    * @param start start index of the change
    * @param before number of replaced characters
    * @param count number of new characters
    */
   public void addExpiryDate(final int start, final int before, final int count)
   {
      EditText temp = null;
      boolean isIssueDateField;

      // Acts on whichever date field has focus; with neither focused, the last branch marks partly
      // filled fields that have lost focus.
      if (m_vIssueDate.isFocused())
      {
         isIssueDateField = true;
         temp = m_vIssueDate;
      }
      else if (m_expiryDate.isFocused())
      {
         isIssueDateField = false;
         temp = m_expiryDate;
      }
      else
      {
         isIssueDateField = true;
      }

      if (temp != null)
      {
         EditText dateField = temp;
         if (!CUiUtils.isEmpty(dateField))
         {
            // A trailing slash at any length other than 3 is removed, so a slash typed after one
            // digit, "1/", becomes "1", while a full "MM/" is kept.
            if ((dateField.length() != 3) && dateField.getText().toString().endsWith("/"))
            {
               String value = CUiUtils.getValue(dateField);
               dateField.setText(value.substring(0, value.lastIndexOf("/")));
            }
            else
            {
               String dateEntry = CUiUtils.getValue(dateField);
               sLogger.debug("dateEntry: " + dateEntry);

               // start is 0 when the change begins at the first character; then no range check
               // runs, and only a visible issue date error is hidden.
               if (start != 0)
               {
                  if (!CUiUtils.isEmpty(dateField))
                  {
                     String dateFieldValue = CUiUtils.getValue(dateField);
                     sLogger.debug("dateField value: " + dateFieldValue);
                     int enteredNumberInField = CUiUtils.stringToInt(dateFieldValue);

                     // Two characters make a complete month; values outside 1 to 12 show the
                     // error, and valid ones clear it.
                     if (dateEntry.length() == 2)
                     {

                        if ((enteredNumberInField > 12) || (enteredNumberInField < 1))
                        {
                           sLogger.debug("month range error detected");
                           displayDateError(dateField);
                        }
                        else
                        {
                           hideDateError();
                           // when the user types the second digit of the month,
                           // auto-append / (slash)
                           if ((count == 1) && (start == 1) && (before == 0))
                           {
                              // Needing exactly one new character at index 1 with none replaced
                              // matches a typed second digit, so a paste or a deletion back to two
                              // characters doesn't add the slash again.
                              dateField.append("/");
                           }
                        }
                     }
                     else if (dateEntry.length() == 7)
                     {
                        // Seven characters are the full MM/YYYY form; a valid expiry date also
                        // stores month and year for getPaymentInfo, while a valid issue date only
                        // clears errors.
                        Map<String, String> dateMap = parseExpiryDate(dateEntry);
                        if (dateMap != null)
                        {
                           String month = dateMap.get("month");
                           String year = dateMap.get("year");
                           boolean dateValid = validateCardDate(isIssueDateField, month, year);

                           if (dateValid)
                           {
                              if (!isIssueDateField)
                              {
                                 m_expMonth = month;
                                 m_expYear = year;
                              }
                              sLogger.debug("Issue date successfully validated");
                              hideDateError();
                           }
                           else
                           {
                              sLogger.debug("Issue date validation failed");
                              displayDateError(dateField);
                           }
                        }
                     }
                  }
               }
               else if (m_issueDateError.isShown())
               {
                  sLogger.debug("hiding date error 1");
                  hideDateError();
               }
            }
         }
      }
      else
      {
         sLogger.debug("dateField is null");
         // An expiry shorter than five characters, the MM/YY length, counts as incomplete, and the
         // issue date needs seven; only one of the two fields is checked per call, the expiry
         // field first.
         if (!CUiUtils.isEmpty(m_expiryDate) && !m_expiryDate.isFocused())
         {
            int enteredNumberInExpiry = CUiUtils.getValue(m_expiryDate).length();
            if ((enteredNumberInExpiry > 0) && (enteredNumberInExpiry < 5))
            {
               displayDateError(m_expiryDate);
            }
         }
         else if (!CUiUtils.isEmpty(m_vIssueDate) && !m_vIssueDate.isFocused())
         {
            int enteredNumberInIssueDate = CUiUtils.getValue(m_vIssueDate).length();
            if ((enteredNumberInIssueDate > 0) && (enteredNumberInIssueDate < 7))
            {
               displayDateError(m_vIssueDate);
            }
         }
      }
   }

   /**
    * Add text change listener to the editfield fields
    * 
    * @param inputTextListender the text change listener
    */
   public final void addTextChangedListender(final TextWatcher inputTextListender)
   {
      // The same watcher instance is registered on all six inputs; calling this twice registers it
      // twice.
      m_vholderName.addTextChangedListener(inputTextListender);
      m_vcardNum.addTextChangedListener(inputTextListender);
      m_vIssueDate.addTextChangedListener(inputTextListender);
      m_vIssuerNumber.addTextChangedListener(inputTextListender);
      m_expiryDate.addTextChangedListener(inputTextListender);
      m_vcvv.addTextChangedListener(inputTextListender);
   }

   public void displayBillingZip(final boolean isZipRequired, final String countryCode)
   {
      // Only binds the postal code layout and field, so the view group must contain
      // billingZipLayout and billing_zip.
      m_postalCodeCvv = (LinearLayout) m_viewGroup.findViewById(ViewIds.billingZipLayout);
      m_postalCode = (EditText) m_postalCodeCvv.findViewById(ViewIds.billing_zip);
   }

   public void displayCreditCardType(final int start, final int before, final int count)
   {
      sLogger.debug("on creditcard text change startIndex is " + start + " beforeIndex is " + before
            + " count is " + count + " m_isCardTypeDefined " + m_isCardTypeDefined);

      // Detection runs only until a supported type is found; after that, only shrinking the number
      // below four digits resets it.
      if (!m_isCardTypeDefined)
      {
         if (!CUiUtils.isEmpty(m_vcardNum))
         {
            String enteredCCNumberInField = CUiUtils.getValue(m_vcardNum);
            // More than four characters are needed before the type is looked up; shorter input
            // shows the country's default logo.
            if (enteredCCNumberInField.length() > 4)
            {
               CCType cardType = CCreditCardHelper.getCreditCardType(enteredCCNumberInField);
               sLogger.debug("found credit card type as " + cardType);
               // Length filters count spaces too: 19 fits 16 digits grouped 4-4-4-4 with three
               // spaces, AMEX's 17 fits 15 digits grouped 4-6-5 with two spaces, and MAESTRO's 22
               // fits 19 digits with three spaces.
               int length = CCreditCardViewHelper.CC_MAX_LENGTH;
               InputFilter[] inputFilters = new InputFilter[]
               { new InputFilter.LengthFilter(length) };

               switch (cardType)
               {

                  case VISA:
                     handleCardDisplay(CTypeCode.VIS, DrawableIds.icon_cc_visa);
                     break;
                  case MASTER:
                     handleCardDisplay(CTypeCode.MC, DrawableIds.icon_cc_mastercard);
                     break;
                  case AMEX:
                     inputFilters = new InputFilter[]
                     { new InputFilter.LengthFilter(length - 2) };
                     handleCardDisplay(CTypeCode.AMX, DrawableIds.icon_cc_amex);
                     break;
                  case DISCOVER:
                     handleCardDisplay(CTypeCode.DSV, DrawableIds.icon_cc_discover);
                     break;
                  case DINERS:
                     handleCardDisplay(CTypeCode.DC, DrawableIds.icon_cc_placeholder);
                     break;
                  case MAESTRO:
                     // Setting the flag before handleCardDisplay is what makes the issue section
                     // open for this type.
                     m_isIssueNmbrRequired = true;
                     inputFilters = new InputFilter[]
                     { new InputFilter.LengthFilter(length + 3) };
                     handleCardDisplay(CTypeCode.MAE, DrawableIds.icon_cc_maestro);
                     break;
                  case JCB:
                     sLogger.debug("inside JCB card type to show logo");
                     handleCardDisplay(CTypeCode.JCB, DrawableIds.icon_cc_jcb);
                     break;
                  case CARTEBLUE:
                     handleCardDisplay(CTypeCode.CB, DrawableIds.icon_cc_cartebleue);
                     break;
                  default:
                     // An unrecognised type drops the logo and still gets the default length
                     // filter.
                     setCCLogoInEditText(null);
                     break;
               }
               // The filter applies whether or not the type is supported.
               m_vcardNum.setFilters(inputFilters);
            }
            else
            {
               setDefaultCCProvidersView(m_country);
            }

         }
      }
      else if (m_vcardNum.isFocused())
      {
         // Once a type is defined, only the focused card field is watched, and whitespace isn't
         // counted.
         int len = CUiUtils.getValue(m_vcardNum).replaceAll("\\s", "").length();
         if (len < 4)
         {
            // Fewer than four digits resets both flags and the logo, so the next digits are
            // detected again, and the issue section is hidden if it is showing.
            m_isCardTypeDefined = false;
            m_isIssueNmbrRequired = false;
            sLogger.debug("attempting to change logo to default");
            if (m_cardError.isEnabled())
            {
               m_cardError.setVisibility(View.GONE);
            }
            if (!m_isIssueNmbrRequired)
            {
               if (m_issueDateNumber.isShown())
               {
                  sLogger.debug("hiding Issue No.");
                  hideView();
               }
            }
            setDefaultCCProvidersView(m_country);
         }
         else if (len > 4 && len < CC_MIN_LENGTH && m_cardError.isEnabled())
         {
            // From five to eleven digits, an earlier card error is hidden while the user types;
            // exactly four digits change nothing.
            m_cardError.setVisibility(View.GONE);
         }
      }
   }

   public View getLastView()
   {
      // The CVV field is given as the last input of the form.
      return m_vcvv;
   }

   public final PublisherOrderPaymentInfo getPaymentInfo()
   {
      // Builds a new bean on each call from the current field text; the card number keeps its
      // grouping spaces, and the expiry comes from m_expMonth and m_expYear, not from the field
      // text.
      PublisherOrderPaymentInfo paymentInfo = new PublisherOrderPaymentInfo();
      paymentInfo.setCardHolderName(CUiUtils.getValue(m_vholderName));
      paymentInfo.setCardNumber(CUiUtils.getValue(m_vcardNum));
      paymentInfo.setCvv2(CUiUtils.getValue(m_vcvv));
      paymentInfo.setExpiration(m_expMonth + "/" + m_expYear);
      // Save issue number only if issue number layout is visible and issue
      // number from UI is
      // not empty.
      if (m_issueDateNumber.isShown()
            && !BranetecUtils.isEmpty(m_vIssuerNumber.getText().toString()))
      {
         showView();

         m_vIssuerNumber = (EditText) m_issueDateNumber.findViewById(ViewIds.billing_issuenum);
         m_vIssueDate = (EditText) m_issueDateNumber.findViewById(ViewIds.issue_date);
         paymentInfo.setIssueNumber(CUiUtils.getValue(m_vIssuerNumber));
      }
      else
      {
         // -1 is sent when the issue section isn't showing or its number is blank.
         paymentInfo.setIssueNumber("-1");
      }

      // Type detection runs last; on failure the card error is shown, but the bean is still
      // returned.
      setCardType(paymentInfo);
      return paymentInfo;
   }

   /**
    * Hide Error Message TextView when EditTextField gains focus
    */
   public void hideErroMsgr()
   {

      // Hides an error only for the field that has focus; date errors are left as they are.
      if (m_vcardNum.isFocused())
      {
         if (m_cardError.isShown())
         {
            m_cardError.setVisibility(View.GONE);
         }
      }

      if (m_vcvv.isFocused())
      {
         if (m_cvvError.isShown())
         {
            m_cvvError.setVisibility(View.GONE);
         }
      }
   }

   /**
    * @See{@link android.view.View#isFocused()}
    * @return
    */
   public boolean isCCNumFocused()
   {
      return m_vcardNum.isFocused();
   }

   /**
    * @See{@link android.view.View#isFocused()}
    * @return
    */
   public boolean isExpiryDateFocused()
   {
      return m_expiryDate.isFocused();
   }

   /**
    * Determine if all the required fields are filled
    * 
    * @return true if the fields are filled
    */
   public final boolean isFilled()
   {
      // Returns false at the first empty field in the order name, number, CVV, expiry, and hides
      // the name and CVV errors once those fields hold text; a null field counts as filled, and
      // issue fields aren't checked.
      boolean isFilled = false;

      if (m_vholderName != null)
      {
         if (CUiUtils.isEmpty(m_vholderName))
         {
            return false;
         }
         else
         {
            m_cardNameError.setVisibility(View.GONE);
         }
      }

      if (m_vcardNum != null)
      {
         if (CUiUtils.isEmpty(m_vcardNum))
         {
            return false;
         }
      }

      if (m_vcvv != null)
      {
         if (CUiUtils.isEmpty(m_vcvv))
         {
            return false;
         }
         else
         {
            m_cvvError.setVisibility(View.GONE);
         }
      }

      if (m_expiryDate != null)
      {
         isFilled = CUiUtils.isEmpty(m_expiryDate) ? false : true;
      }
      else
      {
         isFilled = true;
      }
      return isFilled;
   }

   /**
    * @See{@link android.view.View#isFocused()}
    * @return
    */
   public boolean isIssueDateFocused()
   {
      return m_vIssueDate.isFocused();
   }

   /**
    * Adds forward slash in expiry date text field
    */
   public void manageSlashForExpiryDate()
   {

      // Slashes are removed, so the comparison and rebuild see only the typed characters.
      String currentCardNum = m_expiryDate.getText().toString().replaceAll("\\/", "");
      int selectionStartIndex = m_expiryDate.getSelectionStart();
      // A cursor at or past the end becomes 0, which below means the cursor goes after the rebuilt
      // text.
      if (selectionStartIndex >= m_expiryDate.getText().toString().length())
      {
         selectionStartIndex = 0;
      }

      sLogger.debug("The value of m_previousExpiryDate is " + m_previousExpiryDate
            + " and currentCardNum is " + currentCardNum);
      // Returns when the characters equal what this method last wrote, so the change from its own
      // setText is ignored.
      if (!m_previousExpiryDate.equals(currentCardNum))
      {

         char[] cardNumArray = currentCardNum.toCharArray();

         StringBuffer sb = appendSlash(cardNumArray, m_expiryDate);

         // Five characters are MM/YY; the year gets the first two digits of getCurrentYear as a
         // prefix before validation.
         if (sb.length() == 5)
         {
            String inputParts[] = sb.toString().split("/");
            String month = inputParts[0];
            String year = String.valueOf(getCurrentYear());
            String twoDigitYear = year.substring(0, 2);
            year = twoDigitYear + inputParts[1];
            boolean result = validateCardDate(false, month, year);
            if (result)
            {
               m_expMonth = month;
               m_expYear = year;
               hideDateError();
            }
            else
            {
               sLogger.debug("expiry date validation failed");
               displayDateError(m_expiryDate);
            }
         }

         // The characters are stored before setText, which fires text watchers at once; if the
         // host's watcher calls back in, that call finds them equal and returns.
         m_previousExpiryDate = sb.toString().replaceAll("\\/", "");
         m_expiryDate.setText(sb.toString());

         m_expiryDate.setSelection(selectionStartIndex == 0 ? sb.length() : selectionStartIndex);

      }
   }

   /**
    * Adds forward slash in issue date text field
    */
   public void manageSlashForIssueDate()
   {

      // Follows the expiry flow, but a complete value has seven characters, MM/YYYY, and the typed
      // four-digit year is validated unchanged under the issue-date rule.
      String currentCardNum = m_vIssueDate.getText().toString().replaceAll("\\/", "");

      int selectionStartIndex = m_vIssueDate.getSelectionStart();
      if (selectionStartIndex >= m_vIssueDate.getText().toString().length())
      {
         selectionStartIndex = 0;
      }

      sLogger.debug("The value of m_previousIssueDate is " + m_previousIssueDate
            + " and currentCardNum is " + currentCardNum);
      if (!m_previousIssueDate.equals(currentCardNum))
      {

         char[] cardNumArray = currentCardNum.toCharArray();

         StringBuffer sb = appendSlash(cardNumArray, m_vIssueDate);

         if (sb.length() == 7)
         {
            String inputParts[] = sb.toString().split("/");
            String month = inputParts[0];
            String year = inputParts[1];
            boolean result = validateCardDate(true, month, year);
            if (result)
            {
               hideDateError();
            }
            else
            {
               sLogger.debug("issue date validation failed");
               displayDateError(m_vIssueDate);
            }

         }

         m_previousIssueDate = sb.toString().replaceAll("\\/", "");
         m_vIssueDate.setText(sb.toString());

         m_vIssueDate
               .setSelection(selectionStartIndex == 0 ? sb.length() : selectionStartIndex);

      }
   }

   /**
    * Copies the characters and puts a slash after the second, checking that pair as a month: "1",
    * "13" and "135" become "1", "13/" with the month error shown, and "13/5"; the slash is added
    * even after an invalid month.
    */
   private StringBuffer appendSlash(final char[] cardNumArray, final EditText editText)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < cardNumArray.length; i++)
      {
         sb.append(cardNumArray[i]);

         if (i == 1)
         {
            int month = CUiUtils.stringToInt(sb.toString());
            if ((month > 12) || (month < 1))
            {
               sLogger.debug("month range error detected");
               displayDateError(editText);
            }

            sb.append("/");
         }
      }

      return sb;
   }

   /**
    * Adds spaces between credit card number in credit card text field
    * 
    * @param count
    */
   public void manageWhileSpacesToCCNumber(final int count)
   {
      String currentCardNum = m_vcardNum.getText().toString().replaceAll("\\s", "");
      int selectionStartIndex = m_vcardNum.getSelectionStart();
      // The old length is taken before reformatting; a cursor at or past the old end moves to the
      // end of the new text, and otherwise it keeps its index.
      int creditCardNumLength = m_vcardNum.getText().toString().length();
      sLogger.debug("The length of m_previousCCNumber is " + m_previousCCNumber.length()
            + " and currentCardNum length is " + currentCardNum.length());
      if (!m_previousCCNumber.equals(currentCardNum))
      {

         char[] cardNumArray = currentCardNum.toCharArray();
         CCType cardType = CCreditCardHelper.getCreditCardType(currentCardNum);
         sLogger.debug("while adding white spaces card type: " + cardType.name());
         StringBuffer sb = new StringBuffer();
         for (int i = 0; i < cardNumArray.length; i++)
         {
            sb.append(cardNumArray[i]);
            // AMEX gets spaces after the 4th and 10th digits, 4-6-5; other types get them after
            // the 4th, 8th and 12th, and digits past the 16th follow with no more spaces.
            if (cardType.equals(CCType.AMEX))
            {
               if (i == 3 || i == 9)
               {
                  sb.append(" ");
               }
            }
            else
            {
               if (i == 3 || i == 7 || i == 11)
               {
                  sb.append(" ");
               }
            }
         }

         // Stored before setText for the same reason as m_previousExpiryDate: a call caused by the
         // text change returns at once.
         m_previousCCNumber = sb.toString().replaceAll("\\s", "");
         m_vcardNum.setText(sb.toString());
         m_vcardNum.setSelection(selectionStartIndex >= creditCardNumLength ? sb.length()
               : selectionStartIndex);

      }
   }

   /**
    * Maps server error and updates the error view
    * 
    * @param exception the error from server
    */
   public void mapErrors(final CServerRestErrorException exception)
   {
      // handle errors
      if (exception.getErrorDescription().contains("ccnumber")
            || exception.getErrorDescription().contains("cccvv2"))
      {
         // Field names are matched as substrings of the server's description; a CVV error is shown
         // on the card number error. When several match, each requests focus in turn, so the last
         // matched field ends up focused.
         sLogger.debug("ccnumber error detected");
         m_vcardNum.setFocusable(true);
         m_vcardNum.requestFocus();
         m_vcardNum.setCursorVisible(true);
         m_cardError.setVisibility(View.VISIBLE);
      }

      if (exception.getErrorDescription().contains("ccexpirationmonth")
            || exception.getErrorDescription().contains("ccexpirationyear"))
      {
         m_expiryDate.setFocusable(true);
         m_expiryDate.requestFocus();
         m_expiryDate.setCursorVisible(true);
         m_expiryDateError.setVisibility(View.VISIBLE);
      }

      if (exception.getErrorDescription().contains("issuenumber"))
      {
         // Issue errors are shown only while the issue date field is on screen.
         if (m_vIssueDate.isShown())
         {
            m_vIssueDate.setFocusable(true);
            m_vIssueDate.requestFocus();
            m_vIssueDate.setCursorVisible(true);
            m_issueDateError.setVisibility(View.VISIBLE);
         }
      }
   }

   public void setDefaultCCProvidersView(final String countryIso2Code)
   {
      // m_country takes the code from the first call while it is still null; later calls change
      // the logo but not the stored code.
      if (m_country == null)
      {
         m_country = countryIso2Code;
      }

      Drawable mCCLogo = null;
      // countryIso2Code must not be null because it is compared directly; codes match
      // case-insensitively, and codes other than GB, NZ, AU, DE and FR get the all-countries logo.
      if (countryIso2Code.equalsIgnoreCase("GB"))
      {
         mCCLogo = m_viewGroup.getResources().getDrawable(DrawableIds.icon_cc_uk);
      }
      else if (countryIso2Code.equalsIgnoreCase("NZ")
            || countryIso2Code.equalsIgnoreCase("AU")
            || countryIso2Code.equalsIgnoreCase("DE"))
      {
         mCCLogo = m_viewGroup.getResources().getDrawable(DrawableIds.icon_cc_nz_au_de);
      }
      else if (countryIso2Code.equalsIgnoreCase("FR"))
      {
         mCCLogo = m_viewGroup.getResources().getDrawable(DrawableIds.icon_cc_fr);
      }
      else
      {
         mCCLogo = m_viewGroup.getResources().getDrawable(DrawableIds.icon_cc_all_countries);
      }
      setCCLogoInEditText(mCCLogo);
   }

   public void setPayeeName(final String name)
   {
      m_vholderName.setText(name);
   }

   /**
    * Sets payment type in the controls
    * 
    * @param paymentTypeIn to set into controls
    */
   public final void setPaymentInfo(final PaymentType paymentTypeIn)
   {
      // A null payment type goes to clearFields; otherwise only the holder's full name is copied
      // into the form.
      if (paymentTypeIn == null)
      {
         clearFields();
      }
      else
      {
         populatePaymentInfo(paymentTypeIn);
      }
   }

   /**
    * performs validation of payment form
    * 
    * @return true of we passed all validations
    */
   public final boolean validate()
   {
      // Runs every check instead of stopping at the first failure, so all failing fields show
      // their errors at once; later checks request focus only while isValid is still true.
      boolean isValid = true;
      boolean isCardNameFine = false;
      boolean isCardNumFine = false;

      // validating name

      if (!CUiUtils.isEmpty(m_vholderName))
      {
         isCardNameFine = true;
      }
      // This call can request focus for the card number, but the name check after it takes focus
      // when both fail.
      isCardNumFine = validateCardNumLength();
      if (!isCardNameFine)
      {
         m_vholderName.setFocusable(true);
         m_vholderName.requestFocus();
         m_cardNameError.setVisibility(View.VISIBLE);
      }

      isValid = isCardNameFine & isCardNumFine;

      // validating issue number
      if (m_issueDateNumber.getVisibility() == View.VISIBLE)
      {
         // Runs only when the issue section's own visibility is VISIBLE; an empty issue date is an
         // error.
         if (!CUiUtils.isEmpty(m_vIssueDate))
         {
            // Text without a slash splits into one element and fails without calling the date
            // helper.
            String[] dateArray = m_vIssueDate.getText().toString().split("/");
            // a date without a slash and a year is incomplete
            boolean retVal = dateArray.length > 1 && validateCardDate(true, dateArray[0], dateArray[1]);
            if (!retVal)
            {
               if (isValid)
               {
                  m_vIssueDate.setFocusable(true);
                  m_vIssueDate.requestFocus();
               }
               m_issueDateError.setVisibility(View.VISIBLE);
               isValid = false;
               sLogger.debug("invalid issue date");
            }
            else
            {
               m_issueDateError.setVisibility(View.GONE);
            }
         }
         else
         {
            if (isValid)
            {
               m_vIssueDate.setFocusable(true);
               m_vIssueDate.requestFocus();
            }
            m_issueDateError.setVisibility(View.VISIBLE);
            isValid = false;
         }
      }

      // validating expiry date
      if (!CUiUtils.isEmpty(m_expiryDate) && CUiUtils.getValue(m_expiryDate).length() > 4)
      {
         // More than four characters count as complete; the two typed year digits get the current
         // century prefix, as in manageSlashForExpiryDate.
         String[] expiryDate = m_expiryDate.getText().toString().split("/");
         String month = expiryDate[0];
         String year = String.valueOf(getCurrentYear());
         year = year.substring(0, 2) + expiryDate[1];
         boolean retVal = validateCardDate(false, month, year);
         if (!retVal)
         {
            if (isValid)
            {
               m_expiryDate.setFocusable(true);
               m_expiryDate.requestFocus();
            }
            m_expiryDateError.setVisibility(View.VISIBLE);
            isValid = false;
            sLogger.debug("invalid expiry date");
         }
         else
         {
            m_expiryDateError.setVisibility(View.GONE);
         }
      }
      else
      {
         if (isValid)
         {
            m_expiryDate.setFocusable(true);
            m_expiryDate.requestFocus();
         }
         m_expiryDateError.setVisibility(View.VISIBLE);
         isValid = false;
      }

      // validating cvv code
      String cvvCode = CUiUtils.getValue(m_vcvv);
      Pattern cvv2Pattern = Pattern.compile(REGEX_CVV2);
      Matcher matcher = cvv2Pattern.matcher(cvvCode);
      // The whole text must match, so an empty field or five digits fail; the CVV rule is the same
      // for every card type.
      if (!matcher.matches())
      {
         sLogger.debug("adding cvv code");
         if (isValid)
         {
            m_vcvv.setFocusable(true);
            m_vcvv.requestFocus();
         }
         m_cvvError.setVisibility(View.VISIBLE);
         sLogger.debug("invalid cvv code");
         isValid = false;
      }

      return isValid;
   }

}
