/*
 * Turns layout design assets into editable surfaces and rotates surfaces between portrait and
 * landscape. Layouts are first filtered by the surface's orientation, then matched against the
 * surface's counts of active photo and text layers. The chosen layout's SVG is loaded
 * asynchronously through DesignDataManager, scaled into a fresh Surface by convertLayoutToSurface,
 * and handed to an ILayoutChangedListener. rotateSurfaceAndFindBestMatchingLayout chains these
 * steps: it rotates the surface in place, picks a layout for the new orientation and reports back
 * through the listener. The SKU info in mSKUInfo supplies resolutions and pixel sizes for each
 * surface built here, so it must be set before those methods run.
 */
package com.branetec.mobile.library.builder.common;

import androidx.annotation.Nullable;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.books.BooksSurfaceManager;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar.ILayoutChangedListener;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.builder.util.ReturnAddressEnvelopeUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.datamodel.search.LayoutDesignAsset;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.checkout.util.SurfaceLayoutSVGData;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends ACompositeDisposable so the layout-loading subscriptions created in
 * getLayoutSVGAndConvertToSurface are collected in the inherited mDisposables.
 */
public class SurfaceLayoutsManager extends ACompositeDisposable {

    public static final String SURFACE_DESIGN_FRONT = "front";
    public static final String SURFACE_DESIGN_BACK = "back";
    public static final String SURFACE_DESIGN_INSIDE = "inside";
    /**
     * Source of print resolution, minimum resolution, surface pixel sizes and cover dimensions; it
     * stays null after the no-argument constructor until setSKUInfo is called.
     */
    private SKUInfo mSKUInfo;
    /**
     * Loads layout SVG data; only the two-argument constructor sets it, and
     * getLayoutSVGAndConvertToSurface depends on it.
     */
    private DesignDataManager mDesignDataManager;

    public SurfaceLayoutsManager(SKUInfo skuInfo, DesignDataManager designDataManager) {
        mSKUInfo = skuInfo;
        mDesignDataManager = designDataManager;
    }

    /**
     * Leaves both fields null, so setSKUInfo must run before any method that builds or rotates a
     * surface, and loading layouts requires the other constructor.
     */
    public SurfaceLayoutsManager() {
    }

    public void setSKUInfo(SKUInfo skuInfo) {
        mSKUInfo = skuInfo;
    }

    /**
     * True only when the layer's content type is exactly DesignBackground; a null layer, content
     * or content type gives false.
     */
    public boolean isDesignBackground(LayerItem layer) {
        return layer != null
                && layer.getContent() != null
                && layer.getContent().getContentType() != null
                && layer.getContent().getContentType().equals("DesignBackground");
    }

    /**
     * True when at least one asset has the surface's orientation, as derived by
     * getSurfaceOrientation from the SKU and the surface.
     */
    public boolean enableLayouts(List<LayoutDesignAsset> designAssets, Surface surface, SKUInfo skuInfo) {
        List<LayoutDesignAsset> layouts = filterLayoutListByType(getSurfaceOrientation(surface, skuInfo), designAssets);
        return layouts != null && layouts.size() > 0;
    }

    /**
     * Decides which layers rotateSurface swaps: layers with no type, embellishments and overlays
     * are refused, and a background is rotated only when it has no content or its content is
     * neither a design background nor a mask; any other type is rotatable.
     */
    private boolean canRotateLayer(LayerItem layer) {
        return (layer != null && layer.getType() != null
                && !layer.getType().equals("embellishment")
                && !layer.getType().equals("overlay")
                && (!layer.getType().equals("background") || layer.getContent() == null ||
                (!isDesignBackground(layer) && !"Mask".equals(layer.getContent().getContentType()))));
    }

    /**
     * return a list of LayoutDesignAsset's that are the same type (vertical, vs horizontal)
     *
     * @param layoutOrientation orientation the layouts must have
     * @param list              layouts to filter
     * @return the layouts with the given orientation
     */
    public List<LayoutDesignAsset> filterLayoutListByType(LayoutDesignAsset.LayoutOrientation layoutOrientation, List<LayoutDesignAsset> list) {
        // Keeps the input order; the list must not be null, and an empty input or no match yields
        // an empty list rather than null.
        List<LayoutDesignAsset> filteredList = new ArrayList<LayoutDesignAsset>();
        for (LayoutDesignAsset layout : list) {
            if (layout.determineOrientation().equals(layoutOrientation)) {
                filteredList.add(layout);
            }
        }
        return filteredList;
    }

