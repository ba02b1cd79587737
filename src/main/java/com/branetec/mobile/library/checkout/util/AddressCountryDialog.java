/*
 * Shows a list picker dialog whose rows come from a string-array resource chosen by the
 * "dialogType" argument, or the numbers 1 to 1000 for "quantity", and passes the tapped row index
 * to an address component. onCreateDialog reads the layout and sizing arguments and builds a
 * styled plain Dialog on tablets or an AlertDialog otherwise. It then attaches the adapter and the
 * click listener to the ListView inside the inflated view. On a click, updateActivity finds the
 * address component through the host activity's fragments, or uses the one given to the
 * constructor, then the dialog closes.
 */
package com.branetec.mobile.library.checkout.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.PlaceOrderErrorUpdateCreditCardActivity;
import com.branetec.mobile.library.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.address.fragment.AddressFormFragment;
import com.branetec.mobile.library.checkout.ui.contacts.ContactsActivity;
import com.branetec.mobile.library.checkout.ui.payment.CreditCardBillingFragment;
import com.branetec.mobile.library.checkout.ui.payment.PaymentsActivity;

public class AddressCountryDialog extends DialogFragment
{
    /**
     * Set in onCreateDialog, so the host activity must be a BaseActivity or the cast there fails.
     */
    private BaseActivity activity = null;
    /**
     * Holds the display strings for the non-quantity types, and stays null until loadArray runs; a
     * dialogType that no branch matches leaves it null.
     */
    private String[] data;
    /**
     * Used only by the "quantity" type, which gets rows 1 through 1000.
     */
    private static final int MAX_PICKER_VALUE = 1000;
    private int titleResourceId = 0;
    private int dialogLayoutResourceId = 0;
    private ListView listView = null;
    private Dialog dialog = null;
    private View dialogView = null;
    private LayoutInflater inflater = null;
    private ColorDrawable dividerDrawable;

    private int tabletDialogWidthResourceId = 0;
    private int tabletDialogHeightResourceId = 0;

    private String dialogType = null;
    /**
     * Passed to setDividerHeight, which takes pixels.
     */
    private int dividerHeight = 1;
    private CAddressComponent mAddressView;

    /**
     * Fragments are recreated through the no-argument constructor, and in that case mAddressView
     * stays null, which matters only for the ContactsActivity branch.
     */
    public AddressCountryDialog()
    {
    }

    public AddressCountryDialog(CAddressComponent addresscomponent)
    {
        mAddressView = addresscomponent;
    }

    /**
     * The arguments must be set and must contain "dialogType", because later code calls equals on
     * it; the int keys read as 0 when absent.
     */
    private void initFromBundle()
    {
        titleResourceId = getArguments().getInt("titleResourceId");
        dialogLayoutResourceId = getArguments().getInt("dialogLayoutResourceId");
        tabletDialogWidthResourceId = getArguments().getInt("tabletDialogWidthResourceId");
        tabletDialogHeightResourceId = getArguments().getInt("tabletDialogHeightResourceId");
        dialogType = getArguments().getString("dialogType");

    }

