/*
 * Shows an address verification screen: it renders the view model's current address as the
 * "original" card, sends that address to the address resource for verification, and lists any
 * returned suggestions in a RecyclerView. setupViews first renders the original address, then
 * starts validateAddress, whose result goes to handleValidatedResponse; with suggestions it builds
 * the list, and with none it saves the current address flagged as user-verified. Picking a
 * suggestion or the original card writes a verification flag into the shared view model address
 * and then either updates it or prepares it for editing. Suggestions that carry a URL are first
 * resolved through getFormattedAddress. The view fields are bound in onViewCreated and must be set
 * before setupViews uses them.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.address.AddressResult;
import com.branetec.mobile.library.checkout.ui.address.AddressTypeFactory;
import com.branetec.mobile.library.checkout.ui.address.AddressValidationAdapter;
import com.branetec.mobile.library.checkout.ui.address.VerifyAddress;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses must implement navigateToEditAddress and may override trackExperianSuggestionCount
 * and the protected click handlers to change what each selection does.
 */
public abstract class BaseValidationFragment extends BaseAddressFragment {


    /**
     * Stays null until a response with at least one suggestion arrives, which is why the
     * original-address toggle listener checks it before use.
     */
    protected AddressValidationAdapter mValidationAdapter;
    protected ToggleButton mOriginalAddressToggle;
    protected LinearLayout mOriginalAddressBtnLayout;
    protected View mOriginalAddressItemView;
    protected ImageButton mOriginalAddressEditBtn;
    protected Button mOriginalAddressShipHereBtn;
    protected RecyclerView mSuggestedAddressesRecyclerView;
    /**
     * Text views of the original address card, filled by setupOriginalAddress from the view
     * model's current address.
     */
    public TextView mFirstLastName;
    public TextView mAddressLine1;
    public TextView mAddressLine2;
    public TextView mAddressLine3;
    public TextView mCityStateZip;

    /**
     * Copied into each adapter that setupListView creates, so setMailForMeValidation has an effect
     * only if it is called before the verification response arrives.
     */
    private Boolean isMailForMeValidation = false;

