/*
 * An abstract checkout address-entry view that inflates street, city, province, postal-code and
 * phone fields, fills them from an AddressType and writes them back into that same object in
 * getAddressSaved. Behaviour switches live in an IProperties store that the subclass fills in
 * initProperties and that the setters update. One shared text watcher recomputes the address's
 * verification flag as fields change. On the street field the subclass supplies, it also sends
 * typeahead queries whose suggestions fill a dropdown; picking one fetches a formatted address,
 * marks it systemVerified and loads it through setAddress. Network work is handed to mDisposable,
 * which is created only in the ON_CREATE handler.
 */
package com.branetec.mobile.checkout.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.address.AddressSearch;
import com.branetec.mobile.checkout.datamodel.address.SearchResult;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.address.AddressAutoCompleteAdapter;
import com.branetec.mobile.checkout.ui.address.AutocompleteTextInputField;
import com.branetec.mobile.checkout.ui.address.TextInputField;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply initProperties, swapSt1AndSt2, getAutocompleteTextWatcher and getStreetAddr.
 * initProperties and swapSt1AndSt2 run from init inside this class's constructor, before any field
 * initializers of the subclass have been applied, so they may rely only on state this class has
 * already set up.
 */
public abstract class CAddressForm extends LinearLayout implements IForm, LifecycleObserver {
  protected static final CLogger sLogger = CLogger.getInstance(CAddressForm.class.getName());
  protected TextInputField m_phone_number;
  protected IProperties properties;
  protected TextInputField m_vcity;
  protected TextInputField m_vstreet3;
  protected ImageView mAddStreet2Control;
  protected ImageView mAddStreet3Control;

  /**
   * Attached to street1, street2 and postal, and always returns false so the key event still
   * reaches the field's normal handling. Key code 19 sends focus to street1. Key code 21 sends it
   * to postal, reveals street2 and calls setKeyboardActionDone, which changes nothing unless
   * postal holds focus.
   */
  protected View.OnKeyListener m_keyActionListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
      sLogger.debug("OnKeyListener - keyCode: " + keyCode);

