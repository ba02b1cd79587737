/*
 * Hosts the address flow. On creation it builds an activity-scoped view model, reads the launching
 * intent's extras (target screen, JSON ship address, order id) and loads order data on an IO
 * thread. When loading finishes on the main thread, it fills in the verification flag, the
 * address-validation setting and the form mode, then lets any saved bundle override the form mode
 * and address. The first fragment is pushed only on a fresh launch; after recreation the restored
 * fragment back stack takes over. On back press, if the address and order are both known, they are
 * returned to the caller as strings.
 */
package com.branetec.mobile.library.checkout.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.address.fragment.AddressSelectionFragment;
import com.branetec.mobile.library.checkout.ui.address.fragment.AddressValidationFragment;
import com.branetec.mobile.library.checkout.ui.address.fragment.BaseAddressFragment;
import com.branetec.mobile.library.checkout.ui.address.fragment.ShipToAddressForm;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel;
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initializes address options and navigates to first default {@link BaseAddressFragment} on first
 * launch.
 */
public class MainAddressActivity extends BaseActivity {

    /**
     * Bundle keys shared by onSaveInstanceState and storeDataFromBundle, so each value is read
     * back under the key it was written with.
     */
    public static final String SAVED_INSTANCE_STATE_ADDRESS = "addressToEdit";
    public static final String SAVED_INSTANCE_STATE_FORM_MODE_KEY = "addressFormMode";
    /**
     * Created in onCreate before getExtraData uses it; it is null until then, which is why
     * onBackPressed checks for null.
     */
    private MainAddressActivityViewModel mAddressOptionsViewModel;

    /**
     * Taken from the "address_navigation" extra, defaulting to the form. Any value other than the
     * three fragment constants makes navigateToFragment finish the activity with RESULT_FIRST_USER.
     */
    private int mDefaultFragment;

    /*  --- Fragments --- */
    public static final int ADDRESS_VALIDATION_FRAGMENT = 10001;
    public static final int ADDRESS_FORM_FRAGMENT = 20001;
    public static final int ADDRESS_SELECTION_FRAGMENT = 30001;

    /**
     * Written on the IO thread inside doOnComplete and read in onComplete after observeOn switches
     * to the main thread, so the write comes before the read.
     */
    private boolean mExperianEnabled;

    /**
     * Initializes the address options view model
     */
    private void createViewModel() {
        // ViewModelProvider keyed on this activity hands back the same instance across
        // configuration changes, so loaded data outlives a rotation.
        mAddressOptionsViewModel = new ViewModelProvider(this).get(MainAddressActivityViewModel.class);
    }

    private void getExtraData(Bundle savedInstanceState) {

        //UI set up logic. What fragment to navigate to?
        mDefaultFragment = getIntent().getIntExtra("address_navigation", ADDRESS_FORM_FRAGMENT);
        // A JSON form of an AddressType, or null when the caller passes no address; in that case
        // the view model's current address is left untouched.
        String addressAsString = getIntent().getStringExtra("ship_address");
        // getLongExtra yields 0 when the extra is missing; the value is autoboxed to Long before
        // it is passed on.
        Long orderId = getIntent().getLongExtra("orderid", 0);

        if (savedInstanceState != null) {
            Logger.d("Address: getExtraData, savedInstanceState not null, orderId=" + orderId + ", address: " + addressAsString);
        } else {
            Logger.d("Address: getExtraData, savedInstanceState is null, orderId=" + orderId + ", address: " + addressAsString);
        }

        // A parse failure is only logged, so the address stays unset and the form mode later
        // resolves to 5000.
        if (addressAsString != null) {
            try {
                AddressType addressAsAddressType = AddressType.newFromJSON(new JSONObject(addressAsString));
                mAddressOptionsViewModel.setCurrentAddress(addressAsAddressType);
            } catch (JSONException e) {
                Logger.e(e);
            }
        }

        // Runs on recreation too; the saved bundle is passed along so its values are applied after
        // loading, not before.
        loadViewModelData(orderId, savedInstanceState);
    }

