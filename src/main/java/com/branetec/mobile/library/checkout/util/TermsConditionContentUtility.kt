/*
 * Builds legal notices in which named phrases inside a longer string resource become tappable,
 * recolored links. Each builder finds its phrases with indexOf. It wraps each range in a
 * CustomClickableSpan tagged with a PolicyType and lays a ForegroundColorSpan over the same range.
 * A tap turns the PolicyType into a URL and opens it in a LegalPolicyOverlay through the
 * FragmentManager passed in at build time. The sign-in builder links three phrases, and the
 * reCAPTCHA builder links two.
 */
package com.branetec.mobile.library.checkout.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.ui.dialog.LegalPolicyOverlay
import com.branetec.mobile.library.checkout.ui.dialog.LegalPolicyOverlay.PolicyType

object TermsConditionContentUtility {

    @JvmStatic
    fun getLoginScreenTermsConditionSpannableString(context: Context, fragmentManager: FragmentManager): SpannableString {
        val resources = context.resources
        val termsString = resources.getString(R.string.sf_register_terms_conditions)
        val privacyString = resources.getString(R.string.sf_register_privacy_notice)
        val cookieString = resources.getString(R.string.sf_register_cookie_notice)
        val fullLegalText = resources.getString(R.string.sf_signin_accept_string)
        val termStartPos = fullLegalText.indexOf(termsString)
        val termEndPos = termStartPos + termsString.length
        val privacyStartPos = fullLegalText.indexOf(privacyString)
        val privacyEndPos = privacyStartPos + privacyString.length
        val cookieStartPos = fullLegalText.indexOf(cookieString)
        val cookieEndPos = cookieStartPos + cookieString.length
        // All link phrases share this one color.
        val mColor = ContextCompat.getColor(context, R.color.kill_switch_button_text_color)
        val legalSpannableString = SpannableString(fullLegalText)
        // Flag 0 here and SPAN_EXCLUSIVE_EXCLUSIVE below differ only in how spans react to
        // inserted text, and a SpannableString's text is never edited.
        legalSpannableString.setSpan(CustomClickableSpan(context, LegalPolicyOverlay.PolicyType.TERMS, fragmentManager), termStartPos, termEndPos, 0)
        legalSpannableString.setSpan(CustomClickableSpan(context, LegalPolicyOverlay.PolicyType.PRIVACY, fragmentManager), privacyStartPos, privacyEndPos, 0)
        legalSpannableString.setSpan(CustomClickableSpan(context, LegalPolicyOverlay.PolicyType.COOKIE, fragmentManager), cookieStartPos, cookieEndPos, 0)
        legalSpannableString.setSpan(ForegroundColorSpan(mColor), termStartPos, termEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        legalSpannableString.setSpan(ForegroundColorSpan(mColor), privacyStartPos, privacyEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        legalSpannableString.setSpan(ForegroundColorSpan(mColor), cookieStartPos, cookieEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return legalSpannableString
    }

    @JvmStatic
    fun getGooglePrivacyPolicyRecaptchaTermsConditionSpannableString(context: Context, fragmentManager: FragmentManager): SpannableString {
        val resources = context.resources
        val fullLegalText = resources.getString(R.string.sf_recaptcha_generic_tc_full)
        val recaptchaPrivacyPolicyText = resources.getString(R.string.sf_recaptcha_google_privacy_policy)
        val recaptchaTermsCondition = resources.getString(R.string.sf_recaptcha_terms_services)
        val privacyPolicyStartPos = fullLegalText.indexOf(recaptchaPrivacyPolicyText)
        val privacyPolicyEndPos = privacyPolicyStartPos + recaptchaPrivacyPolicyText.length
        val termsStartPos = fullLegalText.indexOf(recaptchaTermsCondition)
        val termsEndPos = termsStartPos + recaptchaTermsCondition.length
        val mColor = ContextCompat.getColor(context, R.color.kill_switch_button_text_color)
        val recaptchaPrivacyPolicySpannableString = SpannableString(fullLegalText)
        recaptchaPrivacyPolicySpannableString.setSpan(CustomClickableSpan(context, PolicyType.GOOGLE_PRIVACY_POLICY_RECAPTCHA, fragmentManager), privacyPolicyStartPos, privacyPolicyEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        recaptchaPrivacyPolicySpannableString.setSpan(CustomClickableSpan(context, PolicyType.GOOGLE_TERMS_SERVICE_RECAPTCHA, fragmentManager), termsStartPos, termsEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        recaptchaPrivacyPolicySpannableString.setSpan(ForegroundColorSpan(mColor), termsStartPos, termsEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        recaptchaPrivacyPolicySpannableString.setSpan(ForegroundColorSpan(mColor), privacyPolicyStartPos, privacyPolicyEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return recaptchaPrivacyPolicySpannableString
    }

    /**
     * Holds the Context and FragmentManager for as long as the spanned text lives, because onClick
     * needs both at tap time.
     */
    internal class CustomClickableSpan(private val context: Context, private val content: PolicyType, private val fragmentManager: FragmentManager) : ClickableSpan() {
        override fun onClick(widget: View) {
            val mLocaleId = CommonSettingsPreferences.getAppLocale(context)
            val resources = context.resources
            // The when is an expression with no else, so every PolicyType needs a branch here. The
            // two Google links carry the app locale as the hl parameter; for example, locale fr
            // appends hl=fr. The other three URLs come from string resources.
            val urlLink = when (content) {
                PolicyType.PRIVACY -> resources.getString(R.string.sf_privacy_policy_url)
                PolicyType.COOKIE -> resources.getString(R.string.sf_cookie_policy_url)
                PolicyType.TERMS -> resources.getString(R.string.branetec_terms_conditions)
                PolicyType.GOOGLE_TERMS_SERVICE_RECAPTCHA -> "https://policies.google.com/terms?hl=$mLocaleId"
                PolicyType.GOOGLE_PRIVACY_POLICY_RECAPTCHA -> "https://policies.google.com/privacy?hl=$mLocaleId"
            }
            // The dialog receives the active session, the resolved URL and the PolicyType, and is
            // shown with the PolicyType's name as its tag.
            val mDialogLgTr = LegalPolicyOverlay.newInstance(CSessionManager.getActiveSession(), urlLink, content)
            mDialogLgTr.showGdprDialog(fragmentManager, content.name)
        }
    }
}
