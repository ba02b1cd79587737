/*
 * Shows a promotional dialog whose title, description, fine print and button label arrive as
 * fragment arguments built by newInstance. onCreate copies the arguments into fields.
 * onViewCreated then finds the views, fills them from those fields, records a display time for the
 * new-promo variant and wires the two buttons. The close button dismisses the dialog, and the
 * call-to-action button either starts the login flow or sends a plain-text share, depending on a
 * flag fixed at construction.
 */
package com.branetec.mobile.library.ui.promodialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

public class PromoDialogFragment extends SFBaseDialogFragment {
    private static final String BUNDLE_KEY_TITLE = "bundle_key_promo_title";
    private static final String BUNDLE_KEY_DESCRIPTION = "bundle_key_promo_description";
    private static final String BUNDLE_KEY_CALLTOACTION = "bundle_key_promo_calltoaction";
    private static final String BUNDLE_KEY_FINEPRINT = "bundle_key_promo_fineprint";
    private static final String BUNDLE_KEY_CALLTOACTION_ISLOGIN_BUTTON ="bundle_key_promo_cta_isloginbutton";
    private static final String BUNDLE_KEY_IS_NEW_PROMO ="bundle_key_is_new_promo";

    /**
     * When true the call-to-action starts login; when false it shares the promo text. It comes
     * from the isOfflineVersion argument of newInstance.
     */
    private boolean mCTAIsLoginButton;
    /**
     * True only for the existing-member new-promo variant, which makes onViewCreated store the
     * current time as that promo's last display date.
     */
    private boolean mIsNewPromoDialog;

    private String mTitle;
    private String mDescription;
    private String mCallToAction;
    private String mFinePrint;

    private View mButtonClose;
    private TextView mButtonCallToAction;

    private TextView mTextTitle;
    private TextView mTextDescription;
    private TextView mTextFinePrint;
    
    /**
     * Values go into the argument bundle rather than fields, so they survive the fragment being
     * recreated. getValuesFromBundle reads them back under the same keys.
     */
    public static PromoDialogFragment newInstance( String title, String description, String callToAction, String finePrint, boolean isOfflineVersion, boolean isNewPromoDialog ) {
        Bundle args = new Bundle();
        args.putString( BUNDLE_KEY_TITLE, title );
        args.putString( BUNDLE_KEY_DESCRIPTION, description );
        args.putString( BUNDLE_KEY_CALLTOACTION, callToAction );
        args.putString( BUNDLE_KEY_FINEPRINT, finePrint );
        args.putBoolean( BUNDLE_KEY_CALLTOACTION_ISLOGIN_BUTTON, isOfflineVersion );
        args.putBoolean( BUNDLE_KEY_IS_NEW_PROMO, isNewPromoDialog );
        PromoDialogFragment fragment = new PromoDialogFragment();
        fragment.setArguments( args );
        return fragment;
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
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setStyle(
                STYLE_NORMAL,
                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth
        );
        // Must run before onViewCreated, because setupText and buttonPressedCallToAction read the
        // fields filled here.
        getValuesFromBundle();
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.promo_dialog_fragment, container, false );
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        mButtonClose = view.findViewById( R.id.promo_dialog_fragment_button_close );
        mButtonCallToAction = (TextView) view.findViewById( R.id.promo_dialog_fragment_button_calltoaction );

        mTextTitle = (TextView) view.findViewById( R.id.promo_dialog_fragment_text_title );
        mTextDescription = (TextView) view.findViewById( R.id.promo_dialog_fragment_text_description );
        mTextFinePrint = (TextView) view.findViewById( R.id.promo_dialog_fragment_text_fineprint );

        // Applies the library's bold font starting from the inflated root, so the root of
        // promo_dialog_fragment must be a ViewGroup or this cast fails.
        FontUtils.setCustomFontBoldFromRoot( (ViewGroup) view );