    /**
     * finds the layout that has the same number of images and text boxes as the surface,
     * falling back to the closest layout that can hold them
     *
     * @param list      layouts to search, sorted in place
     * @param numImages number of photo layers on the surface
     * @param numText   number of text layers on the surface
     * @return the matching layout, or null if none fits
     */
    @Nullable
    public LayoutDesignAsset getClosestMatchingLayout(List<LayoutDesignAsset> list, int numImages, int numText) {
        // Up to three passes over the sorted list, each stopping at its first hit: exact counts,
        // then the first layout with enough boxes, then, only if there is text, a scan from the
        // largest layout down.
        LayoutDesignAsset match = null;
        //sort list
        sortLayoutList(list);
        for (LayoutDesignAsset layoutDesignAsset : list) {
            int photoBoxes = layoutDesignAsset.getFiles().getLAYOUT().getPhotoBoxesCount();
            int textBoxes = layoutDesignAsset.getFiles().getLAYOUT().getTextBoxesCount();
            // Example: with layouts sorted as (1 photo, 0 text), (2, 1), (3, 2) and a surface of 2
            // photos and 1 text, the second layout matches here.
            if ((numImages == photoBoxes) && (numText == textBoxes)) {
                match = layoutDesignAsset;
                break;
            }
        }

        if (match == null) {
            for (LayoutDesignAsset layoutDesignAsset : list) {
                int photoBoxes = layoutDesignAsset.getFiles().getLAYOUT().getPhotoBoxesCount();
                int textBoxes = layoutDesignAsset.getFiles().getLAYOUT().getTextBoxesCount();
                // Together the clauses accept a layout with at least numImages photo boxes and at
                // least numText text boxes; with the same layouts and 2 photos, 2 texts, pass one
                // fails and (3, 2) is picked here.
                if (((photoBoxes >= numImages && (textBoxes == numText))) ||
                        ((photoBoxes == numImages && (textBoxes >= numText))) ||
                        ((photoBoxes >= numImages && (textBoxes >= numText)))) {
                    match = layoutDesignAsset;
                    break;
                }
            }
        }

        // Walking from the end returns the largest layout that has at least one text box and no
        // more photo boxes than the surface has photos; for 4 photos and 1 text with the layouts
        // above, (3, 2) is chosen, so some photos may get no box.
        if (match == null && numText > 0) {
            //try again, this time looking mainly at the text boxes
            for (int i = list.size() - 1; i >= 0; i--) {
                LayoutDesignAsset layoutDesignAsset = list.get(i);
                int photoBoxes = layoutDesignAsset.getFiles().getLAYOUT().getPhotoBoxesCount();
                int textBoxes = layoutDesignAsset.getFiles().getLAYOUT().getTextBoxesCount();
                if (((textBoxes >= numText && photoBoxes <= numImages)) ||
                        (textBoxes > 0 && photoBoxes <= numImages)) {
                    match = layoutDesignAsset;
                    break;
                }
            }
        }

        // Null when every pass fails, for example with an empty list, or with numText 0 and no
        // layout having enough photo boxes.
        return match;
    }

    /**
     * Ascending by photo box count, with ties broken by ascending text box count.
     */
    private void sortLayoutList(List<LayoutDesignAsset> layoutDesignAssets) {
        Collections.sort(layoutDesignAssets, (layoutDesignAsset, layoutDesignAsset2) -> {
            int photoBoxes = Integer.valueOf(layoutDesignAsset.getFiles().getLAYOUT().getPhotoBoxesCount()).compareTo(layoutDesignAsset2.getFiles().getLAYOUT().getPhotoBoxesCount());
            if (photoBoxes != 0) {
                return photoBoxes;
            } else {
                return Integer.valueOf(layoutDesignAsset.getFiles().getLAYOUT().getTextBoxesCount()).compareTo(layoutDesignAsset2.getFiles().getLAYOUT().getTextBoxesCount());
            }
        });
    }

    /**
     * Removing a layout means building a blank surface of the same page size; the given surface
     * itself is not modified.
     */
    public Surface removeLayoutFromSurface(Surface surface) {
        return createEmptySurface(surface);
    }


