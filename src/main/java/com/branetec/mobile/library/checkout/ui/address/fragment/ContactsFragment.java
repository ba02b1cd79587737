/*
 * Shows the active session's contacts and the recent contacts in an expandable list and turns the
 * one the user picks into the current shipping address. Each resume reloads the data: the full
 * contact list is fetched first on an IO thread, its success triggers the recent-contacts fetch,
 * and only then is the adapter built. A tap on a contact stores it on the activity-scoped view
 * model, then either opens the address form or calls updateAddress. The edit path checks that the
 * address form is complete and runs a geocoder lookup if it isn't. Every subscription goes into
 * mDisposables.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel;
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.library.checkout.util.CAddressFactory;
import com.branetec.mobile.library.checkout.util.CAddressForm;
import com.branetec.mobile.library.checkout.util.CExpandableListAdapter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseAddressFragment {

    private MenuItem searchItem;
    private SearchView mSearchView;
    private EditText  searchEditText;
    private String    mSearchString;
    private ImageView closeBtn;
    /**
     * Replaced by the loaded list on each successful fetch; the initial empty list only matters
     * until the first load completes.
     */
    private List<AddressType>          mAllContacts        = new ArrayList<AddressType>();


    private ArrayList<AddressType> mRecentContacts = new ArrayList<AddressType>();

    private ExpandableListView mContactsListView;
    /**
     * Stays null until a load returns at least one contact, so the list has no children to click
     * before then.
     */
    private CExpandableListAdapter mContactsListAdapter;

    public static ContactsFragment newInstance(BaseAddressViewModel baseAddressViewModel) {
        return new ContactsFragment();
    }

    /**
     * The provider is scoped to the host activity, so every fragment in that activity that asks
     * for this class shares one instance and its current address and form mode.
     */
    @Override
    public BaseAddressViewModel getViewModel() {
        return new ViewModelProvider(requireActivity()).get(MainAddressActivityViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Request 1000 passes its data up to the activity and closes
        // it; any other request code with an OK result is only logged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            } else {
                Logger.e("data retrieval failed - cannot obtain shipping address");
            }
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.sf_branetec_contacts_activity_title);
        loadViewModel(savedInstanceState);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.cdelivery_select, menu);


        // Pointing the searchable info at MainAddressActivity makes the system deliver submitted
        // queries to that activity, not to this fragment.
        searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchEditText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.sf_section_title_font));
        searchEditText.setHint(R.string.sf_contacts_search_hint);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        ComponentName cn = new ComponentName(getActivity(), MainAddressActivity.class);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(cn));
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setSubmitButtonEnabled(false);


        closeBtn = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        // The close button gets a listener that only empties the query text.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                Logger.d("search field hidden");
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sf_activity_contacts_layout, null);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContactsListView = view.findViewById(R.id.contacts_list);
        mContactsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                Logger.d("detected child click");

                // The clicked child becomes the current address first, and the check reads it. If
                // it ships to AUZ and has no phone number, the form opens to complete it.
                mViewModel.setCurrentAddress((AddressType) mContactsListAdapter.getChild(groupPosition, childPosition));
                if(AddressValidationUtils.shippingToAUZ(mViewModel.getCurrentAddress()) && !AddressValidationUtils.auzAddressHavePhoneNumber(mViewModel.getCurrentAddress())){
                    AddressNavigationHelper.navigationTo(getActivity(), ShipToAddressForm.Companion.getInstance());
                }else {
                    // The dialog shown here is not hidden in this method; hiding it is left to
                    // whatever updateAddress does.
                    mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_update_shipping_addr));
                    updateAddress(mViewModel.getCurrentAddress());
                }

                // Returning false leaves the click unconsumed.
                return (false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This log runs for every menu item. Only the add-contact action is handled here; it sets
        // form mode 5000 and opens an empty form.
        Logger.d("contact test - add new address");
        if (item.getItemId() == R.id.action_add_contact) {
            handleEditContacts(5000);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickSelectAddress(AddressType tempAddress) {
        handleContactsResult(tempAddress);
    }

    public void onClickEditAddressInfo(AddressType tempAddress) {
        editShippingAddress(tempAddress);
    }

    /**
     * Entry point for a chosen address. If it fails validation, form mode 5002 is set and the form
     * opens prefilled with it so the user can correct it. Otherwise it becomes the current address
     * and is sent straight to updateAddress.
     */
    private void handleContactsResult(AddressType address) {

        if (!AddressValidationUtils.isAddressValidated(getContext(), address)) {
            Logger.d("Selected contact's address not validated");
            mViewModel.setFormMode(5002);
            AddressNavigationHelper.navigationTo(getActivity(), ShipToAddressForm.Companion.getInstance(address));
        }else {
            Logger.d("Selected contact's address is validated");
            // update addressform's address with current address then update order
            mViewModel.setCurrentAddress(address);
            updateAddress(mViewModel.getCurrentAddress());
        }
    }

    private void handleEditContacts(int mode) {
        mViewModel.setFormMode(mode);
        ShipToAddressForm addressForm = ShipToAddressForm.Companion.getInstance();
        AddressNavigationHelper.navigationTo(getActivity(), addressForm);
    }

    /**
     * The geocoded address returned on success goes back through handleContactsResult, so it can
     * still end up in the form if it fails validation. Both outcomes hide the progress dialog.
     */
    private void startGeoCoderLookup(final AddressType address) {
        mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_update_shipping_addr));
        // launch geocoder get address again
        final Disposable disposable = CContactManager.getGeocoderAddress(getContext(), address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                new DisposableSingleObserver<AddressType>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        mActivity.hideProgressDialog();

                    }

                    @Override
                    public void onSuccess(AddressType avsAddress) {
                        handleContactsResult(avsAddress);
                        mActivity.hideProgressDialog();
                    }
                });

        mDisposables.add(disposable);
    }

    /**
     * The current address is set before the null check, so a null argument clears it and does
     * nothing else. A complete address skips the geocoder; an incomplete one is looked up first.
     */
    private void editShippingAddress(AddressType tempAddress) {
        mViewModel.setCurrentAddress(tempAddress);
        if (tempAddress != null) {
            if (isAddressValid(tempAddress)) {
                handleContactsResult(tempAddress);
            } else {
                startGeoCoderLookup(tempAddress);
            }
        }
    }

    @Override
    public void onResume() {
        Logger.d("onResume invoked, loading cantacts");
        super.onResume();
        // Runs on every resume, so returning from the address form reloads both lists. The dialog
        // is hidden in whichever callback ends the chain.
        mActivity.showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_update_order));
        getContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If this fetch fails, the recent contacts are never requested and the list keeps its previous
     * adapter.
     */
    private void getContacts() {
        final Disposable disposable = CContactManager.getContacts(CSessionManager.getActiveSession()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                new DisposableSingleObserver<List<AddressType>>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        mActivity.hideProgressDialog();

                    }

                    @Override
                    public void onSuccess(List<AddressType> addressList) {
                        mAllContacts = addressList;
                        getRecentContacts();
                    }
                });

        mDisposables.add(disposable);
    }

    private void getRecentContacts() {
        final Disposable disposable = CContactManager.getRecentContacts(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                new DisposableSingleObserver<ArrayList<AddressType>>() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        mActivity.hideProgressDialog();

                    }

                    @Override
                    public void onSuccess(ArrayList<AddressType> addressList) {
                        mRecentContacts = addressList;
                        // When both lists are empty, no adapter is built and only the dialog is
                        // hidden. For example, 0 recent plus 3 saved contacts still builds the
                        // list.
                        if (mRecentContacts.size() + mAllContacts.size() > 0) {
                            onContactsListCreated();
                        }
                        mActivity.hideProgressDialog();
                    }
                });

        mDisposables.add(disposable);
    }

    /**
     * A completeness check, not a server validation. setCountry first fills a missing country from
     * the app locale, which changes the passed object. An address whose country differs from the
     * locale country, ignoring case, is checked with the international form; otherwise the form
     * for its own country is used. For example, with locale country US, an address with no country
     * becomes US and uses the US form, while a CA address uses the international form.
     */
    private boolean isAddressValid(AddressType address) {
        if (address != null) {
            setCountry(address);
            CAddressForm oForm;
            if(!CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase(address.getCountry())){
                oForm = CAddressFactory.createAddressForm("international_address", getContext());

            }
            else{
                oForm = (CAddressFactory.createAddressForm(address.getCountry(), getContext()));
            }


            oForm.setAddress(address);
            return oForm.isCompleted();
        }
        return false;
    }

    /**
     * Only a null country is replaced; an address that already has a country, even one that
     * differs from the locale, is returned unchanged. The same object is returned, not a copy made
     * here.
     */
    private AddressType setCountry(AddressType oInAddr) {
        String oCountry = CommonSettingsPreferences.getAppLocale(getActivity()).getCountry();
        //check if country is set - if it's null, set it to default country
        if (oInAddr != null) {
            if (oInAddr.getCountry() == null) {
                oInAddr.setCountry(oCountry);
            }
        }
        return oInAddr;
    }

    /**
     * A new adapter is made on each load from both lists. Every group is expanded so contacts show
     * without tapping a header, and the divider and group indicator are removed.
     */
    private void onContactsListCreated() {
        mActivity.hideProgressDialog();
        mContactsListAdapter = new CExpandableListAdapter(this, (ArrayList<AddressType>) mAllContacts, mRecentContacts);
        mContactsListView.setAdapter(mContactsListAdapter);
        mContactsListView.setDivider(null);
        mContactsListView.setGroupIndicator(null);
        // expand all the Groups
        for (int i = 0; i < mContactsListAdapter.getGroupCount(); i++)
            mContactsListView.expandGroup(i);
    }
}
