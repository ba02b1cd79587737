/*
 * Shows the user's contacts in an expandable list and turns a tapped, selected or edited contact
 * into either an address update or the address form. Each resume shows a progress dialog and calls
 * getContacts, which on success chains into getRecentContacts; only after both loads succeed does
 * onContactsListCreated build the adapter from the two lists and expand every group. Edits go
 * through isAddressValid and, for incomplete addresses, a geocoder lookup before
 * handleContactsResult decides between the form and updateAddress. The inherited
 * mAddressOptionsViewModel holds the chosen address across these steps, and the inherited
 * mDisposables collects each load's subscription.
 */
package com.branetec.mobile.checkout.ui.address.fragment;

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

import c.i.q.o;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CAddressFactory;
import com.branetec.mobile.checkout.util.CAddressForm;
import com.branetec.mobile.checkout.util.CExpandableListAdapter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.f_2;

import java.util.ArrayList;

public class ContactsFragment extends BaseAddressFragment {

    private static final CLogger sLogger = CLogger.getInstance(ContactsFragment.class.getName());

    /**
     * Starts empty and is replaced, not appended to, by each successful load; it and
     * mRecentContacts are handed to the adapter together.
     */
    private ArrayList<AddressType> mAllContacts = new ArrayList<>();
    private ArrayList<AddressType> mRecentContacts = new ArrayList<>();
    private ExpandableListView mContactsListView;
    /**
     * Null until the first load that returns at least one contact, because only
     * onContactsListCreated assigns it; the child click handler reads it.
     */
    private CExpandableListAdapter mContactsListAdapter;

    private EditText searchEditText;
    private MenuItem searchItem;
    private SearchView mSearchView;
    /**
     * Null means no active search; the query listener sets it for non-empty text and resets it for
     * empty text.
     */
    private String mSearchString;

    private ImageView closeBtn;

    /**
     * The address is stored in the view model even when null, but nothing else happens for null. A
     * complete address goes straight to handleContactsResult, while an incomplete one is first
     * sent to the geocoder, whose result is then handled the same way.
     */
    private void editShippingAddress(AddressType address) {
        mAddressOptionsViewModel.setAddressType(address);

        if(null != address) {
            if (isAddressValid(address)) {
                handleContactsResult(address);
            } else {
                startGeoCoderLookup(address);
            }
        }
    }

    /**
     * Recent contacts are requested only from the success callback, so a failure here leaves the
     * list unbuilt and just closes the dialog opened in onResume.
     */
    private void getContacts()
    {
        mDisposables.b(CContactManager.getContacts(CSessionManager.getActiveSession()).b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<ArrayList<AddressType>>() {

                    @Override
                    public void onError(Throwable e) {
                        sLogger.error(e.getMessage());
                        mActivity.hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(ArrayList<AddressType> contactIds) {
                        // The list is not built yet; it waits until the recent contacts have also
                        // arrived.
                        mAllContacts = contactIds;
                        getRecentContacts();
                    }
                }));
    }

    private void getRecentContacts() {
        mDisposables.b(CContactManager.getRecentContacts(getContext()).b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<ArrayList<AddressType>>() {

                    @Override
                    public void onError(Throwable e) {
                        sLogger.error(e.getMessage());
                        mActivity.hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(ArrayList<AddressType> recentContacts) {
                        mRecentContacts = recentContacts;
                        // With 0 recent and 0 saved contacts no adapter is built and the list
                        // stays as it was; with 2 and 5 the adapter gets both lists.
                        if (mRecentContacts.size() + mAllContacts.size() > 0) {
                            onContactsListCreated();
                        }
                        // The dialog is closed on this path whether or not the list was built.
                        mActivity.hideProgressDialog();
                    }
                }));
    }

    /**
     * A contact whose address has not passed validation opens the form in mode 5002 with that
     * address filled in; a validated one is stored in the view model and sent to updateAddress at
     * once.
     */
    private void handleContactsResult(AddressType address) {

        if(!AddressValidationUtils.isAddressValidated(getContext(), address)) {
            sLogger.debug("Selected contact's address not validated");
            mAddressOptionsViewModel.setFormMode(5002);
            AddressFormFragment formFragment = AddressFormFragment.newInstance(mAddressOptionsViewModel,address);
            AddressNavigationHelper.navigationTo(getActivity(), formFragment);
        } else {
            sLogger.debug("Selected contact's address is validated");
            mAddressOptionsViewModel.setAddressType(address);
            updateAddress(mAddressOptionsViewModel.getAddressType());

        }

    }