    /**
     * This method converts the svg data got from the DesignDataManager into a template surface.
     * The svg containers are scaled by the ratio between the surface size in pixels and the svg size.
     *
     * @param svgData       svg data from the data manager
     * @param surfaceWidth  width of surface to apply the layout pixels
     * @param surfaceHeight height of the surface to apply the layout pixels
     * @return return a template surface to be applied to the builder
     */
    public Surface convertLayoutToSurface(SurfaceLayoutSVGData svgData, long surfaceWidth, long surfaceHeight) {
        // Only orientation is compared, not the exact aspect ratio; a square SVG or surface counts
        // as not landscape.
        float svgHeight = svgData.getHeight();
        float svgWidth = svgData.getWidth();
        boolean svgIsLandscape = svgHeight < svgWidth; //svg surface
        boolean surfaceIsLandscape = surfaceHeight < surfaceWidth;//activesurface

        //if the orientation is the same, then use those orientation values, otherwise apply
        //height as the width etc.
        float printSvgWidth = (svgIsLandscape == surfaceIsLandscape) ? surfaceWidth :
                surfaceHeight;
        float printSvgHeight = (svgIsLandscape == surfaceIsLandscape) ? surfaceHeight :
                surfaceWidth;

        Surface surface = new Surface();
        surface.setVersion("4.0");
        SurfaceData surfaceData = new SurfaceData();
        // The layoutId metadata is what rotateSurface later removes; without an id no metadata is
        // added.
        if(svgData.getLayoutId() != null) {
            Metadata metadata = new Metadata();
            metadata.setType("Builder");
            metadata.setName("layoutId");
            metadata.setValue(svgData.getLayoutId());
            surface.addSurfaceMetadata(metadata);
        }
        PageDetails pageDetails = new PageDetails();
        pageDetails.setHeight(Math.round(printSvgHeight));
        pageDetails.setWidth(Math.round(printSvgWidth));
        // DPI values come from the SKU, not from the SVG.
        pageDetails.setDpi(mSKUInfo.getAttributes().getPrintResolution());
        pageDetails.setMinDpi(mSKUInfo.getAttributes().getMinimumResolution());
        surfaceData.setPageDetails(pageDetails);

        List<LayerItem> layerItems = new ArrayList<>();

        //photos
        float ratioWidth = printSvgWidth / svgData.getWidth();
        float ratioHeight = printSvgHeight / svgData.getHeight();
        List<Container> photoContainer = svgData.getPhotoContainers();
        for (Container container : photoContainer) {
            LayerItem layer = new PhotoLayerItem();
            layer.setLayerMetadata(new ArrayList<Metadata>());
            layer.setType("photo");

            Container photoLayerContainter = new Container();
            // Position and size are scaled and rounded, while rotation is copied unscaled from the
            // SVG.
            photoLayerContainter.setX(Math.round(container.getX() * ratioWidth));
            photoLayerContainter.setY(Math.round(container.getY() * ratioHeight));
            photoLayerContainter.setWidth(Math.round(container.getWidth() * ratioWidth));
            photoLayerContainter.setHeight(Math.round(container.getHeight() * ratioHeight));
            photoLayerContainter.setRotation(container.getRotation());
            layer.setContainer(photoLayerContainter);

            //content
            UserData userData = new UserData();
            userData.setX((long) Math.round(container.getX() * ratioWidth));
            userData.setY((long) Math.round(container.getY() * ratioHeight));
            userData.setWidth((long) Math.round(container.getWidth() * ratioWidth));
            userData.setHeight((long) Math.round(container.getHeight() * ratioHeight));
            userData.setRotation(0L);

            Content content = new Content();
            content.setUserData(userData);
            content.setContentType("UserPhoto");

            layer.setContent(content);
            layerItems.add(layer);
        }


        //text
        List<Container> textContainers = svgData.getTextContainers();
        for (Container container : textContainers) {
            // Text boxes take their defaults from createLayoutTextItem.
            LayerItem layer = createLayoutTextItem(container, ratioWidth, ratioHeight);
            layerItems.add(layer);
        }

        //return address
        List<Container> returnAddressContainers = svgData.getReturnAddressContainers();
        for (Container container : returnAddressContainers) {
            // The cast holds because createLayoutTextItem creates a TextLayerItem; address boxes
            // are marked as not edited by the user.
            TextLayerItem layer = (TextLayerItem) createLayoutTextItem(container, ratioWidth, ratioHeight);
            layer.setTextBoxType("ReturnAddress");
            layer.getContent().getUserData().setUserEditedText(false);
            layerItems.add(layer);

            // Each return address box sets surface number 4; recipient boxes are handled
            // afterwards, so when both kinds exist the recipient value set below wins.
            surface.setSurfaceNumber("4");
        }

        //recipient address
        List<Container> recipientAddressContainers = svgData.getRecipientAddressContainers();
        for (Container container : recipientAddressContainers) {
            TextLayerItem layer = (TextLayerItem) createLayoutTextItem(container, ratioWidth, ratioHeight);
            layer.setTextBoxType("RecipientAddress");
            layer.getContent().getUserData().setUserEditedText(false);
            layerItems.add(layer);
            surface.setSurfaceNumber(String.valueOf(ReturnAddressEnvelopeUtil.Companion.getENVELOPE_FACE_LOWER_LIMIT()));
        }

        // Layers are ordered photos, then text, then return address, then recipient address.
        surfaceData.setLayeredItems(layerItems);
        surface.setSurfaceData(surfaceData);
        return surface;
    }

