/*
 * Shows each suggested address from an address check as a list row, next to the name the user
 * entered. Any street line or city-state-zip line that differs from the user's entry, ignoring
 * case, is colored red. One row is selected at a time: tapping a row's toggle stores its position
 * and rebinds every row, which checks that row, shows its ship and edit buttons and collapses the
 * others. Taps go to the AddressValidationListener set through setOnAddressSelectedListener.
 */
package com.branetec.mobile.checkout.ui.address;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.utils.AddressValidationUtils;

import java.util.List;

public class AddressValidationAdapter extends RecyclerView.Adapter<AddressValidationAdapter.AddressValidationViewHolder> {

    /**
     * Suggestions in display order; an index into this list is both the row position and the
     * selection value.
     */
    private List<AddressResult> mAddresses;
    private AddressType mAddress;  // address entered by user
    /**
     * Position of the selected row; the constructor supplies the first value, and -1 (set by
     * unselectAll) matches no row.
     */
    private int mSelectedPosition;
    private AddressValidationListener mAddressValidationListener;
    private boolean mValidationMode;

    public AddressValidationAdapter(AddressType address, List<AddressResult> addresses, int selectedPosition) {
        mAddresses = addresses;
        mAddress = address;
        mSelectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return mAddresses == null ? -1 : mAddresses.size();
    }

    /**
     * Rebuilds the user's last line in the same "city state zip" form so it can be compared as one
     * string, skipping an empty state. For example, "Springfield", "IL", "62704" gives
     * "Springfield IL 62704", and a UK entry with no state gives "London SW1A 1AA".
     */
    private String combineCityStateZip(final AddressType address) {
        StringBuilder cityStateZip = new StringBuilder();
        cityStateZip.append(address.getCity());
        if (address.getState() != null && !address.getState().isEmpty())
            cityStateZip.append(" ").append(address.getState());
        cityStateZip.append(" ").append(address.getZip());
        return cityStateZip.toString();
    }

    private String getCombinedFirstLastName(final AddressType address) {
        StringBuilder sb = new StringBuilder();
        if (address.getFirstName() != null && !address.getFirstName().isEmpty())
            sb.append(address.getFirstName());
        if (address.getLastName() != null && !address.getLastName().isEmpty())
            sb.append(" ").append(address.getLastName());
        return sb.toString();
    }

    public void setOnAddressSelectedListener(AddressValidationListener listener) {
        mAddressValidationListener = listener;
    }

