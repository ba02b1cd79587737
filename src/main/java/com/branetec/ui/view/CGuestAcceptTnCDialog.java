/*
 * Shows a guest dialog with two buttons: one publishes a view-terms event through the event
 * manager, and the other reports agreement to a listener. Built either with a context and
 * inflater, or with no arguments, in which case onCreateDialog falls back to the host activity and
 * an inflater from it. The agree button calls the listener directly, so setOnAgreeTermsListener
 * must run before the user can press it.
 */
package com.branetec.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CViewTermsAndConditionEvent;
import com.branetec.util.CLogger;

public class CGuestAcceptTnCDialog extends DialogFragment {
    static final CLogger sLogger = CLogger.getInstance(CGuestAcceptTnCDialog.class.getName());

    Context mContext;
    
    OnAgreeTermsClickedListener mAgreeTermsListener;
    
    private LayoutInflater mInflater;

    private Button mViewTermBtn;
    private Button mAgreeBtn;

    /**
     * Only publishes the event; the dialog stays open.
     */
    private View.OnClickListener onViewTermsLisener = new View.OnClickListener() {
        public void onClick(View v) {
            sLogger.debug("View Terms clicked.");
            CEventManager.publish(mContext, new CViewTermsAndConditionEvent());
        }
    };

    private View.OnClickListener onAcceptLisener = new View.OnClickListener() {
        public void onClick(View v) {
            sLogger.debug("Agreed Terms clicked.");
            // The dialog does not dismiss itself here; closing it is left to the listener's owner.
            mAgreeTermsListener.onAgreeTermsClicked();
        }
    };

    public CGuestAcceptTnCDialog(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
    }

    public CGuestAcceptTnCDialog() {
    }

    /**
     * Needs mInflater to be set, so it runs only from onCreateDialog after the fallbacks.
     */
    private View initWidges() {
        View view = mInflater.inflate(LayoutIds.sf_layout_guest_accept_tnc, null);

        mViewTermBtn = (Button) view.findViewById(ViewIds.viewTerms);
        mAgreeBtn = (Button) view.findViewById(ViewIds.agree);
        
        mViewTermBtn.setOnClickListener(onViewTermsLisener);
        mAgreeBtn.setOnClickListener(onAcceptLisener);
        
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null context and inflater mean the no-argument constructor was used, so both come from
        // the host activity.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        View view = initWidges();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view).setTitle(StringIds.sf_guest_accept_tnc_title);
        return builder.create();
    }
    
    public interface OnAgreeTermsClickedListener {
        public void onAgreeTermsClicked();
    }
    
    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnAgreeTermsListener(OnAgreeTermsClickedListener listener) {
    	mAgreeTermsListener = listener;
    }

}
