/*
 * Shows a promotional dialog whose title, description, fine print and call-to-action label arrive
 * as fragment arguments built by newInstance. onCreate copies those arguments into fields.
 * onViewCreated then binds the views, fills in the text, stores display timestamps in the app
 * parameters and wires the three buttons. The call-to-action button starts either a login or a
 * plain-text share, depending on a boolean argument. The order-prints button, visible only to
 * logged-in users, opens a shop screen in MainActivity and dismisses the dialog after a short
 * delay.
 */
package com.branetec.mobile.ui.promodialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.ui.shop.BaseShopFragment;
import com.branetec.mobile.ui.shop.CategoryFragment;
import com.branetec.mobile.ui.shop.ProductFragment;

import io.reactivex.disposables.CompositeDisposable;

public class PromoDialogFragment extends SFBaseDialogFragment {

    /**
     * Argument keys shared by newInstance and getValuesFromBundle; each value must be written and
     * read under the same key or it comes back null or false.
     */
    private static final String BUNDLE_KEY_TITLE = "bundle_key_promo_title";
    private static final String BUNDLE_KEY_DESCRIPTION = "bundle_key_promo_description";
    private static final String BUNDLE_KEY_FINEPRINT = "bundle_key_promo_fineprint";
    private static final String BUNDLE_KEY_CALLTOACTION = "bundle_key_promo_calltoaction";
    private static final String BUNDLE_KEY_CALLTOACTION_ISLOGIN_BUTTON = "bundle_key_promo_cta_isloginbutton";
    private static final String BUNDLE_KEY_IS_NEW_PROMO ="bundle_key_is_new_promo";

    private String mTitle;
    private String mDescription;
    private String mFinePrint;
    private String mCallToAction;
    /**
     * Selects what the call-to-action button does: true starts login, false starts a share.
     */
    private boolean mCTAIsLoginButton;
    /**
     * When true, each display also stores the existing-user new-promo display time.
     */
    private boolean mIsNewPromoDialog;

    private TextView mButtonCallToAction;
    private View mButtonClose;
    private TextView mTextDescription;
    private TextView mTextFinePrint;
    private TextView mTextTitle;
    private View mButtonOrderPrints;
    private CompositeDisposable mDisposables;

    private void buttonPressedCallToAction() {
        if (mCTAIsLoginButton) {
            startLoginProcess();
        } else {
            startShareProcess();
        }
    }

    private void buttonPressedClose() {
        // dismissAllowingStateLoss lets the close button work even after the host has saved its
        // state, where a plain dismiss() would throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    private void buttonPressedOrderPrints() {
        // Navigation happens only when the host is MainActivity; with any other host the dialog
        // still closes after the delay below.
        if (getActivity() instanceof MainActivity) {
            BaseShopFragment fragment;
            // Each check guards the next call: the PRINTS product screen opens only when the
            // catalog is loaded and has a PRINTS category with an id; otherwise the general
            // category list is shown.
            if(CatalogDataManager.getInstance().getCatalog() != null
                    && CatalogDataManager.getInstance().getCatalog().getCategoryByName("PRINTS") != null
                    && CatalogDataManager.getInstance().getCatalog().getCategoryByName("PRINTS").getId() != null) {
                fragment = ProductFragment.newInstance("PRINTS");
            } else {
                fragment = CategoryFragment.newInstance();
            }
            ((MainActivity) getActivity()).showFragment(fragment, false);
        }

        // Dismissal waits 200 ms after the shop fragment is requested instead of closing at once.
        long PIXEL_ANIMATION_PRINTS_MILLISECOND_DELAY = 200;
        // new Handler() binds to the looper of the calling thread, which is the main thread here
        // because this runs from a click listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, PIXEL_ANIMATION_PRINTS_MILLISECOND_DELAY);
    }

