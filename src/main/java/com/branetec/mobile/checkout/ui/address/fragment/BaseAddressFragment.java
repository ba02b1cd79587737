/*
 * Base for the address-flow fragments: it gets the activity-scoped MainAddressActivityViewModel,
 * loads it or reuses its load stream, and then calls the setupViews hook. It also holds the save
 * path. updateAddress tags the address and normalizes its country, updateAddressOnAccount has the
 * view model update the address and order, onShippingAddressSaved caches the address, and
 * returnToShoppingCartReview returns it as JSON and finishes the activity. Every async chain is
 * added to mDisposables, which onCreate creates and onDestroyView clears. The form mode constants
 * also choose the analytics category values.
 */
package com.branetec.mobile.checkout.ui.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;

public class BaseAddressFragment extends SFBaseFragment {

    private static final CLogger sLogger = CLogger.getInstance(BaseAddressFragment.class.getName());

    /**
     * Form modes kept in the view model; 0 is treated as no mode by
     * getAnalyticsReportScreenCategory, and FROM_CONTACTS_MODE gives category "checkout" with a
     * null value.
     */
    public static final int FORM_NEW_MODE = 5000;
    public static final int FORM_EDIT_MODE = 5001;
    public static final int FROM_CONTACTS_MODE = 5002;

    /**
     * Obtained with the activity as scope, so every fragment of the same activity shares one
     * instance and its address.
     */
    protected MainAddressActivityViewModel mAddressOptionsViewModel;
    /**
     * Null until the load completes or onResume runs, so code that uses it must run after one of
     * those.
     */
    protected MainAddressActivity mActivity;
    protected CompositeDisposable mDisposables;

    /**
     * Accepts null, which updateAddress passes when there is no order; it logs only when a message
     * exists and always hides the dialog and shows the same generic warning.
     */
    private void handleError(Throwable error) {
        if (error != null && error.getMessage() != null) {
            error.printStackTrace();
            sLogger.error(error.getMessage());
        }
        mActivity.hideProgressDialog();
        String title = getResources().getString(R.string.generic_error_dialog_title);
        String message = getResources().getString(R.string.validation_address_error);
        mActivity.showWarningDialog(title, message);
    }

