/*
 * Asks the user which network uploads may use and whether to remember the choice. onCreateDialog
 * builds an AlertDialog from a custom layout and preselects a radio button from the stored upload
 * preference. Clicking a radio button writes the new preference at once. Continue stores an
 * opt-out or opt-in based on the checkbox. Continue, back and cancel all end by telling a hosting
 * DataUseAlertDialogListener activity to proceed. The dialog cannot be cancelled by outside
 * touches and dismisses itself when paused.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.checkout.internal.biz.CPreferenceManager.PreferredNetwork;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;

public class CDataUseAlertDialog extends SFBaseDialogFragment {

    public interface DataUseAlertDialogListener {
        void onDataAlertContinue();
    }

    private static final CLogger sLogger =
            CLogger.getInstance(CDataUseAlertDialog.class.getName());

    /**
     * Only a hosting activity that implements the listener is notified; any other host gets no
     * callback.
     */
    private void updateListener() {
        if (getActivity() instanceof DataUseAlertDialogListener) {
            ((DataUseAlertDialogListener) getActivity()).onDataAlertContinue();
        }
    }

    public void onBackPressed() {
        sLogger.debug("onBackPressed " + CDataUseAlertDialog.class.getName());
        updateListener();
        dismiss();
    }

    /**
     * optOut comes from the save checkbox: checked stores an opt-out of the data alert and
     * unchecked stores an opt-in, before the host is notified and the dialog is closed.
     */
    public void onContinue(boolean optOut) {
        if (optOut) {
            CPreferenceManager.optOutDataAlert(getActivity());
        } else {
            CPreferenceManager.optInDataAlert(getActivity());
        }

        updateListener();
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onPause() {
        // The dialog is dismissed before the fragment pauses, so it is not left open while the
        // host is in the background. No listener callback is made on this path.
        dismiss();
        super.onPause();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View cdaDlgLayout = inflater.inflate(R.layout.sf_data_use_alert_dialog, null);
        builder.setView(cdaDlgLayout);
        builder.setTitle(R.string.sf_data_use_alert_title);

        final Dialog cdaDlg = builder.create();

        final RadioButton wifiBtn = (RadioButton) cdaDlgLayout.findViewById(R.id.sf_data_usage_alert_wifi);
        final RadioButton anyNetworkBtn = (RadioButton) cdaDlgLayout.findViewById(R.id.sf_data_usage_alert_anynetwork);
        Button continueBtn = (Button) cdaDlgLayout.findViewById(R.id.sf_data_use_alert_continue);
        final CheckBox saveCheckbox = (CheckBox) cdaDlgLayout.findViewById(R.id.sf_data_usage_alert_save);

        PreferredNetwork pn = CPreferenceManager.getUploadNetworkPreference(getActivity());
        sLogger.debug("Current configured upload network: " + pn);
        // Any value other than ALL, including null, preselects the Wi-Fi button.
        if (PreferredNetwork.ALL.equals(pn)) {
            anyNetworkBtn.setChecked(true);
        } else {
            wifiBtn.setChecked(true);
        }

        wifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved immediately on click, independent of Continue and of the
                // save checkbox.
                if (wifiBtn.isChecked()) {
                    CPreferenceManager.setUploadNetworkPreference(getActivity(), PreferredNetwork.WIFI);
                }
            }
        });

        anyNetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anyNetworkBtn.isChecked()) {
                    CPreferenceManager.setUploadNetworkPreference(getActivity(), PreferredNetwork.ALL);
                }
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue(saveCheckbox.isChecked());
            }
        });

        // Outside touches and the usual back cancellation are turned off; back is handled by the
        // key listener below instead.
        cdaDlg.setCancelable(false);
        cdaDlg.setCanceledOnTouchOutside(false);

        cdaDlg.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                sLogger.debug("Dialog is getting keyCode: " + keyCode);

                // Back runs onBackPressed, which notifies the host and dismisses without storing
                // an opt-in or opt-out.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }

                // every key event is consumed here
                return true;
            }
        });

        cdaDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                sLogger.debug("In setOnCancelListener onCancel");
                updateListener();
            }
        });

        return cdaDlg;
    }
}