    /**
     * Stores every value in the arguments bundle so that a fragment recreated by the system
     * through the no-argument constructor gets the same content back.
     */
    public static PromoDialogFragment newInstance(String title, String description, String callToAction, String finePrint, boolean ctaIsLoginButton, boolean isNewPromo) {
        Bundle arguments = new Bundle();

        arguments.putString(BUNDLE_KEY_TITLE, title);
        arguments.putString(BUNDLE_KEY_DESCRIPTION, description);
        arguments.putString(BUNDLE_KEY_CALLTOACTION, callToAction);
        arguments.putString(BUNDLE_KEY_FINEPRINT, finePrint);
        arguments.putBoolean(BUNDLE_KEY_CALLTOACTION_ISLOGIN_BUTTON, ctaIsLoginButton);
        arguments.putBoolean(BUNDLE_KEY_IS_NEW_PROMO, isNewPromo);

        PromoDialogFragment fragment = new PromoDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setOrderPrintsButtonVisibleIfLoggedIn() {
        // Read once when the view is created, so logging in while the dialog is open does not
        // change the button's visibility.
        mButtonOrderPrints.setVisibility(HpBranetecApp.isUserLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private void setupOnClickListeners() {
        mButtonClose.setOnClickListener(v -> buttonPressedClose());
        mButtonOrderPrints.setOnClickListener(v -> buttonPressedOrderPrints());
        mButtonCallToAction.setOnClickListener(v -> buttonPressedCallToAction());
    }

    private void setupText() {
        mTextTitle.setText(mTitle);
        mTextDescription.setText(mDescription);
        mTextFinePrint.setText(mFinePrint);
        mButtonCallToAction.setText(mCallToAction);
    }

    /**
     * The activity, not the fragment, starts the login, so the result with request code 10190
     * reaches the activity's onActivityResult. If anything throws, the stack trace is printed and
     * the dialog stays open, because dismiss() comes after the start.
     */
    private void startLoginProcess() {
        try {
            Intent intent = SFSessionManager.createLoginIntent(HpBranetecApp.getGlobalContext(), null);
            getActivity().startActivityForResult(intent, 10190);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startShareProcess() {
        // The share is tracked before the resolution check, so it is counted even when no app can
        // handle the intent.
        TrackingManager.getInstance().trackShareOffer();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_promo_body));

        // resolveActivity prevents an ActivityNotFoundException; when no handler exists, nothing
        // happens and the dialog stays open.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        } // Else, Could not resolve any activity to handle your intent
    }

    private void updateExistingUserNewPromoDisplayDate(){
        // Stored as epoch milliseconds.
        HpBranetecApp.getAppParameters().setExistingUserNewPromoLastDisplayDate(System.currentTimeMillis());
    }

    private void updateSharedPrefsWithLastDisplayedDate() {
        HpBranetecApp.getAppParameters().setPromoLastDisplayedDate(System.currentTimeMillis());
    }

    /*******************************************/
    /*************Override Methods**************/
    /*******************************************/

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Requires arguments set through newInstance; both boolean flags fall back to false when
     * absent.
     */
    public void getValuesFromBundle() {
        Bundle args = getArguments();
        mTitle = args.getString(BUNDLE_KEY_TITLE);
        mDescription = args.getString(BUNDLE_KEY_DESCRIPTION);
        mFinePrint = args.getString(BUNDLE_KEY_FINEPRINT);
        mCallToAction = args.getString(BUNDLE_KEY_CALLTOACTION);
        mCTAIsLoginButton = args.getBoolean(BUNDLE_KEY_CALLTOACTION_ISLOGIN_BUTTON,false);
        mIsNewPromoDialog = args.getBoolean(BUNDLE_KEY_IS_NEW_PROMO, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposables = new CompositeDisposable();
        // setStyle must run before the dialog is built, so it is called in onCreate rather than in
        // the view callbacks.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        getValuesFromBundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.promo_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButtonOrderPrints = view.findViewById(R.id.promo_dialog_fragment_button_order);
        mButtonClose = view.findViewById(R.id.promo_dialog_fragment_button_close);
        mButtonCallToAction = (TextView) view.findViewById(R.id.promo_dialog_fragment_button_calltoaction);
        mTextTitle = (TextView) view.findViewById(R.id.promo_dialog_fragment_text_title);
        mTextDescription = (TextView) view.findViewById(R.id.promo_dialog_fragment_text_description);
        mTextFinePrint = (TextView) view.findViewById(R.id.promo_dialog_fragment_text_fineprint);

        FontUtils.setCustomFontBoldFromRoot((ViewGroup) view);

        setupText();
        // Runs on every view creation, so recreating the view, for example on rotation, refreshes
        // the stored display time as well.
        updateSharedPrefsWithLastDisplayedDate();
        if (mIsNewPromoDialog) {
            updateExistingUserNewPromoDisplayDate();
        }
        setOrderPrintsButtonVisibleIfLoggedIn();

        setupOnClickListeners();
    }

}
