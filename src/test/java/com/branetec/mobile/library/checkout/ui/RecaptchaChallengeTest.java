package com.branetec.mobile.library.checkout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.recaptcha.RecaptchaClientManager;
import com.branetec.mobile.library.recaptcha.models.RecaptchaLowScoreInfo;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * After a low reCAPTCHA score the challenge screen takes the text the user reads off the image;
 * Continue stays off until something is typed, and the answer goes to the client manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecaptchaChallengeTest {

    @Test
    public void theTypedAnswerIsHandedBackOnContinue() {
        Application app = RuntimeEnvironment.getApplication();
        RecaptchaClientManager.initializeRecaptchaClient(app);
        // The score answer carries the challenge image (base64) and the ids of the assessment.
        RecaptchaClientManager.updateRecaptchaInfo(new RecaptchaLowScoreInfo("token-1", "assessment-1", "bm90LWFuLWltYWdl"));

        RecaptchaValidationActivity challenge = Robolectric.buildActivity(RecaptchaValidationActivity.class,
                RecaptchaValidationActivity.createIntent(app, true)).setup().get();
        assertFalse(challenge.findViewById(R.id.continue_btn).isEnabled());

        EditText answer = ((TextInputLayout) challenge.findViewById(R.id.captcha_text_field)).getEditText();
        answer.setText("x7kq2");
        assertTrue(challenge.findViewById(R.id.continue_btn).isEnabled());
        challenge.findViewById(R.id.continue_btn).performClick();

        assertTrue(challenge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(challenge).getResultCode());
        assertEquals("x7kq2", RecaptchaClientManager.getRecaptchaInfo().getUserVerificationText());
        assertEquals("assessment-1", RecaptchaClientManager.getRecaptchaInfo().getAssessmentId());
    }
}
