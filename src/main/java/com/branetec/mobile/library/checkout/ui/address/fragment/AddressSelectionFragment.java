/*
 * Shows the checkout's current shipping address in a card, with a list of recently used addresses
 * below it, and lets the user ship to, edit or add an address. The base class's onCreate sets
 * mViewModel, and loadViewModel then loads the data; when that completes, setupViews fills the
 * card from the view model's current address, selects the card's toggle, and fetches recent
 * contacts off the main thread to build the list. The card and the list rows are kept mutually
 * exclusive: pressing the toggle unselects all rows, and selecting a row hides the card's buttons
 * and unchecks the toggle. Ship and edit actions first set the view model's current address, then
 * hand off to validation, the form, or the base class's update flow.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.library.checkout.ui.address.AddressAdapter;
import com.branetec.mobile.library.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel;
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddressSelectionFragment extends BaseAddressFragment {

	private TextView mNewAddressBtn;
	private ToggleButton mDefaultToggleBtn;
	private View mDefaultAddressBtnLayout;
	private Button mDefaultShipHereBtn;
	private ImageButton mDefaultEditBtn;
	private RecyclerView mRecentAddressesRv;
	/**
	 * Set only by a successful recent-contacts fetch, before setupListView reads it.
	 */
	private List<AddressType> mRecentAddresses;
	/**
	 * Captured from the current address the first time setupViews runs and kept after that, so the
	 * card's buttons can restore it as current after a list row has replaced it.
	 */
	private AddressType mDefaultAddress;

	/**
	 * Stays null when the recent list is empty, which is why the toggle listener checks it.
	 */
	private AddressAdapter mAdapter;

	public TextView mFirstLastName, mAddressLine1, mAddressLine2, mAddressLine3, mAddressCompanyName, mCityStateZip;


	public static AddressSelectionFragment newInstance() {
		return new AddressSelectionFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.address_existing_layout, null);
	}
	
	@Override
	public BaseAddressViewModel getViewModel() {
		// The view model is scoped to the activity, so every fragment of that activity shares one
		// instance, including its current address and form mode.
		return new ViewModelProvider(requireActivity()).get(MainAddressActivityViewModel.class);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which assigns mViewModel through getViewModel; loadViewModel
		// reads it.
		loadViewModel(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mNewAddressBtn = (TextView) view.findViewById(R.id.new_address_btn);
		mDefaultToggleBtn = (ToggleButton) view.findViewById(R.id.address_selection_toggle_btn);
		mDefaultAddressBtnLayout = view.findViewById(R.id.btn_layout);
		mDefaultShipHereBtn = (Button) view.findViewById(R.id.ship_here_btn);
		mDefaultEditBtn = (ImageButton) view.findViewById(R.id.edit_btn);
		mRecentAddressesRv = (RecyclerView) view.findViewById(R.id.recent_address_list);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		mRecentAddressesRv.setLayoutManager(linearLayoutManager);

		mFirstLastName = (TextView) view.findViewById(R.id.first_last_name);
		mAddressCompanyName = (TextView) view.findViewById(R.id.address_company_name);
		mAddressLine1 = (TextView) view.findViewById(R.id.address_line1);
		mAddressLine2 = (TextView) view.findViewById(R.id.address_line2);
		mAddressLine3 = (TextView) view.findViewById(R.id.address_line3);
		mCityStateZip = (TextView) view.findViewById(R.id.city_state_zip);

		mDefaultToggleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The toggle is forced back to checked, so a second tap cannot switch the card
				// off; the only way to deselect it is to pick a list row.
				mDefaultAddressBtnLayout.setVisibility(View.VISIBLE);
				mDefaultToggleBtn.setChecked(true);
				if (mAdapter != null) {
					mAdapter.unselectAll();
				}
			}
		});
		mNewAddressBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The mode is stored on the shared view model before navigating, so the form opens
				// in new-address mode.
				mViewModel.setFormMode(BaseAddressFragment.FORM_NEW_MODE);
				AddressNavigationHelper.navigationTo(getActivity(), ShipToAddressForm.Companion.getInstance());
			}
		});
		mDefaultShipHereBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If no default was captured, whatever address is current is shipped.
				if (mDefaultAddress != null) mViewModel.setCurrentAddress(mDefaultAddress);
				handleShipHere();
			}
		});
		mDefaultEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The default address is made current again, so the form edits the default address.
				mViewModel.setFormMode(BaseAddressFragment.FORM_EDIT_MODE);
				if (mDefaultAddress != null) mViewModel.setCurrentAddress(mDefaultAddress);
				handleEdit();
			}
		});

	}

	@Override
	protected void setupViews() {
		Logger.d("Address: setupViews, formMode=" + mViewModel.getFormMode() + ", address: " + mViewModel.getCurrentAddress());
		// Only the first call captures the default; later calls leave it unchanged even if the
		// current address has since changed.
		if (mDefaultAddress == null) {
			mDefaultAddress = mViewModel.getCurrentAddress();
		}
		// Joins the names with a single space only when both exist: "Ana" and "Lee" give "Ana
		// Lee", "Ana" alone gives "Ana", and neither gives an empty string, which hides the view.
		final StringBuilder firstLastName = new StringBuilder();
		if(mViewModel.getCurrentAddress().getFirstName() != null){
			firstLastName.append(mViewModel.getCurrentAddress().getFirstName());
		}
		if(mViewModel.getCurrentAddress().getLastName() != null){
			if (firstLastName.toString().isEmpty()) {
				firstLastName.append(mViewModel.getCurrentAddress().getLastName());
			} else {
				firstLastName.append(" " + mViewModel.getCurrentAddress().getLastName());
			}
		}
		mFirstLastName.setText(firstLastName.toString());
		mFirstLastName.setVisibility(firstLastName.toString().isEmpty() ? View.GONE : View.VISIBLE);

		// Text is set only for non-null fields; the visibility lines below then hide null or empty
		// ones.
		if(mViewModel.getCurrentAddress().getCompanyName() != null){
			mAddressCompanyName.setText(mViewModel.getCurrentAddress().getCompanyName());
		}

		if(mViewModel.getCurrentAddress().getLine1() != null){
			mAddressLine1.setText(mViewModel.getCurrentAddress().getLine1());
		}

		if(mViewModel.getCurrentAddress().getLine2() != null){
			mAddressLine2.setText(mViewModel.getCurrentAddress().getLine2());
		}

		if(mViewModel.getCurrentAddress().getLine3() != null){
			mAddressLine3.setText(mViewModel.getCurrentAddress().getLine3());
		}
		mAddressCompanyName.setVisibility(mViewModel.getCurrentAddress().getCompanyName() != null && !mViewModel.getCurrentAddress().getCompanyName().isEmpty() ? View.VISIBLE : View.GONE);
		mAddressLine1.setVisibility(mViewModel.getCurrentAddress().getLine1() != null && !mViewModel.getCurrentAddress().getLine1().isEmpty() ? View.VISIBLE : View.GONE);
		mAddressLine2.setVisibility(mViewModel.getCurrentAddress().getLine2() != null && !mViewModel.getCurrentAddress().getLine2().isEmpty() ? View.VISIBLE : View.GONE);
		mAddressLine3.setVisibility(mViewModel.getCurrentAddress().getLine3() != null && !mViewModel.getCurrentAddress().getLine3().isEmpty() ? View.VISIBLE : View.GONE);

		// Each of city and state gets a trailing space: "Austin", "TX", "78701" give "Austin TX
		// 78701", and a null zip gives "Austin TX ", which is not empty and so stays visible.
		final StringBuilder cityStateZip = new StringBuilder();
		if (mViewModel.getCurrentAddress().getCity() != null) {
			cityStateZip.append(mViewModel.getCurrentAddress().getCity() + " ");
		}
		if (mViewModel.getCurrentAddress().getState() != null) {
			cityStateZip.append(mViewModel.getCurrentAddress().getState() + " ");
		}
		if (mViewModel.getCurrentAddress().getZip() != null) {
			cityStateZip.append(mViewModel.getCurrentAddress().getZip());
		}
		mCityStateZip.setText(cityStateZip.toString());
		mCityStateZip.setVisibility(cityStateZip.toString().isEmpty() ? View.GONE : View.VISIBLE);

		// Runs the toggle listener, so the card starts selected with its buttons shown; no rows
		// are unselected yet, since no adapter exists at this point.
		mDefaultToggleBtn.callOnClick();
		AccessibilityHelper accessibilityHelper = new AccessibilityHelper();
		String toggleContentDescription = accessibilityHelper.getToggleContentDescription(mViewModel.getCurrentAddress());
		mDefaultToggleBtn.setContentDescription(getString(R.string.accessibility_existing_address_select, toggleContentDescription));
		getRecentContacts();
		FontUtils.setCustomFontRegularFromRoot((ViewGroup) getView());
		FontUtils.setCustomFontBold(mNewAddressBtn);
		FontUtils.setCustomFontBold(getView().findViewById(R.id.ship_to_text));
		FontUtils.setCustomFontBold(getView().findViewById(R.id.select_address_text));
	}

	private void getRecentContacts() {
		// Fetches on an IO thread and delivers on the main thread; the subscription is held in
		// mDisposables, so clearing them in onDestroyView drops a pending result.
		mDisposables.add(CContactManager.getRecentContacts(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<ArrayList<AddressType>>() {
			@Override
			public void onSuccess(ArrayList<AddressType> addressTypeArrayList) {
				mRecentAddresses = addressTypeArrayList;
				Logger.d("getRecentContacts: " + addressTypeArrayList);
				setupListView();
			}

			@Override
			public void onError(Throwable e) {
				if (e.getMessage() != null) Logger.e("Error fetching recent contacts. " + e.getMessage());
				// mActivity is assigned in the load's onComplete before setupViews runs, so it is
				// set by the time this fetch can fail.
				mActivity.handleError(e);
			}
		}));

	}

	/**
	 * Needs the fragment's view; an empty list hides the title and creates no adapter, so the card
	 * alone stays selected.
	 */
	private void setupListView() {
		final View titleView = getView().findViewById(R.id.recent_text_view);
		if (mRecentAddresses.isEmpty()) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			FontUtils.setCustomFontBold(titleView);
			// The adapter receives the current address along with the remaining arguments as they
			// stand.
			mAdapter = new AddressAdapter(mRecentAddresses, mViewModel.getCurrentAddress(), -1, false);
			mAdapter.setOnAddressSelectedListener(new AddressAdapter.OnSuggestedAddressListener() {
				@Override
				public void addressSelected() {
					// The mirror of the toggle listener: selecting a row hides the card's buttons
					// and unchecks the toggle.
					mDefaultAddressBtnLayout.setVisibility(View.GONE);
					mDefaultToggleBtn.setChecked(false);
				}

				@Override
				public void editSelected(final AddressType addressType) {
					mViewModel.setFormMode(BaseAddressFragment.FORM_EDIT_MODE);
					mViewModel.setCurrentAddress(addressType);
					handleEdit();
				}

				@Override
				public void shipSelected(final AddressType addressType) {
					mViewModel.setCurrentAddress(addressType);
					handleShipHere();
				}
			});
			mRecentAddressesRv.setAdapter(mAdapter);
		}
	}

	/**
	 * A JSON failure only affects the log line; navigation to the form still happens.
	 */
	private void handleEdit() {
		try {
			Logger.d("Editing address - " + mViewModel.getCurrentAddress().toJSON().toString());
		} catch (JSONException e) {
			Logger.e(e);
		}
		AddressNavigationHelper.navigationTo(getActivity(), ShipToAddressForm.Companion.getInstance());
	}

	/**
	 * Routes in priority order: an address that is not yet validated, where validation is
	 * supported, goes to the validation screen; otherwise an AUZ-bound address without a phone
	 * number goes back to the form; anything else is saved. For example, a validated AUZ address
	 * with no phone opens the form.
	 */
	private void handleShipHere() {
		if (!AddressValidationUtils.isAddressValidated(getContext(), mViewModel) && AddressValidationUtils.isAddressValidationSupported(mViewModel)) {
			try {
				Logger.d("Validating address - " + mViewModel.getCurrentAddress().toJSON().toString());
			} catch (JSONException e) {
				Logger.e(e);
			}
			AddressNavigationHelper.navigationTo(getActivity(), AddressValidationFragment.newInstance());
		} else if (AddressValidationUtils.shippingToAUZ(mViewModel.getCurrentAddress()) && !AddressValidationUtils.auzAddressHavePhoneNumber(mViewModel.getCurrentAddress())) {
			AddressNavigationHelper.navigationTo(getActivity(), ShipToAddressForm.Companion.getInstance());
		} else {
			try {
				Logger.d("Address selected - " + mViewModel.getCurrentAddress().toJSON().toString());
			} catch (JSONException e) {
				Logger.e(e);
			}
			updateAddress(mViewModel.getCurrentAddress());
		}
	}
}
