/*
 * Hosts a country-aware address form inside a LinearLayout. It swaps a per-country or generic
 * international form into a container and wires province auto-completion, postal-code input type,
 * keyboard handling and an optional country picker around it. Construction inflates the layout,
 * takes the base country from the app locale, then runs switchCountry and initCountryDialog in
 * that order. Confirming a postal code, or calling validate(), can start a geocoder lookup wrapped
 * in an RxJava Maybe; its result fills city, state and country and notifies an optional listener.
 * Country and state codes live in paired maps built from "code@name" resource entries.
 */
package com.branetec.mobile.checkout.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.m;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.CBillingInfoActivity;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.payment.PaymentsActivity;

import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.d_2;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CAddressComponent extends LinearLayout implements m {
    private static final CLogger sLogger = CLogger.getInstance(CAddressComponent.class.getName());

    /**
     * True only when the hosting context is a PaymentsActivity; it selects the billing postal hint
     * and running context and forces the country row to be shown.
     */
    private boolean m_isBilling;
    /**
     * Starts true in initInflater and is changed only by handleGeocoderEmptyOrErrorResponse; the
     * Done-key handler reads it to decide whether the entered postal code is accepted.
     */
    private boolean m_isInvalidZipCode;
    /**
     * Snapshot of the entered address, taken in switchCountry before the form is replaced and
     * reapplied to the new form through setAddressSaved.
     */
    private AddressType mSavedAddress;
    private CAddressForm m_AddressForm;
    /**
     * mLinearLayout holds the single active form, and i18nShipping is the row that opens the
     * country dialog when international shipping is enabled.
     */
    private LinearLayout mLinearLayout, i18nShipping;
    /**
     * Country code currently in use; it is compared with the geocoder's country code and stored
     * into the address returned by getAddressSaved.
     */
    private String m_countrySelected;
    private TextView m_vcountry;
    private Spinner m_vreturnAddressCountry;
    /**
     * Country of the app locale; forms for any other country use the international layout, and
     * provinces are loaded only when the form's country equals this one.
     */
    private String mBaseCountry;
    private boolean mInternational;
    private BaseActivity mParentActivity;
    private OnGeocoderlistener mGeocoderListener;
    private b_2 mDisposable;
    /**
     * Country names in resource order, so an index here is a spinner position for updateSpinner
     * and updateCountryViewData(int).
     */
    String[] m_countriesNameForAdapater;

    /**
     * Keyed by state code with the state name as value (see buildProvinceAutoComplete), so
     * setAddressSaved can turn a saved code into a display name.
     */
    private Map<String, String> m_statesNamesWithCode = new HashMap<>();
    /**
     * Keyed by state name with the code as value; validate treats a non-empty map as proof that a
     * state list exists.
     */
    private Map<String, String> m_statesCodesWithName = new HashMap<>();
    /**
     * Keyed by country code with the country name as value, despite the field name.
     */
    private Map<String, String> m_countriesNamesWithCode = new HashMap<>();
    /**
     * Keyed by country name with the code as value; updateSpinner uses it to turn a picked name
     * back into a code.
     */
    private Map<String, String> m_countriesCodesWithName = new HashMap<>();
    /**
     * Index of the selected country in m_countriesNameForAdapater; it keeps its old value,
     * initially 0, when no entry matches.
     */
    private int m_defaultSpinnerPosition;
    /**
     * Shared by every field of the active form: each edit re-runs setKeyboardActionDone, so while
     * the postal field has focus its zip error is hidden and the keyboard offers Done.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sLogger.debug("onTextChanged - count: "+count+" | start: "+start+" | before: "+before);
            setKeyboardActionDone();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            sLogger.debug("beforeTextChanged - count: "+count+" | start: "+start+" | after: "+after);
        }

        @Override
        public void afterTextChanged(Editable s) {
            sLogger.debug("afterTextChanged - "+s.length());
            setKeyboardActionDone();
        }
    };

    /**
     * Registers the same watcher on seven fields; switchCountry calls this after each new form is
     * created, because the fields of a new form carry no listeners yet.
     */
    private void addTextChangedListener(TextWatcher textWatcher) {
        m_AddressForm.getM_vstreet1().getEditTextView().addTextChangedListener(textWatcher);
        m_AddressForm.getM_vstreet2().getEditTextView().addTextChangedListener(textWatcher);
        m_AddressForm.getM_vstreet3().getEditTextView().addTextChangedListener(textWatcher);
        m_AddressForm.getM_vcity().getEditTextView().addTextChangedListener(textWatcher);
        m_AddressForm.getM_vpostal().getEditTextView().addTextChangedListener(textWatcher);
        m_AddressForm.getM_vprovinceTxt().addTextChangedListener(textWatcher);
        m_AddressForm.getM_phone_number().addTextChangedListener(textWatcher);
    }

    public interface OnFormChangedListener {
        void onChanged(boolean isCompleted);
    }

    /**
     * onGeocoderStarted fires once per invokeGeoCoder call; onGeocoderCompleted fires on every
     * success, empty, error and exception path and on detach, so one lookup can report completion
     * more than once.
     */
    public interface OnGeocoderlistener {
        void onGeocoderStarted();

        void onGeocoderCompleted();
    }

    /**
     * Every constructor funnels into initInflater, which casts the context to BaseActivity, so
     * this view can only be created inside such an activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CAddressComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRest) {
        super(context, attrs, defStyleAttr, defStyleRest);

        initInflater(context);
    }

    public CAddressComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    /**
     * Only runs when a province array exists and the form's country is in the commerce list. Each
     * "code@name" entry is split at the first '@', so "CA@California" stores CA->California and
     * California->CA and shows "California" in the dropdown. An entry without '@' makes the index
     * [1] throw.
     */
    private void buildProvinceAutoComplete() {
        String[] stateaNmeForAdapater;

        String[] provinces = getProvinceForAddressCountry();

        if ((provinces != null) && isStateAutocompleteSupported(m_AddressForm.getCountry())) {

            stateaNmeForAdapater = new String[provinces.length];

            if (provinces.length > 0) {
                m_statesNamesWithCode.clear();
                m_statesCodesWithName.clear();

                int counter = 0;
                for (String stateAndCode : provinces) {
                    // each entry is "code@name"

                    String[] stateAndCodeArray = stateAndCode.split("@", 2);

                    //adds the states being in a map <state, code>
                    m_statesCodesWithName.put(stateAndCodeArray[1], // state name
                            stateAndCodeArray[0]); // state code

                    //adds the states being in a map <code, state>
                    m_statesNamesWithCode.put(stateAndCodeArray[0], // state code
                            stateAndCodeArray[1]); // state name

                    stateaNmeForAdapater[counter] = stateAndCodeArray[1];
                    counter++;
                }
                sLogger.debug("stateaNmeForAdapater: " + BranetecUtils.arrayToString(stateaNmeForAdapater));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.sf_state_list_txtview, stateaNmeForAdapater);
                m_AddressForm.getM_vprovinceTxt().setAdapter(adapter);
            } else {
                // With an empty province array, no adapter is set and the field's visibility
                // follows the form's own province flag.
                if (!m_AddressForm.isProvinceFieldVisible())
                    m_AddressForm.getM_vprovinceTxt().setVisibility(View.GONE);
                else
                    m_AddressForm.getM_vprovinceTxt().setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * checkToEnableCountry also resets m_countrySelected to the base country, so the default
     * position becomes the base country's index. For example, with entries "CA@Canada","US@United
     * States" and base "US", the position is 1. The maps are not cleared; running this again
     * overwrites the same keys.
     */
    private void buildSupporedCountryList() {

        String[] countriesWithCode = checkToEnableCountry();
        m_countriesNameForAdapater = new String[countriesWithCode.length];

        int counter = 0;
        for (String countryAndCode : countriesWithCode) {
            //adds the countries being in a map <name, code>
            //adds the countries being in a map <code, name>
            String[] countryAndCodeArray = countryAndCode.split("@", 2);

            m_countriesCodesWithName.put(countryAndCodeArray[1], // country name
                    countryAndCodeArray[0]); // country code

            m_countriesNamesWithCode.put(countryAndCodeArray[0], // country code
                    countryAndCodeArray[1]); // country name

            if (m_countrySelected.equals(countryAndCodeArray[0])) {
                m_defaultSpinnerPosition = counter;
            }

            m_countriesNameForAdapater[counter] = countryAndCodeArray[1];

            counter++;
        }
    }

    /**
     * Besides returning the country resource array, this sets the selection back to the base
     * country and refreshes the country row, provinces and postal input type, so callers get those
     * side effects as well.
     */
    private String[] checkToEnableCountry() {
        String[] countriesWithCode = getContext().getResources().getStringArray(R.array.sf_country_array_with_code);
        m_countrySelected = mBaseCountry;
        showOrHideCountry();
        updateProvincesForACountry();
        return countriesWithCode;
    }

    private void debug(Address address) {
        int maxIndex = address.getMaxAddressLineIndex();
        sLogger.debug("max address line index = " + maxIndex);
        for (int i = 0; i < maxIndex; i++) {
            String addLine = address.getAddressLine(i);
            sLogger.debug("debug address line: " + addLine);
        }
    }

    private void geocoderComplete(Address address, String postcode) {
        try {
            if (address != null) {
                debug(address);

                String zipFromGeocoder;

                // A missing geocoder postal code becomes "", which matches only a user entry that
                // is empty after spaces are removed.
                if (address.getPostalCode() == null)
                    zipFromGeocoder = "";
                else
                    zipFromGeocoder = address.getPostalCode().replace(" ", "");

                String zipFromUser = postcode.replace(" ", "");
                if (!zipFromUser.equalsIgnoreCase(zipFromGeocoder)) {
                    sLogger.debug("removing toast error for an invalid zip code");
                } else {
                    m_AddressForm.getM_vpostal().setText(address.getPostalCode());

                    // The postcode is reread from the field so later parsing uses the geocoder's
                    // format rather than what the user typed.
                    postcode = m_AddressForm.getM_vpostal().getText();
                }

                String country = address.getCountryCode();
                sLogger.debug("invokeGeoCoder - postalCode: " + postcode);

                String city = address.getLocality();
                String state = address.getAdminArea();

                // Locality or admin area can be missing even after the reverse lookup, so the
                // first address line is parsed as a fallback.
                if ((city == null) || (state == null)) {

                    int addIndex = address.getMaxAddressLineIndex();
                    if (addIndex > -1) {
                        String addressLine = address.getAddressLine(0);
                        Map<String, String> parsedAddress = parseAddressLine(address, addressLine, postcode);
                        sLogger.debug("parsed address, addressLine = " + addressLine);
                        if (parsedAddress != null) {
                            city = parsedAddress.get("city");
                            // Strips the geocoder postal code from the parsed state. For example,
                            // "CA 94043" with postal code "94043" becomes "CA " (trailing space
                            // kept); when either value is null, the parsed state is used as is.
                            state = (address.getPostalCode() == null || parsedAddress.get("state") == null) ? parsedAddress.get("state") : parsedAddress.get("state").replace(address.getPostalCode(), "");
                        }
                    }
                }


                sLogger.debug("invokeGeoCoder - city:    " + city);
                sLogger.debug("invokeGeoCoder - state:   " + state);
                sLogger.debug("invokeGeoCoder - country: " + country);

                // invokeGeoCoder rewrites "UK" to "GB" before the lookup, so this equality can
                // hold for UK addresses against the geocoder's country code.
                if ((country != null) && country.equals(m_countrySelected)) {

                    if (city != null) {
                        m_AddressForm.getM_vcity().setText(city);
                    }

                    if (state != null) {
                        m_AddressForm.getM_vprovinceTxt().setText(state);
                    }
                    m_AddressForm.getM_zipError().setVisibility(View.GONE);
                    updateCountryViewData(address.getCountryName());
                    showView(m_AddressForm.getM_vcity());
                    showView(m_AddressForm.getM_vprovinceTxt());

                    if (mGeocoderListener != null) {
                        mGeocoderListener.onGeocoderCompleted();
                    }
                } else {
                    handleGeocoderEmptyOrErrorResponse(postcode);
                }
            } else {
                handleGeocoderEmptyOrErrorResponse(postcode);
            }
        } catch (Exception e) {
            if (mGeocoderListener != null) {
                mGeocoderListener.onGeocoderCompleted();
            }
        }
    }

    /**
     * Emits an error when the platform Geocoder is absent, when a lookup returns null, or on any
     * exception. It completes without a value on an empty list and succeeds with a list otherwise.
     * The query is "postcode,country", for example "94043,US". If the first hit lacks admin area
     * or locality, a reverse lookup on its coordinates replaces the list.
     */
    private Maybe<List<Address>> getGeocoderAddressMaybe(final String postcode) {
        return Maybe.create(new MaybeOnSubscribe<List<Address>>() {
            @Override
            public void subscribe(MaybeEmitter<List<Address>> e) throws Exception {
                try {
                    if (Geocoder.isPresent()) {
                        // Falls back to the base country when no country has been selected yet.
                        String appLocaleCountry = (m_countrySelected != null) ? m_countrySelected : mBaseCountry;
                        Locale locale = BranetecUtils.getLocaleForBranetecCountryCode(
                                CommonSettingsPreferences.getAppLocale(getContext()),
                                appLocaleCountry);
                        String addressToQuery = postcode + "," + locale.getCountry();
                        sLogger.debug("geocoder lookup - locale: " + locale);
                        sLogger.debug("geocoder lookup - locationName: " + addressToQuery);

                        Geocoder gc = new Geocoder(getContext(), locale);
                        List<Address> addresses = gc.getFromLocationName(addressToQuery, 1);
                        if (addresses == null) {
                            e.onError(new Throwable("No Results from Geocoder lookup"));
                        } else if (addresses.isEmpty()) {
                            e.onComplete();
                        } else {
                            Address addr = addresses.get(0);
                            // The reverse lookup uses only the first forward result's coordinates;
                            // its own result list is what is emitted.
                            if ((addr.getAdminArea() == null) || (addr.getLocality() == null)) {
                                // reverse geocode for more data
                                double lat = addr.getLatitude();
                                double lon = addr.getLongitude();
                                addresses = gc.getFromLocation(lat, lon, 1);
                                if (addresses == null) {
                                    e.onError(new Throwable("No Results from Geocoder reverse lookup"));
                                } else if (addresses.isEmpty()) {
                                    e.onComplete();
                                } else {
                                    e.onSuccess(addresses);
                                }
                            } else {
                                e.onSuccess(addresses);
                            }
                        }
                    } else {
                        sLogger.debug("geocoder Geocoder is not present");
                        e.onError(new Throwable("geocoder Geocoder is not present"));
                    }
                } catch (Exception ex) {
                    sLogger.debug("geocoder API is not accessible, displaying empty fields");
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        });
    }

    /**
     * Builds a separate Resources for English in the given region, sharing assets and display
     * metrics, so the view's own configuration is left unchanged.
     */
    private Resources getLocalizedResources(String country) {
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.setLocale(new Locale("en", country));
        return new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), conf);
    }

    /**
     * get province if available
     */
    private String[] getProvinceForAddressCountry() {
        // Returns null when the form's country differs from the base country (case ignored) or
        // when reading fails. Otherwise it reads the province array from the context's resources
        // when the app locale country matches the form, else from the view's resources.
        String[] provinces;
        try {
            if (!(mBaseCountry.equalsIgnoreCase(
                    m_AddressForm.getCountry())))
                return null;

            Locale locale = CommonSettingsPreferences.getAppLocale(getContext());
            if (locale.getCountry().equalsIgnoreCase(m_AddressForm.getCountry())) {
                provinces = getContext().getResources().getStringArray(R.array.sf_province);
            } else {
                provinces = getResources().getStringArray(R.array.sf_province);
            }
            return provinces;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used when the geocoder gives nothing usable: the form's own postcode rule decides. An
     * invalid code shows the postal error; a valid one reveals city and province for manual entry.
     */
    private void handleGeocoderEmptyOrErrorResponse(String postcode) {
        m_isInvalidZipCode = !m_AddressForm.isValidPostCode(postcode);
        if (m_isInvalidZipCode) {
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
     * isShown is false when the view or any ancestor is hidden or detached, so such views are left
     * untouched here.
     */
    private void hideView(View v) {
        if (v.isShown())
            v.setVisibility(GONE);
    }

    /**
     * The comparison ignores case; any country other than the base one gets the generic
     * "international_address" form from the factory.
     */
    private void initAddressForm(String country) {
        if (!mBaseCountry.equalsIgnoreCase(country))
            m_AddressForm = CAddressFactory.
                    createAddressForm("international_address", getContext());
        else {

            m_AddressForm = CAddressFactory.
                    createAddressForm(country, getContext());
        }

        if (m_isBilling)
            m_AddressForm.setRunningContext(CAddressForm.AddressContext.BILLING);
        else
            m_AddressForm.setRunningContext(CAddressForm.AddressContext.SHIPPING);
    }

    /**
     * Reads the international-shipping flag from resources, then builds provinces and the country
     * list in that order. The country list step resets the selection to the base country.
     */
    private void initCountryDialog() {
        mInternational = getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
        updateProvincesForACountry();
        i18nShipping.setVisibility(mInternational ? View.VISIBLE : View.GONE);

        buildProvinceAutoComplete();
        buildSupporedCountryList();
        // The condition is true whenever mInternational is true, whatever m_isBilling holds.
        if ((m_isBilling && mInternational) || (!m_isBilling && mInternational)) {
            showView(i18nShipping);
            i18nShipping.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives its title, layout, tablet size resources and a "country"
                    // type through its arguments bundle.
                    AddressCountryDialog addressCountryDialog = new AddressCountryDialog();
                    sLogger.debug("invoking country dialog...");
                    Bundle passBundle = new Bundle();
                    passBundle.putInt("titleResourceId", R.string.sf_register_prompt_county);
                    passBundle.putInt("dialogLayoutResourceId", R.layout.sf_quantity_picker_layout);
                    passBundle.putInt("tabletDialogWidthResourceId", R.integer.dialog_select_quantity_width_in_dp);
                    passBundle.putInt("tabletDialogHeightResourceId", R.integer.dialog_select_quantity_height_in_dp);
                    passBundle.putString("dialogType", "country");
                    addressCountryDialog.setArguments(passBundle);
                    addressCountryDialog.show(mParentActivity.getSupportFragmentManager(), "Select country");
                }
            });
        }
    }

    /**
     * Order matters here: the base country and mLinearLayout must be set before switchCountry
     * builds the first form, and initCountryDialog needs that form. On this first switch
     * m_AddressForm is still null, so no address is carried over.
     */
    private void initInflater(Context context) {
        mParentActivity = (BaseActivity) context;

        mBaseCountry = CommonSettingsPreferences.getAppLocale(getContext()).getCountry();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate layout
        LinearLayout view = (LinearLayout) inflater
                .inflate(R.layout.sf_country_address_component, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the inflated child.
        addView(view, -1, -2);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.address_container);

        m_vcountry = (TextView) view.findViewById(R.id.i18n_select_country);
        i18nShipping = (LinearLayout) view.findViewById(R.id.international_shipment);
        m_vreturnAddressCountry = (Spinner) view
                .findViewById(R.id.return_address_country);
        m_isBilling = ((context instanceof PaymentsActivity) ? true : false);
        // Starts as invalid so the Done key does not accept a postcode before any geocoder
        // fallback check has run.
        m_isInvalidZipCode = true;

        switchCountry(mBaseCountry);
        initCountryDialog();
    }

    /**
     * Reads the postal field, then subscribes to the lookup Maybe; the callbacks report an event
     * and route each outcome to geocoderComplete or handleGeocoderEmptyOrErrorResponse. If
     * mDisposable is still null because the view was never attached, the exception is caught and
     * only completion is signalled.
     */
    private void invokeGeoCoder() {
        try {
            if (mGeocoderListener != null) {
                mGeocoderListener.onGeocoderStarted();
            }

            final String postcode = CUiUtils.getValue(m_AddressForm.getM_vpostal().getEditTextView());

            // The rewrite to "GB" persists in m_countrySelected, so it also changes the country
            // stored by getAddressSaved.
            if (m_countrySelected.equals("UK")) {
                m_countrySelected = "GB";
            }

            Maybe<List<Address>> geocoderMaybe = getGeocoderAddressMaybe(postcode);
            mDisposable.b(geocoderMaybe
                        .subscribeOn(f.a.d1.b_2.d())
                        .observeOn(a_2.c())
                        .subscribeWith(new d_2<List<Address>>() {
                            @Override
                            public void onComplete() {
                                SplunkReporter.getInstance().reportGeocoderEvent("geocoder_success",
                                        "address: " + m_countrySelected, CSessionManager.getActiveSession(), null);
                                handleGeocoderEmptyOrErrorResponse(postcode);
                                if (mGeocoderListener != null) {
                                    mGeocoderListener.onGeocoderCompleted();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                sLogger.debug(e.getMessage());
                                SplunkReporter.getInstance().reportGeocoderEvent("geocoder_failed",
                                        "address: " + m_countrySelected, CSessionManager.getActiveSession(), e);
                                handleGeocoderEmptyOrErrorResponse(postcode);
                                if (mGeocoderListener != null) {
                                    mGeocoderListener.onGeocoderCompleted();
                                }
                            }

                            @Override
                            public void onSuccess(List<Address> addresses) {
                                SplunkReporter.getInstance().reportGeocoderEvent("geocoder_success",
                                        "address: " + m_countrySelected, CSessionManager.getActiveSession(), null);
                                geocoderComplete(addresses.get(0), postcode);
                            }
                        }));
        } catch (Exception e) {
            if (mGeocoderListener != null) {
                mGeocoderListener.onGeocoderCompleted();
            }
        }
    }

    /**
     * Empty or null countries are rejected before the commerce-country resource list is checked
     * with exact, case-sensitive matching.
     */
    private boolean isStateAutocompleteSupported(String addressCountry) {
        if (TextUtils.isEmpty(addressCountry)) {
            return false;
        }

        List<String> supportedCountries = Arrays.
                asList(getResources().getStringArray(R.array.app_countries_with_commerce));
        return supportedCountries.contains(addressCountry);
    }

    /**
     * Removes the first match of the form's postal-code regex, then splits on ", ". For example,
     * if the regex removes " 94043", "Mountain View, CA 94043, USA" gives city "Mountain View" and
     * state "CA". With fewer than two parts it uses sub-locality and sub-admin area. It never
     * returns null.
     */
    private Map<String, String> parseAddressLine(Address address, String addressLine, String postcode) {
        Map<String, String> retval = new HashMap<>();

        String stateNoZip = addressLine.replaceFirst(m_AddressForm.getCodeRegEx(), "");
        sLogger.debug("parseAddressLine = state no zip: " + stateNoZip);

        String[] cityAndState = stateNoZip.split(", ");
        if (cityAndState != null) {
            if (cityAndState.length > 1) {
                sLogger.debug("parseAddressLine = city: " + cityAndState[0] + " & state: " + cityAndState[1]);
                retval.put("city", cityAndState[0]);
                retval.put("state", cityAndState[1]);
            } else {
                sLogger.debug("address line doesn't have any useful info");
                retval.put("city", address.getSubLocality());
                retval.put("state", address.getSubAdminArea());
            }
        }
        return retval;
    }

    /**
     * A null address is passed straight to the form. Otherwise the saved country drives the
     * spinner position and country label, and a state code is turned into its name when the map
     * knows it ("CA" -> "California"); otherwise the raw value is kept.
     */
    private void setAddressSaved(AddressType address) {

        if (address == null) {
            m_AddressForm.setAddress(address);
        } else {
            String countryCode;
            if (address.getCountry() != null) {
                countryCode = address.getCountry();
                m_countrySelected = countryCode;
                String convertedCountryCode = m_countriesNamesWithCode.get(countryCode);
                sLogger.debug("countryName: "+convertedCountryCode);
                if(convertedCountryCode!=null) {

                    int loopCounter = 0;
                    // showOrHideCountry runs once for each non-matching entry, with the same
                    // effect each time.
                    for (String s : m_countriesNameForAdapater) {
                        if (convertedCountryCode.equals(s)) {
                            m_defaultSpinnerPosition = loopCounter;
                            m_vreturnAddressCountry.setSelection(loopCounter);
                        } else {
                            sLogger.debug("contact test - country is not listed");
                            showOrHideCountry();
                        }
                        loopCounter++;
                    }
                }
                // When the code is missing from the map, the label shows "US".
                updateCountryViewData(convertedCountryCode==null?"US":convertedCountryCode);
            } else {
                checkToEnableCountry();
            }

            String state = m_statesNamesWithCode.get(address.getState());
            if (state == null) {
                state = address.getState();
            }

            // This may clear the province text when the form does not require it, so the state is
            // written after it.
            updateProvincesForACountry();
            if (state != null)
                m_AddressForm.getM_vprovinceTxt().setVisibility(View.VISIBLE);
            m_AddressForm.getM_vprovinceTxt().setText(state);
            m_AddressForm.setAddress(address);
        }
    }

    /**
     * Acts only while the postal field has focus, hiding any visible zip error and switching its
     * IME action to Done.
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
     * Handles the Done action on the postal field. An empty value or one shorter than the form's
     * minimum shows the error. Otherwise it may start a lookup and then accepts the code only if
     * it passes the format rule and m_isInvalidZipCode is false. Other actions just make the form
     * visible.
     */
    private void setKeyboardKeyListener() {
        m_AddressForm.getM_vpostal().getEditTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId,
                                          KeyEvent event) {
                sLogger.debug("action id(before): " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sLogger.debug("action id (checked): " + actionId);
                    if (!CUiUtils.isEmpty(m_AddressForm.getM_vpostal().getEditTextView())) {
                        if (CUiUtils.getValue(m_AddressForm.getM_vpostal().getEditTextView()).length() >= m_AddressForm.getMinzipLen()) {
                            m_AddressForm.resetZipHintTextIfRequired();
                            if (m_AddressForm.isGeoCoderEnabled()) {
                                invokeGeoCoder();
                            }

                            sLogger.debug("setKeyboardKeyListener - m_isInvalidZipCode: " + m_isInvalidZipCode);
                            // this flag is being set on a geocoder call
                            if (m_isInvalidZipCode || !m_AddressForm.isValidPostCode(m_AddressForm.getM_vpostal().getText().toString())) {
                                if (!m_AddressForm.isValidPostCode(m_AddressForm.getM_vpostal().getText().toString())) {
                                    m_AddressForm.getM_vpostal().forceErrorDisplay();
                                }
                            } else {
                                // In a CBillingInfoActivity, an accepted postcode tells the
                                // activity that the address was added.
                                if (getContext() instanceof CBillingInfoActivity) {
                                    ((CBillingInfoActivity) getContext()).onAddressAdded();
                                } else if (getContext() instanceof MainAddressActivity) {
                                    sLogger.debug("what happens when I get here?");
                                }
                            }
                        } else {
                            m_AddressForm.getM_vpostal().forceErrorDisplay();
                        }
                    } else { // field empty
                        sLogger.debug("postal code field is empty");
                        m_AddressForm.getM_vpostal().forceErrorDisplay();

                    }
                } else {
                    sLogger.debug("action id (unchecked): " + actionId);
                    m_AddressForm.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the action unconsumed, so the system's default Done
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Billing and shipping forms use different hints. Numeric postcodes get a number keyboard;
     * others get text with automatic capital letters.
     */
    private void setPostcodeInputType() {
        String hint = (m_isBilling) ? getContext().getResources().getString(R.string.sf_address_hint_billing_postalcode) :
                getContext().getResources().getString(R.string.sf_address_hint_postalcode);

        m_AddressForm.getM_vpostal().setHint(hint);
        if (m_AddressForm.isIsNumericalPostCode()) {
            sLogger.debug("the postal code is numeric");
            m_AddressForm.getM_vpostal().getEditTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            sLogger.debug("the postal code is alphanumeric");
            m_AddressForm.getM_vpostal().getEditTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }

    }

    /**
     * The country row is shown for billing or when international shipping is enabled, and hidden
     * otherwise.
     */
    private void showOrHideCountry() {
        boolean showCountry = m_isBilling || mInternational;
        if (showCountry)
            showView(m_vcountry);
        else
            hideView(m_vcountry);
    }

    private void showView(View v) {
        if (!v.isShown()) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * position must be a valid index into m_countriesNameForAdapater, or this throws.
     */
    private void updateCountryViewData(int position) {
        m_vcountry.setText(m_countriesNameForAdapater[position]);
    }

    /**
     * A null name leaves the previous label text and only makes sure the row is visible.
     */
    private void updateCountryViewData(String countryId) {
        if (countryId == null) {
            showView(m_vcountry);
        } else {
            m_vcountry.setText(countryId);
        }
    }

    /**
     * Rebuilds the province list and postal input type for the current form, and empties the
     * province field when the form does not require one.
     */
    private void updateProvincesForACountry() {
        sLogger.debug("m_countrySelected: " + m_countrySelected);
        buildProvinceAutoComplete();
        setPostcodeInputType();
        if (m_AddressForm.isIsProvinceRequired() == false) {
            m_AddressForm.getM_vprovinceTxt().setText("");
        }
    }

    /**
     * get the entered address with the selected country, or null if none was entered
     *
     **/
    public final AddressType getAddressSaved() {

        // Any exception, including a null address from the form, makes this return null. Otherwise
        // the country is set from m_countrySelected after mapping through a utility.
        try {
            AddressType adddress = m_AddressForm.getAddressSaved();
            adddress.setCountry(BranetecUtils.mapToBranetecCountry(m_countrySelected));
            return adddress;
        } catch (Exception e) {
            sLogger.warn("no address yet entered");
        }
        return null;
    }

    /**
     * A non-empty country on the address wins. Otherwise the maps are checked with that empty or
     * null value, and mBaseCountry is the last fallback. A null address throws.
     */
    public String getCountrySelected(AddressType address) {
        if (!TextUtils.isEmpty(address.getCountry())) {
            return address.getCountry();
        } else if (m_countriesCodesWithName.containsKey(address.getCountry())) {
            return m_countriesCodesWithName.get(address.getCountry());
        } else if (m_countriesNamesWithCode.containsKey(address.getCountry())) {
            return address.getCountry();
        } else {
            return mBaseCountry;
        }
    }

    public boolean isStreet1Required() {
        return m_AddressForm.isSt1required();
    }

    /**
     * Server-side field errors are mapped by the active form, so they apply to whichever form
     * switchCountry installed last.
     */
    public final void mapErrors(CServerRestErrorException e) {
        m_AddressForm.mapErrors(e);
    }

    /**
     * A new container is created on each attach, and invokeGeoCoder depends on it being present.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDisposable = new b_2();
    }

    /**
     * Releases the pending lookup when not already disposed and signals completion, so a listener
     * that got onGeocoderStarted is not left waiting.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.e();
        }

        if (mGeocoderListener != null) {
            mGeocoderListener.onGeocoderCompleted();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * use in edit mode to load a saved address into the form
     *
     * @param address
     */
    public void setAddress(AddressType address) {

        // With an address, the country it carries (or the base country) selects the form before
        // the address and country are written into it. Without one, the base country is reselected
        // and the form is given null.
        if (address != null) {
            String country = getCountrySelected(address);
            m_countrySelected = country;
            switchCountry(m_countrySelected);
            m_AddressForm.setAddress(address);
            m_AddressForm.setCountry(m_countrySelected);
            updateCountryViewData(m_countriesNamesWithCode.get(m_countrySelected));
        } else {
            if (mBaseCountry != null) {
                sLogger.debug("contact test - country is not null");
                m_countrySelected = mBaseCountry;
                switchCountry(m_countrySelected);
                updateCountryViewData(m_countriesNamesWithCode.get(m_countrySelected));
            } else {
                checkToEnableCountry();
                showOrHideCountry();
            }
            updateProvincesForACountry();
            m_AddressForm.setAddress(address);
        }
    }

    public void setOnGeocoderListener(OnGeocoderlistener geocoderlistener) {
        mGeocoderListener = geocoderlistener;
    }

    public void setTempZipCode(boolean isValid, String tempZipCode) {
        m_AddressForm.setTempZipCode(isValid, tempZipCode);
    }

    public void showZipError() {
        m_AddressForm.showZipError();
    }

    /**
     * m_countrySelected is updated first, even when the function returns early. The current form
     * is kept only when its country equals the saved address's country (case ignored). Otherwise a
     * new form is built, given the country and provinces, filled from the snapshot, placed as the
     * only child of mLinearLayout, and given key and text listeners.
     */
    public void switchCountry(String country) {
        m_countrySelected = country;
        if (m_AddressForm != null) {
            mSavedAddress = getAddressSaved();
            if (mSavedAddress != null) {
                // The early return leaves the old form, listeners and province list in place.
                if (m_AddressForm.getCountry().equalsIgnoreCase(mSavedAddress.getCountry())) {
                    return;
                }
                // else, continue
            }
        }

        initAddressForm(m_countrySelected);

        m_AddressForm.setCountry(m_countrySelected);

        updateProvincesForACountry();
        // Reapplies the address captured above, so typed fields survive a country change; null
        // clears nothing beyond what the form does with null.
        setAddressSaved(mSavedAddress);
        // Only one form is ever in the container; the listener setup below is needed because the
        // new form starts without them.
        mLinearLayout.removeAllViews();
        mLinearLayout.addView(m_AddressForm);
        setKeyboardKeyListener();
        addTextChangedListener(mTextWatcher);

        // Set again after setAddressSaved so the hint and keyboard match the final country state.
        setPostcodeInputType();

    }

    /**
     * Maps a picker position to a country: position 1 in ["Canada","United States"] gives "United
     * States", then "US" through the name-to-code map. The label updates before the form switches.
     */
    public void updateSpinner(int position) {
        m_countrySelected = m_countriesCodesWithName.get(m_countriesNameForAdapater[position]);
        updateCountryViewData(position);
        switchCountry(m_countrySelected);
    }

    /**
     * validates the address form; also starts the geocoder call for a valid postal code
     *
     * @return boolean
     */
    public final boolean validate() {
        boolean status = false;

        try {
            String postcode = m_AddressForm.getM_vpostal().getText();
            // first check if all address mandatory fields are entered
            boolean isFormCompleted = m_AddressForm.isCompleted();

            // Mandatory fields are checked first; an incomplete form fails without touching the
            // postal error.
            if (!isFormCompleted) {
                return status;
            }

            // The neutral form only needs a non-empty province; other forms validate the province
            // only when it is required and a state list was loaded.
            if (m_AddressForm instanceof NeutralCountryForm) {
                if (TextUtils.isEmpty(m_AddressForm.getM_vprovinceTxt().getText().toString())) {
                    return status;
                }
            } else {
                // When a province is required and a state list exists, an invalid province fails
                // the validation before the postcode checks below.
                if ((m_AddressForm.isIsProvinceRequired()) && (m_statesCodesWithName.size() > 0)) {
                    if (!m_AddressForm.m_vprovinceTxt.validateFieldInput()) {
                        return status;
                    }
                }
            }

            // An empty postcode is accepted when the form does not require one, and the result is
            // then just the completeness check.
            if (postcode.equals("") && (!m_AddressForm.isPostCodeRequired())) {
                return m_AddressForm.isCompleted();
            }

            if (!m_AddressForm.isValidPostCode(postcode)) {
                sLogger.debug("invalid zip: " + postcode);
                m_AddressForm.getM_vpostal().forceErrorDisplay();
                return status;
            }

            // The lookup does not change the value returned here; its outcome only updates the
            // fields, the error display and the listener.
            if ((m_AddressForm.isGeoCoderEnabled()) && (m_AddressForm.isValidPostCode(postcode))) {
                invokeGeoCoder();
            }

            if (m_countrySelected == null) {
                return status;
            }
            status = true;

        } catch (Exception ex) {
        }

        // Any exception in the steps above is swallowed, so the result stays false.
        return status;
    }
}
