/*
 * Adds a design project to the shopping cart order and keeps that order's first ship bin
 * consistent. addToCart and updateCartQuantity strip inactive layers, save the project (put when
 * it has an id, post otherwise) and call addProjectToCart. addProjectToCart swaps the project's
 * line items in the first ship bin for fresh ones from the line item resource, then sets delivery
 * method and shipping option, posts the order and reports the addition. The catalog is cached in
 * the shared mCatalog field, which several methods reload. Other public methods toggle
 * gift-quantity and double-prints metadata, changing surface and line item quantities in memory
 * only.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.api.v2.CatalogResource;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.api.v2.ProjectLineItemResource;
import com.branetec.mobile.library.checkout.api.v2.SKUResource;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.ErrorCodes;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.checkout.util.LineItemData;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Methods to handle adding a project or prints to the shopping cart.
 */
public class AddToCartHelper {

    /**
     * Cached catalog. ensureCatalogOrThrow loads it only while it is null, but
     * findShippingOptions, getSkus and getProductSetSize reload it on every call and overwrite it.
     */
    private Catalog mCatalog;

    /**
     * The metadata string values below are compared case-insensitively against each project
     * metadata's getStringValue, so name and type play no part in matching.
     */
    private static final String ADD_QUANTITY_GIFTS_VALUE = "add|1";
    private static final String DOUBLE_PRINTS_VALUE = "multiply|2";

    private static final String QUANTITY_METRIC = "quantityMetric";
    private static final String METADATA_BUILDER = "Builder";


    /**
     * Adds the entry only when it is absent, so repeated calls leave a single double-prints entry.
     */
    private void addDoublePrintsQuantityMetadata(Project project) {
        if (!containsDoublePrintsQuantityMetadata(project)) {
            project.getProjectMetadata().add(getDoublePrintsMetadata());
        }
    }

