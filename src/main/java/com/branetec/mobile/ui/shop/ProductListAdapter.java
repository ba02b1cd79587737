/*
 * Feeds a RecyclerView with shop tiles. updateContent supplies a list of BaseTile items,
 * getItemViewType maps each one to one of six view-type codes, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder hands each tile to a bind method for plain
 * products, personalized products, or short, tall and banner deals. Every tap and long press goes
 * to the ProductNavigationListener given at construction. Personalized tiles build a Project on an
 * io thread, cache it by SKU in mProjectList and render it inside a SurfaceViewer. Until
 * updateContent supplies a list, getItemCount is 0, so nothing binds before the catalog and photo
 * manager are set.
 */
package com.branetec.mobile.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afterpay.android.view.AfterpayPriceBreakdown;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.shop.ShopViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.shop.BaseTile;
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.DealShort;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTall;
import com.branetec.mobile.library.checkout.datamodel.shop.DealTile;
import com.branetec.mobile.library.checkout.datamodel.shop.DesignCategoryTile;
import com.branetec.mobile.library.checkout.datamodel.shop.PersonalizedProductShopTile;
import com.branetec.mobile.library.checkout.datamodel.shop.ShopTile;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.FirebaseAnalytics;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.imagemanager.PhotoOnProductManager;
import com.branetec.mobile.library.component.share.data.UniversalLinkGenerator;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tile height is the screen width divided by this ratio. On a 1080 px wide screen that gives
     * 1080 / 1.428 ≈ 756 px, rounded.
     */
    private static final double ASPECT_RATIO_TALL_TILE = 1.428;
    /**
     * Height ratio for short deals: 1080 / 2.15 ≈ 502 px on a 1080 px wide screen.
     */
    private static final double ASPECT_RATIO_SHORT_TILE = 2.15;
    /**
     * View-type codes only need to be distinct and agree with onCreateViewHolder. An unknown code
     * falls back to the product layout there.
     */
    private static final int SHORT = 0;
    private static final int BANNER = 1;
    private static final int PRODUCT = 3;
    private static final int TALL = 2;
    private static final int PERSONALIZED_PRODUCT = 4;
    /**
     * Chosen for personalized tiles whose name contains "canvas". It inflates the same layout as
     * PERSONALIZED_PRODUCT but uses a holder whose surface preview is scaled to 1.30.
     */
    private static final int CANVAS_PERSONALIZED_PRODUCT = 5;
    /**
     * Cast to Activity when a product tile is tapped, so that path needs an Activity context.
     */
    private final Context mContext;
    private List<BaseTile> mProductList;
    /**
     * SKUs registered through add3DSku. set3DIcon shows the badge only for these. Nothing in this
     * class removes entries, so the set only grows.
     */
    private HashSet<String> m3DSkus;
    private ProductNavigationListener mNavigationListener;
    private SurfaceViewerFactory mSurfaceViewerFactory;
    /**
     * Projects cached by SKU. It stays null until updateContent receives non-null content, and it
     * is replaced with an empty map each time that happens.
     */
    private Map<String, Project> mProjectList;
    private ShopViewModel mShopViewModel;
    private PhotoOnProductManager mPhotoOnProductManager;
    private Catalog mCatalog;
    /**
     * Passed to tileClick and createProject, and its name goes into home product tap tracking.
     */
    private CategoryShopTile mParentCategoryTile;
    /**
     * When true, tiles are sized for a horizontal row, home tap tracking is sent, and short deals
     * hide their share button.
     */
    private boolean mHomeCategory;

    /**
     * Content, catalog and photo manager arrive later through updateContent. The constructor only
     * stores the listener and view model and builds a SurfaceViewerFactory from the context.
     */
    public ProductListAdapter(Context context, ShopViewModel viewModel, ProductNavigationListener listener, boolean isForHomeCategory) {
        this.m3DSkus = new HashSet<>();
        this.mNavigationListener = listener;
        this.mContext = context;
        this.mShopViewModel = viewModel;
        this.mSurfaceViewerFactory = new SurfaceViewerFactory(context);
        mHomeCategory = isForHomeCategory;
    }


    /**
     * Records the SKU, then asks the RecyclerView to redraw each ShopTile carrying it so set3DIcon
     * can show the badge. If no content has been set yet, only the set is updated, and later binds
     * pick the SKU up.
     */
    public void add3DSku(String skuId) {
        m3DSkus.add(skuId);
        if (mProductList != null) {
            int index = 0;
            for (BaseTile item : mProductList) {
                if (item instanceof ShopTile) {
                    ShopTile shopItem = (ShopTile) item;
                    if (shopItem.getSkuId().equals(skuId)) {
                        notifyItemChanged(index);
                    }
                }
                // index advances for every item, not just ShopTiles, so each notified index equals
                // the tile's place in the list.
                index++;
            }
        }
    }

    /**
     * Returns the adapter's own list reference rather than a copy. Edits made through it are not
     * followed by any notify call from this adapter.
     */
    public List<BaseTile> getContent() {
        return mProductList;
    }

    @Override
    public int getItemCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    protected int getItemPosition(BaseTile tile) {
        // indexOf compares with equals. A tile that is not in the list gives -1, the same value as
        // RecyclerView.NO_POSITION.
        int result = mProductList.indexOf(tile);
        if (result < mProductList.size()) {
            return result;
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * For example, a PERSONALIZED_PRODUCT_SHOP tile named "Canvas Print" returns
     * CANVAS_PERSONALIZED_PRODUCT (5). Any tile type not listed returns PRODUCT (3), and
     * onBindViewHolder then casts that tile to ShopTile.
     */
    @Override
    public int getItemViewType(int position) {

        int ret;
        BaseTile item = mProductList.get(position);

        switch (item.getTileType()) {
            case DEAL_SHORT:
                ret = SHORT;
                break;
            case DEAL_TALL:
                ret = TALL;
                break;
            case DEAL_BANNER:
                ret = BANNER;
                break;
            case PERSONALIZED_PRODUCT_SHOP:
                ret = PERSONALIZED_PRODUCT;

                // Personalized tiles are cast to ShopTile here, so they must be ShopTile
                // instances.
                if (isCanvasProductType((ShopTile) item)) {
                    ret = CANVAS_PERSONALIZED_PRODUCT;
                }
                break;
            default:
                ret = PRODUCT;
                break;
        }
        return ret;
    }

    /**
     * Each case casts the holder to the class that onCreateViewHolder built for the code from
     * getItemViewType. This switch must therefore make the same choice per tile type, or the cast
     * throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (mProductList == null) {
            return;
        }

        // The tile is read at the holder's adapter position, while short deals and products
        // receive the position argument for their tap tracking.
        int positionHolder = holder.getAdapterPosition();
        // Sets the regular font on every text view under the row first. The bold and italic calls
        // in the bind methods then override specific views.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) holder.itemView);
        BaseTile item = mProductList.get(positionHolder);

        switch (item.getTileType()) {
            case DEAL_TALL:
                DealTall dealTall = (DealTall) item;

                TallDealTileViewHolder tallHolder = (TallDealTileViewHolder) holder;
                FontUtils.setCustomFontBold(tallHolder.tallAboveButtonHeading);

                onBindTallDeal(dealTall, tallHolder);
                break;

            case DEAL_BANNER:
                DealBanner dealBanner = (DealBanner) item;

                BannerDealTileViewHolder bannerHolder = (BannerDealTileViewHolder) holder;

                onBindBannerDeal(dealBanner, bannerHolder);
                break;

            case DEAL_SHORT:
                DealShort dealShort = (DealShort) item;

                ShortDealTileViewHolder shortHolder = (ShortDealTileViewHolder) holder;

                onBindShortDeal(dealShort, shortHolder, position);
                break;

            case PERSONALIZED_PRODUCT_SHOP:
                ShopTile itemTile = (ShopTile) item;
                PersonalizedProductViewHolder personalizedProductViewHolder;

                // Repeats the canvas test from getItemViewType so the cast matches the holder
                // class that was created for this row.
                if (isCanvasProductType(itemTile)) {
                    personalizedProductViewHolder = (CanvasPersonalizedProductViewHolder) holder;
                } else {
                    personalizedProductViewHolder = (PersonalizedProductViewHolder) holder;
                }

                onBindPersonalizedProduct(itemTile, personalizedProductViewHolder);
                break;

            default:
                ShopTile itemProductTile = (ShopTile) item;
                ShopTileViewHolder shopHolder = (ShopTileViewHolder) holder;

                onBindProduct(itemProductTile, shopHolder, position);
                break;
        }

    }

    /**
     * Ids follow positions, so an item's id changes when items before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Both personalized codes inflate the same layout and differ only in holder class. Product
        // layouts come from com.branetec.mobile.R and deal layouts from the library R. Unknown
        // codes fall back to the product row.
        switch (viewType) {
            case PRODUCT:
                View rowProduct = LayoutInflater.from(parent.getContext()).inflate(
                        com.branetec.mobile.R.layout.shop_product_item, parent, false);
                holder = new ShopTileViewHolder(rowProduct);
                break;

            case PERSONALIZED_PRODUCT:
                View rowPersonalizedProducts = LayoutInflater.from(parent.getContext()).inflate(
                        com.branetec.mobile.R.layout.shop_personalized_product_item, parent, false);
                holder = new PersonalizedProductViewHolder(rowPersonalizedProducts);
                break;

            case CANVAS_PERSONALIZED_PRODUCT:
                View rowCanvasPersonalizedProducts = LayoutInflater.from(parent.getContext()).inflate(
                        com.branetec.mobile.R.layout.shop_personalized_product_item, parent, false);
                holder = new CanvasPersonalizedProductViewHolder(rowCanvasPersonalizedProducts);
                break;

            case SHORT:
                View rowShort = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.deal_short_item_tile, parent, false);
                holder = new ShortDealTileViewHolder(rowShort);
                break;
            case BANNER:
                View rowBanner = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.deal_banner_item_tile, parent, false);
                holder = new BannerDealTileViewHolder(rowBanner);
                break;

            case TALL:
                View rowTall = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.deal_tall_item_tile, parent, false);
                holder = new TallDealTileViewHolder(rowTall);
                break;
            default:
                View rowProduct1 = LayoutInflater.from(parent.getContext()).inflate(
                        com.branetec.mobile.R.layout.shop_product_item, parent, false);
                holder = new ShopTileViewHolder(rowProduct1);
                break;
        }

        return holder;
    }

    /**
     * A null content or catalog keeps the previous value. The photo manager and parent tile are
     * replaced on every call, even with null. New content also swaps in an empty project cache, so
     * every personalized tile rebuilds its project. notifyDataSetChanged then rebinds all rows.
     */
    public void updateContent(List<BaseTile> content, Catalog catalog, PhotoOnProductManager photoOnProductManager, CategoryShopTile parentCatgoryTile) {
        if (content != null) {
            mProductList = content;
            mProjectList = new HashMap<>();
        }

        if (catalog != null) {
            mCatalog = catalog;
        }

        mPhotoOnProductManager = photoOnProductManager;
        mParentCategoryTile = parentCatgoryTile;

        notifyDataSetChanged();
    }

    private void onBindProduct(ShopTile itemTile, ShopTileViewHolder holder, int postion) {

        if (itemTile == null) {
            return;
        }

        // The image is requested at full screen width and tall-tile height, for example 1080 x
        // 756, and center-cropped to fill it.
        int width = holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) Math.round(width / ASPECT_RATIO_TALL_TILE);

        PicassoWrapper.getInstance(holder.itemView.getContext()).load(Uri.parse(itemTile.getImageUrl()))
                .resize(width, height).centerCrop().into(holder.productTile);

        holder.productTitle.setText(itemTile.getName());
        holder.productPrice.setText(itemTile.getPrice());

        // The handler reports the position passed in at bind time to home tracking. For the
        // product-selected event it looks up the tile's current index with getItemPosition.
        holder.productTile.setOnClickListener(v -> {
            mNavigationListener.tileClick(mParentCategoryTile, itemTile);

            if (mHomeCategory) {
                TrackingManager.getInstance().trackHomeProductTap(holder.itemView.getContext(), postion, itemTile.getName(), mParentCategoryTile.getName());
            }
            TrackingManager.getInstance().trackProductSelectedEvent((Activity) mContext, itemTile, getItemPosition(itemTile));
        });

        // Home tiles are set to 80% of screen width with a 15sp title and price and a bold title,
        // and they skip the 3D badge and the Afterpay breakdown. Other tiles get full-width tall
        // height, the 3D badge check and the Afterpay check.
        if (mHomeCategory) {
            setProductTileSizeForHorizontalScroll(holder.itemView);
            holder.productTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.productPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            FontUtils.setCustomFontBold(holder.productTitle);
        } else {
            setTallViewHeight(holder.productTile);
            set3DIcon(itemTile, holder.preview3DLogo);
            holder.bindAfterpayPriceBreakdown(itemTile.getSkuId());
        }

        // The accessibility label is built from the tile name and price.
        new AccessibilityHelper().setProductTileAccessibilityLabel(holder.productTile, itemTile.getName(), itemTile.getPrice());
    }

    /**
     * Binds a personalized tile, reusing the project cached for its SKU once the holder has a
     * project and building one otherwise. Tiles that are not PersonalizedProductShopTile are left unbound.
     */
    private void onBindPersonalizedProduct(ShopTile itemTile, PersonalizedProductViewHolder holder) {

        if (itemTile == null) {
            return;
        }

        if (itemTile instanceof PersonalizedProductShopTile) {

            // A layout position outside 0..itemCount-1 is reported as an inconsistency event in
            // the background. Binding goes on either way. For example, position 7 with 5 items is
            // reported.
            if (holder.getLayoutPosition() < 0 || holder.getLayoutPosition() >= getItemCount()) {
                holder.compositeDisposable.add(reportPossibleException(holder).subscribe());
            }

            // The container's height is fixed from the tall ratio before any project exists.
            setTallViewHeight(holder.surfaceViewerContainer);

            // A new project is built when the cache is null or empty, when this holder has no
            // project yet, or when no project is cached for this tile's SKU. updateContent with
            // new content empties the cache, so every personalized tile rebuilds after a content
            // change.
            if (mProjectList == null ||
                    mProjectList.size() == 0 ||
                    holder.project == null ||
                    !mProjectList.containsKey(itemTile.getSkuId())) {

                Logger.d("PhotoOnProduct adapter building pop tile for " + itemTile.getSkuId());

                // createProject runs on an io thread and its result is delivered on the main
                // thread. The subscription is kept in the holder's CompositeDisposable, which
                // updateVH clears before starting the surface viewer.
                holder.compositeDisposable.add(mPhotoOnProductManager.createProject(mContext, itemTile.getSkuId(), mParentCategoryTile)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Project>() {

                                @Override
                                public void onSuccess(Project project) {

                                    // Caching by SKU lets a later bind of this tile skip the
                                    // rebuild once its holder has a project.
                                    mProjectList.put(itemTile.getSkuId(), project);
                                    updateVH(project, holder, itemTile);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Logger.d("PhotoOnProduct error generating project for " + itemTile.getSkuId());
                                    // A tile whose project cannot be built is dropped from the
                                    // data list. The removal is notified at the tile's index in
                                    // the list.
                                    int pos = mProductList.indexOf(itemTile);
                                    // pos is -1 when the tile is no longer in the list, for
                                    // example after new content replaced it, and then nothing is
                                    // removed.
                                    if (pos >= 0) {
                                        mProductList.remove(pos);
                                        notifyItemRemoved(pos);
                                    }
                                }
                                }
                        )
                );
            } else {

                Logger.d("PhotoOnProduct already have project for " + itemTile.getSkuId() + " size = " + mProjectList.size());
                // Cached path: the project stored for this SKU is bound without another build.
                updateVH(mProjectList.get(itemTile.getSkuId()), holder, itemTile);
            }
        }
    }

    // Reports a holder whose layout position lies outside the adapter's items.
    private Completable reportPossibleException(
            PersonalizedProductViewHolder holder) {

        // The event is built only when the Completable is subscribed, on an io thread. The
        // position and item count are read at that moment, not when the holder was bound.
        return Completable.create(emitter -> {
        	JSONObject details = new JSONObject();
            String firebaseId = FirebaseAnalytics.getInstance().getFirebaseId();
        	details.put("cid", firebaseId);

            details.put("position", holder.getLayoutPosition());
            details.put("itemCount", getItemCount());

            TrackingManager.getInstance().reportEvent(mContext, "inconsistency_detected", details);

            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fills a personalized row from a project: 3D badge, title formatted with the tile name,
     * fonts, optional dimensions, price, and button handlers that pass this project to the
     * listener. With a non-null project it then clears earlier subscriptions, empties the preview
     * container, looks up the SKU in CatalogDataManager's catalog and starts showSurfaceViewer.
     */
    private void updateVH(Project project, PersonalizedProductViewHolder holder, ShopTile itemTile) {
        set3DIcon(itemTile, holder.preview3DLogo);
        holder.setProject(project);
        holder.yourPersonalizedTitle.setText(
                holder.itemView.getContext().getString(R.string.personalized_product_title, itemTile.getName()));

        holder.dimensions.setTypeface(FontUtils.getCustomFontRegular(holder.itemView.getContext()));
        holder.price.setTypeface(FontUtils.getCustomFontRegular(holder.itemView.getContext()));
        holder.buyNowButton.setTypeface(FontUtils.getCustomFontBold(holder.itemView.getContext()));
        holder.yourPersonalizedTitle.setTypeface(FontUtils.getCustomFontBold(holder.itemView.getContext()));
        holder.editButton.setTypeface(FontUtils.getCustomFontBold(holder.itemView.getContext()));
        holder.dimensions.setTypeface(FontUtils.getCustomFontRegular(holder.itemView.getContext()));
        holder.price.setTypeface(FontUtils.getCustomFontRegular(holder.itemView.getContext()));

        // Both callers are inside onBindPersonalizedProduct's instanceof check, so this cast holds
        // for them.
        PersonalizedProductShopTile personalizedItemTile = (PersonalizedProductShopTile) itemTile;

        if (!BranetecUtils.isEmpty(personalizedItemTile.getDimensions())) {
            holder.dimensions.setVisibility(View.VISIBLE);
            holder.dimensions.setText(personalizedItemTile.getDimensions());
        } else {
            holder.dimensions.setVisibility(View.GONE);
        }
        holder.price.setText(itemTile.getPrice());


        // Before the listener is called, both buttons report the photo currently used by the photo
        // manager to Splunk.
        holder.buyNowButton.setOnClickListener(v -> {

            SplunkReporter.getInstance().reportAppEvent("PoPBuyNowClicked",
                    ProductListAdapter.class.getSimpleName(),
                    "PopPhotoUsed=" + mPhotoOnProductManager.getSourcePhoto());

            mNavigationListener.buyNowClick((PersonalizedProductShopTile) itemTile, project);
        });

        holder.editButton.setOnClickListener(v -> {

            SplunkReporter.getInstance().reportAppEvent("PoPEditClicked",
                    ProductListAdapter.class.getSimpleName(),
                    "PopPhotoUsed=" + mPhotoOnProductManager.getSourcePhoto());

            mNavigationListener.editClick((PersonalizedProductShopTile) itemTile, project);
        });

        // Clearing first cancels surface-viewer work left from an earlier bind of this holder.
        // removeAllViews drops the old SurfaceViewer, so the container holds at most one viewer
        // from this call.
        if (project != null) {
            holder.clearDisposables();
            holder.surfaceViewerContainer.removeAllViews();
            holder.skuInfo = CatalogDataManager.getInstance().getCatalog().getSKUById(itemTile.getSkuId());
            showSurfaceViewer(holder, project, itemTile);
        }
        // The label joins the title and dimensions text with no separator, followed by the price.
        new AccessibilityHelper().setProductTileAccessibilityLabel(holder.itemView,holder.yourPersonalizedTitle.getText() + holder.dimensions.getText().toString(), itemTile.getPrice());
    }

    private boolean isCanvasProductType(ShopTile shopTileItem) {
        // Case-insensitive substring test on the name. A null name counts as not canvas.
        return shopTileItem.getName() != null && shopTileItem.getName().toLowerCase().contains("canvas");
    }

    /**
     * INVISIBLE keeps the badge's space in the layout, unlike GONE, so the tile layout does not
     * shift between 3D and plain SKUs.
     */
    private void set3DIcon(ShopTile tile, ImageView icon) {
        if (m3DSkus.contains(tile.getSkuId())) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    private void setShortViewHeight(View view) {
        // Only the height changes; the width stays as declared in the layout. For 1080 px, the
        // height is 502.
        int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) Math.round(width / ASPECT_RATIO_SHORT_TILE);
        view.getLayoutParams().height = height;
    }

    private void setTallViewHeight(View view) {
        // For 1080 px, the height is 756. Only the layout height is changed.
        int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) Math.round(width / ASPECT_RATIO_TALL_TILE);
        view.getLayoutParams().height = height;
    }

    /**
     * The width is 80% of the screen, truncated, and the height is that width over the tall ratio.
     * For 1080 px: 864 wide, 864 / 1.428 ≈ 605 high.
     */
    private void setProductTileSizeForHorizontalScroll(View imageView) {
        imageView.getLayoutParams().width = (int) (imageView.getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        imageView.getLayoutParams().height = (int) Math.round(imageView.getLayoutParams().width / ASPECT_RATIO_TALL_TILE);
    }

    /**
     * The width is 80% of the screen, but the height uses the full screen width over the short
     * ratio. For 1080 px: 864 x 502.
     */
    private void setShortSizeForHorizontalScroll(View imageView) {
        imageView.getLayoutParams().width = (int) (imageView.getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        imageView.getLayoutParams().height = (int) Math.round(imageView.getContext().getResources().getDisplayMetrics().widthPixels / ASPECT_RATIO_SHORT_TILE);
    }

    private void onBindShortDeal(DealShort dealItem, ShortDealTileViewHolder holder, int position) {
        // All binding is inside one try. Any exception, such as an unparseable color string in
        // Color.parseColor, is logged, and the steps after it are skipped for this bind.
        try {
            holder.shortHeading.setText(Html.fromHtml(dealItem.getPromoHeading()));

            // When a text color is given, it is trimmed and applied to the heading, subheading and
            // copy.
            if (!TextUtils.isEmpty(dealItem.getTextColor())) {
                holder.shortHeading.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
                holder.shortSubHeading.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
                holder.shortCopy.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));

            }

            // The terms link is hidden when the URL is null or blank. Otherwise it shows the
            // library's link string in the deal's text color, and tapping it opens the terms for
            // this coupon.
            if (dealItem.getTermsAndConditionUrl() == null || dealItem.getTermsAndConditionUrl().isBlank()) {
                holder.shortDetails.setVisibility(View.GONE);
            } else {
                String textlink = holder.shortDetails.getResources().getString(R.string.deals_banner_coupon_details_link);
                holder.shortDetails.setText(Html.fromHtml(textlink));
                if (!TextUtils.isEmpty(dealItem.getTextColor())) {
                    holder.shortDetails.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
                }
                holder.shortDetails.setTypeface(FontUtils.getCustomFontRegular(holder.shortDetails.getContext()));
                holder.shortDetails.setVisibility(View.VISIBLE);
                holder.shortDetails.setOnClickListener(v -> showTermsAndCondition(dealItem));
            }
            FontUtils.setCustomFontBold(holder.shortHeading);
            holder.shortSubHeading.setText(Html.fromHtml(dealItem.getPromoSubHeading()));
            holder.shortCopy.setText(Html.fromHtml(dealItem.getPromoCopy()));

            FontUtils.setCustomFontItalic(holder.shortCopy);

            PicassoWrapper.getInstance(holder.itemView.getContext())
                    .load(dealItem.getButtonImage())
                    .into(holder.shortDealButton);

            // The button and the whole tile both run copyCodeClicked with the bind-time position,
            // so home tracking reports the same index from either tap.
            holder.shortDealButton.setOnClickListener(v -> copyCodeClicked(holder.itemView.getContext(), dealItem, position));

            if (!TextUtils.isEmpty(dealItem.getBackgroundColor())) {
                holder.itemView.setBackgroundColor(Color.parseColor(dealItem.getBackgroundColor().trim()));
            }
            holder.itemView.setOnClickListener(v -> copyCodeClicked(holder.itemView.getContext(), dealItem, position));

            holder.itemView.setOnLongClickListener(v -> {
                mNavigationListener.longTileClick(dealItem);
                return true;
            });

            // In home rows the share button is hidden here even if enableShareButton made it
            // visible at holder creation.
            if (mHomeCategory) {
                setShortSizeForHorizontalScroll(holder.itemView);
                holder.shareItemButton.setVisibility(View.GONE);
            } else {
                setShortViewHeight(holder.itemView);
            }

            // With a background image it loads at full width and short height, for example 1080 x
            // 502. Without one, setImageResource(0) clears any image left from a previous deal in
            // this recycled holder.
            if (dealItem.getBackgroundImage() != null && !dealItem.getBackgroundImage().isEmpty()) {
                int width = holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
                int height = (int) Math.round(width / ASPECT_RATIO_SHORT_TILE);
                PicassoWrapper.getInstance(holder.itemView.getContext())
                        .load(dealItem.getBackgroundImage())
                        .resize(width, height).centerCrop()
                        .into(holder.backgroundImageView);
            } else {
                holder.backgroundImageView.setImageResource(0);
            }

            holder.shareItemButton.setOnClickListener((v) -> UniversalLinkGenerator.INSTANCE.shareDealShort(mContext, dealItem));

            // The leading "" makes + concatenate the CharSequences as text: copy, then heading,
            // then subheading, with no separators.
            String completeText = "" + holder.shortCopy.getText() + holder.shortHeading.getText() + holder.shortSubHeading.getText();
            new AccessibilityHelper().setProductTileAccessibilityLabel(holder.itemView, completeText, null);

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void showTermsAndCondition(DealShort dealItemTerms) {
        // Passes the deal's terms URL together with its coupon code.
        mNavigationListener.termsConditionClick(dealItemTerms.getTermsAndConditionUrl(), dealItemTerms.getCouponCode());
    }

    private void showSurfaceViewer(PersonalizedProductViewHolder holder, Project project, ShopTile productTile) {
        // The spinner stays until rendering completes or fails, or until viewer creation fails.
        holder.progressBar.setVisibility(View.VISIBLE);

        // The viewer is created on an io thread and delivered on the main thread, where adding
        // views is allowed. The subscription is held by the holder.
        holder.compositeDisposable.add(mSurfaceViewerFactory.createSurfaceViewer(project, holder.skuInfo, false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SurfaceViewer>() {
                    @Override
                    public void onSuccess(SurfaceViewer surfaceViewer) {
                        // The holder's scale is 1.0 normally and 1.30 for canvas holders, applied
                        // to both axes.
                        surfaceViewer.setScaleX(holder.scaleSurfaceViewer);
                        surfaceViewer.setScaleY(holder.scaleSurfaceViewer);

                        holder.surfaceViewerContainer.addView(surfaceViewer);

                        holder.surfaceViewerContainer.setOnLongClickListener( v -> {
                            mNavigationListener.debugClick();
                            return true;
                        });

                        // Tapping the preview behaves like Buy Now, with the same Splunk event. A
                        // long press calls debugClick instead.
                        holder.surfaceViewerContainer.setOnClickListener(view -> {
                            SplunkReporter.getInstance().reportAppEvent("PoPBuyNowClicked",
                                    ProductListAdapter.class.getSimpleName(),
                                    "PopPhotoUsed=" + mPhotoOnProductManager.getSourcePhoto());
                            mNavigationListener.buyNowClick((PersonalizedProductShopTile) productTile, project);
                        });
                        // The container is made visible and rendering starts only when a surface
                        // is found for the project and SKU. The surface is kept on the holder.
                        Surface surface = mSurfaceViewerFactory.getSurfaceForSurfaceViewer(project, holder.skuInfo);
                        if (surface != null) {
                            holder.surface = surface;
                            holder.surfaceViewerContainer.setVisibility(View.VISIBLE);
                            // post defers rendering to a later main-thread message, after this
                            // addView and visibility change.
                            holder.surfaceViewerContainer.post(() -> surfaceViewer.renderSurfaceViewer(surface, holder.skuInfo, holder.compositeDisposable, new SurfaceViewer.SurfaceViewerEventsHandler() {
                                @Override
                                public void imageLoadError(String msg, IBuilderPhoto photo) {
                                    Logger.d(msg);
                                }

                                @Override
                                public void remoteImageLoadError(int errorId, String sourceType, String msg, IBuilderPhoto photo) {
                                    Logger.d("ErrorId: " + errorId + ", message: " + msg);
                                }

                                @Override
                                public void renderSurfaceViewerComplete() {
                                    holder.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void surfaceViewerError(InvalidProjectDataException e, boolean isFatal) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            }));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }));
    }

    private void onBindTallDeal(DealTall dealItem, TallDealTileViewHolder holder) {
        // Same pattern as the short deal: one try, and any exception, including a bad color
        // string, is logged and stops the rest of this bind.
        try {
            holder.tallHeading.setText(Html.fromHtml(dealItem.getPromoHeading()));

            if (!TextUtils.isEmpty(dealItem.getTextColor())) {
                holder.tallHeading.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
                holder.tallSubHeading.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
                holder.tallAboveButtonHeading.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
            }
            holder.tallSubHeading.setText(Html.fromHtml(dealItem.getPromoSubHeading()));
            holder.tallAboveButtonHeading.setText(Html.fromHtml(dealItem.getPromoAboveButton()));

            // Unlike short deals, a tap goes straight to copyCodeClick with no home tracking.
            holder.itemView.setOnClickListener(v -> mNavigationListener.copyCodeClick(dealItem));
            holder.itemView.setOnLongClickListener(v -> {
                mNavigationListener.longTileClick(dealItem);
                return true;
            });

            PicassoWrapper.getInstance(holder.itemView.getContext())
                    .load(dealItem.getButtonImage())
                    .into(holder.tallDealButton);

            PicassoWrapper.getInstance(holder.itemView.getContext())
                    .load(dealItem.getBurstIcon())
                    .into(holder.tallBurstIcon);

            // heightButton holds the screen width. The background is resized to width x
            // width/1.428, for example 1080 x 756.
            int heightButton = holder.tallDealButton.getContext().getResources().getDisplayMetrics().widthPixels;
            int tileWidth = heightButton;
            int tileHeight = (int) Math.round(heightButton / ASPECT_RATIO_TALL_TILE);

            PicassoWrapper.getInstance(holder.itemView.getContext())
                    .load(dealItem.getBackgroundImage())
                    .resize(tileWidth, tileHeight).centerCrop().into(holder.backgroundTallDeal);
            // The background view's layout height is set to the tall ratio so it matches the
            // resized image.
            setTallViewHeight(holder.backgroundTallDeal);

            holder.shareItemButton.setOnClickListener((v) -> UniversalLinkGenerator.INSTANCE.shareDealTall(mContext, dealItem));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void onBindBannerDeal(DealBanner dealItem, BannerDealTileViewHolder holder) {
        // Any exception, such as an unparseable color, is logged and leaves the rest of the banner
        // unbound.
        try {

            holder.bannerHeading.setText(Html.fromHtml(dealItem.getPromoHeading()));

            if (!TextUtils.isEmpty(dealItem.getTextColor())) {
                holder.bannerHeading.setTextColor(Color.parseColor(dealItem.getTextColor().trim()));
            }

            PicassoWrapper.getInstance(holder.itemView.getContext())
                    .load(dealItem.getButtonImage())
                    .into(holder.bannerButton);

            if (!TextUtils.isEmpty(dealItem.getBackgroundColor())) {
                holder.itemView.setBackgroundColor(Color.parseColor(dealItem.getBackgroundColor().trim()));
            }

            // The details link is shown only when a terms URL is present. It passes that URL with
            // the coupon code.
            if (dealItem.getTermsAndConditionUrl() == null || dealItem.getTermsAndConditionUrl().isBlank()) {
                holder.bannerDetails.setVisibility(View.GONE);
            } else {
                holder.bannerDetails.setVisibility(View.VISIBLE);
                holder.bannerDetails.setOnClickListener(v -> mNavigationListener.termsConditionClick(dealItem.getTermsAndConditionUrl(), dealItem.getCouponCode()));
            }

            holder.itemView.setOnClickListener(v -> mNavigationListener.copyCodeClick(dealItem));
            holder.itemView.setOnLongClickListener(v -> {
                mNavigationListener.longTileClick(dealItem);
                return true;
            });

            // The label uses the raw promo heading string, not the Html-parsed text shown on
            // screen.
            new AccessibilityHelper().setProductTileAccessibilityLabel(holder.itemView, dealItem.getPromoHeading(), null);

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    private void copyCodeClicked(Context context, DealShort dealItem, int position) {
        // Home rows send tracking with the position and coupon code before the listener is told to
        // copy the code.
        if (mHomeCategory) {
            TrackingManager.getInstance().trackHomeDealTap(context, position, dealItem.getCouponCode());
        }
        mNavigationListener.copyCodeClick(dealItem);
    }

    /**
     * Returns the first index whose key matches case-insensitively, checked in this order:
     * category id for DesignCategoryTile, coupon code for DealTile, SKU for ShopTile. For [deal
     * "SAVE10", shop "SKU1"], the input "sku1" returns 1. No match returns 0, the first position,
     * not NO_POSITION.
     */
    public int getItemPosition(String skuOrCouponCode) {

        String skuId = "";
        for (int i = 0; i < mProductList.size(); i++) {
            BaseTile item = mProductList.get(i);

            if (item instanceof DesignCategoryTile) {
                DesignCategoryTile proObj = (DesignCategoryTile) item;
                skuId = proObj.getProductCategoryId();
            } else if (item instanceof DealTile) {
                DealTile dealTileObject = (DealTile) item;
                skuId = dealTileObject.getCouponCode();
            } else if (item instanceof ShopTile) {
                ShopTile itemToSave = (ShopTile) item;
                skuId = itemToSave.getSkuId();
            }


            if (skuId.equalsIgnoreCase(skuOrCouponCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Callbacks this adapter fires for taps, long presses, Buy Now, edit, terms links and the
     * debug long press on a preview. Personalized callbacks receive the project bound to that row.
     */
    public interface ProductNavigationListener {
        void tileClick(CategoryShopTile catObject, BaseTile item);
        void copyCodeClick(DealTile dealObject);
        void termsConditionClick(String url, String couponCode);
        void buyNowClick(PersonalizedProductShopTile tile, Project project);
        void editClick(PersonalizedProductShopTile tile, Project project);
        void longTileClick(BaseTile dealObject);
        void debugClick();
    }

    /**
     * Holds a personalized row's views plus its state: the bound project, SKU info, rendered
     * surface, and one CompositeDisposable shared by project building, reporting and the surface
     * viewer.
     */
    public class PersonalizedProductViewHolder extends RecyclerView.ViewHolder {

        TextView yourPersonalizedTitle;
        TextView dimensions;
        TextView price;
        Button buyNowButton;
        TextView editButton;
        RelativeLayout surfaceViewerContainer;
        /**
         * null until updateVH runs. onBindPersonalizedProduct treats null as a reason to build a
         * new project.
         */
        Project project = null;
        SKUInfo skuInfo;
        /**
         * Created once per holder and reused across binds.
         */
        CompositeDisposable compositeDisposable;
        ProgressBar progressBar;
        ImageView preview3DLogo;
        float scaleSurfaceViewer = 1.0f;
        Surface surface;

        public PersonalizedProductViewHolder(@NonNull View itemView) {
            super(itemView);
            yourPersonalizedTitle = (TextView) itemView.findViewById(com.branetec.mobile.R.id.yourPersonalizedProductTitle);
            dimensions = (TextView) itemView.findViewById(com.branetec.mobile.R.id.dimensions);
            price = (TextView) itemView.findViewById(com.branetec.mobile.R.id.price);
            buyNowButton = (Button) itemView.findViewById(com.branetec.mobile.R.id.popBuyNowButton);
            editButton = (TextView) itemView.findViewById(com.branetec.mobile.R.id.popEditButton);
            surfaceViewerContainer = (RelativeLayout) itemView.findViewById(com.branetec.mobile.R.id.popSurfacePreview);
            compositeDisposable = new CompositeDisposable();
            progressBar = (ProgressBar) itemView.findViewById(com.branetec.mobile.R.id.surface_viewer_spinner);
            preview3DLogo = (ImageView) itemView.findViewById(com.branetec.mobile.R.id.preview_3d_logo);
        }

        public Project getProject() {
            return project;
        }

        public void setProject(Project surfaceProject) {
            this.project = surfaceProject;
        }

        /**
         * clear disposes the held subscriptions but, unlike dispose, leaves the container open for
         * new ones, which later binds of this holder rely on.
         */
        private void clearDisposables() {
            compositeDisposable.clear();
        }
    }

    public class CanvasPersonalizedProductViewHolder extends PersonalizedProductViewHolder {
        public CanvasPersonalizedProductViewHolder(@NonNull View itemView) {
            super(itemView);
            // showSurfaceViewer applies this value to the SurfaceViewer's X and Y scale.
            scaleSurfaceViewer = 1.30f;
        }
    }

    public class TallDealTileViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundTallDeal;
        ImageView tallDealButton;
        ImageView tallBurstIcon;
        TextView tallHeading;
        TextView tallSubHeading;
        TextView tallAboveButtonHeading;
        ImageView shareItemButton;

        public TallDealTileViewHolder(View itemView) {
            super(itemView);
            backgroundTallDeal = (ImageView) itemView.findViewById(R.id.background_tall_deal);
            tallDealButton = (ImageView) itemView.findViewById(R.id.tall_copy_code_btn);
            tallBurstIcon = (ImageView) itemView.findViewById(R.id.tall_burst_icon);
            tallHeading = (TextView) itemView.findViewById(R.id.tall_promo_heading);
            tallSubHeading = (TextView) itemView.findViewById(R.id.tall_promo_sub_heading);
            tallAboveButtonHeading = (TextView) itemView.findViewById(R.id.tall_above_button_heading);

            enableShareButton();
        }

        /**
         * Decided once, when the holder is created, not on each bind. The button is visible only
         * with an active session that has app metadata and an installed version not behind the
         * content-sharing minimum.
         */
        private void enableShareButton() {

            shareItemButton = (ImageView) itemView.findViewById(R.id.share_button);

            ISFSession session = SFSessionManager.getActiveSession();
            if (session == null) {
                shareItemButton.setVisibility(View.GONE);
                return;
            }
            ApplicationMetadata appMetaData = session.getApplicationMetaData();
            AppUpgradeHelper upgradeHelper = new AppUpgradeHelper();

            if (appMetaData == null || upgradeHelper.isCurrentAppVersionBehind(appMetaData.getContentSharingMinAppVersion(), itemView.getContext())) {
                shareItemButton.setVisibility(View.GONE);
            } else {
                shareItemButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public class BannerDealTileViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerButton;
        TextView bannerHeading;
        TextView bannerDetails;

        public BannerDealTileViewHolder(View itemView) {
            super(itemView);
            bannerButton = (ImageView) itemView.findViewById(R.id.coupon_code_banner);
            bannerHeading = (TextView) itemView.findViewById(R.id.promo_heading_banner);
            bannerDetails = (TextView) itemView.findViewById(R.id.promo_details_banner);
        }
    }

    public class ShortDealTileViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundImageView;

        ImageView shortDealButton;
        TextView shortCopy;
        TextView shortHeading;
        TextView shortSubHeading;
        TextView shortDetails;
        ImageView shareItemButton;


        public ShortDealTileViewHolder(View itemView) {
            super(itemView);
            backgroundImageView = (ImageView) itemView.findViewById(R.id.background_short_deal);

            shortDealButton = (ImageView) itemView.findViewById(R.id.short_copy_code_btn);
            shortCopy = (TextView) itemView.findViewById(R.id.promo_copy_short);
            shortHeading = (TextView) itemView.findViewById(R.id.promo_heading_short);
            shortSubHeading = (TextView) itemView.findViewById(R.id.promo_sub_heading_short);
            shortDetails = (TextView) itemView.findViewById(R.id.promo_short_details);
            enableShareButton();
        }

        /**
         * Same rule as for tall deals, decided at creation. onBindShortDeal can still hide the
         * button for home rows.
         */
        private void enableShareButton() {

            shareItemButton = (ImageView) itemView.findViewById(R.id.share_button);

            ISFSession session = SFSessionManager.getActiveSession();
            if (session == null) {
                shareItemButton.setVisibility(View.GONE);
                return;
            }
            ApplicationMetadata appMetaData = session.getApplicationMetaData();
            AppUpgradeHelper upgradeHelper = new AppUpgradeHelper();

            if (appMetaData == null || upgradeHelper.isCurrentAppVersionBehind(appMetaData.getContentSharingMinAppVersion(), itemView.getContext())) {
                shareItemButton.setVisibility(View.GONE);
            } else {
                shareItemButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public class ShopTileViewHolder extends RecyclerView.ViewHolder {

        ImageView productTile;
        TextView productTitle;
        TextView productPrice;
        ImageView preview3DLogo;
        AfterpayPriceBreakdown afterpayPriceBreakdown;

        public ShopTileViewHolder(View itemView) {
            super(itemView);
            productTile = (ImageView) itemView.findViewById(com.branetec.mobile.R.id.shopProductTile);
            productTitle = (TextView) itemView.findViewById(com.branetec.mobile.R.id.shopProductTitle);
            productPrice = (TextView) itemView.findViewById(com.branetec.mobile.R.id.shopProductPrice);
            preview3DLogo = (ImageView) itemView.findViewById(com.branetec.mobile.R.id.preview_3d_logo);
            afterpayPriceBreakdown = itemView.findViewById(R.id.afterpayPriceBreakdown);
        }

        /**
         * Shows the breakdown only when the SKU is in mCatalog, getSetSize returns -1, an Afterpay
         * configuration exists with pricing enabled, and the price is not in the invalid range.
         * Otherwise the view is hidden. Any exception is reported to Splunk and also hides it, so
         * the row still binds.
         */
        public void bindAfterpayPriceBreakdown(String skuId) {
            try {
                SKUInfo skuInfo = mCatalog.getSKUById(skuId);
                if (skuInfo != null && CSKUManager.getSetSize(skuInfo) == -1 && mShopViewModel.getAfterpayConfiguration() != null
                        && mShopViewModel.getAfterpayConfiguration().getShowAfterpayPricing()
                        && !mShopViewModel.isInvalidAmountRangeForAfterpay(skuInfo.getAttributes().getPrice())) {

                    AfterpayUIUtil afterpayUIUtil = new AfterpayUIUtil(mContext, new FontUtils(), new CUiUtils());

                    // The total is the SKU's list price converted through floatValue.
                    afterpayPriceBreakdown.setTotalAmount(
                            BigDecimal.valueOf(skuInfo.getAttributes().getPrice().floatValue()));
                    afterpayPriceBreakdown.setVisibility(View.VISIBLE);
                    // Layout adjustments specific to shop tiles are applied after the view is made
                    // visible.
                    afterpayUIUtil.adjustAfterpayPriceBreakdownForShopTiles(afterpayPriceBreakdown);

                } else {
                    afterpayPriceBreakdown.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                SplunkReporter.getInstance().reportAppErrorEvent("AfterpayPriceBreakdownError",
                        ProductListAdapter.class.getSimpleName(),
                        e.getMessage(), e);
                afterpayPriceBreakdown.setVisibility(View.GONE);
            }
        }
    }
}