    /**
     * Builds a text layer whose container is scaled like the photos in convertLayoutToSurface; the
     * declared type is LayerItem but the object is a TextLayerItem, which callers rely on when
     * casting.
     */
    public LayerItem createLayoutTextItem(Container container, float ratioWidth, float ratioHeight) {
        LayerItem layer = new TextLayerItem();
        layer.setLayerMetadata(new ArrayList<Metadata>());
        layer.setType("text");
        layer.setVersion("2.0");

        Container textLayerContainter = new Container();
        textLayerContainter.setX(Math.round(container.getX() * ratioWidth));
        textLayerContainter.setY(Math.round(container.getY() * ratioHeight));
        textLayerContainter.setWidth(Math.round(container.getWidth() * ratioWidth));
        textLayerContainter.setHeight(Math.round(container.getHeight() * ratioHeight));
        textLayerContainter.setRotation(container.getRotation());
        layer.setContainer(textLayerContainter);

        //content
        UserData userData = new UserData();
        // User text defaults: a fixed asset id, black font, size 16, alignment anchor 5, no lines
        // and the class's default line spacing.
        userData.setAssetId("bfd5d5dca0aa422fb8832568f4479270");
        userData.setFontColor("#000000");
        userData.setFontSize(16L);
        userData.setAlignmentAnchor("5");
        userData.setLinesOfText(new ArrayList<>());
        userData.setLineSpacing(TextLayerItem.DEFAULT_LINE_SPACING);

        Content content = new Content();
        content.setUserData(userData);
        content.setContentType("UserText");
        layer.setContent(content);
        return layer;
    }

    /**
     * Scales the thumbnail width by the ratio of the two maximum sides, picking the ratio by
     * whether the layout's orientation matches the longer side; the int cast truncates. Example:
     * max 400 by 300, a vertical layout and initial width 100 give 300 / 400 * 100 = 75, any other
     * orientation gives 133.
     */
    public int getWidthForLayoutThumbnail(LayoutDesignAsset layout, float initialPhotoLayoutWidth, float maxLayoutWidth, float maxLayoutHeight) {
        int layoutWidth;

        // Equal maximum sides take the else branch.
        if (maxLayoutWidth > maxLayoutHeight) {
            if (layout.determineOrientation() == LayoutDesignAsset.LayoutOrientation.VERTICAL_LAYOUT) {
                layoutWidth = (int) (maxLayoutHeight / maxLayoutWidth * initialPhotoLayoutWidth);
            } else {
                layoutWidth = (int) (maxLayoutWidth / maxLayoutHeight * initialPhotoLayoutWidth);
            }
        } else {
            if (layout.determineOrientation() == LayoutDesignAsset.LayoutOrientation.HORIZONTAL_LAYOUT) {
                layoutWidth = (int) (maxLayoutHeight / maxLayoutWidth * initialPhotoLayoutWidth);
            } else {
                layoutWidth = (int) (maxLayoutWidth / maxLayoutHeight * initialPhotoLayoutWidth);
            }
        }

        return layoutWidth;
    }

