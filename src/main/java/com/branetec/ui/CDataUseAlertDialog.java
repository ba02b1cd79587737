package com.branetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.biz.CPreferenceManager.PreferredNetwork;
import com.branetec.ui.utils.CSubmitOrderUtil;
import com.branetec.util.CLogger;

//
// Dialog asking whether uploads may use any network or only wifi,
// and whether this alert should be shown again.
//
// Set the preference for the user accordingly.
//
public class CDataUseAlertDialog extends DialogFragment
{
    static final CLogger sLogger = CLogger.getInstance(CDataUseAlertDialog.class.getName());
    
    CSubmitOrderUtil    m_parent;
    Activity            m_activity;

    /**
     * The system re-creates the dialog through this constructor; onCreateDialog then takes the
     * activity from the fragment, and the parent is taken from the shopping cart screen when the
     * dialog ends.
     */
    public CDataUseAlertDialog()
    {
    }

    /**
     * The parent is told when the dialog ends, and the activity supplies the layout inflater and
     * preference storage.
     */
    public CDataUseAlertDialog(Activity activity, CSubmitOrderUtil parent)
    {
        m_parent = parent;
        m_activity = activity;
    }
    
    /**
     * A re-created dialog has no parent: it takes the submit helper of the order the shopping cart
     * screen shows, which that screen builds again once its order has loaded.
     */
    private CSubmitOrderUtil parent()
    {
        if (m_parent == null) {
            m_parent = ((CShoppingCartActivity) m_activity).getCurrentSubmitButtonInstance();
        }
        return m_parent;
    }
    
    /**
     * Back continues the flow but leaves the alert opt-in setting unchanged, unlike onContinue.
     */
    public void onBackPressed() {
        sLogger.debug("onBackPressed " + getClass().getName());
        parent().onDataAlertContinue();
        dismiss();
    }
    
    /**
     * A checked box opts out of future data alerts and an unchecked one opts back in. The parent
     * is notified either way before the dialog is dismissed.
     */
    public void onContinue(boolean save) {
        if(save) {
            CPreferenceManager.optOutDataAlert(m_activity);
        } else {
            CPreferenceManager.optInDataAlert(m_activity);
        }
        parent().onDataAlertContinue();
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if (m_activity == null) {
            m_activity = getActivity();
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        // Get the layout inflater
        LayoutInflater inflater = m_activity.getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(LayoutIds.sf_data_use_alert_dialog, null);
        builder.setView(view);
        builder.setTitle(StringIds.sf_data_use_alert_title);

        final Dialog dialog = builder.create();
        final RadioButton wifiButton = (RadioButton) view.findViewById(ViewIds.sf_data_usage_alert_wifi);
        final RadioButton anyNetworkButton = (RadioButton) view.findViewById(ViewIds.sf_data_usage_alert_anynetwork);
        final Button continueButton = (Button) view.findViewById(ViewIds.sf_data_use_alert_continue);
        final CheckBox saveCheckbox = (CheckBox) view.findViewById(ViewIds.sf_data_usage_alert_save);
        
        // Only ALL preselects "any network"; every other value, including null, preselects wifi.
        PreferredNetwork typeDefaultNetwork =  CPreferenceManager.getUploadNetworkPreference(m_activity);
        sLogger.debug("Current configured upload network: " + typeDefaultNetwork);
        if(PreferredNetwork.ALL.equals(typeDefaultNetwork)) {
            anyNetworkButton.setChecked(true);
        } else {
            wifiButton.setChecked(true);
        }
        
        // The network choice is saved as soon as it is clicked, not when Continue is pressed, so
        // it persists even if the user leaves with back.
        wifiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(wifiButton.isChecked()) {
                    CPreferenceManager.setUploadNetworkPreference(m_activity, PreferredNetwork.WIFI);
                }
            }
        });
        
        anyNetworkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(anyNetworkButton.isChecked()) {
                    CPreferenceManager.setUploadNetworkPreference(m_activity, PreferredNetwork.ALL);
                }
            }
        });
        
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onContinue(saveCheckbox.isChecked());
            }
        });
        
        // With the dialog not cancelable, touching outside it does nothing; back is handled by the
        // key listener below.
        setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                sLogger.debug("Dialog is getting keyCode: " + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                // Returning true consumes every key, so only the back key has any effect.
                return true;
            }
        });
        // This also notifies the parent if the dialog is cancelled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                sLogger.debug("In setOnCancelListener onCancel");
                parent().onDataAlertContinue();
                
            }
        });
        
        return dialog;
    }
    
}
