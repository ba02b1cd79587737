/*
 * Fetches card design data (designs, design groups, font, layout and logo assets, and surface
 * layout SVG data) through the current session, or a guest session created on demand. Each remote
 * call runs inside an emitter callback, which reports the result through onSuccess, onNext,
 * onComplete or onError. Font assets are converted from the generic DesignAsset by a Gson
 * round-trip and then passed to downloadFontFile. That method returns the asset at once when its
 * file already exists, and otherwise downloads the bytes and writes the file first. Most calls
 * resolve resources through static getInstance methods, but getLogos uses the two injectable
 * fields that the setters replace.
 */
package com.branetec.mobile.builder.common.network;

import android.content.Context;
import android.util.Log;

import androidx.annotation.h0;

import com.android.volley.toolbox.v;
import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.api.v2.SurfaceLayoutXmlResource;
import com.branetec.mobile.checkout.api.v2.search.DesignAssetResource;
import com.branetec.mobile.checkout.api.v2.search.DesignGroupResource;
import com.branetec.mobile.checkout.api.v2.search.DesignResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.SurfaceLayoutSVGData;
import com.branetec.mobile.commons.Network.NetworkManager;
import com.branetec.mobile.commons.Network.Request.FileDownloadRequest;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.commons.logging.Logger;