    /**
     * Mirrors the width calculation with the ratios swapped; for max 400 by 300 and initial height
     * 100, a vertical layout gives 133 and any other orientation gives 75.
     */
    public int getHeightForLayoutThumbnail(LayoutDesignAsset layout, float initialPhotoLayoutHeight, float maxLayoutWidth, float maxLayoutHeight) {
        int layoutHeight;

        if (maxLayoutWidth > maxLayoutHeight) {
            if (layout.determineOrientation() == LayoutDesignAsset.LayoutOrientation.VERTICAL_LAYOUT) {
                layoutHeight = (int) (maxLayoutWidth / maxLayoutHeight * initialPhotoLayoutHeight);
            } else {
                layoutHeight = (int) (maxLayoutHeight / maxLayoutWidth * initialPhotoLayoutHeight);
            }
        } else {
            if (layout.determineOrientation() == LayoutDesignAsset.LayoutOrientation.HORIZONTAL_LAYOUT) {
                layoutHeight = (int) (maxLayoutWidth / maxLayoutHeight * initialPhotoLayoutHeight);
            } else {
                layoutHeight = (int) (maxLayoutHeight / maxLayoutWidth * initialPhotoLayoutHeight);
            }
        }

        return layoutHeight;
    }

    /**
     * Only the page width and height carry over, so the source needs surface data and page
     * details; DPI comes from the SKU, and metadata and layers start empty, which drops any
     * layoutId marker.
     */
    public Surface createEmptySurface(Surface surface) {
        Surface newSurface = new Surface();
        newSurface.setVersion("4.0");
        newSurface.setSurfaceMetadata(new ArrayList<Metadata>());
        SurfaceData surfaceData = new SurfaceData();
        PageDetails pageDetails = new PageDetails();
        pageDetails.setHeight(surface.getSurfaceData().getPageDetails().getHeight());
        pageDetails.setWidth(surface.getSurfaceData().getPageDetails().getWidth());
        pageDetails.setDpi(mSKUInfo.getAttributes().getPrintResolution());
        pageDetails.setMinDpi(mSKUInfo.getAttributes().getMinimumResolution());
        surfaceData.setPageDetails(pageDetails);
        surfaceData.setLayeredItems(new ArrayList<LayerItem>());

        newSurface.setSurfaceData(surfaceData);

        return newSurface;
    }

    /**
     * Unrecognised orientation strings give UNKNOWN_LAYOUT, while a null string throws, as
     * switching on a null String does.
     */
    public LayoutDesignAsset.LayoutOrientation getSurfaceOrientation(Surface surface, SKUInfo skuInfo) {
        String surfaceOrientation = BuilderUtils.getInitialOrientation(skuInfo, surface);
        switch (surfaceOrientation) {
            case "portrait":
                return LayoutDesignAsset.LayoutOrientation.VERTICAL_LAYOUT;
            case "landscape":
                return LayoutDesignAsset.LayoutOrientation.HORIZONTAL_LAYOUT;
            case "square":
                return LayoutDesignAsset.LayoutOrientation.SQUARE_LAYOUT;
            default:
                return LayoutDesignAsset.LayoutOrientation.UNKNOWN_LAYOUT;
        }
    }

