/*
 * Fills the order confirmation screen inherited from COrderConfirmationActivity with either a
 * shipping section or a Mail For Me section. getDataFromIntent renders at once when the intent
 * already supplied a shipping address and a payment. Otherwise it shows a loading state, fetches
 * both, then renders and repopulates the order. For Mail For Me carts, the project and its
 * commerce option are loaded on demand, either to report the confirmation event or, from the
 * recipient link, to open envelope previews. They are kept in fields so later taps reuse them.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;
import android.view.View;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.dialog.EnvelopePreviewDialogFragment;
import com.branetec.mobile.library.checkout.util.COrderViewHelper;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.Serializable;

/**
 * Order confirmation screen for the Mail For Me path.
 */
public class CMailOrderConfirmationActivity extends COrderConfirmationActivity {

    /**
     * Shipping address, taken from the intent or from the fetch; it becomes an empty AddressType
     * when the fetch fails.
     */
    private AddressType m_shippingType;
    /**
     * Cached together with m_commerceOption after the first project lookup; the cached paths skip
     * the network only when both are non-null.
     */
    private Project m_mailForMeProject;
    private CommerceOption m_commerceOption;

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "checkout";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "receipt";
    }

    /**
     * The lifecycle overrides below only add debug logging around the parent's behaviour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("lifecicle debug: OnCreate");
    }

    @Override
    protected void onStop() {
        Logger.d("lifecicle debug: OnStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("lifecicle debug: OnPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("lifecicle debug: OnResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("lifecicle debug: OnStart");
    }

    @Override
    protected void onDestroy() {
        Logger.d("lifecicle debug: OnDestroy");
        super.onDestroy();
    }

    /**
     * getPaymentFromIntent runs after the parent, so the check below sees both values taken from
     * the intent. If either is missing, the address view shows its loading state until the fetch
     * finishes.
     */
    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
        getPaymentFromIntent();

        COrderViewHelper orderViewHelper = COrderViewHelper.getInstance(m_shippingInfoInclude);
        if (m_shippingType != null && mPayment != null) {
            showShippingOrM4MSection(orderViewHelper);
        } else {
            orderViewHelper.setLoadingAddressDisplay();
            requestBillingAndShippingAddress(orderViewHelper);
        }
    }

    /**
     * Payment is pushed into the order component after the parent populates it. When populateOrder
     * runs again after the fetch, the fetched payment therefore appears.
     */
    @Override
    protected void populateOrder() {
        super.populateOrder();
        mOrderComponent.setPayment(mPayment);
    }

    /**
     * Each lookup turns an error into an empty object, so one failed lookup does not stop the
     * other or keep the section from rendering. doOnSuccess stores each result in its field before
     * it reaches the merged stream.
     */
    private void requestBillingAndShippingAddress(final COrderViewHelper orderViewHelper) {
        final String shipId = OrderUtils.getShippingAddressIdFromOrder(m_Order);
        Single<AddressType> getAddressSingle = AddressResource.getInstance().getAddressSingle(getSession(), shipId)
                                                              .onErrorResumeNext(error -> Single.just(new AddressType()))
                                                              .doOnSuccess(type -> m_shippingType = type);

        Single<Payment> getPaymentSingle = AccountPaymentResource
                .getInstance()
                .getPaymentSingle(getApplicationContext(), m_Order.getPaymentId())
                .onErrorResumeNext(error -> Single.just(new Payment()))
                .doOnSuccess(type -> mPayment = type);

        // onNext only logs each value. onComplete runs once both Singles have succeeded, so it is
        // the point where both fields are set and the section can be drawn.
        mDisposables.add(Single.merge(getAddressSingle, getPaymentSingle)
                             .subscribeOn(Schedulers.io())
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribeWith(new DisposableSubscriber<Serializable>() {
                                 @Override
                                 public void onNext(Serializable serializable) {
                                     Logger.d("Got a result " + serializable);
                                 }

                                 @Override
                                 public void onError(Throwable throwable) {
                                     Logger.e(throwable);
                                     Logger.d("Could not get address for order confirmation screen");
                                 }

                                 @Override
                                 public void onComplete() {
                                     showShippingOrM4MSection(orderViewHelper);
                                     populateOrder();
                                 }
                             }));
    }

    /**
     * isCartMailForMe on the order decides which of the two sections is drawn.
     */
    private void showShippingOrM4MSection(COrderViewHelper orderViewHelper) {
        final ShoppingCartUtils shoppingCartUtils = new ShoppingCartUtils();
        if (shoppingCartUtils.isCartMailForMe(m_Order)) {
            showMailForMeSection(orderViewHelper);
        } else {
            showShippingSection(orderViewHelper);
        }
    }

    private void showShippingSection(COrderViewHelper orderViewHelper) {
        final String title = getResources().getString(R.string.sf_ship_to);
        orderViewHelper.showSectionTitle(mSectionTitle, title);
        orderViewHelper.setAddressDisplay(m_shippingType);
    }

    /**
     * The titles and the recipient-count link go up first. The project lookup runs only when the
     * cached project or commerce option is missing, with false, so its result feeds tracking
     * rather than previews.
     */
    private void showMailForMeSection(COrderViewHelper orderViewHelper) {
        orderViewHelper.setAddressDisplay(m_shippingType);
        final String title = getResources().getString(R.string.sf_ship_mail_for_me_order_confirmation_title);
        orderViewHelper.showSectionTitle(mSectionTitle, title);
        orderViewHelper.showMailForMeTitles(mViewRecipientAddressesListener, OrderUtils.getNumberOfMailForMeRecipientsFromOrder(m_Order));
        if (m_mailForMeProject != null && m_commerceOption != null) {
            trackShowMailForMeConfirmation();
        } else {
            requestProjectAndDisplayRecipientAddresses(false);
        }
    }

    /**
     * Handle click on view recipient addresses link.
     */
    private View.OnClickListener mViewRecipientAddressesListener = v -> {
        TrackingManager.getInstance().trackMailForMeEnvelopePreviewClicked(getApplicationContext(), "MailForMeConfirmationScreen");
        // When either cached value is missing, loads them first with true, so the previews open
        // once they arrive; otherwise opens them from the cache.
        if (m_mailForMeProject == null || m_commerceOption == null) {
            requestProjectAndDisplayRecipientAddresses(true);
        } else {
            showRecipientAddressEnvelopePreviews(m_mailForMeProject, m_commerceOption);
        }
    };

    /**
     * The flag picks what happens after loading: true opens the envelope previews, false reports
     * the confirmation event. Both paths store the project and option in the cache fields first.
     */
    private void requestProjectAndDisplayRecipientAddresses(final boolean showRecipientAddressEnvelopePreviews) {
        final String projectId = OrderUtils.getMailForMeProjectIdFromOrder(m_Order);
        final ProjectDataManager projectDataManager = new ProjectDataManager(new ProjectResource());
        mDisposables.add(projectDataManager
                              .getProjectObservable(getApplicationContext(), projectId)
                              .flatMap(project -> {
                                  m_mailForMeProject = project;
                                  // When the project has no Mail For Me commerce option project,
                                  // an empty option name is looked up.
                                  CommerceOptionProject commerceOptionProject = new ShoppingCartUtils().getMailForMeCommerceOptionProject(project);
                                  String commerceOption = commerceOptionProject != null ? commerceOptionProject.getCommerceOption() : "";
                                  OptionsDataManager mOptionsDataManager = new OptionsDataManager(this);
                                  // toSingle lets the option lookup chain after the project
                                  // lookup, so the whole sequence ends in one CommerceOption.
                                  return mOptionsDataManager.getCommerceOption(commerceOption, true).toSingle();
                              })
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribeWith(new DisposableSingleObserver<CommerceOption>() {
                                  @Override
                                  public void onSuccess(CommerceOption option) {
                                      m_commerceOption = option;
                                      if (showRecipientAddressEnvelopePreviews) {
                                          showRecipientAddressEnvelopePreviews(m_mailForMeProject, option);
                                      } else {
                                          trackShowMailForMeConfirmation();
                                      }
                                  }

                                  @Override
                                  public void onError(Throwable throwable) {
                                      Logger.e(throwable);
                                      Logger.d("Could not get address for order confirmation screen");
                                  }
                              }));
    }

    /**
     * Show envelope preview for recipient addresses.
     */
    private void showRecipientAddressEnvelopePreviews(final Project project, final CommerceOption commerceOption) {
        EnvelopePreviewDialogFragment dialogFragment = new EnvelopePreviewDialogFragment();
        dialogFragment.setProject(project);
        dialogFragment.setCommerceOption(commerceOption);
        dialogFragment.setTitleTextResourceId(R.string.sfb_envelope_preview_dialog_title);
        dialogFragment.setCancelable(true);
        dialogFragment.setScreenName("MailForMeConfirmationScreen");

        dialogFragment.show(getSupportFragmentManager(), "RecipientAddressesView");
    }

    /**
     * Report that the Mail For Me confirmation was shown.
     */
    private void trackShowMailForMeConfirmation() {
        // Any exception here is caught and logged, so tracking cannot break the confirmation
        // screen.
        try {
            CommerceOptionProject commerceOptionProject = new ShoppingCartUtils().getMailForMeCommerceOptionProject(
                    m_mailForMeProject);
            // Defaults of 0 surfaces and an empty sku are reported when the project or its option
            // project is missing. Example: a first surface category holding 3 surfaces reports
            // surfaceCount 3. An empty category list throws inside the try and is only logged.
            int surfaceCount = 0;
            String sku = "";
            if (m_mailForMeProject != null && commerceOptionProject != null) {
                surfaceCount = commerceOptionProject.getSurfaceCategories().get(0).getSurfaces().size();
                sku = m_mailForMeProject != null ? m_mailForMeProject.getCommerceSku() : "";
            }
            TrackingManager.getInstance().trackMailForMeConfirmationAppeared(getApplicationContext(),
                                                                             "MailForMeConfirmationScreen",
                                                                             surfaceCount,
                                                                             sku,
                                                                             CUiUtils.getOrderTotal(m_Order));
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
}
