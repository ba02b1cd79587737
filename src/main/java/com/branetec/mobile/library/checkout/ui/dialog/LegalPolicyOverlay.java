/*
 * Shows a full-screen dialog that displays legal policy pages in a WebView and, in consent mode,
 * records the user's acceptance of the terms, privacy and cookie policies. The factory used
 * decides the mode: the single-document factory shows one page under a title with no links or
 * consent button, while the session-only factory shows link buttons for each policy, a consent
 * button and a back-key handler. On consent, an opt-in body is sent through AccountResource, the
 * returned policies are stored on the session and persisted, and the hosting activity, which must
 * implement OnLegalPolicyConcent, is notified. Callers use isLegalPoliciesUpdateRequried to decide
 * whether consent is needed and showGdprDialog to show the dialog.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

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
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AccountResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.account.CookieNotice;
import com.branetec.mobile.library.checkout.datamodel.account.Policies;
import com.branetec.mobile.library.checkout.datamodel.account.PrivacyNotice;
import com.branetec.mobile.library.checkout.datamodel.account.TermsConditions;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalPolicyOverlay extends SFBaseDialogFragment {

    /**
     * Created in onCreateDialog; the click handlers and the request callbacks later dismiss this
     * same instance.
     */
    private Dialog mLegalTermsDialog;
    /**
     * The URL first loaded into the WebView; the link clicks load other URLs into the same view.
     */
    private String mLegalPolicyInitUrl;
    private Button mAcceptTermsButton;
    private ProgressBar mPolicyLoadingProgress;
    /**
     * True only from the single-document factory; it hides the links and consent button and skips
     * the back-key handler.
     */
    private boolean mSinglePolicyDocView;
    private WebView mPolicyContentView;
    private PolicyType mPolicyType;
    /**
     * Holds the consent request so onDestroyView can cancel it; once disposed, RxJava disposes
     * anything added to it later straight away.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Taken from the host activity by a cast in onCreateDialog, so the activity must implement
     * OnLegalPolicyConcent or the cast throws.
     */
    private OnLegalPolicyConcent mOnPolicyAccepted;
    private CSFSession mUserSession;

    /**
     * The second argument is used as the URL loaded in the WebView, and the type only picks the
     * title.
     */
    public static LegalPolicyOverlay newInstance(CSFSession userSession, String dialogMessage, PolicyType type) {
        LegalPolicyOverlay instance = new LegalPolicyOverlay();
        instance.mUserSession = userSession;
        instance.mLegalPolicyInitUrl = dialogMessage;
        instance.mSinglePolicyDocView = true;
        instance.mPolicyType = type;
        return instance;
    }

    /**
     * Casts the session to CSFSession, so any other ISFSession implementation fails here; the
     * terms page is loaded first.
     */
    public static LegalPolicyOverlay newInstance(ISFSession userSession) {
        LegalPolicyOverlay instance = new LegalPolicyOverlay();
        instance.mUserSession = (CSFSession) userSession;
        instance.mLegalPolicyInitUrl = instance.mUserSession.getContext().getString(R.string.branetec_terms_conditions);
        return instance;
    }

    /**
     * Returns true when a signed-in user has no policies, has not opted in to any of the three, or
     * has a policy whose last-modified date is at or before the compliance deadline. Example:
     * deadline 1000 ms, cookie date 900 ms, all opted in gives 1000 >= 900, so true; all dates at
     * 1200 ms give false. Without a session, metadata, account info or deadline, or for a non-user
     * session, the result is false.
     */
    public static boolean isLegalPoliciesUpdateRequried(ISFSession userSession) {
        if (userSession == null || userSession.getApplicationMetaData() == null) {
            return false;
        }
        if (userSession.getAccountInfo() == null) {
            return false;
        }
        //compliance deadline date
        String deadLineForComplianceDate = userSession.getApplicationMetaData().getGdprComplianceDeadline();
        if (deadLineForComplianceDate == null || TextUtils.isEmpty(deadLineForComplianceDate)) {
            return false;
        }
        long complianceDeadlineLong = CUiUtils.utcToMilliseconds(deadLineForComplianceDate);
        if (userSession.isUser() && userSession.getAccountInfo() != null) {
            AccountPolicies policies = userSession.getAccountInfo().getPolicies();
            if (policies == null) {
                return true;
            }
            AccountLegalNoticeFlag cookie = policies.getCookieNotice();
            AccountLegalNoticeFlag privacy = policies.getPrivacyNotice();
            AccountLegalNoticeFlag terms = policies.getTermsConditions();
            String cookieDate = cookie.getLastModifiedDate();
            String privacyDate = privacy.getLastModifiedDate();
            String termsDate = terms.getLastModifiedDate();
            List<Boolean> policyModifiedRecently = new ArrayList<>();
            policyModifiedRecently.add(complianceDeadlineLong >= CUiUtils.utcToMilliseconds(cookieDate));
            policyModifiedRecently.add(complianceDeadlineLong >= CUiUtils.utcToMilliseconds(privacyDate));
            policyModifiedRecently.add(complianceDeadlineLong >= CUiUtils.utcToMilliseconds(termsDate));
            //if the user has not a account policy flag to true then the user needs to update
            if (!cookie.getOptIn() || !privacy.getOptIn() || !terms.getOptIn()) {
                return true;
            }
            return policyModifiedRecently.contains(true);
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstant) {
        super.onCreateDialog(savedInstant);
        // A fullscreen theme with no title bar, so the layout fills the screen.
        mLegalTermsDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mLegalTermsDialog.setContentView(R.layout.sf_gdpr_policy_view);
        mOnPolicyAccepted = (OnLegalPolicyConcent) getActivity();
        initDialogLayout(mLegalTermsDialog);
        initWebView(mLegalTermsDialog, mLegalPolicyInitUrl);
        return mLegalTermsDialog;
    }

    View.OnClickListener mPoliciesDialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View which) {
            // The spinner is shown for every click; the request callbacks or onPageFinished hide
            // it again.
            mPolicyLoadingProgress.setVisibility(View.VISIBLE);
            if (which.getId() == R.id.iconsentButton) {
                // The body marks all three policies as opted in; there is no partial consent.
                Policies policies = acceptLegalPoliciesUpdate();
                Logger.d("legal policy dialog - policies body: " + BaseModel.toJson(policies));
                mDisposables.add(
                        AccountResource
                                .getInstance()
                                .updateLegalPolicyConsent(mUserSession, policies)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<String>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        mPolicyLoadingProgress.setVisibility(View.GONE);
                                        // On failure the dialog closes without calling
                                        // onPolicyAccepted, so the host is not told of consent.
                                        mLegalTermsDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        // The response is parsed as AccountPolicies and saved on
                                        // the session so later calls to
                                        // isLegalPoliciesUpdateRequried see the new flags.
                                        try {
                                            JSONObject updatedPoliciesJsonRespoonse = new JSONObject(s);
                                            AccountPolicies updatedPoliciesJson = AccountPolicies.newFromJSON(updatedPoliciesJsonRespoonse);
                                            mUserSession.getAccountInfo().setPolicies(updatedPoliciesJson);
                                            CSessionManager.persistUpdateSession(mUserSession, getContext());
                                        } catch (JSONException error) {
                                            Logger.e(error);
                                        }
                                        mPolicyLoadingProgress.setVisibility(View.GONE);
                                        mOnPolicyAccepted.onPolicyAccepted();
                                        mLegalTermsDialog.dismiss();
                                    }
                                })
                );
            } else if (which.getId() == R.id.termsConditionsLink) {
                String termsUrl = mLegalTermsDialog.getContext().getResources().getString(R.string.branetec_terms_conditions);
                // The link clicks reuse the same WebView and only swap the loaded page.
                initWebView(mLegalTermsDialog, termsUrl);
            } else if (which.getId() == R.id.privacyPolicyLink) {
                String privacyUrl = mLegalTermsDialog.getContext().getResources().getString(R.string.sf_privacy_policy_url);
                initWebView(mLegalTermsDialog, privacyUrl);
            } else if (which.getId() == R.id.cookiePolicyLink) {
                String cookieUrl = mLegalTermsDialog.getContext().getResources().getString(R.string.sf_cookie_policy_url);
                initWebView(mLegalTermsDialog, cookieUrl);
            }
        }
    };

    DialogInterface.OnKeyListener mDismissListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back ends every activity in the task and then the process, so the user cannot leave
            // without consenting; the handler is only attached in consent mode.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Logger.d("legal policy dialog - didn't accept legal terms");
                getActivity().finishAffinity();
                System.exit(0);
            }
            return false;
        }
    };

    private void disposeAsyncStreams() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
    }

    /**
     * Finds the shared views and sets up the chosen mode; the spinner must be bound here because
     * the WebView callbacks and the click handler use it.
     */
    private void initDialogLayout(Dialog view) {
        TextView title = (TextView) view.findViewById(R.id.screenTitle);
        LinearLayout policyLinks = (LinearLayout) view.findViewById(R.id.legalDocLinks);
        LinearLayout consentButton = (LinearLayout) view.findViewById(R.id.consentButtonLayout);
        mPolicyLoadingProgress = (ProgressBar) view.findViewById(R.id.policyLoadingProgress);
        if (mSinglePolicyDocView) {
            setDialogTitle(title);
            policyLinks.setVisibility(View.GONE);
            consentButton.setVisibility(View.GONE);
        } else {
            initPolicyLinks(view);
            mAcceptTermsButton = (Button) view.findViewById(R.id.iconsentButton);
            mAcceptTermsButton.setOnClickListener(mPoliciesDialogOnClickListener);
            view.setOnKeyListener(mDismissListener);
        }
    }

    private void initPolicyLinks(Dialog dialogView) {
        TextView termsConditions = (TextView) dialogView.findViewById(R.id.termsConditionsLink);
        TextView privacyPolicy = (TextView) dialogView.findViewById(R.id.privacyPolicyLink);
        TextView cookiePolicy = (TextView) dialogView.findViewById(R.id.cookiePolicyLink);
        termsConditions.setOnClickListener(mPoliciesDialogOnClickListener);
        privacyPolicy.setOnClickListener(mPoliciesDialogOnClickListener);
        cookiePolicy.setOnClickListener(mPoliciesDialogOnClickListener);
    }

    /**
     * Divides by scaledDensity to get sp. Example: 42 px at scaledDensity 3.0 gives 14, used below
     * as the WebView's default font size.
     */
    private float pixelsToSp(Context context, Float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scale;
    }

    /**
     * Binds the WebView only on the first call, then reapplies the settings, loads the URL and
     * replaces the clients each time it is called.
     */
    private void initWebView(Dialog dialogView, String url) {
        if (mPolicyContentView == null) {
            mPolicyContentView = (WebView) dialogView.findViewById(R.id.sf_load_url_webview);
        }
        WebSettings webSettings = mPolicyContentView.getSettings();
        webSettings.setDefaultFontSize((int) pixelsToSp(getActivity(), getResources().getDimension(R.dimen.sf_small_font_dim)));
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript stays off, so the pages are rendered as static content.
        mPolicyContentView.getSettings().

                setJavaScriptEnabled(false);
        mPolicyContentView.getSettings().

                setBuiltInZoomControls(true);
        mPolicyContentView.getSettings().

                setDisplayZoomControls(false);
        mPolicyContentView.loadUrl(url);

        // Forwards page progress to the activity's progress indicator, guarded because the
        // fragment can be detached while a page loads.
        mPolicyContentView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (getActivity() != null) {
                    getActivity().setProgress(progress * 1000);
                }
            }
        });
        // Shows the spinner when a page starts and hides it when it finishes, including pages
        // reached by following links.
        mPolicyContentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("webView HTML content url: " + url);
                mPolicyLoadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPolicyLoadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });
    }

    private Policies acceptLegalPoliciesUpdate() {
        Policies policiesJson = new Policies();
        CookieNotice cookieJson = new CookieNotice();
        cookieJson.setOptIn(true);
        PrivacyNotice privacyJson = new PrivacyNotice();
        privacyJson.setOptIn(true);
        TermsConditions termsJson = new TermsConditions();
        termsJson.setOptIn(true);
        policiesJson.setCookieNotice(cookieJson);
        policiesJson.setPrivacyNotice(privacyJson);
        policiesJson.setTermsConditions(termsJson);
        return policiesJson;
    }

    private void setDialogTitle(TextView title) {
        // PRIVACY, TERMS and COOKIE get their own titles; the two recaptcha types and any other
        // value fall through to the consent title.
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
        }
    }

    /**
     * With no session this returns true; for a user it follows the sf_gdpr_update_required
     * resource flag; otherwise false.
     */
    private boolean showGDPR_UpdatedDialog() {
        if (mUserSession == null) {
            return true;
        } else if (mUserSession.isUser()) {
            return mUserSession.getContext().getResources().getBoolean(R.bool.sf_gdpr_update_required);
        }
        return false;
    }

    public void showGdprDialog(FragmentManager fragmentManager, String tag) {
        // Single-document mode always shows; consent mode shows only when showGDPR_UpdatedDialog
        // allows it.
        if (showGDPR_UpdatedDialog() || mSinglePolicyDocView) {
            super.show(fragmentManager, tag);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending consent request so its callbacks do not touch views that are being
        // torn down.
        disposeAsyncStreams();
        super.onDestroyView();
    }

    /**
     * Implemented by the host activity; called only after a successful consent request.
     */
    public interface OnLegalPolicyConcent {
        void onPolicyAccepted();
    }

    public enum PolicyType {
        PRIVACY,
        TERMS,
        COOKIE,
        GOOGLE_TERMS_SERVICE_RECAPTCHA,
        GOOGLE_PRIVACY_POLICY_RECAPTCHA;
    }

    /**
     * Both analytics hooks return null for this dialog.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
