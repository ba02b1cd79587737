/*
 * Hosts one country-specific address form inside a LinearLayout, lets the user pick a country
 * through a dialog, and fills city and state from the Android Geocoder once a postal code is
 * entered. Construction inflates the layout, takes the app locale's country as the base, builds
 * the first form through switchCountry, and then loads the country list from a string array whose
 * entries split on "@" into a code and a name, filling two lookup maps. switchCountry replaces the
 * form whenever the country really changes, carries the entered address into the new form and
 * re-attaches the postal-code listeners. The geocoder lookup is an RxJava Maybe that runs on the
 * io scheduler and delivers to the main thread; its subscription lives in a CompositeDisposable
 * created on attach and cleared on detach. Lookup progress is reported to an optional
 * OnGeocoderlistener.
 */
package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.PlaceOrderErrorUpdateCreditCardActivity;
import com.branetec.mobile.library.checkout.ui.payment.PaymentsActivity;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds exactly one CAddressForm at a time, swapped by switchCountry. Every constructor passes its
 * context to initInflater, which casts it to BaseActivity, so the component must be created with a
 * BaseActivity context or construction throws ClassCastException.
 */
public class CAddressComponent extends LinearLayout implements LifecycleObserver {

    /**
     * Country code to display name, filled by buildSupportedCountryList; a repeated code keeps the
     * last name read.
     */
    private Map<String, String> countryCodesToCountryNames = new HashMap();
    /**
     * Display name to country code, the reverse of the map above; getCountrySelected and
     * updateCountrySelectedFromSpinner use it to turn a shown name back into a code.
     */
    private Map<String, String> countryNamesToCountryCodes = new HashMap();
    /**
     * Snapshot of the address taken in switchCountry before the form is replaced, then written
     * into the new form so typed input survives a country change.
     */
    private AddressType mSavedAddress;
    /**
     * The form now displayed; it is null only until the first switchCountry call inside
     * initInflater, and most methods here dereference it without a check.
     */
    private CAddressForm m_AddressForm;
    private TextView m_vcountry;
    private Spinner m_vreturnAddressCountry;
    /**
     * Code of the selected country. It is written by switchCountry,
     * updateCountrySelectedFromSpinner, checkToEnableCountry and setAddressSaved, and
     * invokeGeoCoder may rewrite "UK" to "GB" in place.
     */
    private String m_countrySelected;
    /**
     * Index in m_countriesNameForAdapter of the selected country, set while building the list and
     * while restoring a saved address.
     */
    private int m_defaultSpinnerPosition;
    // Strings for the list of supported countries and their country codes
    // These items are inside the "strings" resource with the tag "sf_country_array_with_code"
    String[] m_countriesNameForAdapter;
    /**
     * True when the host is PaymentsActivity or PlaceOrderErrorUpdateCreditCardActivity; it
     * selects the BILLING form context, the billing postal hint, and keeps the country selector
     * visible.
     */
    private boolean m_isBilling;
    /**
     * Starts true and is then overwritten only by handleGeocoderEmptyOrErrorResponse; the DONE-key
     * handler reads it to decide whether to force the postal error.
     */
    private boolean m_isInvalidZipCode;
    /**
     * mLinearLayout is the container the current form is placed into; i18nShipping is the row that
     * opens the country dialog when tapped.
     */
    private LinearLayout mLinearLayout, i18nShipping;
    private OnGeocoderlistener mGeocoderListener;
    /**
     * Copy of the resource flag for international shipping; together with m_isBilling it decides
     * whether the country row and label are shown.
     */
    private boolean mInternational;
    private BaseActivity mParentActivity;
    /**
     * Created in onAttachedToWindow, so a lookup started before attach finds it null and ends in
     * invokeGeoCoder's catch block.
     */
    private CompositeDisposable mDisposable;
    /**
     * Country of the app locale captured at construction; it is the fallback country when an
     * address has none and the reference that decides between a country-specific and the
     * international form.
     */
    private String mBaseCountry;