    /**
     * Because -1 equals no position, the rebind unchecks every toggle and hides every button
     * panel.
     */
    public void unselectAll() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AddressValidationViewHolder holder, final int position) {

        final AddressResult addressResult = mAddresses.get(position);
        // The name on each row comes from the user's entered address, not from the suggestion
        // text.
        final DisplayAddress address = AddressValidationUtils.addressStringToDisplayAddress(addressResult.getText());

        // Name
        address.setName(getCombinedFirstLastName(mAddress));

        if (address.getName() == null || address.getName().isEmpty()) {
            holder.mFirstLastName.setVisibility(View.GONE);
        } else {
            holder.mFirstLastName.setVisibility(View.VISIBLE);
            holder.mFirstLastName.setText(address.getName());
        }

        // Line 1
        if (address.getStreet1() == null || address.getStreet1().isEmpty()) {
            holder.mAddressLine1.setVisibility(View.GONE);
        } else {
            holder.mAddressLine1.setVisibility(View.VISIBLE);
            holder.mAddressLine1.setText(address.getStreet1());
            // Red marks a suggested line that differs from the user's entry. The else branch
            // restores the color saved in the holder, which is needed because a recycled holder
            // may still be red from an earlier row.
            if (!address.getStreet1().equalsIgnoreCase(mAddress.getLine1()))
                holder.mAddressLine1.setTextColor(Color.RED);
            else
                holder.mAddressLine1.setTextColor(holder.mAddressLine1Colors);

        }
        // Line 2
        if (address.getStreet2() == null || address.getStreet2().isEmpty()) {
            holder.mAddressLine2.setVisibility(View.GONE);
        } else {
            holder.mAddressLine2.setVisibility(View.VISIBLE);
            holder.mAddressLine2.setText(address.getStreet2());
            if (!address.getStreet2().equalsIgnoreCase(mAddress.getLine2()))
                holder.mAddressLine2.setTextColor(Color.RED);
            else
                holder.mAddressLine2.setTextColor(holder.mAddressLine2Colors);
        }

        // Line 3
        if (address.getStreet3() == null || address.getStreet3().isEmpty()) {
            holder.mAddressLine3.setVisibility(View.GONE);
        } else {
            holder.mAddressLine3.setVisibility(View.VISIBLE);
            holder.mAddressLine3.setText(address.getStreet3());
            if (!address.getStreet3().equalsIgnoreCase(mAddress.getLine3()))
                holder.mAddressLine3.setTextColor(Color.RED);
            else
                holder.mAddressLine3.setTextColor(holder.mAddressLine3Colors);
        }

        if (address.getCityStateZip() == null || address.getCityStateZip().isEmpty()) {
            holder.mCityStateZip.setVisibility(View.GONE);
        } else {
            holder.mCityStateZip.setVisibility(View.VISIBLE);
            holder.mCityStateZip.setText(address.getCityStateZip());
            // Compared against the user's line rebuilt by combineCityStateZip, so a change in any
            // one of city, state or zip turns the whole line red.
            if (!address.getCityStateZip().equalsIgnoreCase(combineCityStateZip(mAddress)))
                holder.mCityStateZip.setTextColor(Color.RED);
            else
                holder.mCityStateZip.setTextColor(holder.mCityStateZipColors);
        }

        // EDIT BUTTON
        holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressValidationListener.editSelected(addressResult);
            }
        });

        // SHIP HERE BUTTON
        holder.mShipHereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressValidationListener.shipSelected(addressResult);
            }
        });

        // TOGGLE BUTTON
        holder.mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped position is stored before notifyDataSetChanged, so the rebind
                // unchecks every other row. The position used is the one captured when this row
                // was bound.
                ToggleButton toggleButton = (ToggleButton) v;
                holder.mBtnLayout.setVisibility(toggleButton.isChecked() ? View.VISIBLE : View.GONE);
                mSelectedPosition = position;
                notifyDataSetChanged();
                if (mAddressValidationListener != null)
                    mAddressValidationListener.addressSelected();
            }
        });

        // DATA SELECTIONS
        if (mSelectedPosition != position) {
            holder.mToggleButton.setChecked(false);
            holder.mBtnLayout.setVisibility(View.GONE);
        }
        if (mSelectedPosition == position) {
            holder.mToggleButton.setChecked(true);
            holder.mBtnLayout.setVisibility(View.VISIBLE);
        }

        // Hide the bottom divider line if this is the last item
        holder.mDivider.setVisibility(getItemCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public AddressValidationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.address_item, null);
        return new AddressValidationViewHolder(view, parent.getContext());
    }

    /**
     * Caches a row's views and their starting text colors, captured before any red is applied, so
     * bind can restore them.
     */
    public class AddressValidationViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mBtnLayout;
        public Button mShipHereBtn;
        public ImageButton mEditBtn;
        public View mDivider;
        public ToggleButton mToggleButton;
        public Context mContext;
        public TextView mFirstLastName;
        public TextView mAddressLine1;
        public TextView mAddressLine2;
        public TextView mAddressLine3;
        public TextView mCityStateZip;
        private ColorStateList mAddressLine1Colors;
        private ColorStateList mAddressLine2Colors;
        private ColorStateList mAddressLine3Colors;
        private ColorStateList mCityStateZipColors;

        public AddressValidationViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            mToggleButton = (ToggleButton) view.findViewById(R.id.address_selection_toggle_btn);
            mBtnLayout = (LinearLayout) view.findViewById(R.id.btn_layout);
            mShipHereBtn = (Button) view.findViewById(R.id.ship_here_btn);
            mEditBtn = (ImageButton) view.findViewById(R.id.edit_btn);
            mDivider = view.findViewById(R.id.address_item_divider);

            mFirstLastName = (TextView) view.findViewById(R.id.first_last_name);
            mAddressLine1 = (TextView) view.findViewById(R.id.address_line1);
            mAddressLine2 = (TextView) view.findViewById(R.id.address_line2);
            mAddressLine3 = (TextView) view.findViewById(R.id.address_line3);
            mCityStateZip = (TextView) view.findViewById(R.id.city_state_zip);
            mAddressLine1Colors = mAddressLine1.getTextColors();
            mAddressLine2Colors = mAddressLine2.getTextColors();
            mAddressLine3Colors = mAddressLine3.getTextColors();
            mCityStateZipColors = mCityStateZip.getTextColors();
        }
    }

    /**
     * addressSelected fires after any toggle tap; shipSelected and editSelected pass the
     * suggestion of the row whose button was tapped.
     */
    public interface AddressValidationListener {
        void addressSelected();
        void shipSelected(AddressResult addressResult);
        void editSelected(AddressResult addressResult);
    }

}