    /**
     * Rotates the surface in place before any layout search; when a listener is given, each path
     * below reports to it.
     */
    public void rotateSurfaceAndFindBestMatchingLayout(Surface surface, List<LayoutDesignAsset> layouts, String layoutId, ILayoutChangedListener layoutChangedListener) {
        rotateSurface(surface);

        // With no layout list only the rotation is reported.
        if (layouts == null) {
            if (layoutChangedListener != null) {
                layoutChangedListener.surfaceRotated(surface);
            }
            return;
        }

        // Candidates are filtered by the orientation after rotation, using mSKUInfo rather than a
        // caller-supplied SKU.
        List<LayoutDesignAsset> rotatedLayouts = filterLayoutListByType(getSurfaceOrientation(surface, mSKUInfo), layouts);
        // Wraps the caller's listener so that applying the new layout is followed by
        // surfaceRotated with the converted surface; every other call is passed straight through,
        // and the wrapper is null when no listener is given.
        ILayoutChangedListener layoutChanged = layoutChangedListener == null ? null : new ILayoutChangedListener() {

            @Override
            public void onLayoutSelected(String assetId) {
                layoutChangedListener.onLayoutSelected(assetId);
            }

            @Override
            public void applyLayout(Surface surface) {
                layoutChangedListener.applyLayout(surface);
                layoutChangedListener.surfaceRotated(surface);
            }

            @Override
            public void removeLayout(Surface surface) {
                layoutChangedListener.removeLayout(surface);
            }

            @Override
            public boolean canRemoveLayout() {
                return layoutChangedListener.canRemoveLayout();
            }

            @Override
            public void surfaceRotated(Surface surface) {
                layoutChangedListener.surfaceRotated(surface);
            }

            @Override
            public void showSpinny(boolean showSpinny) {
                layoutChangedListener.showSpinny(showSpinny);
            }

            @Override
            public void onLayoutError(String layoutId, Throwable exception) {
                layoutChangedListener.onLayoutError(layoutId, exception);
            }
        };


        // A requested id is matched case-insensitively, but only among layouts of the new
        // orientation; otherwise matching falls back to the layer counts.
        if (layoutId != null) {
            for (LayoutDesignAsset layout : rotatedLayouts) {
                if (layout.getId().equalsIgnoreCase(layoutId)) {
                    getLayoutSVGAndConvertToSurface(layout, surface, layoutChanged);
                    return;
                }
            }
        }

        // Counts come from the rotated surface, from which rotateSurface may have dropped layers
        // it does not rotate.
        int photoLayers = ProjectUtil.getActiveLayers(surface, "photo");
        int textLayers = ProjectUtil.getActiveLayers(surface, "text");
        LayoutDesignAsset closestLayout = getClosestMatchingLayout(rotatedLayouts, photoLayers, textLayers);
        if (closestLayout != null) {
            getLayoutSVGAndConvertToSurface(closestLayout, surface, layoutChanged);
        } else {
            if (layoutChangedListener != null) {
                layoutChangedListener.surfaceRotated(surface);
            }
        }
    }

