/*
 * Shows a captcha image and a text field, then hands the typed answer back to its caller. After
 * the binding is inflated, initView loads the RecaptchaClientManager bitmap through Glide and ties
 * the continue button's enabled state to the field's text. Continue hides the keyboard, stores the
 * text in RecaptchaClientManager, then sets RESULT_OK and finishes.
 */
package com.branetec.mobile.library.checkout.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.bumptech.glide.Glide
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.databinding.SfActivityRecaptchaValidationBinding
import com.branetec.mobile.library.recaptcha.RecaptchaClientManager

class RecaptchaValidationActivity : BaseActivity() {
    private lateinit var binding: SfActivityRecaptchaValidationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SfActivityRecaptchaValidationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        val bitmap = RecaptchaClientManager.getRecaptchaVerificationBitmap()
        // Without a bitmap, the image view keeps whatever the layout gives it.
        if (bitmap != null) {
            Glide.with(this).load(bitmap).into(binding.captchaImageView)
        }
        binding.captchaTextField.editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                    // This is rechecked after every edit, so clearing the field disables the
                    // button again; before the first edit, the layout decides the button's state.
                    binding.continueBtn.isEnabled = s != null && s.isNotEmpty()
                }
            })
        binding.continueBtn.setOnClickListener { continueCTA() }
    }

    private fun continueCTA() {
        binding.captchaTextField.editText?.let { editText ->
            CUiUtils.dismissKeyboard(this, editText)
        }
        // If the field has no EditText, the nullable toString stores the literal string "null".
        RecaptchaClientManager.updateVerificationText(binding.captchaTextField.editText?.text.toString())
        setResult(RESULT_OK)
        finish()
    }

    override fun getAnalyticsReportScreenCategory(): String =
        "account"
    override fun getAnalyticsReportScreenCategoryValue(): String =
        "recaptcha-screen"

    companion object {
        const val IS_LOGIN_FLOW = "isLoginFlow"
        @JvmStatic
        fun createIntent(context: Context, loginScreenFlow: Boolean): Intent {
            val intent = Intent(context, RecaptchaValidationActivity::class.java)
            intent.putExtra(IS_LOGIN_FLOW, loginScreenFlow)
            return intent
        }
    }
}
