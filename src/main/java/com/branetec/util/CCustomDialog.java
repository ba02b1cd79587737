/*
 * Shows a single-choice list picker as a dialog fragment and reports the tapped row's position
 * back to the hosting activity. onCreateDialog reads the fragment arguments, inflates the chosen
 * layout, and builds either a plain styled Dialog on tablets or an AlertDialog elsewhere. It then
 * fills the list and attaches the click handler, in that order, and both need dialogView. The
 * dialog type argument picks the rows: a fixed run of numbers for quantity, or a string array
 * resource for country, province and month. A tap calls updateActivity with the zero-based
 * position and then dismisses the dialog.
 */
package com.branetec.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.ArrayIds;
import com.branetec.BoolResources;
import com.branetec.ColorIds;
import com.branetec.LayoutIds;
import com.branetec.StyleIds;
import com.branetec.ViewIds;
import com.branetec.ui.ABaseActivity;
import com.branetec.ui.ABaseAddressActivity;
import com.branetec.ui.CBillingInfoActivity;

public class CCustomDialog extends DialogFragment {

    /**
     * Row count for the quantity type, which shows the numbers 1 through 1000.
     */
    private static final int MAX_PICKER_VALUE = 1000;
    protected static final CLogger sLogger = CLogger.getInstance(CCustomDialog.class.getName());
    private ABaseActivity activity = null;
    private int titleResourceId = 0;
    private int dialogLayoutResourceId = 0;
    private ListView listView = null;
    /**
     * Set in onCreateDialog and dismissed by the row click listener, so both paths share the same
     * dialog instance.
     */
    Dialog ret = null;
    private View dialogView = null;
    LayoutInflater inflater = null;
    private int tabletDialogWidthResourceId = 0;
    private int tabletDialogHeightResourceId = 0;
    /**
     * Must be present in the arguments: loadArray, getCount, getView and updateActivity all call
     * equals on it, and a missing key leaves it null.
     */
    String dialogType = null;
    /**
     * Row labels for every type except quantity; filled by loadArray and left unset for quantity.
     */
    String[] data;
    private ColorDrawable dividerDrawable;
    private int dividerHeight = 1;
    private CAddressComponent mAddressView;

    /**
     * Bundle.getInt yields 0 for an absent key, so a missing layout or size id only shows up
     * later, when that resource is used.
     */
    private void initFromBundle() {
        titleResourceId = getArguments().getInt("titleResourceId");
        dialogLayoutResourceId = getArguments().getInt("dialogLayoutResourceId");
        tabletDialogWidthResourceId = getArguments().getInt("tabletDialogWidthResourceId");
        tabletDialogHeightResourceId = getArguments().getInt("tabletDialogHeightResourceId");
        dialogType = getArguments().getString("dialogType");
    }

    private void loadArray(){
        if(dialogType.equals("country")){
            String[] countriesAll = getResources().getStringArray(ArrayIds.sf_country_array_with_code);
            String[] dispCountryCode = new String[countriesAll.length];
            data = new String[countriesAll.length];
            for (int i = 0; i < countriesAll.length; i++) {
                // Limit 2 splits only at the first '@', so any later '@' stays inside the shown
                // label; an entry with no '@' yields a one-element array and subStr[1] throws.
                String[] subStr = countriesAll[i].split("@", 2);
                dispCountryCode[i] = subStr[0];
                data[i] = subStr[1];
            }
        }
        else if(dialogType.equals("province")){
            data = getResources().getStringArray(ArrayIds.sf_province);
        }
        else if (dialogType.equals("month")) {
            data = getResources().getStringArray(ArrayIds.sf_display_months);
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initFromBundle();
        activity = (ABaseActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        inflater = activity.getLayoutInflater();
        builder.setTitle(titleResourceId);
        // Inflated with no parent, so root layout params from the XML are not applied; the same
        // view goes to whichever dialog is built below.
        dialogView = inflater.inflate(dialogLayoutResourceId, null);
        builder.setView(dialogView);
        dividerDrawable = new ColorDrawable(activity.getResources()
                .getColor(ColorIds.sf_dim_foreground_color));

        // On tablets a plain Dialog with a custom style is built instead of the AlertDialog, and
        // sized from two integer resources read as dp values and converted to pixels.
        if (getResources().getBoolean(BoolResources.isTablet)) {
            ret = new Dialog(activity, StyleIds.SF_CustomAlertDialog);
            ret.setTitle(titleResourceId);
            ret.setContentView(dialogView);
            int width = CUiUtils.dpToPixel(getResources().getInteger(
                    tabletDialogWidthResourceId));
            int height = CUiUtils.dpToPixel(getResources().getInteger(
                    tabletDialogHeightResourceId));
            // Width and height are written onto the window's attribute object for the tablet
            // dialog.
            ViewGroup.LayoutParams lp = ret.getWindow().getAttributes();
            lp.width = width;
            lp.height = height;
        } else {
            ret = builder.create();
        }
        setAdapter();
        setClickListener();
        return ret;
    }

    /**
     * Needs dialogView, so it runs after inflation; loadArray must run before the adapter reads
     * data.
     */
    void setAdapter(){
        loadArray();
        listView = (ListView) dialogView.findViewById(ViewIds.quantity_pkr_cntrl);
        listView.setDivider(dividerDrawable);
        listView.setDividerHeight(dividerHeight);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public boolean hasStableIds() {
                // Ids are the positions themselves (see getItemId) and the row set is fixed for
                // the dialog's life, so ids stay stable.
                return true;
            }
            @Override
            public int getCount() {
                if (dialogType.equals("quantity")) {
                    return MAX_PICKER_VALUE ;
                } else {
                    return data.length;
                }
            }

            @Override
            public Object getItem(int arg0) {
                return arg0;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                TextView view = (TextView) convertView;
                if (view == null) {
                    view = (TextView) inflater.inflate(
                            LayoutIds.sf_quantity_picker_row, parent, false);
                }
                // Gravity and padding are set on every bind because the row may be a recycled
                // convertView; the 30 is raw pixels, not dp.
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                view.setPadding(30, 0, 0 , 0);
                if (dialogType.equals("quantity")) {
                    // Positions are zero-based, so row 0 reads "1" and row 999 reads "1000".
                    view.setText(String.valueOf(pos + 1));
                } 
                else {
                    view.setText(data[pos]);
                }
                return view;
            }
        });
    }

    void setClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView arg0, View v, int pos, long arg3) {
                // The activity is updated before dismissal with the zero-based row index, not the
                // shown text; for quantity, tapping "5" passes 4.
                updateActivity(pos);
                ret.dismiss();
            }
        });
    }

    void updateActivity(int position){
        // Billing activities react only to the country picker, and any other type picked there
        // changes nothing. Other address activities get every position, whatever the dialog type.
        if (activity instanceof CBillingInfoActivity) {
            mAddressView = ((CBillingInfoActivity) activity).getAddressComponent();
            if (dialogType.equals("country")) {
                mAddressView.updateSpinner(position);
            }
        } 
        else if(activity instanceof ABaseAddressActivity) {
            mAddressView = ((ABaseAddressActivity)activity).getAddressComponent();
            mAddressView.updateSpinner(position);
        }

    }
}
