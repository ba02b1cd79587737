package com.branetec.mobile.library.checkout.util;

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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.custom.DarkInfoBubbleButton;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.address.AddressSearch;
import com.branetec.mobile.library.checkout.datamodel.address.SearchResult;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.address.AddressAutoCompleteAdapter;
import com.branetec.mobile.library.checkout.ui.address.AutocompleteTextInputField;
import com.branetec.mobile.library.checkout.ui.address.ProvinceAutoCompleteTextInputField;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CAddressForm extends LinearLayout implements IForm, LifecycleObserver {
    /**
     * Maps each province short name (the part before "@" in the sf_province resource) to its long
     * name; buildProvinceAutoComplete clears and refills it.
     */
    public Map<String, String> provinceMap = new HashMap<String, String>();
    protected IProperties properties;
    protected String mCity;
    protected String mPostCode;
    protected String m_countrySelected;
    protected TextInputField m_vcity;
    protected TextInputField m_vpostal;
    protected DarkInfoBubbleButton m_eircode_info;
    protected ProvinceAutoCompleteTextInputField m_vprovinceTxt;
    protected AutocompleteTextInputField m_vstreet1;
    protected AutocompleteTextInputField m_vstreet2;
    protected TextInputField m_vstreet3;
    protected TextView m_zipError;
    protected String mStateOrProvince;
    protected TextInputField m_phone_number;
    protected String mName;
    protected boolean m_isStreet1Required;
    /**
     * Set only by setAddress with a non-null address and null before that; afterTextChanged and
     * getAddressSaved both check for null before using it.
     */
    protected AddressType mUserAddress; // latest user address saved data
    protected CompositeDisposable mDisposable;
    protected ProgressBar mUpdateAddressProgres;
    /**
     * SHIPPING or BILLING as set by setRunningContext, null until then; it decides whether the
     * phone field is shown.
     */
    protected AddressContext mRunningContext;
    protected TextView mCountryName;
    /**
     * Set on the main thread once the metadata request in setTextWatcherForAutocomplete succeeds,
     * so invokeTypeAheadApi does nothing until then.
     */
    protected boolean mIsTypeAheadEnabled;
    protected ImageView mAddStreet2Control;
    protected ImageView mAddStreet3Control;
    protected String mStreet1;
    /**
     * Created on the first non-empty suggestion result and reused after that, being cleared and
     * refilled on each later result.
     */
    private AddressAutoCompleteAdapter mAddressAutocompleteAdapter;
    /**
     * When false, afterTextChanged leaves the verification flag alone; changed through
     * setAutoUpdateVerification.
     */
    private boolean autoUpdateVerification = true;
    /**
     * Attached to street1, street2 and the postal field; it returns false so every key still
     * reaches the view's own handling.
     */
    protected OnKeyListener m_keyActionListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.d("OnKeyListener - keyCode: " + keyCode);
            switch (keyCode) {
                // Focus is requested before setKeyboardActionDone because that method acts only
                // while the postal field is focused.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // done action here
                    m_vpostal.requestFocus();
                    setKeyboardActionDone();
                    m_vstreet2.setVisibility(View.VISIBLE);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    m_vstreet1.requestFocus();
                    break;
                default:
                    break;
            }

            return false;
        }

    };
    /**
     * One watcher instance shared by the province, postal, city and autocomplete street fields:
     * onTextChanged can start a typeahead query only for the street field, while afterTextChanged
     * updates the verification flag for all of them.
     */
    private TextWatcher mStreetAddressInputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A change that removes one character and inserts none, e.g. "Main" becoming "Mai" by
            // backspace, does not start a query.
            if (before == 1 && count == 0) {
                return;
            }
            // Only the street field's own text is sent as a typeahead query
            if (getAutocompleteTextWatcher() == null || s != getAutocompleteTextWatcher().getEditTextView().getText()) {
                return;
            }

            invokeTypeAheadApi(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("experian typeahead, beforeTextChanged: " + s.toString());

        }

        // Runs for every watched field; before setAddress has stored an address there is nothing
        // to compare against, so it returns.
        @Override
        public void afterTextChanged(Editable s) {
            if (mUserAddress == null) {
                return;
            }
            if (autoUpdateVerification) {
                updateAddressValidationFlag();
            }
        }
    };
    /**
     * Attached to both street lines. It shows progress, fetches the formatted address for the
     * picked suggestion, and loads it with setAddress while the watchers are detached.
     */
    private AdapterView.OnItemClickListener mSuggestedAddressClickListener = (parent, view1, position, id) -> {
        showUpdateProgress(true);

        SearchResult item = (SearchResult) parent.getItemAtPosition(position);

        // A placeholder stays in the autocomplete field while the formatted-address request runs.
        getAutocompleteTextWatcher().setText("...");
        // The request runs on the io scheduler and its callbacks on the main thread, where views
        // can be changed; adding it to mDisposable lets ON_DESTROY cancel it.
        mDisposable.add(AddressResource.getInstance().getFormattedAddress(item.getFormat()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).doOnSuccess(addressType -> {
                    // Detaching first keeps the setText calls inside setAddress from starting
                    // another typeahead query or recomputing the flag set just below.
                    removeTextChangedWatcher();
                    // type-ahead API call has returned well formatted address so it can set verification flag to valid
                    addressType.setVerificationFlag("systemVerified");
                    setAddress(addressType);
                    Logger.d("Type-ahead SearchResult: " + item.toString());

                    getAutocompleteTextWatcher().dismissDropDown();
                    showUpdateProgress(false);
                    hideSoftKeyboard();
                    // Province, postal and city get the watcher back at once; the street field
                    // gets it back only when the metadata request in setTextWatcherForAutocomplete
                    // succeeds again.
                    setTextChangedWatcher();
                })
                .doOnError(throwable -> {
                    showUpdateProgress(false);
                    showErrorDialog();
                })
                .subscribe());
    };
    /**
     * Extra street lines are revealed in order: the add-line-2 button shows street2 and swaps
     * itself for the add-line-3 button, which shows street3 and hides itself.
     */
    private View.OnClickListener mAddStreetLinesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == mAddStreet2Control.getId()) {
                m_vstreet2.setVisibility(VISIBLE);
                mAddStreet2Control.setVisibility(GONE);
                mAddStreet3Control.setVisibility(VISIBLE);
            } else if (v.getId() == mAddStreet3Control.getId()) {
                mAddStreet3Control.setVisibility(View.GONE);
                m_vstreet3.setVisibility(VISIBLE);
            }
        }

    };
    /**
     * Routes the IME Next action. With street1 focused, focus goes to street2 when it is shown,
     * otherwise to city; city goes to province, and province goes to postal. handled stays false,
     * so the editor's default Next handling still runs, and fields with no branch here, such as
     * street2 and street3, rely on it alone.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (getM_vstreet1().getEditTextView().hasFocus()) {
                    if (m_vstreet2.getVisibility() == View.VISIBLE) {
                        m_vstreet2.getEditTextView().requestFocus();
                    } else if (m_vstreet3.getVisibility() == View.VISIBLE && m_vstreet2.getEditTextView().hasFocus()) {
                        m_vstreet3.getEditTextView().requestFocus();
                    } else {
                        m_vcity.getEditTextView().requestFocus();
                    }
                } else if (m_vcity.getEditTextView().hasFocus()) {
                    m_vprovinceTxt.getEditTextView().requestFocus();
                    // Province's own Next action is set to Next when it gains focus this way, so
                    // the province branch below can move on to postal.
                    m_vprovinceTxt.getEditTextView().setImeOptions(EditorInfo.IME_ACTION_NEXT);
                } else if (m_vprovinceTxt.getEditTextView().hasFocus()) {
                    m_vpostal.requestFocus();
                }
            }
            return handled;
        }
    };

    /**
     * Each constructor calls init after super, so the form is built the same way whether it is
     * created in code or inflated from XML.
     */
    public CAddressForm(Context context) {
        super(context);
        init(context);
    }

    public CAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CAddressForm(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);

    }

    private void applyTextInputType() {
        // Address fields capitalise each word
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;

        m_vprovinceTxt.applyInputType(inputType);
        m_vstreet1.applyInputType(inputType);
        m_vstreet2.applyInputType(inputType);
        m_vstreet3.applyInputType(inputType);
        m_vcity.applyInputType(inputType);

        // The phone field uses the phone input class and gets a dial-pad keyboard instead of the
        // address text settings above.
        m_phone_number.applyInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Makes visible each field that already holds text and never hides any. The phone field is
     * included only in the SHIPPING context, and the add-line buttons are recomputed last because
     * they depend on the street texts.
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
        if (getRunningContext() == AddressContext.SHIPPING) {
            if (!CUiUtils.isEmpty(m_phone_number.getEditTextView())) {
                m_phone_number.setVisibility(View.VISIBLE);
            }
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
     * Empties the field texts only; visibility and mUserAddress are left unchanged.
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
        // The autofill-importance API exists only from Android O (API 26); on older versions the
        // call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * Suggestions are shown only when no country is selected or the selected one equals the app
     * locale country ignoring case, and the search returned at least one result. Example: selected
     * "CA" with locale country "US" gives false.
     */
    private boolean hasToShowAddressSuggestions(AddressSearch addressSearch) {
        if (!TextUtils.isEmpty(m_countrySelected) &&
                !m_countrySelected.equalsIgnoreCase(CommonSettingsPreferences.getAppLocale(getContext()).getCountry())) {
            return false;
        }

        return addressSearch != null && addressSearch.getResults() != null && addressSearch.getResults().size() != 0;
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the same window works as the token source; the postal field is used here.
        imm.hideSoftInputFromWindow(m_vpostal.getWindowToken(), 0);
    }

    /**
     * Sends the query with the app locale's three-letter ISO country code, only when
     * isReadyForTypeaheadRequest accepts the input. Each accepted keystroke adds its own
     * subscription to mDisposable, and results reach the adapter on the main thread.
     */
    private void invokeTypeAheadApi(CharSequence input) {
        if (!mIsTypeAheadEnabled) {
            return;
        }

        String locale = CommonSettingsPreferences.getAppLocale(getContext()).getISO3Country();

        if (AddressValidationUtils.isReadyForTypeaheadRequest(input)) {
            mDisposable.add(AddressResource.getInstance().getTypeAheadAddressSuggestions(input.toString(), locale)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(addressSearch -> {
                        if (!hasToShowAddressSuggestions(addressSearch)) {
                            return; // Do not show list of addresses if country does not match or nothing was found.
                        }
                        if (mAddressAutocompleteAdapter == null) {
                            mAddressAutocompleteAdapter = new AddressAutoCompleteAdapter(getContext(), android.R.layout.simple_list_item_1,
                                                                                         addressSearch.getResults());
                            getAutocompleteTextWatcher().setAutocompleteAdapter(mAddressAutocompleteAdapter);
                        } else {
                            mAddressAutocompleteAdapter.clear();
                            mAddressAutocompleteAdapter.addAll(addressSearch.getResults());
                        }
                    }).subscribe());
        }
    }

    private boolean isStateAutocompleteSupported(final String countryISO2) {
        if (TextUtils.isEmpty(countryISO2)) {
            return false;
        }

        // An exact, case-sensitive List.contains check against the app_countries_with_commerce
        // resource; an empty or null code gives false before the lookup.
        String[] supportedCountries = getResources().getStringArray(R.array.app_countries_with_commerce);
        List<String> supportedCountriesList = Arrays.asList(supportedCountries);
        return supportedCountriesList.contains(countryISO2);
    }

    /**
     * Places the cursor after any existing text; a null EditText is ignored.
     */
    private void moveCursor2End(EditText editText) {
        if (editText != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Creates the container that every Rx subscription in this view is added to; until this runs,
     * mDisposable is null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        mDisposable = new CompositeDisposable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            // clear disposes every subscription added so far but, unlike dispose, leaves the
            // container able to accept new ones.
            mDisposable.clear();
        }
    }

    private void registerLifecycleObserver(Context context) {
        // Only these two activity types are observed; for any other context no observer is added,
        // mDisposable stays null and setTextWatcherForAutocomplete skips its metadata request.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getLifecycle().addObserver(this);
        } else if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * When street2 is required, only the add-line-3 button is decided: it is hidden if street3 is
     * required, configured visible or already filled. Otherwise add-line-2 shows while street2 is
     * empty, and add-line-3 shows only when add-line-2 is hidden and street3 is neither required,
     * configured visible nor filled. Example: street2 not required, street2 "Apt 4", street3 empty
     * and not required or visible gives add-line-2 GONE and add-line-3 VISIBLE.
     */
    private void setAddAddressLineButtonVisibility() {
        if (isSt2required()) {
            mAddStreet3Control.setVisibility(isSt3required() || getIsStreet3Visible() || !TextUtils.isEmpty(m_vstreet3.getText())
                    ? GONE : VISIBLE);
        } else {
            mAddStreet2Control.setVisibility(TextUtils.isEmpty(m_vstreet2.getText()) ? VISIBLE : GONE);
            mAddStreet3Control.setVisibility(!TextUtils.isEmpty(m_vstreet3.getText())
                    || mAddStreet2Control.getVisibility() == VISIBLE
                    || isSt3required() || getIsStreet3Visible() ? GONE : VISIBLE);
        }
    }

    /**
     * The postal field is left out, so its Done action keeps the editor's default behaviour.
     */
    private void setKeyboardNavigationOrder() {
        m_vstreet1.getEditTextView().setOnEditorActionListener(onEditorActionListener);
        m_vstreet2.getEditTextView().setOnEditorActionListener(onEditorActionListener);
        m_vstreet3.getEditTextView().setOnEditorActionListener(onEditorActionListener);
        m_vcity.getEditTextView().setOnEditorActionListener(onEditorActionListener);
        m_vprovinceTxt.getEditTextView().setOnEditorActionListener(onEditorActionListener);
    }

    private void showErrorDialog() {
        // The dialog needs a FragmentActivity host; with any other context the error gives no
        // visible feedback.
        if (getContext() instanceof FragmentActivity) {
            BranetecDialogFragment.showErrorDialog((FragmentActivity) getContext(),
                                                   R.string.validation_typeahead_api_error,
                                                   R.string.sf_whoops_dialog_title);
        }
    }

    private void showUpdateProgress(boolean isShow) {
        mUpdateAddressProgres.setVisibility(isShow ? View.VISIBLE : GONE);
    }

    private void updateAddressValidationFlag() {
        try {
            if (m_vstreet2.isDirty() || m_vstreet1.isDirty()) {
                final AutocompleteTextInputField addressLine1View = isSt2required() ? m_vstreet2 : m_vstreet1;
                final String formAddrLine1 = addressLine1View.getText();
                final String mUserAddressLine1 = mUserAddress.getLine1();
                final String addressFlag = AddressValidationUtils.getAddressValidationFlag(formAddrLine1, mUserAddressLine1);
                mUserAddress.setVerificationFlag(addressFlag);
            }

            if (m_vcity.isDirty()) {
                final String formCity = m_vcity.getText();
                final String mUserAddressCity = mUserAddress.getCity();
                mUserAddress.setVerificationFlag(AddressValidationUtils.getAddressValidationFlag(formCity, mUserAddressCity));
            }

            // Province is compared only when it is configured as required.
            if (isIsProvinceRequired() && m_vprovinceTxt.isDirty()) {
                final String formState = m_vprovinceTxt.getText();
                final String mUserAddressState = mUserAddress.getState();
                mUserAddress.setVerificationFlag(AddressValidationUtils.getAddressValidationFlag(formState, mUserAddressState));
            }

            if (m_vpostal.isDirty()) {
                final String formZip = m_vpostal.getText();
                final String mUserAddressZip = mUserAddress.getZip();
                mUserAddress.setVerificationFlag(AddressValidationUtils.getAddressValidationFlag(formZip, mUserAddressZip));
            }

        } catch (Exception e) {
            Logger.e(e);
            Logger.w("couldn't set/update address validation flag");
        }
    }

    /**
     * Overridable hook that hands the phone field's text to savePhoneNumber for the address being
     * built.
     */
    protected void addPhoneNumber(AddressType aType) {
        AddressValidationUtils.savePhoneNumber(aType, m_phone_number.getText());
    }

    /**
     * Each sf_province entry has the form short@long; for example "ON@Ontario" puts ON to Ontario
     * into provinceMap and "ON - Ontario" into the dropdown, and picking it writes "ON" back to
     * the field. split uses a limit of 2, so only the first "@" separates the names, and t[1] is
     * read for every entry. Nothing changes when the array is null or the country is not in the
     * supported list.
     */
    public void buildProvinceAutoComplete() {
        String[] provArray = getProvinceForAddressCountry();
        if (provArray != null) {
            if (isStateAutocompleteSupported(getCountry())) {
                String stateNameForAdapter[] = new String[provArray.length];
                int i = 0;
                if (provArray.length > 0) {
                    provinceMap.clear();
                    for (String state : provArray) {
                        String t[] = state.split("@", 2);
                        provinceMap.put(t[0], t[1]);
                        stateNameForAdapter[i++] = getDisplayName(t[0], t[1]);
                    }
                    Logger.d("stateNameForAdapter: " + BranetecUtils.arrayToString(stateNameForAdapter));
                    ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<>(getContext(), R.layout.sf_state_list_txtview,
                                                                                  stateNameForAdapter);
                    m_vprovinceTxt.setAutocompleteAdapter(autocompleteAdapter);
                    m_vprovinceTxt.setOnItemClickListener((parent, view, position, id) ->
                            m_vprovinceTxt.getEditTextView().setText(formatProvinceNameForSave(stateNameForAdapter[position]))
                    );
                } else {
                    // With an empty array there is no dropdown, and the field's visibility follows
                    // the province-visible property.
                    if (!isProvinceFieldVisible()) {
                        getM_vprovinceTxt().setVisibility(View.GONE);
                    } else {
                        getM_vprovinceTxt().setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /* Keeps the part before the "-" of a "short - long" display name. */
    protected String formatProvinceNameForSave(String province) {
        // Splits at the first "-", e.g. "ON - Ontario" gives "ON"; a short name that itself held a
        // "-" would be cut there too.
        return province.split("-")[0].trim();
    }

    public AddressType getAddressSaved() {
        AddressType savedAddressValue = new AddressType();
        if (mUserAddress == null) {
            savedAddressValue.setVerificationFlag("unVerified");
        } else {
            savedAddressValue.setVerificationFlag(mUserAddress.getVerificationFlag());
        }
        savedAddressValue.setLine1(m_vstreet1.getText())
                         .setLine2(m_vstreet2.getText())
                         .setLine3(m_vstreet3.getText())
                         .setCity(m_vcity.getText())
                         .setState(m_vprovinceTxt.getText())
                         .setZip(m_vpostal.getText());

        addPhoneNumber(savedAddressValue);

        Logger.d("address validation flag: " + savedAddressValue.getVerificationFlag());
        return savedAddressValue;
    }

    /**
     * Subclasses return the street field that takes typeahead; the text watcher and
     * setTextWatcherForAutocomplete treat null as having no such field.
     */
    protected abstract AutocompleteTextInputField getAutocompleteTextWatcher();

    public String getCodeRegEx() {
        return properties.getStringProperty("sf_regex_postalcode");
    }

    public String getCountry() {
        return m_countrySelected;
    }

    protected String getDisplayName(String shortName, String longName) {
        return String.format("%s - %s", shortName, longName);
    }

    /**
     * A property that was never set reads as null and is treated as false; the other boolean
     * getters below follow the same rule.
     */
    public boolean getIsStreet3Visible() {
        return properties.getBooleanProperty("sf_address_street3_visible") != null
               && properties.getBooleanProperty("sf_address_street3_visible");
    }

    /**
     * @return the phone number edit text
     */
    public EditText getM_phone_number() {
        return m_phone_number.getEditTextView();
    }

    /**
     * @return the M_vcity
     */
    public TextInputField getM_vcity() {
        return m_vcity;
    }

    /**
     * @return the M_vpostal
     */
    public TextInputField getM_vpostal() {
        return m_vpostal;
    }

    /**
     * @return the M_vprovinceTxt
     */
    public AutoCompleteTextView getM_vprovinceTxt() {
        return m_vprovinceTxt.getEditTextView();
    }

    /**
     * @return the M_vstreet1
     */
    public AutocompleteTextInputField getM_vstreet1() {
        return m_vstreet1;
    }

    /**
     * @return the M_vstreet2
     */
    public AutocompleteTextInputField getM_vstreet2() {
        return m_vstreet2;
    }

    /**
     * @return the M_vstreet3
     */
    public TextInputField getM_vstreet3() {
        return m_vstreet3;
    }

    /**
     * @return the {@link TextView}
     */
    public TextView getM_zipError() {
        return m_zipError;
    }

    /**
     * Parses the stored string with Integer.valueOf, so a missing or non-numeric value throws
     * NumberFormatException; init calls this right after initProperties, so subclasses must set
     * the value there.
     */
    public int getMinzipLen() {
        return Integer.valueOf(properties.getStringProperty("sf_postal_code_min_length"));
    }

    public IProperties getProperties() {
        return properties;
    }

    /**
     * Returns the sf_province resource only when the selected country equals the app locale
     * country ignoring case, and null otherwise; a failure during the lookup is logged and also
     * yields null.
     */
    protected String[] getProvinceForAddressCountry() {
        String provArray[] = null;
        try {
            if (!CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase(getCountry())) {
                return null;
            } else {
                if (CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase(getCountry())) {
                    provArray = getContext().getResources().getStringArray(R.array.sf_province);
                } else {
                    provArray = getResources().getStringArray(R.array.sf_province);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return provArray;
    }

    public abstract String getStreetAddr();

    public AddressContext getRunningContext() {
        return mRunningContext;
    }

    protected void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's params, so addView supplies
        // MATCH_PARENT width and WRAP_CONTENT height explicitly.
        ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.address_form, null);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must come before setTextChangedWatcher: addObserver brings the observer up to the
        // owner's current state, so for an already created activity ON_CREATE is delivered here
        // and mDisposable exists before the metadata request needs it.
        registerLifecycleObserver(context);

        properties = new CLocalizedProperties();
        initProperties();

        m_isStreet1Required = isSt1required();
        Logger.d("is street1 required: " + m_isStreet1Required);

        boolean isStreet2Required = isSt2required();
        // Reads sf_postal_code_min_length and only logs it, but it also makes a missing or
        // non-numeric value fail during construction.
        int zipCodeMaxLength = getMinzipLen();
        Logger.d("zip code max length: " + zipCodeMaxLength);

        // The selected country starts as the app locale's country until setCountry changes it.
        m_countrySelected = CommonSettingsPreferences.getAppLocale(context).getCountry();
        m_vprovinceTxt = view.findViewById(R.id.address_state_line);
        m_vstreet1 = view.findViewById(R.id.address_street_line1);
        moveCursor2End(m_vstreet1.getEditTextView());

        m_vstreet2 = view.findViewById(R.id.address_street_line2);
        moveCursor2End(m_vstreet2.getEditText());
        // street2 starts visible only when required, and street3 only when configured visible; the
        // add-line buttons can reveal them later.
        m_vstreet2.setVisibility(isStreet2Required ? View.VISIBLE : View.GONE);

        m_vstreet3 = view.findViewById(R.id.address_street_line3);
        m_vstreet3.setVisibility(getIsStreet3Visible() ? View.VISIBLE : View.GONE);
        moveCursor2End(m_vstreet3.getEditTextView());

        m_vcity = view.findViewById(R.id.address_city_line);
        moveCursor2End(m_vcity.getEditTextView());

        m_vpostal = view.findViewById(R.id.address_postalcode_line);
        m_eircode_info = view.findViewById(R.id.eircode_info_bubble);
        mCountryName = view.findViewById(R.id.address_country_line);
        m_phone_number = view.findViewById(R.id.address_phonenumber_line);
        moveCursor2End(m_vpostal.getEditTextView());

        // Both street lines take the suggestion click listener, since either one can be the
        // typeahead field returned by the subclass.
        m_vstreet1.setOnKeyListener(m_keyActionListener);
        m_vstreet1.setOnItemClickListener(mSuggestedAddressClickListener);
        m_vstreet2.setOnKeyListener(m_keyActionListener);
        m_vstreet2.setOnItemClickListener(mSuggestedAddressClickListener);
        m_vpostal.setOnKeyListener(m_keyActionListener);
        mUpdateAddressProgres = view.findViewById(R.id.validate_address_progress);
        mAddStreet2Control = view.findViewById(R.id.add_street_line2);
        mAddStreet2Control.setOnClickListener(mAddStreetLinesListener);
        mAddStreet3Control = view.findViewById(R.id.add_street_line3);
        mAddStreet3Control.setOnClickListener(mAddStreetLinesListener);

        setKeyboardNavigationOrder();
        setKeyboardActionDone();
        applyTextInputType();
        // The subclass hook runs after every street field is found and before watchers are
        // attached.
        swapSt1AndSt2();
        setTextChangedWatcher();
        disableAndroidAutoFill();
        FontUtils.setCustomFontRegularFromRoot(view);
        FontUtils.setCustomFontBold(mCountryName);
        // Runs last so the add-line buttons reflect the initial street visibility and texts.
        setAddAddressLineButtonVisibility();
    }

    /**
     * Subclasses put their country-specific values into properties here; it is called from init
     * and again from setRunningContext.
     */
    protected abstract void initProperties();

    public boolean isBillingPhoneNumberRequired() {
        return properties.getBooleanProperty("sf_is_billing_phone_number_required") != null
               && properties.getBooleanProperty("sf_is_billing_phone_number_required");
    }

    public boolean isGeoCoderEnabled() {
        return properties.getBooleanProperty("sf_is_geo_coder_enabled") != null
               && properties.getBooleanProperty("sf_is_geo_coder_enabled");
    }

    public boolean isInternational() {
        return properties.getBooleanProperty("sf_is_i18n_shipping_support") != null
               && properties.getBooleanProperty("sf_is_i18n_shipping_support");

    }

    public boolean isIsNumericalPostCode() {
        return properties.getBooleanProperty("sf_is_postalcode_type_numeric") != null
               && properties.getBooleanProperty("sf_is_postalcode_type_numeric");
    }

    public boolean isIsProvinceRequired() {
        return properties.getBooleanProperty("sf_is_province_required") != null
               && properties.getBooleanProperty("sf_is_province_required");
    }

    public boolean isPostCodeRequired() {
        return properties.getBooleanProperty("sf_is_post_code_required") != null
               && properties.getBooleanProperty("sf_is_post_code_required");
    }

    public boolean isProvinceFieldVisible() {
        return properties.getBooleanProperty("sf_is_province_visible") == null ?
               false :
               properties.getBooleanProperty("sf_is_province_visible");
    }

    public boolean isShippingPhoneNumberRequired() {
        return properties.getBooleanProperty("sf_is_shipping_phone_number_required") != null
               && properties.getBooleanProperty("sf_is_shipping_phone_number_required");
    }

    public boolean isSt1required() {
        return properties.getBooleanProperty("sf_address_is_street_required") != null
               && properties.getBooleanProperty("sf_address_is_street_required");
    }

    public boolean isSt2required() { return properties.getBooleanProperty("sf_address_street2_required") != null
                                            && properties.getBooleanProperty("sf_address_street2_required");
    }

    public boolean isSt3required() {
        return properties.getBooleanProperty("sf_address_street3_required") != null
               && properties.getBooleanProperty("sf_address_street3_required");
    }

    /**
     * Trailing spaces are dropped before the length check; leading spaces still count. Example:
     * "A1B " with a minimum of 3 becomes "A1B", length 3, which is valid. postCode must be
     * non-null.
     */
    public boolean isValidPostCode(String postCode) {
        postCode = removeExtraSpaces(postCode);
        return postCode.length() >= getMinzipLen();
    }

    /**
     * Errors on zip, state or statebilling all focus the postal field and show the zip error
     * label; a street error marks street1. Any other error key leaves the form unchanged.
     */
    public final void mapErrors(CServerRestErrorException exception) {
        Logger.d("error description: " + exception.getErrorDescription());
        List<AutocompleteTextInputField> invalidFields = new ArrayList<>();
        if (exception.hasError("zip") || exception.hasError("state") || exception.hasError("statebilling")) {
            Logger.d("has error: " + exception.getError());
            m_vpostal.setFocusable(true);
            m_vpostal.requestFocus();
            m_zipError.setVisibility(View.VISIBLE);
        }
        if (exception.hasError("street")) {
            invalidFields.add(m_vstreet1);
        }
        // Each field the server named shows its error on itself.
        for (AutocompleteTextInputField invalidField : invalidFields) {
            invalidField.showError();
        }
    }

    protected void populateAddress(AddressType aType) {
        if (aType != null) {
            try {
                if (!m_isStreet1Required) {
                    if (aType.getLine2() == null) {
                        m_vstreet2.setText(aType.getLine1());
                    } else {
                        m_vstreet1.setText(aType.getLine1());
                        m_vstreet2.setText(aType.getLine2());
                    }
                }
                else {
                    m_vstreet1.setText(aType.getLine1());
                    m_vstreet2.setText(aType.getLine2());
                }
                m_vstreet3.setText(aType.getLine3());
                if (aType.getCity() != null) {
                    m_vcity.setText(aType.getCity());
                    m_vcity.setVisibility(View.VISIBLE);
                }
                m_vpostal.setText(aType.getZip());
                m_vprovinceTxt.setText(aType.getState());

                if (aType.getPhonesList() != null &&
                        aType.getPhonesList().size() > 0 &&
                        aType.getPhonesList().get(0) != null) {
                    m_phone_number.setText(aType.getPhonesList().get(0));
                }
            } catch (Exception e) {
                Logger.w("incomplete address info");
            }
        }
    }

    protected String removeExtraSpaces(String code) {
        // Walks back over trailing ' ' characters only, not tabs or leading spaces. Example: "AB1
        // 2  " has length 7, the index stops at 4 and becomes 5, giving "AB1 2"; an all-space
        // string ends at index -1, becomes 0 and yields "".
        int index = code.length() - 1;

        while (index >= 0) {
            if (code.charAt(index) == ' ') {
                index--;
            } else {
                break;
            }
        }
        index++; // Added '1' back to compensate the index, which is actually length.
        code = code.substring(0, index);

        return code;
    }

    public void resetPhoneHintText(String hintString) {
        if (m_phone_number != null) {
            m_phone_number.setHint(hintString);
        }

    }

    /**
     * The hint changes only when setZipHintText has stored a value.
     */
    public void resetZipHintTextIfRequired() {
        String hintZipText = properties.getStringProperty("sf_reset_zip_hint_text");
        if (hintZipText != null) {
            m_vpostal.setHint(hintZipText);
        }
    }

    /* Subclasses that keep a company name store it here; nothing to do by default. */
    protected void saveCompanyName(AddressType aType) {}

    /**
     * A null address only clears the fields and keeps the previous mUserAddress. Otherwise
     * mUserAddress is stored first so the watchers compare against it, and because the setText
     * calls in populateAddress reach those watchers, afterTextChanged may recompute the flag
     * unless setAutoUpdateVerification(false) was called beforehand.
     */
    public final void setAddress(AddressType aType) {

        if (aType == null) {
            clearFields();
        } else {
            mUserAddress = aType;

            showUpdateProgress(true);

            saveCompanyName(mUserAddress);
            populateAddress(mUserAddress);
            checkDataToShow();

            showUpdateProgress(false);
        }
    }

    public void setAutoUpdateVerification(boolean autoUpdateVerification) {
        this.autoUpdateVerification = autoUpdateVerification;
    }

    /**
     * Like the other set* methods, this writes into the same properties store the getters read, so
     * the new value applies on the next read; visibility that init already applied is not redone.
     */
    public void setCodeRegEx(String postalCodeRegEx) {
        properties.addStringProperty("sf_regex_postalcode", postalCodeRegEx);
    }

    public void setCountry(String country) {
        m_countrySelected = country;
    }

    public void setGeoCoderEnabled(boolean flag) {
        properties.addBooleanProperty("sf_is_geo_coder_enabled", flag);
    }

    public void setInternational(boolean flag) {
        properties.addBooleanProperty("sf_is_i18n_shipping_support", flag);
    }

    public void setIsBillingPhoneNumberRequired(boolean flag) {
        properties.addBooleanProperty("sf_is_billing_phone_number_required", flag);
    }

    public void setIsCityRequired(boolean flag) {
        properties.addBooleanProperty("sf_is_city_required", flag);
    }

    public void setIsNumericalPostCode(boolean flag) {
        properties.addBooleanProperty("sf_is_postalcode_type_numeric", flag);
    }

    public void setIsPostCodeRequired(boolean isReq) {
        properties.addBooleanProperty("sf_is_post_code_required", isReq);
    }

    public void setIsProvinceRequired(boolean isReq) {
        properties.addBooleanProperty("sf_is_province_required", isReq);
    }

    public void setIsProvinceVisible(boolean flag) {
        properties.addBooleanProperty("sf_is_province_visible", flag);
    }

    public void setIsShippingPhoneNumberRequired(boolean flag) {
        properties.addBooleanProperty("sf_is_shipping_phone_number_required", flag);
    }

    public void setIsStreet3Visible(final boolean visible) {
        properties.addBooleanProperty("sf_address_street3_visible", visible);
    }

    /**
     * Acts only while the postal field is focused: it hides the zip error, makes the keyboard
     * action Done and, for the CUSAddressForm subclass, restores the default zip hint.
     */
    public void setKeyboardActionDone() {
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

    public void setMinzipLen(int size) {
        // Stored as a decimal string so getMinzipLen can parse it back.
        properties.addStringProperty("sf_postal_code_min_length", "" + size);
    }

    public void setProperties(IProperties properties) {
        // Replaces the whole store; values set earlier on the previous store are not carried over.
        this.properties = properties;
    }

    /**
     * BILLING shows the phone field and leaves the province field untouched. SHIPPING shows the
     * phone field and null hides it, and in both of those cases province is hidden only when it is
     * neither required nor configured visible. Example: SHIPPING with province not required and
     * not visible gives phone VISIBLE and province GONE. initProperties then runs again, so it can
     * use the new context.
     */
    public void setRunningContext(AddressContext runningContext) {
        mRunningContext = runningContext;
        if (mRunningContext == AddressContext.BILLING) {
            m_phone_number.setVisibility(View.VISIBLE);
        } else {
            if (mRunningContext == AddressContext.SHIPPING) {
                m_phone_number.setVisibility(View.VISIBLE);
            } else {
                m_phone_number.setVisibility(View.GONE);
            }
            if (!isIsProvinceRequired() && !isProvinceFieldVisible()) {
                m_vprovinceTxt.setVisibility(GONE);
            } else {
                m_vprovinceTxt.setVisibility(View.VISIBLE);
            }
        }
        initProperties();
    }

    public void setSt1required(boolean isSt1req) {
        properties.addBooleanProperty("sf_address_is_street_required", isSt1req);
    }

    public void setSt2required(boolean isSt2req) {
        properties.addBooleanProperty("sf_address_street2_required", isSt2req);
    }

    public void setSt3required(boolean isSt3req) {
        properties.addBooleanProperty("sf_address_street3_required", isSt3req);
    }

    /**
     * A null value is written as an empty string; focus is moved to the field only when resetValue
     * is true.
     */
    public void setTempZipCode(boolean resetValue, String value) {
        if (value == null) {
            value = "";
        }
        if (m_vpostal != null) {
            m_vpostal.setText(value);
        }
        if (resetValue) {
            m_vpostal.setFocusable(true);
            m_vpostal.setFocusableInTouchMode(true);
            m_vpostal.requestFocus();
        }
    }

    protected abstract void swapSt1AndSt2();

    /**
     * Pair with removeTextChangedWatcher: TextView keeps every listener it is given, so adding
     * twice would run the watcher twice per change.
     */
    protected void setTextChangedWatcher() {
        m_vprovinceTxt.getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
        m_vpostal.getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
        m_vcity.getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
        setTextWatcherForAutocomplete();
    }

    /**
     * Nothing is requested while mDisposable is null. When metadata enables typeahead, the
     * dropdown threshold is set to 3 so suggestions filter from the third character, and the
     * street field gets the shared watcher.
     */
    protected void setTextWatcherForAutocomplete() {
        if (mDisposable != null) {
            mDisposable.add(SFSessionManager.getApplicationMetadataSingle(getContext()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(metadata -> {
                        if (AddressValidationUtils.isExperianTypeaheadEnabled(metadata, getContext())) {
                            mIsTypeAheadEnabled = true;
                            if (getAutocompleteTextWatcher() != null) {
                                getAutocompleteTextWatcher().getEditTextView().setThreshold(3);
                                getAutocompleteTextWatcher().getEditTextView().addTextChangedListener(mStreetAddressInputWatcher);
                            }
                        } else {
                            mIsTypeAheadEnabled = false;
                        }
                    }).subscribe());
        }
    }

    /**
     * Detaches the shared watcher from all four fields; it expects the subclass to return a
     * non-null autocomplete field.
     */
    protected void removeTextChangedWatcher() {
        getAutocompleteTextWatcher().getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
        m_vprovinceTxt.getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
        m_vpostal.getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
        m_vcity.getEditTextView().removeTextChangedListener(mStreetAddressInputWatcher);
    }

    public void setZipHintText(String ziphintreset) {
        properties.addStringProperty("sf_reset_zip_hint_text", ziphintreset);

    }

    public void showZipError() {
        m_zipError.setVisibility(View.VISIBLE);

    }

    /**
     * The number counts as valid when validatePhoneNumber returns a non-empty string; an empty or
     * null result forces the field's error display. A missing phone field is reported as invalid.
     */
    protected boolean validatePhoneNumber(String countryIso) {
        if (m_phone_number == null) {
            return false;
        }

        String validationResult = AddressValidationUtils.validatePhoneNumber(countryIso, m_phone_number.getText());
        boolean isPhoneNumberValid = !TextUtils.isEmpty(validationResult);
        if (!isPhoneNumberValid) {
            m_phone_number.forceErrorDisplay();
        }

        return isPhoneNumberValid;
    }

    /**
     * Selects which address a form instance edits; setRunningContext and checkDataToShow use it to
     * decide phone and province visibility.
     */
    public enum AddressContext {
        SHIPPING,
        BILLING,
    }

}
