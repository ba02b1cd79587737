/*
 * Shows the address the user entered next to the suggestions an address verification service
 * returns, and lets the user ship to or edit either one. The base class calls setupViews once the
 * shared view model is loaded: the original-address card is filled first, then verifyAddress runs
 * on an IO thread and reports back on the main thread. A non-empty result fills the RecyclerView
 * through AddressValidationAdapter, while an empty result or a failed call saves the original
 * address through the inherited updateAddress. Selecting the original card clears the adapter's
 * selection, and selecting a suggestion hides the original card's buttons. Suggestions that carry
 * a URL are first expanded with getAddressLayout before they are edited or shipped.
 */
package com.branetec.mobile.checkout.ui.address.fragment;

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
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.checkout.ui.address.AddressResult;
import com.branetec.mobile.checkout.ui.address.AddressTypeFactory;
import com.branetec.mobile.checkout.ui.address.AddressValidationAdapter;
import com.branetec.mobile.checkout.ui.address.VerifyAddress;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CLogger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;

public class AddressValidationFragment extends BaseAddressFragment {
    private final CLogger sLogger = CLogger.getInstance(AddressValidationFragment.class.getName());

    /**
     * Root of the original-address card; its toggle, button row and edit and ship buttons are
     * looked up inside it.
     */
    private View mOriginalAddressItemView;
    private ImageButton mOriginalAddressEditBtn;
    public TextView mFirstLastName;
    public TextView mAddressLine1;
    public TextView mAddressLine2;
    public TextView mAddressLine3;
    public TextView mCityStateZip;
    private RecyclerView mSuggestedAddressesRecyclerView;
    private LinearLayout mOriginalAddressBtnLayout;
    private ToggleButton mOriginalAddressToggle;
    private Button mOriginalAddressShipHereBtn;

    /**
     * Stays null until a non-empty verification result arrives, which is why the toggle handler
     * checks it before clearing the selection.
     */
    private AddressValidationAdapter mValidationAdapter;

    /**
     * The view model is not stored here; every fragment gets it from the hosting activity in
     * BaseAddressFragment.onActivityCreated.
     */
    public static AddressValidationFragment newInstance(MainAddressActivityViewModel addressActivityViewModel) {

        AddressValidationFragment mAddressValidationFragment = new AddressValidationFragment();

        return mAddressValidationFragment;
    }

