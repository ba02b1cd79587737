/*
 * Shows the shopper's saved card and PayPal payments, marks one as default, and lets the shopper
 * pick one or add a new card or PayPal payment. setupViews reads the inherited mPaymentsViewModel.
 * getDefaultPayment chooses the default payment, and the other saved kind, if any, is shown beside
 * it without the default label. Tapping a saved row or the new-PayPal entry writes a payment
 * choice into the view model's cart through ShoppingCartDataManager.
 * updateCartWithPaymentAndFinish then sends the cart on an io thread behind a busy overlay and
 * closes the activity with a result code. Tapping new credit card swaps this fragment for
 * CreditCardBillingFragment in the same frame.
 */
package com.branetec.mobile.checkout.ui.payment;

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

import com.branetec.android.generated.v2.bean.CreditCard;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.ui.utils.CSubmitOrderUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class PaymentSelectionFragment  extends BasePaymentFragment {

    private final static String TAG = PaymentSelectionFragment.class.getSimpleName();

    /**
     * The row views are looked up only when the matching saved payment is shown, so mPaypal and
     * mCreditCard stay null when there is nothing to show.
     */
    private ImageView mPaypal;
    private TextView mPayPalDescription;
    private ImageView mCreditCard;
    private TextView mCreditCardDescription;
    private ProgressBar mPaymentProgressBar;
    private View mPaymentBusyGreyout;
    private Typeface mBrandongrotesque;

    /**
     * These are the card type codes compared against CreditCard.getType() in applyCreditCardIcon.
     * They are final and set from literals, so they are constant expressions, which the String
     * switch needs as case labels.
     */
    private final String VISA = "VIS";
    private final String AMEX = "AMX";
    private final String DISCOVER = "DSV";
    private final String MASTERCARD = "MC";
    private final String CARTEBLUE = "CB";
    private final String JCB = "JCB";
    private final String MAESTRO = "MAE";
    private final String DINERS = "DK";
    
    public static PaymentSelectionFragment getInstance() {
        return new PaymentSelectionFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_method_selection_fragment, null);
    }

    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The font is loaded before setupViews, because the saved-payment rows built there apply
        // it.
        mBrandongrotesque = FontUtils.getCustomFontRegular(getContext());
        
        // The busy views are found here, before any tap can reach showBusy or hideBusy, which use
        // them.
        mPaymentProgressBar = view.findViewById(R.id.payment_progress_bar_payment_selection_fragment);
        mPaymentBusyGreyout = view.findViewById(R.id.progress_loading_background_payment_selection_fragment);
    
        setupViews(view);
    
        TextView addCreditCardText = view.findViewById(R.id.new_credit_card_description);
        TextView addPayPalText = view.findViewById(R.id.new_paypal_description);
    
        TextView defaultPaymentHeaderText = view.findViewById(R.id.default_payment_header);
    
        TextView newPaymentHeaderText = view.findViewById(R.id.new_payment_header);
    
        // The text and the icon of each add-new entry trigger the same action.
        addCreditCardText.setOnClickListener(v -> navigateToCreditCardScreen());
        addPayPalText.setOnClickListener(v -> addNewPaypalPaymentMethod());

        View addCreditCardIcon = view.findViewById(R.id.new_credit_card_icon);
        View addPayPalIcon = view.findViewById(R.id.new_paypal_icon);
    
        addCreditCardIcon.setOnClickListener(v -> navigateToCreditCardScreen());
        addPayPalIcon.setOnClickListener(v -> addNewPaypalPaymentMethod());
    
        newPaymentHeaderText.setTypeface(mBrandongrotesque);
        defaultPaymentHeaderText.setTypeface(mBrandongrotesque);
        addCreditCardText.setTypeface(mBrandongrotesque);
        addPayPalText.setTypeface(mBrandongrotesque);
    }

    private void navigateToCreditCardScreen() {
        // Uses replace, so the selection screen is removed from payment_screen_main_frame rather
        // than hidden beneath the card form.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.payment_screen_main_frame, CreditCardBillingFragment.getInstance()).commit();
    }

    /**
     * Nothing in the saved section is made visible when there is no default payment. When the
     * default is a card, the card row is marked default and the first PayPal payment, if any,
     * fills the PayPal row unmarked. The reverse happens when the default is PayPal. A default
     * that is neither valid kind shows only the header and divider.
     */
    private void setupViews(View view) {
        Payment payment = getDefaultPayment();
        if (payment != null) {
            view.findViewById(R.id.default_payment_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.default_payment_header_divider).setVisibility(View.VISIBLE);
            if (creditCardPayment(payment)) {
                setupSavedCreditCardDisplay(view, payment, true);
                if (hasSavedPaypal()) {
                    setupSavedPaypalDisplay(view, getPayPalPayment(), false);
                }
            } else if (paypalPayment(payment)) {
                setupSavedPaypalDisplay(view, payment, true);
                if (hasSavedCreditCard()) {
                    setupSavedCreditCardDisplay(view, getCreditCardPayment(), false);
                }
            }
        }
    }

    /**
     * The validity checks live in CSubmitOrderUtil. The same checks pick the default payment, the
     * rows and the tap targets, so they all agree on which payments count.
     */
    private boolean creditCardPayment(Payment payment) {
        return CSubmitOrderUtil.hasValidCreditCardPayment(payment);
    }

    private boolean paypalPayment(Payment payment) {
        return CSubmitOrderUtil.hasValidPayPalPayment(payment);
    }

    /**
     * Binds the PayPal row to the given payment's email and routes taps on both the icon and the
     * text to handleSelectedPaypalPaymentMethod. setAsDefault only adds the default label.
     */
    private void setupSavedPaypalDisplay(View view, Payment payment, boolean setAsDefault) {
        mPaypal = view.findViewById(R.id.paypal_icon);
        mPayPalDescription = view.findViewById(R.id.paypal_description);
        mPaypal.setVisibility(View.VISIBLE);
        mPaypal.setOnClickListener(v -> handleSelectedPaypalPaymentMethod());
        mPayPalDescription.setTypeface(mBrandongrotesque);
        mPayPalDescription.setVisibility(View.VISIBLE);
        // Callers pass only payments that passed paypalPayment.
        mPayPalDescription.setText(payment.getPaypal().getEmailId());
        mPayPalDescription.setOnClickListener(creditCardDescriptionOnChildVFrameListener -> handleSelectedPaypalPaymentMethod());
    
        view.findViewById(R.id.default_paypal_payment_header_divider).setVisibility(View.VISIBLE);
        
        if (setAsDefault) {
            view.findViewById(R.id.paypal_default_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The card counterpart of setupSavedPaypalDisplay. The icon is chosen from the card type, and
     * taps go to handleSelectedCreditCardPaymentMethod.
     */
    private void setupSavedCreditCardDisplay(View view, Payment payment, boolean setAsDefault) {
        mCreditCard = view.findViewById(R.id.credit_card_icon);
        mCreditCardDescription = view.findViewById(R.id.credit_card_description);
        applyCreditCardIcon(mCreditCard, payment.getCreditCard());
        mCreditCard.setVisibility(View.VISIBLE);
        mCreditCard.setOnClickListener(v -> handleSelectedCreditCardPaymentMethod());
        mCreditCardDescription.setTypeface(mBrandongrotesque);
        mCreditCardDescription.setVisibility(View.VISIBLE);
        // Shows only the last four characters: for a display number of length 16, substring(12)
        // yields the final four. A display number shorter than four characters makes substring
        // throw StringIndexOutOfBoundsException.
        mCreditCardDescription.setText(payment.getCreditCard().getDisplayNumber().
                substring(payment.getCreditCard().getDisplayNumber().length() - 4));
        mCreditCardDescription.setOnClickListener(creditCardDescriptionOnChildVFrameListener -> handleSelectedCreditCardPaymentMethod());
    
        view.findViewById(R.id.default_credit_card_payment_header_divider).setVisibility(View.VISIBLE);
        
        if(setAsDefault) {
            view.findViewById(R.id.credit_card_default_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the list in order for any valid card, and a null list counts as none. It succeeds
     * exactly when getCreditCardPayment would return non-null.
     */
    private boolean hasSavedCreditCard() {
        if(mPaymentsViewModel.getPayments() != null) {
            for(int i = 0 ; i < mPaymentsViewModel.getPayments().size(); i++) {
                if(creditCardPayment(mPaymentsViewModel.getPayments().get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The PayPal counterpart of hasSavedCreditCard, matching what getPayPalPayment returns.
     */
    private boolean hasSavedPaypal() {
        if(mPaymentsViewModel.getPayments() != null) {
            for(int i = 0 ; i < mPaymentsViewModel.getPayments().size(); i++) {
                if(paypalPayment(mPaymentsViewModel.getPayments().get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first valid card in list order, or null. The card row shows this payment when
     * the default payment is not a card.
     */
    private Payment getCreditCardPayment() {
        if(mPaymentsViewModel.getPayments() != null) {
            for(int i = 0 ; i < mPaymentsViewModel.getPayments().size(); i++) {
                if(creditCardPayment(mPaymentsViewModel.getPayments().get(i))) {
                    return mPaymentsViewModel.getPayments().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first valid PayPal payment in list order, or null.
     * handleSelectedPaypalPaymentMethod always selects this payment.
     */
    private Payment getPayPalPayment() {
        if(mPaymentsViewModel.getPayments() != null) {
            for(int i = 0 ; i < mPaymentsViewModel.getPayments().size(); i++) {
                if(paypalPayment(mPaymentsViewModel.getPayments().get(i))) {
                    return mPaymentsViewModel.getPayments().get(i);
                }
            }
        }
        return null;
    }

    /**
     * A payment already set on the view model wins, even if it is not a valid card or PayPal
     * payment. Otherwise the first list entry of either kind is used: for a list of [invalid,
     * PayPal, card], the PayPal entry becomes the default. A null or empty list gives null.
     */
    private Payment getDefaultPayment() {
        if(mPaymentsViewModel.getPayment() != null) {
            return mPaymentsViewModel.getPayment();
        } else if(mPaymentsViewModel.getPayments() != null) {
            if(mPaymentsViewModel.getPayments().size() > 0) {
                for(Payment payment :  mPaymentsViewModel.getPayments()) {
                    if(CSubmitOrderUtil.hasValidCreditCardPayment(payment) || CSubmitOrderUtil.hasValidPayPalPayment(payment)) {
                    
                        return payment;
                    }
                }
            }
        } 
        return null;
    }

    private void applyCreditCardIcon(ImageView creditCardIcon, CreditCard creditCard) {
        // -1 means no icon was chosen, so a type outside the eight codes leaves the image view
        // unchanged. A null type would throw NullPointerException at the String switch.
        int creditCardIconResId = -1;
        switch (creditCard.getType()) {
            case VISA:
                creditCardIconResId = R.drawable.icon_paymentoption_visa;
                break;
            case AMEX:
                creditCardIconResId = R.drawable.icon_paymentoption_amex;
                break;
            case DISCOVER:
                creditCardIconResId = R.drawable.icon_paymentoption_discover;
                break;
            case MASTERCARD:
                creditCardIconResId = R.drawable.icon_paymentoption_mastercard;
                break;
            case CARTEBLUE:
                creditCardIconResId = R.drawable.icon_cc_cartebleue;
                break;
            case DINERS:
                creditCardIconResId = R.drawable.icon_cc_visa;
                break;
            case JCB:
                creditCardIconResId = R.drawable.icon_cc_jcb;
                break;
            case MAESTRO:
                creditCardIconResId = R.drawable.icon_cc_maestro;
                break;

            default:
                //Shouldn't get here but don't apply any icon just in case
                break;
        }

        if (creditCardIconResId != -1) {
            // The drawable is loaded through the Picasso wrapper and not set directly on the view.
            PicassoWrapper.getInstance(getContext()).load(creditCardIconResId)
                    .into(creditCardIcon);
        }
    }

    /**
     * Get analytics report screen category.
     *
     * @return Screen category.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }

    /**
     * Get analytics report screen category value.
     *
     * @return Screen category value.
     */
    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "payment-method";
    }
    
    private void handleSelectedCreditCardPaymentMethod() {
        // Selects the card shown in the row: the default payment when it is a card, otherwise the
        // first valid card. Does nothing when no valid card is saved or it has no id.
        Payment defaultPayment = getDefaultPayment();
        Payment card = defaultPayment != null && creditCardPayment(defaultPayment) ? defaultPayment : getCreditCardPayment();
        if (card != null && card.get_id() != null) {
            updatePayment(String.valueOf(card.get_id()));
        } 
    }
    
    private void handleSelectedPaypalPaymentMethod() {
        // Nothing happens when there is no valid PayPal payment or when its id is null.
        if (getPayPalPayment() != null && getPayPalPayment().get_id() != null) {
            updatePayment(String.valueOf(getPayPalPayment().get_id()));
        }
    }
    
    
    /**
     * Marks the cart for a new PayPal payment instead of a saved one, then takes the same
     * update-and-finish path as selecting a saved payment.
     */
    private void addNewPaypalPaymentMethod() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        shoppingCartDataManager.setNewPaypalPayment(mPaymentsViewModel.getCart());
        updateCartWithPaymentAndFinish();
    }
    
    /**
     * Writes the chosen payment id into the view model's cart before the cart is sent.
     */
    private void updatePayment(String paymentId) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        shoppingCartDataManager.setPaymentId(mPaymentsViewModel.getCart(), paymentId);
        updateCartWithPaymentAndFinish();
    }
    
    
    /**
     * The overlay stays up until the update completes or fails. The hosting activity is finished
     * either way, with RESULT_OK only on success. The subscription is kept in the inherited
     * mDisposables.
     */
    private void updateCartWithPaymentAndFinish() {
        showBusy();
        // updateCart runs on an io thread, and results come back on the main thread because the
        // callbacks touch views and the activity.
        mDisposables.add(mPaymentsViewModel.updateCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        hideBusy();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
    
                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged, and the screen then closes with RESULT_CANCELED.
                        hideBusy();
                        CLogger.getInstance(TAG).error(e.getMessage(), e);
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                }));
    }
    
    /**
     * Shows this fragment's own progress bar and greyout, which are separate from the activity's.
     */
    private void showBusy() {
        mPaymentProgressBar.setVisibility(View.VISIBLE);
        mPaymentBusyGreyout.setVisibility(View.VISIBLE);
    }
    
    private void hideBusy() {
        // INVISIBLE rather than GONE, so the overlay views keep their layout space.
        mPaymentProgressBar.setVisibility(View.INVISIBLE);
        mPaymentBusyGreyout.setVisibility(View.INVISIBLE);
    }
}