    /**
     * The form is built from the view model alone, so it starts from whatever address the view
     * model currently holds.
     */
    private void handleEditContacts(int editMode) {

        mAddressOptionsViewModel.setFormMode(editMode);
        AddressFormFragment formFragment = AddressFormFragment.newInstance(mAddressOptionsViewModel);
        AddressNavigationHelper.navigationTo(getActivity(), formFragment);

    }

    /**
     * The address is checked against a form chosen by country, after a missing country is filled
     * from the app locale. Example: with a US locale, country "us" matches ignoring case and gets
     * the "us" form, while "CA" gets the "international_address" form. A null address is never
     * complete.
     */
    private boolean isAddressValid(AddressType address) {

        if (address != null) {

            // setCountry changes the passed object itself, so the caller's address also gains the
            // locale country.
            address = setCountry(address);

            CAddressForm addressForm;
            String currDefaultAppLocaleCountry = CommonSettingsPreferences.getAppLocale(getContext()).getCountry();
            if(!currDefaultAppLocaleCountry.equalsIgnoreCase(address.getCountry())) {
                addressForm = CAddressFactory.createAddressForm("international_address", getContext());
            } else {
                addressForm = CAddressFactory.createAddressForm(address.getCountry(), getContext());
            }

            addressForm.setAddress(address);

            return addressForm.isCompleted();
        }
        return false;
    }

    public static ContactsFragment newInstance(MainAddressActivityViewModel optionsViewModel) {

        ContactsFragment fragment = new ContactsFragment();

        return fragment;
    }

    /**
     * A new adapter replaces any earlier one on each load, and every group is expanded so contacts
     * show without tapping a header.
     */
    private void onContactsListCreated() {

        mActivity.hideProgressDialog();

        // pass results to listview
        mContactsListAdapter = new CExpandableListAdapter(this, mAllContacts, mRecentContacts);
        mContactsListView.setAdapter(mContactsListAdapter);
        mContactsListView.setDivider(null);
        mContactsListView.setGroupIndicator(null);

        for (int i = 0; i < mContactsListAdapter.getGroupCount(); i++) {
            mContactsListView.expandGroup(i);
        }

    }

    /**
     * Only force picks the branch: true searches by mSearchString, false loads cached data. With
     * force set and no search string, cached data is loaded when useCachedContacts is set.
     */
    private void searchContactsByName(boolean force, boolean useCachedContacts) {

        if (force) {
            // A non-null search string always takes precedence over useCachedContacts; with force
            // set, no string and useCachedContacts false, nothing is requested.
            if (mSearchString != null) {
                sLogger.debug("search string: " + mSearchString);

                CContactManager.asyncSearchContacts(getContext(), mSearchString);
            } else if (useCachedContacts) {
                CContactManager.asyncGetCachedContactsData(CSessionManager.getActiveSession());
            }

        } else {

            CContactManager.asyncGetCachedContactsData(CSessionManager.getActiveSession());
        }
    }

    /**
     * Only a null country is filled in; an empty string is kept. The same object is returned, not
     * a copy.
     */
    private AddressType setCountry(AddressType address) {
        String country = CommonSettingsPreferences.getAppLocale(getActivity()).getCountry();
        if(null != address && null == address.getCountry()) {
            address.setCountry(country);
        }
        return address;
    }

    /**
     * The geocoded address goes back through handleContactsResult, so it is still checked for
     * validation before use. On error only the dialog is closed and the address is dropped.
     */
    private void startGeoCoderLookup(final AddressType address) {
        mActivity.showProgressDialog(
                getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_update_shipping_addr));

