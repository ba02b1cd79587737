/*
 * Builds and drives the item list of a cart review screen, and turns user edits into cart and
 * project updates: set quantity steps, double-prints and add-quantity checkboxes, delete, edit and
 * create another. Subclasses supply the order, its order items and two display flags.
 * updateProductView then builds one row per item through the collapsed or expanded inner helper,
 * which read the shared cart from an activity-scoped ShoppingCartViewModel. Edits run as RxJava
 * jobs on the io scheduler, are observed on the main thread, and most are added to the shared
 * CompositeDisposable. Two project-id maps hold pending unit quantities and the quantities at row
 * build time.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.afterpay.android.view.AfterpayPriceBreakdown;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.LineItemOptions;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;
import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.datamodel.messaging.Email;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.project.OrderItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.coupon.CartCouponView;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.payment.PaymentsActivity;
import com.branetec.mobile.library.checkout.ui.utils.AOrderDetailViewHelper;
import com.branetec.mobile.library.checkout.ui.utils.CPaymentInfoDisplayUtil;
import com.branetec.mobile.library.checkout.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.CartItemsAccessibilityHelper;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.Toast;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements DialogFragmentListener so the delete confirmation dialog's buttons call back into
 * clickedPrimaryButton and clickedSecondaryButton on this view.
 */
public abstract class AOrderDetailView extends ViewGroup implements BranetecDialogFragment.DialogFragmentListener {
    /**
     * Intent extra key for the line-item count returned to the caller; clearCart sends 0 under it.
     */
    public static final String LINE_ITEM_COUNT = "lineItem_count";
    private static final String INTENT_STRING_JSONOBJECT_PROJECT = "string_object";
    protected AfterpayPriceBreakdown mAfterpayPriceBreakdown;
    protected ViewGroup mContinueShoppingSection;
    /**
     * Builds the spoken content descriptions for rows, buttons and checkboxes; one instance serves
     * every row.
     */
    protected CartItemsAccessibilityHelper mAccessibilityHelperCartItems = new CartItemsAccessibilityHelper();
    protected ViewGroup mProductReviewOrderCollapseGroup;
    protected ViewGroup mProductReviewOrderExpandedGroup;
    /**
     * Fetched from the parent FragmentActivity, so every view of that activity reads and writes
     * the same cart, project map and preferences.
     */
    protected ShoppingCartViewModel mShoppingCartViewModel;
    /**
     * Supplied by the caller; most cart, project, option and surface jobs started here are added
     * to it so they can be disposed together.
     */
    protected CompositeDisposable mDisposables;
    protected boolean m_viewInProgress = false;
    protected CartCouponView mCouponView;
    protected LinearLayout mParentLayout;
    protected View sectionDivider;
    /**
     * Created by updateProductView before expanded rows are built; each row's delete button
     * forwards to it, and it opens the confirmation dialog.
     */
    private DeleteLineItemListener mDeleteLineItemListener;
    /**
     * The dialog currently shown, or the one rebound after recreation; clickedPrimaryButton takes
     * the project id to delete from it.
     */
    private DeleteLineItemDialogFragment mBranetecDialogFragment;
    private SurfaceViewerFactory mSurfaceViewerFactory;
    private AddToCartHelper mAddToCartHelper;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Pending quantity per project in units, not sets. updateQuantity seeds it from the line item
     * and the step buttons move it; for example, a cart quantity of 20 in sets of 10 is stored as
     * 20.
     */
    private final Map<String, Integer> mUpdatedLineItems = new HashMap<>(); // projectId -> qty
    /**
     * Quantity of each item when its row was last built. reportEditOrderEvent writes it back into
     * the order item before tracking.
     */
    private final Map<String, Integer> mItemQtyBefore = new HashMap<>(); // projectId -> original qty
    /**
     * Created on first use by getOptionInfo, then reused by every row.
     */
    private OptionsDataManager mOptionsDataManager;
    private Activity mParentActivity;

    /**
     * Writes the consent choice straight into the view model. It is attached only after the
     * checkbox's initial state is set, so restoring that state records no change.
     */
    private CompoundButton.OnCheckedChangeListener mGDPROptionCheckedListener = (compoundButton, isChecked) -> {
        mShoppingCartViewModel.setEmailPromoConsent(isChecked);
    };

    /**
     * The view is built on the application context, so getContext() is not the activity. Results,
     * dialogs and fragment lookups therefore go through parentActivity. That activity must be a
     * FragmentActivity, because the view model is fetched by casting to it.
     */
    public AOrderDetailView(Activity parentActivity, DisplayMetrics displayMetrics, CompositeDisposable compositeDisposable) {
        super(parentActivity.getApplicationContext());
        mParentActivity = parentActivity;
        mAddToCartHelper = new AddToCartHelper();
        mDisplayMetrics = displayMetrics;
        mDisposables = compositeDisposable;
        mSurfaceViewerFactory = new SurfaceViewerFactory(getContext());
        mShoppingCartViewModel = new ViewModelProvider((FragmentActivity) getParentActivity()).get(ShoppingCartViewModel.class);

        // Runs last, after the activity and view model fields are set, because it may rebind an
        // existing delete dialog to this new instance.
        handleDialogsOnCreate();
    }

    /**
     * This ViewGroup positions no children itself; the override exists because onLayout is
     * abstract in ViewGroup.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    public abstract void onPageLaunch();

    public abstract void updateRunningTotalDisplay();

    /**
     * Passed to each expanded row as hidePrices. When true, the per-SKU list shows only "Qty: n",
     * without unit or extended prices.
     */
    protected abstract boolean shouldHidePrices();

    /**
     * Passed to each expanded row as its isEditable flag. When true, the quantity label and step
     * buttons are hidden, the unit price uses the per-card wording, and the description gets a
     * "(quantity) " prefix.
     */
    protected abstract boolean shouldHideQtyChanger();

    /**
     * Source of the rows built by updateProductView and of the emptiness check after a delete;
     * getOrderItemByProjectId also searches it.
     */
    abstract List<OrderItem> getOrderItems();

    /**
     * Used here only for the order id in cart-item reports.
     */
    abstract Order getOrder();