    /**
     * Builds a fresh list rather than adding to existing tags: ["ShippingAddress"], or
     * ["ShippingAddress", "form-v2"] when the country uses the v2 form.
     */
    protected void applyShippingAddressTag(AddressType address) {

        ArrayList<String> addressTags = new ArrayList<String>();
        addressTags.add("ShippingAddress");

        if (AddressValidationUtils.isV2AddressFormCountry(address.getCountry())) {
            addressTags.add("form-v2");
        }
       address.setTagsList(addressTags);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        if (mAddressOptionsViewModel.getFormMode() == 0) {
            return null;
        }
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        if (mAddressOptionsViewModel.getFormMode() == FORM_NEW_MODE) {
            return "new-address";
        } else if (mAddressOptionsViewModel.getFormMode() == FORM_EDIT_MODE) {
            return "edit-address";
        }
        return null;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Completable completable;
        mAddressOptionsViewModel = ViewModelProviders.of(getActivity()).get(MainAddressActivityViewModel.class);
        // A view model that is already loaded hands back its load stream; otherwise loading starts
        // with the intent's "orderid", which is 0 when absent.
        if (mAddressOptionsViewModel.isViewModelDataLoaded()) {
            sLogger.debug("Address: onActivityCreated no savedInstanceState");
            completable = mAddressOptionsViewModel.getLoadDataStream();
        } else {
            Long orderId = getActivity().getIntent().getLongExtra("orderid", 0L);
            completable = mAddressOptionsViewModel.loadViewModelData(orderId);
        }

        mDisposables.add(completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        handleError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        // mActivity is assigned before setupViews, because the subclasses'
                        // setupViews code calls through it.
                        mActivity = (MainAddressActivity) getActivity();
                        mActivity.storeDataFromBundle(savedInstanceState);
                        sLogger.debug("Address: onActivityeCreated, formMode=" + mAddressOptionsViewModel.getFormMode() + ", address: "
                                + mAddressOptionsViewModel.getAddressType());
                        setupViews();
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sLogger.debug("Address: onCreate");
        // Created once per fragment instance, and reused across view recreations because
        // onDestroyView only clears it.
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // clear rather than dispose leaves the container usable, since adding to a disposed
        // CompositeDisposable disposes the new item at once.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            sLogger.debug("DisposingAsyncStreams for " + this.getClass());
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
        mActivity = (MainAddressActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Errors, for example from a null order in the log line, are swallowed so that
        // super.onSaveInstanceState still runs.
        try {
            outState.putInt("addressFormMode", mAddressOptionsViewModel.getFormMode());
            outState.putSerializable("addressToEdit", mAddressOptionsViewModel.getAddressType());
            sLogger.debug("Address: onSaveInstanceState, orderId=" + mAddressOptionsViewModel.getOrder().get_id()
                    + ", formMode = " + mAddressOptionsViewModel.getFormMode() + ", address: "
                    + mAddressOptionsViewModel.getAddressType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    protected void setupViews() {
        // no implementation here. This is a setupViews set which are called after activity is created and order data is loaded.
    }

    /**
     * Last async step of the save flow, reached only after the account and order update succeeds.
     */
    protected void onShippingAddressSaved() {
        Completable addToCacheCompletable = CContactManager.addRecentAddressToFileCache(this.getContext(), mAddressOptionsViewModel.getAddressType());
        mDisposables.add(addToCacheCompletable
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        mActivity.hideProgressDialog();
                        handleError(throwable);
                    }


                    @Override
                    public void onComplete() {
                        // if no error, it was successfully stored into cache file.
                        TrackingManager.getInstance().reportEvent(getContext(), "SavedShippingInfo", TrackingUtil.getSavedShippingSuccessProps(""));
                        mActivity.hideProgressDialog();
                        // Finishes the activity, so onComplete is the end of the address flow.
                        returnToShoppingCartReview(mAddressOptionsViewModel.getAddressType(), mAddressOptionsViewModel.getOrder());
                    }
                }));
    }

    /**
     * finish is in finally, so the activity closes even if serialization fails; in that case
     * RESULT_OK and the address extra are never set.
     */
    protected void returnToShoppingCartReview(AddressType addressType, Order order) {
        sLogger.debug("Returning to shopping cart");
        Intent retIntent = new Intent();
        try {
            retIntent.putExtra("ship_address", addressType.toJSON().toString());
            getActivity().setResult(Activity.RESULT_OK, retIntent);
        } catch (Exception e) {
            CEventManager.publish(getContext(), CThrowableEvent.makeAndLog(e));
        } finally {
            getActivity().finish();
        }
    }

    protected void updateAddress(AddressType shipAddress) {
        try {
            // A serialization failure here is logged and reported only when it has a message, and
            // the save goes on either way.
            sLogger.debug("Updating address: " + shipAddress.toJSON().toString());
        } catch (JSONException e) {
            if (e.getMessage() != null) {
                sLogger.error(e.getMessage());
                mActivity.handleError(e);
            }
        }

        applyShippingAddressTag(shipAddress);
        mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_update_shipping_addr));

        // A null country is replaced by the app locale's country. Without i18n shipping support,
        // any country is overwritten too: "CA" with a US locale becomes "US".
        if (shipAddress.getCountry() == null) {
            String countryCode = CommonSettingsPreferences.getAppLocale(mActivity).getCountry();
            shipAddress.setCountry(countryCode);
            sLogger.debug("country was not set, setting country: " + countryCode);
        } else if (!getResources().getBoolean(R.bool.sf_is_i18n_shipping_support)) {
            shipAddress.setCountry(CommonSettingsPreferences.getAppLocale(mActivity).getCountry());
            sLogger.debug("contact country: " + shipAddress.getCountry());
        }

        // Saving needs the loaded order; without it the flow ends with the generic error dialog.
        if (mAddressOptionsViewModel.getOrder() != null) {
            updateAddressOnAccount(shipAddress);
        } else {
            sLogger.error("Order is null in updateAddress flow");
            handleError(null);
        }
    }

    /**
     * Chain order: the view model updates the address and order on IO, then onShippingAddressSaved
     * runs on the main thread; on error the dialog is hidden and the generic warning is shown.
     */
    protected void updateAddressOnAccount(AddressType address) {
        Completable updateAddressCompletable = mAddressOptionsViewModel.updateAddressAndOrder(address);
        mDisposables.add(updateAddressCompletable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        mActivity.hideProgressDialog();
                        handleError(throwable);
                    }


                    @Override
                    public void onComplete() {

                        onShippingAddressSaved();
                    }
                }));


    }
}
