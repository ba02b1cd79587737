/*
 * Binds a list of addresses to selectable rows, each with a toggle that reveals ship-here and edit
 * buttons, and passes clicks to an OnSuggestedAddressListener. Only one row is selected at a time:
 * mSelectedPosition holds its index, and each toggle click rebinds every row so the others
 * collapse. In validation mode, address lines and the city/state/zip line that differ from the
 * original address, ignoring case, are drawn in red. The ViewHolder records the default text
 * colors so that recycled rows can be reset before that coloring is applied.
 */
package com.branetec.mobile.library.checkout.ui.address;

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
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;

import java.util.List;

/**
 * Adapter to populate data to RecyclerView
 *
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.SuggestedAddressViewHolder> {

    private List<AddressType> mAddresses;
    private OnSuggestedAddressListener mAddressSelectedListener;
    /**
     * Index of the single expanded row; -1, set by unselectAll, means no row is expanded.
     */
    private int mSelectedPosition;
    private boolean mValidationMode;
    /**
     * Reference address that each suggestion is compared with when validation mode is on.
     */
    private AddressType mOriginalAddress;

    public AddressAdapter(List<AddressType> addressList, AddressType originalAddress , int selectedPosition,
                          boolean isFromValidationCall)
    {
        super();

        mAddresses = addressList;
        mOriginalAddress = originalAddress;
        mSelectedPosition = selectedPosition;
        mValidationMode = isFromValidationCall;
    }

    @Override
    public int getItemCount() {
        /**
         * In case, list of address is not available, set the total address to show. -1
         */
        return mAddresses == null ? -1 : mAddresses.size();
    }

    public void setOnAddressSelectedListener(OnSuggestedAddressListener listener) {
        mAddressSelectedListener = listener;
    }

    public void unselectAll() {
        mSelectedPosition = -1;

        // Full rebind, so every row runs the selection block in onBindViewHolder and collapses.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SuggestedAddressViewHolder holder, final int position) {
        /**
         * If mAddresses list is not available, it returns nothing to populate.
         */
        if (mAddresses == null) return;

        final AddressType address = mAddresses.get(position);
        StringBuilder nameAddress = new StringBuilder();

        // Joins the non-null parts with one space: "Ann" and "Lee" give "Ann Lee", a last name
        // alone gives "Lee", and neither hides the view.
        if (address.getFirstName() != null) {
            nameAddress.append(address.getFirstName());
        }

        if (address.getLastName() != null) {
            if (nameAddress.toString().isEmpty()) {
                nameAddress.append(address.getLastName());
            } else {
                nameAddress.append( " " + address.getLastName());
            }
        }

        holder.mFirstLastName.setText(nameAddress.toString());
        holder.mFirstLastName.setVisibility(nameAddress.toString().isEmpty() ? View.GONE : View.VISIBLE);

        // Holders are recycled, so red set during an earlier binding would remain without this
        // reset to the colors captured in the ViewHolder.
        holder.mAddressLine1.setTextColor(holder.mDefaultTextColors);
        holder.mAddressLine2.setTextColor(holder.mDefaultTextColors);
        holder.mAddressLine3.setTextColor(holder.mDefaultTextColors);
        holder.mCityStateZip.setTextColor(holder.mDefaultTextColors);

        if (address.getLine1() != null) {
            holder.mAddressLine1.setText(address.getLine1());

            // Case-insensitive, so "Main St" against "MAIN ST" stays in the default color; only a
            // line that differs turns red.
            if (!address.getLine1().equalsIgnoreCase(mOriginalAddress.getLine1()) && mValidationMode) {
                holder.mAddressLine1.setTextColor(Color.RED);
            }
        }

        if (address.getLine2() != null) {
            holder.mAddressLine2.setText(address.getLine2());

            if (!address.getLine2().equalsIgnoreCase(mOriginalAddress.getLine2()) && mValidationMode) {
                holder.mAddressLine2.setTextColor(Color.RED);
            }
        }

        if (address.getLine3() != null) {
            holder.mAddressLine3.setText(address.getLine3());

            if (!address.getLine3().equalsIgnoreCase(mOriginalAddress.getLine3()) && mValidationMode) {
                holder.mAddressLine3.setTextColor(Color.RED);
            }
        }

        // A line is shown only when it is non-null and non-empty, so an empty string hides it even
        // though its text was set.
        holder.mAddressLine1.setVisibility((address.getLine1() != null && !address.getLine1().isEmpty()) ? View.VISIBLE : View.GONE);
        holder.mAddressLine2.setVisibility((address.getLine2() != null && !address.getLine2().isEmpty()) ? View.VISIBLE : View.GONE);
        holder.mAddressLine3.setVisibility((address.getLine3() != null && !address.getLine3().isEmpty()) ? View.VISIBLE : View.GONE);

        StringBuilder addressLine = new StringBuilder();

        // Skips null parts: "Austin", "TX", "78701" give "Austin TX 78701"; without the state,
        // "Austin 78701". Without the zip the text keeps a trailing space.
        if (address.getCity() != null) {
            addressLine.append(address.getCity() + " ");
        }

        if (address.getState() != null) {
            addressLine.append(address.getState() + " ");
        }

        if (address.getZip() != null) {
            addressLine.append(address.getZip());
        }

        holder.mCityStateZip.setText(addressLine.toString());
        holder.mCityStateZip.setVisibility(addressLine.toString().isEmpty() ? View.GONE : View.VISIBLE);

        holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressSelectedListener.editSelected(address);
            }
        });

        holder.mShipHereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressSelectedListener.shipSelected(address);
            }
        });

        /**
         * Selecting an address shows its ship here & edit buttons.
         */
        holder.mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton button = (ToggleButton) v;
                boolean isChecked = button.isChecked();

                LinearLayout btnLayout = holder.mBtnLayout;
                btnLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The clicked row becomes the only selection; the rebind that follows collapses
                // every other row and re-expands this one.
                mSelectedPosition = position;
                AddressAdapter.this.notifyDataSetChanged();
                // The selection callback is skipped when no listener has been set.
                if (mAddressSelectedListener != null) mAddressSelectedListener.addressSelected();
            }
        });

        // Both branches are needed because a recycled holder may still show the checked state and
        // buttons of the row it last displayed.
        if (mSelectedPosition != position) {
            holder.mToggleButton.setChecked(false);
            holder.mBtnLayout.setVisibility(View.GONE);
        }

        if (mSelectedPosition == position) {
            holder.mToggleButton.setChecked(true);
            holder.mBtnLayout.setVisibility(View.VISIBLE);
        }

        /**
         * If is the last view to populate, set the divider to be invisible.
         */
        holder.mDivider.setVisibility((getItemCount() - 1) == position ? View.INVISIBLE : View.VISIBLE);

        /**
         * In validation mode, show elements that differ from the original address
         * in a different text color, so user can spot them quickly.
         */
        if (mValidationMode) {

            if (holder.mCityStateZip.getText() == null) return;

            // A city or zip that differs, with nulls matched by sameIgnoreCase, turns the whole
            // city/state/zip line red.
            if (!sameIgnoreCase(address.getCity(), mOriginalAddress.getCity()) || !sameIgnoreCase(address.getZip(), mOriginalAddress.getZip())) {

                if (address.getState() != null) {
                    if (!address.getState().equalsIgnoreCase(mOriginalAddress.getState())) {
                        holder.mCityStateZip.setTextColor(Color.RED);
                    }
                }

                holder.mCityStateZip.setTextColor(Color.RED);
            }
        }

        AccessibilityHelper accessibilityHelper = new AccessibilityHelper();
        // Builds the toggle's spoken label by formatting the helper's description of this address
        // into the accessibility string resource.
        String contentDescription = holder.itemView.getContext().getString(R.string.accessibility_existing_address_select, accessibilityHelper.getToggleContentDescription(address));
        holder.mToggleButton.setContentDescription(contentDescription);

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) holder.itemView);
        FontUtils.setCustomFontBold(holder.mToggleButton);
    }

    /**
     * Null-aware case-insensitive equality: (null, null) is true, ("Austin", null) is false,
     * ("austin", "AUSTIN") is true.
     */
    private static boolean sameIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public SuggestedAddressViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflated without a parent, so layout parameters from the row layout's root are not
        // applied by the parent.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.address_item, null);

        return new SuggestedAddressViewHolder(v, parent.getContext());
    }

    public class SuggestedAddressViewHolder extends RecyclerView.ViewHolder {

        public ToggleButton mToggleButton;
        public LinearLayout mBtnLayout;
        public Button mShipHereBtn;
        public ImageButton mEditBtn;
        public View mDivider;
        public TextView mFirstLastName;
        public TextView mAddressLine1;
        public TextView mAddressLine2;
        public TextView mAddressLine3;
        public TextView mCityStateZip;
        public Context mContext;
        public ColorStateList mDefaultTextColors;

        public SuggestedAddressViewHolder(View v, Context context) {
            super(v);

            mContext = context;
            mToggleButton = (ToggleButton) v.findViewById(R.id.address_selection_toggle_btn);
            mBtnLayout = (LinearLayout) v.findViewById(R.id.btn_layout);
            mShipHereBtn = (Button) v.findViewById(R.id.ship_here_btn);
            mEditBtn = (ImageButton) v.findViewById(R.id.edit_btn);
            mDivider = v.findViewById(R.id.address_item_divider);
            mFirstLastName = (TextView) v.findViewById(R.id.first_last_name);
            mAddressLine1 = (TextView) v.findViewById(R.id.address_line1);
            mAddressLine2 = (TextView) v.findViewById(R.id.address_line2);
            mAddressLine3 = (TextView) v.findViewById(R.id.address_line3);
            mCityStateZip = (TextView) v.findViewById(R.id.city_state_zip);
            mDefaultTextColors = mAddressLine1.getTextColors();
        }
    }

    /**
     * Edit and ship carry the row's address; addressSelected reports only that the selection
     * changed.
     */
    public interface OnSuggestedAddressListener {
        void editSelected(AddressType address);
        void shipSelected(AddressType address);
        void addressSelected();
    }

}
