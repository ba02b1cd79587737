/*
 * Hosts the address screen: it reads the starting fragment id, an optional address JSON and an
 * order id from the launching intent, and parses the address into a view model shared with every
 * fragment it creates. Order data then loads on an IO thread behind a progress dialog. On
 * completion, on the main thread, it defaults the verification flag, stores the Experian setting,
 * and picks form mode 5000 or 5001. Saved instance state is applied last, so it overrides those
 * values. A back press hands the address and order back as strings when both are known.
 */
package com.branetec.mobile.checkout.ui.address;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.address.fragment.AddressFormFragment;
import com.branetec.mobile.checkout.ui.address.fragment.AddressSelectionFragment;
import com.branetec.mobile.checkout.ui.address.fragment.AddressValidationFragment;
import com.branetec.mobile.checkout.ui.address.fragment.BaseAddressFragment;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAddressActivity extends BaseActivity {

	private static final CLogger sLogger = CLogger.getInstance(MainAddressActivity.class.getName());

    private MainAddressActivityViewModel mAddressOptionsViewModel;
    private int mDefaultFragment; // which fragment to start with
    /**
     * Written in doOnTerminate on the IO thread and read in onComplete on the main thread; the
     * observeOn hand-off orders the write before the read.
     */
    private boolean mExperianEnabled;

    /**
     * Bundle keys shared by onSaveInstanceState and storeDataFromBundle, so both sides must use
     * the same constants.
     */
    public static final String SAVED_INSTANCE_STATE_FORM_MODE_KEY = "addressFormMode";
    public static final String SAVED_INSTANCE_STATE_ADDRESS = "addressToEdit";

    // Fragment identifiers
    public static final int ADDRESS_VALIDATION_FRAGMENT = 10001;
    /**
     * Accepted values of the "address_navigation" extra; any other value makes navigateToFragment
     * finish the activity.
     */
    public static final int ADDRESS_FORM_FRAGMENT = 20001;
    public static final int ADDRESS_SELECTION_FRAGMENT = 30001;


//*****************************************************************************************************
//  Initializing
//*****************************************************************************************************
    private void createViewModel() {
        // Scoped to this activity, so the same instance survives configuration changes and is the
        // one passed into each fragment's newInstance.
        mAddressOptionsViewModel = ViewModelProviders.of(this).get(MainAddressActivityViewModel.class);
    }
    private void getExtraData(Bundle savedInstanceState) {
		// Without the extra, the form fragment is the starting screen.
		mDefaultFragment = getIntent().getIntExtra("address_navigation", ADDRESS_FORM_FRAGMENT);
		String mAddressJson = getIntent().getStringExtra("ship_address");
		// A missing extra gives 0, which is passed on to loadViewModelData unchanged.
		Long mOrderId = getIntent().getLongExtra("orderid", 0);
		if (savedInstanceState != null) {
			sLogger.debug("Address: getExtraData, savedInstanceState not null, orderId=" + mOrderId + ", address: " + mAddressJson);
		} else {
			sLogger.debug("Address: getExtraData, savedInstanceState is null, orderId=" + mOrderId + ", address: " + mAddressJson);
		}

		// With no address or malformed JSON the view model keeps no address, so the form mode
		// later becomes 5000.
		if (mAddressJson != null) {
			try {
				AddressType addressType = AddressType.newFromJSON(new JSONObject(mAddressJson));
				mAddressOptionsViewModel.setAddressType(addressType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every creation, including recreation; the saved bundle is applied only once the
		// load completes.
		loadViewModelData(mOrderId, savedInstanceState);
	}

//*****************************************************************************************************
//  Data Management
//*****************************************************************************************************
	private void loadViewModelData(Long orderId, Bundle savedInstanceState) {
    	sLogger.debug("Address: loadViewModelData: orderId=" + orderId + ", savedinstanceState: " + savedInstanceState);
		// The dialog stays up until onComplete or onError hides it.
		showProgressDialog(getResources().getString(R.string.sf_please_wait),getResources().getString(R.string.sf_progress_update_shipping_addr));
    	mAddressOptionsViewModel.loadViewModelData(orderId)
				.subscribeOn(Schedulers.io())
				.doOnTerminate(() ->{
					// doOnTerminate runs for both success and error, before the terminal event
					// reaches the observer, so the flag is set by the time onComplete reads it.
					mExperianEnabled = AddressValidationUtils.experianEnabled((CSFSession)SFSessionManager.getCurrentSessionOrCreateGuestSession(this));
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableCompletableObserver() {
					@Override
					public void onComplete() {
						// Any exception while configuring the view model goes to handleError, and
						// the dialog is still hidden.
						try {
							setVerificationFlag(mAddressOptionsViewModel.getAddressType());
//							Set IsExperianEnabled
							mAddressOptionsViewModel.setExperianEnabled(mExperianEnabled);
							// 5000 when no address is known and 5001 when one exists; for example,
							// a parsed "ship_address" extra leads to 5001.
							mAddressOptionsViewModel.setFormMode(mAddressOptionsViewModel.getAddressType() == null? 5000:5001);
							// Runs after the defaults above, so a restored form mode and address
							// replace them.
							storeDataFromBundle(savedInstanceState);

							sLogger.debug("IsExperianEnabled: " + mExperianEnabled);
							if(mAddressOptionsViewModel.getAddressType() != null)
								sLogger.debug("Verification: " + mAddressOptionsViewModel.getAddressType().getVerificationFlag());
							sLogger.debug("IsEditMode:" + mAddressOptionsViewModel.getFormMode());
							hideProgressDialog();
						} catch (Exception e) {
							handleError(e);
							hideProgressDialog();
						}

					}
					@Override
					public void onError(Throwable e) {
						sLogger.debug("Address: Error in loadViewModelData: " + e.getMessage());
						// Errors are handed to the base activity's handleError before the dialog
						// closes.
						handleError(e);
						hideProgressDialog();

					}
				});
	}

    private void navigateToFragment() {
        BaseAddressFragment addressFragment = null;
        switch (mDefaultFragment) {
            case ADDRESS_FORM_FRAGMENT:
                sLogger.debug("Navigating to AddressFormFragment");
                addressFragment = AddressFormFragment.newInstance(mAddressOptionsViewModel);
                break;
            case ADDRESS_VALIDATION_FRAGMENT:
                sLogger.debug("Navigating to AddressValidationFragment");
                addressFragment = AddressValidationFragment.newInstance(mAddressOptionsViewModel);
                break;
            case ADDRESS_SELECTION_FRAGMENT:
                sLogger.debug("Navigating to AddressSelectionFragment");
                addressFragment = AddressSelectionFragment.newInstance(mAddressOptionsViewModel);
                break;
            default:
                sLogger.error("No Address Fragment to Navigate.");
                // addressFragment stays null on this path and is still passed to navigationTo
                // after finish().
                setResult(RESULT_FIRST_USER);
                finish();

        }
        AddressNavigationHelper.navigationTo(this, addressFragment);
    }

    private void setVerificationFlag(AddressType addressType) {
        // Only a missing flag is filled in, and an existing value is kept.
        if(addressType != null && addressType.getVerificationFlag() == null) {
            addressType.setVerificationFlag("unVerified");
        }
    }

//*****************************************************************************************************
//  Lifecycle of Activity
//*****************************************************************************************************
    @Override
    public void onBackPressed() {
		// Set the intent with the order and the shipping address
		if (mAddressOptionsViewModel != null && mAddressOptionsViewModel.getAddressType() != null && mAddressOptionsViewModel.getOrder() != null) {
			Intent intent = new Intent();
			// Both extras are strings, so the caller must convert them back into objects.
			intent.putExtra("ship_address", CUiUtils.convertAddressTypeToString(mAddressOptionsViewModel.getAddressType()));
			intent.putExtra("order", CUiUtils.convertOrder2String(mAddressOptionsViewModel.getOrder()));

			setResult(RESULT_OK, intent);
		}

//        if there is more than one item in the backstack
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // Pops one fragment and keeps the RESULT_OK set above.
            super.onBackPressed();
        }else{
//            exit
            setResult(RESULT_FIRST_USER);
            // The RESULT_FIRST_USER set just before replaces any RESULT_OK, so leaving from the
            // first remaining fragment returns no address.
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLogger.debug("Address: onCreate");
        setContentView(R.layout.main_address_layout);
		// Assigned before getExtraData leads to showProgressDialog.
		mSpinnerProgress = findViewById(R.id.main_address_spinner);
		mGreyoutProgress = findViewById(R.id.main_address_greyout);
        hideActionBar();
        // The view model must exist before getExtraData writes the parsed address into it.
        createViewModel();
        getExtraData(savedInstanceState);
        // On recreation the framework restores the existing fragments, so a new one is added only
        // on first creation.
        if(savedInstanceState == null) {
			navigateToFragment();
        }
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// If getOrder() returns null, the log line throws after both puts have run, so the
			// state is still saved and super is still called.
			outState.putInt(SAVED_INSTANCE_STATE_FORM_MODE_KEY, mAddressOptionsViewModel.getFormMode());
			outState.putSerializable(SAVED_INSTANCE_STATE_ADDRESS, mAddressOptionsViewModel.getAddressType());
			sLogger.debug("Address: onSaveInstanceState, orderId=" + mAddressOptionsViewModel.getOrder().get_id() + ", formMode = " + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getAddressType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
    /**
     * Forwards thrown-error events to the base activity's handler.
     */
    public void onThrowEvent(final CThrowableEvent event) {
        super.onThrowableEvent(event);
    }
//*****************************************************************************************************
//  Helpers
//*****************************************************************************************************
	public void storeDataFromBundle(Bundle savedInstanceState) {
    	// Null on first creation, so the values computed in onComplete stay.
    	if (savedInstanceState != null) {
			try {
				// getInt yields 0 when the key is absent.
				mAddressOptionsViewModel.setFormMode(savedInstanceState.getInt(SAVED_INSTANCE_STATE_FORM_MODE_KEY));
				mAddressOptionsViewModel.setAddressType((AddressType)(savedInstanceState.getSerializable(SAVED_INSTANCE_STATE_ADDRESS)));
				sLogger.debug("Address: storeDataFromBundle, formMode = " + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getAddressType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // No analytics category is reported for this screen.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
