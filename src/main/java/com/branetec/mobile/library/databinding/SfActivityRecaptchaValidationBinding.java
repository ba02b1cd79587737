/*
 * Inflates the recaptcha validation layout, or wraps a view already inflated from it, and finds
 * the challenge image, the answer field and the continue button by ID so callers reach them as
 * typed fields. Both inflate overloads end in bind, which checks each required child in turn and
 * throws on the first one absent, so a binding that is built never holds a null view.
 */
package com.branetec.mobile.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branetec.mobile.library.R;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding for the sf_activity_recaptcha_validation layout: the challenge image, the text
 * field for its answer and the continue button.
 */
public final class SfActivityRecaptchaValidationBinding implements ViewBinding {
  /**
   * The layout's root. bind casts the given view to LinearLayout, so a root of another type fails
   * there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView captchaImageView;

  @NonNull
  public final TextInputLayout captchaTextField;

  @NonNull
  public final Button continueBtn;

  private SfActivityRecaptchaValidationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView captchaImageView, @NonNull TextInputLayout captchaTextField,
      @NonNull Button continueBtn) {
    this.rootView = rootView;
    this.captchaImageView = captchaImageView;
    this.captchaTextField = captchaTextField;
    this.continueBtn = continueBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SfActivityRecaptchaValidationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SfActivityRecaptchaValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. It is added afterwards, and only when asked, so
    // bind always receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.sf_activity_recaptcha_validation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SfActivityRecaptchaValidationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the first view not found, checked in the order image, field, button.
    missingId: {
      id = R.id.captcha_image_view;
      ImageView captchaImageView = ViewBindings.findChildViewById(rootView, id);
      if (captchaImageView == null) {
        break missingId;
      }

      id = R.id.captcha_text_field;
      TextInputLayout captchaTextField = ViewBindings.findChildViewById(rootView, id);
      if (captchaTextField == null) {
        break missingId;
      }

      id = R.id.continue_btn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      return new SfActivityRecaptchaValidationBinding((LinearLayout) rootView, captchaImageView,
          captchaTextField, continueBtn);
    }
    // getResourceName gives the full package, type and entry name of the missing ID for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