    /**
     * A null or empty list throws before the ship bin is touched, so the project's existing line
     * items stay in place.
     */
    private void addMultiSkuLineItems(ShipBin shipBin, List<LineItem> lineItems, String projectId)
            throws SFException {
        if (lineItems == null || lineItems.size() == 0) {
            SFException ex = new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(),
                    "project is null");
            throw ex;

        } else {
            // Replace the project's line items in the shipBin
            removeStaleLineItems(shipBin, projectId);
            // Appends in the order the resource returned them, after every older line item of this
            // project is gone.
            for (int lineItemCount = 0; lineItemCount < lineItems.size(); lineItemCount++) {
                shipBin.addLineItems(lineItems.get(lineItemCount));
            }
        }
    }

    /**
     * Internal helper method to add the project to the user's cart and post the updated order
     * to the server.
     */
    private void addProjectToCart(CSFSession session, Context context,
                                  Order order, @NonNull Project project, int qty)
            throws SFException {

        // get shipBin
        ShipBin shipBin = getOrderShipBin(order);
        // Only used for analytic tracking, which is not done for items already in the cart.
        Boolean isNewItem = isAttemptingToAddNewItem(order, project.getId());
        // isProjectMailForMeFlow returns false for a null catalog, so the catalog must be loaded
        // before the branch choice.
        ensureCatalogOrThrow(session);
        // Mail For Me is checked first and needs a commerce SKU, so those projects never get
        // product-set scaling.
        if (isProjectMailForMeFlow(project, mCatalog)) {
            addMailForMeLineItem(session, shipBin, project);
        } else if (project.getCommerceSku() != null) {
            // For a product set the quantity is scaled by the product set size
            qty = qty * getProductSetSize(session, project.getCommerceSku());
            // The scaled qty goes on, e.g. qty 2 with a set size of 4 asks for 8.
            addSingleSkuLineItem(session, shipBin, project, qty);
        } else {
            // Projects without a commerce SKU take all their line items from the multi-SKU
            // resource.
            addMultiSkuLineItems(shipBin, getMultiSkuLineItem(session, project.getId()), project.getId());
        }

        // Runs after the line items change because findShippingOptions reads the SKUs from the
        // ship bin's current line items.
        setDeliveryAndShippingOptions(session, order);
        // isNewItem was computed from the cart before this call; reportProjectAdded2Cart checks
        // the posted result, so tracking fires only for a project that was absent and is now
        // present.
        Order orderWithLineItem = OrderResource.getInstance().post(session, order);
        // qty is the value after product-set scaling, not the caller's original quantity.
        reportProjectAdded2Cart(session, context, orderWithLineItem, project, isNewItem, qty);
    }

    /**
     * Adds the entry only when absent, so the gift metadata is never duplicated.
     */
    private void addQuantityGiftMetadata(Project project) {
        if (!containsAddQuantityMetadata(project)) {
            project.getProjectMetadata().add(getAddQuantityGiftsMetadata());
        }
    }

    /**
     * Clears retailer and store, switches to mail order and picks a shipping option from the SKUs
     * now in the bin.
     */
    private void convertShipBinToMailOrder(CSFSession session, ShipBin shipBin) throws JSONException {
        shipBin.setRetailer(null);
        shipBin.setStoreId(null);
        shipBin.setDeliveryMethod("MailOrder");
        shipBin.setDeliveryOption(findShippingOptions(session, shipBin));
    }

    /**
     * Doubles every surface quantity, e.g. 3 becomes 6. If an exception occurs it is logged and
     * false is returned, and surfaces already visited keep their doubled value.
     */
    private boolean doublePrintsQuantity(Project project) {
        boolean result = false;
        try {
            // Iterate through the SurfaceCategories
            for (SurfaceCategory sc : project.getSurfaceCategories()) {

                // Iterate through the Surfaces
                for (Surface s : sc.getSurfaces()) {

                    s.setSurfaceQuantity(s.getSurfaceQuantity() * 2);
                }
            }
            result = true;
        } catch (Exception e) {
            Logger.e(e);
        }

        return result;
    }

    /**
     * Loads the catalog only when none is cached; a JSON failure becomes an SFException with the
     * internal error code.
     */
    private void ensureCatalogOrThrow(CSFSession session) throws SFException {
        if (mCatalog == null) {
            try {
                mCatalog = CatalogResource.getInstance().get(session, true);
            } catch (JSONException je) {
                SFException sfe = new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(),
                        "Failed to get Catalog in addProjectToCart", je);
                throw sfe;
            }
        }
    }

    /**
     * Works only on the first ship bin and needs at least one to exist. A retailer is kept if it
     * sells every SKU in the order; otherwise the first common retailer replaces it and the store
     * is cleared.
     */
    private void ensureRetailer(CSFSession session, Order order)
            throws JSONException {
        ShipBin shipBin = order.getShipBinsList().get(0);

        // Builds line item data from the whole order, using SKU info from getSkus and the commerce
        // options currently in the order.
        List<LineItemData> dataList = new OrderUtils().getLineItemDataListFromCart(order, getSkus(session, order), getOptionsInOrder(session, order));

        List<String> mRetailersList = CSKUManager.getCommonRetailersForAllSkus(session.getContext(), dataList);

        // No common retailer, or a null list, means no store can fill the whole order, so the bin
        // falls back to mail order.
        if (mRetailersList != null && mRetailersList.size() > 0) {

            if (!mRetailersList.contains(shipBin.getRetailer())) {
                shipBin.setStoreId(null);
                shipBin.setRetailer(mRetailersList.get(0));
            }
        } else { // Convert to MDO
            convertShipBinToMailOrder(session, shipBin);
        }
    }

    /**
     * The default option passed to the finder is "MailForMe" when any SKU in the bin is a Mail For
     * Me SKU in the catalog, otherwise null.
     */
    private String findShippingOptions(CSFSession session, ShipBin shipBin)
            throws JSONException {
        Set<String> skus = getShipBinSkus(shipBin);
        CShippingOptionFinder shippingOptionFinder = new CShippingOptionFinder(session,
                skus, shipBin.getDeliveryOption());
        // Reloads the catalog on each call, replacing the cached field.
        mCatalog = CatalogResource.getInstance().get(session, true);
        String defaultShippingOption = null;
        // No break: a single Mail For Me SKU anywhere in the set is enough to set the default.
        for (String sku : skus) {
            if (mCatalog.isMailForMeSku(sku)) {
                defaultShippingOption = "MailForMe";
            }
        }
        String shippingOption = shippingOptionFinder.getOption(defaultShippingOption);
        Logger.d("Found shipping option " + shippingOption + " for skus: " + skus);

        return shippingOption;
    }

    private List<LineItem> getMultiSkuLineItem(CSFSession session, String mProjectId) {
        return ProjectLineItemResource.getInstance().getMulti(session, mProjectId);
    }

    private Map<String, CommerceOption> getOptionsInOrder(CSFSession session, Order order) {
        return new ShoppingCartDataManager().getCommerceOptionMap(order, session);
    }

    /**
     * Creates and attaches a ship bin when the order has none, otherwise returns the first one.
     * Later steps also read index 0, so the whole flow works on the same bin.
     */
    private ShipBin getOrderShipBin(Order order) {
        // grab project's shipbins from order
        ShipBin shipBin;
        if (order.getShipBinsList().isEmpty()) {
            Logger.d("Order " + order.get_id() + " has no shipBin create one.");
            // shipbin not created, so create one
            shipBin = new ShipBin();
            order.addShipBins(shipBin);

        } else {
            List<ShipBin> shipBins = order.getShipBinsList();
            // grab the first one
            shipBin = shipBins.get(0);
            Logger.d("Order " + order.get_id() + " has " + shipBins.size()
                    + " shipBins. use " + shipBin.getShipBinId());
        }

        return shipBin;
    }

    /**
     * The set removes duplicates, so two line items sharing a SKU give one entry.
     */
    private Set<String> getShipBinSkus(ShipBin shipBin) {
        Set<String> skus = new HashSet<>();
        for (LineItem item : shipBin.getLineItemsList()) {
            skus.add(item.getSkuId());
        }
        return skus;
    }

    /**
     * Looks up each SKU in the order in the catalog, then over the network on a miss. SKUs with no
     * info are left out; any exception is logged and the map built so far is returned.
     */
    private Map<String, SKUInfo> getSkus(CSFSession session, Order order) {
        Map<String, SKUInfo> skus = new HashMap<>();

        try {
            mCatalog = CatalogResource.getInstance().get(session, true);
            for (String skuId : CSKUManager.getSkuIds(order)) {
                SKUInfo mSKUInfo = mCatalog != null ? mCatalog.getSKUById(skuId) : null;
                if (mSKUInfo == null) { // cache miss: use network
                    mSKUInfo = SKUResource.getInstance().get(session, skuId, true);
                }
                if (mSKUInfo != null)
                    skus.put(skuId, mSKUInfo);
            }

        } catch (Exception e) {
            Logger.e(e);
        }

        return skus;
    }

    /**
     * Halves only positive even quantities, e.g. 6 becomes 3 while 5 and 0 stay as they are, so
     * doubling and then halving restores the original.
     */
    private boolean halvePrintsQuantity(Project project) {
        boolean result = false;
        try {
            // Iterate through the SurfaceCategories
            for (SurfaceCategory sc : project.getSurfaceCategories()) {

                // Iterate through the Surfaces
                for (Surface s : sc.getSurfaces()) {

                    if (s.getSurfaceQuantity() > 0 && s.getSurfaceQuantity() % 2 == 0) {
                        s.setSurfaceQuantity(s.getSurfaceQuantity() / 2);
                    }

                }
            }
            result = true;
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }


    /**
     * True when no line item anywhere in the order has this project id.
     */
    private Boolean isAttemptingToAddNewItem(Order order, String projectId) {
        return !CLineItemUtil.getProjectIDSetFromLineItems(order).contains(projectId);
    }

    /**
     * Removes only the first matching entry and stops at once, so the for-each does not go on over
     * the list it just changed.
     */
    private void removeDoublePrintsQuantityMetadata(Project project) {
        Metadata doublePrintsMetadata = getDoublePrintsMetadata();
        for (Metadata metadata : project.getProjectMetadata()) {
            if (metadata.getStringValue().equalsIgnoreCase(doublePrintsMetadata.getStringValue())) {
                project.getProjectMetadata().remove(metadata);
                break;
            }
        }
    }

    /**
     * Remove inactive layers/stickers from the project
     *
     * @param project the project to remove inactive layers from
     */
    public static void removeInactiveLayers(Project project) {
        // Null categories, surfaces, surface data or layer lists are skipped. Only layers whose
        // isActive is explicitly false are removed; a null flag keeps the layer.
        if (project == null) {
            return;
        }
        for (SurfaceCategory surfaceCategory : project.getSurfaceCategories()) {
            if (surfaceCategory == null || surfaceCategory.getSurfaces() == null) {
                continue;
            }

            for (Surface surface : surfaceCategory.getSurfaces()) {
                if (surface == null || surface.getSurfaceData() == null
                        || surface.getSurfaceData().getLayeredItems() == null) {
                    continue;
                }
                Iterator<LayerItem> layerItemIterator =
                        surface.getSurfaceData().getLayeredItems().iterator();
                while (layerItemIterator.hasNext()) {
                    LayerItem layer = layerItemIterator.next();
                    if (layer != null) {
                        Boolean isActive = layer.isActive();
                        if (isActive != null && !isActive) {
                            // Removing through the iterator allows in-place deletion while walking
                            // the list.
                            layerItemIterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every line item of the project, not just the first. A null bin or id, or an empty
     * list, is a no-op.
     */
    private void removeStaleLineItems(ShipBin shipBin, String projectId) {
        if (shipBin == null || projectId == null
                || shipBin.getLineItemsList().isEmpty()) {
            return;
        }
        List<LineItem> mLineItems = shipBin.getLineItemsList();
        Iterator<LineItem> it = mLineItems.iterator();
        while (it.hasNext()) {
            LineItem lineItem = it.next();
            if (lineItem.getProjectId().equals(projectId)) {
                it.remove();
            }
        }

    }

    /**
     * A bin with a retailer is checked for retailer coverage; a bin without one becomes mail
     * order. Any failure, including an order with no ship bin, is wrapped in an SFException.
     */
    private void setDeliveryAndShippingOptions(CSFSession session, Order order) throws SFException {
        try {
            ShipBin shipBin = order.getShipBinsList().get(0);
            if (shipBin.getRetailer() != null)
                ensureRetailer(session, order);
            else { // Convert to MDO
                shipBin.setDeliveryMethod("MailOrder");
                shipBin.setDeliveryOption(findShippingOptions(session, shipBin));
            }

        } catch (Exception e) {
            SFException sfe = new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(),
                    "Failed to create ShipBin", e);
            throw sfe;
        }
    }

    /**
     * A non-null, non-empty id updates the existing project; otherwise a new one is created. The
     * server's returned project is what later steps use.
     */
    private Project updateProject(CSFSession session, Project project) {
        if (project.getId() != null && !project.getId().isEmpty())
            return ProjectResource.getInstance().put(session, project);
        else
            return ProjectResource.getInstance().post(session, project);
    }

    /**
     * Set the given quantity on the line item of the project.
     */
    public LineItem addGiftsQuantity(Order mOrder, String mProjectId, int quantity) {
        // With no matching line item, nothing changes and null is returned. The change is in
        // memory only and is not posted here.
        LineItem mLineItem = getLineItemByProjectId(mOrder, mProjectId);
        if (mLineItem != null) {
            mLineItem.setQuantity(quantity);
        }

        return mLineItem;
    }

    /**
     * Replace the project's line items in the ship bin with its single Mail For Me line item.
     */
    public void addMailForMeLineItem(CSFSession session, ShipBin shipBin, Project project) {
        // Fetches the line item before removing stale ones, so a failing fetch leaves the bin
        // unchanged.
        LineItem mLineItem = ProjectLineItemResource.getInstance().getSingle(session,
                project.getId());
        removeStaleLineItems(shipBin, project.getId());
        shipBin.addLineItems(mLineItem);

    }

    /**
     * Replaces the project's line items in the bin with one line item from the server, scaling its
     * quantity when qty is positive.
     */
    public void addSingleSkuLineItem(CSFSession session, ShipBin shipBin, Project project, int qty) {
        LineItem mLineItem;

        // A qty of zero or less asks the server for the project's line item as it is, with no
        // quantity update.
        if (qty > 0) {
            // The third argument is the incoming qty, so this returns the existing quantity
            // divided by qty, or 1 when there is no matching line item or its quantity is below
            // qty. With qty 3 and an existing quantity of 7, that gives 7 / 3 = 2, so the new
            // quantity is 6. With no existing item, or an existing 2, it gives 1, so the new
            // quantity is 3.
            int lineItemQuantity = getLineItemQuantityByProjectId(shipBin, project.getId(), qty);
            int newQty = qty * lineItemQuantity;
            mLineItem = ProjectLineItemResource.getInstance()
                    .updateLineItemQuantity(session, project.getId(), newQty);
        } else {
            mLineItem = ProjectLineItemResource.getInstance().getSingle(session, project.getId());
        }

        // Removes the old entries only after the new line item is in hand, then appends it.
        removeStaleLineItems(shipBin, project.getId());
        shipBin.addLineItems(mLineItem);
    }

    /**
     * Starts only after parentCompletable completes and emits the saved project. Any throwable in
     * the chain, including SFException, reaches the subscriber through onError.
     */
    public Single<Project> addToCart(Context context, Project project, int qty, Completable parentCompletable) {
        return parentCompletable.andThen(Single.create(emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance()
                        .getCurrentSessionOrCreateGuestSession(context);
                // Inactive layers are removed before saving, so the saved project and the cart
                // never contain them.
                removeInactiveLayers(project);
                Project updatedProject = updateProject(session, project);
                String mCartLabel = new ShoppingCartDataManager().getCartLabel(context);
                // The cart is fetched by the label from ShoppingCartDataManager and then changed
                // and posted by addProjectToCart.
                Order cart = OrderResource.getInstance().getCartByLabel(session, mCartLabel);
                addProjectToCart(session, context, cart, updatedProject, qty);
                emitter.onSuccess(updatedProject);
            } catch (Throwable t) {
                emitter.onError(t);
            }
        }));
    }

    /**
     * Builds a fresh template for each entry and matches on string value only, ignoring case.
     */
    public boolean containsAddQuantityMetadata(Project mProject) {
        for (Metadata metadata : mProject.getProjectMetadata()) {
            Metadata giftsMetadata = getAddQuantityGiftsMetadata();
            if (metadata.getStringValue().equalsIgnoreCase(
                    giftsMetadata.getStringValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same matching rule as containsAddQuantityMetadata, using the double-prints value.
     */
    public boolean containsDoublePrintsQuantityMetadata(Project project) {
        for (Metadata metadata : project.getProjectMetadata()) {
            Metadata doublePrintsMetadata = getDoublePrintsMetadata();
            if (metadata.getStringValue().equalsIgnoreCase(doublePrintsMetadata.getStringValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call returns a new Metadata, so callers never share or change one instance.
     */
    public Metadata getAddQuantityGiftsMetadata() {
        Metadata metadata = new Metadata();
        metadata.setName(QUANTITY_METRIC);
        metadata.setType(METADATA_BUILDER);
        metadata.setValue(ADD_QUANTITY_GIFTS_VALUE);

        return metadata;
    }

    public Metadata getDoublePrintsMetadata() {
        Metadata metadata = new Metadata();
        metadata.setName(QUANTITY_METRIC);
        metadata.setType(METADATA_BUILDER);
        metadata.setValue(DOUBLE_PRINTS_VALUE);

        return metadata;
    }

    /**
     * Iterate all lineitems in the order to get the lineitem identified with
     * mProjectId.
     */
    public LineItem getLineItemByProjectId(Order mOrder, String mProjectId) {

        for (ShipBin mShipBin : mOrder.getShipBinsList()) {

            for (LineItem mLineItem : mShipBin.getLineItemsList()) {

                // Checks ship bins and their line items in order and returns the first match.
                if (mLineItem.getProjectId().equals(mProjectId)) {
                    return mLineItem;
                }
            }
        }

        return null;
    }

    /**
     * Return the quantity of the lineItem identified with mProjectId, or 0 if there is none.
     */
    public int getLineItemQuantityByProjectId(Order mOrder,
                                              String mProjectId) {
        LineItem lineItem = getLineItemByProjectId(mOrder, mProjectId);
        if (lineItem != null) {
            return lineItem.getQuantity();
        }

        return 0;
    }

    /**
     * Sums every surface quantity, e.g. surfaces of 2 and 3 give 5. On an exception it logs and
     * returns the sum so far.
     */
    public int getPrintsQuantity(Project project) {
        int result = 0;
        try {
            // Iterate through the SurfaceCategories
            for (SurfaceCategory sc : project.getSurfaceCategories()) {

                // Iterate through the Surfaces
                for (Surface s : sc.getSurfaces()) {

                    result += s.getSurfaceQuantity();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    /**
     * Returns the SKU's set size, or 1 when the SKU, its attributes or the set size is missing.
     * Any exception is swallowed and leaves the value as it was before the failing step.
     */
    protected int getProductSetSize(CSFSession session, String mSku) {
        int psize = 1;

        try {
            // Reloads the catalog and overwrites the cached field; the network is used only when
            // the catalog has no entry for the SKU.
            mCatalog = CatalogResource.getInstance().get(session, true);
            SKUInfo mSKUInfo = mCatalog.getSKUById(mSku);
            if (mSKUInfo == null) { // cache miss: use network
                mSKUInfo = SKUResource.getInstance().get(session, mSku, true);
            }
            if (mSKUInfo != null && mSKUInfo.getAttributes() != null && mSKUInfo.getAttributes().getSetSize() != null)
                psize = mSKUInfo.getAttributes().getSetSize();
        } catch (Exception e) {
        }

        return psize;
    }

    public LineItem handleAddQuantityChecked(boolean mQuantityGiftsChecked,
                                             Project project, Order mOrder) {
        // Order-wide lookup, giving 0 when the project has no line item.
        int qty = getLineItemQuantityByProjectId(mOrder, project.getId());

        // Checking adds the metadata and one unit, e.g. 3 becomes 4; unchecking removes it and
        // subtracts one. When the box already matches the metadata, the quantity is set back
        // unchanged.
        if (mQuantityGiftsChecked
                && !containsAddQuantityMetadata(project)) {
            addQuantityGiftMetadata(project);
            qty = qty + 1;
        } else if (!mQuantityGiftsChecked
                && containsAddQuantityMetadata(project)) {
            removeAddUpdateQuantityMetadata(project);
            qty = qty - 1;
        }

        return addGiftsQuantity(mOrder, project.getId(), qty);
    }

    /**
     * The metadata records the doubled state, so ticking twice doubles only once and unticking
     * halves only when it was doubled.
     */
    public void handleDoublePrintsChecked(boolean mDoublePrintsChecked, Project mProject) {
        if (mDoublePrintsChecked && !containsDoublePrintsQuantityMetadata(mProject)) {
            doublePrintsQuantity(mProject);
            addDoublePrintsQuantityMetadata(mProject);
        } else if (!mDoublePrintsChecked && containsDoublePrintsQuantityMetadata(mProject)) {
            halvePrintsQuantity(mProject);
            removeDoublePrintsQuantityMetadata(mProject);
        }
    }

    /**
     * False when the catalog, project or commerce SKU is null. Otherwise the catalog decides from
     * the looked-up SKU info.
     */
    public boolean isProjectMailForMeFlow(Project mProject, Catalog mCatalog) {
        boolean mailForMe = false;
        String mSku;
        SKUInfo mSKUInfo;
        if (mCatalog != null) {
            if (mProject != null) {
                mSku = mProject.getCommerceSku();
                if (mSku != null) {
                    mSKUInfo = mCatalog.getSKUById(mSku);
                    mailForMe = mCatalog.isMailForMeSku(mSKUInfo);
                }
            }
        }

        return mailForMe;
    }

    /**
     * Rebuilds the project's line items in the first ship bin and posts the order. Single-SKU
     * projects have their quantity fixed to suit the product set size.
     */
    public void reAddProjectToCart(CSFSession session, Order order, @NonNull Project project) throws SFException {
        ShipBin shipBin = getOrderShipBin(order);

        if (project != null && order != null) {
            try {
                if (project.getCommerceSku() != null) {
                    // If this is a product set, then fix the quantity to be a multiple of the product set size.
                    int qty = getLineItemQuantityByProjectId(shipBin, project.getId(), 1);
                    int productSetSize = getProductSetSize(session, project.getCommerceSku());

                    // No change is needed when the set size is 1 or the quantity is already a
                    // multiple of it, e.g. 8 with a set size of 4.
                    if (productSetSize > 1 && ((qty < productSetSize) || (qty % productSetSize != 0))) {
                        // A quantity below the product set size becomes the set size,
                        // otherwise it is rounded down to a multiple of the set size.
                        if (qty >= productSetSize) {
                            // With a set size of 4, a quantity of 10 gives 4 * (10 / 4) = 8, and a
                            // quantity of 2 skips this line and becomes 4.
                            productSetSize = productSetSize * (qty / productSetSize);
                        }

                        SplunkReporter.getInstance().reportAppEvent("FixCommerceSkuProject",
                                "AddToCartHelper.reAddProjectToCart",
                                "projectId=" + project.getId() + ", originalQty=" + qty + ", newQty=" + productSetSize);
                        qty = productSetSize;

                    } else {
                        SplunkReporter.getInstance().reportAppEvent("FixCommerceSkuProject",
                                "AddToCartHelper.reAddProjectToCart",
                                "projectId=" + project.getId() + ", No qty fix needed. originalQty=" + qty);
                    }
                    // Asks the server to set the fixed quantity and uses the returned line item in
                    // the bin.
                    LineItem mLineItem = ProjectLineItemResource.getInstance().updateLineItemQuantity(session, project.getId(), qty);

                    removeStaleLineItems(shipBin, project.getId());
                    shipBin.addLineItems(mLineItem);
                } else {
                    // Multi-SKU project: replace its line items in the shipBin.
                    SplunkReporter.getInstance().reportAppEvent("FixCommerceSkuProject",
                            "AddToCartHelper.reAddProjectToCart",
                            "multiSkuItem, projectId=" + project.getId());
                    addMultiSkuLineItems(shipBin, getMultiSkuLineItem(session, project.getId()), project.getId());

                }
            } catch (Exception e) {
                SplunkReporter.getInstance().reportAppErrorEvent("FixCommerceSkuProjectError",
                        "AddToCartHelper.reAddProjectToCart",
                        e.getMessage() + "projectId=" + project.getId(),
                        e);
            }

            OrderResource.getInstance().post(session, order);
        }
    }

    /**
     * Removes only the first entry whose string value matches the gift value, ignoring case.
     */
    public void removeAddUpdateQuantityMetadata(Project project) {
        Metadata addOneMetadata = getAddQuantityGiftsMetadata();
        for (Metadata metadata : project.getProjectMetadata()) {
            if (metadata.getStringValue().equalsIgnoreCase(addOneMetadata.getStringValue())) {
                project.getProjectMetadata().remove(metadata);
                break;
            }
        }

    }

    /**
     * Instance entry point that delegates to the static method.
     */
    public void removeInactiveLayersNonStatic(Project project) {
        AddToCartHelper.removeInactiveLayers(project);
    }

    public void reportProjectAdded2Cart(CSFSession session, Context context, Order mOrder, Project project, Boolean isNewItem, int qty) {
        if (session != null && mOrder != null && project != null) {

            // Reads the posted order, so true means the server kept the project in the cart.
            boolean hasBeenAddedToCart = CLineItemUtil.getProjectIDSetFromLineItems(mOrder).contains(project.getId());

            // Both trackers run only for a project that was absent before the add and present
            // after it.
            if (isNewItem && hasBeenAddedToCart) {
                SplunkReporter.getInstance().reportAddToCart(session,
                        String.valueOf(mOrder.get_id()), project);
                TrackingManager.getInstance().trackAddToCart(context, mOrder, project, session, qty);
            }
        }

    }

    /**
     * Uses the cart passed in rather than fetching it by label, and does not wait for another
     * Completable. It completes on success or passes any throwable to onError.
     */
    public Completable updateCartQuantity(Context context, Order cart, Project project, int qty) {
        return Completable.create(emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance()
                        .getCurrentSessionOrCreateGuestSession(context);
                removeInactiveLayers(project);
                addProjectToCart(session, context, cart, updateProject(session, project), qty);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.onError(t);
            }
        });
    }

    public Completable updateProjectCompletable(Context context, Project project) {
        return Completable.create(emitter -> {
            CSFSession session = (CSFSession) CSessionManager.getInstance()
                    .getCurrentSessionOrCreateGuestSession(context);
            // Creates or updates the project as updateProject decides; the result is used only to
            // check for null.
            Project updatedProject = updateProject(session, project);

            // A null result from the resource signals an error instead of completion.
            if (updatedProject == null) {
                emitter.onError(new Throwable("Error updating project"));
            } else {
                emitter.onComplete();
            }
        });
    }

    /**
     * Get the line item quantity for the project divided by productSetSize.
     * <p>
     * Returns 1 if the project has no line item in the ship bin, its quantity is below
     * productSetSize or productSetSize is not positive.
     */
    private int getLineItemQuantityByProjectId(ShipBin shipBin, String projectId, int productSetSize) {
        if (shipBin != null && !shipBin.getLineItemsList().isEmpty()) {
            List<LineItem> mLineItems = shipBin.getLineItemsList();
            for (int lineItemCount = 0; lineItemCount < mLineItems.size(); lineItemCount++) {
                LineItem lineItem = mLineItems.get(lineItemCount);
                if (lineItem.getProjectId().equals(projectId)) {
                    // The first line item of the project decides, e.g. a quantity of 9 with a set
                    // size of 4 returns 2. A set size of zero or less returns 1.
                    if ((lineItem.getQuantity() >= productSetSize) && (productSetSize > 0)) {
                        return lineItem.getQuantity() / productSetSize;
                    } else {
                        return 1;
                    }
                }
            }
        }

        return 1;
    }
}