    /**
     * The button is made visible in onAnimationStart, so it appears together with the slide rather
     * than before it.
     */
    private void animateUpdateButton(TextView button) {
        Animation slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //no-op
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //no-op
            }
        });
        button.startAnimation(slideAnimation);
    }

    /**
     * Pushes the pending amount from mUpdatedLineItems into the cart. The cart's current quantity
     * is first stored on the order item as quantity-before. addGiftsQuantity then yields the line
     * item whose quantity decides the path.
     */
    private void applyQuantityUpdate(OrderItem orderItem) {
        // Progress starts here; on the delete path showDeleteDialog hides it again before the
        // dialog opens.
        showProgress();

        int setAmt = getSetAmt(orderItem.getProjectId());

        setGiftsQuantity(orderItem);

        if (setAmt > 0) {
            LineItem lineItem = mAddToCartHelper.addGiftsQuantity(mShoppingCartViewModel.getCart(), orderItem.getProjectId(), setAmt);
            // A resulting quantity of 1 also removes the add-quantity metadata and saves the
            // project, which then updates the cart line. Any other quantity updates the cart line
            // directly.
            if (lineItem.getQuantity() == 1) {
                mAddToCartHelper.removeAddUpdateQuantityMetadata(orderItem.getProject());
                updateGiftsProject(orderItem, lineItem);
            } else {
                updateLineItemQuantityInCart(lineItem, orderItem);
            }
        } else {
            // A pending amount of 0 or below asks for confirmation instead of writing it. For
            // example, stepping down from one set of 10 to 0 opens the delete dialog.
            showDeleteDialog(orderItem.getProjectId());
        }


    }

    /**
     * Hides the triggering button before the update, so it cannot be tapped again while the update
     * runs.
     */
    private void applyQuantityUpdate(View button, OrderItem orderItem) {
        button.setVisibility(GONE);
        applyQuantityUpdate(orderItem);
    }

    /**
     * Dismisses a BranetecDialogFragment left under the given tag in the cart activity's fragment
     * manager. Other hosts and other fragment types are left untouched.
     */
    private void dismissDialogOnCreate(String key) {
        if (getParentActivity() instanceof ShoppingCartActivity) {
            FragmentManager fm = ((ShoppingCartActivity) getParentActivity()).getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(key);
            if (fragment instanceof BranetecDialogFragment) {
                DialogFragment df = (BranetecDialogFragment) fragment;
                if (df != null) {
                    df.dismiss();
                }
            }
        }
    }

    /**
     * Builds a fresh listener on each call. A delete from a row goes through the same confirmation
     * dialog as stepping the quantity down to 0.
     */
    private DeleteLineItemListener getDeleteLineItemListener() {
        return new DeleteLineItemListener() {
            @Override
            public void deleteItem(OrderItem orderItem) {
                showDeleteDialog(orderItem.getProjectId());
            }
        };
    }

    /**
     * Compares project ids without regard to case and returns null when no order item matches.
     */
    private OrderItem getOrderItemByProjectId(String projectId) {
        for (OrderItem oi : getOrderItems()) {
            if (oi.getProjectId().equalsIgnoreCase(projectId)) {
                return oi;
            }
        }

        return null;
    }

    /**
     * Prints projects use the prints row layout, which holds the per-SKU list. Any other item,
     * including one without a project, uses the generic list layout. Both are inflated without a
     * parent, so the root's layout_ attributes are not applied here.
     */
    private View getProductTypeItemView(OrderItem orderItem) {
        View rv;
        if (orderItem != null && orderItem.getProject() != null && orderItem.getProject().isPrintsOrder()) {
            rv = LayoutInflater.from(getContext()).inflate(R.layout.sf_layout_review_order_cart_prints_item, null);
        } else {
            rv = LayoutInflater.from(getContext()).inflate(R.layout.sf_layout_review_order_cart_list_item, null);
        }

        return rv;
    }

    /**
     * The step is the set size of the first line item's SKU, or 1 when that SKU has no set size. A
     * decrease at 0 does nothing; otherwise the pending amount moves by one set, the label shows
     * sets, and the update applies at once. Example: set size 10 and pending 20; a decrease gives
     * 10 and the label shows 1. A further decrease gives 0 and opens the delete dialog.
     */
    private View.OnClickListener getSetAmountClickListener(final TextView setQtyDisplayTv, final OrderItem orderItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SKUInfo sku = orderItem.getSku(orderItem.getLineItems().get(0).getSkuId());
                int setAmt = getSetAmt(orderItem.getProjectId());
                int setQty = CSKUManager.getSetSize(sku);
                if (setQty <= 0) {
                    setQty = 1;
                }
                if (view.getId() == R.id.decrease_set) {
                    if (setAmt == 0) {
                        return;
                    }
                    setAmt = setAmt - setQty;
                }
                else if (view.getId() == R.id.increase_set) {
                    setAmt = setAmt + setQty;
                }

                // The label counts sets, while the map keeps units, so the amount is divided by
                // the step before display.
                updateSetAmountText(setQtyDisplayTv, setAmt / setQty);
                updateSetAmt(orderItem.getProjectId(), setAmt);
                applyQuantityUpdate(orderItem);
            }
        };
    }

    /**
     * Returns 0 for a project with no pending amount. The decrease button then does nothing until
     * updateQuantity has seeded the map.
     */
    private int getSetAmt(String projectId) {
        Integer setAmt = mUpdatedLineItems.get(projectId);
        if (setAmt != null) {
            return setAmt.intValue();
        }

        return 0;
    }

    /**
     * Wraps applyQuantityUpdate for a separate confirm button, which is hidden before the update
     * runs.
     */
    private View.OnClickListener getUpdateSetClickListener(OrderItem orderItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyQuantityUpdate(view, orderItem);
            }
        };

    }

    /**
     * Applies a per-item checkbox toggle. The project comes from the view model's project map by
     * id, not from the order item.
     */
    private void handleCheckboxEvent(boolean isChecked, OrderItem orderItem) {
        showProgress();
        Project project = mShoppingCartViewModel.getProjectMap().get(orderItem.getProjectId());
        if (CLineItemUtil.isPrintsOrder(orderItem)) {
            // For prints, the quantity is read before and after the double-prints metadata
            // changes, and both values are kept for tracking.
            int quantity = mAddToCartHelper.getPrintsQuantity(project);

            mAddToCartHelper.handleDoublePrintsChecked(isChecked, project);

            int updatedQuantity = mAddToCartHelper.getPrintsQuantity(project);

            // Example: 24 prints before and 48 after stores 24 as quantity-before and 24 as
            // difference. Unchecking from 48 to 24 also stores a difference of 24, because it is
            // absolute.
            setPrintsQuautity(orderItem, quantity, updatedQuantity);
            updatePrintsProject(getContext(), project, orderItem);
        } else {
            // For other items, the cart quantity is recorded first. handleAddQuantityChecked then
            // yields the changed line item, and the project is saved before that line is sent to
            // the cart.
            setGiftsQuantity(orderItem);

            boolean isDoubleGiftsChecked = isChecked;
            LineItem updatedLineItem = mAddToCartHelper.handleAddQuantityChecked(isDoubleGiftsChecked, project, mShoppingCartViewModel.getCart());
            updateGiftsProject(orderItem, updatedLineItem);
        }
    }

    /**
     * RESULT_EDIT_PROJECT with the project id and create-another flag is what the caller receives. A
     * guest in the cart activity is sent to login instead, and nothing is returned.
     */
    private void handleCreateAnother(String projectId) {
        Intent intentResult = new Intent();
        intentResult.putExtra("com.branetec.android.edit_project_id", projectId);
        intentResult.putExtra("com.branetec.android.create_another", true);

        // Only the cart activity checks for a guest and reports the stop reason. Any other host
        // just receives the result and closes.
        if (getParentActivity() instanceof ShoppingCartActivity) {
            ShoppingCartActivity shoppingCartActivity = (ShoppingCartActivity) getParentActivity();

            if (mShoppingCartViewModel.isGuest()) {
                Logger.d("need login - launching login activity");
                runGuestLogin();
            } else {
                shoppingCartActivity.setResult(ShoppingCartActivity.RESULT_EDIT_PROJECT, intentResult);
                shoppingCartActivity.reportCartStopped("CreateAnother");
                shoppingCartActivity.finish();
            }
        } else {
            getParentActivity().setResult(ShoppingCartActivity.RESULT_EDIT_PROJECT, intentResult);
            getParentActivity().finish();
        }
    }

    /**
     * Runs when the view is created while a delete dialog still sits in the fragment manager under
     * "delete?". The dialog is rebound to this instance, so its buttons reach the new view and its
     * stored project id still applies. The other three tagged dialogs are closed instead of being
     * rebound.
     */
    private void handleDialogsOnCreate() {
        if (getParentActivity() instanceof ShoppingCartActivity) {
            FragmentManager fm = ((ShoppingCartActivity) getParentActivity()).getSupportFragmentManager();
            Fragment f = fm.findFragmentByTag("delete?");
            if (f instanceof DeleteLineItemDialogFragment) {
                Logger.d("DeleteLineItemDialogFragment found");
                mBranetecDialogFragment = (DeleteLineItemDialogFragment) f;
                mBranetecDialogFragment.setDialogFragmentListener(this);
            } else {
                Logger.d("DeleteLineItemDialogFragment not found");
            }

            dismissDialogOnCreate("RetailPickupMessage");
            dismissDialogOnCreate("MailForMeContinueShopping");
            dismissDialogOnCreate("RemoveCouponWarning");

        }
    }

    /**
     * Same flow as handleCreateAnother without the create-another flag. Guests in the cart
     * activity go to login; anyone else returns RESULT_EDIT_PROJECT with the project id, and the
     * activity closes.
     */
    private void handleEditFromCart(String projectId) {
        Intent intentResult = new Intent();

        intentResult.putExtra("com.branetec.android.edit_project_id", projectId);

        if (getParentActivity() instanceof ShoppingCartActivity) {
            ShoppingCartActivity shoppingCartActivity = (ShoppingCartActivity) getParentActivity();

            if (mShoppingCartViewModel.isGuest()) {
                Logger.d("need login - launching login activity");
                runGuestLogin();
            } else {
                shoppingCartActivity.setResult(ShoppingCartActivity.RESULT_EDIT_PROJECT, intentResult);
                shoppingCartActivity.reportCartStopped("EditFromCart");

                shoppingCartActivity.finish();
            }
        } else {
            getParentActivity().setResult(ShoppingCartActivity.RESULT_EDIT_PROJECT, intentResult);
            getParentActivity().finish();
        }
    }

    /**
     * Acts only when the stored promotional email choice is opted out; for an opted-in user the
     * checkbox keeps its current visibility. The checkbox shows again once the last change is at
     * least the display interval old, and stays hidden before that.
     */
    private void handleEmailPreferenceValue(MessagingPreferences messagingPreferences, CheckBox gdprOptionCheckbox) {
        Email emailPreference = messagingPreferences.getPromotional().getEmail();
        if (emailPreference.getOptIn() == false) {
            long lastModifiedDate = CUiUtils.utcToMilliseconds(emailPreference.getLastModifiedDate());
            // 6 × 30 days × 24 h × 3,600,000 ms = 15,552,000,000 ms, about 180 days. The leading
            // 6L keeps the product in long arithmetic, since 30 days alone (2,592,000,000 ms) is
            // beyond the int range.
            long opportunityDisplayTime = 6L * 3600000 * 24 * 30;
            if (System.currentTimeMillis() - lastModifiedDate >= opportunityDisplayTime) {
                gdprOptionCheckbox.setVisibility(View.VISIBLE);
            } else {
                gdprOptionCheckbox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exactly one of the two groups is visible, chosen by the view model's collapsed flag;
     * updateProductView fills only that group.
     */
    private void handleReviewOrderVisibility() {
        if (mShoppingCartViewModel.getReviewOrderCollapsed()) {
            mProductReviewOrderExpandedGroup.setVisibility(View.GONE);
            mProductReviewOrderCollapseGroup.setVisibility(View.VISIBLE);
        } else {
            mProductReviewOrderExpandedGroup.setVisibility(View.VISIBLE);
            mProductReviewOrderCollapseGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Check the resource flag and user session to determine whether GDPR Email consent checkbox is visible.
     *
     * @return true if the checkbox should be shown
     */
    private boolean isEmailOptinCheckVisible() {
        return getResources().getBoolean(R.bool.sf_gdpr_email_optin_visible) && CSessionManager.getActiveSession().isUser();
    }

    /**
     * Stores the cart's current quantity for the project before a gifts change.
     * updateLineItemQuantityInCart compares against it to decide whether the edit reduced the
     * quantity.
     */
    private void setGiftsQuantity(final OrderItem orderItem) {
        int quantityBefore = mAddToCartHelper.getLineItemQuantityByProjectId(mShoppingCartViewModel.getCart(), orderItem.getProjectId());

        orderItem.setQuantityBefore(quantityBefore);
    }

    /**
     * Stores the prints quantity before the toggle and the absolute size of the change.
     */
    private void setPrintsQuautity(final OrderItem orderItem, int quantityBefore, int quantityAfter) {
        int quantityDifference = Math.abs(quantityAfter - quantityBefore);

        orderItem.setQuantityBefore(quantityBefore);
        orderItem.setQuantityDifference(quantityDifference);
    }

    /**
     * Configures the per-item checkbox and the create-another button by builder type, compared
     * without case. Prints get the double-prints checkbox. Single-surface items get create-another
     * only when isEditable is true; with false they fall through to the add-quantity checkbox,
     * like every type except cards. Cards only hide create-another.
     */
    private void setupCheckboxes(final View view, int containerId, final OrderItem orderItem, final int createAnotherButtonId, boolean isEditable) {
        boolean showQuantityCheckBox = false;
        StringBuilder checkBoxText = new StringBuilder();
        Button createAnotherButton = (Button) view.findViewById(createAnotherButtonId);
        FontUtils.setCustomFontBold(createAnotherButton);


        if (orderItem.getProjectBuilderType().equalsIgnoreCase("prints")) {
            checkBoxText.append(view.getContext().getString(R.string.sf_order_double_prints_checkbox_text));
            // The initial checked state reflects whether the project already carries the matching
            // quantity metadata.
            showQuantityCheckBox = mAddToCartHelper.containsDoublePrintsQuantityMetadata(orderItem.getProject());
        } else if (isEditable && orderItem.getProjectBuilderType().equalsIgnoreCase("singlesurface")) {
            setupCreateAnother(createAnotherButton, orderItem);
        } else if (!orderItem.getProjectBuilderType().equalsIgnoreCase("cards")) {
            checkBoxText.append(view.getContext().getString(R.string.sf_order_add_quantity_checkbox_text));
            // The product's mobile short title, when the catalog has one, is appended to the
            // add-quantity text.
            Product product = CatalogDataManager.getInstance().getCatalog().getProductById(orderItem.getSkuIdString());
            if (product != null) {
                SKUInfo skuInfo = product.getSkuInfo();
                if (skuInfo != null && skuInfo.getAttributes().getMobileShortTitle() != null) {
                    checkBoxText.append(" " + CatalogDataManager.getInstance().getCatalog().getProductById(orderItem.getSkuIdString()).getSkuInfo().getAttributes().getMobileShortTitle());
                }
            }
            showQuantityCheckBox = mAddToCartHelper.containsAddQuantityMetadata(orderItem.getProject());
        } else {  // builder type is cards
            if (createAnotherButton != null) {
                createAnotherButton.setVisibility(View.GONE);
            }
        }

        // Empty text means no checkbox applies, and the container keeps its layout visibility.
        // Whenever a checkbox is shown, create-another is hidden.
        if (checkBoxText.length() > 0) {
            if (createAnotherButton != null) {
                createAnotherButton.setVisibility(View.GONE);
            }

            View test = view.findViewById(containerId);

            test.setVisibility(VISIBLE);
            CheckBox quantityCheckBox = (CheckBox) test.findViewById(R.id.quantity_checkbox);
            // setChecked runs before the listener is attached, so restoring the state does not
            // call handleCheckboxEvent or touch the cart.
            quantityCheckBox.setChecked(showQuantityCheckBox);

            quantityCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                handleCheckboxEvent(isChecked, orderItem);
            });


            quantityCheckBox.setText(checkBoxText);
            // accessibility
            quantityCheckBox.setContentDescription(mAccessibilityHelperCartItems.getDimensionsContentDescription(checkBoxText.toString(),
                    getContext().getString(R.string.accessibility_cart_dimension_by)));
        }
    }

    /**
     * Offered only for single-surface items. A tap tracks the event and returns the project id
     * with the create-another flag to the caller.
     */
    private void setupCreateAnother(Button createAnotherButton, OrderItem orderitem) {
        if (createAnotherButton != null && orderitem.getProjectBuilderType().equalsIgnoreCase("singlesurface")) {
            createAnotherButton.setVisibility(VISIBLE);
            createAnotherButton.setContentDescription(mAccessibilityHelperCartItems.getCreateAnotherContentDescription(createAnotherButton, orderitem));

            createAnotherButton.setOnClickListener(view -> {
                String projectId = orderitem.getProjectId();
                TrackingManager.getInstance().trackCartCreateAnotherEvent(getParentActivity());
                handleCreateAnother(projectId);
            });
        }
    }

    /**
     * Sends a "cart_item" event with the line item's quantity, sku id and project id, the order
     * id, and the given label mapped to the given quantity, e.g. "BlankEnvelopes": 20. Any
     * exception while building or sending is logged and swallowed, so rendering the row continues.
     */
    private void reportCartItemToSplunk(LineItem lineItem, String sku_info, long quantity) {
        try {
            JSONObject jObject = new JSONObject();
            if (lineItem != null) {
                jObject.put("line_item_quantity", lineItem.getQuantity());
            }
            if (sku_info != null) {
                jObject.put(sku_info, quantity);
            }

            jObject.put("sku_id", lineItem.getSkuId());
            jObject.put("projectId", lineItem.getProjectId());
            jObject.put("orderId", getOrder().get_id());

            SplunkReporter.getInstance().reportEvent(getContext(), CSessionManager.getActiveSession(), "cart_item", jObject);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Overwrites quantity-before with the value recorded when the row was built, then tracks the
     * edit against the given cart. Callers evaluate isAmountReducedQuantity before this runs, so
     * that flag still reflects the value stored before the update.
     */
    private void reportEditOrderEvent(OrderItem orderItem, Order updatedCart, boolean isAmountReducedQuantity) {
        orderItem.setQuantityBefore(mItemQtyBefore.get(orderItem.getProjectId()));

        TrackingManager.getInstance().trackEditOrderEvent(getParentActivity(), orderItem, updatedCart, isAmountReducedQuantity);
    }

    /**
     * Sets the double-prints metadata to the opposite of its current state, undoing the failed
     * toggle, then pushes the quantity to the cart again. Errors from this second push are dropped
     * by onErrorComplete. In every case the cart activity then refreshes, or another host hides
     * progress.
     */
    private void revertToPrevious(final Project project) {
        boolean previousSetting = !mAddToCartHelper.containsDoublePrintsQuantityMetadata(project);
        mAddToCartHelper.handleDoublePrintsChecked(previousSetting, project);
        mDisposables.add(mAddToCartHelper.updateCartQuantity(getContext(), mShoppingCartViewModel.getCart(),
                project, 1).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doFinally(() -> {
                    if (getParentActivity() instanceof ShoppingCartActivity) {
                        ((ShoppingCartActivity) getParentActivity()).refreshCartData();
                    } else {
                        hideProgress();
                    }
                }).onErrorComplete().subscribe());
    }

    /**
     * The project is saved first, and the cart line is updated only after that save completes. On
     * failure the cart activity reloads its data, or another host hides progress. onErrorComplete
     * then turns the error into completion, so the bare subscribe() never receives it.
     */
    private void updateGiftsProject(final OrderItem orderItem, final LineItem updatedLineItem) {
        mDisposables.add(mAddToCartHelper.updateProjectCompletable(getContext(), orderItem.getProject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    updateLineItemQuantityInCart(updatedLineItem, orderItem);
                })
                .doOnError(throwable -> {
                    if (getParentActivity() instanceof ShoppingCartActivity) {
                        ((ShoppingCartActivity) getParentActivity()).refreshCartData();
                    } else {
                        hideProgress();
                    }
                })
                .onErrorComplete()
                .subscribe()
        );
    }

    /**
     * On failure, doOnError undoes the toggle and shows an error toast. On success, the edit is
     * tracked as a reduction when quantity-before exceeds the new prints quantity. doFinally then
     * refreshes or hides progress in both cases. onErrorComplete comes after doOnError, so the
     * error is seen before it is swallowed.
     */
    private void updatePrintsProject(Context context, Project project, OrderItem orderItem) {
        mDisposables.add(mAddToCartHelper.updateCartQuantity(context, mShoppingCartViewModel.getCart(),
                project, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    revertToPrevious(project);
                    Toast.makeText(getContext(), R.string.sf_error_updating_order_payment, 1).show();
                })
                .doOnComplete(() -> {
                    reportEditOrderEvent(orderItem, mShoppingCartViewModel.getCart(), orderItem.getQuantityBefore() > mAddToCartHelper.getPrintsQuantity(orderItem.getProject()));
                })
                .doFinally(() -> {
                    if (getParentActivity() instanceof ShoppingCartActivity) {
                        ((ShoppingCartActivity) getParentActivity()).refreshCartData();
                    } else {
                        hideProgress();
                    }
                })
                .onErrorComplete()
                .subscribe()
        );
    }

    /**
     * Shows the number of sets with a matching spoken description; any exception is logged rather
     * than thrown.
     */
    private void updateSetAmountText(TextView setQtyDisplayTv, int setAmt) {
        try {
            setQtyDisplayTv.setText(String.valueOf(setAmt));
            // accessibility
            setQtyDisplayTv.setContentDescription(setQtyDisplayTv.getContext().
                    getString(R.string.accessibility_cart_quantity_amount, setAmt));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }

    }

    /**
     * Stores units, not sets; getSetAmt reads the value back.
     */
    private void updateSetAmt(String projectId, int setAmt) {
        mUpdatedLineItems.put(projectId, Integer.valueOf(setAmt));
    }

    /**
     * On success, returns to the caller with a line-item count of 0 and hides progress. On
     * failure, only hides progress.
     */
    public void clearCart() {

        mShoppingCartViewModel.clearCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableCompletableObserver() {

                    @Override
                    public void onComplete() {
                        Intent intent = new Intent().putExtra(LINE_ITEM_COUNT, 0);
                        returnToMainApp(intent);
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgress();
                    }
                });

    }

    /**
     * Confirms deletion of the dialog's project. deleteProject removes its line items from the
     * in-memory cart; if the project is not in the cart, progress just ends.
     */
    @Override
    public void clickedPrimaryButton(boolean dontShowAgain) {
        try {
            showProgress();

            Logger.d("branetecDialogFragment projectId = " + mBranetecDialogFragment.getProjectId());
            Logger.d("cart = " + mShoppingCartViewModel.getCart());

            boolean success = deleteProject(mBranetecDialogFragment.getProjectId(), mShoppingCartViewModel.getCart());
            if (!success) {
                hideProgress();
                return;
            }

            // An empty getOrderItems() clears the whole cart and leaves the screen; otherwise the
            // edited cart is saved and reloaded.
            boolean hasOrderItems = !getOrderItems().isEmpty();

            if (!hasOrderItems) {
                clearCart();
            } else {
                updateCart();
            }

        } catch (Exception e) {
            // Any exception is logged, handed to the host, and ends the progress.
            Logger.e(e);
            handleError(e);
            hideProgress();
        }
    }

    /**
     * Cancelling rebuilds the rows from getOrderItems(). This re-seeds the pending amounts and
     * labels, so a label stepped down to 0 shows the item's quantity again.
     */
    @Override
    public void clickedSecondaryButton(boolean dontShowAgain) {
        updateProductView();
    }

    /**
     * Scans ship bins for the first line item with this project id. On a match, every line item of
     * the project is removed through CLineItemUtil, and the labelled break ends both loops.
     * Returns false when nothing matches, leaving the cart unchanged. Only the passed order object
     * is changed here; clickedPrimaryButton saves it afterwards.
     */
    protected boolean deleteProject(String projectId, Order cart) {
        Logger.d("deleteProject = " + projectId + ", orderId = " + cart.get_id());
        boolean rv = false;
        binLoop:
        for (ShipBin shipBin : cart.getShipBinsList()) {
            List<LineItem> itemList = shipBin.getLineItemsList();

            for (LineItem lineItem : itemList) {
                if (projectId.equals(lineItem.getProjectId())) {
                    OrderItem orderItem = getOrderItemByProjectId(projectId);

                    rv = true;

                    // Tracked before removal, so the cart passed to tracking still holds the
                    // project's line items.
                    reportEditOrderEvent(orderItem, cart, true);

                    CLineItemUtil.removeLineItems(cart, projectId);

                    break binLoop;
                }
            }
        }

        return rv;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }

    /**
     * Collapsed rows share one layout. The helper binds the text and checkbox in its constructor,
     * so its reference is not kept.
     */
    public View getOrderItemCollapsedView(OrderItem orderItem) {
        View rv = LayoutInflater.from(getContext()).inflate(R.layout.sf_layout_review_order_cart_item_collapsed, null);
        OrderItemViewUtilCollapsed orderItemViewUtilCollapsed = new OrderItemViewUtilCollapsed(orderItem, rv);
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) rv);

        return rv;
    }


    /**
     * shouldHidePrices() and shouldHideQtyChanger() become the helper's hidePrices and isEditable
     * arguments; the helper binds everything in its constructor.
     */
    public View getOrderItemExpandedView(OrderItem orderItem) {
        View rv = getProductTypeItemView(orderItem);
        OrderItemViewUtil orderItemViewUtil = new OrderItemViewUtil(orderItem, rv, shouldHidePrices(), shouldHideQtyChanger());
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) rv);

        return rv;
    }

    public Activity getParentActivity() {
        return mParentActivity;
    }

    /**
     * Guests are sent to login; signed-in users go to the payments screen.
     */
    public void handleCCInfoDisplay() {
        Logger.d("selected cc info display");

        if (mShoppingCartViewModel.isGuest()) {
            Logger.d("need login - launching login activity");

            runGuestLogin();
        } else {
            Logger.d("consumer payment info is null");
            startBillingInfoActivity();
        }


    }

    /**
     * Error display, like showProgress and hideProgress, is delegated to a ShoppingCartActivity
     * host and does nothing under any other activity.
     */
    protected void handleError(Throwable throwable) {
        if (getParentActivity() instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity) getParentActivity()).handleError(throwable);
        }
    }

    public void hideProgress() {
        if (getParentActivity() instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity) getParentActivity()).hideProgress();
        }
    }

    /**
     * mParentLayout must already hold the inflated screen; the coupons shown come from the current
     * cart.
     */
    protected void initCouponDisplay() {
        mCouponView = (CartCouponView) mParentLayout.findViewById(R.id.couponDisplay);
        mCouponView.initUI();
        sectionDivider = mParentLayout.findViewById(R.id.couponSectionDivider);
        mCouponView.displayCoupons(mShoppingCartViewModel.getCart());

    }

    /**
     * The email-offers checkbox shows only when the resource flag allows it and the session
     * belongs to a signed-in user. Preferences cached in the view model are reused. Otherwise they
     * are fetched and cached, and a failed fetch makes the checkbox visible.
     */
    protected void initGDPR_emailNotificationOption() {
        CheckBox gdprOptionCheckbox = (CheckBox) mParentLayout.findViewById(R.id.gdpr_email_offers);
        FontUtils.setCustomFontRegular(gdprOptionCheckbox);

        if (isEmailOptinCheckVisible()) {
            // The initial state is set before the listener, so restoring it does not write consent
            // back.
            gdprOptionCheckbox.setChecked(mShoppingCartViewModel.isEmailPromoConsent());
            gdprOptionCheckbox.setOnCheckedChangeListener(mGDPROptionCheckedListener);

            if (mShoppingCartViewModel.getMessagingPreferences() == null) {
                mDisposables.add(MessagingPreferencesManager.getInstance().
                        getCommunicationPreferences(getContext()).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeWith(new DisposableSingleObserver<MessagingPreferences>() {
                            @Override
                            public void onError(Throwable throwable) {
                                gdprOptionCheckbox.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess(MessagingPreferences messagingPreferences) {
                                mShoppingCartViewModel.setMessagingPreferences(messagingPreferences);
                                handleEmailPreferenceValue(messagingPreferences, gdprOptionCheckbox);
                            }
                        }));
            } else {
                MessagingPreferences messagingPreferences = mShoppingCartViewModel.getMessagingPreferences();
                handleEmailPreferenceValue(messagingPreferences, gdprOptionCheckbox);
            }
        } else {
            gdprOptionCheckbox.setVisibility(View.GONE);
        }
    }

    protected void onOrderReviewClicked() {
        updateProductView();
    }

    /**
     * A null intent sets only the result code. Either way the activity then closes through
     * onBackPressed.
     */
    public void returnToMainApp(Intent intent) {
        if (intent == null) {
            getParentActivity().setResult(IntentRequestCode.REVIEW_ORDER_INTENT);
        } else {
            getParentActivity().setResult(IntentRequestCode.REVIEW_ORDER_INTENT, intent);
        }
        getParentActivity().onBackPressed();
    }

    /**
     * Login is launched with the cart id and the app locale; under any other host nothing happens.
     */
    protected void runGuestLogin() {
        if (getParentActivity() instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity) getParentActivity()).launchLogin(mShoppingCartViewModel.getCart().get_id(), CommonSettingsPreferences.getAppLocale(getContext()));
        }
    }

    /**
     * Hides progress before showing the dialog. The dialog stores the project id that
     * clickedPrimaryButton later deletes, and it is shown under "delete?", the tag
     * handleDialogsOnCreate looks up. Outside the cart activity the dialog is built but never
     * shown.
     */
    private void showDeleteDialog(String projectId) {
        hideProgress();

        m_viewInProgress = true;

        mBranetecDialogFragment = new DeleteLineItemDialogFragment();
        mBranetecDialogFragment.setCancelable(true);
        mBranetecDialogFragment.setTitleTextResourceId(R.string.sf_warning_dialog_title);
        mBranetecDialogFragment.setMessageTextResourceId(R.string.sf_confirm_item_delete_warning);
        mBranetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sf_confirm_item_delete_button);
        mBranetecDialogFragment.setSecondaryButtonTextResourceId(R.string.sf_confirm_item_delete_cancel);
        mBranetecDialogFragment.setProjectId(projectId);// use this projectId when you actually call the delete later
        mBranetecDialogFragment.setDialogFragmentListener(this);

        if (getParentActivity() instanceof ShoppingCartActivity) {
            mBranetecDialogFragment.show(((ShoppingCartActivity) getParentActivity()).getSupportFragmentManager(), "delete?");
        }


    }

    public void showProgress() {
        if (getParentActivity() instanceof ShoppingCartActivity) {
            ((ShoppingCartActivity) getParentActivity()).showProgress();
        }
    }

    /**
     * Payment and a complete shipping address are passed as strings when present. The result comes
     * back to the activity under PAYMENT_INFO_REQUEST_CODE.
     */
    public void startBillingInfoActivity() {
        Logger.d("launching billing info activity");
        Intent billingInfoIntent = PaymentsActivity.createIntent(getParentActivity());

        billingInfoIntent.putExtra("orderid", mShoppingCartViewModel.getCart().get_id());

        Payment payment = mShoppingCartViewModel.getPayment();
        if (payment != null) {
            billingInfoIntent.putExtra("payment_info", CPaymentInfoDisplayUtil.converPaymentToString(payment));
        }

        AddressType addressType = mShoppingCartViewModel.getAddressType();
        if (addressType != null && CShippingInfoDisplayUtil.isCompleteAddress(addressType)) {
            billingInfoIntent.putExtra("shipping_address", CShippingInfoDisplayUtil.convertShippingType2String(addressType));
        }

        getParentActivity().startActivityForResult(billingInfoIntent, ShoppingCartActivity.PAYMENT_INFO_REQUEST_CODE);
    }

    /**
     * The breakdown shows only when all of these hold: a configuration exists and enables pricing,
     * the order is not outside Afterpay's range, payment is required, and the order is either not
     * retail or retail with a store chosen. Its amount is the cart total. A failure while filling
     * it is sent as an app error event instead of being thrown.
     */
    protected void updateAfterpayPriceBreakdown(LinearLayout rootView) {
        if (mShoppingCartViewModel.getAfterpayConfiguration() != null
                && mShoppingCartViewModel.getAfterpayConfiguration().getShowAfterpayPricing()
                && !mShoppingCartViewModel.isInvalidOrderRangeForAfterpay()
                && mShoppingCartViewModel.isPaymentRequiredForOrder()
                && (!mShoppingCartViewModel.isRetail() || mShoppingCartViewModel.isRetailAndStoreSelected())) {
            try {
                mAfterpayPriceBreakdown.setVisibility(View.VISIBLE);
                mAfterpayPriceBreakdown.setTotalAmount(BigDecimal.valueOf(CUiUtils.getOrderTotal(mShoppingCartViewModel.getCart())));
                new AfterpayUIUtil(rootView.getContext(), new FontUtils(), new CUiUtils()).adjustAfterpayPriceBreakdownForCart(mAfterpayPriceBreakdown);
            } catch (Exception e) {
                SplunkReporter.getInstance().reportAppErrorEvent("AfterpayPriceBreakdownError", CMailOrderView.class.getSimpleName(), e.getMessage(), e);
            }

        } else {
            mAfterpayPriceBreakdown.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the cart. On success only a cart activity host is told to reload, and progress is not
     * hidden on that path here. On failure, progress is hidden and the error handed on.
     */
    public void updateCart() {
        showProgress();
        mDisposables.add(mShoppingCartViewModel.updateCart().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {

                        if (getParentActivity() instanceof ShoppingCartActivity) {  // a way of letting activity know ...
                            ((ShoppingCartActivity) getParentActivity()).refreshCartData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        handleError(e);
                        hideProgress();
                    }
                }));

    }

    /**
     * On failure, both the toast in doOnError and the onError handler run. On success the host
     * refreshes, or progress is hidden. The edit is then tracked as a reduction when
     * quantity-before exceeds the line item's new quantity, e.g. 20 before and 10 after.
     */
    public void updateLineItemQuantityInCart(LineItem lineItem, final OrderItem orderItem) {
        showProgress();
        mDisposables.add(
                mShoppingCartViewModel.updateLineItemQuantityInCart(lineItem).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> Toast.makeText(getContext(), R.string.sf_error_updating_order_payment, 1).show())
                        .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (getParentActivity() instanceof ShoppingCartActivity) {  // a way of letting activity know ...
                            ((ShoppingCartActivity) getParentActivity()).refreshCartData();
                        } else {
                            hideProgress();
                        }
                        reportEditOrderEvent(orderItem, mShoppingCartViewModel.getCart(), orderItem.getQuantityBefore() > lineItem.getQuantity());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        handleError(e);
                    }
                }));
    }

    /**
     * Rebuilds the visible group from scratch. The delete listener is created before the expanded
     * rows because their delete buttons call it; collapsed rows set up no delete button.
     */
    public void updateProductView() {
        handleReviewOrderVisibility();

        if (mShoppingCartViewModel.getReviewOrderCollapsed() == false) {
            mDeleteLineItemListener = getDeleteLineItemListener();
            mProductReviewOrderExpandedGroup.removeAllViews();
            for (OrderItem orderItem : getOrderItems()) {
                View review_cart_item = getOrderItemExpandedView(orderItem);

                mProductReviewOrderExpandedGroup.addView(review_cart_item);
            }
        } else {
            mProductReviewOrderCollapseGroup.removeAllViews();
            for (OrderItem orderItem : getOrderItems()) {
                mProductReviewOrderCollapseGroup.addView(getOrderItemCollapsedView(orderItem));
            }

            FontUtils.setCustomFontRegular(mProductReviewOrderCollapseGroup);
        }
    }

    /**
     * Handed to the delete buttons of expanded rows; each implementation decides how a deletion is
     * confirmed.
     */
    public interface DeleteLineItemListener {
        void deleteItem(OrderItem orderItem);
    }

    /**
     * Binds one expanded row from its constructor: it finds the row's views, fills the per-SKU
     * list, option line, price, description and quantity, starts the preview, and wires the
     * buttons.
     */
    public class OrderItemViewUtil {

        private final OrderItem mOrderItem;
        private ImageView mPreviewImageView;
        private RelativeLayout mSurfaceViewerHolder;
        private TextView mProductQtyAndProductNameTextView;
        private TextView mProductPriceTextView;
        private TextView mProductOptionPriceTextView;
        private TextView mQtyDisplayTextView;
        private TextView mSetQtyTextView;
        private ImageButton mDecreaseSetBtn;
        private ImageButton mIncreaseSetBtn;
        private ImageButton mDeleteItemBtn;
        private ImageButton mEditItemBtn;
        private TextView mCreateAnotherButton;
        private ProgressBar mItemSurfaceProgress;


        /**
         * hidePrices hides prices in the per-SKU list; isEditable carries the host's
         * shouldHideQtyChanger() value. Order matters: updateOptionsText may show the option line
         * before updateDescription reads its visibility, and updateQuantity seeds
         * mUpdatedLineItems before any step click.
         */
        private OrderItemViewUtil(OrderItem orderitem, View orderItemView, boolean hidePrices, boolean isEditable) {
            mOrderItem = orderitem;
            mPreviewImageView = (ImageView) orderItemView.findViewById(R.id.order_cart_preview_image);
            mSurfaceViewerHolder = (RelativeLayout) orderItemView.findViewById(R.id.surface_viewer_holder);
            mProductQtyAndProductNameTextView = (TextView) orderItemView.findViewById(R.id.quantity_and_product_name_text_view);
            mProductPriceTextView = (TextView) orderItemView.findViewById(R.id.product_price_text_view);
            mProductOptionPriceTextView = (TextView) orderItemView.findViewById(R.id.blank_envelope_quantity);
            mQtyDisplayTextView = (TextView) orderItemView.findViewById(R.id.quantity_display);
            mSetQtyTextView = (TextView) orderItemView.findViewById(R.id.set_quantity_text_view);
            mDecreaseSetBtn = (ImageButton) orderItemView.findViewById(R.id.decrease_set);
            mIncreaseSetBtn = (ImageButton) orderItemView.findViewById(R.id.increase_set);
            mDeleteItemBtn = (ImageButton) orderItemView.findViewById(R.id.delete_item);
            mEditItemBtn = (ImageButton) orderItemView.findViewById(R.id.edit_quantity);
            mItemSurfaceProgress = (ProgressBar) orderItemView.findViewById(R.id.cart_item_progress_bar);
            // Expanded rows pass true, so single-surface items can show create-another here.
            setupCheckboxes(orderItemView, R.id.order_item_quantity_checkbox, orderitem, R.id.order_item_create_another_textview, true);
            ViewGroup mMulfiSkuList = (LinearLayout) orderItemView.findViewById(R.id.multisku_cart_item_list);
            String finishName = null;

            // Only the prints layout has this list. It gets one row per line item with the short
            // title, the quantity and, unless prices are hidden, the unit and extended price. The
            // finish name comes from the first line item; a different finish on a later one is
            // only logged.
            if (mMulfiSkuList != null) {
                for (LineItem lineitem : orderitem.getLineItems()) {
                    SKUInfo skuInfo = orderitem.getSku(lineitem.getSkuId());
                    if (finishName == null) {
                        finishName = skuInfo.getAttributes().getFinishName();
                    } else if (!finishName.equals(skuInfo.getAttributes().getFinishName())) {
                        Logger.d("CReviewCartItemAdapter Finish name mismatch! " + finishName + " != " + skuInfo.getAttributes().getFinishName());
                    }

                    View v = LayoutInflater.from(orderItemView.getContext()).inflate(R.layout.sf_layout_review_order_cart_prints_sku_item, null);
                    if (v != null) {
                        TextView tv = (TextView) v.findViewById(R.id.sku_name_text_view);
                        if (tv != null) {
                            tv.setText(skuInfo.getAttributes().getMobileShortTitle());
                            // accessibility
                            tv.setContentDescription(mAccessibilityHelperCartItems.getDimensionsContentDescription(skuInfo.getAttributes().getMobileShortTitle(),
                                    getContext().getString(R.string.accessibility_cart_dimension_by)));
                        }

                        TextView qtyTV = (TextView) v.findViewById(R.id.order_review_sku_qty_unitprice_text_view);
                        Integer quantity = lineitem.getQuantity();
                        if (!hidePrices) {
                            double lineItemValue = lineitem.getProductTotal().floatValue();
                            // A zero quantity shows a unit price of 0.0 without asking CUiUtils.
                            double unitItemValue = quantity > 0 ? CUiUtils.getLineItemValue(lineitem, CUiUtils.PriceOption.UNIT_PRICE) : 0.0;
                            if (qtyTV != null) {
                                String itemValue = CUiUtils.formatCurrency(unitItemValue, getContext());
                                qtyTV.setText(getContext().getString(R.string.sf_cart_item_prints_qty_and_price, quantity, itemValue));
                                // accessibility
                                qtyTV.setContentDescription(getContext().getString(R.string.accessibility_cart_quantity_and_each_price, quantity, itemValue));
                            }

                            tv = (TextView) v.findViewById(R.id.review_order_extended_price);
                            if (tv != null) {
                                tv.setText(CUiUtils.formatCurrency(lineItemValue, getContext()));
                            }
                        } else {
                            qtyTV.setText("Qty: " + quantity);
                            // accessibility
                            qtyTV.setContentDescription(getContext().getString(R.string.accessibility_cart_quantity_amount, quantity));
                        }

                        mMulfiSkuList.addView(v);
                    }
                }
            }

            TextView finishNametv = (TextView) orderItemView.findViewById(R.id.paper_finish_name);
            if (finishNametv != null) {
                // Shows "unknown" when no line item supplied a finish name, for example when the
                // layout has no SKU list.
                finishNametv.setText(finishName == null ? "unknown" : finishName);
                FontUtils.setCustomFontRegular(finishNametv);
            }

            // The preview's minimum height is a quarter of the screen width, e.g. 1080 px wide
            // gives 270 px.
            mPreviewImageView.setMinimumHeight((int) (AOrderDetailView.this.getDisplayMetrics().widthPixels * 0.25));

            updateOptionsText();
            updateSurfaceViewer();
            updatePrice(isEditable);
            updateDescription(isEditable);
            // updateQuantity runs after this and hides the step buttons again when the flag is
            // true, so that flag overrides the visibility set in setupButtons.
            setupButtons();
            updateQuantity(isEditable);
            // Recorded after binding; reportEditOrderEvent later compares edits against this
            // value.
            mItemQtyBefore.put(mOrderItem.getProjectId(), mOrderItem.getQuantity());
        }

        /**
         * Looks up every option of the first line item and keeps only envelope and extra-pages
         * options, emitted in list order. Each kept option rewrites the option line on the main
         * thread, so with several matches the last one stays on screen. The line is hidden first
         * and stays hidden on error or when nothing matches.
         */
        private void getOptionInfo() {
            LineItem lineItem = mOrderItem.getLineItems().get(0);

            if (mOptionsDataManager == null) {
                mOptionsDataManager = new OptionsDataManager(getContext());
            }

            List<Maybe<CommerceOption>> maybeList = new ArrayList<>();
            for (LineItemOptions lineItemOptions : lineItem.getLineItemOptionsList()) {
                Maybe<CommerceOption> commerceOptionMaybe =
                        mOptionsDataManager.getCommerceOption(lineItemOptions.getOptionId(), true);
                maybeList.add(commerceOptionMaybe);
            }

            mProductOptionPriceTextView.setVisibility(View.GONE);
            mDisposables.add((Disposable) Maybe.concat(maybeList)
                    .subscribeOn(Schedulers.io())
                    .filter(option -> OptionsDataManager.isEnvelopeOption(option) || OptionsDataManager.isExtraPagesOption(option))
                    .takeWhile(option -> OptionsDataManager.isEnvelopeOption(option) || OptionsDataManager.isExtraPagesOption(option))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSubscriber<CommerceOption>() {
                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e(throwable, "Error getting commerce option.");
                            mProductOptionPriceTextView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(CommerceOption commerceOption) {
                            if (commerceOption != null) {
                                updateOptionText(lineItem, commerceOption);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        /**
         * Returns an empty string when the SKU, its attributes or its title is missing, or when
         * the lookup throws.
         */
        private String getProductShortTitle() {
            String mobileShortTitle = "";
            try {
                SKUInfo skuInfo = mOrderItem.getSku(mOrderItem.getSkuIdString());
                if (skuInfo != null && skuInfo.getAttributes() != null && skuInfo.getAttributes().getMobileShortTitle() != null) {
                    mobileShortTitle = skuInfo.getAttributes().getMobileShortTitle();
                }
            } catch (Exception e) {
                Logger.e(e, "Error retrieve sku mobile short title");
            }

            return mobileShortTitle;
        }

        /**
         * Delete forwards to the view's delete listener. Prints rows hide both step buttons and
         * clear their descriptions. Other rows show both buttons with one shared set-step
         * listener, which tells them apart by view id.
         */
        private void setupButtons() {
            if (mDeleteItemBtn != null) {
                mDeleteItemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDeleteLineItemListener.deleteItem(mOrderItem);
                    }
                });
                mDeleteItemBtn.setContentDescription(mAccessibilityHelperCartItems.getDeleteItemButtonContentDescription(mDeleteItemBtn, mOrderItem));
            }
            if (mDecreaseSetBtn != null && mIncreaseSetBtn != null) {
                if (mOrderItem.getProject().isPrintsOrder()) {
                    mDecreaseSetBtn.setVisibility(View.GONE);
                    mIncreaseSetBtn.setVisibility(View.GONE);
                    mDecreaseSetBtn.setContentDescription(null);
                    mIncreaseSetBtn.setContentDescription(null);
                } else {
                    // accessibility
                    String accessibilityProduct = mAccessibilityHelperCartItems.getDimensionsContentDescription(getProductShortTitle(),
                            getContext().getString(R.string.accessibility_cart_dimension_by));

                    if (mDecreaseSetBtn != null) {
                        mDecreaseSetBtn.setVisibility(View.VISIBLE);
                        mDecreaseSetBtn.setContentDescription(getContext().getString(R.string.accessibility_cart_decrease_quantity, accessibilityProduct));
                        mDecreaseSetBtn.setOnClickListener(getSetAmountClickListener(mSetQtyTextView, mOrderItem));
                    }
                    if (mIncreaseSetBtn != null) {
                        mIncreaseSetBtn.setVisibility(View.VISIBLE);
                        mIncreaseSetBtn.setContentDescription(getContext().getString(R.string.accessibility_cart_increase_quantity, accessibilityProduct));
                        mIncreaseSetBtn.setOnClickListener(getSetAmountClickListener(mSetQtyTextView, mOrderItem));
                    }
                }
            }

            // The edit button shows only for projects CUiUtils deems editable from the cart. In a
            // mail-for-me cart, it opens the editor only when that feature is on; otherwise it
            // tracks the event and shows an error dialog.
            boolean isEditable = CUiUtils.isProjectEditableFromCart(mOrderItem.getProject());
            if (mEditItemBtn != null) {
                // accessibility
                mEditItemBtn.setContentDescription(mAccessibilityHelperCartItems.getEditItemButtonContentDescription(mEditItemBtn, mOrderItem));

                mEditItemBtn.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                final String projectId = mOrderItem.getProjectId();
                mEditItemBtn.setOnClickListener(view -> {
                    if (mShoppingCartViewModel.isCartMailForMe()) {
                        if (mShoppingCartViewModel.isMailForMeFeatureEnabled(getContext())) {
                            handleEditFromCart(projectId);
                        } else {
                            TrackingManager.getInstance().trackMailForMeUnavailableProjectPopupAppeared(mParentActivity, "MailForMeCheckoutScreen");
                            BranetecDialogFragment.showErrorDialog((FragmentActivity) mParentActivity, R.string.sf_project_unavailable_warning_message, R.string.sf_project_unavailable_warning_title);
                        }
                    } else {
                        handleEditFromCart(projectId);
                    }
                });
            }
        }


        /**
         * Builds the surface viewer on the io thread, then adds it on the main thread, filling and
         * centred in the holder. When a surface exists for this project and SKU, the holder
         * replaces the preview image. Rendering is posted to run after the viewer has been added,
         * and the progress bar hides when rendering completes. A build error, a missing surface or
         * a surface error falls back to the thumbnail.
         */
        private void renderSurface(SKUInfo skuInfo) {
            mItemSurfaceProgress.setVisibility(View.VISIBLE);
            mDisposables.add(mSurfaceViewerFactory.createSurfaceViewer(mOrderItem.getProject(), skuInfo, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<SurfaceViewer>() {
                        @Override
                        public void onError(Throwable throwable) {
                            updateProductThumbnail();
                        }

                        @Override
                        public void onSuccess(SurfaceViewer surfaceViewer) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            surfaceViewer.setLayoutParams(layoutParams);
                            mSurfaceViewerHolder.addView(surfaceViewer);

                            Surface surface = mSurfaceViewerFactory.getSurfaceForSurfaceViewer(mOrderItem.getProject(), skuInfo);

                            if (surface != null) {
                                mSurfaceViewerHolder.setVisibility(View.VISIBLE);
                                mPreviewImageView.setVisibility(View.GONE);
                                surfaceViewer.post(() ->
                                        surfaceViewer.renderSurfaceViewer(surface, skuInfo, mDisposables,
                                                new SurfaceViewer.SurfaceViewerEventsHandler() {
                                                    // Photo load errors leave the row as it is; only
                                                    // surfaceViewerError switches to the thumbnail.
                                                    @Override
                                                    public void imageLoadError(String errorMsg, IBuilderPhoto builderPhoto) {

                                                    }

                                                    @Override
                                                    public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg,
                                                                                     IBuilderPhoto builderPhoto) {

                                                    }

                                                    @Override
                                                    public void surfaceViewerError(InvalidProjectDataException error, boolean isFatal) {
                                                        updateProductThumbnail();
                                                    }

                                                    @Override
                                                    public void renderSurfaceViewerComplete() {
                                                        mItemSurfaceProgress.setVisibility(View.GONE);
                                                    }
                                                })
                                );
                            } else {
                                updateProductThumbnail();
                            }
                        }
                    }));
        }

        /**
         * Loads the project icon through Picasso with a placeholder. The progress bar hides
         * whether the load succeeds or fails.
         */
        private void showPreviewUrl() {
            mSurfaceViewerHolder.setVisibility(View.GONE);
            mPreviewImageView.setVisibility(View.VISIBLE);
            mItemSurfaceProgress.setVisibility(View.VISIBLE);
            Uri projectIconUri = ProjectUtil.getProjectIconUri(mOrderItem.getProject());
            PicassoWrapper.getInstance(AOrderDetailView.this.getContext())
                    .load(projectIconUri)
                    .placeholder(R.drawable.ic_thumbnail_placeholder)
                    .fit().centerCrop()
                    .into(mPreviewImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            mItemSurfaceProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            mItemSurfaceProgress.setVisibility(View.GONE);
                        }
                    });
        }

        /**
         * Prints: each line item adds "dimensions(quantity)", joined by ", ", followed by the
         * category and finish of the last line item, e.g. "4x6(24), 5x7(10) Photo - Glossy".
         * Others: the SKU description, or the SKU title when that is empty, prefixed with
         * "(quantity) " when isEditable is true.
         */
        private void updateDescription(boolean isEditable) {
            if (mProductQtyAndProductNameTextView != null) {
                String desc = "";
                if (mOrderItem.getProject().isPrintsOrder()) {
                    String size = "";
                    String paperType = "";
                    String sep = "";

                    for (LineItem lineitem : mOrderItem.getLineItems()) {
                        SKUInfo sku = mOrderItem.getSku(lineitem.getSkuId()); // we're assuming good sku here...

                        size += sep + sku.getAttributes().getDimensions() + "(" + lineitem.getQuantity() + ")";
                        paperType = sku.getAttributes().getProductCategory() + " - " + sku.getAttributes().getFinishName();
                        sep = ", ";
                    }

                    desc = size + " " + paperType;
                } else {
                    desc = CUiUtils.getItemDescriptionFromSKUInfo(mOrderItem.getSku(mOrderItem.getLineItems().get(0).getSkuId()));
                    if (desc.isEmpty()) {
                        desc = CSKUManager.getSkuTitle(mOrderItem.getLineItems().get(0).getSkuId());

                    }

                    if (isEditable) {
                        desc = "(" + mOrderItem.getLineItems().get(0).getQuantity() + ") " + desc;
                    }

                }

                mProductQtyAndProductNameTextView.setText(desc);
                // The spoken description appends the price text only while the option line is
                // hidden. Since getOptionInfo fills that line later, this check sees its state at
                // bind time.
                if(mProductOptionPriceTextView.getVisibility() == View.VISIBLE) {
                    mProductQtyAndProductNameTextView.setContentDescription(mAccessibilityHelperCartItems.getDimensionsContentDescription(desc,
                            getContext().getString(R.string.accessibility_cart_dimension_by)));
                }else  {
                    mProductQtyAndProductNameTextView.setContentDescription(mAccessibilityHelperCartItems.getDimensionsContentDescription(desc,
                            getContext().getString(R.string.accessibility_cart_dimension_by)) + " " +  mProductPriceTextView.getText());
                }
                FontUtils.setCustomFontBold(mProductQtyAndProductNameTextView);
                FontUtils.setCustomFontRegular(mProductOptionPriceTextView);
            }
        }

        /**
         * Makes the option line visible and fills it. Envelopes show "quantity title", plus the
         * unit-price string when the price is above the threshold. Extra pages get their text from
         * AOrderDetailViewHelper. Each case reports the option to Splunk; any exception is logged,
         * and the line keeps whatever was set before it.
         */
        private void updateOptionText(LineItem lineItem, CommerceOption commerceOption) {
            try {
                mProductQtyAndProductNameTextView.setPadding(0, 0, 0, 0);
                mProductOptionPriceTextView.setVisibility(View.VISIBLE);
                mProductOptionPriceTextView.setSelected(true);
                Locale locale = CommonSettingsPreferences.getAppLocale(getContext());
                if (OptionsDataManager.isEnvelopeOption(commerceOption)) {
                    LineItemOptions lineItemOption =
                            OptionsDataManager.getCommerceOptionFromLineItem(lineItem, commerceOption.get_id());
                    double optionValue = CUiUtils.getLineItemOptionValue(lineItem, lineItemOption,
                            CUiUtils.PriceOption.UNIT_PRICE);

                    String currencyPrice = BranetecUtils.formatCurrency(optionValue, locale);
                    String formatDetailQty = "";

                    // Values at or below this threshold, such as a free option at 0.0, leave the
                    // price out of the text.
                    if (optionValue > 0.0010000000474974513) {
                        formatDetailQty = getContext().getString(R.string.unit_price_parens, currencyPrice);
                        formatDetailQty = lineItemOption.getQuantity() + " "
                                + CSKUManager.getOptionTitleFromCommerceOption(AOrderDetailView.this.getContext(), commerceOption) + " " + formatDetailQty;
                    } else {
                        formatDetailQty = lineItemOption.getQuantity() + " "
                                + CSKUManager.getOptionTitleFromCommerceOption(AOrderDetailView.this.getContext(), commerceOption);
                    }
                    mProductOptionPriceTextView.setText(formatDetailQty);
                    // accessibility
                    mProductOptionPriceTextView.setContentDescription(mAccessibilityHelperCartItems.getDimensionsContentDescription(formatDetailQty,
                            getContext().getString(R.string.accessibility_cart_dimension_by)));
                    FontUtils.setCustomFontRegular(mProductOptionPriceTextView);

                    // The reported quantity comes from the line item's first option entry.
                    AOrderDetailView.this.reportCartItemToSplunk(lineItem, commerceOption.getAttributes().getShortTitle(),
                            lineItem.getLineItemOptionsList().get(0).getQuantity());
                } else if (OptionsDataManager.isExtraPagesOption(commerceOption)) {
                    String optionDescription = new AOrderDetailViewHelper().getBooksAdditionalPagesString(getContext(), lineItem, commerceOption);
                    mProductOptionPriceTextView.setText(optionDescription);

                    FontUtils.setCustomFontRegular(mProductOptionPriceTextView);

                    AOrderDetailView.this.reportCartItemToSplunk(lineItem, commerceOption.getAttributes().getBuilderOptionCategory(),
                            new AOrderDetailViewHelper().getLineItemOptionQuantity(lineItem, commerceOption));
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        /**
         * Three cases, all from the first line item. A set-sized SKU with no options that is not
         * seal-and-send shows its quantity as blank envelopes. A line item with options is looked
         * up asynchronously. Anything else hides the option line and reports "NoOptions".
         */
        private void updateOptionsText() {
            SealAndSendUtil sealAndSendUtil = new SealAndSendUtil();
            LineItem lineItem = mOrderItem.getLineItems().get(0);
            SKUInfo skuInfo = mOrderItem.getSku(lineItem.getSkuId());

            if (CSKUManager.getSetSize(skuInfo) > 0 && (lineItem.getLineItemOptionsList() == null
                    || lineItem.getLineItemOptionsList().size() == 0) && !sealAndSendUtil.isSealAndSendSku(skuInfo)) {
                mProductQtyAndProductNameTextView.setPadding(0, 0, 0, 0);
                mProductOptionPriceTextView.setVisibility(View.VISIBLE);

                int quantity = lineItem.getQuantity();
                String sQuantity = quantity + " " + getContext().getString(R.string.blank_enveloped);

                mProductOptionPriceTextView.setText(sQuantity);

                AOrderDetailView.this.reportCartItemToSplunk(lineItem, "BlankEnvelopes", lineItem.getQuantity());
            } else if (lineItem.getLineItemOptionsList() != null && lineItem.getLineItemOptionsList().size() > 0) {
                getOptionInfo();

            } else {
                if (mProductPriceTextView != null) {
                    mProductOptionPriceTextView.setVisibility(View.GONE);
                }
                AOrderDetailView.this.reportCartItemToSplunk(lineItem, "NoOptions", 0);
            }
        }

        /**
         * With a set size, the label shows the price per set: sets = quantity / set size, and
         * price = product total / sets. For example, 20 units in sets of 10 with a total of 30.00
         * shows 15.00 per set. Several line items leave the label empty. Otherwise the unit price
         * is shown, wrapped in the per-card string when the flag is true.
         */
        private void updatePrice(boolean editProjectBefore) {
            LineItem lineItem = mOrderItem.getLineItems().get(0);
            SKUInfo skuInfo = mOrderItem.getSku(lineItem.getSkuId());

            if (mProductPriceTextView != null) {
                Locale locale = CommonSettingsPreferences.getAppLocale(getContext());
                int setQty = CSKUManager.getSetSize(skuInfo);
                if (setQty > 0) {
                    int sets = lineItem.getQuantity() / setQty;
                    String priceAsSets = BranetecUtils.formatCurrency(lineItem.getProductTotal() / sets, locale);
                    priceAsSets = getContext().getString(R.string.sf_order_component_sold_as_sets_price, priceAsSets);
                    mProductPriceTextView.setText(priceAsSets);
                } else if (mOrderItem.getLineItems().size() > 1) {
                    mProductPriceTextView.setText("");
                } else {
                    String unitPrice = BranetecUtils.formatCurrency(CUiUtils.getLineItemValue(lineItem, CUiUtils.PriceOption.UNIT_PRICE), locale);
                    if (editProjectBefore) {
                        unitPrice = getContext().getString(R.string.sf_mailforme_price_per_card, unitPrice);
                    }
                    mProductPriceTextView.setText(unitPrice);
                    // accessibility
                    mProductPriceTextView.setContentDescription(unitPrice);
                }
                FontUtils.setCustomFontRegular(mProductPriceTextView);
            }
        }

        /**
         * Fallback after surface failures: hides the holder and loads the thumbnail, using the
         * placeholder both while loading and on error.
         */
        private void updateProductThumbnail() {

            Uri projectThumbnailUri = ProjectUtil.getProjectThumbnailUri(mOrderItem.getProject());

            mSurfaceViewerHolder.setVisibility(View.GONE);
            mPreviewImageView.setVisibility(View.VISIBLE);

            PicassoWrapper.getInstance(AOrderDetailView.this.getContext())
                    .load(projectThumbnailUri)
                    .placeholder(R.drawable.ic_thumbnail_placeholder)
                    .error(R.drawable.ic_thumbnail_placeholder)
                    .fit().centerCrop()
                    .into(mPreviewImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            mItemSurfaceProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            mItemSurfaceProgress.setVisibility(View.GONE);
                        }
                    });
        }

        /**
         * With the flag false and a label present, a single line item seeds the pending amount
         * with its quantity and shows it. A set-sized SKU shows "n set(s)" instead, e.g. 20 in
         * sets of 10 shows "2 set(s)". Several line items show their summed quantity without
         * seeding a pending amount. With the flag true, the label, the quantity display and both
         * step buttons are hidden.
         */
        private void updateQuantity(boolean editProjectBefore) {
            String qty = "";
            if (mSetQtyTextView != null && !editProjectBefore) {
                if (mOrderItem.getLineItems().size() == 1) {
                    LineItem lineItem = mOrderItem.getLineItems().get(0);
                    SKUInfo skuInfo = mOrderItem.getSku(lineItem.getSkuId());

                    Integer itemQty = lineItem.getQuantity();
                    updateSetAmt(mOrderItem.getProjectId(), itemQty);
                    qty = "" + itemQty;
                    int setQty = CSKUManager.getSetSize(skuInfo);
                    if (setQty > 0) {
                        qty = (itemQty / setQty) + " set(s)";
                    } else {
                        // accessibility
                        mSetQtyTextView.setContentDescription(getContext().getString(R.string.accessibility_cart_quantity_amount, itemQty));
                    }
                } else {
                    int itemQty = 0;
                    for (LineItem lineItem : mOrderItem.getLineItems()) {
                        itemQty += lineItem.getQuantity();
                    }

                    qty = String.valueOf(itemQty);
                    mSetQtyTextView.setContentDescription(getContext().getString(R.string.accessibility_cart_quantity_amount, itemQty));
                }

                mSetQtyTextView.setText(qty);
                FontUtils.setCustomFontRegular(mSetQtyTextView);
            } else {
                if (mSetQtyTextView != null) {
                    mSetQtyTextView.setVisibility(View.GONE);
                }
                if (mQtyDisplayTextView != null) {
                    mQtyDisplayTextView.setVisibility(View.GONE);
                }
                if (mDecreaseSetBtn != null) {
                    mDecreaseSetBtn.setVisibility(View.GONE);
                }
                if (mDecreaseSetBtn != null) {
                    mDecreaseSetBtn.setContentDescription(null);
                }
                if (mIncreaseSetBtn != null) {
                    mIncreaseSetBtn.setContentDescription(null);
                }
                if (mIncreaseSetBtn != null) {
                    mIncreaseSetBtn.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Chooses between the preview-URL image and a rendered surface, based on the first line
         * item's SKU.
         */
        private void updateSurfaceViewer() {
            LineItem lineItem = mOrderItem.getLineItems().get(0);
            SKUInfo skuInfo = mOrderItem.getSku(lineItem.getSkuId());

            if (ProjectUtil.shouldUsePreviewUrl(mOrderItem.getProject(), skuInfo)) {
                showPreviewUrl(); // show preview url
            } else {
                renderSurface(skuInfo);
            }
        }

    }

    /**
     * Binds a collapsed row: the product title and the per-item checkbox. It passes isEditable
     * false, so a single-surface item gets the add-quantity checkbox here rather than
     * create-another.
     */
    public class OrderItemViewUtilCollapsed {
        private TextView mCartItemDescriptionQuantity;

        private OrderItemViewUtilCollapsed(OrderItem orderitem, View orderItemView) {
            String title = CLineItemUtil.getProductTitle(orderitem, getContext());

            mCartItemDescriptionQuantity = (TextView) orderItemView.findViewById(R.id.cart_item_description_quantity);

            setupCheckboxes(orderItemView, R.id.collapsed_order_item_quantity_checkbox, orderitem, R.id.order_item_create_another_textview, false);

            // A null or empty title hides the description line.
            if (title != null && !title.isEmpty()) {
                mCartItemDescriptionQuantity.setVisibility(View.VISIBLE);
                mCartItemDescriptionQuantity.setText(title);
                // accessibility
                mCartItemDescriptionQuantity.setContentDescription(mAccessibilityHelperCartItems.getCollapsedItemContentDescription(mCartItemDescriptionQuantity));
            } else {
                mCartItemDescriptionQuantity.setVisibility(View.GONE);
            }

            // Records the same baseline as expanded rows, so edit tracking works in either mode.
            mItemQtyBefore.put(orderitem.getProjectId(), orderitem.getQuantity());
        }
    }
}
