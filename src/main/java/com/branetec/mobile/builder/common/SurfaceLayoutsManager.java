/*
 * Turns layout designs into editable surfaces for a product and keeps surfaces matched with
 * layouts when their orientation changes. Layout lists are filtered by the surface's orientation
 * and searched by photo and text box counts. A chosen layout's SVG data is fetched through the
 * design data manager and scaled into photo and text layer items sized to the SKU's print pixels.
 * Rotating a surface transposes its page and layers and drops layers that cannot turn; it then
 * reapplies a named layout or the closest match, and reports back through the toolbar listener.
 * Several methods read the SKU field, so it must be set before they run.
 */
package com.branetec.mobile.builder.common;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.books.BooksSurfaceManager;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.checkout.util.SurfaceLayoutSVGData;

import f.a.s0.d.a_2;
import f.a.z0.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurfaceLayoutsManager extends ACompositeDisposable {

    public static final String TAG                    = SurfaceLayoutsManager.class.getName();
    public static final String SURFACE_DESIGN_FRONT   = "front";
    public static final String SURFACE_DESIGN_INSIDE  = "inside";
    public static final String SURFACE_DESIGN_BACK    = "back";

    /**
     * Source of print resolution, minimum resolution, surface pixel size and cover size; the
     * no-argument constructor leaves it null until setSKUInfo is called, and every method that
     * reads it would then throw a NullPointerException.
     */
    private SKUInfo mSKUInfo;
    /**
     * Used only to fetch a layout's SVG data in getLayoutSVGAndConvertToSurface; the no-argument
     * constructor leaves it null.
     */
    private DesignDataManager mDesignDataManager;

    public SurfaceLayoutsManager() {    }

    public SurfaceLayoutsManager(SKUInfo aSku, DesignDataManager designDataManager) {
        mSKUInfo = aSku;
        mDesignDataManager = designDataManager;
    }

    /**
     * Replace surface with an empty surface of the same page size. Used to clear a layout from a surface
     *
     * @return a copy of the surface with the layout removed
     */
    public Surface removeLayoutFromSurface(Surface surface) {
        // Only the old page height and width carry over; all metadata, including any layoutId, and
        // all layers are dropped.
        return  createEmptySurface(surface);
    }

    /**
     * Creates a new surface with a minimum set of default info from the old surface
     */
    public Surface createEmptySurface(Surface aOldSurface) {
        // A fresh object is built rather than editing aOldSurface, so the old surface keeps its
        // layers.
        Surface clearedSurface = new Surface();

        clearedSurface.setVersion("4.0");
        // An empty metadata list is set rather than null, so later lookups and removals on the
        // metadata have a list to work on.
        clearedSurface.setSurfaceMetadata(new ArrayList<Metadata>());

        SurfaceData newSurfaceData = new SurfaceData();
        PageDetails newPageDetails = new PageDetails();

        newPageDetails.setHeight(aOldSurface.getSurfaceData().getPageDetails().getHeight());
        newPageDetails.setWidth(aOldSurface.getSurfaceData().getPageDetails().getWidth());
        // Resolution comes from the SKU, not from the old page details, so a surface with other
        // dpi values is reset to the SKU's.
        newPageDetails.setDpi(mSKUInfo.getAttributes().getPrintResolution());
        newPageDetails.setMinDpi(mSKUInfo.getAttributes().getMinimumResolution());
        newSurfaceData.setPageDetails(newPageDetails);
        newSurfaceData.setLayeredItems(new ArrayList<LayerItem>());
        clearedSurface.setSurfaceData(newSurfaceData);

        return clearedSurface;
    }

    /**
     *
     * Sort the layout list based on photo boxes and text boxes
     */
    private void sortLayoutList(List<LayoutDesignAsset> aLayoutDesignAssetList) {
        // Sorts the caller's list in place, ascending by photo box count and then by text box
        // count; for example (2,1), (1,3), (1,0) becomes (1,0), (1,3), (2,1).
        Collections.sort(aLayoutDesignAssetList, (left, right) -> {
            int compare = Integer.valueOf(left.getFiles().getLAYOUT().getPhotoBoxesCount()).compareTo(right.getFiles().getLAYOUT().getPhotoBoxesCount());
            if (compare != 0) {
                return compare;   //photo box count decides first
            }
            return Integer.valueOf(left.getFiles().getLAYOUT().getTextBoxesCount()).compareTo(right.getFiles().getLAYOUT().getTextBoxesCount());
        });
    }

    /**
     * Find the best matching layout from a list of layouts for the given photo and text counts
     *
     * @return null if no match found
     */
    @Nullable
    public LayoutDesignAsset getClosestMatchingLayout(List<LayoutDesignAsset> aAssets, int aPurls, int aRirls) {
        //get exact match by photo and text box counts
        sortLayoutList(aAssets);
        // Because the list was sorted first, the first two passes take the earliest qualifying
        // layout in that order; the last pass walks from the end instead.
        LayoutDesignAsset match = null;

        for(LayoutDesignAsset asset : aAssets) {
            int photoBoxes = asset.getFiles().getLAYOUT().getPhotoBoxesCount();
            int textBoxes = asset.getFiles().getLAYOUT().getTextBoxesCount();
            if(aPurls == photoBoxes && aRirls == textBoxes) {
                match = asset;
                break;
            }
        }

        //look for a layout with at least as many photo and text boxes
        if(match == null) {
            for (LayoutDesignAsset asset : aAssets) {
                int photoBoxes = asset.getFiles().getLAYOUT().getPhotoBoxesCount();
                int textBoxes = asset.getFiles().getLAYOUT().getTextBoxesCount();

                // The test passes exactly when both counts are at least those asked for. For
                // assets sorted as (1,0), (2,1), (3,0) and a request of 2 photos and 0 texts,
                // (1,0) fails and (2,1) is taken before (3,0).
                if((photoBoxes >= aPurls && textBoxes == aRirls) || (photoBoxes == aPurls && textBoxes >= aRirls) || (photoBoxes >= aPurls && textBoxes >= aRirls)) {
                    match = asset;
                    break;
                }
            }
        }

        //look from the largest layout down for one with text boxes and no more photo boxes
        if(match == null && aRirls > 0) {
            // Reached only when text is wanted; walking backwards picks the last layout, in sort
            // order, with no more photo boxes than requested and at least one text box. For assets
            // (0,1), (1,0), (1,1) and a request of 1 photo and 2 texts, the first two passes fail
            // and (1,1) is taken.
            for(int i = aAssets.size() - 1; i>= 0; i--) {
                LayoutDesignAsset asset = aAssets.get(i);
                int photoBoxes = asset.getFiles().getLAYOUT().getPhotoBoxesCount();
                int textBoxes = asset.getFiles().getLAYOUT().getTextBoxesCount();

                if((textBoxes >= aRirls && photoBoxes <= aPurls) || (textBoxes > 0 && photoBoxes <= aPurls)) {
                    match = asset;
                    break;
                }
            }
        }

        // Null when no pass matches, for instance on an empty list, or when no text is wanted and
        // no layout has enough photo boxes.
        return match;
    }

    /**
     * Takes layout svg data and builds a surface from it
     *
     * @return a surface
     */
    public Surface convertLayoutToSurface(SurfaceLayoutSVGData aSVGData, long aPrintWidthPixels, long aPrintHeightPixels) {

        // Compares the orientation of the SVG with that of the SKU surface; a square counts as not
        // landscape on either side.
        boolean layoutLandscape = aSVGData.getHeight() < aSVGData.getWidth();
        boolean surfaceLandscape = mSKUInfo.getAttributes().getSurfaceHeightPixels() < mSKUInfo.getAttributes().getSurfaceWidthPixels();

        //swap print dimensions when layout and surface orientations differ
        float printWidth = layoutLandscape == surfaceLandscape ? aPrintWidthPixels : aPrintHeightPixels;
        // Example: an SVG 400 wide by 600 high on a landscape SKU with print size 3000 by 2000
        // gives printWidth 2000 and printHeight 3000, so the page keeps the layout's portrait
        // shape.
        float printHeight = layoutLandscape == surfaceLandscape ? aPrintHeightPixels : aPrintWidthPixels;

        Surface surface = new Surface();
        surface.setVersion("4.0");
        SurfaceData surfaceData = new SurfaceData();

        // The layoutId metadata records which layout built the surface; rotateSurface removes it
        // again.
        Metadata metadata = new Metadata();
        metadata.setType("Builder");
        metadata.setName("layoutId");
        metadata.setValue(aSVGData.getLayoutId());
        surface.addSurfaceMetadata(metadata);

        PageDetails pageDetails = new PageDetails();
        pageDetails.setHeight(Math.round(printHeight));
        pageDetails.setWidth(Math.round(printWidth));
        pageDetails.setDpi(mSKUInfo.getAttributes().getPrintResolution());
        pageDetails.setMinDpi(mSKUInfo.getAttributes().getMinimumResolution());
        surfaceData.setPageDetails(pageDetails);

        ArrayList<LayerItem> list = new ArrayList<>();

        // Scale factors from SVG units to print pixels, one per axis; in the example above both
        // are 2000/400 = 3000/600 = 5, so a box at x 40 lands at x 200, with each coordinate
        // rounded separately.
        float x = printWidth / aSVGData.getWidth();
        float y = printHeight / aSVGData.getHeight();
        for (Container layoutContainer : aSVGData.getPhotoContainers()) {
            LayerItem layerItem = new PhotoLayerItem();
            layerItem.setLayerMetadata(new ArrayList<>());
            layerItem.setType("photo");

            Container container = new Container();
            container.setX(Math.round(layoutContainer.getX() * x));
            container.setY(Math.round(layoutContainer.getY() * y));
            container.setWidth(Math.round(layoutContainer.getWidth() * x));
            container.setHeight(Math.round(layoutContainer.getHeight() * y));
            // The container keeps the layout's rotation, while the photo's own user data starts at
            // rotation 0 below.
            container.setRotation(layoutContainer.getRotation());

            layerItem.setContainer(container);

            UserData ud = new UserData();
            // The photo content starts with the same rounded box as its container, so the photo
            // fills its frame until edited.
            ud.setX((long) Math.round(layoutContainer.getX() * x));
            ud.setY((long) Math.round(layoutContainer.getY() * y));
            ud.setWidth((long) Math.round(layoutContainer.getWidth() * x));
            ud.setHeight((long) Math.round(layoutContainer.getHeight() * y));
            ud.setRotation((long) 0);

            Content c = new Content();
            c.setUserData(ud);
            c.setContentType("UserPhoto");

            layerItem.setContent(c);
            list.add(layerItem);
        }

        // Text layers are added after all photo layers, so in the result every photo layer comes
        // before every text layer.
        for (Container layoutContainer : aSVGData.getTextContainers()) {
            LayerItem layerItem = new TextLayerItem();

            layerItem.setLayerMetadata(new ArrayList<>());
            layerItem.setType("text");
            layerItem.setVersion("2.0");

            Container container = new Container();
            container.setX(Math.round(layoutContainer.getX() * x));
            container.setY(Math.round(layoutContainer.getY() * y));
            container.setWidth(Math.round(layoutContainer.getWidth() * x));
            container.setHeight(Math.round(layoutContainer.getHeight() * y));
            container.setRotation(layoutContainer.getRotation());

            layerItem.setContainer(container);

            UserData ud = new UserData();
            // Each new text box gets a fixed asset id, black size-16 text, the anchor value shown,
            // the default line spacing and no lines of text, so the box starts empty.
            ud.setAssetId("bfd5d5dca0aa422fb8832568f4479270");
            ud.setFontColor("#000000");
            ud.setFontSize((long) 16);
            ud.setAlignmentAnchor("5");
            ud.setLinesOfText(new ArrayList<>());
            ud.setLineSpacing(TextLayerItem.DEFAULT_LINE_SPACING);

            Content c = new Content();
            c.setUserData(ud);
            c.setContentType("UserText");

            layerItem.setContent(c);
            list.add(layerItem);
        }

        surfaceData.setLayeredItems(list);

        surface.setSurfaceData(surfaceData);
        return surface;
    }

    /**
     *
     * @return if there is at least one layout for aSurface's orientation
     */
    public boolean enableLayouts(List<LayoutDesignAsset> aLayoutList, Surface aSurface, SKUInfo aSKUInfo) {
        // Layouts count only when their own orientation equals the surface's, so a square surface
        // needs a square layout.
        List<LayoutDesignAsset> filteredList = filterLayoutListByType(getSurfaceOrientation(aSurface), aLayoutList);
        return filteredList != null && filteredList.size() > 0;
    }

    /**
     * Filter a list by layout type
     */
    public List<LayoutDesignAsset> filterLayoutListByType(LayoutDesignAsset.LayoutOrientation aLayoutOrientation, List<LayoutDesignAsset> aLayouts) {
        // Returns a new list and leaves the input unchanged; an empty input gives an empty result.
        List<LayoutDesignAsset> filteredList = new ArrayList<>();
        for(LayoutDesignAsset asset : aLayouts) {
            if(asset.determineOrientation().equals(aLayoutOrientation)) {
                filteredList.add(asset);
            }
        }
        return filteredList;
    }

    /**
     * Calculates and returns the height of the layout thumbnail based on thumbnailBucket dimensions and its orientation.
     *
     * @param  aDesignAsset   the layout design asset
     * @param  aThumbnailBucket  the constant sized dimension used for the thumbnail
     * @param  aBucketWidth  the width of the  thumbnailBucket dimensions
     * @param  aBucketHeight  the height of the  thumbnailBucket dimensions
     * @return the height for the thumbnail
     */
    public int getHeightForLayoutThumbnail(LayoutDesignAsset aDesignAsset, float aThumbnailBucket, float aBucketWidth, float aBucketHeight){
        int height = 0;
        // The bucket's long side goes to the layout's long side. Example with bucket 100, bucket
        // width 4 and height 3: a vertical layout gets height 133, and a horizontal or square one
        // gets 75; the int cast truncates rather than rounds.
        if(aBucketWidth > aBucketHeight){
            height = aDesignAsset.determineOrientation() == LayoutDesignAsset.LayoutOrientation.VERTICAL_LAYOUT ? (int)(aBucketWidth/aBucketHeight * aThumbnailBucket) : (int)(aBucketHeight/aBucketWidth * aThumbnailBucket);
        } else {
            // With a bucket no wider than it is high the roles swap: width 3 and height 4 give a
            // horizontal layout a height of 75 and any other orientation 133.
            height = aDesignAsset.determineOrientation() == LayoutDesignAsset.LayoutOrientation.HORIZONTAL_LAYOUT ? (int)(aBucketWidth/aBucketHeight * aThumbnailBucket) : (int)(aBucketHeight/aBucketWidth * aThumbnailBucket);
        }
        return height;
    }

    /**
     * Calculates and returns the width of the layout thumbnail based on thumbnailBucket dimensions and its orientation.
     *
     * @param  aDesignAsset   the layout design asset
     * @param  aThumbnailBucket  the constant sized dimension used for the thumbnail
     * @param  aBucketWidth  the width of the  thumbnailBucket dimensions
     * @param  aBucketHeight  the height of the  thumbnailBucket dimensions
     * @return the width for the thumbnail
     */
    public int getWidthForLayoutThumbnail(LayoutDesignAsset aDesignAsset, float aThumbnailBucket, float aBucketWidth, float aBucketHeight) {
        int width = 0;
        if(aBucketWidth > aBucketHeight){
            // Mirrors the height method so that each layout gets the other value of the pair: with
            // bucket 100, width 4 and height 3, a vertical layout is 75 wide and a horizontal or
            // square one 133.
            width = aDesignAsset.determineOrientation() == LayoutDesignAsset.LayoutOrientation.VERTICAL_LAYOUT ? (int)(aBucketHeight/aBucketWidth * aThumbnailBucket) : (int)(aBucketWidth/aBucketHeight * aThumbnailBucket);
        } else {
            // For a square bucket both ratios are 1, so every result equals the bucket size.
            width = aDesignAsset.determineOrientation() == LayoutDesignAsset.LayoutOrientation.HORIZONTAL_LAYOUT ? (int)(aBucketHeight/aBucketWidth * aThumbnailBucket) : (int)(aBucketWidth/aBucketHeight * aThumbnailBucket);
        }
        return width;
    }

    /**
     * Load svg data and convert to surface
     */
    public void getLayoutSVGAndConvertToSurface(LayoutDesignAsset aLayoutDesignAsset, Surface aSurface, SurfaceLayoutToolBar.ILayoutChangedListener aListener) {
        // The spinner is shown before the fetch and hidden in both callbacks, so it is cleared
        // whether the fetch succeeds or fails.
        if (aListener != null) {
            aListener.showSpinny(true);
        }
        // The fetch is registered with mDisposables from the base class, and its result arrives
        // through the callbacks below rather than as a return value.
        mDisposables.b(mDesignDataManager.getSurfaceLayoutXMLObservable(aLayoutDesignAsset.getLayoutLocation()).
                G0(a_2.c()).
                c1(new f_2<SurfaceLayoutSVGData>() {

                    @Override
                    public void onError(@f.a.t0.f_2 Throwable aT) {
                        // An error only hides the spinner; applyLayout is not called and the
                        // surface stays as it was.
                        if (aListener != null) {
                            aListener.showSpinny(false);
                        }
                    }

                    @Override
                    public void onSuccess(@f.a.t0.f_2 SurfaceLayoutSVGData aSurfaceLayoutSVGData) {
                        if (aListener != null) {
                            aListener.showSpinny(false);
                        }

                        // The id is set before conversion so that the new surface's layoutId
                        // metadata names this asset.
                        aSurfaceLayoutSVGData.setLayoutId(aLayoutDesignAsset.getId());
                        Surface newSurface;
                        long printWidthPixels;
                        long printHeightPixels;

                        // A cover uses one cover panel's size: for example, a cover height value
                        // of 8.5 at print resolution 300 gives a page 2550 pixels high.
                        if(isApplyingLayoutSurfaceForBookCover(aSurface)) { //designing a book cover surface
                            printWidthPixels = Math.round(BooksSurfaceManager.getSingleCoverWidth(mSKUInfo));
                            printHeightPixels = Math.round(mSKUInfo.getAttributes().getCoverHeight().getValue().floatValue() * mSKUInfo.getAttributes().getPrintResolution().intValue());
                        } else {
                            // Other surfaces use the SKU's surface pixel size; aSurface's own page
                            // size is not used.
                            printWidthPixels = mSKUInfo.getAttributes().getSurfaceWidthPixels();
                            printHeightPixels = mSKUInfo.getAttributes().getSurfaceHeightPixels();
                        }

                        newSurface = convertLayoutToSurface(aSurfaceLayoutSVGData, printWidthPixels, printHeightPixels);
                        if (aListener != null) {
                            // The listener receives the newly built surface; aSurface itself is
                            // not changed here.
                            aListener.applyLayout(newSurface);
                        }
                    }
                }));
    }

    /**
     * Must be called before the SKU-dependent methods when the no-argument constructor was used.
     */
    public void setSKUInfo(SKUInfo aSKUInfo) {
        mSKUInfo = aSKUInfo;
    }

    /**
     * @return the surface orientation landscape, portrait, or square
     */
    public LayoutDesignAsset.LayoutOrientation getSurfaceOrientation(Surface aSurface) {
        long height = aSurface.getSurfaceData().getPageDetails().getHeight();
        long width = aSurface.getSurfaceData().getPageDetails().getWidth();

        // Both sizes are longs, so this test holds only when they are equal; a difference of a
        // single pixel makes the page vertical or horizontal.
        if(Math.abs(height - width) < .1) {
            return LayoutDesignAsset.LayoutOrientation.SQUARE_LAYOUT;
        }

        if(height > width) {
            return LayoutDesignAsset.LayoutOrientation.VERTICAL_LAYOUT;
        } else {
            return LayoutDesignAsset.LayoutOrientation.HORIZONTAL_LAYOUT;
        }
    }

    /**
     * A good layout has at least one photo or text box and is not one of the known bad layouts below
     */
    public boolean isGoodLayout(LayoutDesignAsset aLayoutDesignAsset) {
        // Layouts without file or LAYOUT data are rejected before their counts are read.
        if(aLayoutDesignAsset.getFiles() == null || aLayoutDesignAsset.getFiles().getLAYOUT() == null) {
            return false;
        }

        if(aLayoutDesignAsset.getFiles().getLAYOUT().getPhotoBoxesCount() == 0 &&
                aLayoutDesignAsset.getFiles().getLAYOUT().getTextBoxesCount() == 0) {
            return false;   //layout with 0 photo and text boxes
        }

        // These ids are excluded by exact, case-sensitive comparison.
        if(aLayoutDesignAsset.getId().equals("df97378ae9b94317b43982d800dbf1fd") ||
                aLayoutDesignAsset.getId().equals("33c2ad0b471248e0a49fb29d04123826") ||
                aLayoutDesignAsset.getId().equals("299d85f6ad6c4adf963fe2fde367de83") ||
                aLayoutDesignAsset.getId().equals("e32ba357ccad45459797bcd79e12010e") ||
                aLayoutDesignAsset.getId().equals("a8041924d4984f959f9c4206c648b9bd")) {
            return false;   //known bad layout
        }

        return true;
    }

    /**
     * Rotate a layout
     */
    public void rotateSurface(Surface aSurface) {
        // Changes aSurface in place; any exception is printed and not rethrown, so the caller gets
        // no error, and edits made before the exception stay.
        try {
            // Removing the layoutId means the rotated surface names no layout until one is applied
            // again.
            Metadata layoutMetadata = CProjectUtil.findMetadataByName2(aSurface.getSurfaceMetadata(), "layoutId");
            if (layoutMetadata != null) {
                aSurface.getSurfaceMetadata().remove(layoutMetadata);
            }

            if (aSurface.getSurfaceData() == null) {
                return;
            }

            // Swapping width and height turns a 3000 by 2000 page into a 2000 by 3000 one.
            if (aSurface.getSurfaceData().getPageDetails() != null) {
                long width = aSurface.getSurfaceData().getPageDetails().getWidth();
                aSurface.getSurfaceData().getPageDetails().setWidth(aSurface.getSurfaceData().getPageDetails().getHeight());
                aSurface.getSurfaceData().getPageDetails().setHeight(width);
            }

            if (aSurface.getSurfaceData().getLayeredItems() == null) {
                return;
            }

            // A new list is built so that dropped layers are left out while the kept ones keep
            // their order.
            List<LayerItem> list = new ArrayList<>();
            for (int i = 0; i < aSurface.getSurfaceData().getLayeredItems().size(); i++) {
                LayerItem layerItem = aSurface.getSurfaceData().getLayeredItems().get(i);

                // Design backgrounds are tested first and kept unchanged, so canRotateLayer never
                // sees them here.
                if (isDesignBackground(layerItem)) {
                    list.add(layerItem);    //no rotation for design backgrounds
                    continue;
                }

                if (!canRotateLayer(layerItem)) {  //layers that cannot be rotated are dropped
                    continue;
                }

                // Swapping x with y and width with height mirrors each box across the page
                // diagonal: a box at (100, 50) sized 400 by 200 becomes one at (50, 100) sized 200
                // by 400.
                long width = layerItem.getContainer().getWidth();
                layerItem.getContainer().setWidth(layerItem.getContainer().getHeight());
                layerItem.getContainer().setHeight(width);

                long x = layerItem.getContainer().getX();
                layerItem.getContainer().setX(layerItem.getContainer().getY());
                layerItem.getContainer().setY(x);

                // User data is swapped only when all four values are present; otherwise it is left
                // as it was.
                if (layerItem.getContent().getUserData() != null &&
                        layerItem.getContent().getUserData().getWidth() != null &&
                        layerItem.getContent().getUserData().getHeight() != null &&
                        layerItem.getContent().getUserData().getX() != null &&
                        layerItem.getContent().getUserData().getY() != null) {
                    long cx = layerItem.getContent().getUserData().getWidth();
                    layerItem.getContent().getUserData().setWidth(layerItem.getContent().getUserData().getHeight());
                    layerItem.getContent().getUserData().setHeight(cx);

                    cx = layerItem.getContent().getUserData().getX();
                    layerItem.getContent().getUserData().setX(layerItem.getContent().getUserData().getY());
                    layerItem.getContent().getUserData().setY(cx);
                }

                // Photos lose any user rotation and are then passed to
                // BuilderUtils.centerCropPosition with their new frame.
                if (layerItem.getType().equals("photo")) {
                    if (layerItem.getContent().getUserData() != null) {
                        layerItem.getContent().getUserData().setRotation(0L);
                    }
                    BuilderUtils.centerCropPosition(layerItem);
                }
                list.add(layerItem);
            }

            aSurface.getSurfaceData().setLayeredItems(list);
        } catch (Exception aEx) {
            aEx.printStackTrace();
        }
    }

    /**
     * Checks whether a layer can be rotated
     *
     * @return true if the layer can be rotated
     */
    private boolean canRotateLayer(LayerItem aLayerItem) {
        // A layer is not rotatable if it is null, has no type, is an embellishment or overlay, or
        // is a background holding a design background or a Mask; rotateSurface drops any such
        // layer that reaches this check.
        return aLayerItem != null &&
                aLayerItem.getType() != null &&
                !aLayerItem.getType().equals("embellishment") &&
                !aLayerItem.getType().equals("overlay") &&
                !(aLayerItem.getType().equals("background") && aLayerItem.getContent() != null && (isDesignBackground(aLayerItem) || aLayerItem.getContent().getContentType().equals("Mask")));
    }

    /**
     * Checks for the DesignBackground content type
     *
     * @return true if layer item is a DesignBackground type
     */
    public boolean isDesignBackground(LayerItem aLayerItem) {
        // A null layer, content or content type gives false.
        return aLayerItem != null &&
                aLayerItem.getContent() != null &&
                aLayerItem.getContent().getContentType() != null &&
                aLayerItem.getContent().getContentType().equals("DesignBackground");
    }

    /**
     * Rotates a surface and find the best matching layout from the layout list provided
     *
     * @param aLayoutIDToRemove - id of the layout to apply if it exists for the rotated orientation
     */
    public void rotateSurfaceAndFindBestMatchingLayout(Surface aSurface, List<LayoutDesignAsset> aLayoutDesignAssets, String aLayoutIDToRemove, SurfaceLayoutToolBar.ILayoutChangedListener aListener) {
        rotateSurface(aSurface);       //rotate first so the orientation used below is the rotated one

        // With no layout list, the rotated surface is reported at once and no layout is looked up.
        if (aLayoutDesignAssets == null) {
            if(aListener != null) {
                aListener.surfaceRotated(aSurface);
            }
            return;
        }

        // Filtering uses the rotated page size, so a surface that was portrait is matched with
        // horizontal layouts.
        List<LayoutDesignAsset> filteredLayouts = filterLayoutListByType(getSurfaceOrientation(aSurface), aLayoutDesignAssets);
        // The wrapper makes a successful layout fetch call applyLayout and then surfaceRotated;
        // its other calls pass straight through. With no caller listener it is null, and the fetch
        // then reports nothing.
        SurfaceLayoutToolBar.ILayoutChangedListener listener = aListener == null ? null : new SurfaceLayoutToolBar.ILayoutChangedListener() {
            @Override
            public void applyLayout(Surface aSurface) {
                aListener.applyLayout(aSurface);
                aListener.surfaceRotated(aSurface);
            }

            @Override
            public void removeLayout(Surface aSurface) {
                aListener.removeLayout(aSurface);
            }

            @Override
            public boolean canRemoveLayout(){
                return aListener.canRemoveLayout();
            }

            @Override
            public void onLayoutSelected(String aSelectedLayoutId){
                aListener.onLayoutSelected(aSelectedLayoutId);
            }

            @Override
            public void surfaceRotated(Surface aSurface) {
                aListener.surfaceRotated(aSurface);
            }

            @Override
            public void showSpinny(boolean aShowSpinnyView) {
                aListener.showSpinny(aShowSpinnyView);
            }
        };
        // A layout with this id, compared ignoring case, is reapplied in the new orientation ahead
        // of any count-based match; if no filtered layout has it, the search below runs.
        if(aLayoutIDToRemove != null) {
            for (LayoutDesignAsset asset : filteredLayouts) {
                if (asset.getId().equalsIgnoreCase(aLayoutIDToRemove)) {
                    getLayoutSVGAndConvertToSurface(asset, aSurface, listener);
                    return;
                }
            }
        }

        // The counts come from ProjectUtil.getActiveLayers on the rotated surface, so layers
        // dropped by rotateSurface are not counted.
        int activePurlsCount = ProjectUtil.getActiveLayers(aSurface, "photo");
        int activeRirlsCount = ProjectUtil.getActiveLayers(aSurface, "text");
        // getClosestMatchingLayout sorts filteredLayouts, which is a new list, so the order of the
        // caller's list is not changed.
        LayoutDesignAsset layoutDesignAsset = getClosestMatchingLayout(filteredLayouts, activePurlsCount, activeRirlsCount);
        if(layoutDesignAsset != null) {
            getLayoutSVGAndConvertToSurface(layoutDesignAsset, aSurface, listener);
        } else if (aListener != null) {
            aListener.surfaceRotated(aSurface); //no matching layout found, return the rotated surface without a layout
        }
    }

    /**
     * Checks whether the surface is a book cover and the SKU has cover dimensions
     *
     * @return true if we are applying a layout to a book cover surface
     */
    private boolean isApplyingLayoutSurfaceForBookCover(Surface aSurface) {
        // A cover surface whose SKU lacks either cover dimension is sized like an ordinary
        // surface.
        return BooksSurfaceManager.isCoverSurface(aSurface) && mSKUInfo.getAttributes().getCoverHeight() != null && mSKUInfo.getAttributes().getCoverWidth() != null;
    }
}
