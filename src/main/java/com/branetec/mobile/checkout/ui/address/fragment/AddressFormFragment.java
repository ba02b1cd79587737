/*
 * Shows a shipping-address form with first name, last name and an address component, fills it from
 * an address passed in the arguments or held by mAddressOptionsViewModel, and on Done validates
 * every field before either opening AddressValidationFragment or calling updateAddress. The form
 * mode read from the view model decides the header title, whether the contacts section is visible,
 * and which address is loaded in onResume. onViewCreated binds the views and setupViews then wires
 * the handlers and fills the fields, so setupViews depends on onViewCreated having run first. The
 * address book button asks for a permission, then fetches local contacts, then opens
 * ContactsFragment.
 */
package com.branetec.mobile.checkout.ui.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.ui.SFActivity;
import com.branetec.mobile.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.checkout.ui.address.InputErrorSummary;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.address.TextInputField;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CAddressComponent;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.PermissionUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Fragment to view the Address Form. 
 * 
 *
 */
public class AddressFormFragment extends BaseAddressFragment {
	private static final CLogger sLogger = CLogger.getInstance(AddressFormFragment.class.getName());

	private Button m_bnDone_ship_here;
	private LinearLayout m_addressBookBtn;
	private TextInputField m_vfirst;
	private TextInputField m_vlastName;
	protected CAddressComponent m_vgAddress;
	/**
	 * Address read from the "ship_address" argument; populateWidgets prefers it over the view
	 * model address, and form mode 5002 loads and validation-checks it instead of the view model.
	 */
	private AddressType mDisplayAddress;

	/**
	 * Creates the fragment with no arguments, so readArguments leaves mDisplayAddress null and the
	 * form relies on the view model address.
	 */
	public static AddressFormFragment newInstance(MainAddressActivityViewModel mainAddressActivityViewModel) {
		AddressFormFragment fragment = new AddressFormFragment();
		return fragment;
	}