    private void loadArray()
    {
        if (dialogType.equals("country"))
        {
            // Each entry is split at the first "@" only, and only the name part goes into data, so
            // a list position matches the index in this resource array.
            String[] arr = getResources().getStringArray(R.array.sf_country_array_with_code);
            data = new String[arr.length];
            String[] code = new String[arr.length];
            for (int i = 0; i < arr.length; i++)
            {
                // each entry is "<code>@<name>"
                String[] temp = arr[i].split("@", 2);
                code[i] = temp[0];
                data[i] = temp[1];
            }

        }
        else if (dialogType.equals("province"))
        {
            data = getResources().getStringArray(R.array.sf_province);
        }
        else if (dialogType.equals("month"))
        {
            data = getResources().getStringArray(R.array.sf_display_months);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        initFromBundle();

        activity = (BaseActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        inflater = activity.getLayoutInflater();

        builder.setTitle(titleResourceId);
        builder.setView(dialogView = inflater.inflate(dialogLayoutResourceId, null));
        dividerDrawable = new ColorDrawable(activity.getResources().getColor(R.color.sf_dim_foreground_color));
        // Tablets get a plain Dialog so that the window size can come from the width and height
        // integer resources, converted from dp; the AlertDialog builder above is used only on
        // phones.
        if (getResources().getBoolean(R.bool.isTablet))
        {
            dialog = new Dialog(activity, R.style.SF_CustomAlertDialog);
            dialog.setTitle(titleResourceId);
            dialog.setContentView(dialogView);
            int width = CUiUtils.dpToPixel(this.getResources().getInteger(tabletDialogWidthResourceId));
            int height = CUiUtils.dpToPixel(this.getResources().getInteger(tabletDialogHeightResourceId));
            LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;
        }
        else
        {
            dialog = builder.create();
        }
        // This must run after dialogView is inflated, because the ListView is looked up inside it,
        // and setClickListener needs the listView that setAdapter assigns.
        setAdapter();
        setClickListener();
        return dialog;
    }

    void setAdapter()
    {
        loadArray();
        listView = (ListView) dialogView.findViewById(R.id.quantity_pkr_cntrl);

        listView.setDivider(dividerDrawable);
        listView.setDividerHeight(dividerHeight);

        listView.setAdapter(new BaseAdapter()
        {
            public int getCount()
            {
                // For "quantity" the count is fixed and data is never read, so loadArray does not
                // need to fill it.
                if (dialogType.equals("quantity"))
                    return MAX_PICKER_VALUE;
                else
                    return data.length;
            }

            public Object getItem(int position)
            {
                // Each item and its id are the position itself, which is what makes the ids
                // stable.
                return position;
            }

            public long getItemId(int position)
            {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView rowView = (TextView) convertView;
                if (rowView == null)
                {
                    rowView = (TextView) inflater.inflate(R.layout.sf_quantity_picker_row, parent, false);
                }
                rowView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                rowView.setPadding(30, 0, 0, 0);
                if (dialogType.equals("quantity"))
                {
                    // Rows count from one: position 0 shows "1" and position 999 shows "1000".
                    rowView.setText(String.valueOf(position + 1));
                }
                else
                {
                    rowView.setText(data[position]);
                }
                return rowView;
            }

            @Override
            public boolean hasStableIds()
            {
                return true;
            }
        });
    }

    void setClickListener()
    {
        listView.setOnItemClickListener((parent, view, position, id) ->
        {
            // The raw list position is passed on, so what it means depends on which array
            // dialogType loaded.
            updateActivity(position);
            dialog.dismiss();
        });
    }

    void updateActivity(int position)
    {
        // Payment screens look up the billing fragment and address screens the address form
        // fragment; in both cases the component found replaces the one given to the constructor,
        // and a missing fragment makes the click do nothing.
        if (activity instanceof PaymentsActivity || activity instanceof PlaceOrderErrorUpdateCreditCardActivity)
        {
            CreditCardBillingFragment fragment = AddressNavigationHelper.getBillingInfoFragment(activity.getSupportFragmentManager());
            if (fragment != null)
            {
                mAddressView = fragment.getAddressComponent();
                mAddressView.updateCountrySelectedFromSpinner(position);
            }
        }
        else if (activity instanceof MainAddressActivity)
        {
            AddressFormFragment fragment = AddressNavigationHelper.getAddressFromFragment(
                    activity.getSupportFragmentManager());
            if (fragment != null)
            {
                mAddressView = fragment.getAddressComponent();
                mAddressView.updateCountrySelectedFromSpinner(position);
            }
        }
        else if(activity instanceof ContactsActivity)
        {
            // Contacts screens use the component given to the constructor, and any other activity
            // type ignores the click.
            if(mAddressView != null)
                mAddressView.updateCountrySelectedFromSpinner(position);

        }
    }
}
