/*
 * Shows a single-choice list dialog whose rows come from string-array resources picked by the
 * "dialogType" argument ("country", "province" or "month"), or, for "quantity", the numbers 1 to
 * 1000. onCreateDialog reads the arguments, inflates the layout and builds either a sized custom
 * dialog on tablets or an AlertDialog elsewhere, then fills the list and attaches the click
 * handler. A tap sends the row position to the address component of the billing fragment in
 * PaymentsActivity or of the address form fragment in MainAddressActivity, then closes the dialog.
 * The host activity must be a BaseActivity.
 */
package com.branetec.mobile.checkout.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.BaseActivity;
import com.branetec.mobile.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.checkout.ui.address.fragment.AddressFormFragment;
import com.branetec.mobile.checkout.ui.payment.CreditCardBillingFragment;
import com.branetec.mobile.checkout.ui.payment.PaymentsActivity;

public class AddressCountryDialog extends DialogFragment {

    protected static final CLogger sLogger = CLogger.getInstance(AddressCountryDialog.class.getName());
    private BaseActivity activity = null;
    private int titleResourceId = 0;
    private int dialogLayoutResourceId = 0;
    private String[] data;
    private ListView listView = null;
    /**
     * Row count used for the "quantity" type, whose rows read 1 to MAX_PICKER_VALUE, so 1000 rows.
     */
    private static final int MAX_PICKER_VALUE = 1000;
    private Dialog dialog = null;
    private View dialogView = null;
    private LayoutInflater inflater = null;
    private ColorDrawable dividerDrawable;
    private int tabletDialogWidthResourceId = 0;
    private int tabletDialogHeightResourceId = 0;
    private String dialogType = null;
    private int dividerHeight = 1;
    private CAddressComponent mAddressView;

    /**
     * Reads the layout and size resource ids and the type from the fragment arguments, so
     * arguments must be set before the dialog is created; a missing int key reads as 0.
     */
    private void initFromBundle() {
        titleResourceId = getArguments().getInt("titleResourceId");
        dialogLayoutResourceId = getArguments().getInt("dialogLayoutResourceId");
        tabletDialogWidthResourceId = getArguments().getInt("tabletDialogWidthResourceId");
        tabletDialogHeightResourceId = getArguments().getInt("tabletDialogHeightResourceId");
        dialogType = getArguments().getString("dialogType");
    }

    /**
     * Fills data only for "country", "province" and "month"; other types leave it unchanged.
     * dialogType must be non-null, since equals is called on it.
     */
    private void loadArray() {
        if (dialogType.equals("country")) {
            String[] dataWithCode = getResources().getStringArray(
                    R.array.sf_country_array_with_code);
            int size = dataWithCode.length;
            String[] countryCodes = new String[size];
            data = new String[size];
            for (int i = 0; i < size; i++) {
                String concatenated = dataWithCode[i];
                // Each entry must hold a code and a display name joined by "@"; the limit of 2
                // keeps any later "@" in the name, so "AU@Australia" gives the code "AU" and the
                // row text "Australia".
                String[] split = concatenated.split("@", 2);
                countryCodes[i] = split[0];
                data[i] = split[1];
            }
        } else if (dialogType.equals("province")) {
            data = getResources().getStringArray(R.array.sf_province);
        } else if (dialogType.equals("month")) {
            data = getResources().getStringArray(R.array.sf_display_months);
        }
    }

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read first because the title and layout ids used below come from them.
        initFromBundle();
        // The cast requires the host to be a BaseActivity; the reference is kept for
        // updateActivity.
        activity = (BaseActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        inflater = activity.getLayoutInflater();
        builder.setTitle(titleResourceId);
        dialogView = inflater.inflate(dialogLayoutResourceId, null);
        builder.setView(dialogView);
		dividerDrawable = new ColorDrawable(activity.getResources().getColor(R.color.sf_dim_foreground_color));
		// Tablets get a plain Dialog with the custom style and an explicit window size; the
		// builder's title and view are then not used, and the inflated view goes into the custom
		// dialog instead.
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            dialog = new Dialog(activity, R.style.SF_CustomAlertDialog);
            dialog.setTitle(titleResourceId);
            dialog.setContentView(dialogView);
            // The integer resources hold sizes in dp, which are converted to pixels before they
            // are written into the window attributes.
            int width = CUiUtils.dpToPixel(getResources().getInteger(tabletDialogWidthResourceId));
            int height = CUiUtils.dpToPixel(getResources().getInteger(tabletDialogHeightResourceId));
			ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;
        } else {
            dialog = builder.create();
        }
        // Both calls need dialogView and dialog set above, and setClickListener needs the list
        // view found by setAdapter, so this order matters.
        setAdapter();
        setClickListener();

        return dialog;
    }

    void setAdapter() {
        loadArray();
        // The list view is looked up in the inflated layout, so every layout passed in must
        // contain this id.
        listView = (ListView) dialogView.findViewById(R.id.quantity_pkr_cntrl);
        listView.setDivider(dividerDrawable);
        listView.setDividerHeight(dividerHeight);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // Quantity rows are generated rather than loaded, so their count is fixed at
                // MAX_PICKER_VALUE.
                if (dialogType.equals("quantity")) {
                    return MAX_PICKER_VALUE;
                } else {
                    return data.length;
                }
            }

            @Override
            public Object getItem(int index) {
                // Items and ids are just the row position, which is also what the click handler
                // passes on.
                return index;
            }

            @Override
            public long getItemId(int index) {
                return index;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int index, View convertView, ViewGroup parent) {

                TextView view;
                // A recycled row is reused when one is given, so a new row is inflated only when
                // the list has none to spare.
                if (convertView == null) {
                    view = (TextView) inflater.inflate(
                            R.layout.sf_quantity_picker_row, parent, false);
                } else {
                    view = (TextView) convertView;
                }
                view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                view.setPadding(30, 0, 0, 0);
                if (dialogType.equals("quantity")) {
                    // Shown numbers are one-based: position 0 reads "1" and position 999 reads
                    // "1000".
                    view.setText(String.valueOf(index + 1));
                } else {
                    view.setText(data[index]);
                }
                return view;
            }


        });
    }


    void setClickListener() {
        listView.setOnItemClickListener((parent, view, position, id) -> {


			// Reports the tapped row to the analytics capture hook before handling the pick.
			HeapInternal.capture_android_widget_AdapterView_OnItemClickListener_onItemClick(view);

			// The zero-based position is forwarded first, and only then is the dialog closed.
			updateActivity(position);
            dialog.dismiss();
        });
    }

    /**
     * Finds the address component through the host activity's fragment manager and passes it the
     * picked position; if the activity is neither PaymentsActivity nor MainAddressActivity, or the
     * fragment is not found, the pick has no effect.
     */
    void updateActivity(int position) {
        if (activity instanceof PaymentsActivity) {
            CreditCardBillingFragment creditCardBillingFragment = AddressNavigationHelper
                    .getBillingInfoFragment(activity.getSupportFragmentManager());
            if (creditCardBillingFragment != null) {
                mAddressView = creditCardBillingFragment.getAddressComponent();
                mAddressView.updateSpinner(position);
            }
        } else if (activity instanceof MainAddressActivity) {
            AddressFormFragment addressFormFragment = AddressNavigationHelper
                    .getAddressFromFragment(activity.getSupportFragmentManager());
            if (addressFormFragment != null) {
                mAddressView = addressFormFragment.getAddressComponent();
                mAddressView.updateSpinner(position);
            }
        }
    }


}
