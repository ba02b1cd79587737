/*
 * Shows the view model's current address as a default card with ship-here and edit buttons, above
 * a list of recent contacts that loads in the background. setupViews fills the card from
 * mAddressOptionsViewModel, presses the default toggle, then starts the contact fetch; when the
 * fetch succeeds, setupListView builds an AddressAdapter for the list. The toggle and the list
 * rows exclude each other: pressing the toggle unselects every row, and selecting a row hides the
 * default buttons and unchecks the toggle. Ship and edit actions from either source act on the
 * view model's address, so list actions write the chosen address into it first.
 */
package com.branetec.mobile.checkout.ui.address.fragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CContactManager;
import com.branetec.mobile.checkout.ui.address.AddressAdapter;
import com.branetec.mobile.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.checkout.util.CLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddressSelectionFragment extends BaseAddressFragment {

    private static final CLogger sLogger = CLogger.getInstance(AddressSelectionFragment.class.getName());

    public TextView mFirstLastName;
    public TextView mAddressCompanyName;
    public TextView mAddressLine1;
    public TextView mAddressLine2;
    public TextView mAddressLine3;
    public TextView mCityStateZip;
    private RecyclerView mRecentAddressesRv;
    private Button mDefaultShipHereBtn;
    private View mDefaultAddressBtnLayout;
    private ToggleButton mDefaultToggleBtn;
    /**
     * Stays null until the recent contacts arrive, and is then handed to the adapter.
     */
    private List<AddressType> mRecentAddresses;
    /**
     * Built only after the contacts load, so code that can run earlier, such as the toggle
     * listener, must check it for null.
     */
    private AddressAdapter mAdapter;
    private TextView mNewAddressBtn;
    private ImageButton mDefaultEditBtn;

    public static AddressSelectionFragment newInstance(MainAddressActivityViewModel viewModel) {
        return new AddressSelectionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_existing_layout, null);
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
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Views are looked up here rather than in onCreateView, so the listeners below can capture
        // them.
        mNewAddressBtn = v.findViewById(R.id.new_address_btn);
        mDefaultToggleBtn = v.findViewById(R.id.address_selection_toggle_btn);
        mDefaultAddressBtnLayout = v.findViewById(R.id.btn_layout);
        mDefaultShipHereBtn = v.findViewById(R.id.ship_here_btn);
        mDefaultEditBtn = v.findViewById(R.id.edit_btn);

        mRecentAddressesRv = v.findViewById(R.id.recent_address_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecentAddressesRv.setLayoutManager(layoutManager);

        mFirstLastName = v.findViewById(R.id.first_last_name);
        mAddressCompanyName = v.findViewById(R.id.address_company_name);
        mAddressLine1 = v.findViewById(R.id.address_line1);
        mAddressLine2 = v.findViewById(R.id.address_line2);
        mAddressLine3 = v.findViewById(R.id.address_line3);
        mCityStateZip = v.findViewById(R.id.city_state_zip);

        // Choosing the default address shows its button row and clears any list selection;
        // setupViews also fires this through callOnClick.
        mDefaultToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The mode is set before navigating because the form fragment gets the same view
                // model and reads the mode from it.
                mAddressOptionsViewModel.setFormMode(5000);
                AddressNavigationHelper.navigationTo(getActivity(),
                        AddressFormFragment.newInstance(mAddressOptionsViewModel));
            }
        });

        mDefaultShipHereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShipHere();
            }
        });

        // The edit button opens the form on the current view model address with the same mode the
        // list's edit action uses.
        mDefaultEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressOptionsViewModel.setFormMode(5001);
                handleEdit();
            }
        });
    }

    @Override
    protected void setupViews() {
        sLogger.debug("Address: setupViews, formMode=" + mAddressOptionsViewModel.getFormMode() + ", address: " + mAddressOptionsViewModel.getAddressType());


        // Joins the first and last names with a single space only when both are present. For
        // example, "Ann" and "Lee" give "Ann Lee", and a null first name with "Lee" gives "Lee".
        // Because the check is on the builder, an empty first name also gives "Lee" with no
        // leading space.
        StringBuilder userName = new StringBuilder();

        if(mAddressOptionsViewModel.getAddressType().getFirstName() != null) {
            userName.append(mAddressOptionsViewModel.getAddressType().getFirstName());
        }
        if(mAddressOptionsViewModel.getAddressType().getLastName() != null) {
            if(userName.toString().isEmpty()) {
                //If First name is null
                userName.append(mAddressOptionsViewModel.getAddressType().getLastName());
            } else {
                //If First name is not null
                userName.append(" " + mAddressOptionsViewModel.getAddressType().getLastName());
            }
        }

        mFirstLastName.setText(userName.toString());
        mFirstLastName.setVisibility(userName.toString().isEmpty() ? View.GONE : View.VISIBLE);

        // Text is only set for non-null values. A null field keeps the view's previous text, but
        // the visibility checks below then hide that view.
        if(mAddressOptionsViewModel.getAddressType().getCompanyName() != null) {
            mAddressCompanyName.setText(mAddressOptionsViewModel.getAddressType().getCompanyName());
        }

        if(mAddressOptionsViewModel.getAddressType().getLine1() != null) {
            mAddressLine1.setText(mAddressOptionsViewModel.getAddressType().getLine1());
        }

        if(mAddressOptionsViewModel.getAddressType().getLine2() != null) {
            mAddressLine2.setText(mAddressOptionsViewModel.getAddressType().getLine2());
        }

        if(mAddressOptionsViewModel.getAddressType().getLine3() != null) {
            mAddressLine3.setText(mAddressOptionsViewModel.getAddressType().getLine3());
        }

        // A field is shown only when it is non-null and non-empty, so blank lines take no space in
        // the card.
        mAddressCompanyName.setVisibility(mAddressOptionsViewModel.getAddressType().getCompanyName() != null && !mAddressOptionsViewModel.getAddressType().getCompanyName().isEmpty() ? View.VISIBLE : View.GONE);

        mAddressLine1.setVisibility(mAddressOptionsViewModel.getAddressType().getLine1() != null && !mAddressOptionsViewModel.getAddressType().getLine1().isEmpty() ? View.VISIBLE : View.GONE);

        mAddressLine2.setVisibility(mAddressOptionsViewModel.getAddressType().getLine2() != null && !mAddressOptionsViewModel.getAddressType().getLine2().isEmpty() ? View.VISIBLE : View.GONE);

        mAddressLine3.setVisibility(mAddressOptionsViewModel.getAddressType().getLine3() != null && !mAddressOptionsViewModel.getAddressType().getLine3().isEmpty() ? View.VISIBLE : View.GONE);

        // Each present part except the zip adds a trailing space. For example, "Austin", "TX" and
        // a null zip give "Austin TX ". Since the check below only tests for emptiness, the line
        // shows whenever any part is non-null, even an empty one.
        StringBuilder cityStateZip = new StringBuilder();

        if(mAddressOptionsViewModel.getAddressType().getCity() != null) {
            cityStateZip.append(mAddressOptionsViewModel.getAddressType().getCity() + " ");
        }
        if(mAddressOptionsViewModel.getAddressType().getState() != null) {
            cityStateZip.append(mAddressOptionsViewModel.getAddressType().getState() + " ");
        }
        if(mAddressOptionsViewModel.getAddressType().getZip() != null) {
            cityStateZip.append(mAddressOptionsViewModel.getAddressType().getZip());
        }

        mCityStateZip.setText(cityStateZip.toString());

        mCityStateZip.setVisibility(!cityStateZip.toString().isEmpty() ? View.VISIBLE : View.GONE);

        // Puts the screen into its default-selected state before the list exists. mAdapter is
        // still null on the first call, so no rows are unselected then.
        mDefaultToggleBtn.callOnClick();

        // Started last so the default card is filled before the asynchronous list load begins.
        getRecentContacts();
    }

    private void getRecentContacts() {
        // The fetch runs on the io scheduler and the result is delivered on the main thread, so
        // setupListView can touch views. The subscription is kept in mDisposables.
        mDisposables.add(CContactManager.getRecentContacts(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<AddressType>>() {
                    @Override
                    public void onSuccess(ArrayList<AddressType> addresses) {
                        // The stored list replaces any earlier one, and the adapter is rebuilt
                        // from it.
                        mRecentAddresses = addresses;
                        sLogger.debug("getRecentContacts: " + addresses);
                        setupListView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a non-null message is logged, but every error is passed to
                        // mActivity.handleError.
                        if(e.getMessage() != null) {
                            sLogger.error("Error fetching recent contacts. " + e.getMessage());
                        }
                        mActivity.handleError(e);
                    }
                }));
    }

    private void handleEdit() {
        // A JSON failure here only affects the log line; navigation to the form still happens.
        try {
            sLogger.debug("Editing address - " + mAddressOptionsViewModel.getAddressType().toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AddressNavigationHelper.navigationTo(getActivity(),
                AddressFormFragment.newInstance(mAddressOptionsViewModel));
    }

    private void handleShipHere() {
        // The checks run in order, so an address that is not yet validated but can be validated
        // goes to validation before the phone-number check is reached. An address that validation
        // does not support, or one already validated, falls through to the next test.
        if(!AddressValidationUtils.isAddressValidated(getContext(), mAddressOptionsViewModel) && AddressValidationUtils.isAddressValidationSupported(mAddressOptionsViewModel)) {
            try {
                sLogger.debug("Validating address - " + mAddressOptionsViewModel.getAddressType().toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AddressNavigationHelper.navigationTo(getActivity(),
                    AddressValidationFragment.newInstance(mAddressOptionsViewModel));
        } else if(AddressValidationUtils.shippingToAUZ(mAddressOptionsViewModel.getAddressType())
                && !AddressValidationUtils.auzAddressHavePhoneNumber(mAddressOptionsViewModel.getAddressType())) {
            AddressNavigationHelper.navigationTo(getActivity(),
                    AddressFormFragment.newInstance(mAddressOptionsViewModel));
        } else {
            try {
                sLogger.debug("Address selected - " + mAddressOptionsViewModel.getAddressType().toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This step is reached only when neither validation nor a missing phone number blocks
            // the address, and the current view model address is then passed on.
            updateAddress(mAddressOptionsViewModel.getAddressType());
        }
    }

    private void setupListView() {
        // The adapter gets the recent list and the current default address.
        mAdapter = new AddressAdapter(mRecentAddresses, mAddressOptionsViewModel.getAddressType(), -1, false);

        mAdapter.setOnAddressSelectedListener(new AddressAdapter.OnSuggestedAddressListener() {
            @Override
            public void addressSelected() {
                mDefaultAddressBtnLayout.setVisibility(View.GONE);
                mDefaultToggleBtn.setChecked(false);
            }

            @Override
            public void shipSelected(AddressType addressType) {
                // The chosen row becomes the view model's address before handleShipHere runs,
                // because every branch there reads the address from the view model.
                mAddressOptionsViewModel.setAddressType(addressType);
                handleShipHere();
            }

            @Override
            public void editSelected(AddressType addressType) {
                // The mode and the address are both set before handleEdit, since the form fragment
                // reads both from the shared view model.
                mAddressOptionsViewModel.setFormMode(5001);
                mAddressOptionsViewModel.setAddressType(addressType);
                handleEdit();
            }
        });

        mRecentAddressesRv.setAdapter(mAdapter);
    }


}
