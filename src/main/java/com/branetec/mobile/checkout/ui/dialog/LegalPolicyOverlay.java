/*
 * Shows legal policy pages in a full-screen dialog's WebView, in one of two modes picked by the
 * factory method. In consent mode, links switch the page among terms, privacy and cookie URLs, and
 * an accept button sends a Policies body with all three opt-ins set through AccountResource. A
 * successful response is stored in the session, persisted and reported to the hosting activity
 * before the dialog closes. Single-document mode shows one URL under a type-specific title with no
 * links or button. The static isLegalPoliciesUpdateRequried compares the GDPR compliance deadline
 * with each policy's last-modified time, and showGdprDialog decides whether show is called at all.
 */
package com.branetec.mobile.checkout.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.branetec.android.generated.v2.bean.AccountLegalNoticeFlag;
import com.branetec.android.generated.v2.bean.AccountPolicies;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AccountResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.account.CookieNotice;
import com.branetec.mobile.checkout.datamodel.account.Policies;
import com.branetec.mobile.checkout.datamodel.account.PrivacyNotice;
import com.branetec.mobile.checkout.datamodel.account.TermsConditions;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;

import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.f_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalPolicyOverlay extends SFBaseDialogFragment {

    /**
     * Used only in single-document mode, to pick the dialog title in setDialogTitle.
     */
    public enum PolicyType {
        PRIVACY, TERMS, COOKIE
    }

    /**
     * The consent request is added here so that onDestroyView can release it through
     * disposeAsyncStreams.
     */
    private b_2 mDisposables = new b_2();
    private static final CLogger sLogger = CLogger.getInstance(LegalPolicyOverlay.class.getName());
    private WebView mPolicyContentView;
    private String mLegalPolicyInitUrl;
    private CSFSession mUserSession;
    private Button mAcceptTermsButton;
    private Dialog mLegalTermsDialog;
    private ProgressBar mPolicyLoadingProgress;
    /**
     * Set to true only by the three-argument factory; it selects the layout mode in
     * initDialogLayout and makes showGdprDialog show the dialog without the session check.
     */
    private boolean mSinglePolicyDocView;
    private PolicyType mPolicyType;
    /**
     * Assigned in onCreateDialog by casting the activity, so a host that does not implement
     * OnLegalPolicyConcent throws ClassCastException there.
     */
    private OnLegalPolicyConcent mOnPolicyAccepted;

    /**
     * Consent mode, starting on the terms URL resource. The session is cast to CSFSession, so any
     * other ISFSession implementation fails with ClassCastException, and a null session fails at
     * getContext.
     */
    public static LegalPolicyOverlay newInstance(ISFSession userSession) {
        LegalPolicyOverlay fragment = new LegalPolicyOverlay();
        fragment.mUserSession = (CSFSession) userSession;
        fragment.mLegalPolicyInitUrl = fragment.mUserSession.getContext().getString(R.string.branetec_terms_conditions);
        return fragment;
    }

    /**
     * Single-document mode for one policy URL; mPolicyType chooses the title.
     */
    public static LegalPolicyOverlay newInstance(CSFSession sfSession, String policyUrl, PolicyType type) {
        LegalPolicyOverlay fragment = new LegalPolicyOverlay();
        fragment.mUserSession = sfSession;
        fragment.mLegalPolicyInitUrl = policyUrl;
        fragment.mSinglePolicyDocView = true;
        fragment.mPolicyType = type;
        return fragment;
    }

    /**
     * e() is called only when the container exists and does not report itself disposed, so
     * repeated calls skip it.
     */
    private void disposeAsyncStreams() {
        if (mDisposables != null) {
            if (!mDisposables.isDisposed()) {
                mDisposables.e();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The full-screen no-title theme makes the overlay cover the whole screen.
        mLegalTermsDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mLegalTermsDialog.setContentView(R.layout.sf_gdpr_policy_view);
        mOnPolicyAccepted = (OnLegalPolicyConcent) getActivity();
        // initDialogLayout must run first because it assigns mPolicyLoadingProgress, which the
        // WebView client callbacks use.
        initDialogLayout(mLegalTermsDialog);
        initWebView(mLegalTermsDialog, mLegalPolicyInitUrl);

        return mLegalTermsDialog;
    }

    @Override
    public void onDestroyView() {
        disposeAsyncStreams();
        super.onDestroyView();
    }

    /**
     * check if the gdpr policy update is needed, or if anyhow the dialog need to display a single one policy doc.
     *
     * @param manager
     * @param tag
     */
    public void showGdprDialog(FragmentManager manager, String tag) {
        // If neither condition holds, nothing is shown and no callback fires.
        if (showGDPR_UpdatedDialog() || mSinglePolicyDocView)
            super.show(manager, tag);
    }

    /**
     * A null session returns true; a signed-in user gets the sf_gdpr_update_required resource
     * flag; any other session returns false.
     */
    private boolean showGDPR_UpdatedDialog() {
        if (mUserSession == null) {
            return true;
        }
        if (mUserSession.isUser()) {
            return mUserSession.getContext().getResources()
                    .getBoolean(R.bool.sf_gdpr_update_required);
        } else {
            return false;
        }

    }

    /**
     * Divides by scaledDensity, for example 42 px at a scaledDensity of 3.0 gives 14 sp.
     */
    private float pixelsToSp(Context context, Float pixels) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return pixels / scaledDensity;
    }

    private void initDialogLayout(Dialog dialog) {

        TextView policyTitle = dialog.findViewById(R.id.screenTitle);
        LinearLayout policyLinkLayout = dialog.findViewById(R.id.legalDocLinks);
        LinearLayout policyAcceptLayout = dialog.findViewById(R.id.consentButtonLayout);
        mPolicyLoadingProgress = dialog.findViewById(R.id.policyLoadingProgress);

        // Single-document mode hides the links and accept button and installs no key listener, so
        // the back key keeps its usual handling. Consent mode wires the links, the button and
        // mDismissListener.
        if (mSinglePolicyDocView) {
            setDialogTitle(policyTitle);
            policyLinkLayout.setVisibility(View.GONE);
            policyAcceptLayout.setVisibility(View.GONE);
        } else {
            initPolicyLinks(dialog);
            mAcceptTermsButton = dialog.findViewById(R.id.iconsentButton);
            mAcceptTermsButton.setOnClickListener(mPoliciesDialogOnClickListener);
            dialog.setOnKeyListener(mDismissListener);
        }
    }

    /**
     * All three links share mPoliciesDialogOnClickListener, which tells them apart by view ID.
     */
    private void initPolicyLinks(Dialog dialog) {
        TextView termsAndConditionsLink = dialog.findViewById(R.id.termsConditionsLink);
        TextView privacyPolicyLink = dialog.findViewById(R.id.privacyPolicyLink);
        TextView cookiePolicyLink = dialog.findViewById(R.id.cookiePolicyLink);

        termsAndConditionsLink.setOnClickListener(mPoliciesDialogOnClickListener);
        privacyPolicyLink.setOnClickListener(mPoliciesDialogOnClickListener);
        cookiePolicyLink.setOnClickListener(mPoliciesDialogOnClickListener);
    }

    private void initWebView(Dialog dialog, String urlPath) {
        // The WebView is looked up once and reused; each link click calls this method again, which
        // reapplies the settings, loads the new URL and installs new clients.
        if (mPolicyContentView == null) {
            mPolicyContentView = dialog.findViewById(R.id.sf_load_url_webview);
        }

        WebSettings settings = mPolicyContentView.getSettings();
        // getDimension returns pixels, while setDefaultFontSize takes a size in the sp-like unit,
        // so the value is converted and then truncated to an int.
        int textSize = (int) pixelsToSp(getActivity(), getResources().getDimension(R.dimen.sf_small_font_dim));
        settings.setDefaultFontSize(textSize);
        settings.setDefaultTextEncodingName("utf-8");

        mPolicyContentView.getSettings().setJavaScriptEnabled(false);
        mPolicyContentView.getSettings().setBuiltInZoomControls(true);
        mPolicyContentView.getSettings().setDisplayZoomControls(false);
        mPolicyContentView.loadUrl(urlPath);
        mPolicyContentView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Page progress can arrive after the fragment is detached, when getActivity
                // returns null.
                if (getActivity() == null)
                    return;
                getActivity().setProgress(progress * 1000);
            }
        });

        mPolicyContentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                sLogger.debug("webView HTML content url: " + url);
                // Hides the spinner that onPageStarted or the click listener made visible.
                mPolicyLoadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPolicyLoadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // load errors are ignored
            }
        });

    }

    /**
     * Builds the request body with opt-in true for cookie, privacy and terms together, whichever
     * pages the user opened.
     */
    private Policies acceptLegalPoliciesUpdate() {
        Policies user;
        CookieNotice cookieNotice = new CookieNotice();
        cookieNotice.setOptIn(true);

        PrivacyNotice privacyNotice = new PrivacyNotice();
        privacyNotice.setOptIn(true);

        TermsConditions termsConditions = new TermsConditions();
        termsConditions.setOptIn(true);
        user = new Policies();
        user.setCookieNotice(cookieNotice);
        user.setPrivacyNotice(privacyNotice);
        user.setTermsConditions(termsConditions);
        return user;
    }

    View.OnClickListener mPoliciesDialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String urlPath;

            // The spinner is shown for every click; link clicks rely on onPageFinished to hide it,
            // and the consent branch hides it in both result callbacks.
            mPolicyLoadingProgress.setVisibility(View.VISIBLE);

            // conset to the legal policies update
            if (view.getId() == R.id.iconsentButton) {
                Policies userPolicies = acceptLegalPoliciesUpdate();
                sLogger.debug("legal policy dialog - policies body: " + BaseModel.toJson(userPolicies));
                // Tracking the request in mDisposables ties it to the view lifetime through
                // onDestroyView.
                mDisposables.b(AccountResource.getInstance().updateLegalPolicyConsent(mUserSession, userPolicies)
                        .b1(f.a.d1.b_2.d())
                        .G0(a_2.c())
                        .c1(new f_2<String>() {
                            @Override
                            public void onError(Throwable e) {
                                // On failure the dialog closes without onPolicyAccepted, so the
                                // host is not told about consent.
                                mPolicyLoadingProgress.setVisibility(View.GONE);
                                mLegalTermsDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String value) {
                                try {
                                    // A JSON parse failure leaves the session's policies unchanged
                                    // and unpersisted, but the flow still reaches onPolicyAccepted
                                    // and dismissal below.
                                    AccountPolicies legalPolicies = AccountPolicies.newFromJSON(new JSONObject(value));
                                    mUserSession.getAccountInfo().setPolicies(legalPolicies);
                                    CSessionManager.persistUpdateSession(mUserSession, getContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mPolicyLoadingProgress.setVisibility(View.GONE);
                                mOnPolicyAccepted.onPolicyAccepted();
                                mLegalTermsDialog.dismiss();
                            }
                        }));

                // The dialog closes once the consent result is in, as closing it disposes the request.
                // goto 'Term&Conditions' section
            } else if (view.getId() == R.id.termsConditionsLink) {
                // Each link resolves its URL from resources and reloads the shared WebView in
                // place, with no new dialog.
                urlPath = mLegalTermsDialog.getContext().getResources().getString(R.string.branetec_terms_conditions);
                initWebView(mLegalTermsDialog, urlPath);
                // goto 'PrivacyPolicy' section
            } else if (view.getId() == R.id.privacyPolicyLink) {
                urlPath = mLegalTermsDialog.getContext().getResources().getString(R.string.sf_privacy_policy_url);
                initWebView(mLegalTermsDialog, urlPath);
                // goto 'CookiePolicy' section
            } else if (view.getId() == R.id.cookiePolicyLink) {
                urlPath = mLegalTermsDialog.getContext().getResources().getString(R.string.sf_cookie_policy_url);
                initWebView(mLegalTermsDialog, urlPath);
            }
        }
    };

    private void setDialogTitle(TextView title) {
        // Maps each PolicyType to its title string; the default branch covers any value outside
        // the three listed constants.
        switch (mPolicyType) {
            case TERMS:
                title.setText(R.string.sf_order_terms_conditions_label);
                break;
            case PRIVACY:
                title.setText(R.string.sf_legal_privacy_statement);
                break;
            case COOKIE:
                title.setText(R.string.sf_legal_cookie_policy);
                break;
            default:
                title.setText(R.string.sf_register_consent_title);
                break;
        }
    }

    /**
     *
     * @param userSession - the logged-in user bean, which hold account details, policies updates etc...
     * @return true only if user acct policies are out of date or not opted-in at all.
     */
    public static boolean isLegalPoliciesUpdateRequried(ISFSession userSession) {
        // Returns false whenever the data needed for the decision is missing: the session, its
        // metadata, its account info, a blank deadline, or a session that is not a user.
        if (userSession == null || userSession.getApplicationMetaData() == null)
            return false;
        if (userSession.getAccountInfo() == null) {
            return false;
        }

        long localDateTime;
        String utcDate = userSession.getApplicationMetaData().getGdprComplianceDeadline();
        if (utcDate != null && !TextUtils.isEmpty(utcDate)) {
            // The deadline is turned into milliseconds so that it can be compared with each
            // policy's last-modified time.
            localDateTime = CUiUtils.utcToMilliseconds(utcDate);
        } else {
            return false;
        }

        if (userSession.isUser() && userSession.getAccountInfo() != null) {
            AccountPolicies userPolicy = userSession.getAccountInfo().getPolicies();
            // A user with no policies recorded has never consented, so an update is required.
            if (userPolicy == null) {
                return true;
            }
            AccountLegalNoticeFlag userCookieNotice = userPolicy.getCookieNotice();
            AccountLegalNoticeFlag userPrivacyNotice = userPolicy.getPrivacyNotice();
            AccountLegalNoticeFlag userTermsConditions = userPolicy.getTermsConditions();
            String userCookieLastDate = userCookieNotice.getLastModifiedDate();
            String userPrivacyLastDate = userPrivacyNotice.getLastModifiedDate();
            String userTermsLastDate = userTermsConditions.getLastModifiedDate();

            List<Boolean> outdatedPolicies = new ArrayList<>();
            // A policy counts as outdated when the deadline is at or after its last change, for
            // example with a deadline of 2000 ms and a cookie last-modified time of 1500 ms, 2000
            // >= 1500 adds true.
            outdatedPolicies.add(localDateTime >= CUiUtils.utcToMilliseconds(userCookieLastDate));
            outdatedPolicies.add(localDateTime >= CUiUtils.utcToMilliseconds(userPrivacyLastDate));
            outdatedPolicies.add(localDateTime >= CUiUtils.utcToMilliseconds(userTermsLastDate));

            // All three opt-ins must be true; any missing opt-in returns true before the dates are
            // consulted.
            boolean allPoliciesOptedIn = userCookieNotice.getOptIn() && userPrivacyNotice.getOptIn()
                    && userTermsConditions.getOptIn();

            if (!allPoliciesOptedIn) {
                return true;
            }

            // Otherwise an update is required if any of the three policies was found outdated.
            return outdatedPolicies.contains(true);
        } else {
            return false;
        }
    }

    /**
     * Installed only in consent mode. Any back key event finishes the activity's task affinity and
     * ends the process, so the user cannot close the overlay without consenting. Returning false
     * leaves other keys to their usual handling.
     */
    DialogInterface.OnKeyListener mDismissListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                sLogger.debug("legal policy dialog - didn't accept legal terms");
                getActivity().finishAffinity();
                System.exit(0);
            }
            return false;
        }
    };


    // region MARK SFBaseDialogFragment callbacks

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // No analytics category is reported for this overlay.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    // endregion


    public interface OnLegalPolicyConcent {
        /**
         * Invoked only after the consent request succeeds, just before the dialog is dismissed.
         */
        void onPolicyAccepted();
    }

}
