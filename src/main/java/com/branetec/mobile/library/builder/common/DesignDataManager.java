/*
 * Wraps blocking server lookups for designs, design groups, design categories and design assets
 * (fonts, layouts, logos) in RxJava Single, Maybe and Observable sources, so no request is made
 * until someone subscribes. Each source gets the current session or a guest session, calls a
 * resource, and turns the generic DesignAsset into a typed asset by writing it to JSON with Gson
 * and parsing it back. The font methods then chain into the private downloadFontFile, which saves
 * the font or preview bytes to local storage unless the file is already there. Category requests
 * get their query parameters from getQueryParams, which reads the session's application metadata.
 * The setters replace collaborators the constructor fills in, but only some methods read those
 * fields; the others call static singletons directly.
 */
package com.branetec.mobile.library.builder.common;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.api.v2.SurfaceLayoutXmlResource;
import com.branetec.mobile.library.checkout.api.v2.search.DesignAssetResource;
import com.branetec.mobile.library.checkout.api.v2.search.DesignCategoryResource;
import com.branetec.mobile.library.checkout.api.v2.search.DesignGroupResource;
import com.branetec.mobile.library.checkout.api.v2.search.DesignResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.SurfaceLayoutSVGData;
import com.branetec.mobile.library.commons.Network.NetworkManager;
import com.branetec.mobile.library.commons.Network.Request.FileDownloadRequest;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no cached data of its own: every public query builds a fresh source, and work happens per
 * subscription (getLayoutsStream also shares one fetch among that stream's subscribers).
 */
public class DesignDataManager {

    /**
     * Maximum page size for design asset requests
     */
    public static final int PAGING_LIMIT = 100;
    private static final String TAG = DesignDataManager.class.getSimpleName();
    /**
     * Passed as a raw query parameter by getFirstAvailableFont when only premium text fonts are
     * wanted.
     */
    public static final String PREMIUM_USER_TEXT_FILTER = "premiumUserText=true";
    /**
     * Read by getDesignGroupsForDesignCategory, getEntitiesFromDesignSearch and getLogos; other
     * methods call SFSessionManager statically, so replacing this field does not affect them.
     */
    protected CSessionManager mSessionManager;
    private DesignCategoryResource mDesignCategoryResource;
    private ProductAvailabilityHelper mProductAvailabilityHelper;
    private CommonSettingsPreferences mCommonSettingsPreferences;
    /**
     * Only getLogos uses this field; the other asset lookups call
     * DesignAssetResource.getInstance() directly.
     */
    protected DesignAssetResource mDesignAssetResource;
    protected Context mContext;

    /**
     * The context is used to look up sessions, read resources and resolve local font file paths,
     * so an application context keeps it valid for the object's lifetime.
     */
    public DesignDataManager(Context applicationContext) {
        mContext = applicationContext;
        mSessionManager = CSessionManager.getInstance();
        mDesignAssetResource = DesignAssetResource.getInstance();
        mDesignCategoryResource = DesignCategoryResource.getInstance();
        mProductAvailabilityHelper = new ProductAvailabilityHelper();
        mCommonSettingsPreferences = new CommonSettingsPreferences();
    }

    /**
     * @param fontDesignAsset - font design asset object that will be filled with font file if call is successful
     * @return Single - single that either is successful or returns error
     */
    public Single<FontDesignAsset> downloadFontFile(FontDesignAsset fontDesignAsset) {
        // Passes isPreview false, so the TTF file location is downloaded to the asset's font file
        // path.
        return downloadFontFile(fontDesignAsset, false);
    }


    /**
     * @param fontDesignAsset - font design asset object whose preview file is downloaded
     * @return Single - single that either is successful or returns error
     */
    public Single<FontDesignAsset> downloadFontPreviewFile(FontDesignAsset fontDesignAsset) {
        // Passes isPreview true, so the asset's thumbnail URL is downloaded to its preview file
        // path instead.
        return downloadFontFile(fontDesignAsset, true);
    }


    /**
     * Makes no network call: the colour list is read from a string array resource at subscription
     * time, on whatever thread subscribes.
     */
    public Single<List<String>> getBackgroundColorsObservable() {
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<String>> emitter) throws Exception {
                emitter.onSuccess(getColors());
            }
        });
    }


    /**
     * Get single Design by designId and Sku Id, this call will reach out to server
     *
     * @param skuId    id of sku
     * @param designId id of design
     * @return Single of Design
     */
    public Single<Design> getDesign(String skuId, String designId) {
        // No scheduler is applied here, so the server lookup runs synchronously on the subscribing
        // thread.
        return Single.create(emitter -> {

            try {
                CSFSession session =
                        (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                Design design = DesignResource.getInstance().getDesign(session, skuId, designId, true);
                if (design != null) {

                    emitter.onSuccess(design);
                } else {
                    // A null result and a thrown exception both end as InvalidProjectDataException
                    // carrying the design and SKU ids; the catch path also logs first and keeps
                    // the original message.
                    emitter.onError(new InvalidProjectDataException("Design not found", "Design ID: " + designId, "SKU ID: " + skuId));
                }
            } catch (Exception e) {
                Logger.e(e);
                emitter.onError(new InvalidProjectDataException(e.getMessage(), "Design not found", "Design ID:" + designId, "SKU ID: " + skuId));
            }
        });
    }

    /**
     * @param designAssetId Id of design asset
     * @return DesignAsset object from passed id
     */
    public Single<DesignAsset> getDesignAssetObservable(final String designAssetId) {
        // Unlike getDesign, errors are not wrapped: a null result becomes a plain Exception and
        // any thrown exception is passed through unchanged.
        return Single.create(new SingleOnSubscribe<DesignAsset>() {
            @Override
            public void subscribe(@androidx.annotation.NonNull SingleEmitter<DesignAsset> emitter) throws Exception {
                try {
                    CSFSession session =
                            (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                    DesignAsset designAsset =
                            DesignAssetResource.getInstance().getDesignAsset(session, designAssetId, true);
                    if (designAsset != null) {
                        emitter.onSuccess(designAsset);
                    } else {
                        emitter.onError(new Exception("No design asset data"));

                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }


            }
        });

    }


    /**
     * Returns the passed sort criteria if it is a known one, otherwise top picks
     */
    public String getDesignCategorySortCriteria(String fallbackSortCriteria) {
        // Only these five values are accepted, and List.contains uses equals, so matching is
        // case-sensitive. For example "bestSeller" is returned as is, while "BestSeller", "price"
        // or null all become "toppicks".
        String[] validSortCriteria = {"toppicks", "name", "modifiedDate", "createdDate", "bestSeller"};

        mCommonSettingsPreferences.getStringPreference(mContext, "design_sort_criteria_value", null);
        if (fallbackSortCriteria == null || !Arrays.asList(validSortCriteria).contains(fallbackSortCriteria)) {
            fallbackSortCriteria = "toppicks";
        }
        return fallbackSortCriteria;
    }


    private List<String> getColors() {
        // Arrays.asList returns a fixed-size list backed by the resource array, so callers cannot
        // add or remove colours in it.
        return Arrays.asList(mContext.getResources().getStringArray(R.array.books_background_color_array));
    }

    /**
     * Get DesignGroup from server based on design group id and sku id
     *
     * @param skuSlId       sku id used for api call
     * @param groupSlugName design group id
     * @return Maybe of Design Group, empty if no group was returned
     */

    public Maybe<DesignGroup> getDesignGroup(String skuSlId, final String groupSlugName) {
        // A Maybe is used so that a null group from the server completes empty rather than
        // failing. Here the foil-text parameter depends only on the app version check; there is no
        // category check and no sort parameters, unlike getQueryParams.
        return Maybe.create(emitter -> {

            CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

            List<String> queryParams = new ArrayList<String>();

            if (ProductAvailabilityHelper.isAvailableForVersion(mContext, currentSession.getApplicationMetaData().getEnableCardsFoilTextMinAppVersion())) {
                queryParams.add("incFoilText=true");
            }

            DesignGroupResource designGroupResource = DesignGroupResource.getInstance();

            DesignGroup designGroup = designGroupResource.getDesignGroup(currentSession, skuSlId, groupSlugName, queryParams, true);

            if (designGroup != null) {
                emitter.onSuccess(designGroup);
            } else {
                emitter.onComplete();
            }


        });
    }

    /**
     * Get design groups of a design category
     *
     * @param sku                    sku ids
     * @param designCategorySlugName design category slug name
     * @param categoryName           category name
     * @return Observable emitting the design groups of the category
     */

    public Observable<DesignGroup> getDesignGroupsForDesignCategory(final List<String> sku, final String designCategorySlugName, final String categoryName) {
        // Emits the category's groups one at a time. If getDesignCategory returns null, the
        // getDesignGroups call throws and the catch turns it into onError.
        return Observable.create(emitter -> {
            try {
                CSFSession currentSession = (CSFSession) mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                final List<String> queryParams = getQueryParams(categoryName, currentSession);

                for (final DesignGroup designGroup : mDesignCategoryResource.getDesignCategory(currentSession, designCategorySlugName, sku, categoryName, queryParams, true).getDesignGroups()) {
                    if (designGroup == null) {
                        emitter.onError(new Throwable("DesignGroup is null"));
                        // Returning here keeps onComplete from running after onError; groups
                        // emitted before the null entry have already been delivered.
                        return;
                    } else {
                        emitter.onNext(designGroup);
                    }
                }
                emitter.onComplete();

            } catch (Exception e) {
                emitter.onError(e);
            }

        });

    }

    public Observable<JSONObject> getEntitiesFromDesignSearch(final List<String> sku, final String designCategorySlugName, final String categoryName) {
        // Emits the raw JSON search response as one item and then completes; any failure,
        // including building query parameters, becomes onError.
        return Observable.create(emitter -> {
            try {
                CSFSession currentSession = (CSFSession) mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                final List<String> queryParams = getQueryParams(categoryName, currentSession);
                final JSONObject response = mDesignCategoryResource.getEntitiesFromDesignSearch(currentSession, designCategorySlugName, sku, categoryName, queryParams, true);
                emitter.onNext(response);
                emitter.onComplete();

            } catch (Exception e) {
                emitter.onError(e);
            }

        });
    }

    @androidx.annotation.NonNull
    public List<String> getQueryParams(String categoryName, CSFSession currentSession) {
        List<String> queryParams = new ArrayList<>();
        ApplicationMetadata applicationMetaData = currentSession.getApplicationMetaData();
        if (categoryName.equalsIgnoreCase("cards") && (mProductAvailabilityHelper.isAvailableForVersionNonStatic(mContext, applicationMetaData.getEnableCardsFoilTextMinAppVersion()))) {
            queryParams.add("incFoilText=true");
        }
        // A null minimum version for sorting skips the sort parameters entirely; the foil check
        // above has no such null guard.
        if (applicationMetaData.getEnableDesignSortCriteriaMinAppVersion() != null &&
                mProductAvailabilityHelper.isAvailableForVersionNonStatic(mContext, applicationMetaData.getEnableDesignSortCriteriaMinAppVersion())) {
            // The metadata value goes through the whitelist, so an unknown server value still
            // yields "sortCriteria=toppicks".
            String sortCriteria = getDesignCategorySortCriteria(applicationMetaData.getDesignSortCriteriaValue());
            String queryParam1 = "sortCriteria=" + sortCriteria;
            queryParams.add(queryParam1);
            String queryParam2 = "sortOrder=desc";
            queryParams.add(queryParam2);
        }
        return queryParams;
    }

    /**
     * Requests offset 0 with a page size of 1, so only the first font the server returns is
     * considered. An empty or null page fails with "No font data" instead of trying further pages.
     */
    public Single<FontDesignAsset> getFirstAvailableFont(final SKUInfo sku, final boolean premiumTextFontsOnly) {

        Single<FontDesignAsset> singleFontAsset = Single.create(new SingleOnSubscribe<FontDesignAsset>() {
            @Override
            public void subscribe(SingleEmitter<FontDesignAsset> emitter) throws Exception {
                try {
                    CSFSession session =
                            (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                    List<String> params = new ArrayList<>();

                    if (premiumTextFontsOnly) {
                        params.add(PREMIUM_USER_TEXT_FILTER);
                    }

                    List<DesignAsset> designAssets =
                            DesignAssetResource.getInstance()
                                    .getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.FONT, sku.get_id(), 0, 1, params, true);
                    if (designAssets != null && designAssets.size() > 0) {

                        DesignAsset object = designAssets.get(0);
                        // The Gson round trip copies the fields whose JSON names match into a
                        // FontDesignAsset, which exposes the file path and TTF location used by
                        // the download.
                        final FontDesignAsset asset = FontDesignAsset.objectFromData(new Gson().toJson(object));

                        emitter.onSuccess(asset);

                    } else {
                        emitter.onError(new Exception("No font data"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });

        return singleFontAsset.flatMap(new Function<FontDesignAsset, SingleSource<FontDesignAsset>>() {
            @Override
            public SingleSource<FontDesignAsset> apply(final FontDesignAsset fontDesignAsset) throws Exception {
                // Only the download is moved to the io scheduler; the font lookup above still runs
                // on the subscribing thread.
                return downloadFontFile(fontDesignAsset).subscribeOn(Schedulers.io());


            }
        });

    }

    /**
     * @param fontId id of the font design asset
     * @return Single of font design asset whose font file has been downloaded
     */
    public Single<FontDesignAsset> getFontAsset(final String fontId) {

        // Looks the asset up by id, converts it to a font asset, then downloads its TTF file. An
        // error from either step ends the Single with that error.
        Single<FontDesignAsset> assetSingle = getDesignAssetObservable(fontId).map(new Function<DesignAsset, FontDesignAsset>() {
            @Override
            public FontDesignAsset apply(DesignAsset designAsset) throws Exception {

                return FontDesignAsset.objectFromData(new Gson().toJson(designAsset));
            }
        });

        return assetSingle.flatMap(new Function<FontDesignAsset, SingleSource<FontDesignAsset>>() {
            @Override
            public SingleSource<FontDesignAsset> apply(FontDesignAsset fontDesignAsset) throws Exception {
                return downloadFontFile(fontDesignAsset).subscribeOn(Schedulers.io());

            }
        });
    }

    public Single<List<FontDesignAsset>> getFonts(final SKUInfo sku) {


        // Fetches up to PAGING_LIMIT fonts and downloads their files, with at most five downloads
        // running at once. flatMap merges results as downloads finish, so the collected list
        // follows completion order, not server order.
        return Observable.create(new ObservableOnSubscribe<FontDesignAsset>() {
            @Override
            public void subscribe(ObservableEmitter<FontDesignAsset> emitter) {

                try {
                    CSFSession session =
                            (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                    // A null list from the resource makes the for loop throw, which the catch
                    // reports through onError.
                    List<DesignAsset> designAssets = DesignAssetResource.getInstance().getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.FONT, sku.get_id(), 0, DesignDataManager.PAGING_LIMIT, null, true);

                    for (DesignAsset object : designAssets) {

                        final FontDesignAsset asset = FontDesignAsset.objectFromData(new Gson().toJson(object));

                        emitter.onNext(asset);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }


            }
        }).flatMap(new Function<FontDesignAsset, ObservableSource<FontDesignAsset>>() {
            @Override
            public ObservableSource<FontDesignAsset> apply(final FontDesignAsset fontDesignAsset) {


                // A failed download is replaced by the asset itself, so that font still appears in
                // the list but has no local file; only the lookup can fail the whole Single.
                return downloadFontFile(fontDesignAsset).subscribeOn(Schedulers.io()).onErrorResumeNext(Single.just(fontDesignAsset)).toObservable();

            }
        }, 5).toList();

    }

    /**
     * There is no try/catch here, but Single.create sends exceptions thrown inside the lambda to
     * onError. A null asset is serialised by Gson and parsed without a null check.
     */
    public Single<LayoutDesignAsset> getLayout(final String layoutUUID) {
        return Single.create(emitter -> {

            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

            DesignAsset designAsset = DesignAssetResource.getInstance().getDesignAsset(session, layoutUUID, true);

            final LayoutDesignAsset asset = LayoutDesignAsset.objectFromData(new Gson().toJson(designAsset));

            emitter.onSuccess(asset);


        });

    }

    /**
     * A new SurfaceLayoutsManager is created for each stream and decides which layouts pass the
     * filter. replay().autoConnect() makes the server request on the first subscription and
     * replays the filtered layouts to later subscribers without fetching again.
     */
    public Observable<LayoutDesignAsset> getLayoutsStream(final SKUInfo sku, final String surfaceType) {

        final SurfaceLayoutsManager layoutsManager = new SurfaceLayoutsManager();


        Observable<LayoutDesignAsset> observable = Observable.create(new ObservableOnSubscribe<LayoutDesignAsset>() {
            @Override
            public void subscribe(ObservableEmitter<LayoutDesignAsset> emitter) throws Exception {
                try {
                    CSFSession session =
                            (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                    List<DesignAsset> designAssets =
                            DesignAssetResource.getInstance()
                                    .getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.LAYOUT, sku.get_id(), surfaceType, 0, DesignDataManager.PAGING_LIMIT, null, true);


                    for (DesignAsset object : designAssets) {

                        final LayoutDesignAsset asset = LayoutDesignAsset.objectFromData(new Gson().toJson(object));


                        emitter.onNext(asset);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).filter(new Predicate<LayoutDesignAsset>() {
            @Override
            public boolean test(LayoutDesignAsset layoutDesignAsset) throws Exception {
                return layoutsManager.isGoodLayout(layoutDesignAsset);
            }
        }).replay().autoConnect();


        return observable;
    }

    /**
     * Uses the injected session manager and asset resource, so the setters change its behaviour;
     * at most PAGING_LIMIT logos are emitted in server order.
     */
    public Observable<LogoDesignAsset> getLogos(final SKUInfo skuInfo) {


        return Observable.create(emitter -> {
            try {
                CSFSession session =
                        (CSFSession) mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                List<DesignAsset> designAssets =
                        mDesignAssetResource.getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.LOGO, skuInfo.get_id(), 0, DesignDataManager.PAGING_LIMIT, null, true);

                for (DesignAsset object : designAssets) {

                    final LogoDesignAsset asset = LogoDesignAsset.objectFromData(new Gson().toJson(object));


                    emitter.onNext(asset);
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }


        });


    }

    /**
     * Parsing the URL happens inside the try, so a malformed location reaches the subscriber as
     * onError, as do resource failures. The whole Single runs on the io scheduler.
     */
    public Single<SurfaceLayoutSVGData> getSurfaceLayoutXMLObservable(final String layoutLocation) {

        final Single<SurfaceLayoutSVGData> svgDataSingle = Single.create(
                new SingleOnSubscribe<SurfaceLayoutSVGData>() {
                    @Override
                    public void subscribe(@NonNull final SingleEmitter<SurfaceLayoutSVGData> emitter) throws Exception {
                        try {
                            URL url = new URL(layoutLocation);
                            CSFSession session =
                                    (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                            SurfaceLayoutSVGData surfaceLayoutSVGData = SurfaceLayoutXmlResource.get(session, url);
                            emitter.onSuccess(surfaceLayoutSVGData);
                        } catch (Throwable t) {
                            // Logs only the cause, which prints "null" for a throwable that has
                            // none; the full throwable still goes to the subscriber.
                            Logger.d("caught a throwable: " + t.getCause());

                            emitter.onError(t);
                        }
                    }
                }
        );

        return svgDataSingle.subscribeOn(Schedulers.io());
    }

    public Single<List<LayoutDesignAsset>> getSurfaceLayouts(final SKUInfo skuInfo, final String surfaceType) {
        // getLayoutsStream builds a new replayed stream on each call, so each call to this method
        // makes its own server request and collects only layouts that pass the filter.
        return getLayoutsStream(skuInfo, surfaceType).subscribeOn(Schedulers.io()).toList();
    }

    /**
     * Read from a string resource, so the value depends on the app's resource configuration, not
     * on the server.
     */
    public String getThemeId() {
        return mContext.getResources().getString(R.string.books_theme_id);
    }

    /**
     * These setters swap collaborators after construction; they affect only the methods that read
     * the matching fields, not those that call singletons directly.
     */
    public void setCommonSettingsPreferences(CommonSettingsPreferences commonSettingsPreferences) {
        mCommonSettingsPreferences = commonSettingsPreferences;
    }

    public void setDesignAssetResource(DesignAssetResource designAssetResource) {
        mDesignAssetResource = designAssetResource;
    }

    public void setDesignCategoryResource(DesignCategoryResource designCategoryResource) {
        mDesignCategoryResource = designCategoryResource;
    }

    public void setProductAvailabilityHelper(ProductAvailabilityHelper productAvailabilityHelper) {
        mProductAvailabilityHelper = productAvailabilityHelper;
    }

    public void setSessionManager(CSessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    /**
     * @param fontAsset - font design asset object that will be filled with font file if call is successful
     * @param isPreview - whether the preview file is downloaded instead of the font file
     * @return Single - single that either is successful or returns error
     */
    private Single<FontDesignAsset> downloadFontFile(final FontDesignAsset fontAsset, final boolean isPreview) {


        // The path check makes an existing local file count as success with no network call.
        // Otherwise the bytes are downloaded, written to that path and the same asset object is
        // emitted. dataFuture.get() blocks the subscribing thread until the response arrives, so
        // callers here add subscribeOn(Schedulers.io()).
        Single<FontDesignAsset> fontSingle = Single.create(new SingleOnSubscribe<FontDesignAsset>() {
            @Override
            public void subscribe(SingleEmitter<FontDesignAsset> emitter) throws Exception {
                try {

                    // The local file path is chosen first because it decides both the cache check
                    // and where downloaded bytes are written.
                    final String fontFilePath = (isPreview ? fontAsset.getPreviewFilePathForFont() : fontAsset.getFilePathForFont());

                    if (FontUtils.getFile(mContext, fontFilePath).exists() == false) {

                        URL fontUrl = isPreview ? new URL(fontAsset.getThumbnail()) : new URL(fontAsset.getFiles().getTTF().getLocation());
                        RequestFuture<byte[]> dataFuture = RequestFuture.newFuture();

                        final FileDownloadRequest request =
                                new FileDownloadRequest(0, fontUrl.toString(),
                                        mContext, dataFuture, dataFuture);

                        // dataFuture is both the success and the error listener, so a failed
                        // request makes get() throw, and the catch below reports it.
                        com.branetec.mobile.library.commons.Network.NetworkManager.addRequestToQueue(request, null, mContext);
                        byte[] fontData = dataFuture.get();

                        // A null body is treated as a failure and nothing is written, so a later
                        // call will try the download again.
                        if (fontData != null) {

                            FontUtils.writeFile(mContext, fontData, fontFilePath);
                            emitter.onSuccess(fontAsset);

                        } else {
                            final Exception anErrorResponseExcpetion = new Exception("Empty response for font call");
                            emitter.onError(anErrorResponseExcpetion);
                        }

                    } else {
                        emitter.onSuccess(fontAsset);
                    }


                } catch (Exception e) {
                    // Reports the failure with the asset id before passing the original exception
                    // on; the null check keeps the asset from being dereferenced when logging.
                    if (fontAsset != null) {
                        Logger.e(fontAsset.toString() + e.toString(), e);
                        SplunkReporter.getInstance().reportBuilderAPIError(mContext, getLogTag(), "Font Typeface", fontAsset.getId(), 0, 0L);
                    } else {
                        Logger.e(e.toString(), e);
                    }
                    emitter.onError(e);
                }

            }
        });

        return fontSingle;
    }

    /**
     * Gives the reporting call in downloadFontFile this class's simple name as its tag.
     */
    static String getLogTag()
    {
        return TAG;
    }
}