    /**
     * Loads all the necessary view model data needed for the {@link BaseAddressViewModel}
     */
    private void loadViewModelData(Long orderId, final Bundle savedInstanceState) {
        Logger.d("Address: loadViewModelData: orderId=" + orderId + ", savedinstanceState: " + savedInstanceState);
        // Every branch of the observer below hides this dialog, on success, on a caught exception
        // and on stream error.
        showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_update_shipping_addr));


        // doOnComplete sits before observeOn, so the session lookup runs on the IO scheduler
        // thread rather than the main thread.
        mAddressOptionsViewModel.loadViewModelData(orderId)
                .subscribeOn(Schedulers.io())
                .doOnComplete(() -> mExperianEnabled = AddressValidationUtils.experianEnabled((CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(this)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        try {
                            // Runs before the form mode is chosen, and fills in the flag only when
                            // the loaded address has none.
                            setVerificationFlag(mAddressOptionsViewModel.getCurrentAddress());
                            mAddressOptionsViewModel.setExperianEnabled(mExperianEnabled);
                            // 5001 for editing an existing address, 5000 for a new one
                            mAddressOptionsViewModel.setFormMode(mAddressOptionsViewModel.getCurrentAddress() != null ? 5001 : 5000);
                            // Runs last so saved values replace the ones just derived. For
                            // example, after a rotation while editing, the bundle restores its
                            // form mode and the address as it was being edited, even if the intent
                            // carried a different one.
                            storeDataFromBundle(savedInstanceState);

                            Logger.d("IsExperianEnabled: " + mExperianEnabled);
                            if (mAddressOptionsViewModel.getCurrentAddress() != null) {
                                Logger.d("Verification: " + mAddressOptionsViewModel.getCurrentAddress().getVerificationFlag());
                            }
                            Logger.d("IsEditMode:" + mAddressOptionsViewModel.getFormMode());

                            hideProgressDialog();
                        } catch (Exception e) {
                            // Any exception from the setup above goes to handleError, and the
                            // dialog is still hidden afterwards.
                            handleError(e);
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Address: Error in loadViewModelData: " + e.getMessage());
                        handleError(e);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Navigates to the first default {@link BaseAddressFragment}
     */
    private void navigateToFragment() {
        BaseAddressFragment fragment;

        // An unknown value logs an error, sets RESULT_FIRST_USER and finishes the activity.
        switch (mDefaultFragment) {
            case ADDRESS_VALIDATION_FRAGMENT:
                Logger.d("Navigating to AddressValidationFragment");
                fragment = AddressValidationFragment.newInstance();
                break;
            case ADDRESS_FORM_FRAGMENT:
                Logger.d("Navigating to AddressFormFragment");
                fragment = ShipToAddressForm.Companion.getInstance();
                break;
            case ADDRESS_SELECTION_FRAGMENT:
                Logger.d("Navigating to AddressSelectionFragment");
                fragment = AddressSelectionFragment.newInstance();
                break;
            default:
                Logger.e("No Address Fragment to Navigate.");
                setResult(Activity.RESULT_FIRST_USER);
                finish();
                fragment = null;
                break;
        }

        AddressNavigationHelper.navigationTo(this, fragment);
    }

    private void setVerificationFlag(AddressType currentAddress) {
        // Mutates the address object held by the view model in place; an existing flag value is
        // kept as is.
        if ((currentAddress != null) && (currentAddress.getVerificationFlag() == null)) {
            currentAddress.setVerificationFlag("unVerified");
        }
    }

    @Override
    public void onBackPressed() {
        boolean resultAttached = false;
        // All three must be present for a result intent to be attached; otherwise the caller gets
        // no address or order back.
        if (mAddressOptionsViewModel != null && mAddressOptionsViewModel.getCurrentAddress() != null && mAddressOptionsViewModel.getOrder() != null) {
            /*
             * Send back the current address and order to the caller.
             * */
            Intent intent = new Intent();
            // The address and order are sent as strings under "ship_address" and "order", the same
            // key this activity reads its incoming address from.
            intent.putExtra("ship_address", CUiUtils.convertAddressTypeToString(mAddressOptionsViewModel.getCurrentAddress()));
            intent.putExtra("order", CUiUtils.convertOrder2String(mAddressOptionsViewModel.getOrder()));
            setResult(Activity.RESULT_OK, intent);
            resultAttached = true;
        }
        // When the count from the fragment manager exceeds one, back goes to super; otherwise the
        // activity finishes, with RESULT_FIRST_USER unless the address and order were attached above.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            if (!resultAttached) {
                setResult(Activity.RESULT_FIRST_USER);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disable screen capture
        disableScreenCapture();

        Logger.d("Address: onCreate");
        // The layout must contain the spinner and greyout views looked up next, because they are
        // assigned before loadViewModelData shows the progress dialog.
        setContentView(R.layout.main_address_layout);

        mSpinnerProgress = findViewById(R.id.main_address_spinner);
        mGreyoutProgress = findViewById(R.id.main_address_greyout);

        // see if need to enable screen reader or not.
        new AccessibilityHelper().handleFragmentAccessibilityVisibility(getSupportFragmentManager());

        hideActionBar();
        // This order is required: getExtraData dereferences the view model, so it must be created
        // first.
        createViewModel();
        getExtraData(savedInstanceState);

        // Note: we navigate off the default fragment on first launch.  On configuration changes, we let the fragment
        // stack handle the replacements.
        if (savedInstanceState == null) {
            navigateToFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If the order has not loaded, getOrder() returning null makes the log line throw; the two
        // puts before it are already stored, and the catch still lets super.onSaveInstanceState
        // run.
        try {
            outState.putInt(SAVED_INSTANCE_STATE_FORM_MODE_KEY, mAddressOptionsViewModel.getFormMode());
            outState.putSerializable(SAVED_INSTANCE_STATE_ADDRESS, mAddressOptionsViewModel.getCurrentAddress());
            Logger.d("Address: onSaveInstanceState, orderId=" + mAddressOptionsViewModel.getOrder().get_id() + ", formMode = " + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getCurrentAddress());

        } catch (Exception e) {
            Logger.e(e);
        }
        // Always reached, so the fragment manager's own state is saved and the back stack can be
        // restored on recreation.
        super.onSaveInstanceState(outState);
    }

    /**
     * Helper method to restore form mode and address from the saved bundle.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void storeDataFromBundle(Bundle savedInstanceState) {

        // Null on a fresh launch, so the values derived from the intent and the load are kept.
        if (savedInstanceState != null) {
            try {
                // getInt returns 0 when the key is absent, which is neither 5000 nor 5001.
                mAddressOptionsViewModel.setFormMode(savedInstanceState.getInt(SAVED_INSTANCE_STATE_FORM_MODE_KEY));
                // A stored value that is not an AddressType throws ClassCastException, which is
                // caught and logged below, leaving the earlier setFormMode call in effect.
                mAddressOptionsViewModel.setCurrentAddress((AddressType) savedInstanceState.getSerializable(SAVED_INSTANCE_STATE_ADDRESS));
                Logger.d("Address: storeDataFromBundle, formMode = " + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getCurrentAddress());
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