    private void readArguments() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readArguments();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume assigns mActivity, so it must run before the progress dialog is shown
        // through it.
        super.onResume();
        // This dialog stays up until a non-empty suggestion list is shown, or until the save flow
        // that updateAddress starts replaces or hides it.
        mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait),
            getResources().getString(R.string.sf_progress_validating_addr));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.address_verification_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSuggestedAddressesRecyclerView = view.findViewById(R.id.suggested_recyclerview);
        mOriginalAddressItemView = view.findViewById(R.id.origin_address);
        // These lookups are scoped to the original-address card, so the ids resolve to that card's
        // controls and not to matching ids elsewhere in the layout.
        mOriginalAddressBtnLayout = mOriginalAddressItemView.findViewById(R.id.btn_layout);
        mOriginalAddressToggle = mOriginalAddressItemView.findViewById(R.id.address_selection_toggle_btn);
        mOriginalAddressShipHereBtn = (Button) mOriginalAddressItemView.findViewById(R.id.ship_here_btn);
        mOriginalAddressEditBtn = (ImageButton) mOriginalAddressItemView.findViewById(R.id.edit_btn);
        mFirstLastName = (TextView) view.findViewById(R.id.first_last_name);
        mAddressLine1 = (TextView) view.findViewById(R.id.address_line1);
        mAddressLine2 = (TextView) view.findViewById(R.id.address_line2);
        mAddressLine3 = (TextView) view.findViewById(R.id.address_line3);
        mCityStateZip = (TextView) view.findViewById(R.id.city_state_zip);

        mOriginalAddressShipHereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shipping the original address keeps an existing systemVerified or userVerified
                // flag, and only marks an empty or unVerified flag as userVerified before saving.
                AddressType address = updateVerificationFlagIfNeeded();
                updateAddress(address);
            }
        });

        mOriginalAddressEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode and the userVerified flag are set on the shared view model before the
                // form opens, so the form reads them from there.
                mAddressOptionsViewModel.setFormMode(FORM_EDIT_MODE);
                mAddressOptionsViewModel.getAddressType().setVerificationFlag("userVerified");
                AddressNavigationHelper.navigationTo(getActivity(),
                        AddressFormFragment.newInstance(mAddressOptionsViewModel));
            }
        });

        // Acts as the "original address selected" side of the selection; addressSelected in
        // setupListView is its mirror.
        mOriginalAddressToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOriginalAddressBtnLayout.setVisibility(View.VISIBLE);
                // A click flips a ToggleButton, so clicking an already-checked toggle would
                // uncheck it; forcing true keeps the original selected.
                mOriginalAddressToggle.setChecked(true);
                if (mValidationAdapter != null) {
                    mValidationAdapter.unselectAll();
                }
            }
        });

    }

    @Override
    public void setupViews() {
        // Called by the base class only after the view model has finished loading, so
        // getAddressType reflects the order being edited.
        sLogger.debug("Address: setupViews, formMode=" + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getAddressType());
        // The card is drawn before verification starts, so the original address is visible while
        // the request is in flight.
        setupOriginalAddress();
        validateAddress();
    }

    private void handleValidatedResponse(VerifyAddress verifyAddress) {
        // The dialog is hidden only when there are suggestions to choose from; with a count of
        // zero the address is saved at once, and updateAddress shows its own progress message.
        if (verifyAddress.getCount() > 0) {
            setupListView(verifyAddress);
            mActivity.hideProgressDialog();
        } else {
            AddressType address = updateVerificationFlagIfNeeded();
            updateAddress(address);
        }
    }

    /**
     * Mutates the view model's own address and returns that same object: a null, empty or
     * "unVerified" flag becomes "userVerified", and any other value such as "systemVerified" is
     * kept.
     */
    private AddressType updateVerificationFlagIfNeeded() {
        AddressType address = mAddressOptionsViewModel.getAddressType();
        if (TextUtils.isEmpty(address.getVerificationFlag()) ||
                address.getVerificationFlag().equals("unVerified")) {
            address.setVerificationFlag("userVerified");
        }
        return address;
    }

    private void setupListView(VerifyAddress verifyAddress) {

        // The adapter is given the original address as well as the results from the verification
        // response.
        mValidationAdapter = new AddressValidationAdapter(
            mAddressOptionsViewModel.getAddressType(), verifyAddress.getAddressResults(), 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mSuggestedAddressesRecyclerView.setLayoutManager(linearLayoutManager);
        mSuggestedAddressesRecyclerView.setAdapter(mValidationAdapter);

        mValidationAdapter.setOnAddressSelectedListener(new AddressValidationAdapter.AddressValidationListener() {
            @Override
            public void addressSelected() {
                mOriginalAddressBtnLayout.setVisibility(View.GONE);
                mOriginalAddressToggle.setChecked(false);
            }

            @Override
            public void editSelected(AddressResult addressResult) {
                // Grouped results, and results without a URL, are turned into an address locally
                // using the original address's country; the others are fetched asynchronously, and
                // the form opens from the callback.
                if (addressResult.isGrouped() || addressResult.getUrl() == null || addressResult.getUrl().isEmpty()) {
                    AddressType addressType = AddressTypeFactory.getAddressTypeFromAddressResult(addressResult,
                            mAddressOptionsViewModel.getAddressType().getCountry());
                    editAddress(addressType);
                } else {
                    getFormattedAddress(addressResult.getUrl(), (formattedAddressType) -> editAddress(formattedAddressType));
                }
            }

            @Override
            public void shipSelected(AddressResult addressResult) {
                // populateMissingProperties runs here only on the local branch; the fetched branch
                // passes the parsed address straight to shipSelectedAddress.
                if (addressResult.isGrouped() || addressResult.getUrl() == null || addressResult.getUrl().isEmpty()) {
                    AddressType addressType = AddressTypeFactory.getAddressTypeFromAddressResult(addressResult,
                            mAddressOptionsViewModel.getAddressType().getCountry());
                    populateMissingProperties(addressType);
                    shipSelectedAddress(addressType);
                } else {
                    getFormattedAddress(addressResult.getUrl(), (formattedAddressType) -> shipSelectedAddress(formattedAddressType));
                }
            }
        });
    }

    /**
     * The verification flag is set on the view model's address, not on the edited one, and both
     * are handed to the form.
     */
    private void editAddress(AddressType addressType) {
        populateMissingProperties(addressType);
        mAddressOptionsViewModel.getAddressType().setVerificationFlag("userVerified");
        mAddressOptionsViewModel.setFormMode(FORM_EDIT_MODE);
        AddressNavigationHelper.navigationTo(getActivity(),
                AddressFormFragment.newInstance(mAddressOptionsViewModel, addressType));
    }

    /**
     * Only null fields are filled, so an empty string from a suggestion is kept; names and country
     * come from the original address and the account id from the session user.
     */
    private void populateMissingProperties(AddressType addressType) {
        if (addressType == null) {
            return;
        }
        if (addressType.getFirstName() == null) {
            addressType.setFirstName(mAddressOptionsViewModel.getAddressType().getFirstName());
        }
        if (addressType.getLastName() == null) {
            addressType.setLastName(mAddressOptionsViewModel.getAddressType().getLastName());
        }

        if (addressType.getCountry() == null) {
            addressType.setCountry(mAddressOptionsViewModel.getAddressType().getCountry());
        }

        if (addressType.getAccountId() == null) {
            addressType.setAccountId(mActivity.getSession().getUserId());
        }
    }

    /**
     * Callback for getFormattedAddress; it runs on the main thread after the fetched string has
     * been parsed.
     */
    public interface FormattedAddressListener {
        void onFormatCompleted(AddressType addressType);
    }

    /**
     * Fetches on IO and parses on the main thread. A network error is reported to the activity and
     * then pops back, while a parse error only pops back. The observer is added to mDisposables,
     * which onDestroyView clears, and getActivity is checked because the fragment may already be
     * detached.
     */
    private void getFormattedAddress(String addressResourceUrl, FormattedAddressListener listener) {
        Single<String> formattedAddressSingle = AddressResource.getInstance().getAddressLayout(addressResourceUrl);

        mDisposables.add(formattedAddressSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        mActivity.handleError(throwable);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            AddressType addressType = AddressValidationUtils.stringFieldsToAddressType(s);
                            listener.onFormatCompleted(addressType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }
                }));
    }

    private void shipSelectedAddress(AddressType addressType) {
        // The flag goes on the view model's address before the selected address and the session
        // are passed to updateAddressToOptions; whatever address the view model then holds is what
        // gets saved.
        mAddressOptionsViewModel.getAddressType().setVerificationFlag("systemVerified");

        AddressValidationUtils.updateAddressToOptions(mAddressOptionsViewModel, addressType, mActivity.getSession());

        updateAddress(mAddressOptionsViewModel.getAddressType());
    }

    /**
     * Returns early when there is no address, which leaves the card's text views unchanged.
     */
    private void setupOriginalAddress() {
        if (mAddressOptionsViewModel.getAddressType() == null) {
            return;
        }
        // Names are joined with one space only when both exist: "Ann" and "Lee" give "Ann Lee",
        // only "Lee" gives "Lee", and neither hides the view.
        StringBuilder firstAndLastNameStringBuilder = new StringBuilder();

        if (mAddressOptionsViewModel.getAddressType().getFirstName() != null) {
            firstAndLastNameStringBuilder.append(mAddressOptionsViewModel.getAddressType().getFirstName());
        }
        if (mAddressOptionsViewModel.getAddressType().getLastName() != null) {
            if (firstAndLastNameStringBuilder.toString().isEmpty()) {
                firstAndLastNameStringBuilder.append(mAddressOptionsViewModel.getAddressType().getLastName());
            } else {
                firstAndLastNameStringBuilder.append(" " + mAddressOptionsViewModel.getAddressType().getLastName());
            }
        }

        mFirstLastName.setText(firstAndLastNameStringBuilder.toString());
        mFirstLastName.setVisibility(!firstAndLastNameStringBuilder.toString().isEmpty() ? View.VISIBLE : View.GONE);

        // Text is set for any non-null line, but visibility needs a non-empty value, so an empty
        // line is set and then hidden.
        if (mAddressOptionsViewModel.getAddressType().getLine1() != null) {
            mAddressLine1.setText(mAddressOptionsViewModel.getAddressType().getLine1());
        }
        if (mAddressOptionsViewModel.getAddressType().getLine2() != null) {
            mAddressLine2.setText(mAddressOptionsViewModel.getAddressType().getLine2());
        }
        if (mAddressOptionsViewModel.getAddressType().getLine3() != null) {
            mAddressLine3.setText(mAddressOptionsViewModel.getAddressType().getLine3());
        }

        mAddressLine1.setVisibility(mAddressOptionsViewModel.getAddressType().getLine1() != null
                && !mAddressOptionsViewModel.getAddressType().getLine1().isEmpty() ? View.VISIBLE : View.GONE);

        mAddressLine2.setVisibility(mAddressOptionsViewModel.getAddressType().getLine2() != null
                && !mAddressOptionsViewModel.getAddressType().getLine2().isEmpty() ? View.VISIBLE : View.GONE);

        mAddressLine3.setVisibility(mAddressOptionsViewModel.getAddressType().getLine3() != null
                && !mAddressOptionsViewModel.getAddressType().getLine3().isEmpty() ? View.VISIBLE : View.GONE);

        // Each present part except the zip adds a trailing space: city "Austin", state "TX" and a
        // null zip give "Austin TX ". If all three are null the view is hidden.
        StringBuilder cityStateZipStringBuilder = new StringBuilder();

        if (mAddressOptionsViewModel.getAddressType().getCity() != null) {
            cityStateZipStringBuilder.append(mAddressOptionsViewModel.getAddressType().getCity() + " ");
        }
        if (mAddressOptionsViewModel.getAddressType().getState() != null) {
            cityStateZipStringBuilder.append(mAddressOptionsViewModel.getAddressType().getState() + " ");
        }
        if (mAddressOptionsViewModel.getAddressType().getZip() != null) {
            cityStateZipStringBuilder.append(mAddressOptionsViewModel.getAddressType().getZip());
        }

        mCityStateZip.setText(cityStateZipStringBuilder.toString());
        mCityStateZip.setVisibility(!cityStateZipStringBuilder.toString().isEmpty() ? View.VISIBLE : View.GONE);

        // toJSON is used only for this debug line. On failure the dialog is hidden and the error
        // is reported, but setupViews still goes on to validateAddress.
        try {
            sLogger.debug("Validating Addresss: " + mAddressOptionsViewModel.getAddressType().toJSON().toString());
        }
        catch (JSONException e) {
            mActivity.hideProgressDialog();
            sLogger.error("Error validating Adress");
            mActivity.handleError(e);
        }
    }

    /**
     * Only exceptions thrown while building the request are caught here, and they just hide the
     * dialog; failures of the request itself arrive in onError.
     */
    private void validateAddress() {
        try {
            Single<VerifyAddress> verifyAddressSingle = AddressResource.getInstance().verifyAddress(
                mAddressOptionsViewModel.getAddressType(), AddressValidationUtils.getCountryCodeForValidation(mAddressOptionsViewModel.getAddressType()));

            mDisposables.add(verifyAddressSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<VerifyAddress>() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable.getMessage() != null) {
                            sLogger.error(throwable.getMessage());
                        }
                        // When verification fails, the original address is saved as userVerified
                        // whatever its flag was before.
                        mAddressOptionsViewModel.getAddressType().setVerificationFlag("userVerified");
                        updateAddress(mAddressOptionsViewModel.getAddressType());
                    }

                    @Override
                    public void onSuccess(VerifyAddress verifyAddress) {
                        handleValidatedResponse(verifyAddress);
                    }
                }));
        }
        catch (Exception e) {
            mActivity.hideProgressDialog();
        }
    }
}
