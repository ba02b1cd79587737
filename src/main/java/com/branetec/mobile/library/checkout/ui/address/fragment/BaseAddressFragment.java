/*
 * Base for the address fragments: it holds the shared view model, the host activity and the Rx
 * subscriptions, and it runs the common load and save flow. onCreate creates the disposables and
 * obtains the view model from the subclass, and subclasses then call loadViewModel, which ends by
 * setting mActivity and calling setupViews. Saving runs updateAddress, then
 * updateAddressOnAccount, then onShippingAddressSaved, then returnToShoppingCartReview, each step
 * starting only after the previous one succeeds. A failure at any step hides the progress dialog
 * and shows the generic address warning.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel;
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class BaseAddressFragment extends SFBaseFragment {
	private static final String ADDRESS_FORM_MODE_KEY = "addressFormMode";
	private static final String ADDRESS_TO_EDIT_KEY = "addressToEdit";
	/**
	 * Form modes are stored on the view model; a mode of 0 means none is set, and the analytics
	 * category is then null.
	 */
	public static final int FORM_NEW_MODE = 5000;
	public static final int FORM_EDIT_MODE = 5001;
	public static final int FROM_CONTACTS_MODE = 5002;
	public static final int FORM_EDIT_VALIDATED_MODE = 5003;

	/**
	 * Null until the load completes or onResume runs; the error and progress methods below
	 * dereference it.
	 */
	protected BaseActivity mActivity;
	protected CompositeDisposable mDisposables;
	protected BaseAddressViewModel mViewModel;

	public abstract BaseAddressViewModel getViewModel();

	protected void setupViews() {
	}
	
	@Override
	protected String getAnalyticsReportScreenCategory() {
		return mViewModel.getFormMode() == 0 ? null : "checkout";
	}
	
	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		if (mViewModel.getFormMode() == FORM_NEW_MODE) {
			return "new-address";
		}
		// FROM_CONTACTS_MODE and any other mode report no category value.
		if (mViewModel.getFormMode() == FORM_EDIT_MODE || mViewModel.getFormMode() == FORM_EDIT_VALIDATED_MODE) {
			return "edit-address";
		}
		return null;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("Address: onCreate");
		// Created only once per instance; onDestroyView clears it rather than disposing it, so it
		// can be reused after the view is recreated.
		if (mDisposables == null) {
			mDisposables = new CompositeDisposable();
		}
		final AccessibilityHelper accessibilityHelper = new AccessibilityHelper();
		accessibilityHelper.handleFragmentAccessibilityVisibility(getChildFragmentManager());
		mViewModel = getViewModel();
	}

	protected void loadViewModel(@Nullable final Bundle savedInstanceState) {
		Completable loadDataStream;

		// An already loaded view model hands back its existing stream, so a second fragment does
		// not reload the data.
		if(mViewModel.isViewModelDataLoaded()) {
			loadDataStream = mViewModel.getLoadDataStream();
		} else {
			// Falls back to order id 0 when the intent has no "orderid" extra.
			long orderId = requireActivity().getIntent().getLongExtra("orderid", 0L);
			loadDataStream = mViewModel.loadViewModelData(orderId);
		}
		mDisposables.add(loadDataStream
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith((new DisposableCompletableObserver() {
					@Override
					public void onComplete() {
						// Requires the host to be MainAddressActivity, and assigns mActivity
						// before setupViews so that subclass handlers can use it.
						mActivity = (MainAddressActivity) requireActivity();
						mActivity.storeDataFromBundle(savedInstanceState);
						setupViews();
					}

					@Override
					public void onError(Throwable e) {
						handleError(e);
					}
				})));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDisposables != null && !mDisposables.isDisposed()) {
			Logger.d("DisposingAsyncStreams for " + getClass());
			mDisposables.clear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity = (BaseActivity) getActivity();

	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Any failure while saving is logged and swallowed, so the super call below always runs.
		try {
			outState.putInt(ADDRESS_FORM_MODE_KEY, mViewModel.getFormMode());
			outState.putSerializable(ADDRESS_TO_EDIT_KEY, mViewModel.getCurrentAddress());
		} catch (Exception e) {
			Logger.e(e);
		}
		super.onSaveInstanceState(outState);
	}
	/**
	 * Replaces the address's tags with "ShippingAddress", plus "form-v2" for countries that use
	 * the v2 form.
	 */
	protected void applyShippingAddressTag(final AddressType address) {
		final ArrayList<String> tags = new ArrayList<String>();
		tags.add("ShippingAddress");
		if (AddressValidationUtils.isV2AddressFormCountry(address.getCountry())) {
			tags.add("form-v2");
		}
		address.setTagsList(tags);
	}

	protected void onShippingAddressSaved() {
		// On success it reports the save, hides the dialog and returns the address; on failure it
		// hides the dialog and shows the warning.
		mDisposables.add(CContactManager.addRecentAddressToFileCache(getContext(), mViewModel.getCurrentAddress()).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
			@Override
			public void onComplete() {
				TrackingManager.getInstance().reportEvent(getContext(), "SavedShippingInfo", TrackingUtil.getSavedShippingSuccessProps(""));
				mActivity.hideProgressDialog();
				returnToShoppingCartReview(mViewModel.getCurrentAddress());
			}

			@Override
			public void onError(Throwable e) {
				mActivity.hideProgressDialog();
				handleError(e);
			}
		}));
	}

	/**
	 * Returns the address as JSON in "ship_address". On failure no result is set and the error is
	 * published as "BranetecException". The activity finishes either way.
	 */
	protected void returnToShoppingCartReview(final AddressType address) {
		Logger.d("Returning to shopping cart");
		final Intent intent = new Intent();
		try {
			intent.putExtra("ship_address", address.toJSON().toString());
			requireActivity().setResult(Activity.RESULT_OK, intent);
		} catch (Exception sfe) {
			RxBus.getInstance().publish("BranetecException", CThrowableEvent.makeAndLog(sfe));
		} finally {
			requireActivity().finish();
		}
	}

	protected void updateAddress(final AddressType address) {
		try {
			Logger.d("Updating address: " + address.toJSON().toString());
			applyShippingAddressTag(address);
			mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_update_shipping_addr));
			// Country rules: a null country takes the app locale's country, and a set country is
			// also overwritten by it when international shipping is not supported. For example,
			// with a US locale and no such support, "CA" becomes "US".
			if (address.getCountry() == null) {
				String toSetCountry = CommonSettingsPreferences.getAppLocale(mActivity).getCountry();
				address.setCountry(toSetCountry);
				Logger.d("country was not set, setting country: " + toSetCountry);
			} else {
				if (!getResources().getBoolean(R.bool.sf_is_i18n_shipping_support)) {
					address.setCountry(CommonSettingsPreferences.getAppLocale(mActivity).getCountry());
					Logger.d("contact country: " + address.getCountry());
				}
			}
			if (mViewModel instanceof MainAddressActivityViewModel) {
				MainAddressActivityViewModel viewModel = (MainAddressActivityViewModel) mViewModel;
				// The address can be applied only with a loaded order; without one the user sees
				// the error and the dialog is dismissed.
				if (viewModel.getOrder() != null) {
					updateAddressOnAccount(address);
				} else {
					Logger.e("Order is null in updateAddress flow");
					mActivity.handleError(new Throwable("Order null in MainAddressActivityViewModel. Unable to apply new address on to order."));
					mActivity.hideProgressDialog();
				}
			}
		} catch (JSONException jsone) {
			if (jsone.getMessage() != null) {
				Logger.e(jsone.getMessage());
				mActivity.handleError(jsone);
				mActivity.hideProgressDialog();
			}
		} catch (Exception e) {
			mActivity.handleError(e);
			mActivity.hideProgressDialog();
		}
	}

	protected void updateAddressOnAccount(final AddressType address) {
		// Only reached from updateAddress after its instanceof check, so the cast holds.
		MainAddressActivityViewModel viewModel = (MainAddressActivityViewModel) mViewModel;
		mDisposables.add(viewModel.updateAddressAndOrder(address)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableCompletableObserver() {
					@Override
					public void onComplete() {
						onShippingAddressSaved();
					}

					@Override
					public void onError(Throwable e) {
						mActivity.hideProgressDialog();
						handleError(e);
					}
				}));
	}
	/**
	 * Whatever the cause, the user sees the same generic address-validation warning, and mActivity
	 * must already be set.
	 */
	private void handleError(Throwable e) {

		if (e != null && e.getMessage() != null) {
			Logger.e(e);
			Logger.e(e.getMessage());
		}
		mActivity.hideProgressDialog();
		String title = getResources().getString(R.string.generic_error_dialog_title);
		String message = getResources().getString(R.string.validation_address_error);
		mActivity.showWarningDialog(title, message);
	}
}