import f.a.b0;
import f.a.d0;
import f.a.d1.b_2;
import f.a.e0;
import f.a.g0;
import f.a.k0;
import f.a.m0;
import f.a.o0;
import f.a.q0;
import f.a.s;
import f.a.t0.f_2;
import f.a.w0.o;
import f.a.w0.r;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesignDataManager {

    protected static final String TAG = DesignDataManager.class.getName();
    /**
     * Passed together with a starting value of 0 to each list query in getFonts, getLayoutsStream
     * and getLogos, so each stream issues exactly one list request.
     */
    public static final int PAGING_LIMIT = 100;

    protected Context mContext;
    protected CSessionManager mSessionManager;
    protected DesignAssetResource mDesignAssetResource;
    /**
     * Criteria string that getFirstAvailableFont adds only when isPremiumApp is true; every other
     * query here omits it.
     */
    public static final String PREMIUM_USER_TEXT_FILTER = "premiumUserText=true";

    /**
     * The context is kept for resource lookups, session creation and font file paths. The two
     * dependency fields start as singletons and can later be swapped through the setters.
     */
    public DesignDataManager(Context context) {
        mContext = context;
        mSessionManager = CSessionManager.getInstance();
        mDesignAssetResource = DesignAssetResource.getInstance();
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the resource array, so callers that try to
     * add or remove colors get an UnsupportedOperationException.
     */
    private List<String> getColors() {
        String[] book_colors = mContext.getResources().getStringArray(R.array.books_background_color_array);
        return Arrays.asList(book_colors);
    }

    /**
     * Downloads or reuses the full TTF file, stored at getFilePathForFont.
     */
    public k0<FontDesignAsset> downloadFontFile(FontDesignAsset fontAsset) {
        return downloadFontFile(fontAsset, false);
    }

    /**
     * Downloads or reuses the thumbnail image, stored at getPreviewFilePathForFont instead of the
     * TTF path.
     */
    public k0<FontDesignAsset> downloadFontPreviewFile(FontDesignAsset fontAsset) {
        return downloadFontFile(fontAsset, true);
    }

    /**
     * Reads only a local resource, so this emitter has no error branch.
     */
    public k0<List<String>> getBackgroundColorsObservable() {

        return k0.A(new o0<List<String>>() {
            @Override
            public void subscribe(@f_2 m0<List<String>> emitter) throws Exception {
                emitter.onSuccess(getColors());
            }
        });
    }

    /**
     * A null design becomes an error carrying "no design found". Exceptions are printed and then
     * forwarded, so subscribers see a failure either way.
     */
    public k0<Design> getDesign(final String designGroupId, final String animatedDesignVersion) {
        return k0.A(emitter -> {
            try {
                CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                DesignResource designResource = DesignResource.getInstance();
                Design sfAnimatedCard = designResource.getDesign(session, designGroupId, animatedDesignVersion, true);

                if (sfAnimatedCard != null) {
                    emitter.onSuccess(sfAnimatedCard);
                } else {
                    emitter.onError(new Throwable("no design found"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    /**
     * Same null-to-error pattern as getDesign, applied to a single asset looked up by id.
     */
    public k0<DesignAsset> getDesignAssetObservable(final String assetId) {
        return k0.A(new o0<DesignAsset>() {
            @Override
            public void subscribe(@h0 m0<DesignAsset> designAssetEmitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                    DesignAssetResource designAssetResource = DesignAssetResource.getInstance();
                    DesignAsset designAsset = designAssetResource.getDesignAsset(session, assetId, true);
                    if (designAsset != null) {
                        designAssetEmitter.onSuccess(designAsset);
                    } else {
                        designAssetEmitter.onError(new Exception("No design asset data"));
                    }
                } catch (Exception e) {
                    designAssetEmitter.onError(e);
                }
            }
        });


    }

    /**
     * Unlike getDesign, a null group ends with onComplete and no value rather than an error, so
     * callers must handle an empty result.
     */
    public s<DesignGroup> getDesignGroup(final String designGroupId, final String animatedDesignVersion) {
        return s.create(emitter -> {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
            ArrayList<String> criteria = new ArrayList<>();
            // The foil text criterion is sent only when this app's version satisfies the minimum
            // version stored in the session's application metadata.
            String minAppVersion = session.getApplicationMetaData().getEnableCardsFoilTextMinAppVersion();
            if (ProductAvailabilityHelper.isAvailableForVersion(mContext, minAppVersion)) {
                criteria.add("incFoilText=true");
            }
            DesignGroupResource dgResource = DesignGroupResource.getInstance();
            DesignGroup SFAnimatedCard = dgResource.getDesignGroup(session, designGroupId, animatedDesignVersion, criteria, true);

            if (SFAnimatedCard != null) {
                emitter.onSuccess(SFAnimatedCard);
            } else {
                emitter.onComplete();
            }
        });

    }

    /**
     * Asks for just one font asset (a starting value of 0 and a count of 1), optionally filtered
     * for premium text. It then chains a download of that font's file, so success means the file
     * is on disk.
     */
    public k0<FontDesignAsset> getFirstAvailableFont(final SKUInfo skuInfo, final boolean isPremiumApp) {
        return k0.A(new o0<FontDesignAsset>() {
            @Override
            public void subscribe(m0<FontDesignAsset> emitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                    ArrayList<String> criteria = new ArrayList<>();
                    if (isPremiumApp) {
                        criteria.add(PREMIUM_USER_TEXT_FILTER);
                    }

                    List<DesignAsset> listAssets = DesignAssetResource.getInstance()
                            .getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.FONT, skuInfo.get_id(), 0, 1, criteria, true);

                    // Both a null list and an empty list end in the "No font data" error.
                    if (listAssets != null && listAssets.size() > 0) {
                        DesignAsset asset = listAssets.get(0);
                        // Serialising the generic asset to JSON and parsing it back is how the
                        // code obtains the FontDesignAsset subtype. Fields that the subtype does
                        // not declare are lost in this step.
                        FontDesignAsset fontDesignAsset = FontDesignAsset.objectFromData(new Gson().toJson(asset));
                        emitter.onSuccess(fontDesignAsset);
                    } else {

                        emitter.onError(new Exception("No font data"));
                    }

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).Z(new o<FontDesignAsset, q0<FontDesignAsset>>() {
            @Override
            public q0<FontDesignAsset> apply(FontDesignAsset fontDesignAsset) throws Exception {
                // The download runs only after the metadata lookup has succeeded. A download
                // failure fails the whole result.
                return downloadFontFile(fontDesignAsset).b1(b_2.d());
            }
        });
    }

    /**
     * Same fetch, convert and download sequence as getFirstAvailableFont, but looked up by asset
     * id instead of by SKU.
     */
    public k0<FontDesignAsset> getFontAsset(String assetId) {
        return getDesignAssetObservable(assetId)
                .r0(new o<DesignAsset, FontDesignAsset>() {
                    @Override
                    public FontDesignAsset apply(DesignAsset designAsset) throws Exception {
                        return FontDesignAsset.objectFromData(new Gson().toJson(designAsset));
                    }
                })
                .Z(new o<FontDesignAsset, q0<FontDesignAsset>>() {
                    @Override
                    public q0<FontDesignAsset> apply(FontDesignAsset fontDesignAsset) throws Exception {
                        return downloadFontFile(fontDesignAsset).b1(b_2.d());
                    }
                });
    }

    /**
     * Emits every font for the SKU, starts a download for each one, and hands back the fonts as a
     * single List.
     */
    public k0<List<FontDesignAsset>> getFonts(final SKUInfo skuInfo) {

        return b0.p1(new e0<FontDesignAsset>() {
            @Override
            public void subscribe(d0<FontDesignAsset> fontAssetEmitter) {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                    List<DesignAsset> listAssets = DesignAssetResource.getInstance()
                            .getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.FONT, skuInfo.get_id(), 0, PAGING_LIMIT, null, true);

                    // If the query returns null, the for-each loop throws a NullPointerException.
                    // The catch block forwards it through onError.
                    for (DesignAsset asset : listAssets) {
                        FontDesignAsset fontAsset = FontDesignAsset.objectFromData(new Gson().toJson(asset));
                        fontAssetEmitter.onNext(fontAsset);
                    }

                    fontAssetEmitter.onComplete();

                } catch (Exception e) {
                    fontAssetEmitter.onError(e);
                }
            }
        })
                .k2(new o<FontDesignAsset, g0<FontDesignAsset>>() {
                    @Override
                    public g0<FontDesignAsset> apply(FontDesignAsset fontDesignAsset) {
                        // Each font's download chain is built separately and passed in with the
                        // argument 5.
                        return downloadFontFile(fontDesignAsset).b1(b_2.d()).H0(k0.p0(fontDesignAsset)).u1();
                    }
                }, 5)
                .W6();
    }

    /**
     * There is no null check or try block here. A null asset goes straight into the Gson
     * conversion, unlike getDesignAssetObservable.
     */
    public k0<LayoutDesignAsset> getLayout(String assetId) {
        return k0.A(emitter -> {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
            DesignAsset asset = DesignAssetResource.getInstance().getDesignAsset(session, assetId, true);
            LayoutDesignAsset layoutDesignAsset = LayoutDesignAsset.objectFromData(new Gson().toJson(asset));
            emitter.onSuccess(layoutDesignAsset);

        });
    }

    public b0<LayoutDesignAsset> getLayoutsStream(final SKUInfo skuInfo, final String layoutType) {
        // One manager instance is created per call and shared by every filter test in this stream.
        final SurfaceLayoutsManager surfaceManager = new SurfaceLayoutsManager();

        return b0.p1(new e0<LayoutDesignAsset>() {
            @Override
            public void subscribe(d0<LayoutDesignAsset> layoutEmitter) throws Exception {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                    // This overload also takes layoutType, so the query is narrowed to that layout
                    // type as well as the SKU.
                    List<DesignAsset> listAssets = DesignAssetResource.getInstance()
                            .getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.LAYOUT, skuInfo.get_id(), layoutType, 0, PAGING_LIMIT, null, true);

                    for (DesignAsset asset : listAssets) {
                        LayoutDesignAsset designAsset = LayoutDesignAsset.objectFromData(new Gson().toJson(asset));
                        layoutEmitter.onNext(designAsset);
                    }
                    layoutEmitter.onComplete();
                } catch (Exception e) {
                    layoutEmitter.onError(e);
                }
            }
        }).H5(b_2.d())
                .f2(new r<LayoutDesignAsset>() {
                    @Override
                    public boolean test(LayoutDesignAsset layout) throws Exception {
                        // Only layouts that isGoodLayout accepts reach subscribers. Rejected ones
                        // are dropped silently rather than reported as errors.
                        return surfaceManager.isGoodLayout(layout);
                    }
                }).C4().g8();

    }

    /**
     * The only method that uses the mSessionManager and mDesignAssetResource fields, so the
     * setters affect only this stream.
     */
    public b0<LogoDesignAsset> getLogos(final SKUInfo skuInfo) {
        return b0.p1(logoEmitter -> {
            try {
                CSFSession session = (CSFSession) mSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

                List<DesignAsset> listAssets = mDesignAssetResource
                        .getDesignAssetsByType(session, DesignAssetResource.DesignAssetType.LOGO, skuInfo.get_id(), 0, PAGING_LIMIT, null, true);

                // A fresh Gson instance converts each asset into the LogoDesignAsset subtype,
                // emitted in the order the query returned them.
                for (DesignAsset asset : listAssets) {
                    String json = new Gson().toJson(asset);
                    LogoDesignAsset designAsset = LogoDesignAsset.objectFromData(json);
                    logoEmitter.onNext(designAsset);
                }

                logoEmitter.onComplete();

            } catch (Exception e) {
                logoEmitter.onError(e);
            }
        });
    }

    /**
     * Fetches and parses the surface layout at a URL string into SVG data, with a session attached
     * to the request.
     */
    public k0<SurfaceLayoutSVGData> getSurfaceLayoutXMLObservable(final String layoutLocation) {
        return k0.A(new o0<SurfaceLayoutSVGData>() {
            @Override
            public void subscribe(@f_2 m0<SurfaceLayoutSVGData> surfaceLayoutSVGDataEmitter) throws Exception {
                try {
                    // A malformed location throws here and is caught below like any other failure.
                    URL url = new URL(layoutLocation);
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
                    surfaceLayoutSVGDataEmitter.onSuccess(SurfaceLayoutXmlResource.get(session, url));
                } catch (Throwable t) {
                    // getCause is null for a throwable that has no cause, in which case the log
                    // reads "null". The throwable itself is still forwarded to the subscriber.
                    Log.e(TAG, "caught a throwable: " + t.getCause());
                    surfaceLayoutSVGDataEmitter.onError(t);
                }
            }
        }).b1(b_2.d());
    }

    /**
     * Wraps getLayoutsStream for callers that need all filtered layouts at once as one List rather
     * than one item at a time.
     */
    public k0<List<LayoutDesignAsset>> getSurfaceLayouts(SKUInfo skuInfo, final String layoutType) {
        return getLayoutsStream(skuInfo, layoutType)
                .H5(b_2.d())
                .W6();
    }

    /**
     * The theme id comes from a string resource, not from the server.
     */
    public String getThemeId() {
        return mContext.getResources().getString(R.string.books_theme_id);
    }

    /**
     * Replaces the resource used only by getLogos.
     */
    public void setDesignAssetResource(DesignAssetResource mDesignAssetResource) {
        this.mDesignAssetResource = mDesignAssetResource;
    }

    /**
     * Replaces the session source used only by getLogos.
     */
    public void setSessionManager(CSessionManager mSessionManager) {
        this.mSessionManager = mSessionManager;
    }

    /**
     * isPreview picks both the local path and the source URL: the thumbnail path and URL, or the
     * TTF path and URL. The downloaded bytes are written to the same path that the existence check
     * reads, so the next call for that asset returns without any network request.
     */
    private k0<FontDesignAsset> downloadFontFile(final FontDesignAsset fontAsset, final boolean isPreview) {
        return k0.A(new o0<FontDesignAsset>() {
            @Override
            public void subscribe(m0<FontDesignAsset> emitter) throws Exception {

                try {

                    String locationPath = isPreview ? fontAsset.getPreviewFilePathForFont() : fontAsset.getFilePathForFont();
                    // An existing file skips the network entirely. The file's contents are not
                    // checked.
                    if (FontUtils.getFile(mContext, locationPath).exists()) {
                        emitter.onSuccess(fontAsset);
                    } else {
                        URL url = isPreview ? new URL(fontAsset.getThumbnail()) : new URL(fontAsset.getFiles().getTTF().getLocation());
                        v f = v.b();
                        // The same object f is passed in both trailing argument positions, and the
                        // code later reads the response from it through get.
                        FileDownloadRequest request = new FileDownloadRequest(0, url.toString(), mContext, f, f);
                        NetworkManager.addRequestToQueue(request, null, mContext);
                        // Blocks until the download request completes
                        byte[] responseBytes = (byte[]) f.get();
                        // A null body fails with "Empty response for font call" and leaves no file
                        // on disk, so a later call will try the download again.
                        if (responseBytes != null) {
                            FontUtils.writeFile(mContext, responseBytes, locationPath);
                            emitter.onSuccess(fontAsset);
                        } else {
                            emitter.onError(new Exception("Empty response for font call"));
                        }
                    }
                } catch (Exception ex) {

                    // A null fontAsset fails at the path lookup above and ends up here. That is
                    // why the report that needs the asset id is guarded.
                    if (fontAsset != null) {
                        Logger.e(TAG, fontAsset.toString() + ex.toString(), ex);
                        // Reports the failed font id to the reporting service before the error is
                        // forwarded.
                        SplunkReporter.getInstance().reportBuilderAPIError(mContext, TAG, "Font Typeface", fontAsset.getId(), 0, 0L);
                    } else {
                        Logger.e(TAG, ex.toString(), ex);
                    }
                    emitter.onError(ex);
                }
            }
        }
        );
    }
}