    /**
     * Requests the address layout for the given URL on the IO scheduler and handles the result on
     * the main thread. It parses the returned string into an AddressType and hands it to the
     * listener. A parse failure or a request error pops the screen through onBackPressed, and the
     * listener is not called.
     */
    private void getFormattedAddress(String addressLayout, FormattedAddressListener listener){
        Single<String> single = AddressResource.getInstance().getAddressLayout(addressLayout);

        mDisposables.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull String formatted) {
                        try {

                            // The catch below also covers exceptions thrown inside the listener,
                            // so a failure while editing or applying the address backs out of the
                            // screen as well.
                            listener.onFormatCompleted(AddressValidationUtils.stringFieldsToAddressType(formatted));

                        } catch (Exception e) {
                            Logger.e(e);
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // The activity's error handler runs before the screen is popped, and the
                        // Activity null check guards the case where the fragment is already
                        // detached.
                        mActivity.handleError(e);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                }));
    }

    /**
     * Handles the response from the experian service validation of the address.
     *
     * @param verifyAddress The results of the address validation
     */
    private void handleValidatedResponse(VerifyAddress verifyAddress) {
        //get results
        int count = verifyAddress.getCount();
        // Called for every response, including one with zero suggestions, before either branch
        // runs.
        trackExperianSuggestionCount(count);
        // A positive count shows the suggestion list. Zero, or any lower value, skips the list and
        // saves the address directly.
        if (count > 0) {
            setupListView(verifyAddress);
            mActivity.hideProgressDialog();

            // validateAddress hid the view while the request was in flight, so it is shown again
            // here once there is a list to display.
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
        } else {
            handleNoAddressSuggestionResponse();
        }

    }

    /**
     * Empty hook that subclasses can override to record how many suggestions came back.
     */
    protected void trackExperianSuggestionCount(int suggestionCount) {

    }

    /**
     * Builds a new adapter for every response from the current address and the returned results,
     * passing 0 as its third argument. Adapter callbacks are then routed to this fragment's
     * protected handlers.
     */
    private void setupListView(VerifyAddress verifyAddress) {
        mSuggestedAddressesRecyclerView.setVisibility(View.VISIBLE);
        mValidationAdapter = new AddressValidationAdapter(mViewModel.getCurrentAddress(), verifyAddress.getAddressResults(), 0);
        mValidationAdapter.setMailForMeValidation(isMailForMeValidation);
        mSuggestedAddressesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mSuggestedAddressesRecyclerView.setAdapter(mValidationAdapter);
        mValidationAdapter.setOnAddressSelectedListener(new AddressValidationAdapter.AddressValidationListener() {
            @Override
            public void addressSelected() {
                addressChecked();
            }

            @Override
            public void editSelected(AddressResult addressResult) {
                editValidatedAddress(addressResult);
            }

            @Override
            public void shipSelected(AddressResult addressResult) {
                experianSuggestedAddressSelectedToBeShipped(addressResult);
            }
        });
    }

    /**
     * Fills the original address card from the current address. A null address returns early and
     * leaves the views as inflated. Any exception hides the progress dialog and goes to the
     * activity's error handler.
     */
    private void setupOriginalAddress() {
        try {
            if (mViewModel.getCurrentAddress() == null) {
                return;
            }
            StringBuilder firstLastName = new StringBuilder();
            if (mViewModel.getCurrentAddress().getFirstName() != null)
                firstLastName.append(mViewModel.getCurrentAddress().getFirstName());
            // Joins the names with one space only when both are present: first "Ann" with last
            // "Lee" gives "Ann Lee", while only last "Lee" gives "Lee" with no leading space. An
            // empty result hides the view.
            if (mViewModel.getCurrentAddress().getLastName() != null)
                if (firstLastName.toString().isEmpty()) {
                    firstLastName.append(mViewModel.getCurrentAddress().getLastName());
                } else {
                    firstLastName.append(" " + mViewModel.getCurrentAddress().getLastName());
                }
            mFirstLastName.setText(firstLastName.toString());
            mFirstLastName.setVisibility(firstLastName.toString().isEmpty() ? View.GONE : View.VISIBLE);
            // Text is set only for non-null lines, and visibility is decided separately below, so
            // an empty string keeps its row hidden.
            if (mViewModel.getCurrentAddress().getLine1() != null)
                mAddressLine1.setText(mViewModel.getCurrentAddress().getLine1());
            if (mViewModel.getCurrentAddress().getLine2() != null)
                mAddressLine2.setText(mViewModel.getCurrentAddress().getLine2());
            if (mViewModel.getCurrentAddress().getLine3() != null)
                mAddressLine3.setText(mViewModel.getCurrentAddress().getLine3());

            mAddressLine1.setVisibility((mViewModel.getCurrentAddress().getLine1() != null && !mViewModel.getCurrentAddress().getLine1().isEmpty()) ? View.VISIBLE : View.GONE);
            mAddressLine2.setVisibility((mViewModel.getCurrentAddress().getLine2() != null && !mViewModel.getCurrentAddress().getLine2().isEmpty()) ? View.VISIBLE : View.GONE);
            mAddressLine3.setVisibility((mViewModel.getCurrentAddress().getLine3() != null && !mViewModel.getCurrentAddress().getLine3().isEmpty()) ? View.VISIBLE : View.GONE);

            // Each present part of city and state adds a trailing space: city "Austin", state "TX"
            // and a null zip give "Austin TX ". All three null give an empty string, which hides
            // the view.
            StringBuilder cityStateZip = new StringBuilder();
            if (mViewModel.getCurrentAddress().getCity() != null)
                cityStateZip.append(mViewModel.getCurrentAddress().getCity() + " ");
            if (mViewModel.getCurrentAddress().getState() != null)
                cityStateZip.append(mViewModel.getCurrentAddress().getState() + " ");
            if (mViewModel.getCurrentAddress().getZip() != null)
                cityStateZip.append(mViewModel.getCurrentAddress().getZip());
            mCityStateZip.setText(cityStateZip.toString());
            mCityStateZip.setVisibility(cityStateZip.toString().isEmpty() ? View.GONE : View.VISIBLE);


            // toJSON may throw; that case lands in the catch below and is reported like any other
            // setup failure.
            Logger.d("Validating Address: " + mViewModel.getCurrentAddress().toJSON().toString());

        } catch (Exception e) {
            mActivity.hideProgressDialog();
            mActivity.handleError(e);
        }
    }

    /**
     * Called when the user selects the check on the Original view.
     */
    protected void addressChecked() {
        // Selecting a suggestion collapses the original card's buttons and unchecks its toggle.
        // This mirrors the toggle listener, which clears the adapter's selection.
        mOriginalAddressBtnLayout.setVisibility(View.GONE);
        mOriginalAddressToggle.setChecked(false);
    }

    /**
     * If no validation options are returned from experian, update the
     * verificationFlag if needed and update the address.
     */
    protected void handleNoAddressSuggestionResponse() {
        // Saves the current address, with an empty or "unVerified" flag first turned into
        // "userVerified", then dismisses the spinner.
        updateAddress(updateVerificationFlagIfNeeded());
        mActivity.hideProgressDialog();
    }

    protected void editValidatedAddress(AddressResult addressResult) {

        // Grouped results, and results with a null or empty URL, are converted locally using a
        // country code derived from the current address and the app locale's country. All other
        // results need a formatted-address fetch first.
        if (addressResult.isGrouped() || addressResult.getUrl() == null || addressResult.getUrl().isEmpty()) {
            prepareAddressForEdit(AddressTypeFactory.getAddressTypeFromAddressResult(addressResult, AddressValidationUtils.getCountryCodeFromAddress(mViewModel.getCurrentAddress(), CommonSettingsPreferences.getAppLocale(requireContext()).getCountry())));
            navigateToEditAddress(mViewModel.getCurrentAddress());
        } else {
            // Asynchronous path: editing starts only after the formatted address arrives. If the
            // fetch or the parse fails, getFormattedAddress backs out of the screen instead.
            getFormattedAddress(addressResult.getUrl(), type -> {
                prepareAddressForEdit(type);
                navigateToEditAddress(mViewModel.getCurrentAddress());
            });
        }
    }

    /**
     * Package-private abstract, so implementations must live in this package. It is given the view
     * model's current address, read after prepareAddressForEdit has run.
     */
    abstract void navigateToEditAddress(AddressType addressType);

    /**
     * Only sets form mode 5001 and marks the address as user-verified; it does not navigate
     * anywhere itself.
     */
    protected void originalAddressEditBtnClicked() {
        mViewModel.setFormMode(5001);
        mViewModel.getCurrentAddress().setVerificationFlag("userVerified");
    }

    /**
     * Handle the case where the validation service has a error.
     *
     * @param throwable error
     */
    protected void handleValidationError(Throwable throwable) {
        // Only logs the message. Restoring visibility, hiding the progress dialog and reporting
        // are done by validateAddress's error callback.
        if (throwable.getMessage() != null) {
            Logger.e(throwable.getMessage());
        }
    }

    /**
     * User has made a selection on the Original Validation UI. Show the buttons.
     */
    protected void originalAddressSelected() {
        // Shows the original card's button row together with its ship-here button.
        mOriginalAddressBtnLayout.setVisibility(View.VISIBLE);
        mOriginalAddressShipHereBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts the original address unchanged, flags it as user-verified and saves it.
     */
    protected void originalAddressShipHereClicked() {
        mViewModel.getCurrentAddress().setVerificationFlag("userVerified");
        updateAddress(mViewModel.getCurrentAddress());
    }

    /**
     * The local path uses the current address's country directly and fills missing name, country
     * and account fields before applying the address. The URL path applies the formatted address
     * without populateMissingProperties.
     */
    protected void experianSuggestedAddressSelectedToBeShipped(AddressResult addressResult) {

        if(addressResult.isGrouped() || addressResult.getUrl() == null || addressResult.getUrl().isEmpty()) {
            AddressType addressType = AddressTypeFactory.getAddressTypeFromAddressResult(addressResult, mViewModel.getCurrentAddress().getCountry());
            populateMissingProperties(addressType);
            handleExperianAddressType(addressType);
        }else {
            getFormattedAddress(addressResult.getUrl(), this::handleExperianAddressType);
        }
    }

    protected void handleExperianAddressType(AddressType addressType){
        // The flag is written to the current address before the utility merges addressType into
        // the view model, along with the current first and last name. prepareAddressForEdit uses
        // the opposite order.
        mViewModel.getCurrentAddress().setVerificationFlag("systemVerified");
        AddressValidationUtils.updateAddressInViewModel(mActivity.getSession(), mViewModel.getCurrentAddress().getFirstName(), mViewModel.getCurrentAddress().getLastName(), addressType, mViewModel);
    }

    /**
     * Returns the selected contacts, if any, to the hosting activity and finishes it.
     */
    protected void exitBackToCart() throws JSONException {
        // Acts only for a ContactsViewModel; for any other view model nothing happens and the
        // activity stays open.
        if (mViewModel instanceof ContactsViewModel) {
            ContactsViewModel vm = (ContactsViewModel) mViewModel;
            // With no selected contacts, the activity finishes without setting a result.
            if (vm.getSelectedContacts().size() > 0) {

                Intent result = new Intent();
                JSONArray array = new JSONArray();
                for (AddressType addr : vm.getSelectedContacts()) {
                    array.put(addr.toJSON());
                }
                // Each selected address is serialized with toJSON into one JSON array, passed as a
                // string under this key.
                result.putExtra("SELECTED_CONTACTS", array.toString());
                requireActivity().setResult(Activity.RESULT_OK, result);
            }
            requireActivity().finish();
        }
    }

    /**
     * Starts verification of the current address on the IO scheduler and handles the outcome on
     * the main thread.
     */
    public void validateAddress() {

        //try getting experian validations
        try {

            // Building the request can throw before any subscription exists; that case is handled
            // by the outer catch.
            Single<VerifyAddress> callback = AddressResource.getInstance().verifyAddress(mViewModel.getCurrentAddress(), AddressValidationUtils.getCountryCodeForValidation(mViewModel.getCurrentAddress(), CommonSettingsPreferences.getAppLocale(getContext()).getCountry()));

            // The screen is hidden while the request runs. It is shown again on error, or by
            // handleValidatedResponse when suggestions arrive.
            if (getView() != null) {
                getView().setVisibility(View.INVISIBLE);
            }
            mDisposables.add(callback
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<VerifyAddress>() {
                        @Override
                        public void onSuccess(@NonNull VerifyAddress verifyAddress) {
                            handleValidatedResponse(verifyAddress);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            if (getView() != null) {
                                getView().setVisibility(View.VISIBLE);
                            }

                            handleValidationError(e);
                            mActivity.hideProgressDialog();
                            // The error is reported under this event name, with the concrete
                            // subclass name as the source.
                            SplunkReporter.getInstance().reportAppErrorEvent("MailForMeVerifyAddressError", getClass().getSimpleName(), e.getMessage(), e);
                        }
                    }));

        } catch (Exception e) {
            // Setup failure restores the view and the spinner like the error callback does, but it
            // reports under a separate event name and skips handleValidationError.
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            mActivity.hideProgressDialog();
            SplunkReporter.getInstance().reportAppErrorEvent("MailForMeVerifyAddressErrorSetup", getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Update the verificationFlag in ViewModel if needed
     */
    public AddressType updateVerificationFlagIfNeeded() {
        // A null, empty or "unVerified" flag becomes "userVerified", while any other value such as
        // "systemVerified" is kept. The same view model object is changed in place and returned.
        AddressType address = mViewModel.getCurrentAddress();
        if (TextUtils.isEmpty(address.getVerificationFlag()) || address.getVerificationFlag().equals("unVerified")) {
            address.setVerificationFlag("userVerified");
        }
        return address;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout parameters on the layout's root are
        // not applied against the container.
        return inflater.inflate(R.layout.address_verification_layout, null);
    }

    @Override
    public void onResume() {
        // The spinner is shown on every resume and is hidden by the response, error or
        // no-suggestion paths.
        super.onResume();
        //show a spinner
        mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_validating_addr));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //there are no back arrows for this view
        View backBtn = view.findViewById(R.id.header_bar_back);
        // The header's back button is hidden, so leaving this screen goes through the selection
        // actions or the system back action.
        backBtn.setVisibility(View.GONE);
        mSuggestedAddressesRecyclerView = view.findViewById(R.id.suggested_recyclerview);

        mOriginalAddressItemView = view.findViewById(R.id.origin_address);
        mOriginalAddressBtnLayout = mOriginalAddressItemView.findViewById(R.id.btn_layout);
        mOriginalAddressToggle = mOriginalAddressItemView.findViewById(R.id.address_selection_toggle_btn);
        mOriginalAddressShipHereBtn = mOriginalAddressItemView.findViewById(R.id.ship_here_btn);
        mOriginalAddressEditBtn = mOriginalAddressItemView.findViewById(R.id.edit_btn);
        mFirstLastName = view.findViewById(R.id.first_last_name);
        mAddressLine1 = view.findViewById(R.id.address_line1);
        mAddressLine2 = view.findViewById(R.id.address_line2);
        mAddressLine3 = view.findViewById(R.id.address_line3);
        mCityStateZip = view.findViewById(R.id.city_state_zip);

        // Tapping the toggle forces it checked, shows the original card's buttons and clears any
        // suggestion selection, so only one choice is selected at a time.
        mOriginalAddressToggle.setOnClickListener(v->{
            originalAddressSelected();
            mOriginalAddressToggle.setChecked(true);
            if (mValidationAdapter != null) {
                mValidationAdapter.unselectAll();
            }
        });
        mOriginalAddressEditBtn.setOnClickListener(v -> originalAddressEditBtnClicked());
        mOriginalAddressShipHereBtn.setOnClickListener(v -> originalAddressShipHereClicked());
        TextView title = view.findViewById(R.id.shipping_header_title);
        title.setText(getString(R.string.validation_screen_header));

        // The regular font is applied from the parent ViewGroup, which assumes the view is already
        // attached; the titles are then switched to bold.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view.getParent());
        FontUtils.setCustomFontBold(title);
        FontUtils.setCustomFontBold(view.findViewById(R.id.original_address_title));
        FontUtils.setCustomFontBold(view.findViewById(R.id.suggested_address_title));


    }

    /**
     * Prepare an address for edit by storing it to the view model
     * @param address the address to edit
     */
    protected void prepareAddressForEdit(AddressType address){
        // Merges the chosen address into the view model, then flags it as user-verified and sets
        // form mode 5003 before navigation.
        AddressValidationUtils.updateAddressInViewModel(mActivity.getSession(), mViewModel.getCurrentAddress().getFirstName(), mViewModel.getCurrentAddress().getLastName(), address, mViewModel);
        mViewModel.getCurrentAddress().setVerificationFlag("userVerified");
        mViewModel.setFormMode(5003);
    }

    /**
     * Populate any missing properties from an address from existing known values
     * @param address The address to change
     */
    protected void populateMissingProperties(AddressType address){
        // A null address is ignored. Only null fields are filled, so empty strings are kept as
        // they are.
        if(address == null) {
            return;
        }

        if (address.getFirstName() == null) {
            address.setFirstName(mViewModel.getCurrentAddress().getFirstName());
        }
        if (address.getLastName() == null) {
            address.setLastName(mViewModel.getCurrentAddress().getLastName());
        }
        if (address.getCountry() == null) {
            address.setCountry(mViewModel.getCurrentAddress().getCountry());
        }
        if(address.getAccountId() == null) {
            // The account id falls back to the session's user id, not to the current address.
            address.setAccountId(mActivity.getSession().getUserId());
        }
    }

    @Override
    public void setupViews() {
        Logger.d("Address: setupViews, formMode=" + mViewModel.getFormMode() + ", address: " + mViewModel.getCurrentAddress());
        // The original card is rendered before the request starts, so it is filled in while the
        // screen is still hidden and the spinner shows.
        setupOriginalAddress();
        validateAddress();
    }

    /**
     * Callback for getFormattedAddress, invoked on the main thread only when parsing succeeds.
     */
    public interface FormattedAddressListener {
        void onFormatCompleted(AddressType addressType);
    }

    /**
     * Has to be called before the verification response arrives, because setupListView reads the
     * value only when it creates the adapter.
     */
    protected void setMailForMeValidation(boolean isMailForMeValidation){
        this.isMailForMeValidation = isMailForMeValidation;
    }
}
