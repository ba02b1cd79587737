/*
 * Shows a guest terms dialog with two buttons. View Terms publishes a CViewTermsAndConditionEvent
 * through CEventManager, and Agree calls the listener passed to setOnAgreeTermsListener. The
 * dialog is an AlertDialog built in onCreateDialog from the inflated sf_layout_guest_accept_tnc
 * layout, and it dismisses itself when paused.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CViewTermsAndConditionEvent;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;

public class CGuestAcceptTnCDialog extends SFBaseDialogFragment {
    
    public CGuestAcceptTnCDialog() {
    
    }

    /**
     * Only this constructor sets mContext and mInflater, which onCreateDialog and the View Terms
     * button rely on.
     */
    public CGuestAcceptTnCDialog(Context context, LayoutInflater inflater) {

        mContext = context;
        mInflater = inflater;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    public static interface OnAgreeTermsClickedListener {
        public void onAgreeTermsClicked();
    }

    private static final CLogger sLogger = CLogger.getInstance(CGuestAcceptTnCDialog.class.getName());
    
    private OnAgreeTermsClickedListener mAgreeTermsListener;
    private LayoutInflater mInflater;
    private Context mContext;

    private Button mViewTermBtn;
    private Button mAgreeBtn;

    private View.OnClickListener onViewTermsLisener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sLogger.debug("View Terms clicked.");
            CViewTermsAndConditionEvent event = new CViewTermsAndConditionEvent();
            // The event is published with the context passed to the constructor, not with the
            // hosting activity.
            CEventManager.publish(mContext, event);
        };       
    };

    private View.OnClickListener onAcceptLisener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            sLogger.debug("Agreed Terms clicked.");
            // setOnAgreeTermsListener must have been called before the user taps Agree; the dialog
            // itself is not dismissed here.
            mAgreeTermsListener.onAgreeTermsClicked();
        }
    };

    /**
     * Inflates the layout and wires both buttons, keeping the buttons in fields and returning the
     * root view for the builder.
     */
    private View initWidges() {
        
        View cdaDlgLayout = mInflater.inflate(R.layout.sf_layout_guest_accept_tnc, null);
        
        mViewTermBtn = (Button) cdaDlgLayout.findViewById(R.id.viewTerms);
        mAgreeBtn = (Button) cdaDlgLayout.findViewById(R.id.agree);
        
        mViewTermBtn.setOnClickListener(onViewTermsLisener);
        mAgreeBtn.setOnClickListener(onAcceptLisener);
        
        return cdaDlgLayout;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    
        super.onCreateDialog(savedInstanceState);
        View dlgLayout = initWidges();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dlgLayout).setTitle(R.string.sf_guest_accept_tnc_title);
        final Dialog cdaDlg = builder.create();

        return cdaDlg;
    }
    
    @Override
    public void onPause() {

        // The dialog is closed on pause so it does not stay open while the host is in the
        // background.
        dismiss();
        super.onPause();
    }

    public void setOnAgreeTermsListener(OnAgreeTermsClickedListener agreeTermsListener) {

        mAgreeTermsListener = agreeTermsListener;
    }
}