        mDisposables.b(CContactManager.getGeocoderAddress(getContext(), address).b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<AddressType>() {
                    @Override
                    public void onError(Throwable e) {
                        sLogger.error(e.getMessage());
                        mActivity.hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(AddressType geoCoderAddress) {
                        handleContactsResult(geoCoderAddress);
                        mActivity.hideProgressDialog();
                    }
                }));
    }

    /**
     * Results other than RESULT_OK are ignored. For request code 1000 the data is passed on as the
     * hosting activity's own result and that activity finishes; any other code with RESULT_OK is
     * logged as a failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1000) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            } else {
                sLogger.error("data retrieval failed - cannot obtain shipping address");
            }
        }
    }

    // ------------------------------------------------------
    // CALLBACKS
    // ------------------------------------------------------

    public void onClickEditAddressInfo(AddressType address) {
        editShippingAddress(address);
    }

    /**
     * Unlike editing, selecting skips the completeness check and the geocoder and goes straight to
     * the validation check.
     */
    public void onClickSelectAddress(AddressType address) {

        handleContactsResult(address);
    }

    // ------------------------------------------------------
    // ANDROID LIFECYCLE
    // ------------------------------------------------------

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().setTitle(R.string.sf_branetec_contacts_activity_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the activity's inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.cdelivery_select, menu);

        searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) o.d(searchItem);
        // The SearchView's inner text field is fetched by id so its hint text and colour can be
        // set.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.sf_section_title_font));
        searchEditText.setHint(R.string.sf_contacts_search_hint);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = new ComponentName(getActivity(), MainAddressActivity.class);
        // Search requests from this view are described by MainAddressActivity's searchable
        // configuration.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setSubmitButtonEnabled(false);

        closeBtn = (ImageView) mSearchView.findViewById(R.id.search_close_btn);

        // Collapsing reloads the list; if the search string is still set, the search is re-run
        // instead of loading cached data.
        o.t(searchItem, new o.b_2() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                sLogger.debug("search field collapsed");
                searchContactsByName(true, true);
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                sLogger.debug("search field expanded");
                return true; // Return true to expand action view
            }
        });

        // This listener takes the place of the SearchView's own close handling, so the button only
        // empties the text field.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                sLogger.debug("search field hidden");
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Non-empty text becomes the search string. Empty text resets it to null, and the
                // cached data is then loaded again.
                if (newText.length() > 0) {
                    mSearchString = newText;
                    sLogger.debug("search text is: " + mSearchString);
                    searchContactsByName(true, false);
                } else {
                    mSearchString = null;
                    sLogger.debug("reset list");
                    searchContactsByName(true, true);
                }

                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View rootView = inflater.inflate(R.layout.sf_activity_contacts_layout, null);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This is logged for every menu item, not only the add-contact item.
        sLogger.debug("contact test - add new address");

        if (item.getItemId() == R.id.action_add_contact) {
            // Adding a contact opens the form in mode 5000; any other item goes to the superclass.
            handleEditContacts(5000);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        sLogger.debug("onResume invoked, loading cantacts");

        super.onResume();

        // Contacts are reloaded on every resume, including a return from the form, and the dialog
        // shown here is closed by the load callbacks.
        mActivity.showProgressDialog(
                getResources().getString(R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_update_order));
        getContacts();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // enable contacts list
        mContactsListView = (ExpandableListView) view.findViewById(R.id.contacts_list);
        // Tapping a contact updates the address directly, unlike onClickEditAddressInfo, which
        // first checks completeness.
        mContactsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                sLogger.debug("detected child click");
                // The tapped child is stored in the view model first, and the check reads it.
                // Shipping to AUZ without a phone number opens the form instead of taking the
                // tapped contact.
                mAddressOptionsViewModel.setAddressType((AddressType) (mContactsListAdapter.getChild(groupPosition, childPosition)));
                if (AddressValidationUtils.shippingToAUZ(mAddressOptionsViewModel.getAddressType())
                        && (!AddressValidationUtils.auzAddressHavePhoneNumber(mAddressOptionsViewModel.getAddressType()))) {
                    AddressFormFragment formFragment = AddressFormFragment.newInstance(mAddressOptionsViewModel);
                    AddressNavigationHelper.navigationTo(getActivity(), formFragment);
                } else {
                    mAddressOptionsViewModel.setAddressType((AddressType) (mContactsListAdapter.getChild(groupPosition, childPosition)));
                    // The dialog is shown before updateAddress starts; it is not closed within
                    // this handler.
                    mActivity.showProgressDialog(
                            getResources().getString(R.string.sf_please_wait),
                            getResources().getString(R.string.sf_progress_update_shipping_addr));
                    updateAddress(mAddressOptionsViewModel.getAddressType());
                }
                // Returning false tells the list view the click was not consumed.
                return false;
            }
        });
    }
}
