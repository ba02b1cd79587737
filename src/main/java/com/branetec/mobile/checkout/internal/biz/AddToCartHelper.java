/*
 * Puts a saved project into the shopping cart order and manages two project options that change
 * quantities. The add path strips inactive layers, saves the project with put or post, and places
 * its line items in the order's first ship bin. It then picks delivery and shipping, posts the
 * order, and reports the add when the project was not yet in the cart. The double-prints and
 * add-quantity toggles mark the project with a Metadata entry so each change is applied once and
 * undone once, and mCatalog is refreshed by each catalog lookup.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.checkout.api.v2.CatalogResource;
import com.branetec.mobile.checkout.api.v2.OrderResource;
import com.branetec.mobile.checkout.api.v2.ProjectLineItemResource;
import com.branetec.mobile.checkout.api.v2.SKUResource;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.checkout.ErrorCodes;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;

import f.a.Completable;
import f.a.Single;
import f.a.SingleEmitter;
import f.a.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddToCartHelper {
    public static CLogger sLogger = CLogger.getInstance(AddToCartHelper.class.getName());

    /**
     * Both option markers share name and type; only the string value tells them apart, and the
     * checks below compare entries by getStringValue ignoring case.
     */
    private static final String QUANTITY_METRIC = "quantityMetric";
    private static final String METADATA_BUILDER = "Builder";
    private static final String ADD_QUANTITY_GIFTS_VALUE = "add|1";
    private static final String DOUBLE_PRINTS_VALUE = "multiply|2";
    /**
     * Overwritten by every getProductSetSize and getSkus call and read only inside them, so it
     * holds whichever catalog was fetched last.
     */
    private Catalog mCatalog;


    /**
     * Builds a fresh marker each call; it serves both as the entry added to a project and as the
     * template that lookups compare against.
     */
    public Metadata getDoublePrintsMetadata() {
        Metadata md = new Metadata();
        md.setName(QUANTITY_METRIC);
        md.setType(METADATA_BUILDER);
        md.setValue(DOUBLE_PRINTS_VALUE);
        return md;
    }

    public Metadata getAddQuantityGiftsMetadata() {
        Metadata md = new Metadata();
        md.setName(QUANTITY_METRIC);
        md.setType(METADATA_BUILDER);
        md.setValue(ADD_QUANTITY_GIFTS_VALUE);
        return md;
    }

    /**
     * Sets the quantity on the order's line item in place; with no line item for the project the
     * lookup returns null and this throws NullPointerException.
     */
    public LineItem addGiftsQuantity(Order order, String projectId, int newQuantity) {
        LineItem lineItem = getLineItemByProjectId(order, projectId);
        lineItem.setQuantity(newQuantity);
        return lineItem;
    }

    /**
     * Sums the quantity of every surface in every category, for example surfaces of 3 and 5 give
     * 8; if iteration throws, the sum gathered so far is returned.
     */
    public int getPrintsQuantity(final Project mSelectedProject) {
        int newQuantity = 0;
        try {
            for (SurfaceCategory surfaceCategory : mSelectedProject
                    .getSurfaceCategories()) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    newQuantity += surface.getSurfaceQuantity();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return newQuantity;
        }
        return newQuantity;
    }

    /**
     * The marker makes the toggle idempotent: checking twice doubles only once, and unchecking
     * halves only if the marker is present, for example 3 becomes 6 and back to 3. Halving skips
     * odd or zero surfaces, so a quantity made odd in between is not restored.
     */
    public void handleDoublePrintsChecked(boolean isChecked, Project project) {

        if (isChecked && !containsDoublePrintsQuantityMetadata(project)) {
            doublePrintsQuantity(project);
            addDoublePrintsQuantityMetadata(project);
        } else if (!isChecked && containsDoublePrintsQuantityMetadata(project)) {
            halvePrintsQuantity(project);
            removeDoublePrintsQuantityMetadata(project);
        }
    }

    /**
     * Starts from the line item's current quantity, 0 when absent, and adds or removes one only
     * when the marker state changes, for example 2 becomes 3 when first checked; an unchanged
     * state writes the same quantity back.
     */
    public LineItem handleAddQuantityChecked(boolean isChecked, Project project, Order order) {
        int newQuantity = getLineItemQuantityByProjectId(order, project.getId());
        if(isChecked && !containsAddQuantityMetadata(project)) {
            addQuantityGiftMetadata(project);
            newQuantity = newQuantity + 1;
        } else if (!isChecked && containsAddQuantityMetadata(project)) {
            removeAddUpdateQuantityMetadata(project);
            newQuantity = newQuantity - 1;
        }

        return addGiftsQuantity(order, project.getId(), newQuantity);
    }

    /**
     * Doubles every surface quantity in place; if an exception stops the loop, surfaces already
     * doubled stay doubled and false is returned, a result the caller ignores.
     */
    private boolean doublePrintsQuantity(final Project mSelectedProject) {
        int newQuantity = 0;
        try {
            for (SurfaceCategory surfaceCategory : mSelectedProject
                    .getSurfaceCategories()) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    newQuantity = surface.getSurfaceQuantity();
                    newQuantity = newQuantity * 2;
                    surface.setSurfaceQuantity(newQuantity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Removes only the first entry whose string value matches the add-quantity marker; any
     * duplicate entries stay in the list.
     */
    public void removeAddUpdateQuantityMetadata(Project project) {
        Metadata doublePrintsMetadata = getAddQuantityGiftsMetadata();
        Metadata metadataToRemove = null;
        boolean metadataFound = false;
        List<Metadata> metadata = project.getProjectMetadata();

        for (Metadata thisMetadata : metadata) {
            if(thisMetadata.getStringValue().equalsIgnoreCase(doublePrintsMetadata.getStringValue())) {
                metadataToRemove = thisMetadata;
                metadataFound = true;
                break;
            }
        }

        if(metadataFound && metadataToRemove != null) {
            project.getProjectMetadata().remove(metadataToRemove);
        }
    }

    /**
     * Same search as removeAddUpdateQuantityMetadata, but for the double-prints marker; only the
     * first match is removed.
     */
    private void removeDoublePrintsQuantityMetadata(Project project) {
        Metadata doublePrintsMetadata = getDoublePrintsMetadata();
        Metadata metadataToRemove = null;
        boolean metadataFound = false;
        List<Metadata> metadata = project.getProjectMetadata();

        for (Metadata thisMetadata : metadata) {
            if(thisMetadata.getStringValue().equalsIgnoreCase(doublePrintsMetadata.getStringValue())) {
                metadataToRemove = thisMetadata;
                metadataFound = true;
                break;
            }
        }

        if(metadataFound && metadataToRemove != null) {
            project.getProjectMetadata().remove(metadataToRemove);
        }
    }

    private boolean halvePrintsQuantity(final Project mSelectedProject) {
        int newQuantity = 0;
        try {
            for (SurfaceCategory surfaceCategory : mSelectedProject
                    .getSurfaceCategories()) {
                for (Surface surface : surfaceCategory.getSurfaces()) {
                    // Only positive even quantities are halved, so 6 becomes 3 while 5 or 0 is
                    // left as it is; integer division never runs on an odd value.
                    boolean halveQuantity = surface.getSurfaceQuantity() > 0 && surface.getSurfaceQuantity() % 2 == 0;

                    if(halveQuantity) {
                        newQuantity = surface.getSurfaceQuantity();
                        newQuantity = newQuantity / 2;
                        surface.setSurfaceQuantity(newQuantity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    private void addDoublePrintsQuantityMetadata(Project project) {
        // The repeated check keeps a single marker even when called outside
        // handleDoublePrintsChecked; the entry is appended to the project's own list.
        if(!containsDoublePrintsQuantityMetadata(project)) {
            List<Metadata> metadataList = project.getProjectMetadata();
            Metadata doublePrintsMetadata = getDoublePrintsMetadata();
            metadataList.add(doublePrintsMetadata);
        }
    }


    /**
     * Scans the whole list without stopping at a match and returns true if any entry matches; an
     * empty list gives false.
     */
    public boolean containsDoublePrintsQuantityMetadata(Project project) {
        boolean isContainedInProject = false;
        Metadata doublePrintsMetadata;

        List<Metadata> metadata = project.getProjectMetadata();
        for (Metadata thisMetadata : metadata) {
            doublePrintsMetadata = getDoublePrintsMetadata();
            if(thisMetadata.getStringValue().equalsIgnoreCase(doublePrintsMetadata.getStringValue())) {
                isContainedInProject = true;
            }
        }

        return isContainedInProject;
    }

    /**
     * Same scan as containsDoublePrintsQuantityMetadata, for the add-quantity marker.
     */
    public boolean containsAddQuantityMetadata(Project project) {
        boolean isContainedInProject = false;
        Metadata addQuantityMetadata;

        List<Metadata> metadata = project.getProjectMetadata();
        for (Metadata thisMetadata : metadata) {
            addQuantityMetadata = getAddQuantityGiftsMetadata();
            if(thisMetadata.getStringValue().equalsIgnoreCase(addQuantityMetadata.getStringValue())) {
                isContainedInProject = true;
            }
        }

        return isContainedInProject;
    }

    private void addQuantityGiftMetadata(Project project) {
        if(!containsAddQuantityMetadata(project)) {
            List<Metadata> metadataList = project.getProjectMetadata();
            Metadata addQuantityMetadata = getAddQuantityGiftsMetadata();
            metadataList.add(addQuantityMetadata);
        }
    }

    /**
     * Returns 0 rather than failing when no ship bin holds a line item for the project.
     */
    public int getLineItemQuantityByProjectId(Order order, String projectId) {
        final LineItem lineItem = getLineItemByProjectId(order, projectId);
        if (lineItem != null) {
            return lineItem.getQuantity();
        }
        return 0;
    }

    /**
     * Searches ship bins in list order and returns the first line item whose project id equals the
     * given one, or null when none does.
     */
    public LineItem getLineItemByProjectId(final Order order, final String projectId) {
        List<ShipBin> shipBins = order.getShipBinsList();
        for (ShipBin thisShipBin : shipBins) {
            List<LineItem> lineItems = thisShipBin.getLineItemsList();
            for (LineItem thisItem : lineItems) {
                if (thisItem.getProjectId().equals(projectId)) {
                    return thisItem;
                }
            }
        }

        return null;
    }

    /**
     * Nothing runs until subscription; then the session is fetched or a guest session created, the
     * project is cleaned and saved, the cart is fetched by its label and the project added. Any
     * throwable along the way becomes the Single's error.
     */
    public Single<Project> addToCart(final Context context, final Project project, final int quantity)  {
        return Single.create(new SingleOnSubscribe<Project>() {
             @Override
             public void subscribe(SingleEmitter<Project> emitter) throws Exception {
                 try {
                     CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(context);

                     // Inactive layers are stripped before saving so the saved copy does not
                     // contain them.
                     AddToCartHelper.removeInactiveLayers(project);

                     Project projectResponse = updateProject(session, project);
                     ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
                     String cartLabel = dataManager.getCartLabel(context);
                     Order order = OrderResource.getInstance().getCartByLabel(session, cartLabel);
                     addProjectToCart(session, context, order, projectResponse, quantity);
                     // Emits the project returned by the server, whose id was used for the line
                     // items, not the object passed in.
                     emitter.onSuccess(projectResponse);
                 } catch (Throwable t) {
                     emitter.onError(t);
                 }
             }
        });
    }


    /**
     * Same flow as addToCart but works on the order the caller supplies instead of fetching the
     * cart by label, and completes without a value.
     */
    public Completable updateCartQuantity(final Context context, final Order order, final Project project, final int quantity) {
        return Completable.create(emitter -> {
            try {
                CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(context);
                AddToCartHelper.removeInactiveLayers(project);

                Project projectResponse = updateProject(session, project);
                addProjectToCart(session, context, order, projectResponse, quantity);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.onError(t);
            }
        });
    }


    private void addProjectToCart(final CSFSession session, final Context context, final Order order, final @NonNull Project projectResponse, int quantity) throws SFException {

        // The new-item check below must run before any line item is added, since items added for
        // the project would make it look already present and the add would not be reported.
        ShipBin shipBin = getOrderShipBin(order);

        //If user is adding a new project to the cart, then track add event
        Boolean isNewProject = isAttemptingToAddNewItem(order, projectResponse.getId());

        // With a commerce SKU the quantity is scaled by the SKU's set size, for example 2
        // requested with a set size of 10 becomes 20; without one the server's multi-SKU line
        // items are used and the requested quantity plays no part.
        if(projectResponse.getCommerceSku() != null) {
            int productSetSize = getProductSetSize(session, projectResponse.getCommerceSku());
            quantity = quantity*productSetSize;


            addSingleSkuLineItem(session, shipBin, projectResponse.getId(), quantity);
        } else {
            List<LineItem> multiSkuLineItems = getMultiSkuLineItem(session, projectResponse.getId());
            addMultiSkuLineItems(shipBin, multiSkuLineItems, projectResponse.getId());
        }

        // Delivery is chosen after the items are placed because the shipping option lookup reads
        // the SKUs of the bin's line items.
        setDeliveryAndShippingOptions(session, order);

        //make the backend call here, final update
        Order responseOrder = OrderResource.getInstance().post(session, order);

        // Reporting checks the server's response order, so the add is reported only if the project
        // actually appears there.
        reportProjectAdded2Cart(session, context, responseOrder, projectResponse, isNewProject);
    }

    /**
     * Returns silently on a null session, order or project; reports through both the reporter and
     * the tracking manager only when the project was new and its id is among the order's line item
     * project ids.
     */
    public void reportProjectAdded2Cart(CSFSession session, Context context, Order order, Project project, Boolean isNewProject) {
        if(session == null) {
            return;
        }

        if(order == null) {
            return;
        }

        if(project == null) {
            return;
        }

        Set<String> cartProjects = CLineItemUtil.getProjectIDSetFromLineItems(order);
        boolean cartUpdated = cartProjects.contains(project.getId());

        if(isNewProject && cartUpdated) {
            SplunkReporter.getInstance().reportAddToCart(session, String.valueOf(order.get_id()), project);
            TrackingManager.getInstance().trackAddToCart(context, order, project);
        }
    }

    /**
     * True when the project id is absent from the set of project ids CLineItemUtil collects from
     * the order's line items.
     */
    private Boolean isAttemptingToAddNewItem(Order order, String projectId) {
        Set<String> projectIds = CLineItemUtil.getProjectIDSetFromLineItems(order);
        return !projectIds.contains(projectId);
    }

    /*
     * Clears the retailer and store of the ship bin so that it is mailed instead.
     */
    private void convertShipBinToMailOrder(final CSFSession session, final ShipBin shipBin) {
        shipBin.setRetailer(null);
        shipBin.setStoreId(null);
        shipBin.setDeliveryMethod("MailOrder");
        // The shipping option is found from the bin's SKUs and its current option, after the
        // retailer and store fields are cleared.
        shipBin.setDeliveryOption(findShippingOptions(session, shipBin));
    }

    private List<LineItem> getMultiSkuLineItem(CSFSession session, String projectId) {
        List<LineItem> multiSkuLineItems = ProjectLineItemResource.getInstance().getMulti(session, projectId);
        return multiSkuLineItems;
    }

    /**
     * Removes every line item for the project through the iterator, which allows deletion
     * mid-iteration; null arguments or an empty bin leave it untouched.
     */
    private void removeStaleLineItems(ShipBin shipBin, String projectId) {
        if(shipBin == null) {
            return;
        }

        if(projectId == null) {
            return;
        }

        if(shipBin.getLineItemsList().isEmpty()) {
            return;
        }

        Iterator<LineItem> lineItemIterator = shipBin.getLineItemsList().iterator();

        while (lineItemIterator.hasNext()) {
            LineItem lineItem = lineItemIterator.next();
            if (lineItem.getProjectId().equals(projectId)) {
                lineItemIterator.remove();
            }

        }
    }

    /**
     * Scales the request by the ratio from getLineItemQuantityByProjectId, read before the old
     * item is removed, and asks the server for an updated line item; for example an existing 12
     * with a request of 4 gives ratio 3 and 12 is sent, while an existing 2 gives ratio 1 and 4 is
     * sent. A zero or negative request fetches the single line item instead.
     */
    private void addSingleSkuLineItem(CSFSession session, ShipBin shipBin, String projectId, int quantity) {
        LineItem lineItem = null;

        if (quantity > 0) {
            int oldQuantity = getLineItemQuantityByProjectId(shipBin, projectId, quantity);
            quantity = oldQuantity * quantity;
            lineItem = ProjectLineItemResource.getInstance().updateLineItemQuantity(session, projectId, quantity);
        } else {
            lineItem = ProjectLineItemResource.getInstance().getSingle(session, projectId);
        }

        // Old entries for the project are removed before adding so the bin does not keep both the
        // previous and the new line item.
        removeStaleLineItems(shipBin, projectId);
        shipBin.addLineItems(lineItem);
    }

    /**
     * Saves the project only, without touching the cart; a null response from the server is turned
     * into an error.
     */
    public Completable updateProjectCompletable(final Context context, final Project project) {
        return Completable.create(emitter -> {
            CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(context);
            Project projectResponse = updateProject(session, project);
            if(projectResponse == null) {
                emitter.onError(new Throwable("Error updating project"));
            } else {
                emitter.onComplete();

            }
        });
    }

    /**
     * A non-empty id means the project already exists, so it is updated with put; a null or empty
     * id creates it with post. The server's returned project is what the caller gets.
     */
    private Project updateProject(CSFSession session, Project project) {
        if (project.getId() != null && !project.getId().isEmpty()) {
            project = ProjectResource.getInstance().put(session, project);
        } else {
            project = ProjectResource.getInstance().post(session, project);
        }
        return project;
    }

    /**
     * Returns the existing quantity divided by the requested one using integer division, for
     * example 12 / 4 = 3 and 10 / 4 = 2. Returns 1 when there is no bin, no matching item, an
     * existing quantity below the request or a non-positive request.
     */
    private int getLineItemQuantityByProjectId(ShipBin shipBin, String projectId, int quantity) {

        if(shipBin == null) {
            return 1;
        }

        if(shipBin.getLineItemsList().isEmpty()) {
            return 1;
        }

        List<LineItem> lineItems = shipBin.getLineItemsList();

        for (int i = 0; i < lineItems.size(); i++) {
            LineItem lineItem = lineItems.get(i);
            // Only the first line item for the project is considered.
            if (lineItem.getProjectId().equals(projectId)) {
                if (lineItem.getQuantity() >= quantity && quantity > 0) {
                    return lineItem.getQuantity() / quantity;
                } else {
                    return 1;
                }
            }
        }

        return 1;
    }

    /*
     * Removes inactive layer items from every surface of the project.
     * Skips any null category, surface or layer list and goes on with the rest.
     */
    public static void removeInactiveLayers(Project project) {
        // A null project is ignored; category and surface sets are walked in place, so the
        // caller's project is changed.
        if (project == null) {
            return;
        }

        Set<SurfaceCategory> mSurfaceCategories = project.getSurfaceCategories();

        // Go through all Surfaces in all SurfaceCategories to remove inactive layer items in each Surface's
        for (SurfaceCategory lSurfaceCategory : mSurfaceCategories) {
                if (lSurfaceCategory == null || lSurfaceCategory.getSurfaces() == null) {
                    continue;
                }
                Set<Surface> surfaces = lSurfaceCategory.getSurfaces();
                for (Surface lSurface : surfaces) {
                    if (lSurface != null && lSurface.getSurfaceData() != null && lSurface.getSurfaceData().getLayeredItems() != null) {

                        // Filter out layer items with inactive state
                        Set<LayerItem> layeredItems = lSurface.getSurfaceData().getLayeredItems();
                        Iterator<LayerItem> itr = layeredItems.iterator();
                        LayerItem layerItem;
                        while (itr.hasNext()) {
                            layerItem = itr.next();
                            // isActive is a Boolean; a null state counts as active and the item is
                            // kept, and only an explicit false removes it.
                            if (layerItem != null && layerItem.isActive() != null
                                    && !layerItem.isActive()) {
                                // Only remove if inactive
                                itr.remove();
                            }
                        }
                    } else {
                        continue;
                    }
                }

        }
    }

    /**
     * Any exception, including an order with no ship bins, is wrapped in an SFException with the
     * internal error code. A bin with a retailer keeps or replaces it through ensureRetailer;
     * otherwise it is switched to mail order.
     */
    private void setDeliveryAndShippingOptions(CSFSession session, Order order) throws SFException {
        // Only the first ship bin is used.
        try {
            ShipBin shipBin = order.getShipBinsList().get(0);
            if (shipBin.getRetailer() != null) {
                ensureRetailer(session, order);
            } else {
                shipBin.setDeliveryMethod("MailOrder");
                shipBin.setDeliveryOption(findShippingOptions(session, shipBin));
            }
        } catch (Exception e) {
            throw new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(),
                    "Failed to create ShipBin", e);
        }
    }

    /**
     * Keeps the current retailer when it is among those returned for the order's SKUs; otherwise
     * picks the first one and clears the store id. An empty or null list converts the bin to mail
     * order instead.
     */
    private void ensureRetailer(CSFSession session, Order order) {
        ShipBin shipBin = order.getShipBinsList().get(0);
        List<String> retailerIds = CSKUManager.getRetailersForSkus(session.getContext(), getSkus(session, order));
        if (retailerIds != null && retailerIds.size() > 0) {
            if (!retailerIds.contains(shipBin.getRetailer())) {
                // Choose 1st retailer
                shipBin.setStoreId(null);
                shipBin.setRetailer(retailerIds.get(0));
            }
        } else {
            this.convertShipBinToMailOrder(session, shipBin);
        }
    }

    /**
     * Looks the SKU up in the catalog, falling back to SKUResource, and returns its set size
     * attribute; any missing piece or swallowed exception yields 1, so the quantity is left
     * unscaled.
     */
    protected int getProductSetSize(CSFSession session, String skuId) {
        try {
            mCatalog = CatalogResource.getInstance().get(session, true);
            SKUInfo lSKUInfo = mCatalog.getSKUById(skuId);
            if(lSKUInfo == null) {
                lSKUInfo = SKUResource.getInstance().get(session, skuId, true);
            }
            if(lSKUInfo != null && lSKUInfo.getAttributes() != null && lSKUInfo.getAttributes().getSetSize() != null) {
                return lSKUInfo.getAttributes().getSetSize();
            }
        } catch (Exception e) {}

        return 1;
    }

    /**
     * Resolves each SKU id of the order from the catalog or, failing that, SKUResource, skipping
     * ids neither knows; an exception ends the loop and the SKUs gathered so far are returned.
     */
    private List<SKUInfo> getSkus(CSFSession session, Order order) {
        List<SKUInfo> skuInfoList = new ArrayList<>();
        try {
            mCatalog = CatalogResource.getInstance().get(session, true);
            Set<String> skuIds = CSKUManager.getSkuIds(order);
            for (String skuId : skuIds) {
                SKUInfo skuInfo = null;
                if(mCatalog != null) {
                    skuInfo = mCatalog.getSKUById(skuId);
                }
                if (skuInfo == null) {
                    skuInfo = SKUResource.getInstance().get(session, skuId, true);
                }
                if (skuInfo != null) {
                    skuInfoList.add(skuInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skuInfoList;
    }

    /**
     * A null or empty list from the server is rejected with an SFException before anything is
     * removed, so the bin keeps its old items on failure.
     */
    private void addMultiSkuLineItems(ShipBin shipBin, List<LineItem> multiSkuLineItems, String projectId) throws SFException {

        if(multiSkuLineItems == null || multiSkuLineItems.size() == 0) {
            throw new SFException(ErrorCodes.INTERNAL_ERROR.getErrorCode(), "project is null");
        }

        removeStaleLineItems(shipBin, projectId);

        for (int i = 0; i < multiSkuLineItems.size(); i++) {
            LineItem item = multiSkuLineItems.get(i);
            shipBin.addLineItems(item);
        }
    }

    /**
     * An order without ship bins gets a new empty one added to it; otherwise the first bin is used
     * and any others are ignored here.
     */
    private ShipBin getOrderShipBin(Order order) {

        ShipBin shipBin;

        if (order.getShipBinsList().isEmpty()) {
            sLogger.debug("Order " + order.get_id() + " has no shipBin create one.");
            shipBin = new ShipBin();
            order.addShipBins(shipBin);
        } else {

            List<ShipBin> shipBinsList = order.getShipBinsList();
            shipBin = shipBinsList.get(0);

            sLogger.debug("Order " + order.get_id() + " has " + shipBinsList.size() + " shipBins. use " + shipBin.getShipBinId());
        }

        return shipBin;
    }

    /**
     * The finder receives the distinct SKUs of the bin and its current delivery option.
     */
    private String findShippingOptions(CSFSession session, ShipBin shipBin) {
        Set<String> skus = getShipBinSkus(shipBin);
        String sDeliveryOption =
                new CShippingOptionFinder(session, skus,
                        shipBin.getDeliveryOption()).getOption();
        sLogger.debug("Found shipping option " + sDeliveryOption + " for skus: " + skus);

        return sDeliveryOption;
    }

    /**
     * A set removes duplicates, so three line items sharing two SKUs give two entries.
     */
    private Set<String> getShipBinSkus(ShipBin shipBin) {
        Set<String> skus = new HashSet<>();

        for (LineItem li : shipBin.getLineItemsList()) {
            skus.add(li.getSkuId());
        }

        return skus;
    }
}
