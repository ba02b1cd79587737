/*
 * Keeps a cached copy of the shopping cart and answers the action bar's Mail for Me warning
 * questions from it. clearCart and getCartFromServer each return a Completable that runs the
 * data-manager call on the io scheduler. On success, each stores the returned Order together with
 * its distinct-project count. isCartEmpty and the warning checks read only that cached state.
 * Until one of those Completables succeeds, the cart is null and the count is 0, so the cart reads
 * as empty.
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

public class ActionBarViewModel extends AndroidViewModel {

    public static final String MAIL_FOR_ME = "MailForMe";

    private Order mCart;
    /**
     * Cached count rather than recomputed from mCart; it stays in step because both success
     * handlers assign the two fields together.
     */
    private int mNumberOfItemsInCart;

    public ActionBarViewModel(@NonNull Application application) {
        super(application);
    }

    // Counts distinct projects in the cart, ignoring fee line items.
    private int getNumItemsInCart(Order cart) {
        // A null cart or a null ship-bin list counts as 0 projects, which makes isCartEmpty true.
        if (cart == null || cart.getShipBinsList() == null) {
            return 0;
        }
        // For example, two line items for project "A", one for project "B" and one fee item give
        // the set {A, B}, so the result is 2.
        Set<String> uniqueProjectIds = new HashSet<>();
        for (ShipBin shipBin : cart.getShipBinsList()) {
            for (LineItem lineItem : shipBin.getLineItemsList()) {
                // Fee SKUs are skipped, so a cart holding only fee items counts as 0 and is
                // treated as empty.
                if (CSKUManager.isProductALineItemFee(lineItem.getSkuId())) {
                    continue;
                }
                uniqueProjectIds.add(lineItem.getProjectId());
            }
        }
        return uniqueProjectIds.size();
    }

    public Completable clearCart(ShoppingCartDataManager shoppingCartDataManager) {
        // The Order emitted by the data manager replaces the cached cart. ignoreElement hides it,
        // so subscribers see only completion or error. On error the previous cart and count are
        // kept.
        return shoppingCartDataManager.clearCart(getApplication().getApplicationContext())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(order -> {
                    mCart = order;
                    mNumberOfItemsInCart = getNumItemsInCart(order);
                })
                .ignoreElement();
    }

    public Order getCart() {
        return mCart;
    }

    public Completable getCartFromServer(ShoppingCartDataManager shoppingCartDataManager) {
        // Same caching as clearCart, but with a fetched cart. The fields change only when the
        // caller subscribes and the fetch succeeds.
        return shoppingCartDataManager.getCart(getApplication().getApplicationContext())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(order -> {
                    mCart = order;
                    mNumberOfItemsInCart = getNumItemsInCart(order);
                })
                .ignoreElement();
    }

    public int getNumberOfItemsInCart() {
        return mNumberOfItemsInCart;
    }

    public boolean isCartEmpty() {
        return getNumberOfItemsInCart() == 0;
    }

    public boolean isCartMailForMe() {
        // A new ShoppingCartUtils is created on each call and receives the cached cart, which may
        // still be null.
        return new ShoppingCartUtils().isCartMailForMe(mCart);
    }

    public boolean isMailForMeFeatureDisabled(Context context) {
        // Reads the minimum Mail for Me app version from the active session's metadata and asks
        // AppUpgradeHelper whether the running app is older, so an active session must exist.
        return AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(SFSessionManager.getActiveSession().getApplicationMetaData().getMailForMeMinAppVersion(), context, true);
    }

    public boolean shouldShowMailForMeCheckoutWarning() {
        // The empty check comes first, so an empty cart never shows the warning even if it would
        // qualify as Mail for Me.
        if (isCartEmpty()) {
            return false;
        } else if (isCartMailForMe()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean shouldShowMailForMeDisabledWarning(boolean shouldShow, Context context) {
        // The version check runs only when the caller's flag is true; otherwise the result is
        // false without touching the session.
        if (!shouldShow) {
            return false;
        } else {
            return isMailForMeFeatureDisabled(context);
        }
    }

    public boolean shouldShowMailForMeWarning(boolean shouldShow) {
        // Returns the caller's flag unchanged unless the cached cart is empty.
        if (isCartEmpty()) {
            return false;
        } else {
            return shouldShow;
        }
    }

    public void showProductUnavailableWarning(FragmentActivity activity, String projectIdForAnalytic) {
        // Both unavailable-warning methods record the same analytics event; only the dialog
        // message differs, and they share one title.
        TrackingManager.getInstance().trackMailForMeUnavailableProjectPopupAppeared(activity, projectIdForAnalytic);
        BranetecDialogFragment.showErrorDialog(activity, R.string.sf_product_unavailable_warning_message, R.string.sf_project_unavailable_warning_title);
    }

    public void showProjectUnavailableWarning(FragmentActivity activity, String projectIdForAnalytic) {
        TrackingManager.getInstance().trackMailForMeUnavailableProjectPopupAppeared(activity, projectIdForAnalytic);
        BranetecDialogFragment.showErrorDialog(activity, R.string.sf_project_unavailable_warning_message, R.string.sf_project_unavailable_warning_title);
    }
}
