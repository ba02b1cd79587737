/*
 * Builds and shows a configurable dialog fragment with up to two buttons. Its title, message,
 * footnote, icon and button settings are stored in fields before show and applied to a newly built
 * Dialog in onCreateDialog. Static helpers preset error, info, debug, promo and mail-for-me
 * variants; the mail-for-me ones also clear the cart on a background thread or launch checkout for
 * result, and report each outcome to tracking and error reporting. A button tap sets a clicked
 * flag, dismisses the dialog, then forwards the don't-show-again checkbox state to the listener,
 * or to the host activity if it implements the listener interface. Other dismissals reach
 * DialogFragmentWithCancelListener.onCancel, and text settings survive recreation through the
 * saved-instance bundle.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.checkout.SFCartManager;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BranetecDialogFragment extends SFBaseDialogFragment {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateDialog. Each text source
     * has its own key, so a resource id and a literal string can both be restored.
     */
    private static String MESSAGE_TEXT = "messageText";
    private static String TITLE_TEXT = "titleText";
    private static String MESSAGE_TEXT_STRING = "messageTextString";
    private static String MESSAGE_TEXT_CHAR_SEQUENCE = "messageTextCharSequence";
    private static String TITLE_TEXT_STRING = "titleTextString";
    private static String PRIMARY_BUTTON_TEXT = "primaryButtonText";
    private static String SECONDARY_BUTTON_TEXT = "secondaryButtonText";
    private static String PRIMARY_BUTTON_VISIBLE = "primaryButtonVisible";
    private static String SECONDARY_BUTTON_VISIBLE = "secondaryButtonVisible";
    private static String DONT_SHOW_AGAIN_CHECKBOX_VISIBLE = "dontShowAgainCheckBoxVisible";
    private static String ASTERISK_TEXT = "asteriskText";
    private static String ASTERISK_TEXT_STRING = "asteriskTextString";

    // ui layout
    protected int mDialogLayoutResId = R.layout.branetec_dialog_layout;

    // options that can be set before the dialog is shown
    private Integer mTitleTextResourceId;
    /**
     * Takes precedence over mTitleTextResourceId unless it is null or empty.
     */
    private String mTitleTextString;
    private Integer mMessageTextResourceId;
    private String mMessageTextString;
    /**
     * Highest-priority message source, ahead of mMessageTextString and then
     * mMessageTextResourceId.
     */
    private CharSequence mMessageTextCharSequence;
    private Integer mPrimaryButtonTextResourceId;
    private Integer mSecondaryButtonTextResourceId;
    private Integer mBottomAsteriskResourceId;
    private String mBottomAsteriskString;
    /**
     * May be filled lazily from the host activity by the click handlers. onDismiss calls onCancel
     * only when this is a DialogFragmentWithCancelListener.
     */
    private DialogFragmentListener mListener;
    private ListView mDebugLevelInfoView;
    private ArrayAdapter<String> mDebugLevelViewAdapter;
    /**
     * Assigned only in onCreateDialog. Both click handlers read its checked state, so they depend
     * on the dialog having been built.
     */
    private CheckBox mDontShowAgainCheckBox;
    private boolean mPrimaryButtonVisible = true;
    private boolean mSecondaryButtonVisible = true;
    private boolean mDontShowAgainCheckBoxVisible = false;
    private Integer mIconResourceId;
    /**
     * -1 means unset, in which case the message gets gravity 4; any other value goes to setGravity
     * unchanged.
     */
    private int mMessageTextAlignment = -1;
    /**
     * Set true just before a button dismisses the dialog, so onDismiss can tell a tap from a
     * cancel. It is reset each time the dialog is created.
     */
    private boolean mButtonClicked = false;


    /**
     * Shows a cancelable one-button error dialog with a caller-chosen title and message; a null
     * activity makes it a no-op. No secondary label is set, so onCreateDialog wires only the
     * primary button.
     */
    public static void showErrorDialog(final FragmentActivity activity, @StringRes int messageStringResId, @StringRes int titleStringResId) {
        if(activity == null) {
            return;
        }
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();

        errorDialog.setTitleTextResourceId(titleStringResId);
        errorDialog.setMessageTextResourceId(messageStringResId);
        errorDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        errorDialog.setCancelable(true);
        // Each call adds a separate fragment under an empty tag, so these instances cannot be
        // looked up by tag afterwards.
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }


    /**
     * Uses the default error title and registers listener, which gets the primary tap and, if it
     * is a DialogFragmentWithCancelListener, back-press or outside-touch cancels.
     */
    public static void showErrorDialog(final FragmentActivity activity, @StringRes int messageStringResId, final DialogFragmentListener listener) {
        if(activity == null) {
            return;
        }
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();

        errorDialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        errorDialog.setMessageTextResourceId(messageStringResId);
        errorDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        errorDialog.setCancelable(true);
        errorDialog.setDialogFragmentListener(listener);
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * With no listener, a tap only dismisses the dialog unless the host activity implements
     * DialogFragmentListener, which handlePrimaryButtonClicked then picks up.
     */
    public static void showErrorDialog(final FragmentActivity activity, @StringRes int messageStringResId) {
        if(activity == null) {
            return;
        }
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();

        errorDialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        errorDialog.setMessageTextResourceId(messageStringResId);
        errorDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        errorDialog.setCancelable(true);
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Because the message is a literal string, onCreateDialog also makes it scrollable. A null or
     * empty message hides the message view, since no message resource id is set.
     */
    public static void showInfoDialog(final FragmentActivity activity, String message) {
        if(activity == null) {
            return;
        }
        BranetecDialogFragment infoDialog = new BranetecDialogFragment();

        infoDialog.setTitleTextResourceId(R.string.description_info);
        infoDialog.setMessageTextString(message);
        infoDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        infoDialog.setCancelable(true);
        infoDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * String-message counterpart of the error dialog, with the same scrolling and empty-message
     * behaviour as showInfoDialog.
     */
    public static void showErrorDialog(final FragmentActivity activity, String message) {
        if(activity == null) {
            return;
        }
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();

        errorDialog.setTitleTextResourceId(R.string.sfb_error_dialog_title);
        errorDialog.setMessageTextString(message);
        errorDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        errorDialog.setCancelable(true);
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Shows nothing when the production API is selected. A non-empty debugLevelItems list becomes
     * a one-line-per-item adapter that onCreateDialog attaches to the debug list; a null or empty
     * list leaves that list hidden.
     */
    public static void showDebugErrorDialog(final FragmentActivity activity, @StringRes int messageStringResId, @StringRes int titleStringResId, List<String> debugLevelItems) {
        if(activity == null) {
            return;
        }
        if (CommonSettingsPreferences.isUsingBranetecAPI_Production(activity)) {
            return;
        }
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();
        if (debugLevelItems != null && debugLevelItems.size() > 0) { // add a view to show relevant debug level items
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, debugLevelItems);
            errorDialog.setDialogDebugLevelViewAdapter(adapter);
        }
        errorDialog.setTitleTextResourceId(titleStringResId);
        errorDialog.setMessageTextResourceId(messageStringResId);
        errorDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        errorDialog.setCancelable(true);
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * The platform alert icon is revealed by onCreateDialog only because mIconResourceId is now
     * non-null.
     */
    public static void showNoNetworkErrorDialog(final FragmentActivity activity) {
        if(activity == null) {
            return;
        }
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();
        errorDialog.setTitleTextResourceId(R.string.no_internet_title);
        errorDialog.setMessageTextResourceId(R.string.no_internet_long);
        errorDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        errorDialog.setCancelable(true);
        errorDialog.setIconResourceId(android.R.drawable.ic_dialog_alert);
        errorDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show. The popup-appeared
     * event is tracked here, at build time. The primary button empties the cart before reporting
     * success, and the secondary button goes straight to checkout.
     */
    public static BranetecDialogFragment getMailForMeWarningDialog(final FragmentActivity activity, final String screenName, final DialogFragmentAdditionalListener additionalListener) {
        TrackingManager.getInstance().trackMailForMePopupAppeared(activity, screenName);
        BranetecDialogFragment mfmCheckoutDialog = new BranetecDialogFragment();
        mfmCheckoutDialog.setMessageTextResourceId(R.string.sf_mailforme_shop_warning_message);
        mfmCheckoutDialog.setTitleTextResourceId(R.string.sf_mailforme_shop_warning_title);
        mfmCheckoutDialog.setPrimaryButtonTextResourceId(R.string.sf_mailforme_shop_warning_button1);
        mfmCheckoutDialog.setSecondaryButtonTextResourceId(R.string.sf_mailforme_shop_warning_button2);
        mfmCheckoutDialog.setBottomAsteriskResourceId(R.string.sf_mailforme_shop_warning_note);
        mfmCheckoutDialog.setCancelable(true);
        // 6 is handed to setGravity for the message view as-is.
        mfmCheckoutDialog.setMessageTextAlignment(6);
        // setCancelable(true) lets back press or an outside touch dismiss the dialog, which
        // reaches onCancel below through onDismiss.
        mfmCheckoutDialog.setDialogFragmentListener(new DialogFragmentWithCancelListener() {

            @Override
            public void clickedPrimaryButton(boolean checked) {
                // clearCart's Single is subscribed on the io scheduler and observed on the main
                // thread, so the callbacks below may touch the activity. The dialog is already
                // dismissed before either callback runs.
                ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

                // Start from a new cart
                shoppingCartDataManager.clearCart(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Order>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Order order) {

                        // The choice is tracked only after the cart is actually cleared, and only
                        // then is the caller told.
                        TrackingManager.getInstance().trackMailForMePopupClicked(activity, screenName, "ContinueWithCard");

                        if (additionalListener != null) {
                            additionalListener.primaryButtonSuccess();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure the caller is notified first and the error is reported after;
                        // primaryButtonSuccess is not called.
                        if (additionalListener != null) {
                            additionalListener.onError(e);
                        }

                        SplunkReporter.getInstance().reportAppErrorEvent("MailForMeShop-Error", screenName, "ErrorClearingCart", e);

                    }
                });
            }

            @Override
            public void clickedSecondaryButton(boolean checked) {
                // The caller is notified before checkout is attempted, so secondaryButtonSuccess
                // fires even if createCheckoutIntent then throws.
                if (additionalListener != null) {
                    additionalListener.secondaryButtonSuccess();
                }

                try {
                    Logger.d( "MailForMeShop-LaunchCheckoutChosen" );

                    TrackingManager.getInstance().trackMailForMePopupClicked(activity, screenName, "Checkout");

                    // If createCheckoutIntent throws SFException, startActivityForResult is
                    // skipped, and the failure is logged and reported under the same error name as
                    // the cart-clearing path.
                    Intent mfmIntent = SFCartManager.createCheckoutIntent(activity);
                    // REQUEST_LAUNCH_CHECKOUT (20) is the request code this activity receives in
                    // onActivityResult for the checkout screen.
                    activity.startActivityForResult(mfmIntent, BuilderUtils.REQUEST_LAUNCH_CHECKOUT);
                } catch( SFException e ) {
                    Logger.e( "MailForMeShop-LaunchCheckoutChosen - failed to launch cart", e );
                    SplunkReporter.getInstance().reportAppErrorEvent("MailForMeShop-Error", screenName, "ErrorLaunchingCart", e);

                }
            }

            @Override
            public void onCancel() {
                if (additionalListener != null) {
                    additionalListener.onCancel();
                }

                // The caller hears the cancel first, then Exit is tracked.
                TrackingManager.getInstance().trackMailForMePopupClicked(activity, screenName, "Exit");

            }
        });

        return mfmCheckoutDialog;
    }

    /**
     * Mirrors the warning dialog with the button roles swapped: primary launches checkout, and
     * secondary empties the cart and then reports success. It is also returned unshown, with the
     * appeared event tracked at build time.
     */
    public static BranetecDialogFragment getMailForMeCheckoutDialog(final FragmentActivity activity, final String screenName, final DialogFragmentAdditionalListener additionalListener) {
        TrackingManager.getInstance().trackMailForMeCheckoutPopupAppeared(activity, screenName);
        BranetecDialogFragment mfmCheckoutDialog = new BranetecDialogFragment();
        mfmCheckoutDialog.setMessageTextResourceId(R.string.sf_mailforme_checkout_message);
        mfmCheckoutDialog.setTitleTextResourceId(R.string.sf_mailforme_checkout_title);
        mfmCheckoutDialog.setPrimaryButtonTextResourceId(R.string.sf_mailforme_checkout_button1);
        mfmCheckoutDialog.setSecondaryButtonTextResourceId(R.string.sf_mailforme_checkout_button2);
        mfmCheckoutDialog.setBottomAsteriskResourceId(R.string.sf_mailforme_checkout_note);
        mfmCheckoutDialog.setCancelable(true);
        mfmCheckoutDialog.setMessageTextAlignment(6);
        mfmCheckoutDialog.setDialogFragmentListener(new DialogFragmentWithCancelListener() {

            @Override
            public void clickedPrimaryButton(boolean checked) {

                // Success is signalled before the launch, as in the warning dialog's checkout
                // path.
                if (additionalListener != null) {
                    additionalListener.primaryButtonSuccess();
                }

                try {
                    Logger.d( "MailForMeCheckout-LaunchCheckoutChosen" );

                    TrackingManager.getInstance().trackMailForMePopupClicked(activity, screenName, "CheckoutWithCard");

                    Intent mfmIntent = SFCartManager.createCheckoutIntent(activity);
                    activity.startActivityForResult(mfmIntent, BuilderUtils.REQUEST_LAUNCH_CHECKOUT);
                } catch( SFException e ) {
                    Logger.e( "MailForMeCheckout-LaunchCheckoutChosen - failed to launch cart", e );
                    // Unlike the warning dialog, the exception message becomes the reported
                    // detail.
                    SplunkReporter.getInstance().reportAppErrorEvent("MailForMeCheckout-LaunchCheckoutError", screenName, e.getMessage(), e);

                }
            }

            @Override
            public void clickedSecondaryButton(boolean checked) {

                // Uses the same background clearCart chain as the warning dialog;
                // secondaryButtonSuccess waits for it to succeed.
                ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

                shoppingCartDataManager.clearCart(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Order>() {

                    @Override
                    public void onSubscribe(Disposable d) {


                    }

                    @Override
                    public void onSuccess(Order order) {

                        TrackingManager.getInstance().trackMailForMePopupClicked(activity, screenName, "ContinueShopping");

                        if (additionalListener != null) {
                            additionalListener.secondaryButtonSuccess();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        
                        // Here reporting comes before the caller callback, the reverse of the
                        // warning dialog's order.
                        SplunkReporter.getInstance().reportAppErrorEvent("MailForMeCheckout-EmptyCartError", screenName, e.getMessage(), e);

                        if (additionalListener != null) {
                            additionalListener.onError(e);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

                // Exit is tracked before the caller is told, the reverse of the warning dialog.
                TrackingManager.getInstance().trackMailForMePopupClicked(activity, screenName, "Exit");

                if (additionalListener != null) {
                    additionalListener.onCancel();
                }
            }
        });

        return mfmCheckoutDialog;
    }

    /**
     * Promo dialog with horizontal buttons: a continue button always, and a cancel button only
     * when showSecondaryButton is true. A title is set only when it is non-empty; otherwise, with
     * no title resource id, the title view is hidden. The dialog is returned unshown.
     */
    public static BranetecDialogFragment getPromoDialog(@Nullable final String title, final String message, final boolean showSecondaryButton, final DialogFragmentAdditionalListener additionalListener){
        final BranetecDialogFragment infoDialog = new BranetecDialogFragment();
        // Must run before show, because onCreateDialog inflates whatever mDialogLayoutResId holds
        // at that moment.
        infoDialog.horizontalButtonsLayout(true);
        if (!TextUtils.isEmpty(title)) {
            infoDialog.setTitleTextString(title);
        }
        infoDialog.setMessageTextString(message);
        infoDialog.setPrimaryButtonTextResourceId(R.string.banner_deal_continue_button_text);
        if (showSecondaryButton) {
            infoDialog.setSecondaryButtonTextResourceId(android.R.string.cancel);
        }

        infoDialog.setCancelable(true);
        infoDialog.setMessageTextAlignment(6);

        infoDialog.setDialogFragmentListener(new DialogFragmentWithCancelListener() {
            @Override
            public void onCancel() {
                if (additionalListener != null) {
                    additionalListener.onCancel();
                }
                // Any exception from dismissing the fragment is swallowed, so the caller's
                // callback above still stands.
                try {
                    infoDialog.dismiss();
                } catch (Exception ignored) {
                    // Do nothing
                }
            }

            // Only the listener is called here; the button handler has already dismissed the
            // Dialog before this runs.
            @Override
            public void clickedPrimaryButton(boolean isDontShowAgainChecked) {
                if (additionalListener != null) {
                    additionalListener.primaryButtonSuccess();
                }
            }

            @Override
            public void clickedSecondaryButton(boolean isDontShowAgainChecked) {
                if (additionalListener != null) {
                    additionalListener.secondaryButtonSuccess();
                }
                try {
                    infoDialog.dismiss();
                } catch (Exception ignored) {
                    // Do nothing
                }
            }
        });

        return infoDialog;
    }

    /**
     * Text fields are written only when non-null, while the three visibility flags are always
     * written. The listener, icon, alignment, layout and debug adapter are held only on this
     * instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mTitleTextResourceId != null) {
            outState.putInt(TITLE_TEXT, mTitleTextResourceId);
        }

        if (mTitleTextString != null) {
            outState.putString(TITLE_TEXT_STRING, mTitleTextString);
        }

        if (mMessageTextResourceId != null) {
            outState.putInt(MESSAGE_TEXT, mMessageTextResourceId);
        }

        if (mMessageTextString != null) {
            outState.putString(MESSAGE_TEXT_STRING, mMessageTextString);
        }

        if (mMessageTextCharSequence != null) {
            outState.putCharSequence(MESSAGE_TEXT_CHAR_SEQUENCE, mMessageTextCharSequence);
        }

        if (mPrimaryButtonTextResourceId != null) {
            outState.putInt(PRIMARY_BUTTON_TEXT, mPrimaryButtonTextResourceId);
        }

        if (mSecondaryButtonTextResourceId != null) {
            outState.putInt(SECONDARY_BUTTON_TEXT, mSecondaryButtonTextResourceId);
        }

        if(mBottomAsteriskResourceId!= null){
            outState.putInt(ASTERISK_TEXT, mBottomAsteriskResourceId);
        }

        if(mBottomAsteriskString!= null){
            outState.putString(ASTERISK_TEXT_STRING, mBottomAsteriskString);
        }

        outState.putBoolean(PRIMARY_BUTTON_VISIBLE, mPrimaryButtonVisible);

        outState.putBoolean(SECONDARY_BUTTON_VISIBLE, mSecondaryButtonVisible);

        outState.putBoolean(DONT_SHOW_AGAIN_CHECKBOX_VISIBLE, mDontShowAgainCheckBoxVisible);

    }

    /**
     * Private switch used by getPromoDialog. It takes effect at the next onCreateDialog.
     */
    private void horizontalButtonsLayout(boolean horizontalButtonsLayout) {
        if(horizontalButtonsLayout) {
            mDialogLayoutResId = R.layout.branetec_dialog_layout_horizontal_buttons;
        } else {
            mDialogLayoutResId = R.layout.branetec_dialog_layout;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by super is not used; a plain Dialog with no window title is built
        // instead, so the layout supplies its own title view.
        super.onCreateDialog(savedInstanceState);

        // restore instance if needed
        if (savedInstanceState != null) {
            // getInt without a default yields 0 for an absent key, so an unset id comes back as
            // Integer 0 rather than null, and the != 0 checks below treat it as unset. Example: no
            // title id saved gives mTitleTextResourceId = 0, and the title is hidden unless the
            // string is set.
            mTitleTextResourceId = savedInstanceState.getInt(TITLE_TEXT);
            mTitleTextString = savedInstanceState.getString(TITLE_TEXT_STRING);
            mMessageTextResourceId = savedInstanceState.getInt(MESSAGE_TEXT);
            mMessageTextString = savedInstanceState.getString(MESSAGE_TEXT_STRING);
            mMessageTextCharSequence = savedInstanceState.getCharSequence(MESSAGE_TEXT_CHAR_SEQUENCE);
            mPrimaryButtonTextResourceId = savedInstanceState.getInt(PRIMARY_BUTTON_TEXT, 0);
            mSecondaryButtonTextResourceId = savedInstanceState.getInt(SECONDARY_BUTTON_TEXT, 0);
            mPrimaryButtonVisible = savedInstanceState.getBoolean(PRIMARY_BUTTON_VISIBLE, true);
            mSecondaryButtonVisible = savedInstanceState.getBoolean(SECONDARY_BUTTON_VISIBLE, true);
            mDontShowAgainCheckBoxVisible = savedInstanceState.getBoolean(DONT_SHOW_AGAIN_CHECKBOX_VISIBLE, false);
            mBottomAsteriskResourceId = savedInstanceState.getInt(ASTERISK_TEXT);
            mBottomAsteriskString = savedInstanceState.getString(ASTERISK_TEXT_STRING);
        }
        // create the custom dialog
        final Dialog dialog = new Dialog(getActivity());
        // Cleared for every newly built dialog, so a tap on an earlier instance cannot suppress
        // onCancel for this one.
        mButtonClicked = false;
        // Must come before setContentView, because Android does not allow window features to be
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(mDialogLayoutResId);

        // The icon view is optional in the layout; if it is absent, the icon id is silently
        // ignored.
        if(mIconResourceId != null) {
            ImageView dialogIcon = (ImageView) dialog.findViewById(R.id.branetec_dialog_icon);
            if(dialogIcon != null) {
                dialogIcon.setVisibility(View.VISIBLE);
                dialogIcon.setImageDrawable(getActivity().getDrawable(mIconResourceId));
            }
        }

        // set the proper info based on what was set before fragment created
        TextView titleTextView = (TextView) dialog.findViewById(R.id.branetec_dialog_title_text);
        titleTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));

        // A non-empty string wins; otherwise a non-zero resource id is used; otherwise the title
        // view is removed from the layout.
        if (TextUtils.isEmpty(mTitleTextString)) {
            if (mTitleTextResourceId != null && mTitleTextResourceId != 0) {
                titleTextView.setText(mTitleTextResourceId);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }
        else {
            titleTextView.setText(mTitleTextString);
        }


        TextView messageTextView = (TextView) dialog.findViewById(R.id.branetec_dialog_message_text);
        messageTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        // Priority: char sequence, then non-empty string (the only case made scrollable), then
        // non-zero resource id, else the message view is hidden.
        if (mMessageTextCharSequence != null) {
            messageTextView.setText(mMessageTextCharSequence);
        }
        else if (!TextUtils.isEmpty(mMessageTextString)) {
            messageTextView.setText(mMessageTextString);
            messageTextView.setMovementMethod(new ScrollingMovementMethod());
        }
        else {
            if (mMessageTextResourceId != null && mMessageTextResourceId != 0) {
                messageTextView.setText(mMessageTextResourceId);
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }

        if( mMessageTextAlignment != -1 ) {
            messageTextView.setGravity( mMessageTextAlignment );
        }
        else{
            messageTextView.setGravity( 4 );
        }


        // A button is wired only when its label id is non-null and non-zero. Otherwise its
        // visibility and click handling stay as the layout defines them, and mPrimaryButtonVisible
        // has no effect.
        if (mPrimaryButtonTextResourceId != null && mPrimaryButtonTextResourceId != 0) {
            final Button primaryDialogButton = (Button) dialog.findViewById(R.id.branetec_primary_btn);
            primaryDialogButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            primaryDialogButton.setText(mPrimaryButtonTextResourceId);
            primaryDialogButton.setVisibility(mPrimaryButtonVisible ? View.VISIBLE : View.GONE);
            // Disabling first blocks a second tap. The flag is set before dismiss because the
            // resulting onDismiss checks it to skip onCancel, and the listener is notified last.
            primaryDialogButton.setOnClickListener(view -> {
                primaryDialogButton.setEnabled(false);
                mButtonClicked = true;
                dialog.dismiss();
                handlePrimaryButtonClicked();
            });
        }

        // Same wiring rule as the primary button: no label id means no listener and no visibility
        // change.
        if (mSecondaryButtonTextResourceId != null && mSecondaryButtonTextResourceId != 0) {
            final Button secondaryDialogButton = (Button) dialog.findViewById(R.id.branetec_secondary_btn);
            secondaryDialogButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            secondaryDialogButton.setText(mSecondaryButtonTextResourceId);
            secondaryDialogButton.setVisibility(mSecondaryButtonVisible ? View.VISIBLE : View.GONE);
            secondaryDialogButton.setOnClickListener(view -> {
                secondaryDialogButton.setEnabled(false);
                mButtonClicked = true;
                dialog.dismiss();
                handleSecondaryButtonClicked();
            });
        }

        // Stored in a field because the click handlers later read its checked state.
        mDontShowAgainCheckBox = (CheckBox) dialog.findViewById(R.id.branetec_dont_show_again_cb);
        mDontShowAgainCheckBox.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        mDontShowAgainCheckBox.setVisibility(mDontShowAgainCheckBoxVisible ? View.VISIBLE : View.GONE);


        mDebugLevelInfoView = (ListView) dialog.findViewById(R.id.debugLevelItemsView);
        // Outside production the list is shown only when an adapter was supplied; in production
        // its visibility and adapter are left untouched.
        if( !CommonSettingsPreferences.isUsingBranetecAPI_Production(getContext()) ) { //dont show on prod
            mDebugLevelInfoView.setVisibility((mDebugLevelViewAdapter == null) ? View.GONE : View.VISIBLE);
            mDebugLevelInfoView.setAdapter(mDebugLevelViewAdapter);
        }
        TextView bottomAsteriskTextView = (TextView) dialog.findViewById(R.id.branetec_dialog_asterisk_text);
        bottomAsteriskTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        // A non-empty string wins, otherwise a non-zero resource id is shown, otherwise the
        // footnote is hidden.
        if (TextUtils.isEmpty(mBottomAsteriskString)) {
            if (mBottomAsteriskResourceId != null && mBottomAsteriskResourceId != 0) {
                bottomAsteriskTextView.setText(mBottomAsteriskResourceId);
                bottomAsteriskTextView.setVisibility(View.VISIBLE);
            } else {
                bottomAsteriskTextView.setVisibility(View.GONE);
            }
        }
        else {
            if (mBottomAsteriskString != null) {
                bottomAsteriskTextView.setText(mBottomAsteriskString);
                bottomAsteriskTextView.setVisibility(View.VISIBLE);
            }
        }

        return dialog;
    }


    /**
     * When no listener was set (including after recreation, since mListener is not saved), it
     * falls back to the host activity if it implements the interface, and keeps that choice. It
     * then passes the checkbox state.
     */
    public void handlePrimaryButtonClicked() {

        if (mListener == null) {
            Logger.d( "Listener is null" );
            if (getActivity() instanceof DialogFragmentListener) {
                mListener = (DialogFragmentListener) getActivity();
                Logger.d( "Listener is set to activity" );
            }
        }

        if (mListener != null) {
            Logger.d( "Listener is set" );

            mListener.clickedPrimaryButton(mDontShowAgainCheckBox.isChecked());
        }
    }


    /**
     * Same activity fallback as the primary handler, without logging.
     */
    public void handleSecondaryButtonClicked() {

        if (mListener == null && getActivity() instanceof DialogFragmentListener) {
            mListener = (DialogFragmentListener) getActivity();
        }

        if (mListener != null) {
            mListener.clickedSecondaryButton(mDontShowAgainCheckBox.isChecked());
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // This reports back-press or outside-touch cancels, but not the dismissal each button tap
        // triggers. The checkbox null test limits it to dialogs whose
        // view onCreateDialog has already built.
        if (mListener != null && mListener instanceof DialogFragmentWithCancelListener) {
            if (mDontShowAgainCheckBox != null && !mButtonClicked) {
                ((DialogFragmentWithCancelListener) mListener).onCancel();
            }
        }
    }

    // setters

    /**
     * Sets the message text display string resource id
     *
     * @param messageTextResourceId null will hide the TextView
     */
    public void setMessageTextResourceId(Integer messageTextResourceId) {
        mMessageTextResourceId = messageTextResourceId;
    }

    /**
     * The value goes straight to TextView.setGravity, and -1 selects the default gravity 4.
     */
    public void setMessageTextAlignment(int gravityAlignment) {
        mMessageTextAlignment = gravityAlignment;
    }

    /**
     * Sets the message text display string, can be used with {@link android.text.style.StyleSpan} to format it
     */
    public void setMessageTextCharSequence(CharSequence messageTextCharSequence) {
        mMessageTextCharSequence = messageTextCharSequence;
    }

    /**
     * Sets the message text display string
     */
    public void setMessageTextString(String messageTextString) {
        mMessageTextString = messageTextString;
    }

    /**
     * Sets the title text display string resource id
     *
     * @param titleTextResourceId null will hide the TextView
     */
    public void setTitleTextResourceId(Integer titleTextResourceId) {
        mTitleTextResourceId = titleTextResourceId;
    }

    /**
     * Sets the title text display string
     *
     * @param titleTextString empty falls back to the title resource id
     */
    public void setTitleTextString(String titleTextString) {
        mTitleTextString = titleTextString;
    }

    /**
     * Sets the primary button text display string resource id
     */
    public void setPrimaryButtonTextResourceId(Integer primaryButtonTextResourceId) {
        mPrimaryButtonTextResourceId = primaryButtonTextResourceId;
    }

    /**
     * Sets the secondary button text display string resource id
     */
    public void setSecondaryButtonTextResourceId(Integer secondaryButtonTextResourceId) {
        mSecondaryButtonTextResourceId = secondaryButtonTextResourceId;
    }

    /**
     * Sets the clicker listener for the buttons
     */
    public void setDialogFragmentWithCancelListener(DialogFragmentWithCancelListener listener) {
        // Both listener setters write the same field, so the latest call wins.
        mListener = listener;
    }

    /**
     * Sets the clicker listener for the buttons
     */
    public void setDialogFragmentListener(DialogFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Sets the primary button visible.
     */
    public void setPrimaryButtonVisible(boolean visible) {
        // Only applies when a primary label id is also set, because onCreateDialog skips an
        // unlabelled button entirely.
        mPrimaryButtonVisible = visible;
    }

    /**
     * Sets the secondary button visible
     */
    public void setSecondaryButtonVisible(boolean visible) {
        mSecondaryButtonVisible = visible;
    }

    /**
     * Controls visibility only; the checkbox's checked state is passed to every button callback
     * either way.
     */
    public void setDontShowAgainCheckBoxVisible(boolean visible) {
        mDontShowAgainCheckBoxVisible = visible;
    }

    /**
     * Shown only outside production, and only when non-null.
     */
    public void setDialogDebugLevelViewAdapter(final ArrayAdapter<String> arrayAdapter) {
        mDebugLevelViewAdapter = arrayAdapter;
    }

    /**
     * A non-null id reveals the icon view if the layout has one; the drawable is loaded through
     * the activity.
     */
    public void setIconResourceId(Integer iconResourceId) {
        mIconResourceId = iconResourceId;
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

    /**
     * A non-empty string from setBottomAsteriskString takes precedence over this id.
     */
    public void setBottomAsteriskResourceId(Integer resourceId) {
        mBottomAsteriskResourceId = resourceId;
    }

    /**
     * An empty string falls back to the footnote resource id.
     */
    public void setBottomAsteriskString(String asteriskString) {
        mBottomAsteriskString = asteriskString;
    }

    /**
     * Button callbacks, each given the don't-show-again checkbox state at tap time. A host
     * activity implementing this interface is used when no listener was set.
     */
    public interface DialogFragmentListener {
        void clickedPrimaryButton(boolean isDontShowAgainChecked);
        void clickedSecondaryButton(boolean isDontShowAgainChecked);
    }

    /**
     * onCancel is called from onDismiss once the view exists, for dismissals not caused by a
     * button tap.
     */
    public interface DialogFragmentWithCancelListener extends DialogFragmentListener {
        void onCancel();
    }

    /**
     * Outcome callbacks used by the factory dialogs. Success fires after the cart is cleared or
     * before checkout is launched, onError only when clearing the cart fails, and onCancel on a
     * dismissal without a tap.
     */
    public interface DialogFragmentAdditionalListener {
        void primaryButtonSuccess();
        void secondaryButtonSuccess();
        void onCancel();
        void onError( Throwable e );
    }

}