      if (keyCode == 19) {
        m_vstreet1.requestFocus();
      }
      else if(keyCode == 21 ){
        m_vpostal.requestFocus();
        setKeyboardActionDone();
        m_vstreet2.setVisibility(View.VISIBLE);
      }
      return false;
    }
  };

  protected boolean m_isStreet1Required;
  protected String m_countrySelected;
  protected CompositeDisposable mDisposable;
  protected ProgressBar mUpdateAddressProgres;

  /**
   * If enabled, text changes in the street field request typeahead
   * (Experian API) suggestions that are shown in a dropdown.
   */
  protected boolean mIsTypeAheadEnabled;

  /**
   * Address being edited: set by setAddress, created with an unVerified flag by getAddressSaved if
   * still null, and the target of every verification-flag update. While it is null the text
   * watcher skips flag updates.
   */
  protected AddressType mUserAddress;

  protected TextView mCountryName;
  protected TextInputField m_vpostal;
  protected TextView m_zipError;
  protected AutocompleteTextInputField m_vprovinceTxt;
  protected AutocompleteTextInputField m_vstreet1;
  protected AutocompleteTextInputField m_vstreet2;

  protected String mName;
  protected String mCity;
  protected String mPostCode;
  protected String mStateOrProvince;
  protected String mStreet1;

  /**
   * Null until setRunningContext is called; checkDataToShow reveals the phone field only when this
   * is SHIPPING.
   */
  protected AddressContext mRunningContext;
  /**
   * Created on the first typeahead response that has results, then reused by clearing and
   * refilling it.
   */
  private AddressAutoCompleteAdapter mAddressAutocompleteAdapter;

  /**
   * One instance is attached to the province, postal and city editors, and to the subclass's
   * street editor once typeahead is enabled. afterTextChanged fires for all of them, while
   * onTextChanged acts only for the street editor.
   */
  private TextWatcher mStreetAddressInputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        sLogger.debug("experian typeahead, beforeTextChanged: " + s.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (mUserAddress == null) {
          return;
        }
        updateAddressValidationFlag();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A single deleted character (Backspace) does not trigger a typeahead request
        if (before == 1 && count == 0) {
          return;
        }
        // Only the street field's own text is sent as a typeahead query
        if (getAutocompleteTextWatcher() == null || s != getAutocompleteTextWatcher().getEditTextView().getText()) {
          return;
        }
        invokeTypeAheadApi(s);
      }
    };

  /**
   * Handles a tap on a typeahead suggestion in street1 or street2: shows the progress bar, puts
   * placeholder text in the street field and requests the formatted address for the picked result.
   */
  private AdapterView.OnItemClickListener mSuggestedAddressClickListener =
    (parent, view, position, id) -> {
        showUpdateProgress(true);

        SearchResult result = (SearchResult) parent.getItemAtPosition(position);

        getAutocompleteTextWatcher().setText("...");
        //use the data provided by searchresults to do an api call to get the formatted address
        mDisposable.b(AddressResource.getInstance()
              .getFormattedAddress(result.getFormat())
              .G0(AndroidSchedulers.c())
              .b1(Schedulers.d())
              .U(type -> {
                  // Detaching the watcher before setAddress keeps its field writes away from
                  // afterTextChanged, which would recompute and overwrite the systemVerified flag
                  // set next, and away from onTextChanged, which could send a new typeahead query.
                  // The watcher is reattached at the end.
                  removeTextChangedWatcher();

                  //When the selected type of suggestion is system suggestion, we flag the address as system verified.
                  type.setVerificationFlag("systemVerified");
                  // Fill the overall form with the formatted address
                  setAddress(type);

                  sLogger.debug("Type-ahead SearchResult: " + result.toString());
                  getAutocompleteTextWatcher().dismissDropDown();
                  showUpdateProgress(false);
                  hideSoftKeyboard();
                  setTextChangedWatcher();
              })
              .R(err -> {
                  showUpdateProgress(false);
                  showErrorDialog();
              })
              .W0()
        );
    };

  /**
   * Reveals extra street lines one at a time. The street-2 control shows street 2, hides itself
   * and shows the street-3 control; the street-3 control hides itself and shows street 3.
   */
  private OnClickListener mAddStreetLinesListener = new OnClickListener(){

    @Override
    public void onClick(View view) {
      if(view.getId() == mAddStreet2Control.getId()){
        m_vstreet2.setVisibility(View.VISIBLE);
        mAddStreet2Control.setVisibility(View.GONE);
        mAddStreet3Control.setVisibility(View.VISIBLE);
      }
      else if(view.getId() == mAddStreet3Control.getId()){
        mAddStreet3Control.setVisibility(View.GONE);
        m_vstreet3.setVisibility(View.VISIBLE);
      }
    }
  };

  /**
   * Next-action chain: street1 goes to street2 when it is visible, else to city; city goes to
   * province, which is also switched to Next; province goes to postal. Returning false leaves the
   * editor's default action handling in place.
   */
  private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
      if (actionId == EditorInfo.IME_ACTION_NEXT) {
        if (getM_vstreet1().getEditTextView().hasFocus()){
          if(m_vstreet2.getVisibility() == View.VISIBLE) {
            m_vstreet2.getEditTextView().requestFocus();
          }else if(m_vstreet3.getVisibility() == View.VISIBLE && m_vstreet2.getEditTextView().hasFocus()){
            m_vstreet3.getEditTextView().requestFocus();
          }else{
            m_vcity.getEditTextView().requestFocus();
          }
        } else if(m_vcity.getEditTextView().hasFocus()){
          m_vprovinceTxt.getEditTextView().requestFocus();
          m_vprovinceTxt.getEditTextView().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else if( m_vprovinceTxt.getEditTextView().hasFocus() ) {
          m_vpostal.requestFocus();
        }
      }
      return false;
    }
  };

  /**
   * Each constructor delegates to init, so every creation path builds the same form.
   */
  @TargetApi(21)
  public CAddressForm(Context context,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  public CAddressForm(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public CAddressForm(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CAddressForm(Context context) {
    super(context);
    init(context);
  }

  /**
   * Street, city and province editors get capitalised postal-address text input, and the phone
   * editor gets phone input; postal is not changed here.
   */
  private void applyTextInputType() {
    m_vprovinceTxt.applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                                      | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    m_vstreet1.applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                                  | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    m_vstreet2.applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                                  | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    m_vstreet3.applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                                  | InputType.TYPE_TEXT_FLAG_CAP_WORDS);


    m_vcity
        .applyInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                            | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    m_phone_number.applyInputType(InputType.TYPE_CLASS_PHONE);
  }

  /**
   * Only ever reveals fields. Each one holding text is made visible, the phone only in the
   * SHIPPING context, and none is hidden. The add-line controls are then recomputed from the new
   * texts.
   */
  private void checkDataToShow() {
    if (!CUiUtils.isEmpty(m_vstreet1.getEditTextView())) {
      m_vstreet1.setVisibility(View.VISIBLE);
    }

    if (!CUiUtils.isEmpty(m_vstreet2.getEditTextView())) {
      m_vstreet2.setVisibility(View.VISIBLE);
    }

    if (!CUiUtils.isEmpty(m_vstreet3.getEditTextView())) {
      m_vstreet3.setVisibility(View.VISIBLE);
    }

    if ((getRunningContext() == CAddressForm.AddressContext.SHIPPING)
        && !CUiUtils.isEmpty(m_phone_number.getEditTextView())) {
      m_phone_number.setVisibility(View.VISIBLE);
    }

    if (!CUiUtils.isEmpty(m_vcity.getEditTextView())) {
      m_vcity.setVisibility(View.VISIBLE);
    }

    if (!CUiUtils.isEmpty(m_vprovinceTxt.getEditTextView())) {
      m_vprovinceTxt.setVisibility(View.VISIBLE);
    }

    if (!CUiUtils.isEmpty(m_vpostal.getEditTextView())) {
      m_vpostal.setVisibility(View.VISIBLE);
    }
    setAddAddressLineButtonVisibility();
  }

  /**
   * Empties every editor without touching mUserAddress, so a later getAddressSaved writes the
   * now-empty texts into the previous address object.
   */
  private final void clearFields() {
    m_vprovinceTxt.setText("");
    m_vstreet1.setText("");
    m_vstreet2.setText("");
    m_vstreet3.setText("");

    m_vpostal.setText("");

    m_vcity.setText("");
    m_phone_number.setText("");
  }

  private void disableAndroidAutoFill() {
    //Disable android autofill for this view and its descendants
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
  }

  /**
   * Suggestions are suppressed when a selected country differs, ignoring case, from the system
   * locale's country, and when the response has no results. Example: selected "CA" with system
   * locale country "US" gives false before the results are looked at. An empty selection skips the
   * country test.
   */
  private boolean hasToShowAddressSuggestions(AddressSearch searchResults) {

    if (TextUtils.isEmpty(m_countrySelected) == false &&
            ( m_countrySelected.equalsIgnoreCase(CommonSettingsPreferences.getSystemLocale(getContext()).getCountry()) == false)
        ) {
      return false;
    }

    if (searchResults == null
        || searchResults.getResults() == null
        || searchResults.getResults().size() == 0) {
      return false;
    }
    return true;
  }

  private void hideSoftKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The postal field's window token is used; it is the window shared by every field of this
    // form.
    imm.hideSoftInputFromWindow(m_vpostal.getWindowToken(), 0);
  }

  /**
   * Runs only when setTextWatcherForAutocomplete has switched typeahead on and
   * AddressValidationUtils accepts the text. The query carries the typed text and the app locale's
   * ISO3 country. That switch is only made while mDisposable exists, so mDisposable is not null
   * here.
   */
  private void invokeTypeAheadApi(CharSequence s) {

    if (mIsTypeAheadEnabled) {
        if (AddressValidationUtils.isReadyForTypeaheadRequest(s)) {

            mDisposable.b(AddressResource.getInstance()
            .getTypeAheadAddressSuggestions(s.toString(),
                                            CommonSettingsPreferences
                                                .getAppLocale(getContext())
                                                .getISO3Country())
            .j6(Schedulers.d())
            .j4(AndroidSchedulers.c())
            .b2(searchResultAddressSearch -> {
                if (!hasToShowAddressSuggestions(searchResultAddressSearch)) {
                return;
                }

                // The first response with results builds the adapter and attaches it to the street
                // field. Later responses clear and refill the same adapter, so the dropdown keeps
                // its binding.
                if (mAddressAutocompleteAdapter == null) {
                mAddressAutocompleteAdapter = new AddressAutoCompleteAdapter(getContext(),
                    android.R.layout.simple_list_item_1,
                    searchResultAddressSearch.getResults());
                  getAutocompleteTextWatcher().setAutocompleteAdapter(mAddressAutocompleteAdapter);
                }
                else {
                    mAddressAutocompleteAdapter.clear();
                    mAddressAutocompleteAdapter.addAll(searchResultAddressSearch.getResults());
                }
            })
            .c6());
        }
    }
  }

  /**
   * Places the caret after the last character; a null editor is ignored.
   */
  private void moveCursor2End(EditText edit_text) {
    if (edit_text != null) {
      edit_text.setSelection(edit_text.getText().length());
    }
  }

  /**
   * mDisposable is created only here, so any code that adds work to it depends on this lifecycle
   * event having reached the form.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  private void onCreate() {
    mDisposable = new CompositeDisposable();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private void onDestroy() {
    // Skipped when ON_CREATE never ran or mDisposable is already disposed.
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.e();
    }
  }

  /**
   * BaseActivity is tested before FragmentActivity. Any other context type gets no lifecycle
   * hookup here, so onCreate never runs, mDisposable stays null and typeahead stays off.
   */
  private void registerLifecycleObserver(Context context) {
    if (context instanceof BaseActivity) {
      ((BaseActivity) context).getLifecycle().a(this);
    } else if (context instanceof FragmentActivity) {
      ((FragmentActivity) context).getLifecycle().a(this);
    }
  }

  private void setAddAddressLineButtonVisibility(){
    if( isSt2required() ){
      mAddStreet3Control.setVisibility(TextUtils.isEmpty(m_vstreet3.getText()) ? View.VISIBLE : View.GONE);
    }else {
      mAddStreet2Control.setVisibility(TextUtils.isEmpty(m_vstreet2.getText()) ? View.VISIBLE : View.GONE);
      mAddStreet3Control.setVisibility(TextUtils.isEmpty(m_vstreet3.getText()) && !(mAddStreet2Control.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * The listener picks its target from whichever field holds focus, so one instance serves every
   * editor.
   */
  private void setKeyboardNavigationOrder() {

    m_vstreet1.getEditTextView().setOnEditorActionListener(onEditorActionListener);
    m_vstreet2.getEditTextView().setOnEditorActionListener(onEditorActionListener);
    m_vstreet3.getEditTextView().setOnEditorActionListener(onEditorActionListener);
    m_vcity.getEditTextView().setOnEditorActionListener(onEditorActionListener);
    m_vprovinceTxt.getEditTextView().setOnEditorActionListener(onEditorActionListener);
  }

  private void showErrorDialog() {
    // The dialog needs a FragmentActivity; with any other context the error is not shown.
    if (getContext() instanceof FragmentActivity) {
      BranetecDialogFragment.showErrorDialog(
          (FragmentActivity) getContext(),
          R.string.validation_typeahead_api_error,
          R.string.sf_whoops_dialog_title
      );
    }
  }

  private void showUpdateProgress(boolean isShown) {
    // UI progress bar
    mUpdateAddressProgres.setVisibility((isShown)
                                            ? View.VISIBLE
                                            : View.GONE);
  }

  /**
   * Each dirty field group compares its form text with the matching stored value and overwrites
   * the flag. The last dirty group in the order street, city, province, postal therefore decides
   * the result. Example: with street and postal both dirty, the flag comes from the postal
   * comparison alone. Any exception is logged and the flag keeps its last value.
   */
  private void updateAddressValidationFlag() {
    try {
      String formField;
      String addressField;
      // each changed field recomputes the verification flag
      // by comparing the form text with the stored address
      if (m_vstreet2.isDirty() || m_vstreet1.isDirty()) {
        //Depending on if the street 2 is required we build the verification flag based on that
        formField = isSt2required() ? m_vstreet2.getText() : m_vstreet1.getText();

        addressField = mUserAddress.getLine1();

        mUserAddress.setVerificationFlag(
            AddressValidationUtils.getAddressValidationFlag(formField,
                                                            addressField)
        );
      }


      if (m_vcity.isDirty()) {
        formField = m_vcity.getText();
        addressField = mUserAddress.getCity();

        mUserAddress.setVerificationFlag(
            AddressValidationUtils.getAddressValidationFlag(formField,
                                                            addressField)
        );
      }


      // The province takes part only when it is required.
      if (isIsProvinceRequired() && m_vprovinceTxt.isDirty()) {
        formField = m_vprovinceTxt.getText();
        addressField = mUserAddress.getState();

        mUserAddress.setVerificationFlag(
            AddressValidationUtils.getAddressValidationFlag(formField,
                                                            addressField)
        );
      }

      if (m_vpostal.isDirty()) {
        formField = m_vpostal.getText();
        addressField = mUserAddress.getZip();

        mUserAddress.setVerificationFlag(
            AddressValidationUtils.getAddressValidationFlag(formField,
                                                            addressField)
        );
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      sLogger.warn("couldn't set/update address validation flag");
    }
  }

  /**
   * Passes mUserAddress and the current phone text to AddressValidationUtils.savePhoneNumber;
   * getAddressSaved calls this after copying the other fields.
   */
  protected void addPhoneNumber() {
    AddressValidationUtils.savePhoneNumber(mUserAddress, m_phone_number.getText());
  }

  /**
   * Supplies the street field used for typeahead: it receives the watcher, the threshold and the
   * adapter, and it shows the placeholder during a formatted-address fetch.
   */
  abstract protected AutocompleteTextInputField getAutocompleteTextWatcher();

  public abstract String getStreetAddr();

  @Override
  public AddressType getAddressSaved() {
    if (mUserAddress == null) {
      mUserAddress = new AddressType();
      mUserAddress.setVerificationFlag("unVerified");
    }

    mUserAddress
        .setLine1(m_vstreet1.getText())
        .setLine2(m_vstreet2.getText())
        .setLine3(m_vstreet3.getText())
        .setCity(m_vcity.getText())
        .setState(m_vprovinceTxt.getText())
        .setZip(m_vpostal.getText());
    addPhoneNumber();

    sLogger.debug("address validation flag: " + mUserAddress.getVerificationFlag());
    return mUserAddress;
  }

  @Override
  public String getCodeRegEx() {
    return properties.getStringProperty("sf_regex_postalcode");
  }

  @Override
  public String getCountry() {
    return m_countrySelected;
  }

  @Override
  public boolean getIsStreet3Visible() {
    // A missing value defaults to visible.
    return properties.getBooleanProperty("sf_address_street3_visible") == null ? true
              : properties.getBooleanProperty("sf_address_street3_visible");
  }

  @Override
  public EditText getM_phone_number() {
    return m_phone_number.getEditTextView();
  }

  @Override
  public TextInputField getM_vcity() {
    return m_vcity;
  }

  @Override
  public TextInputField getM_vpostal() {
    return m_vpostal;
  }

  @Override
  public AutoCompleteTextView getM_vprovinceTxt() {
    return m_vprovinceTxt.getEditTextView();
  }

  @Override
  public AutocompleteTextInputField getM_vstreet1() {
    return m_vstreet1;
  }

  @Override
  public AutocompleteTextInputField getM_vstreet2() {
    return m_vstreet2;
  }

  @Override
  public TextInputField getM_vstreet3() {
    return m_vstreet3;
  }

  public TextView getM_zipError() {
    return m_zipError;
  }

  @Override
  public int getMinzipLen() {
    // Stored as a string by setMinzipLen. Integer.valueOf throws NumberFormatException when the
    // property is missing or not a number. Example: setMinzipLen(5) stores "5" and this returns 5.
    return Integer.valueOf(properties.getStringProperty("sf_postal_code_min_length"));
  }

  @Override
  public IProperties getProperties() {
    return properties;
  }

  @Override
  public AddressContext getRunningContext() {
    return mRunningContext;
  }

  /**
   * Order matters here. initProperties must fill the property store before the street-required
   * flags and the minimum postal length are read. It runs before any view reference is assigned,
   * so it cannot use the fields. Because init runs inside the constructor, the subclass's own
   * field initializers have not run yet.
   */
  protected void init(Context context) {
    registerLifecycleObserver(context);

    this.properties = new CLocalizedProperties();

    initProperties();

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the explicit layout parameters passed to addView set its size.
    ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.address_form, null);

    addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    m_isStreet1Required = isSt1required();
    sLogger.debug("is street1 required: " + m_isStreet1Required);

    boolean isStreet2Required = isSt2required();
    // Reading getMinzipLen here makes construction fail unless initProperties stored a numeric
    // minimum postal length.
    sLogger.debug("zip code max length: " + getMinzipLen());

    // The initial country comes from the app locale; typeahead suggestions are later filtered
    // against the system locale's country.
    m_countrySelected = CommonSettingsPreferences.getAppLocale(context).getCountry();

    /** find views references
     **/
    m_vprovinceTxt = (AutocompleteTextInputField) view.findViewById(R.id.address_state_line);

    m_vstreet1 = (AutocompleteTextInputField) view.findViewById(R.id.address_street_line1);
    moveCursor2End(m_vstreet1.getEditTextView());

    m_vstreet2 = (AutocompleteTextInputField) view.findViewById(R.id.address_street_line2);
    moveCursor2End(m_vstreet2.getEditText());
    // Street 2 starts hidden unless required; setAddAddressLineButtonVisibility at the end of init
    // sets the add-line controls to match.
    m_vstreet2.setVisibility(isStreet2Required ? View.VISIBLE : View.GONE);

    m_vstreet3 = (TextInputField) view.findViewById(R.id.address_street_line3);
    moveCursor2End(m_vstreet3.getEditTextView());

    m_vcity = (TextInputField) view.findViewById(R.id.address_city_line);
    moveCursor2End(m_vcity.getEditTextView());

    m_vpostal = (TextInputField) view.findViewById(R.id.address_postalcode_line);
    mCountryName = (TextView) view.findViewById(R.id.address_country_line);
    m_phone_number = (TextInputField)view.findViewById(R.id.address_phonenumber_line);
    moveCursor2End(m_vpostal.getEditTextView());

    /** set views listeners/behaviors
     **/

    m_vstreet1.setOnKeyListener(m_keyActionListener);
    m_vstreet1.setOnItemClickListener(mSuggestedAddressClickListener);

    m_vstreet2.setOnKeyListener(m_keyActionListener);
    m_vstreet2.setOnItemClickListener(mSuggestedAddressClickListener);

    m_vpostal.setOnKeyListener(m_keyActionListener);

    mUpdateAddressProgres = (ProgressBar) view.findViewById(R.id.validate_address_progress);

    mAddStreet2Control = view.findViewById(R.id.add_street_line2);
    mAddStreet2Control.setOnClickListener(mAddStreetLinesListener);

    mAddStreet3Control = view.findViewById(R.id.add_street_line3);
    mAddStreet3Control.setOnClickListener(mAddStreetLinesListener);

    setKeyboardNavigationOrder();
    setKeyboardActionDone();

    // Input types are applied after the listeners. swapSt1AndSt2, the watchers and the autofill
    // exclusion follow, and the typeahead part of the watchers is skipped while mDisposable is
    // null.
    applyTextInputType();

    // ui
    swapSt1AndSt2();
    // set watchers
    setTextChangedWatcher();

    //disable Android autofill
    disableAndroidAutoFill();

    FontUtils.setCustomFontRegularFromRoot(view);
    FontUtils.setCustomFontBold(mCountryName);
    setAddAddressLineButtonVisibility();
  }

  @Override
  public boolean isGeoCoderEnabled() {
    return properties.getBooleanProperty("sf_is_geo_coder_enabled") == null ? false
              : properties.getBooleanProperty("sf_is_geo_coder_enabled");
  }

  @Override
  public boolean isInternational() {
    // Unlike isGeoCoderEnabled, no null default is applied: the Boolean is unboxed, so the
    // property has to be set before the call. The same holds for the other plain boolean getters
    // below.
    return properties.getBooleanProperty("sf_is_i18n_shipping_support");
  }

  @Override
  public boolean isIsNumericalPostCode() {
    return properties.getBooleanProperty("sf_is_postalcode_type_numeric");
  }

  @Override
  public boolean isIsProvinceRequired() {
    return properties.getBooleanProperty("sf_is_province_required");
  }

  @Override
  public boolean isPostCodeRequired() {
    return properties.getBooleanProperty("sf_is_post_code_required");
  }

  @Override
  public boolean isProvinceFieldVisible() {
    return properties.getBooleanProperty("sf_is_province_visible") == null ? false
              : properties.getBooleanProperty("sf_is_province_visible");
  }

  public boolean isShippingPhoneNumberRequired(){
    return properties.getBooleanProperty("sf_is_shipping_phone_number_required");
  }

  public boolean isSt1required(){
    return properties.getBooleanProperty("sf_address_is_street_required");
  }

  public boolean isSt2required(){
    return properties.getBooleanProperty("sf_address_street2_required");
  }

  @Override
  public boolean isValidPostCode(String field) {
    // Only trailing spaces are dropped before the length test. Example: " 1234  " with minimum 5
    // becomes " 1234", length 5, so it passes.
    String postCode = removeExtraSpaces(field);
    return postCode.length() >= getMinzipLen();
  }

  /**
   * Zip, state and statebilling errors all send focus to the postal field and show its error text;
   * a street error marks street1. Other error keys change nothing here.
   */
  public final void mapErrors(CServerRestErrorException exception) {
    sLogger.debug("error description: " + exception.getErrorDescription());

    List<AutocompleteTextInputField> errorViews = new ArrayList<>();

    if (exception.hasError("zip") || exception.hasError("state") || exception
        .hasError("statebilling")) {
      sLogger.debug("has error: " + exception.getError());
      m_vpostal.setFocusable(true);
      m_vpostal.requestFocus();
      m_zipError.setVisibility(View.VISIBLE);
    }

    if (exception.hasError("street")) {
      errorViews.add(m_vstreet1);
    }

    // Each field the server named shows its error on itself.
    for (AutocompleteTextInputField errorView : errorViews) {
      errorView.showError();
    }
  }

  protected void populateAddress(AddressType addresstype) {
    if (addresstype != null) {
      try {

        if (!m_isStreet1Required) {
          if (addresstype.getLine2() == null) {
            m_vstreet2.setText(addresstype.getLine1());
          } else {
            m_vstreet1.setText(addresstype.getLine1());
            m_vstreet2.setText(addresstype.getLine2());
          }
        } else {
          m_vstreet1.setText(addresstype.getLine1());
          m_vstreet2.setText(addresstype.getLine2());
        }

        m_vstreet3.setText(addresstype.getLine3());

        if (addresstype.getCity() != null) {
          m_vcity.setText(addresstype.getCity());
          m_vcity.setVisibility(View.VISIBLE);
        }

        m_vpostal.setText(addresstype.getZip());
        m_vprovinceTxt.setText(addresstype.getState());

        // Only the first phone entry is shown, and only when the list has one and it is not null.
        if(addresstype.getPhonesList()!=null &&  addresstype.getPhonesList().size()>0 && addresstype.getPhonesList().get(0)!=null) {
          m_phone_number.setText(addresstype.getPhonesList().get(0));
        }

      } catch (Exception e) {
        sLogger.warn("incomplete address info");
      }
    }
  }

  /**
   * Walks back from the end while the character is a space. Example: "ab  " stops at index 1 and
   * returns "ab"; "   " and "" both return "". Leading spaces and other whitespace such as tabs
   * are kept.
   */
  protected String removeExtraSpaces(String field) {
    int lastLetterIndex = field.length() - 1;
    for (int index = lastLetterIndex; index >= 0; index--) {
      char currentChar = field.charAt(index);
      if (currentChar != ' ') {
        break;
      }
      lastLetterIndex = index - 1;
    }

    return field.substring(0, lastLetterIndex + 1);
  }

  protected abstract void initProperties();

  /**
   * Mirrors setTextChangedWatcher. Removing a listener that was never added, as on the street
   * field with typeahead off, has no effect.
   */
  protected void removeTextChangedWatcher() {
    getAutocompleteTextWatcher().getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
    m_vprovinceTxt.getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
    m_vpostal.getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
    m_vcity.getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
  }

  @Override
  public void resetPhoneHintText(String aResID) {
    if (m_phone_number != null){
      m_phone_number.setHint(aResID);
    }
  }

  @Override
  public void resetZipHintTextIfRequired() {
    // Only a hint stored through setZipHintText is applied; without one the current hint stays.
    String hintText = properties.getStringProperty("sf_reset_zip_hint_text");
    if (hintText != null) {
      m_vpostal.setHint(hintText);
    }
  }

  /**
   * A null address clears the editors but leaves mUserAddress unchanged. Otherwise the object
   * becomes the edited address, saveCompanyName and populateAddress fill the form, and
   * checkDataToShow reveals the filled fields. The progress bar is shown and hidden within this
   * same call.
   */
  public final void setAddress(AddressType addresstype) {
    if (addresstype == null) {
      clearFields();
    } else {
      this.mUserAddress = addresstype;
      showUpdateProgress(true);
      saveCompanyName(mUserAddress);
      populateAddress(mUserAddress);
      checkDataToShow();
      showUpdateProgress(false);
    }
  }

  protected void saveCompanyName(AddressType addresstype) {
    // does nothing by default, subclasses may override
  }

  @Override
  public void setCodeRegEx(String regex) {
    properties.addStringProperty("sf_regex_postalcode", regex);
  }

  @Override
  public void setCountry(String country) {
    this.m_countrySelected = country;
  }

  @Override
  public void setGeoCoderEnabled(boolean isGeoCoderEnabled) {
    properties.addBooleanProperty("sf_is_geo_coder_enabled", isGeoCoderEnabled);
  }

  @Override
  public void setInternational(boolean isInternational) {
    properties.addBooleanProperty("sf_is_i18n_shipping_support", isInternational);
  }

  public void setIsBillingPhoneNumberRequired(boolean required) {
    properties.addBooleanProperty("sf_is_billing_phone_number_required", required);
  }
  public void setIsCityRequired(boolean isCityRequired){
    properties.addBooleanProperty("sf_is_city_required", isCityRequired);
  }

  public void setIsNumericalPostCode(boolean isNumericalCode) {
    properties.addBooleanProperty("sf_is_postalcode_type_numeric", isNumericalCode);
  }

  public void setIsPostCodeRequired(boolean isFieldRequired) {
    properties.addBooleanProperty("sf_is_post_code_required", isFieldRequired);
  }

  @Override
  public void setIsProvinceRequired(boolean isRequired) {
    properties.addBooleanProperty("sf_is_province_required", isRequired);
  }

  @Override
  public void setIsProvinceVisible(boolean isRequired) {
    properties.addBooleanProperty("sf_is_province_visible", isRequired);
  }

  public void setIsShippingPhoneNumberRequired(boolean required){
    properties.addBooleanProperty("sf_is_shipping_phone_number_required", required);
  }

  @Override
  public void setIsStreet3Visible(boolean isStreet3Visible) {
    properties.addBooleanProperty("sf_address_street3_visible", isStreet3Visible);
  }

  @Override
  public void setKeyboardActionDone() {
    // Acts only while postal holds focus: it hides a shown zip error, switches postal's action to
    // Done and, for the US form, resets the zip hint.
    if (m_vpostal.isFocused()) {
      if (m_zipError.isShown()) {
        m_zipError.setVisibility(View.GONE);
      }
      m_vpostal.getEditTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
      if (this instanceof CUSAddressForm) {
        ((CUSAddressForm) this).setZipCodeHintText(R.string.sf_address_hint_postalcode_default);
      }
    }
  }

  @Override
  public void setMinzipLen(int minzipLen) {
    // Stored as text; getMinzipLen parses it back.
    properties.addStringProperty("sf_postal_code_min_length", "" + minzipLen);
  }

  @Override
  public void setProperties(IProperties properties) {
    this.properties = properties;
  }

  @Override
  public void setRunningContext(AddressContext context) {
    // The phone field is shown for both BILLING and SHIPPING and hidden only when the context is
    // null. The province check applies to every context except BILLING. initProperties then runs
    // again with the new context already stored.
    this.mRunningContext = context;

    if (mRunningContext == AddressContext.BILLING){
      m_phone_number.setVisibility(View.VISIBLE);
    } else {
      if (mRunningContext == AddressContext.SHIPPING){
        m_phone_number.setVisibility(View.VISIBLE);
      } else{
        m_phone_number.setVisibility(View.GONE);
      }
      if (isIsProvinceRequired()) {
        m_vprovinceTxt.setVisibility(View.VISIBLE);
      }
    }

    initProperties();
  }

  @Override
  public void setSt1required(boolean isSt1Reguired) {
    properties.addBooleanProperty("sf_address_is_street_required", isSt1Reguired);
  }

  @Override
  public void setSt2required(boolean isSt2Required) {
    properties.addBooleanProperty("sf_address_street2_required", isSt2Required);
  }

  @Override
  public void setSt3required(boolean isSt3Required) {
    properties.addBooleanProperty("sf_address_street3_required", isSt3Required);
  }

  @Override
  public void setTempZipCode(boolean isAutotocusRequired, String aName) {

    // A null value is written as an empty string; focus is requested only when the flag is set.
    if (aName == null) {
      aName = "";
    }
    if (m_vpostal != null) {
      m_vpostal.setText(aName);
    }

    if (isAutotocusRequired) {
      m_vpostal.setFocusable(true);
      m_vpostal.setFocusableInTouchMode(true);
      m_vpostal.requestFocus();
    }
  }

  abstract protected void swapSt1AndSt2();

  /**
   * The street editor's watcher is added separately by setTextWatcherForAutocomplete, and only
   * when typeahead turns out to be enabled.
   */
  protected void setTextChangedWatcher() {
    m_vprovinceTxt.getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
    m_vpostal.getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
    m_vcity.getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
    setTextWatcherForAutocomplete();
  }

  protected void setTextWatcherForAutocomplete() {
    // Does nothing while mDisposable is null. When the application metadata enables typeahead, the
    // street editor gets the shared watcher and a threshold of 3 typed characters before its
    // dropdown shows. Otherwise the flag is cleared and the street field gets no watcher.
    if (mDisposable != null) {
      mDisposable.b(SFSessionManager.getApplicationMetadataSingle(getContext())
             .G0(AndroidSchedulers.c())
             .b1(Schedulers.d())
             .U(applicationMetadata -> {
                 if(AddressValidationUtils.isExperianTypeaheadEnabled(applicationMetadata, getContext())) {
                    mIsTypeAheadEnabled = true;

                    getAutocompleteTextWatcher().getEditTextView().setThreshold(3);
                    getAutocompleteTextWatcher().getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
                 } else {
                    mIsTypeAheadEnabled = false;
                 }
             })
             .W0()
      );
    }
  }

  public void setZipHintText(String hintText) {
    properties.addStringProperty("sf_reset_zip_hint_text", hintText);
  }

  @Override
  public void showZipError() {
    m_zipError.setVisibility(View.VISIBLE);
  }

  /**
   * An empty result from AddressValidationUtils.validatePhoneNumber counts as invalid and forces
   * the field's error display; a missing phone field also yields false.
   */
  protected boolean validatePhoneNumber(String countryCode){

    if (m_phone_number == null) {
      return false;
    }

    String phoneResult = AddressValidationUtils.validatePhoneNumber(countryCode, m_phone_number.getText());

    if (TextUtils.isEmpty(phoneResult)) {
      m_phone_number.forceErrorDisplay();
      return false;
    } else{
      return true;
    }
  }

  /**
   * Only two contexts exist; setRunningContext treats null as neither.
   */
  public enum AddressContext {SHIPPING, BILLING}
}
