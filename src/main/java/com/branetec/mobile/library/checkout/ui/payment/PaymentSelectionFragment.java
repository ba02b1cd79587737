/*
 * Shows the shopper's payment choices and applies the one they tap to the cart. onViewCreated
 * loads the font and the busy views. It then builds the rows for adding a new card, PayPal or
 * Afterpay account, and finally the saved-payment rows, chosen from mPaymentsViewModel's cart
 * payment and saved payments. Tapping a saved row writes its id into the cart, and a new PayPal or
 * Afterpay row sets a new payment of that kind; the new card row swaps in
 * CreditCardBillingFragment instead. Each of these cart changes goes through
 * updateCartWithPaymentAndFinish, which shows the busy overlay, sends the cart and finishes the
 * activity with RESULT_OK.
 */
package com.branetec.mobile.library.checkout.ui.payment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.utils.CSubmitOrderUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class PaymentSelectionFragment extends BasePaymentFragment {

  // Cards icon
  private final String VISA = "VIS";
  private final String AMEX = "AMX";
  private final String DISCOVER = "DSV";
  private final String MASTERCARD = "MC";
  private final String CARTEBLUE = "CB";
  private final String JCB = "JCB";
  private final String MAESTRO = "MAE";
  private final String DINERS = "DK";

  /**
   * Created in onViewCreated; writes the chosen payment id, or a new PayPal or Afterpay payment,
   * into the view model's cart before the cart is sent.
   */
  private ShoppingCartDataManager mShoppingCartDataManager;

  /**
   * Saved-card and saved-PayPal row views, looked up again each time a saved row is set up and
   * given its click listeners there.
   */
  private ImageView mCreditCard;
  private TextView mCreditCardDescription;
  private ImageView mPaypal;
  private TextView mPayPalDescription;

  /**
   * Regular custom font from FontUtils, loaded in onViewCreated before any row is set up and
   * applied to the headers and row descriptions.
   */
  private Typeface mBrandongrotesque;
  /**
   * Busy overlay shown while the cart update runs; both views are looked up in onViewCreated, so
   * showBusy and hideBusy must not run before it.
   */
  private ProgressBar mPaymentProgressBar;
  private View mPaymentBusyGreyout;

  /**
   * Static helper that lets the anonymous observer in updateCartWithPaymentAndFinish reach the
   * private hideBusy of the enclosing fragment.
   */
  static void hideFragmentBusy(PaymentSelectionFragment paymentSelectionFragment) {
    paymentSelectionFragment.hideBusy();
  }

  /**
   * Adds a new Afterpay payment to the cart, reports the change under "AFTERPAY" and then sends
   * the cart; it is reached only from the Afterpay row, which is wired only when Afterpay is
   * supported.
   */
  private void addNewAfterpayPaymentMethod() {
    mShoppingCartDataManager.setNewAfterpayPayment(mPaymentsViewModel.getCart());
    trackPaymentMethodUpdated("AFTERPAY");
    updateCartWithPaymentAndFinish();
  }

  /**
   * Same flow as the Afterpay case, but for a new PayPal payment reported under "PAYPAL".
   */
  private void addNewPaypalPaymentMethod() {
    mShoppingCartDataManager.setNewPaypalPayment(mPaymentsViewModel.getCart());
    trackPaymentMethodUpdated("PAYPAL");
    updateCartWithPaymentAndFinish();
  }

  /**
   * Maps the card's type code to an icon through the code constants above; they serve as case
   * labels, so they must stay final with literal values. An unknown code keeps drawableId at -1,
   * so nothing is loaded and the ImageView keeps whatever image it had. Example: type "MC" picks
   * icon_paymentoption_mastercard, while "XYZ" loads nothing.
   */
  private void applyCreditCardIcon(ImageView creditCardInfo, CreditCard creditCard) {
    int drawableId = -1;
    switch (creditCard.getType()) {
      case VISA:
        drawableId = R.drawable.icon_paymentoption_visa;
        break;
      case AMEX:
        drawableId = R.drawable.icon_paymentoption_amex;
        break;
      case DISCOVER:
        drawableId = R.drawable.icon_paymentoption_discover;
        break;
      case MASTERCARD:
        drawableId = R.drawable.icon_paymentoption_mastercard;
        break;
      case CARTEBLUE:
        drawableId = R.drawable.icon_cc_cartebleue;
        break;
      case JCB:
        drawableId = R.drawable.icon_cc_jcb;
        break;
      case MAESTRO:
        drawableId = R.drawable.icon_cc_maestro;
        break;
      case DINERS:
        drawableId = R.drawable.icon_cc_visa;
        break;
      default:
    }

    if (drawableId != -1) {
      PicassoWrapper.getInstance(getContext()).load(drawableId).into(creditCardInfo);
    }
  }

  /**
   * A payment counts as a card only when CSubmitOrderUtil.hasValidCreditCardPayment accepts it;
   * the card lookups below all use this same test.
   */
  private boolean creditCardPayment(Payment pay) {
    return CSubmitOrderUtil.hasValidCreditCardPayment(pay);
  }

  /**
   * Returns the first saved payment, in list order, that passes the card test, or null when the
   * list is null or holds no card. Example: payments [PayPal, card A, card B] give card A.
   */
  private Payment getCreditCardPayment() {
    if (mPaymentsViewModel.getPayments() != null) {
      for (int i = 0; i < mPaymentsViewModel.getPayments().size(); i++) {
        if (creditCardPayment(mPaymentsViewModel.getPayments().get(i))) {
          return mPaymentsViewModel.getPayments().get(i);
        }
      }
    }
    return null;
  }

  private Payment getDefaultPayment() {
    // If cart payment id is set use it
    // Else if user has other payments saved select the first card or paypal one
    // Else return null, there is no default payment
    if (mPaymentsViewModel.getPayment() != null) {
      return mPaymentsViewModel.getPayment();
    }

    if (mPaymentsViewModel.getPayments() != null
        && mPaymentsViewModel.getPayments().size() > 0) {
      // Payments have at least 1 payment
      // Iterate through payments to find the first card or paypal payment
      for (Payment payment : mPaymentsViewModel.getPayments()) {
        // The PayPal test also requires PayPal support, so a saved PayPal payment is skipped when
        // PayPal is not supported and the loop moves on to the next entry.
        if (CSubmitOrderUtil.hasValidCreditCardPayment(payment) || paypalPayment(payment)) {
          return payment;
        }
      }
    }

    return null;
  }

  public static PaymentSelectionFragment getInstance() {
    return new PaymentSelectionFragment();
  }

  /**
   * Returns the first saved payment that passes paypalPayment, so it is null whenever PayPal is
   * not supported, even if a PayPal payment is saved.
   */
  private Payment getPayPalPayment() {
    if (mPaymentsViewModel.getPayments() != null) {
      for (int i = 0; i < mPaymentsViewModel.getPayments().size(); i++) {
        if (paypalPayment(mPaymentsViewModel.getPayments().get(i))) {
          return mPaymentsViewModel.getPayments().get(i);
        }
      }
    }
    return null;
  }

  /**
   * Selects the card shown in the row: the default payment when it is a card, otherwise the first
   * card in the list. Nothing happens when there is no card or its id is null.
   */
  private void handleSelectedCreditCardPaymentMethod() {
    Payment defaultPayment = getDefaultPayment();
    // When the default is a card it is the one selected, matching the row marked as default; when
    // the default is PayPal, the first saved card is used, which is the card setupDefaultViews
    // shows in the secondary row.
    Payment card = defaultPayment != null && creditCardPayment(defaultPayment) ? defaultPayment : getCreditCardPayment();
    if (card != null && card.get_id() != null) {
      updatePayment(String.valueOf(card.get_id()));
    }
  }

  /**
   * Picks the first saved PayPal payment, reports "PAYPAL" and writes its id into the cart; unlike
   * the card path, the change is tracked here, and nothing happens when that payment's id is null.
   */
  private void handleSelectedPaypalPaymentMethod() {
    if (getPayPalPayment() != null && getPayPalPayment().get_id() != null) {
      trackPaymentMethodUpdated("PAYPAL");
      updatePayment(String.valueOf(getPayPalPayment().get_id()));
    }
  }

  /**
   * True as soon as any saved payment passes the card test; setupDefaultViews uses it to decide
   * whether a card row follows a PayPal default.
   */
  private boolean hasSavedCreditCard() {
    if (mPaymentsViewModel.getPayments() != null) {
      for (int i = 0; i < mPaymentsViewModel.getPayments().size(); i++) {
        if (creditCardPayment(mPaymentsViewModel.getPayments().get(i))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Same scan with the PayPal test, so it is false whenever PayPal is not supported.
   */
  private boolean hasSavedPaypal() {
    if (mPaymentsViewModel.getPayments() != null) {
      for (int i = 0; i < mPaymentsViewModel.getPayments().size(); i++) {
        if (paypalPayment(mPaymentsViewModel.getPayments().get(i))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * INVISIBLE rather than GONE keeps the overlay views' space in the layout.
   */
  private void hideBusy() {
    mPaymentProgressBar.setVisibility(View.INVISIBLE);
    mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
  }

  /**
   * Replaces this fragment in payment_screen_main_frame with the card billing form without a back
   * stack entry, so getting back here relies on PaymentsActivity.onBackPressed swapping a new
   * selection fragment in.
   */
  private void navigateToCreditCardScreen() {
    // transition to credit card billing fragment
    getActivity()
      .getSupportFragmentManager()
      .beginTransaction()
      .replace(R.id.payment_screen_main_frame, CreditCardBillingFragment.getInstance())
      .commit();
  }

  /**
   * True only when the payment is a valid PayPal payment and the view model also reports PayPal
   * support.
   */
  private boolean paypalPayment(Payment payment) {
    return CSubmitOrderUtil.hasValidPayPalPayment(payment)
        && mPaymentsViewModel.paypalIsSupported();
  }

  /**
   * A default card gets the card row marked as default plus, if any PayPal is saved, an unmarked
   * PayPal row; a default PayPal account gets the reverse. With no default payment none of these
   * views are touched. A default that is neither a card nor PayPal shows the header and divider
   * but no saved row.
   */
  private void setupDefaultViews(View rootView) {
    // Setup default payment options
    Payment defaultPayment = getDefaultPayment();
    if (defaultPayment != null) {

      // Default header and divider
      rootView.findViewById(R.id.default_payment_header).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.default_payment_header_divider).setVisibility(View.VISIBLE);

      // If the defaultPayment is a credit card then setup this card for view
      if (creditCardPayment(defaultPayment)) {
        setupSavedCreditCardDisplay(rootView, defaultPayment, true);
        if (hasSavedPaypal()) {
          setupSavedPaypalDisplay(rootView, getPayPalPayment(), false);
        }
      } else if (paypalPayment(defaultPayment)) {
        // Setup this paypal account for view
        setupSavedPaypalDisplay(rootView, defaultPayment, true);
        if (hasSavedCreditCard()) {
          setupSavedCreditCardDisplay(rootView, getCreditCardPayment(), false);
        }
      }
    }
  }

  /**
   * The new card row always opens the billing form, while the PayPal and Afterpay groups get click
   * handlers only when the view model supports them and are otherwise GONE. For each kind, the
   * icon and the description share one handler and one accessibility text.
   */
  private void setupNewPaymentOptionViews(View rootView) {
    // New credit card
    final TextView newCreditCardDescription =
        (TextView) rootView.findViewById(R.id.new_credit_card_description);
    final TextView defaultPaymentHeader =
        (TextView) rootView.findViewById(R.id.default_payment_header);
    final TextView newPaymentHeader = (TextView) rootView.findViewById(R.id.new_payment_header);

    String creditCardAccessibilityString =
        getString(R.string.accessibility_payment_selection_credit_card);

    newCreditCardDescription.setOnClickListener(v -> navigateToCreditCardScreen());
    newCreditCardDescription.setContentDescription(creditCardAccessibilityString);

    View newCreditCardIcon = rootView.findViewById(R.id.new_credit_card_icon);
    newCreditCardIcon.setOnClickListener(v -> navigateToCreditCardScreen());
    newCreditCardIcon.setContentDescription(creditCardAccessibilityString);

    // New paypal
    Group newPaypalGroup = (Group) rootView.findViewById(R.id.new_paypal_group);
    if (mPaymentsViewModel.paypalIsSupported()) {
      /* Set up the add a payment listener */
      newPaypalGroup.setVisibility(View.VISIBLE);
      // The same format string takes each method's display name, so PayPal and Afterpay rows get
      // matching accessibility wording.
      String paypalString = getContext().getString(R.string.paypal);
      String paypalPaymentAccessibilityString =
          getContext()
              .getString(R.string.accessibility_payment_selection_method, paypalString);

      TextView newPaypalDescription =
          (TextView) rootView.findViewById(R.id.new_paypal_description);
      newPaypalDescription.setContentDescription(paypalPaymentAccessibilityString);
      newPaypalDescription.setOnClickListener(v -> addNewPaypalPaymentMethod());

      View newPaypalIcon = rootView.findViewById(R.id.new_paypal_icon);
      newPaypalIcon.setOnClickListener(v -> addNewPaypalPaymentMethod());
      newPaypalIcon.setContentDescription(paypalPaymentAccessibilityString);

      newPaypalDescription.setTypeface(mBrandongrotesque);
    } else {
      newPaypalGroup.setVisibility(View.GONE);
      // hide paypal payment entry
    }

    // New afterpay
    Group newAfterpayGroup =  (Group) rootView.findViewById(R.id.new_afteray_group);
    if (mPaymentsViewModel.afterpayIsSupported()) {
      newAfterpayGroup.setVisibility(View.VISIBLE);
      String afterpayString = getContext().getString(R.string.afterpay);
      String afterpayPaymentAccessibilityString =
          getContext()
              .getString(R.string.accessibility_payment_selection_method,
                  afterpayString);
      TextView newAfterpayDescription =
          (TextView) rootView.findViewById(R.id.new_afterpay_description);

      newAfterpayDescription.setContentDescription(afterpayPaymentAccessibilityString);
      newAfterpayDescription.setOnClickListener(v -> addNewAfterpayPaymentMethod());
      View newAfterpayIcon = rootView.findViewById(R.id.new_afterpay_icon);
      newAfterpayIcon.setOnClickListener(v -> addNewAfterpayPaymentMethod());
      newAfterpayIcon.setContentDescription(afterpayPaymentAccessibilityString);

      newAfterpayDescription.setTypeface(mBrandongrotesque);
    } else {
      newAfterpayGroup.setVisibility(View.GONE);
      // hide afterpay payment entry
    }

    // Apply fonts
    newPaymentHeader.setTypeface(mBrandongrotesque);
    defaultPaymentHeader.setTypeface(mBrandongrotesque);
    newCreditCardDescription.setTypeface(mBrandongrotesque);
  }

  /**
   * Fills the card row from the given payment; defaultPaymentView true also reveals the
   * credit_card_default_text label and picks the default-payment accessibility text. Only the last
   * four characters of the display number are shown, so it must be at least four long:
   * "************1234" becomes "1234".
   */
  private void setupSavedCreditCardDisplay(
      View rootView, Payment defaultPayment, boolean defaultPaymentView) {
    // Card details
    mCreditCard = (ImageView) rootView.findViewById(R.id.credit_card_icon);
    mCreditCardDescription = (TextView) rootView.findViewById(R.id.credit_card_description);
    applyCreditCardIcon(mCreditCard, defaultPayment.getCreditCard());
    mCreditCard.setVisibility(View.VISIBLE);
    mCreditCard.setOnClickListener(v -> handleSelectedCreditCardPaymentMethod());

    // Description
    mCreditCardDescription.setTypeface(mBrandongrotesque);
    mCreditCardDescription.setVisibility(View.VISIBLE);
    mCreditCardDescription.setText(
        defaultPayment
            .getCreditCard()
            .getDisplayNumber()
            .substring(defaultPayment.getCreditCard().getDisplayNumber().length() - 4));
    mCreditCardDescription.setOnClickListener(v -> handleSelectedCreditCardPaymentMethod());

    // Showing the divider for the saved credit card payment for both branches
    rootView
        .findViewById(R.id.default_credit_card_payment_header_divider)
        .setVisibility(View.VISIBLE);

    // Content descriptions and header visibility
    String creditCardString;
    // The default label gets the same description as the row, so screen readers announce it as the
    // default card.
    if (defaultPaymentView) {
      creditCardString =
          getString(
              R.string.accessibility_payment_credit_card_as_default_payment,
              defaultPayment
                  .getCreditCard()
                  .getDisplayNumber()
                  .substring(defaultPayment.getCreditCard().getDisplayNumber().length() - 4));

      View creditCardDefaultHeader = rootView.findViewById(R.id.credit_card_default_text);
      creditCardDefaultHeader.setVisibility(View.VISIBLE);
      creditCardDefaultHeader.setContentDescription(creditCardString);
    } else {
      creditCardString =
          getString(
              R.string.accessibility_payment_credit_card_as_payment,
              defaultPayment
                  .getCreditCard()
                  .getDisplayNumber()
                  .substring(defaultPayment.getCreditCard().getDisplayNumber().length() - 4));
    }

    mCreditCard.setContentDescription(creditCardString);
    mCreditCardDescription.setContentDescription(creditCardString);
  }

  /**
   * Fills the PayPal row with the account's email id; defaultPaymentView works as for the card
   * row, revealing paypal_default_text and choosing the default-payment description.
   */
  private void setupSavedPaypalDisplay(
      View view, Payment defaultPayment, boolean defaultPaymentView) {
    // Paypal details
    mPaypal = (ImageView) view.findViewById(R.id.paypal_icon);
    mPayPalDescription = (TextView) view.findViewById(R.id.paypal_description);
    mPaypal.setVisibility(View.VISIBLE);
    mPaypal.setOnClickListener(v -> handleSelectedPaypalPaymentMethod());

    // Description
    mPayPalDescription.setTypeface(mBrandongrotesque);
    mPayPalDescription.setVisibility(View.VISIBLE);
    mPayPalDescription.setText(defaultPayment.getPaypal().getEmailId());
    mPayPalDescription.setOnClickListener(v -> handleSelectedPaypalPaymentMethod());

    // Showing the divider for the saved paypal account for both branches
    view.findViewById(R.id.default_paypal_payment_header_divider).setVisibility(View.VISIBLE);

    // Content description and paypal as default payment header visibility
    String paypalString;
    if (defaultPaymentView) {
      paypalString =
          getString(
              R.string.accessibility_payment_paypal_as_default_payment,
              defaultPayment.getPaypal().getEmailId());

      View paypalDefaultHeader = view.findViewById(R.id.paypal_default_text);
      paypalDefaultHeader.setVisibility(View.VISIBLE);
      paypalDefaultHeader.setContentDescription(paypalString);
    } else {
      paypalString =
          getString(
              R.string.accessibility_payment_paypal_as_payment,
              defaultPayment.getPaypal().getEmailId());
    }

    mPaypal.setContentDescription(paypalString);
    mPayPalDescription.setContentDescription(paypalString);
  }

  private void showBusy() {
    mPaymentProgressBar.setVisibility(View.VISIBLE);
    mPaymentBusyGreyout.setVisibility(View.VISIBLE);
  }

  // Sends the updated cart and closes the activity once the update completes
  private void updateCartWithPaymentAndFinish() {
    // The overlay goes up first, updateCart runs on an io thread and results come back on the main
    // thread because the callbacks touch views and the activity; the subscription is kept in
    // mDisposables. Both outcomes end with RESULT_OK: on error, the dialog's primary button
    // finishes the activity the same way, and its secondary button does nothing.
    showBusy();
    mDisposables.add(
        mPaymentsViewModel
            .updateCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new DisposableCompletableObserver() {

                  @Override
                  public void onComplete() {
                    hideFragmentBusy(PaymentSelectionFragment.this);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                  }

                  @Override
                  public void onError(Throwable e) {
                    hideFragmentBusy(PaymentSelectionFragment.this);
                    BranetecDialogFragment.showErrorDialog(
                        getActivity(),
                        R.string.sf_error_updating_order_payment,
                        new BranetecDialogFragment.DialogFragmentListener() {
                          @Override
                          public void clickedPrimaryButton(boolean setAsDefaultChecked) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                          }

                          @Override
                          public void clickedSecondaryButton(boolean setAsDefaultChecked) {
                            // no secondary click for this dialog
                          }
                        });
                  }
                }));
  }

  private void updatePayment(String paymentId) {
    // The id is written into the cart before updateCartWithPaymentAndFinish sends it, so the
    // update carries the new choice.
    mShoppingCartDataManager.setPaymentId(mPaymentsViewModel.getCart(), paymentId);
    updateCartWithPaymentAndFinish();
  }

  @Override
  protected String getAnalyticsReportScreenCategory() {
    return "checkout";
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return "payment-method";
  }

  @Override
  public @Nullable View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.payment_method_selection_fragment, null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The data manager, font and overlay views are set before either setup call, since the row
    // setup and later showBusy use them.
    mShoppingCartDataManager= new ShoppingCartDataManager();
    mBrandongrotesque = FontUtils.getCustomFontRegular(getContext());
    mPaymentProgressBar = view.findViewById(R.id.payment_progress_bar_payment_selection_fragment);
    mPaymentBusyGreyout = view.findViewById(R.id.progress_loading_background_payment_selection_fragment);

    // Load dynamic elements
    setupNewPaymentOptionViews(view);
    setupDefaultViews(view);
  }
}