        setupText();
        updateSharedPrefsWithLastDisplayedDate();

        if ( mIsNewPromoDialog ) {
            updateExistingUserNewPromoDisplayDate();
        }

        setupOnClickListeners();
    }

    private void updateSharedPrefsWithLastDisplayedDate() {
        LibraryObject.INSTANCE.getAppParams();
    }

    private void updateExistingUserNewPromoDisplayDate() {
        LibraryObject.INSTANCE.getAppParams().setExistingUserNewPromoLastDisplayDate( System.currentTimeMillis() );
    }

    private void setupOnClickListeners() {
        mButtonClose.setOnClickListener(view -> { buttonPressedClose(); } );
        mButtonCallToAction.setOnClickListener(view -> { buttonPressedCallToAction(); } );
    }

    private void setupText() {
        mTextTitle.setText( mTitle );
        mTextDescription.setText( mDescription );
        AccessibilityHelper accHelper = new AccessibilityHelper();
        // Screen readers get a description that AccessibilityHelper derives from the description
        // text and the localized accessibility_cart_dimension_by string, instead of the raw text.
        mTextDescription.setContentDescription( accHelper.getDimensionsContentDescription( mDescription, getString( R.string.accessibility_cart_dimension_by ) ) );
        mTextFinePrint.setText( mFinePrint );

        mButtonCallToAction.setText( mCallToAction );
    }

    /**
     * getArguments must be non-null, so the fragment has to be created through newInstance.
     * Missing flags default to false, which means the button shares and no display date is stored.
     */
    public void getValuesFromBundle() {
        Bundle args = getArguments();
        mTitle = args.getString( BUNDLE_KEY_TITLE );
        mDescription = args.getString( BUNDLE_KEY_DESCRIPTION );
        mFinePrint = args.getString( BUNDLE_KEY_FINEPRINT );
        mCallToAction = args.getString( BUNDLE_KEY_CALLTOACTION );
        mCTAIsLoginButton = args.getBoolean( BUNDLE_KEY_CALLTOACTION_ISLOGIN_BUTTON, false );
        mIsNewPromoDialog = args.getBoolean( BUNDLE_KEY_IS_NEW_PROMO, false );
    }

    private void buttonPressedClose() {
        // Dismissing while allowing state loss keeps a tap that arrives after the host saved its
        // state from throwing.
        dismissAllowingStateLoss();
    }

    private void buttonPressedCallToAction() {
        // Of the factory variants, only buildPromoDialog_Offline passes true, so only its button
        // starts login.
        if ( mCTAIsLoginButton ) {
            startLoginProcess();
        } else {
            startShareProcess();
        }
    }

    private void startLoginProcess() {
        try {
            // The login activity is started from the host activity, so the LOGIN_INTENT result
            // goes to that activity. The dialog is dismissed only after the start succeeds; any
            // exception, such as a missing activity, is only logged and the dialog stays open.
            Intent siginIntent = SFSessionManager.createLoginIntent( getContext(), null );
            getActivity().startActivityForResult( siginIntent, IntentRequestCode.LOGIN_INTENT );
            dismiss();
        } catch ( Exception exec ) {
            Logger.e( exec );
        }
    }

    private void startShareProcess() {
        // The share is tracked before checking whether any app can handle it, so the event is
        // recorded even when nothing opens.
        TrackingManager.getInstance().trackShareOffer();
        Intent sendIntent = new Intent();
        sendIntent.setAction( Intent.ACTION_SEND );
        sendIntent.setType( "text/plain" );
        sendIntent.putExtra( Intent.EXTRA_TEXT, getResources().getString( R.string.share_promo_body ) );
        // The send intent is started only when an installed app resolves it, which avoids
        // ActivityNotFoundException; otherwise the tap has no visible effect.
        if ( sendIntent.resolveActivity( getContext().getPackageManager() ) != null ) {
            startActivity( sendIntent );
        }
    }
}
