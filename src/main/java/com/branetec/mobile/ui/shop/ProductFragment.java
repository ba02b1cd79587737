/*
 * Shows the product tiles of one shop category in a RecyclerView, with a drop-down in the action
 * bar for switching categories. The category comes from a name in the arguments or from a
 * deep-link intent. When the shared shop data is ready, onShopDataCompleted resolves the parent
 * category and initializeProducts either follows the deep link or calls loadProducts. loadProducts
 * refreshes the action bar and then fills the adapter through handleTile, hands off to a product
 * view, or shows an error; personalized tiles are first checked against the user's photos on a
 * background thread. The flags categoryViewTracked and screenLoadTracked keep the category-view
 * and deep-link screen-load events from being sent more than once.
 */
package com.branetec.mobile.ui.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PoPCategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ProductTileItemDecorator;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.ProductsDeepLinkParser;
import com.branetec.mobile.library.component.util.PushNotificationUtil;
import com.branetec.mobile.ui.shop.util.ShopUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends BaseShopFragment {

    /**
     * Created once in onCreate and attached in setupProductAdapter; the static helpers at the end
     * of the class also return it.
     */
    private ProductListAdapter mProductListAdapter;
    /**
     * Built in setupDropDownCategoryAdapter; updateActionBar refreshes its content only when it is
     * non-null, that is, after the view has been created.
     */
    private CategoryDropDownAdapter mCategoryDropDownAdapter;

    /**
     * Looked up once from mCustomView in setupCustomView and reused; the title is rewritten on
     * every setupCustomView call.
     */
    private TextView mTitleTextView;
    /**
     * Set in setupCustomView; toggleDropDownList rotates it, so the drop-down should only be
     * toggled after the action bar custom view has been set up.
     */
    private ImageView mDropDownArrow;

    private RecyclerView mDropDownList;
    private View mDropDownView; // toggled to show or hide the category list

    /**
     * Null until setupCustomView inflates the action-bar layout; after that it is reused rather
     * than inflated again.
     */
    private View mCustomView;
    private View mShopTryThisLayout;
    private Button mShopTryThisButton;

    /**
     * Set only after a category-view event has been sent, so the calls from onCreate and
     * onShopDataCompleted report at most once; it stays false if the catalog lookup throws, which
     * lets the later call try again.
     */
    private boolean categoryViewTracked = false;
    /**
     * Set by trackDeepLinkScreenLoad; once it is true, shouldReportScreenLoad returns false and no
     * second deep-link screen-load event is sent.
     */
    private boolean screenLoadTracked = false;


    public ProductFragment() {
        // Required empty public constructor
    }

    /**
     * The name goes in the fragment's argument bundle under the key "category", and Android keeps
     * arguments when it recreates the fragment.
     */
    public static ProductFragment newInstance(String categoryName) {
        Bundle bundle = new Bundle();
        ProductFragment productFragment = new ProductFragment();
        bundle.putString("category", categoryName);
        productFragment.setArguments(bundle);
        return productFragment;
    }

    /**
     * No argument bundle is set; the held intent makes hasDeepLinkIntent true, so
     * initializeProducts later takes the handleDeepLink path instead of loadProducts.
     */
    public static ProductFragment newInstance(Intent deeplinkIntent) {
        ProductFragment productFragment = new ProductFragment();
        productFragment.setDeepLinkIntent(deeplinkIntent);
        return productFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArgumentsFromBundle();
        // This first attempt to send the category-view event may throw inside
        // trackInitialViewCategory; it is caught there and onShopDataCompleted tries again.
        trackInitialViewCategory();
        mProductListAdapter = new ProductListAdapter(getContext(),
                mViewModel,
                this,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The drop-down container and its list come from the app's own R class, while strings use
        // the library R imported above.
        mDropDownView = view.findViewById(com.branetec.mobile.R.id.drop_down_view);
        mDropDownList = view.findViewById(com.branetec.mobile.R.id.category_list_drop_down);

        // Product RecyclerView setup
        mShopProductCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {

            // exceptions during layout are reported instead of crashing
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Logger.e(e);
                    BranetecDialogFragment.showErrorDialog(ProductFragment.this.getActivity(), R.string.sfb_error_dialog_generic_msg);
                    try {

                        // The snapshot sent with the error records whether the data set changed
                        // structure during this layout pass, how many items RecyclerView was
                        // laying out, and the scroll target.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("recyclerStructureChanged", state.didStructureChange());
                        jsonObject.put("currentItemCount", state.getItemCount());
                        jsonObject.put("remainingScrollVertical", state.getRemainingScrollVertical());
                        jsonObject.put("targetScrollPosition", state.getTargetScrollPosition());
                        SplunkReporter.getInstance().reportError(ProductFragment.this.getContext(), "AdapterIndexOutOfBounds", e, jsonObject);
                    }
                    catch(JSONException je)
                    {
                        je.printStackTrace();
                    }
                }
            }
        });

        // Drop down category RecyclerView setup
        mDropDownList.setLayoutManager(new LinearLayoutManager(getContext()));
        ((LinearLayout) mDropDownList.getParent()).setOnClickListener(v -> toggleDropDownList());

        // The "try this" layout is shown by showNoProductsScreen for an empty photo category and
        // hidden again by updateAdapterContent once tiles exist.
        mShopTryThisLayout = view.findViewById(com.branetec.mobile.R.id.shop_try_this);
        mShopTryThisButton = view.findViewById(com.branetec.mobile.R.id.shop_try_this_btn);

        // Both lists need the views found above. The drop-down adapter is attached to
        // mDropDownList, so it must be set up after that lookup.
        setupProductAdapter();

        setupDropDownCategoryAdapter();

        Logger.d("onViewCreated");
        // The push-permission prompt, with the source "catalog", is requested only when the screen
        // was not opened from a deep link.
        if (!hasDeepLinkIntent()) {
            ((SFActivity) getActivity()).requestPushPermission("catalog", null);
        } else {
            Logger.d("Deep link intent found, not showing push permission.  JustificationDialog: Lifecycle State=${context.lifecycle.currentState} isFinishing=${context.isFinishing}, isDestroyed=${context.isDestroyed}");
        }
    }

    private void setupProductAdapter() {
        // Clears any error state left from an earlier load before the adapter is attached.
        displayShopError(false, null);
        mShopProductCategoryRecyclerView.addItemDecoration(new ProductTileItemDecorator());
        mShopProductCategoryRecyclerView.setAdapter(mProductListAdapter);
    }

    private void setupDropDownCategoryAdapter() {
        // On a selection the list closes, the chosen name becomes mCategoryName, and the tile
        // either sends the user to the web or becomes the new parent and is loaded. The web branch
        // leaves mParentCategory and the shown products unchanged.
        mCategoryDropDownAdapter = new CategoryDropDownAdapter(getContext(),
                shopTile -> {
                    toggleDropDownList();
                    // Assigned before loadProducts and the screen-load call below, because
                    // getAnalyticsReportScreenCategoryValue reads mCategoryName and must report
                    // the newly chosen category.
                    mCategoryName = shopTile.getName();
                    OracleInfinityManager.INSTANCE.triggerCategoryViewEvent(CSessionManager.getActiveSession(), shopTile);

                    if (shopTile.isSendToWeb()) {
                        // When dontShowDialog is true the user leaves for the web at once;
                        // otherwise a confirmation dialog is shown first.
                        if (dontShowDialog()) {
                            leaveAppToWeb(shopTile);
                        } else {
                            showGoToWebDialog(shopTile);
                        }
                    } else {
                        mParentCategory = shopTile;
                        loadProducts();
                    }

                    String categoryID = shopTile.getProductCategoryId();
                    // Category-view and screen-load tracking happen only for tiles that carry a
                    // product category id. This screen-load call does not check or set
                    // screenLoadTracked, so every such selection reports one.
                    if (categoryID != null) {
                        TrackingManager.getInstance().trackViewCategory(getContext(), categoryID);
                        TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), getAnalyticsReportScreenCategoryValue());
                    }
                });
        mDropDownList.setAdapter(mCategoryDropDownAdapter);
    }

    /**
     * Acts only for PoPCategoryShopTile parents; other categories that end up with no viewable
     * tiles get no message from here.
     */
    private void showNoProductsScreen() {
        if (mShopTryThisLayout != null && (mParentCategory instanceof PoPCategoryShopTile)) {
            showProgress(false);
            mShopTryThisLayout.setVisibility(View.VISIBLE);
            // Brought to the front so the prompt draws above the empty product list.
            mShopTryThisLayout.bringToFront();
            FontUtils.setCustomFontRegularFromRoot((ViewGroup) mShopTryThisLayout);
            FontUtils.setCustomFontBold(mShopTryThisLayout.findViewById(com.branetec.mobile.R.id.shop_try_this_message1));
            FontUtils.setCustomFontBold(mShopTryThisLayout.findViewById(com.branetec.mobile.R.id.shop_try_this_btn));
            // The button opens the photo picker. When the picker's back event arrives,
            // onPhotoPickerBack reloads the products so they can match the new photos.
            mShopTryThisButton.setOnClickListener(v -> {
                SplunkReporter.getInstance().reportAppEvent("select_photos_made_for_you", getClass().getSimpleName(), null);
                ((MainActivity) getActivity()).navigateToMyPhotosPicker(true, null, false, false);
            });
            // This event is reported each time the prompt is shown; the one inside the click
            // listener is reported only when the button is tapped.
            SplunkReporter.getInstance().reportAppEvent("SelectPhotosMadeForYou", getClass().getSimpleName(), null);
        }
    }

    /**
     * The container's visibility is the open/closed state: opening rotates the arrow to 90 degrees
     * and closing to 270. Nothing happens before the view is bound.
     */
    private void toggleDropDownList() {
        if (mDropDownView != null) {
            if (mDropDownView.getVisibility() == View.VISIBLE) {
                mDropDownView.setVisibility(View.GONE);
                mDropDownArrow.setRotation(270);
            } else {
                mDropDownArrow.setRotation(90);
                mDropDownView.setVisibility(View.VISIBLE);
                // Brought to the front so the open category list overlays the product list.
                mDropDownView.bringToFront();
            }
        }
    }

    private void setDropDownViewAccessibilityLabel() {
        // Needs both a parent category, for its name in the formatted string, and the inflated
        // custom view; otherwise the label is left as it was.
        if (mParentCategory != null && mCustomView != null) {
            String accessibilityActionBarLabel = String.format(getString(R.string.accessibility_product_screen_action_bar), mParentCategory.getName());
            mCustomView.setContentDescription(accessibilityActionBarLabel);
            mCustomView.setClickable(true);
        }
    }

    private void setupCustomView() {
        // Only caller is updateActionBar, which has already checked mParentCategory, so the
        // getName call at the end has a category to read.
        if (mParentActivity == null) {
            return;
        }

        // The plain title is cleared so that only the custom title view with the drop-down arrow
        // shows the category name.
        mParentActivity.updateTitle("");
        mParentActivity.showBackArrow(true);
        mParentActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);

        if (mCustomView == null) {
            mParentActivity.getSupportActionBar().setCustomView(com.branetec.mobile.R.layout.category_drop_down_custom_view);
            mCustomView = mParentActivity.getSupportActionBar().getCustomView();
            FontUtils.setCustomFontRegularFromRoot((ViewGroup) mCustomView);
            // Tapping anywhere on the custom title opens or closes the category list.
            mCustomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDropDownList();
                }
            });
        }
        if (mTitleTextView == null) {
            mTitleTextView = mCustomView.findViewById(com.branetec.mobile.R.id.category_title);
        }

        if (mDropDownArrow == null) {
            mDropDownArrow = mCustomView.findViewById(com.branetec.mobile.R.id.drop_down_arrow);
        }
        mTitleTextView.setText(mParentCategory.getName());
        setDropDownViewAccessibilityLabel();
    }

    private void updateActionBar() {
        // Called from loadProducts and on every resume; it does nothing until both the activity
        // and the parent category are known.
        if (mParentActivity == null || mParentCategory == null) {
            return;
        }

        // If the category list is loaded, the action bar shows the drop-down title; otherwise it
        // falls back to a modal action bar with just the category name.
        if (mViewModel.getCategoryList() != null) {
            setupCustomView();
            // update drop-down categories
            if (mCategoryDropDownAdapter != null) {
                // The drop-down entries are refreshed on each call, together with the current
                // parent category.
                mCategoryDropDownAdapter.updateContent(mViewModel.getDropDownCategoryList(), mParentCategory);
            }

        } else {
            mParentActivity.updateActionBarModal(mParentCategory.getName(), true, true);
            Logger.d("updateActionBar - CategoryList is null");
        }
    }

    private void initializeProducts() {
        // A held deep-link intent takes priority; without one the parent category resolved in
        // onShopDataCompleted is loaded directly.
        if (hasDeepLinkIntent()) {
            handleDeepLink();
        } else {
            loadProducts();
        }
    }

    private void handle3DLogo() {
        // Categories without child tiles have no products to check for 3D metadata.
        if (mParentCategory == null || mParentCategory.getChildTiles() == null) {
            return;
        }

        // The subscription is added to mDisposables. The metadata is fetched on the IO scheduler,
        // and each SKU string it emits is passed to the adapter on the main thread. A failure is
        // only reported and leaves the tiles as they are.
        this.mDisposables.add(
                mViewModel.get3DMetadataForProducts(mParentCategory)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {

                            @Override
                            public void onNext(String sku) {
                                // Goes through the static accessor, which returns
                                // mProductListAdapter of this fragment.
                                getProductListAdapter(ProductFragment.this).add3DSku(sku);
                            }

                            @Override
                            public void onError(Throwable e) {
                                SplunkReporter.getInstance().reportAppErrorEvent("Load3DMetadataFailed", GiftsBuilderViewModel.class.getSimpleName(), e.getMessage(), e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }

    private void loadProducts() {
        // Any earlier error is cleared first, so a successful reload does not keep showing it.
        displayShopError(false, null);
        if (mParentCategory != null) { // normal flow

            updateActionBar();
            // The banner is hidden on every load and shown again only for categories that ask for
            // it, so switching categories does not leave the previous banner.
            mPromoBanner.setVisibility(View.GONE);
            if (mParentCategory.isInsertCategoryBanner()) {
                setupPromoBanner(mParentCategory.getName());
            }

            // display tiles
            if (mParentCategory.getChildTiles() != null && mParentCategory.getChildTiles().size() > 0) {
                handleTile(mParentCategory);
                handle3DLogo();
            } else if (!TextUtils.isEmpty(mParentCategory.getProductCategoryId())) {
                navigateToProductView(mParentCategory);
            } else {
                // The case-insensitive check means that "deals" or "Deals" gets the no-deals
                // dialog as well as the error; any other name gets only the error.
                if (mCategoryName != null && mCategoryName.equalsIgnoreCase("DEALS")) {
                    showSimpleDialog(R.string.no_deals_message);
                }
                displayShopError(true, "no deals", null);
            }
        } else {
            displayShopError(true, "no parent category", null);
        }

    }

    private void handleTile(CategoryShopTile categoryShopTile)
    {
        // Progress stays visible until updateAdapterContent runs, and every branch below ends in
        // that call.
        showProgress(true);
        if (categoryShopTile.getPersonalizedProductTiles() != null) {
            // Candidate user photos are loaded on the IO scheduler first, because whether a
            // personalized tile is shown depends on finding a matching photo.
            this.mDisposables.add(mViewModel.getPhotoOnProductManager().getCandidateUserPhotos(getContext(), true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // show only tiles that have a matching user photo
                            for (PersonalizedProductShopTile personalizedProductShopTile : categoryShopTile.getPersonalizedProductTiles()) {
                                @Nullable
                                SKUInfo skuInfo = mViewModel.getCatalog().getSKUById(personalizedProductShopTile.getSkuId());
                                // A tile is shown only when its SKU exists in the catalog and
                                // bestUserPhoto returns a photo for it; an unknown SKU hides the
                                // tile just as a missing photo does.
                                if ((skuInfo != null) && mViewModel.getPhotoOnProductManager().bestUserPhoto(
                                        getContext(),
                                        skuInfo,
                                        false,
                                        mParentCategory) != null) {
                                    Logger.d("PhotoOnProduct found sku " + personalizedProductShopTile.getSkuId() + ", name = " + skuInfo.getName());
                                    // The show flag is set as the string "true" or "false", not as
                                    // a boolean.
                                    personalizedProductShopTile.setShow("true");
                                } else {
                                    Logger.d("PhotoOnProduct no photo found, disable tile");
                                    personalizedProductShopTile.setShow("false");
                                }
                            }
                            updateAdapterContent(categoryShopTile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // disable all tiles
                            for (PersonalizedProductShopTile branchTile : categoryShopTile.getPersonalizedProductTiles()) {
                                branchTile.setShow("false");
                            }
                            updateAdapterContent(categoryShopTile);
                        }
                    }));
        } else {
            updateAdapterContent(categoryShopTile);
        }
    }

    private void updateAdapterContent(CategoryShopTile categoryShopTile) {
        showProgress(false);
        // getViewableTiles is read only after the show flags above have been set.
        List<BaseTile> tiles = categoryShopTile.getViewableTiles();
        if ((tiles != null) && (tiles.size() != 0)) {
            // Hides the "try this" prompt in case an earlier empty load of this fragment had shown
            // it.
            mShopTryThisLayout.setVisibility(View.GONE);
            mProductListAdapter.updateContent(tiles, mViewModel.getCatalog(),
                     mViewModel.getPhotoOnProductManager(), mParentCategory);
            Logger.d("deep link - calling track screen load event");
            // This runs on every update while a deep-link intent is held. screenLoadTracked limits
            // the screen-load event to one, while the anchor scroll and coupon handling run each
            // time.
            if (hasDeepLinkIntent()) {
                trackDeepLinkScreenLoad();
                handleDeepLinkAnchor();
            }
            trackViewItemListEvent(tiles);
        } else {
            showNoProductsScreen();
        }
    }

    private void trackViewItemListEvent(List<BaseTile> baseTiles) {
        // Skipped for a null or empty name and for DEALS. Otherwise the catalog id is sent if the
        // name resolves; for example, a name with no catalog match is sent as the raw name. Any
        // exception is logged and the event is dropped.
        if (mCategoryName != null && !TextUtils.isEmpty(mCategoryName) && !mCategoryName.equalsIgnoreCase("DEALS")) {
            try {
                if (mViewModel.getCatalog().getCategoryByName(mCategoryName) != null) {
                    String categoryID = mViewModel.getCatalog().getCategoryByName(mCategoryName).getId();
                    TrackingManager.getInstance().trackViewItemListEvent(getActivity(), categoryID, baseTiles);
                } else {
                    Logger.d("Cannot find category name in catalog: " + mCategoryName);
                    TrackingManager.getInstance().trackViewItemListEvent(getActivity(), mCategoryName, baseTiles);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        } else {
            Logger.d("firebase event: mCategoryId is null or DEALS");
        }
    }

    @Override
    protected void onShopDataCompleted() {
        // With a name, the category is resolved through the view model and the category-view event
        // is tried again; the flag makes that a no-op if it was already sent. Without a name, the
        // null name is passed to ShopUtil.getCategoryByName against the full category list.
        try {
            if (mCategoryName != null) {
                mParentCategory = mViewModel.getCategoryByName(mCategoryName);
                trackInitialViewCategory();
            } else {
                mParentCategory = ShopUtil.getCategoryByName(mCategoryName, mViewModel.getCategoryList());
            }
            initializeProducts();
        } catch (Exception e)  {
            Logger.e(e);
        }
    }

    @Override
    protected void onShopDataError(Throwable error) {
        // On a shop-data failure only the action-bar title is set, and only when a parent category
        // is already known.
        if (mParentActivity != null && mParentCategory != null) {
            mParentActivity.updateActionBarModal(mParentCategory.getName(), true, true);
        }
    }

    private void trackInitialViewCategory() {
        try {
            if (mCategoryName != null && !TextUtils.isEmpty(mCategoryName) && !categoryViewTracked) {
                // Falls back to the name itself when the catalog has no category by that name.
                String categoryID = mCategoryName;
                Category cat = mViewModel.getCatalog().getCategoryByName(mCategoryName);
                if (cat != null) {
                    categoryID = cat.getId();
                }
                TrackingManager.getInstance().trackViewCategory(getContext(), categoryID);

                // Compared against categoryID, so this matches when the resolved id is "MAIL FOR
                // ME", or when an unresolved name is "MAIL FOR ME" in any letter case.
                if (categoryID.equalsIgnoreCase("MAIL FOR ME")) {
                    TrackingManager.getInstance().trackMailForMeCategoryPageAppeared(getContext(), "MailForMeCategoryScreen");
                }

                categoryViewTracked = true;
            }
        }
        catch (Exception e) {
            Logger.e(e);
        }
    }

    private void trackDeepLinkScreenLoad() {
        // getAnalyticsReportScreenCategoryValue returns null only when it threw, because an empty
        // name gives "". Only in that case is the value taken from the deep link.
        String screenReportingValue = getAnalyticsReportScreenCategoryValue();
        if (screenReportingValue == null && hasDeepLinkIntent() && PushNotificationUtil.hasDeepLink(mDeepLinkIntent)) {
            @Nullable
            Uri uri = (new ProductsDeepLinkParser(mDeepLinkIntent.getData(), mViewModel.getDropDownCategoryList())).getDeepLinkUri();
            if (uri == null) {
                screenReportingValue = "shop";
            } else {
                // For example, a parsed deep-link URI whose path ends in "/Cards" reports "cards";
                // a URI the parser cannot produce reports "shop".
                screenReportingValue = uri.getLastPathSegment().toLowerCase();
            }
        }
        if (!screenLoadTracked) {
            TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), screenReportingValue);
        }
        // Set whether or not an event was just sent, so later calls and shouldReportScreenLoad see
        // the screen as reported.
        screenLoadTracked = true;
    }

    @Override
    protected boolean shouldReportScreenLoad() {
        if (hasDeepLinkIntent()) {
            // deep link screen loads are reported from trackDeepLinkScreenLoad
            return false;
        }
        // In this class screenLoadTracked is set only by trackDeepLinkScreenLoad, which runs only
        // with a deep link, so without one this returns true.
        return (!screenLoadTracked);
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        try {
            Logger.d("getAnalyticsReportScreenCategoryValue mCategoryName=" + mCategoryName);
            // Results: "" for a null or empty name, "list" for DEALS in any case, the catalog's
            // own spelling for a name that resolves, and the raw name otherwise; null only if the
            // lookup throws.
            if (!TextUtils.isEmpty(mCategoryName)) {
                if (mCategoryName.equalsIgnoreCase("DEALS")) {
                    return "list";
                } else if (mViewModel.getCatalog().getCategoryByName(mCategoryName) != null) {
                    return mViewModel.getCatalog().getCategoryByName(mCategoryName).getName();
                } else {
                    return mCategoryName;
                }
            } else {
                return "";
            }
        }
        catch(Exception exception) {
            Logger.e(exception);
        }
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        try {
            // A null name gives "category"; only a case-insensitive "DEALS" gives "offers".
            if (mCategoryName != null && mCategoryName.equalsIgnoreCase("DEALS")) {
                return "offers";
            } else {
                return "category";
            }
        }
        catch(Exception exception) {
            return null;
        }
    }


    private void handleDeepLinkAnchor() {
        if (mShopProductCategoryRecyclerView == null) {
            return;
        }
        // Scroll to the deep link target tile
        mShopProductCategoryRecyclerView.post(() -> {
            try {
                int index = mProductListAdapter.getItemPosition(mParentCategory.getDeepLinkTargetTile());
                if (index > -1) {
                    View view = mShopProductCategoryRecyclerView.getChildAt(index);
                    if (view != null) {
                        float y = mShopProductCategoryRecyclerView.getY() + view.getY();
                        mProductContainer.setSmoothScrollingEnabled(true);
                        mProductContainer.smoothScrollTo(0, (int) y);
                    }
                }
            }
            catch (Exception ex) {
                Logger.e(ex);
            }
        });

        // Runs at once rather than inside the posted scroll, so coupon handling does not wait for
        // layout.
        handleCouponCodeDeepLink();
    }


    private void handleDeepLink() {

        // Progress stays on until loadProducts reaches updateAdapterContent; on the home-category
        // fallback this method does not hide it.
        showProgress(true);
        BaseTile topLevelTile = getShopTileFromIntent(mDeepLinkIntent, false);
        // A category tile becomes the parent directly. A product tile with a parent category id
        // opens that category and can also open the product page on top. Anything else goes to the
        // home category.
        if (topLevelTile instanceof CategoryShopTile) {
            mParentCategory = (CategoryShopTile) topLevelTile;
            mCategoryName = mParentCategory.getName();
            Logger.d("deep link - CategoryShopTile detected mCategoryId=" + mCategoryName);
            loadProducts();
        } else {
            if (topLevelTile instanceof ProductShopTile) {
                // open the parent category of the product
                if (((ProductShopTile) topLevelTile).getParentCategoryId() != null) {
                    // The parent is looked up in the drop-down category list using the product's
                    // parent category id, and mCategoryName then takes the category's store id.
                    mParentCategory = ShopUtil.getCategoryByName(
                        ((ProductShopTile) topLevelTile).getParentCategoryId(),
                        mViewModel.getDropDownCategoryList());
                    mCategoryName = mParentCategory.getStoreCatId();
                    Logger.d("deep link - ProductShopTile detected");
                    loadProducts();
                    // need to launch pdp over this context as well
                    if (((ProductShopTile) topLevelTile).showPDP(getContext())) {
                        navigateToPDPPage(((ProductShopTile) topLevelTile).getSkuId(), ((ProductShopTile) topLevelTile).getStoreCatId(), null, null);
                    }
                    // Returning here keeps a handled product link from falling through to the
                    // home-category fallback below.
                    return;
                }
            }
            if (mParentActivity != null) {
                // fall back to the Home Category page
                mParentActivity.showFragment(new HomeCategoryFragment(), false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Refreshing on each resume restores the drop-down title after another screen has changed
        // the shared action bar.
        updateActionBar(); // this will set the title of the screen
        // The subscription is keyed by this fragment and removed in onPause, so photo-picker back
        // events are handled only while the fragment is resumed.
        RxBus.getInstance()
                .subscribeOnMainThread(RxBus.PhotoPickerOnBackEvent, this, rxEvent -> {
                    Logger.d("Received photo picker back event");
                    onPhotoPickerBack();
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        RxBus.getInstance().unregister(this);
    }

    public void onPhotoPickerBack() {
        Logger.d("onBack: onPhotoPickerBack");
        // The event can be posted while the fragment is not resumed; only then is the reload
        // skipped.
        if (isResumed()) {
            Logger.d("onBack: onPhotoPickerBack isResumed = true");
            loadProducts();
            // Reports the item list using the tiles the adapter currently holds.
            trackViewItemListEvent(mProductListAdapter.getContent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("onDestroyView");
        if (mParentActivity != null && mParentActivity.getSupportActionBar() != null) {
            // Turns off the custom title so other screens sharing the action bar do not keep
            // showing this drop-down title.
            mParentActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    public boolean onBackPressed() {
        // An open category list is closed first. Otherwise back goes to the home category, and
        // false is returned only when there is no parent activity to navigate with.
        if ((mDropDownView != null) && (mDropDownView.getVisibility() == View.VISIBLE)) {
            toggleDropDownList();
            return true;
        } else if (mParentActivity != null) {
            mParentActivity.showFragment(new HomeCategoryFragment(), false);
            return true;
        } else {
            return false; // not consumed
        }
    }

    /**
     * These static helpers give code in this package access to the fragment's private adapter and
     * private methods.
     */
    static ProductListAdapter getProductListAdapter(ProductFragment fragment) {
        return fragment.mProductListAdapter;
    }

    static void toggleDropDown(ProductFragment fragment) {
        fragment.toggleDropDownList();
    }

    static void applyAdapterContent(ProductFragment fragment, CategoryShopTile categoryShopTile) {
        fragment.updateAdapterContent(categoryShopTile);
    }
}
