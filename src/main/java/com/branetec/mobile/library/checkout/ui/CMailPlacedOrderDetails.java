/*
 * Shows a placed order's details and, for mail-for-me orders, lets the user preview the
 * recipients' envelopes. Each time the activity resumes, delivery and payment info are filled in
 * from the view model or fetched in the background. A successful delivery request stores the
 * address in the view model, shows it, refreshes the section title and hides the progress dialog.
 * A click listener made in the constructor fetches and caches the project and its commerce option,
 * then opens the envelope preview dialog.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.dialog.EnvelopePreviewDialogFragment;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class CMailPlacedOrderDetails extends PlacedOrderDetailsActivity{

    /**
     * The listener only takes effect once showShippingOrM4MSection hands it to orderHelper, which
     * happens only for mail-for-me orders.
     */
    public CMailPlacedOrderDetails() {
        mViewRecipientAddressesListener = view -> {
            // The click is tracked before any network work starts, so it is counted even if the
            // project request later fails.
            TrackingManager.getInstance().trackMailForMeEnvelopePreviewClicked(getApplicationContext(), "OrderHistoryScreen");
            requestProjectAndDisplayRecipientAddresses();
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs after every resume, not just the first, so the view model cache decides whether the
        // API calls are repeated.
        super.onResume();

        getDetailedOrderInfo();
        showShippingOrM4MSection();
    }

    /**
     * Get the detailed order information for this order
     *
     */
    private void getDetailedOrderInfo() {
        // The dialog stays up until the cache path below or a successful delivery request hides
        // it.
        showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.sf_progress_placed_order_details));

        //Skip the API calls when the view model already holds the info.
        if (mViewModel.getOrderDeliveryInfo() != null && mViewModel.getOrderPaymentInfo() != null) {
            orderHelper.setAddressDisplay(mViewModel.getOrderDeliveryInfo());
            mCOrderComponent.setPayment(mViewModel.getOrderPaymentInfo());

            // set the title of the Section 'Ship To:' as per m4m order
            showShippingOrM4MSection();

            // hide progress bar
            hideProgressDialog();

            return;
        }

        // Uses only the first ship bin's address, so the order must have at least one ship bin.
        // The delivery and payment requests are started together and run independently.
        String ShippingAddressId = mViewModel.getOrder().getShipBinsList().get(0).getShippingAddressId();
        String paymentId = mViewModel.getOrder().getPaymentId();
        getOrderDeliveryInfo(ShippingAddressId);
        getOrderPaymentInfo(paymentId);
    }


    /**
     * Get the order's delivery information.
     *
     */
    private void getOrderDeliveryInfo(String addressId) {
        // The delivery lookup runs on the io scheduler and its callbacks run on the main thread,
        // so views can be touched there. The subscription is added to mDisposables.
        mDisposables.add(CAccountManager.getDeliveryDestinationInfo(getSession(), addressId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AddressType>() {
                    @Override
                    public void onError(Throwable e) {
                        onDataRetrievalError(e);
                    }

                    @Override
                    public void onSuccess(AddressType addressType) {
                        // The result is cached first, so the next resume takes the early-return
                        // path in getDetailedOrderInfo.
                        mViewModel.setOrderDeliveryInfo(addressType);
                        orderHelper.setAddressDisplay(addressType);
                        // The title is set again here because the address display has just been
                        // replaced.
                        updateShippingSectionOf(CMailPlacedOrderDetails.this);
                        hideProgressDialog();
                    }
                }));
    }

    protected void requestProjectAndDisplayRecipientAddresses() {
        // Both values must be cached to skip the request. If only the project is cached, both are
        // fetched again.
        if (mViewModel.getMailForMeProject() != null && mViewModel.getCommerceOption() != null) {
            showRecipientAddressEnvelopePreviews(mViewModel.getMailForMeProject(), mViewModel.getCommerceOption());
        }
        else {
            String projectId = OrderUtils.getMailForMeProjectIdFromOrder(mViewModel.getOrder());

            if (!TextUtils.isEmpty(projectId)) {
                ProjectDataManager dataManager = new ProjectDataManager(new ProjectResource());

                mDisposables.add(dataManager.getProjectObservable(getApplicationContext(), projectId)
                        .flatMap(project -> {
                            // Cached before the commerce option request, so the project is kept
                            // even if that request fails.
                            mViewModel.setMailForMeProject(project);
                            CommerceOptionProject m4mProject = new ShoppingCartUtils().getMailForMeCommerceOptionProject(project);
                            // With no mail-for-me commerce option in the project, an empty id is
                            // passed on rather than stopping the chain.
                            String commerceOptionId = m4mProject != null ? m4mProject.getCommerceOption() : "";
                            OptionsDataManager optionsDataManager = new OptionsDataManager(this);
                            // Live download the commerceOption and return it
                            return optionsDataManager.getCommerceOption(commerceOptionId, true).toSingle();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<CommerceOption>() {
                            @Override
                            public void onError(Throwable e) {
                                // A failure only logs. No dialog opens and the progress dialog is
                                // left as it is.
                                Logger.e(e);
                                Logger.d("Could not get address for order confirmation screen");
                            }

                            @Override
                            public void onSuccess(CommerceOption commerceOption) {
                                mViewModel.setCommerceOption(commerceOption);
                                showRecipientAddressEnvelopePreviews(mViewModel.getMailForMeProject(), mViewModel.getCommerceOption());   // LAUNCH THE DIALOG
                            }
                        }));
            }
            else {
                // With no project id there is nothing to preview, so only the progress dialog is
                // dismissed.
                hideProgressDialog();
            }
        }
    }

    private void showRecipientAddressEnvelopePreviews(Project project, CommerceOption commerceOption) {
        EnvelopePreviewDialogFragment dialog = new EnvelopePreviewDialogFragment();
        dialog.setProject(project);
        dialog.setCommerceOption(commerceOption);
        dialog.setTitleTextResourceId(R.string.sfb_envelope_preview_dialog_title);
        // Cancelable, so back or an outside touch closes the preview. The tag names the fragment
        // in the support fragment manager.
        dialog.setCancelable(true);
        dialog.setScreenName("OrderHistoryScreen");
        dialog.show(getSupportFragmentManager(), "RecipientAddressesView");
    }

    // this will update the sectionTile for Shipping or m4m order
    private void showShippingOrM4MSection() {
        if (new ShoppingCartUtils().isCartMailForMe(mViewModel.getOrder())) {
            // Passes the recipient count from the order together with the click listener that
            // opens the envelope previews.
            orderHelper.showMailForMeTitles(mViewRecipientAddressesListener, OrderUtils.getNumberOfMailForMeRecipientsFromOrder(mViewModel.getOrder()));
            setShippingSectionTitle(getResources().getString(R.string.sf_ship_mail_for_me_order_confirmation_title));
        } else {
            setShippingSectionTitle(getResources().getString(R.string.sf_order_ship_to_address_heading));
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() { return null; }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() { return null; }

    private View.OnClickListener mViewRecipientAddressesListener;

    /**
     * Static helpers that forward to private instance methods. The delivery callback uses
     * updateShippingSectionOf to refresh the section title.
     */
    static void showEnvelopePreviewsForRecipients(CMailPlacedOrderDetails orderDetailsActivity, Project project, CommerceOption option) { orderDetailsActivity.showRecipientAddressEnvelopePreviews(project, option); }
    static void updateShippingSectionOf(CMailPlacedOrderDetails orderDetailsActivity) { orderDetailsActivity.showShippingOrM4MSection(); }

} // END OF CLASS
