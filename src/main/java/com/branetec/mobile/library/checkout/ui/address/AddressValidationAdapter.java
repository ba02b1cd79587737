/*
 * Shows candidate addresses as selectable rows and compares each one with the address the user
 * first entered. On each bind, AddressValidationUtils parses the candidate's text into a
 * DisplayAddress. The name comes from the original address, and any line that differs from the
 * original, ignoring case, is painted red. Only one row can be selected: mSelectedPosition holds
 * the chosen row, and every toggle tap rewrites it and rebinds all rows. The mailForMeValidation
 * flag swaps the row controls between a single edit button and the ship/edit button layout. Taps
 * are reported through AddressValidationListener, which must be set before an edit or ship button
 * is pressed, because those handlers call it without a null check.
 */
package com.branetec.mobile.library.checkout.ui.address;

import android.annotation.SuppressLint;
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
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.List;

public class AddressValidationAdapter extends
        RecyclerView.Adapter<AddressValidationAdapter.AddressValidationViewHolder> {

    /**
     * Rows map one-to-one onto this list, and positions from the RecyclerView index straight into
     * it. The constructor keeps the caller's list reference, and the selection index is not
     * adjusted if that list changes.
     */
    private List<AddressResult> mAddressList;
    /**
     * Baseline for the red-highlight comparisons and the only source of the displayed name.
     * Binding reads it without a null check, so it must be non-null before any row binds.
     */
    private AddressType mUnmodifiedOriginalAddress;

    /**
     * Index of the chosen row. -1 matches no position, so every row binds unchecked. The
     * constructor value is not range-checked here; getSelectedAddress returns null for anything
     * outside the list.
     */
    private int  mSelectedPosition;
    /**
     * When true, rows show only the separate edit button, and the ship button and button layout
     * stay hidden.
     */
    private boolean mailForMeValidation = false;

    private AddressValidationListener mAddressValidationListener;

    public AddressValidationAdapter(AddressType oAddress, List<AddressResult> addressList,
            int selectedPosition) {
        mAddressList = addressList;
        mUnmodifiedOriginalAddress = oAddress;
        mSelectedPosition = selectedPosition;
    }

    /**
     * Rebuilds the original address in the same "city state zip" shape as the candidate's combined
     * line so the two can be compared as whole strings. With city Springfield, state IL and zip
     * 62704 the result is "Springfield IL 62704". With an empty state it is "Springfield 62704". A
     * null city or zip is appended as the text "null", so the comparison then fails and the line
     * shows red.
     */
    private String combineCityStateZip(AddressType addressType) {
        StringBuilder sb = new StringBuilder();

        sb.append(addressType.getCity());

        if (addressType.getState() != null && !addressType.getState().isEmpty()) {
            sb.append(" ");
            sb.append(addressType.getState());
        }

        sb.append(" ");
        sb.append(addressType.getZip());

        return sb.toString();
    }

    /**
     * Joins first and last name with a space. If only the last name is present the result starts
     * with a space, e.g. " Smith". If both are absent it is empty, which hides the name row.
     */
    private String getCombinedFirstLastName(AddressType addressType) {
        StringBuilder sb = new StringBuilder();

        if (addressType.getFirstName() != null && !addressType.getFirstName().isEmpty()) {
            sb.append(addressType.getFirstName());
        }

        if (addressType.getLastName() != null && !addressType.getLastName().isEmpty()) {
            sb.append(" ");
            sb.append(addressType.getLastName());
        }

        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return mAddressList == null ? -1 : mAddressList.size();
    }

    /**
     * Both bounds are checked, so -1 after unselectAll, or a constructor index past the end, gives
     * null instead of an exception.
     */
    public AddressResult getSelectedAddress() {
        if (mSelectedPosition < mAddressList.size() && mSelectedPosition > -1) {
            return mAddressList.get(mSelectedPosition);
        }
        return null;
    }

    public void setMailForMeValidation(boolean mailForMeValidation) {
        this.mailForMeValidation = mailForMeValidation;
    }

    public void setOnAddressSelectedListener(AddressValidationListener l) {
        mAddressValidationListener = l;
    }

    /**
     * No position equals -1, so the full rebind unchecks every toggle and hides every row's
     * buttons.
     */
    public void unselectAll() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AddressValidationViewHolder holder, final int position) {
        // Every view property set below is set on both branches because holders are recycled, so a
        // value from an earlier row would otherwise remain.
        final AddressResult addressResult = mAddressList.get(position);
        DisplayAddress dAddress = AddressValidationUtils.addressStringToDisplayAddress(
                addressResult.getText());

        // The name always comes from the original address, never from the candidate, so candidates
        // never differ in name and it is never highlighted.
        dAddress.setName(getCombinedFirstLastName(mUnmodifiedOriginalAddress));

        if (dAddress.getName() != null && !dAddress.getName().isEmpty()) {
            holder.mFirstLastName.setVisibility(View.VISIBLE);
            holder.mFirstLastName.setText(dAddress.getName());
        } else {
            holder.mFirstLastName.setVisibility(View.GONE);
        }

        if (dAddress.getStreet1() != null && !dAddress.getStreet1().isEmpty()) {
            holder.mAddressLine1.setVisibility(View.VISIBLE);
            holder.mAddressLine1.setText(dAddress.getStreet1());

            // A line that differs from the original is red. Otherwise the default colors captured
            // when the holder was created are restored; without that, a recycled view would keep
            // red from an earlier row.
            if (!dAddress.getStreet1().equalsIgnoreCase(mUnmodifiedOriginalAddress.getLine1())) {
                holder.mAddressLine1.setTextColor(Color.RED);
            } else {
                holder.mAddressLine1.setTextColor(holder.mAddressLine1Colors);
            }
        } else {
            holder.mAddressLine1.setVisibility(View.GONE);
        }

        if (dAddress.getStreet2() != null && !dAddress.getStreet2().isEmpty()) {
            holder.mAddressLine2.setVisibility(View.VISIBLE);
            holder.mAddressLine2.setText(dAddress.getStreet2());

            if (!dAddress.getStreet2().equalsIgnoreCase(mUnmodifiedOriginalAddress.getLine2())) {
                holder.mAddressLine2.setTextColor(Color.RED);
            } else {
                holder.mAddressLine2.setTextColor(holder.mAddressLine2Colors);
            }
        } else {
            holder.mAddressLine2.setVisibility(View.GONE);
        }

        if (dAddress.getStreet3() != null && !dAddress.getStreet3().isEmpty()) {
            holder.mAddressLine3.setVisibility(View.VISIBLE);
            holder.mAddressLine3.setText(dAddress.getStreet3());

            if (!dAddress.getStreet3().equalsIgnoreCase(mUnmodifiedOriginalAddress.getLine3())) {
                holder.mAddressLine3.setTextColor(Color.RED);
            } else {
                holder.mAddressLine3.setTextColor(holder.mAddressLine3Colors);
            }
        } else {
            holder.mAddressLine3.setVisibility(View.GONE);
        }

        if (dAddress.getCityStateZip() != null && !dAddress.getCityStateZip().isEmpty()) {
            holder.mCityStateZip.setVisibility(View.VISIBLE);
            holder.mCityStateZip.setText(dAddress.getCityStateZip());

            // A candidate line can only match when it has the same "city state zip" shape produced
            // by combineCityStateZip, including single spaces.
            if (!dAddress.getCityStateZip().equalsIgnoreCase(
                    combineCityStateZip(mUnmodifiedOriginalAddress))) {
                holder.mCityStateZip.setTextColor(Color.RED);
            } else {
                holder.mCityStateZip.setTextColor(holder.mCityStateZipColors);
            }
        } else {
            holder.mCityStateZip.setVisibility(View.GONE);
        }

        // In mail mode this keeps the layout hidden. Otherwise the selection block below decides
        // its visibility.
        holder.mBtnLayout.setVisibility(mailForMeValidation ? View.GONE : View.VISIBLE);

        // Only the edit button for the current mode gets a handler. Each handler passes this row's
        // AddressResult captured at bind time.
        if (mailForMeValidation) {
            holder.mailForMeValidationEditBtn.setOnClickListener(v -> {
                mAddressValidationListener.editSelected(addressResult);
            });
        } else {
            holder.mEditBtn.setOnClickListener(v -> {
                mAddressValidationListener.editSelected(addressResult);
            });
        }

        holder.mShipHereBtn.setOnClickListener(v -> {
            mAddressValidationListener.shipSelected(addressResult);
        });

        // The handler shows or hides the controls immediately from the new checked state. It then
        // records this bind-time position and rebinds every row, so the row selected before is
        // unchecked. addressSelected is called only when a listener is set.
        holder.mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton btn = (ToggleButton) v;

                if (mailForMeValidation) {
                    holder.mailForMeValidationEditBtn.setVisibility(
                            btn.isChecked() ? View.VISIBLE : View.GONE);
                } else {
                    holder.mBtnLayout.setVisibility(
                            btn.isChecked() ? View.VISIBLE : View.GONE);
                }

                mSelectedPosition = position;
                notifyDataSetChanged();

                if (mAddressValidationListener != null) {
                    mAddressValidationListener.addressSelected();
                }
            }
        });

        // Checked state is reapplied from mSelectedPosition on every bind, so the toggle and
        // controls follow the adapter's selection rather than whatever state the recycled view
        // held.
        if (mSelectedPosition == position) {
            if (mailForMeValidation) {
                holder.mToggleButton.setChecked(true);
                holder.mailForMeValidationEditBtn.setVisibility(View.VISIBLE);
            } else {
                holder.mToggleButton.setChecked(true);
                holder.mBtnLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mailForMeValidation) {
                holder.mailForMeValidationEditBtn.setVisibility(View.GONE);
                holder.mToggleButton.setChecked(false);
            } else {
                holder.mToggleButton.setChecked(false);
                holder.mBtnLayout.setVisibility(View.GONE);
            }
        }

        // The ship button is hidden in mail mode even though its click handler was wired above.
        holder.mShipHereBtn.setVisibility(!mailForMeValidation ? View.VISIBLE : View.GONE);

        // keep the divider line invisible for last item on the list
        holder.mDivider.setVisibility(getItemCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);

        // set custom font
        FontUtils.setCustomFontRegular(holder.mFirstLastName);
        FontUtils.setCustomFontRegular(holder.mAddressLine1);
        FontUtils.setCustomFontRegular(holder.mAddressLine2);
        FontUtils.setCustomFontRegular(holder.mAddressLine3);
        FontUtils.setCustomFontRegular(holder.mCityStateZip);
        FontUtils.setCustomFontRegular(holder.mShipHereBtn);
    }

    @Override
    public AddressValidationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the item root's layout attributes have nothing to
        // resolve against; the annotation suppresses the lint warning for that.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.address_item, null);
        return new AddressValidationViewHolder(view, viewGroup.getContext());
    }

    /**
     * addressSelected fires after a toggle tap, with no argument; the host can read the choice
     * through getSelectedAddress. editSelected and shipSelected carry the tapped row's address.
     */
    public interface AddressValidationListener {
        void addressSelected();

        void editSelected(AddressResult selectedAddress);

        void shipSelected(AddressResult selectedAddress);
    }

    /**
     * Caches the row's views once per holder, so binding does not look them up again.
     */
    public class AddressValidationViewHolder extends RecyclerView.ViewHolder {
        public Context mContext;

        public ToggleButton mToggleButton;

        public TextView mFirstLastName;
        public TextView mAddressLine1;
        public TextView mAddressLine2;
        public TextView mAddressLine3;
        public TextView mCityStateZip;
        private ColorStateList mAddressLine1Colors;
        private ColorStateList mAddressLine2Colors;
        private ColorStateList mAddressLine3Colors;
        private ColorStateList mCityStateZipColors;

        public LinearLayout mBtnLayout;
        public Button mShipHereBtn;
        public ImageButton mEditBtn;
        public ImageButton mailForMeValidationEditBtn;
        public View mDivider;

        public AddressValidationViewHolder(View view, Context c) {
            super(view);
            mContext = c;

            mToggleButton = view.findViewById(R.id.address_selection_toggle_btn);

            mBtnLayout = view.findViewById(R.id.btn_layout);
            mShipHereBtn = view.findViewById(R.id.ship_here_btn);
            mEditBtn = view.findViewById(R.id.edit_btn);
            mailForMeValidationEditBtn = view.findViewById(
                    R.id.mail_for_me_validation_edit_btn);

            mDivider = view.findViewById(R.id.address_item_divider);

            mFirstLastName = view.findViewById(R.id.first_last_name);
            mAddressLine1 = view.findViewById(R.id.address_line1);
            mAddressLine2 = view.findViewById(R.id.address_line2);
            mAddressLine3 = view.findViewById(R.id.address_line3);
            mCityStateZip = view.findViewById(R.id.city_state_zip);
            // Captured before any bind can set red, these are the only record of the layout's own
            // text colors and are what binding restores for matching lines.
            mAddressLine1Colors = mAddressLine1.getTextColors();
            mAddressLine2Colors = mAddressLine2.getTextColors();
            mAddressLine3Colors = mAddressLine3.getTextColors();
            mCityStateZipColors = mCityStateZip.getTextColors();
        }
    }
}