    /**
     * when rotating the surface, swap the page dimensions and rotate the containers
     *
     * @param surface surface to rotate in place
     */
    public void rotateSurface(Surface surface) {
        // Any exception is logged and swallowed, so changes made before it, such as the swapped
        // page size, remain.
        try {
            // The layoutId marker is removed first, so a rotated surface no longer names its
            // previous layout.
            Metadata metadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(),
                    "layoutId");
            if (metadata != null) {
                surface.getSurfaceMetadata().remove(metadata);
            }

            if (surface.getSurfaceData() == null) {
                return;
            }

            if (surface.getSurfaceData().getPageDetails() != null) {
                // Page width and height are swapped, so 1000 x 1500 becomes 1500 x 1000.
                long tempDimension = surface.getSurfaceData().getPageDetails().getWidth();
                surface.getSurfaceData().getPageDetails().setWidth(surface.getSurfaceData().getPageDetails().getHeight());
                surface.getSurfaceData().getPageDetails().setHeight(tempDimension);
            }

            if (surface.getSurfaceData().getLayeredItems() == null) {
                return;
            }

            // A new list replaces the old one: design backgrounds are kept untouched, rotatable
            // layers are swapped and kept, and any other layer is left out.
            List<LayerItem> layers = new ArrayList<LayerItem>();

            for (int j = 0; j < surface.getSurfaceData().getLayeredItems().size(); j++) {
                LayerItem layer = surface.getSurfaceData().getLayeredItems().get(j);

                if (isDesignBackground(layer)) {
                    //skip it, dont rotate it
                    layers.add(layer);
                } else if (canRotateLayer(layer)) {
                    // Rotation swaps width with height and x with y, so a box at (10, 20) sized 30
                    // x 40 becomes (20, 10) sized 40 x 30.
                    long tempLayerDimension = layer.getContainer().getWidth();
                    layer.getContainer().setWidth(layer.getContainer().getHeight());
                    layer.getContainer().setHeight(tempLayerDimension);

                    long tempLayerLocation = layer.getContainer().getX();
                    layer.getContainer().setX(layer.getContainer().getY());
                    layer.getContainer().setY(tempLayerLocation);

                    // User data is swapped the same way only when all four of its values are
                    // present.
                    if (layer.getContent() != null && layer.getContent().getUserData() != null
                            && layer.getContent().getUserData().getWidth() != null && layer.getContent().getUserData().getHeight() != null
                            && layer.getContent().getUserData().getX() != null && layer.getContent().getUserData().getY() != null) {
                        tempLayerDimension = layer.getContent().getUserData().getWidth();
                        layer.getContent().getUserData().setWidth(layer.getContent().getUserData().getHeight());
                        layer.getContent().getUserData().setHeight(tempLayerDimension);

                        tempLayerLocation = layer.getContent().getUserData().getX();
                        layer.getContent().getUserData().setX(layer.getContent().getUserData().getY());
                        layer.getContent().getUserData().setY(tempLayerLocation);
                    }

                    //if its a photo, rotation was applied so remove it, and recalculate userdata.*
                    if (layer.getType().equals("photo")) {
                        if (layer.getContent().getUserData() != null) {
                            layer.getContent().getUserData().setRotation(0L);
                        }
                        BuilderUtils.centerCropPosition(layer);
                    }

                    layers.add(layer);
                }

            }
            surface.getSurfaceData().setLayeredItems(layers);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Shows the spinner, loads the layout's SVG through mDesignDataManager, then on the Android
     * main thread converts it to the SKU's surface size and passes it to applyLayout; a failure
     * hides the spinner and goes to onLayoutError. The listener may be null.
     */
    public void getLayoutSVGAndConvertToSurface(LayoutDesignAsset designAsset, Surface surface, ILayoutChangedListener listener) {
        if (listener != null) {
            listener.showSpinny(true);
        }

        // The subscription is added to the inherited mDisposables.
        mDisposables.add(mDesignDataManager.getSurfaceLayoutXMLObservable(designAsset.getLayoutLocation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SurfaceLayoutSVGData>() {
                    @Override
                    public void onSuccess(@NonNull SurfaceLayoutSVGData svgData) {
                        if (listener != null) {
                            listener.showSpinny(false);
                        }

                        // Setting the id here makes convertLayoutToSurface record it as layoutId
                        // metadata.
                        svgData.setLayoutId(designAsset.getId());
                        long surfaceWidth;
                        long surfaceHeight;
                        // Book covers use the single cover width and the cover height times the
                        // print resolution, so a height of 8 at 300 gives 2400; other surfaces use
                        // the SKU's pixel sizes.
                        if (isApplyingLayoutSurfaceForBookCover(surface)) {
                            surfaceWidth = Math.round(BooksSurfaceManager.getSingleCoverWidth(mSKUInfo));
                            surfaceHeight = Math.round(mSKUInfo.getAttributes().getCoverHeight().getValue().floatValue() * mSKUInfo.getAttributes().getPrintResolution().intValue());
                        } else {
                            surfaceWidth = mSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
                            surfaceHeight = mSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();
                        }
                        Surface convertedSurface = convertLayoutToSurface(svgData, surfaceWidth, surfaceHeight);
                        if (listener != null) {
                            listener.applyLayout(convertedSurface);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (listener != null) {
                            listener.showSpinny(false);
                            if (designAsset != null) {
                                listener.onLayoutError(designAsset.getId(), e);
                            } else {
                                listener.onLayoutError("unknown", e);
                            }
                        }
                    }
                }));
    }

    /**
     * True only for cover surfaces whose SKU defines both a cover height and a cover width.
     */
    private boolean isApplyingLayoutSurfaceForBookCover(Surface surface) {
        return BooksSurfaceManager.isCoverSurface(surface)
                && mSKUInfo.getAttributes().getCoverHeight() != null
                && mSKUInfo.getAttributes().getCoverWidth() != null;
    }

    /**
     * Checks to see if layout is usable.
     *
     * @param designAsset layout design asset.
     * @return true if current layout is usable, false otherwise.
     */
    public boolean isGoodLayout(LayoutDesignAsset designAsset) {
        // Rejects a layout whose files or layout entry is missing, that has neither photo nor text
        // boxes, or whose id is one of five fixed ids; getId must not be null when these checks
        // are reached.
        return designAsset.getFiles() != null
                && designAsset.getFiles().getLAYOUT() != null
                && !(designAsset.getFiles().getLAYOUT().getPhotoBoxesCount() == 0 &&
                designAsset.getFiles().getLAYOUT().getTextBoxesCount() == 0)
                && !(designAsset.getId().equals("df97378ae9b94317b43982d800dbf1fd"))
                && !(designAsset.getId().equals("33c2ad0b471248e0a49fb29d04123826"))
                && !(designAsset.getId().equals("299d85f6ad6c4adf963fe2fde367de83"))
                && !(designAsset.getId().equals("e32ba357ccad45459797bcd79e12010e"))
                && !(designAsset.getId().equals("a8041924d4984f959f9c4206c648b9bd"));
    }
}