    public CAddressComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater(context);
    }

    public CAddressComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater(context);
    }

    public CAddressComponent(Context context) {
        super(context);
        initInflater(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new container on every attach, so a view that is detached and attached again can start
        // lookups again after the clear below.
        mDisposable = new CompositeDisposable();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing disposes any lookup still running, so a late geocoder result is not applied to
        // a detached view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.clear();
        }
        // Sent whether or not a lookup was running, so a listener can end any work it began in
        // onGeocoderStarted.
        if (mGeocoderListener != null) {
            mGeocoderListener.onGeocoderCompleted();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnGeocoderListener(OnGeocoderlistener lis) {
        mGeocoderListener = lis;
    }

    private void initInflater(Context context) {
        // Throws ClassCastException for any context that is not a BaseActivity; the activity is
        // later needed for its support FragmentManager.
        mParentActivity = (BaseActivity) context;
        // The base country comes from the app locale, not the device locale.
        mBaseCountry = CommonSettingsPreferences.getAppLocale(getContext()).getCountry();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.sf_country_address_component, null);
        addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout = (LinearLayout) content.findViewById(R.id.address_container);
        m_vcountry = (TextView) content.findViewById(R.id.i18n_select_country);

        i18nShipping = (LinearLayout) content.findViewById(R.id.international_shipment);
        m_vreturnAddressCountry = (Spinner) content.findViewById(R.id.return_address_country);
        // Billing mode follows only from the host activity type.
        m_isBilling = (context instanceof PaymentsActivity) || (context instanceof PlaceOrderErrorUpdateCreditCardActivity);
        m_isInvalidZipCode = true;
        // m_AddressForm is still null here, so switchCountry skips its early return and always
        // builds the first form; mSavedAddress is null and the country maps are still empty at
        // this point.
        switchCountry(mBaseCountry);
        boolean i18nShippingEnabled = getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
        // Must run after the form exists, because it rebuilds provinces on the form, and before
        // the lookup below, because it fills the country maps.
        initCountryDialog(i18nShippingEnabled);
        // checkToEnableCountry has just reset m_countrySelected to the base country, so the label
        // gets a country name only when the base country is "US"; otherwise it keeps its layout
        // text.
        if (m_countrySelected.equals(Locale.US.getCountry())) {
            updateCountryViewData(countryCodesToCountryNames.get(m_countrySelected));
        }
    }

    /**
     * Public and callable again after construction: each call rebuilds provinces twice, rebuilds
     * the country list (puts overwrite existing map entries) and sets a new click listener.
     * Because building the list resets m_countrySelected to the base country, calling it after a
     * switch moves the selection back without replacing the form.
     */
    public void initCountryDialog(boolean i18nShippingEnabled) {
        mInternational = i18nShippingEnabled;
        updateProvincesForACountry();
        i18nShipping.setVisibility(mInternational ? View.VISIBLE : View.GONE);
        m_AddressForm.buildProvinceAutoComplete();
        buildSupportedCountryList();
        // The row is first set by the flag above and then forced visible for billing, so a billing
        // screen shows it even when international shipping is off.
        if (m_isBilling || mInternational) {
            showView(i18nShipping);
            i18nShipping.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives this component and a Bundle of layout, title and size
                    // resource ids under fixed keys plus the type "country"; it is shown through
                    // the parent activity's support FragmentManager with the tag "Select country".
                    AddressCountryDialog dialog = new AddressCountryDialog(CAddressComponent.this);
                    Logger.d("invoking country dialog...");
                    Bundle args = new Bundle();
                    args.putInt("titleResourceId", R.string.sf_register_prompt_county);
                    args.putInt("dialogLayoutResourceId", R.layout.sf_quantity_picker_layout);
                    args.putInt("tabletDialogWidthResourceId", R.integer.dialog_select_quantity_width_in_dp);
                    args.putInt("tabletDialogHeightResourceId", R.integer.dialog_select_quantity_height_in_dp);
                    args.putString("dialogType", "country");
                    dialog.setArguments(args);
                    dialog.show(mParentActivity.getSupportFragmentManager(), "Select country");
                }
            });
        }
    }

    /**
     * which indexes m_countriesNameForAdapter; the name there is mapped back to its code, so index
     * 2 selects the third entry's code. An index outside the array throws. The label is updated
     * before switchCountry, which sets m_countrySelected again and may keep the current form if
     * the country is unchanged.
     */
    public void updateCountrySelectedFromSpinner(int which) {
        m_countrySelected = countryNamesToCountryCodes.get(m_countriesNameForAdapter[which]);
        updateCountryViewData(which);
        switchCountry(m_countrySelected);
    }

    /**
     * A null name leaves the label text as it is and only makes the label visible; a non-null name
     * replaces the text without touching visibility.
     */
    private void updateCountryViewData(String countryName) {
        if (countryName == null) {
            showView(m_vcountry);
        } else {
            m_vcountry.setText(countryName);
        }
    }

    private void updateCountryViewData(int position) {
        m_vcountry.setText(m_countriesNameForAdapter[position]);
    }

    /**
     * Each array entry has the form "CODE@Name", for example "FR@France", and is split at its
     * first "@" only, so a name may itself contain "@". An entry without "@" gives a one-element
     * array and parts[1] throws. Order in the array is the order shown in the dialog.
     */
    private void buildSupportedCountryList() {
        String[] mergedCountries = checkToEnableCountry();
        m_countriesNameForAdapter = new String[mergedCountries.length];
        int i = 0;

        for (String oneCountry : mergedCountries) {
            // Parse each line to get the country code and name
            String[] parts = oneCountry.split("@", 2);
            countryNamesToCountryCodes.put(parts[1], parts[0]);
            countryCodesToCountryNames.put(parts[0], parts[1]);
            // m_countrySelected was just reset to the base country by checkToEnableCountry, so
            // this records the base country's index; if the base country is absent, the previous
            // index is kept.
            if (m_countrySelected.equals(parts[0])) {
                m_defaultSpinnerPosition = i;
            }
            m_countriesNameForAdapter[i] = parts[1];
            i++;
        }
    }

    /**
     * Besides returning the raw array, this resets m_countrySelected to the base country, shows or
     * hides the label and refreshes provinces on the current form; it does not replace the form,
     * so other callers use it only for these side effects.
     */
    private String[] checkToEnableCountry() {
        String[] mCountriesNameForAdapter;
        mCountriesNameForAdapter = getContext().getResources().getStringArray(R.array.sf_country_array_with_code);
        m_countrySelected = mBaseCountry;
        showOrHideCountry();
        updateProvincesForACountry();
        return mCountriesNameForAdapter;
    }

    /**
     * The label is visible in billing or international mode and hidden otherwise.
     */
    private void showOrHideCountry() {
        if (m_isBilling || mInternational) {
            showView(m_vcountry);
        } else {
            hideView(m_vcountry);
        }
    }


    /**
     * load pre-defined address configurations for inflating the new address component.
     */
    private void initAddressForm(String countryCode) {
        // Only the mapped base country gets its own form; any other code, compared ignoring case,
        // gets the shared "international_address" form. switchCountry already passes a mapped code
        // here.
        if (!BranetecUtils.mapToBranetecCountry(mBaseCountry)
                .equalsIgnoreCase(countryCode)) {
            m_AddressForm = CAddressFactory.createAddressForm("international_address", getContext());
        } else {
            m_AddressForm = CAddressFactory.createAddressForm(countryCode, getContext());
        }

        // The running context comes from the host activity type, not from the chosen country.
        if (m_isBilling) {
            m_AddressForm.setRunningContext(CAddressForm.AddressContext.BILLING);
        } else {
            m_AddressForm.setRunningContext(CAddressForm.AddressContext.SHIPPING);
        }
    }

    /**
     * Sets the postal hint for billing or shipping and the keyboard type: digits only for numeric
     * postcodes, otherwise text with capital letters forced.
     */
    private void setPostcodeInputType() {
        final String hint;
        hint = (m_isBilling) ? getContext().getResources().getString(R.string.sf_address_hint_billing_postalcode) : getContext().getResources().getString(R.string.sf_address_hint_postalcode);
        m_AddressForm.getM_vpostal().setHint(hint);

        if (m_AddressForm.isIsNumericalPostCode()) {
            Logger.d("the postal code is numeric");
            m_AddressForm.getM_vpostal().getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            Logger.d("the postal code is alphanumeric");
            m_AddressForm.getM_vpostal().getEditTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }

    }

    /**
     * Only the DONE action validates. An empty field or one shorter than the form's minimum length
     * forces the error at once; a long enough value resets the hint, starts a lookup if enabled,
     * and forces the error only when the previous outcome was invalid and the current text fails
     * the form's check. Returning false lets the default DONE handling still run.
     */
    private void setKeyboardKeyListener() {
        m_AddressForm.getM_vpostal().getEditTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.d("action id(before): " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.d("action id (checked): " + actionId);
                    if (!CUiUtils.isEmpty(m_AddressForm.getM_vpostal().getEditTextView())) {
                        if (CUiUtils.getValue(m_AddressForm.getM_vpostal().getEditTextView()).length() >= m_AddressForm.getMinzipLen()) { // zip-code length is valid
                            m_AddressForm.resetZipHintTextIfRequired();

                            if (m_AddressForm.isGeoCoderEnabled()) {
                                invokeGeoCoder();
                            }
                            Logger.d("setKeyboardKeyListener - m_isInvalidZipCode: " + m_isInvalidZipCode);
                            // The lookup started above is asynchronous, so this flag reflects the
                            // previous lookup or its initial true, not the lookup just started.
                            if (m_isInvalidZipCode && !m_AddressForm.isValidPostCode(m_AddressForm.getM_vpostal().getText().toString())) {
                                m_AddressForm.getM_vpostal().forceErrorDisplay();

                            }
                        } else { // zip-code length not valid
                            m_AddressForm.getM_vpostal().forceErrorDisplay();

                        }
                    } else { // zip-code length = 0
                        Logger.d("postal code field is empty");
                        m_AddressForm.getM_vpostal().forceErrorDisplay();

                    }
                } else {
                    Logger.d("action id (unchecked): " + actionId);
                    // Any non-DONE action makes the whole form visible.
                    m_AddressForm.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * Notifies the listener first, reads the postal code from the field, then subscribes; any
     * exception while setting up, such as a null disposable before attach, only sends
     * onGeocoderCompleted and shows no error.
     */
    private void invokeGeoCoder() {
        try {
            if (mGeocoderListener != null) {
                mGeocoderListener.onGeocoderStarted();
            }
            final String postalCode = CUiUtils.getValue(m_AddressForm.getM_vpostal().getEditTextView());

            // The rewrite persists in m_countrySelected, so the country comparison in
            // geocoderComplete and the country set by getAddressSaved both see "GB" afterwards.
            if (m_countrySelected.equals("UK")) {
                m_countrySelected = "GB";
            }

            // Creating the Maybe starts nothing; the lookup runs only when subscribeWith is called
            // below.
            Maybe<List<Address>> maybe = getGeocoderAddressMaybe(postalCode);

            // Blocking Geocoder calls run on the io scheduler and results are handled on the main
            // thread where views can be changed; adding the observer to mDisposable lets detach
            // cancel it.
            mDisposable.add(maybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableMaybeObserver<List<Address>>() {
                @Override
                public void onComplete() {
                    SplunkReporter.getInstance().reportGeocoderEvent("geocoder_success",
                            "address: " + m_countrySelected,
                            CSessionManager.getActiveSession(), null);

                    // handleGeocoderEmptyOrErrorResponse also notifies the listener, so on this
                    // path and in onError the listener receives onGeocoderCompleted twice and must
                    // tolerate repeated calls.
                    handleGeocoderEmptyOrErrorResponse(postalCode);

                    if (mGeocoderListener != null) {
                        mGeocoderListener.onGeocoderCompleted();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.d(e.getMessage());
                    SplunkReporter.getInstance().reportGeocoderEvent("geocoder_failed",
                            "address: " + m_countrySelected,
                            CSessionManager.getActiveSession(), e);

                    handleGeocoderEmptyOrErrorResponse(postalCode);

                    if (mGeocoderListener != null) {
                        mGeocoderListener.onGeocoderCompleted();
                    }
                }

                @Override
                public void onSuccess(List<Address> addresses) {
                    SplunkReporter.getInstance().reportGeocoderEvent("geocoder_success",
                            "address: " + m_countrySelected,
                            CSessionManager.getActiveSession(), null);

                    geocoderComplete(addresses.get(0), postalCode);
                }
            }));
        } catch (Exception e) {

            if (mGeocoderListener != null) {
                mGeocoderListener.onGeocoderCompleted();
            }
        }

    }

    /**
     * Fills city and state from the geocoder result when its country matches the
     * selected one; otherwise falls back to validating the entered postal code.
     *
     * @param address
     * @param postalCode
     */
    private void geocoderComplete(Address address, String postalCode) {
        // The whole body is guarded: any exception only notifies the listener, leaving fields and
        // errors as they were.
        try {
            if (address != null) {

                debug(address);

                // Retrieve postal code
                String addressPostalCode = "";
                // Spaces are removed on both sides before an equality check that ignores case, so
                // "AB1 2CD" entered as "ab12cd" still matches.
                if (address.getPostalCode() != null) {
                    addressPostalCode = address.getPostalCode().replace(" ", "");
                }

                // Verify that the postal is the same as what was entered
                if (!postalCode.replace(" ", "").equalsIgnoreCase(addressPostalCode)) {
                    // Returned address postal code does not match what the user entered
                    Logger.d("removing toast error for an invalid zip code");
                } else {
                    // Set the received postal code
                    m_AddressForm.getM_vpostal().setText(address.getPostalCode());
                    // On a match the field takes the geocoder's formatting and postalCode is
                    // reread from it, so the later postcode check sees that formatted value.
                    postalCode = m_AddressForm.getM_vpostal().getText();

                }

                String geocoderCountry = address.getCountryCode();
                Logger.d("invokeGeoCoder - postalCode: " + postalCode);
                String geocoderAddressLine = null;
                String geocoderCity = address.getLocality();
                String geocoderState = address.getAdminArea();
                Map<String, String> parsedAddress;

                // When city or state is missing, parse them from the first address line
                if (geocoderCity == null || geocoderState == null) {

                    // getMaxAddressLineIndex returns -1 when the result has no address lines,
                    // which skips parsing.
                    if (address.getMaxAddressLineIndex() > -1) {
                        geocoderAddressLine = address.getAddressLine(0);
                        parsedAddress = parseAddressLine(address, geocoderAddressLine, postalCode);
                        Logger.d("parsed address, addressLine = " + geocoderAddressLine);

                        if (parsedAddress != null) {
                            geocoderCity = parsedAddress.get("city");
                            // Remove the postal code string from the state string if necessary
                            if (address.getPostalCode() != null && parsedAddress.get("state") != null) {
                                // Removes the postal code text from the parsed state; a state
                                // piece "XY 12345" with postal code "12345" becomes "XY " with its
                                // trailing space kept.
                                geocoderState = parsedAddress.get("state").replace(address.getPostalCode(), "");
                            } else {
                                geocoderState = parsedAddress.get("state");
                            }
                        }

                    }
                }

                Logger.d("invokeGeoCoder - city:    " + geocoderCity);
                Logger.d("invokeGeoCoder - state:   " + geocoderState);
                Logger.d("invokeGeoCoder - country: " + geocoderCountry);

                // Fields are filled only when the result's country code equals the selected code
                // exactly, case included; any other country, or none, falls through to local
                // postcode validation.
                if (geocoderCountry != null && geocoderCountry.equals(m_countrySelected)) {
                    if (geocoderCity != null) {
                        m_AddressForm.getM_vcity().setText(geocoderCity);
                    }
                    if (geocoderState != null) {
                        m_AddressForm.getM_vprovinceTxt().setText(geocoderState);

                    }

                    m_AddressForm.getM_zipError().setVisibility(View.GONE);
                    // The result's country name may be null, in which case the label is only made
                    // visible.
                    updateCountryViewData(address.getCountryName());
                    showView(m_AddressForm.getM_vcity());
                    showView(m_AddressForm.getM_vprovinceTxt());

                    if (mGeocoderListener != null) {
                        mGeocoderListener.onGeocoderCompleted();
                    }

                    // Returning here skips the fallback below; the listener was notified just
                    // above.
                    return;
                }

                handleGeocoderEmptyOrErrorResponse(postalCode);
            } else {
                handleGeocoderEmptyOrErrorResponse(postalCode);
            }

        } catch (Exception e) {
            if (mGeocoderListener != null) {
                mGeocoderListener.onGeocoderCompleted();
            }
        }
    }

    /**
     * The assignment stores the opposite of postcode validity in m_isInvalidZipCode and branches
     * on it: an invalid code shows the postal error, a valid one reveals the city and province
     * fields for manual entry.
     */
    private void handleGeocoderEmptyOrErrorResponse(String postalCode) {
        if (m_isInvalidZipCode = !m_AddressForm.isValidPostCode(postalCode)) {
            m_AddressForm.getM_vpostal().showError();

        } else {
            showView(m_AddressForm.getM_vcity());
            showView(m_AddressForm.getM_vprovinceTxt());
        }
        if (mGeocoderListener != null) {
            mGeocoderListener.onGeocoderCompleted();
        }
    }

    /**
     * The lookup reads m_countrySelected when the subscription runs on the io thread, not when the
     * Maybe is built. It queries postal code plus locale country, for example "12345,US", for at
     * most one result. A null list signals an error and an empty list completion; a result lacking
     * admin area or locality is replaced by a reverse lookup at its coordinates, and that list
     * gets the same null and empty checks.
     */
    private Maybe<List<Address>> getGeocoderAddressMaybe(final String postalCode) {
        return Maybe.create(new MaybeOnSubscribe<List<Address>>() {
            @Override
            public void subscribe(MaybeEmitter<List<Address>> emitter) throws Exception {
                try {
                    List<Address> addressList;
                    if (Geocoder.isPresent()) {

                        // Falls back to the base country when no country has been selected.
                        String country = m_countrySelected != null ? m_countrySelected : mBaseCountry;

                        // The locale comes from the app locale and the chosen country; its country
                        // part goes into the query and the locale also sets the Geocoder's
                        // language.
                        Locale locale = BranetecUtils.getLocaleForBranetecCountryCode(CommonSettingsPreferences.getAppLocale(getContext()), country);

                        String addressLine = postalCode + "," + locale.getCountry();
                        Logger.d("geocoder lookup - locale: " + locale);
                        Logger.d("geocoder lookup - locationName: " + addressLine);

                        Geocoder geocoder = new Geocoder(CAddressComponent.this.getContext(), locale);
                        addressList = geocoder.getFromLocationName(addressLine, 1);
                        if (addressList == null) {
                            emitter.onError(new Throwable("No Results from Geocoder lookup"));
                            return;
                        }
                        if (addressList.isEmpty()) {
                            emitter.onComplete();
                            return;
                        }
                        // If results returned but missing city/region then do a reverse Geocoder lookup
                        // from the returned coordinates
                        Address address = addressList.get(0);
                        // The reverse lookup result replaces the forward result entirely, even
                        // when it too lacks these fields.
                        if (address.getAdminArea() == null || address.getLocality() == null) {
                            addressList = geocoder.getFromLocation(address.getLatitude(), address.getLongitude(), 1);
                        }
                        if (addressList == null) {
                            emitter.onError(new Throwable("No Results from Geocoder reverse lookup"));
                            return;
                        }
                        if (addressList.isEmpty()) {
                            emitter.onComplete();
                            return;
                        }
                        emitter.onSuccess(addressList);
                    } else {
                        Logger.d("geocoder Geocoder is not present");
                        // Devices without a Geocoder backend end in onError, which then falls back
                        // to local postcode validation.
                        emitter.onError(new Throwable("geocoder Geocoder is not present"));
                    }
                } catch (Exception e) {
                    Logger.d("geocoder API is not accessible, displaying empty fields");
                    Logger.e(e);
                    // Exceptions from the Geocoder, such as I/O failures, become errors instead of
                    // escaping the subscription.
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Removes the first match of the form's postcode regex, splits the rest on ", " and takes the
     * first two pieces as city and state. If the regex matches "12345", the line "Springfield, XY
     * 12345, Nation" gives city "Springfield" and state "XY ". A line with no ", " uses the
     * result's sub-locality and sub-admin area, either of which may be null.
     */
    private Map<String, String> parseAddressLine(Address address, String addressLine, String postalCode) {
        Map<String, String> addressParts = new HashMap<String, String>();

        String addressLineWithoutPostCode = addressLine.replaceFirst(m_AddressForm.getCodeRegEx(), "");
        Logger.d("parseAddressLine = state no zip: " + addressLineWithoutPostCode);

        String[] cityAndState = addressLineWithoutPostCode.split(", ");
        if (cityAndState != null) {
            if (cityAndState.length > 1) {
                Logger.d("parseAddressLine = city: " + cityAndState[0] + " & state: " + cityAndState[1]);
                addressParts.put("city", cityAndState[0]);
                addressParts.put("state", cityAndState[1]);
            } else {
                // The address line doesn't have any useful info
                Logger.d("address line doesn't have any useful info");
                addressParts.put("city", address.getSubLocality());
                addressParts.put("state", address.getSubAdminArea());
            }
        }

        return addressParts;

    }

    /**
     * <p>This method should be invoked directly to update the SF address display.
     * It initialize the address component and populates the fields with the set countryCode
     * and the given address.</p>
     *
     * @param address
     */
    public void setAddress(AddressType address) {
        // A non-null address first switches to its country, resolved from a name or a code, then
        // loads it into the form. A null address resets to the base country, or to the country
        // list's defaults when there is none, and passes null on to the form. switchCountry may
        // keep the current form when the country does not change.
        if (address != null) {
            // set display of the address we're loading to correct format
            switchCountry(getCountrySelected(address));
            m_AddressForm.setAddress(address);
            m_AddressForm.setCountry(m_countrySelected);
            updateCountryViewData(countryCodesToCountryNames.get(m_countrySelected));
        } else {
            if (mBaseCountry != null) {
                Logger.d("contact test - country is not null");
                m_countrySelected = mBaseCountry;
                switchCountry(mBaseCountry);
                updateCountryViewData(countryCodesToCountryNames.get(m_countrySelected));

            } else {
                checkToEnableCountry();
                showOrHideCountry();
            }

            updateProvincesForACountry();
            m_AddressForm.setAddress(address);
        }

    }

    /**
     * Attaches one watcher to seven form fields; switchCountry calls this for each new form, so
     * every form's fields get the watcher once.
     */
    private void addTextChangedListener(TextWatcher mTextWatcher) {
        m_AddressForm.getM_vstreet1().getEditTextView().addTextChangedListener(mTextWatcher);
        m_AddressForm.getM_vstreet2().getEditTextView().addTextChangedListener(mTextWatcher);
        m_AddressForm.getM_vstreet3().getEditTextView().addTextChangedListener(mTextWatcher);
        m_AddressForm.getM_vcity().getEditTextView().addTextChangedListener(mTextWatcher);
        m_AddressForm.getM_vpostal().getEditTextView().addTextChangedListener(mTextWatcher);
        m_AddressForm.getM_vprovinceTxt().addTextChangedListener(mTextWatcher);
        m_AddressForm.getM_phone_number().addTextChangedListener(mTextWatcher);
    }

    /**
     * Both text-change callbacks run setKeyboardActionDone, so each edit in a watched field can
     * hide the zip error and set the DONE key; beforeTextChanged only logs.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            Logger.d("afterTextChanged - " + s.length());
            setKeyboardActionDone();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("beforeTextChanged - count: " + count + " | start: " + start + " | after: " + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("onTextChanged - count: " + count + " | start: " + start + " | before: " + before);
            setKeyboardActionDone();
        }
    };

    /**
     * Acts only while the postal field has focus: a visible zip error is hidden as the user types,
     * and the IME action is set to DONE so the editor listener's DONE branch handles the next
     * submit.
     */
    private void setKeyboardActionDone() {
        if (m_AddressForm.getM_vpostal().isFocused()) {
            if (m_AddressForm.getM_zipError().isShown()) {
                m_AddressForm.getM_zipError().setVisibility(View.GONE);
            }
            m_AddressForm.getM_vpostal().getEditTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * <p>Builds the address from the entered fields, with the selected country set.
     * </p>
     *
     * @return AddressType created from the entered fields or null
     */
    public final AddressType getAddressSaved() {
        // Returns null when the form cannot build an address; switchCountry relies on that null to
        // skip its early return and build a new form. The country field is always overwritten with
        // the mapped selected country.
        try {
            AddressType address = m_AddressForm.getAddressSaved();
            address.setCountry(BranetecUtils.mapToBranetecCountry(m_countrySelected));
            return address;
        } catch (Exception e) {
            Logger.w("no address yet entered");
        }

        return null;
    }

    public final void mapErrors(CServerRestErrorException er) {
        m_AddressForm.mapErrors(er);
    }

    /**
     * <p>This method is the answer to let the activities using it know if the Street1 snippet
     * requires input filled by the user.</p>
     *
     * @return true if street1 field require user input, false otherwise
     */
    public boolean isStreet1Required() {
        return m_AddressForm.isSt1required();
    }

    /**
     * Checks run in order: the form must be complete, then the province check for its form type,
     * then the postal code. An empty postal code that is not required returns the completion
     * result, already known true here. A valid code starts a lookup when enabled, whose result
     * does not change the return value; a null country or any exception returns false.
     */
    public final boolean validate() {
        try {
            boolean onlySt1 = false;

            String postalCode = m_AddressForm.getM_vpostal().getText();

            if (!m_AddressForm.isCompleted()) {
                return false;
            }

            if (m_AddressForm instanceof NeutralCountryForm) {
                if (TextUtils.isEmpty(m_AddressForm.getM_vprovinceTxt().toString()))
                    return false;
            } else {
                // With a required province and a province list, a failed province check returns
                // false before the postal code is checked.
                if (m_AddressForm.isIsProvinceRequired() && m_AddressForm.provinceMap.size() > 0)// only when provinceMap
                // is supported
                    if (!m_AddressForm.m_vprovinceTxt.validateFieldInput())
                        return false;
            }

            // An empty postal code is accepted only when the form does not require one.
            if (postalCode.equals("") && (!m_AddressForm.isPostCodeRequired()))
                onlySt1 = true;

            if (onlySt1) {
                return m_AddressForm.isCompleted();
            }

            boolean isCompleteAddress = m_AddressForm.isValidPostCode(postalCode);

            if (!isCompleteAddress) {
                Logger.d("invalid zip: " + postalCode);
                // Force to display error of postal code field if doesn't match the country pattern
                // (only after load: no error message displayed when typing)
                // (mandatory as well to prevent validate process for the postal code)
                m_AddressForm.getM_vpostal().forceErrorDisplay();
                return false;
            }
            // Invoke GeoCoder API to attempt to fill out city & state. Will not prevent user to continue
            if (m_AddressForm.isGeoCoderEnabled()) {
                if (m_AddressForm.isValidPostCode(postalCode)) {
                    invokeGeoCoder();
                }
            }

            // Return true if country is not null
            if (m_countrySelected == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * isShown is false also when an ancestor is hidden, so a view visible under a hidden parent is
     * left unchanged.
     */
    private void hideView(View v) {
        if (v.isShown()) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Sets VISIBLE whenever the view is not on screen, including when only an ancestor hides it.
     */
    private void showView(View v) {
        if (!v.isShown()) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other delegates this one checks for a form, so it is safe to call before any form
     * exists.
     */
    public void setAutoUpdateVerification(boolean update) {
        if (m_AddressForm != null) {
            m_AddressForm.setAutoUpdateVerification(update);
        }
    }

    /**
     * Logs address lines from index 0 up to the maximum index; with -1 the loop logs nothing.
     */
    private void debug(Address address) {
        int maxAddressLine = address.getMaxAddressLineIndex();
        Logger.d("max address line index = " + maxAddressLine);
        String addressLine;
        for (int i = 0; i <= maxAddressLine; i++) {
            addressLine = address.getAddressLine(i);
            Logger.d("debug address line: " + addressLine);
        }
    }

    /**
     * Rebuilds province suggestions and the postcode keyboard for the current form, and clears the
     * province text when the form does not require a province.
     */
    private void updateProvincesForACountry() {
        Logger.d("m_countrySelected: " + m_countrySelected);
        m_AddressForm.buildProvinceAutoComplete();
        setPostcodeInputType();
        if (!m_AddressForm.isIsProvinceRequired())
            m_AddressForm.getM_vprovinceTxt().setText("");
    }

    /**
     * Reset the address form with a new form based on the new country.
     *
     * @param country
     */
    public void switchCountry(final String country) {
        // The new code is stored first so that getAddressSaved stamps the snapshot with it. When a
        // form exists and the snapshot's country matches, ignoring case, the country the current
        // form was given by setCountry, the method returns early and keeps the form and its input;
        // reselecting the same country therefore rebuilds nothing.
        m_countrySelected = country;

        if (m_AddressForm != null) {
            // current form is selected
            mSavedAddress = getAddressSaved();
            if (mSavedAddress != null && m_AddressForm.getCountry().equalsIgnoreCase(mSavedAddress.getCountry())) {
                return;
            }
        }
        // The new form is built from the mapped code but given the unmapped code, and restoring
        // the snapshot afterwards can rewrite m_countrySelected to the snapshot's mapped country.
        initAddressForm(BranetecUtils.mapToBranetecCountry(m_countrySelected));
        m_AddressForm.setCountry(m_countrySelected);

        updateProvincesForACountry();
        setAddressSaved(mSavedAddress);// keepAddress
        // The old form is removed before the new one is added so the container holds one form.
        mLinearLayout.removeAllViews();
        mLinearLayout.addView(m_AddressForm);

        // Listeners belong to the replaced form's fields, so they are attached again to the new
        // form's fields.
        setKeyboardKeyListener();
        addTextChangedListener(mTextWatcher);
        setPostcodeInputType();
    }

    /**
     * Populates the current form with the given address.
     *
     * @param addrTemp
     */
    private void setAddressSaved(AddressType addrTemp) {
        // With a country, the selection becomes that value and its display name is looked up; a
        // listed name moves the country spinner to its index, and each non-matching entry
        // reapplies the label visibility. A code not in the map sets the label to the text "US".
        // Without a country the list defaults are reapplied.
        if (addrTemp != null) {
            if (addrTemp.getCountry() != null) {
                String country_temp = addrTemp.getCountry();
                m_countrySelected = country_temp;
                String countryWithCode = countryCodesToCountryNames.get(country_temp);
                Logger.d("countryName: " + countryWithCode);

                if (countryWithCode != null) {
                    String[] countriesName = m_countriesNameForAdapter;
                    int i = 0;

                    for (String countryN : countriesName) {// countries added
                        // to
                        // adapter
                        if (countryWithCode.equals(countryN)) {
                            m_defaultSpinnerPosition = i;
                            m_vreturnAddressCountry.setSelection(i);
                        } else {
                            Logger.d("contact test - country is not listed");
                            showOrHideCountry();
                        }
                        i++;
                    }

                }
                if (countryWithCode == null)
                    countryWithCode = "US";
                updateCountryViewData(countryWithCode);
            } else {
                checkToEnableCountry();
            }


            // provinceMap turns the saved state into its display form; states not in the map are
            // shown as stored.
            String province = m_AddressForm.provinceMap.get(addrTemp.getState());
            if (province == null) {
                province = addrTemp.getState();
            }


            // Provinces are refreshed before the province is set, so the clearing inside
            // updateProvincesForACountry cannot erase the restored value.
            updateProvincesForACountry();
            if (province != null) {
                m_AddressForm.getM_vprovinceTxt().setVisibility(View.VISIBLE);
            }

            m_AddressForm.getM_vprovinceTxt().setText(province);
            m_AddressForm.setAddress(addrTemp);

        } else {
            m_AddressForm.setAddress(addrTemp);
        }

    }

    public void showZipError() {
        m_AddressForm.showZipError();
    }

    public void setTempZipCode(boolean b, String zip) {
        m_AddressForm.setTempZipCode(b, zip);
    }

    /**
     * The address must be non-null. Its country may be a display name, which is mapped to its
     * code, or anything else, which is returned as it is; an empty or null country yields the base
     * country.
     */
    public String getCountrySelected(AddressType godReadyAddress) {
        if (!TextUtils.isEmpty(godReadyAddress.getCountry())) {
            if (countryNamesToCountryCodes.containsKey(godReadyAddress.getCountry())) {
                return countryNamesToCountryCodes.get(godReadyAddress.getCountry());
            } else if (countryCodesToCountryNames.containsKey(godReadyAddress.getCountry())) {
                return godReadyAddress.getCountry();
            } else {
                return godReadyAddress.getCountry();
            }
        } else {
            return mBaseCountry;
        }
    }

    /**
     * onGeocoderStarted is sent once per invokeGeoCoder call; onGeocoderCompleted can arrive more
     * than once for one lookup and also on detach, so implementations should not count on one
     * completion per start.
     */
    public interface OnGeocoderlistener {
        void onGeocoderStarted();

        void onGeocoderCompleted();
    }

    /**
     * Provide a listener when address filled and it's form is changed
     */
    public interface OnFormChangedListener {
        void onChanged(boolean valid);
    }
}