	/**
	 * The address is stored only when non-null, but the bundle is always attached, so getArguments
	 * is non-null even for a null address.
	 */
	public static AddressFormFragment newInstance(MainAddressActivityViewModel mainAddressActivityViewModel, AddressType mDisplayAddress) {
		AddressFormFragment fragment = new AddressFormFragment();
		Bundle args = new Bundle();
		if (mDisplayAddress != null) {
			args.putSerializable("ship_address", mDisplayAddress);
		}
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Registers the summary view as a lifecycle observer so it follows this fragment's lifecycle;
	 * any exception here is printed and setup carries on without it.
	 */
	private void addInputErrorSummaryDisplay(View view) {
		try {
			InputErrorSummary errorDisplayer = view.findViewById(R.id.error_input_summary);
			getLifecycle().addObserver(errorDisplayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyFieldInputType() {
		m_vfirst.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		m_vlastName.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	}

	/**
	 * The disclaimer shows only when the app locale country is AU or NZ, compared ignoring case;
	 * for example "nz" gives VISIBLE and "US" gives GONE.
	 */
	private int getAddressDisclaimerVisibility() {
		if (CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase("AU")) {
			return View.VISIBLE;
		} else if (CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase("NZ")) {
			return View.VISIBLE;
		} else {
			return View.GONE;
		}
	}

	/**
	 * Only form mode 5000 shows the contacts text, the new-shipping title and the contacts
	 * divider; every other mode hides them.
	 */
	private int getVisibilityBaseOnFormMode(int formMode) {
		switch (formMode) {
			case 5000:
				return View.VISIBLE;
			default:
				return View.GONE;
		}
	}

	/**
	 * Validates the form and either opens the address validation screen or updates the address.
	 */
	private void handleDone() {
		boolean isValidAddress;
		boolean isValidFirstName;
		boolean isValidLastName;
		// The keyboard is closed before validation so field errors and any next screen are not
		// covered.
		CUiUtils.dismissKeyboard(getActivity(), m_vlastName.getEditTextView());
		// Results are gathered in a list rather than joined with && so that all three validations
		// always run, even after an earlier one fails.
		ArrayList<Boolean> isFormValid = new ArrayList();

		isValidAddress = m_vgAddress.validate();
		isFormValid.add(isValidAddress);

		isValidFirstName= m_vfirst.validateFieldInput();
		isFormValid.add(isValidFirstName);

		isValidLastName = m_vlastName.validateFieldInput();
		isFormValid.add(isValidLastName);

		// Nothing happens unless every check passed. The entered names and saved address are first
		// written into the view model, and both branches below read them from there.
		if(!isFormValid.contains(false)){
			AddressValidationUtils.prepareAddressForUpdate(m_vfirst.getText(), m_vlastName.getText(), mActivity.getSession(), m_vgAddress.getAddressSaved(),mAddressOptionsViewModel);
			if (shouldValidate()) {
				sLogger.debug("Address not validated. Navigating to AddressValidationFragment");
				AddressNavigationHelper.navigationTo(getActivity(), AddressValidationFragment.newInstance(mAddressOptionsViewModel));
			} else {
				sLogger.debug("Address validated. Updating address and navigate back to ShoppingCartActivity");
				updateAddress(mAddressOptionsViewModel.getAddressType());
			}
		}
	}

	/**
	 * Runs on each onResume; mDisplayAddress is replaced only when the argument is present, so an
	 * earlier value is never cleared here.
	 */
	private void readArguments() {
		if (getArguments() != null  && getArguments().getSerializable("ship_address") != null) {
			mDisplayAddress = (AddressType) getArguments().getSerializable("ship_address");
		}
	}

	/**
	 * On the Next action, focus moves from first name to last name, from last name to the address
	 * component, and from the address back to first name. Returning false lets the system still
	 * apply its own handling of the action.
	 */
	private void setKeyboardNavigationOrder() {
		m_vfirst.getEditTextView().setOnEditorActionListener((v, actionId, event) -> {

			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				if (m_vfirst.getEditTextView().hasFocus()) {
					m_vlastName.getEditTextView().requestFocus();
				} else if (m_vlastName.getEditTextView().hasFocus()) {
					m_vgAddress.requestFocus();
				} else if (m_vgAddress.hasFocus()) {
					m_vfirst.getEditTextView().requestFocus();
				}
			}
			return false;
		});
	}

	/**
	 * Returns true only when the view model supports address validation and the address has not
	 * already been validated. In form mode 5002 with an argument address, the argument address is
	 * the one checked; otherwise the view model is checked.
	 */
	private boolean shouldValidate() {
		boolean alreadyValidatedAddress;

		if (mDisplayAddress != null && mAddressOptionsViewModel.getFormMode() == 5002)
			alreadyValidatedAddress = AddressValidationUtils.isAddressValidated(getContext(), mDisplayAddress);
		else
			alreadyValidatedAddress = AddressValidationUtils.isAddressValidated(getContext(), mAddressOptionsViewModel);

		return AddressValidationUtils.isAddressValidationSupported(mAddressOptionsViewModel) && !alreadyValidatedAddress;
	}

	/**
	 * Hides the soft keyboard before switching screens, then hides the progress dialog that the
	 * contacts handler showed just before calling this.
	 */
	private void startContactsFragment() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		AddressNavigationHelper.navigationTo(getActivity(), ContactsFragment.newInstance(mAddressOptionsViewModel));
		mActivity.hideProgressDialog();
	}

	public CAddressComponent getAddressComponent() {
		return m_vgAddress;
	}

	/**
	 * Any form mode other than 5000 gets the edit title; only 5000 gets the ship-to title.
	 */
	int getDoneHeaderBarTitle() {
		if (mAddressOptionsViewModel.getFormMode() != 5000) {
			return R.string.sf_edit_shipping_info_action_bar;
		} else {
			return R.string.sf_shipping_header_bar_ship_to;
		}
	}

	/**
	 * Clicking the address book closes the keyboard, then chains the permission request and the
	 * contact fetch, both subscribed on the io scheduler with results handled on the main thread.
	 * The subscription goes into mDisposables so it can be disposed with the fragment.
	 */
	View.OnClickListener m_openAddressBookHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            CUiUtils.dismissKeyboard(mActivity, m_vlastName.getEditTextView());
			Completable permission = ((SFActivity) getActivity()).requestAppPermissions(1).
					subscribeOn(Schedulers.io()).
					ignoreElements();

			Completable fetcher = CContactManager.fetchLocalAddressBookContacts(getContext())
					.subscribeOn(Schedulers.io())
					.ignoreElements();

			List<Completable> callBacks = new ArrayList<Completable>();
			callBacks.add(permission);
			callBacks.add(fetcher);

			// The contact fetch starts only after the permission request completes. onComplete runs only after
			// both complete, and an error from either goes to onError instead.
			mDisposables.add(Completable.concat(callBacks)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new DisposableCompletableObserver() {
						@Override
						public void onComplete() {
							// ignoreElements drops the permission result, so completion alone does
							// not show whether access was granted; the grant is checked again here
							// and nothing happens when it is missing.
							if (new PermissionUtil(getActivity()).isPermissionGranted(1)) {
								// The contacts screen opens only when at least one matching
								// contact exists for the app locale's country; a count of zero
								// shows a no-contacts alert instead.
								if(CContactManager.getContactCount(3, getResources().getBoolean(R.bool.sf_is_i18n_shipping_support), new String[]{CommonSettingsPreferences.getAppLocale(getContext()).getCountry()}) > 0){
									mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait),
											getResources().getString(R.string.sf_read_contacts_progress));
									m_addressBookBtn.setVisibility(View.VISIBLE);
									startContactsFragment();
								} else {
                                    mActivity.showErrorAlertDialog(R.string.app_no_contacts_found, mActivity);
                                }
							}
						}

						@Override
						public void onError(Throwable e) {
							// permission denied
							sLogger.debug("READ_CONTACTS permission grant failed - "+e.getMessage());
						}
					})
			);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying a "ship_address" extra are handled. When isValidShipAddr is true,
		// the JSON is parsed into an AddressType and stored in the view model. When it is false or
		// absent, the result is passed up and the host activity finishes.
		if (data != null && data.hasExtra("ship_address")) {
			String jsonAddress = data.getStringExtra("ship_address");
			boolean isValidShipAddr = data.getBooleanExtra("isValidShipAddr", false);
			try {
				if (isValidShipAddr) {
					AddressType addressType = AddressType.newFromJSON(new JSONObject(jsonAddress));
					mAddressOptionsViewModel.setAddressType(addressType);
				} else {
					getActivity().setResult(resultCode, data);
					getActivity().finish();
				}
			} catch (JSONException e) {
				// A JSON parse failure is printed and the view model keeps its previous address.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sLogger.debug("Address: onCreate");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cdelivery_select, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		sLogger.debug("Address: onCreateView");
		View rootView = inflater.inflate(R.layout.sf_shipping_info, null);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Reads arguments again, then loads the view model address in form mode 5001 or the argument
	 * address in mode 5002. For an AU/NZ shipping address with no phone number, the address
	 * component is validated right away. Other modes load nothing here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sLogger.debug("Address: onResume");
		readArguments();

		AddressType addressType = null;
		if (mAddressOptionsViewModel.getFormMode() == 5001){
			addressType = mAddressOptionsViewModel.getAddressType();
			getAddressComponent().setAddress(addressType);
		} else if (mAddressOptionsViewModel.getFormMode() == 5002){
			addressType = mDisplayAddress;
			getAddressComponent().setAddress(addressType);
		}
		if (addressType != null && AddressValidationUtils.shippingToAUZ(addressType)) {
			if(!AddressValidationUtils.auzAddressHavePhoneNumber(addressType)){
				getAddressComponent().validate();
			}
		}
	}

	/**
	 * Hides the progress dialog and reports a SavedShippingInfo failure event first. Server errors
	 * for the first name, last name and phone each show an alert. Invalid mailing or postal
	 * addresses, and any other server error code, show nothing here. Non-server throwables go to
	 * the activity.
	 */
	protected void onThrowableEvent(CThrowableEvent event) {
		mActivity.hideProgressDialog();
		JSONObject attributes = TrackingUtil.getSavedShippingFailedProps("", event.getThrowable());
		TrackingManager.getInstance().reportEvent(getContext(), "SavedShippingInfo", attributes);
		if (event.getThrowable() instanceof CServerRestErrorException) {
			CServerRestErrorException error = (CServerRestErrorException) event.getThrowable();
			sLogger.debug("address error: " + error.getError());
			if ("invalid_mailing_address".equals(error.getError()) || "invalid_postal_address".equals(error.getError())) {
				//invalid_address
			} else if ("invalid_first_name".equals(error.getError())) {
				mActivity.showErrorAlertDialog(R.string.sf_error_invalid_fname, getActivity());
			} else if ("invalid_last_name".equals(error.getError())) {
				mActivity.showErrorAlertDialog(R.string.sf_error_invalid_lname, getActivity());
			} else if ("invalid_phone_number".equals(error.getError())) {
				//invalid_phone
				mActivity.showErrorAlertDialog(R.string.sf_error_invalid_phone, getActivity());
			}
		} else {
            mActivity.onThrowEvent(event);
        }

	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		sLogger.debug("Address: onViewCreated");
		m_vgAddress = view.findViewById(R.id.address_view_id);
		// The spinner is shown and hidden only when the host is a MainAddressActivity; other
		// hosts, or a detached fragment, get no spinner.
		m_vgAddress.setOnGeocoderListener(new CAddressComponent.OnGeocoderlistener() {
			@Override
			public void onGeocoderStarted() {
				if (getActivity() != null && getActivity() instanceof MainAddressActivity)
					((MainAddressActivity) getActivity()).showSpinnerDialog();

			}

			@Override
			public void onGeocoderCompleted() {
				if (getActivity() != null && getActivity() instanceof MainAddressActivity)
					((MainAddressActivity) getActivity()).hideSpinnerDialog();

			}
		});
		m_bnDone_ship_here = (Button) view.findViewById(R.id.shipping_ship_here_btn);
		// The header back button hides the keyboard before delegating to the activity's back
		// handling.
		view.findViewById(R.id.header_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
				getActivity().onBackPressed();
			}
		});
		m_vfirst = view.findViewById(R.id.shipping_firstname);
		m_vlastName = view.findViewById(R.id.shipping_lastname);
		FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
	}

	/**
	 * Form mode 5000 leaves the fields empty. Other modes fill names and address from the argument
	 * address, or else from the view model address, and do nothing when both are null.
	 */
	void populateWidgets() {
		if (mAddressOptionsViewModel.getFormMode() != 5000) {
			AddressType address = mDisplayAddress != null ? mDisplayAddress : mAddressOptionsViewModel.getAddressType();
			if (address != null) {
				setName(address.getFirstName(), address.getLastName());
				m_vgAddress.setAddress(address);
			}
		}
	}

	void setName(String firstName, String lastName) {
		// The last name is written only when it is not empty and is not a lone "." after trimming.
		// For example, " . " sets only the first name and leaves the last-name field unchanged.
		if (!BranetecUtils.isEmpty(lastName) && !(lastName.trim().length() == 1 && lastName.trim().equals("."))) {
			m_vfirst.setText(firstName);
			m_vlastName.setText(lastName);

		} else {
			m_vfirst.setText(firstName);
		}
	}

	@Override
	protected void setupViews() {
		// Uses getView and the views bound in onViewCreated, so it needs the view to exist
		// already.
		final View view = getView();
		sLogger.debug("Address: setupViews, formMode=" + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getAddressType());
		TextView shippingHeaderTitle = view.findViewById(R.id.shipping_header_title);
		HeapInternal.suppress_android_widget_TextView_setText(shippingHeaderTitle, getDoneHeaderBarTitle());
		TextView contactsText = view.findViewById(R.id.contacts_text);
		contactsText.setVisibility(getVisibilityBaseOnFormMode(mAddressOptionsViewModel.getFormMode()));
		TextView newShippingInfo = view.findViewById(R.id.new_shipping_info_title);
		newShippingInfo.setVisibility(getVisibilityBaseOnFormMode(mAddressOptionsViewModel.getFormMode()));
		view.findViewById(R.id.contacts_divider).setVisibility(getVisibilityBaseOnFormMode(mAddressOptionsViewModel.getFormMode()));
		m_addressBookBtn = view.findViewById(R.id.select_contacts);
		// The address book handler and the Done listener are attached here, so taps before
		// setupViews do nothing.
		m_addressBookBtn.setOnClickListener(m_openAddressBookHandler);

		m_bnDone_ship_here.setOnClickListener(view1 -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(view1);
			handleDone();
		});

		TextView shippingDisclaimer = view.findViewById(R.id.shipping_disclaimer);
		shippingDisclaimer.setVisibility(getAddressDisclaimerVisibility());

		TextView mandatoryInfo = view.findViewById(R.id.mandatory_info);

		// Set the Input Field Errors display listener on the Lifecycle of this fragment.
		addInputErrorSummaryDisplay(view);
		// Set the keyboard action (Next) of the first input box EditText
		setKeyboardNavigationOrder();
		FontUtils.setCustomFontBold(m_bnDone_ship_here);
		FontUtils.setCustomFontBold(shippingDisclaimer);
		FontUtils.setCustomFontBold(mandatoryInfo);
		FontUtils.setCustomFontBold(contactsText);
		FontUtils.setCustomFontBold(newShippingInfo);
		FontUtils.setCustomFontBold(shippingHeaderTitle);

		// Input type for the first name and last name input
		applyFieldInputType();

		// Populate default fields
		populateWidgets();
	}

}
