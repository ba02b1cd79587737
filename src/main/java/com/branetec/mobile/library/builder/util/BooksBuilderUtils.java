/*
 * Helpers for book projects. They build and trim the spine surface of a cover, create a blank logo
 * page modeled on an inside page, compute bleed or cover wrap margins in pixels, size cover views
 * for those margins, and price a book by its page count. Sizes read from SKU attributes become
 * pixels by multiplying by the SKU's print resolution and rounding. Whether the spine gets text
 * depends on doesBookUseTextInSpine, which combines an app version gate with the SKU's cover type
 * and binding. The add and remove spine text methods both pair that check with a scan for existing
 * text layers, so repeated calls neither duplicate text nor leave it behind.
 */
package com.branetec.mobile.library.builder.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.books.BooksSurfaceManager;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.ui.BookCoverShadowPageView;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.Content;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class BooksBuilderUtils {

    /**
     * Builds one spine surface whose width comes from the inner page count and appends it to the
     * first surface category; a computed width of zero adds nothing. The surface gets a solid
     * color background covering the whole spine and page details with the SKU's print and minimum
     * resolution. It also gets spine text when doesBookUseTextInSpine allows it.
     */
    public static void addSpineSurfaceToCover(Context appContext, Project projectToAddSpineSurfaceTo, SKUInfo skuInfo,
                                              String color) {
        long spineSurfaceWidth = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(skuInfo,
            BooksSurfaceManager.getNumberOfInnerPagesInBookProject(projectToAddSpineSurfaceTo, skuInfo));

        if (spineSurfaceWidth != 0) {
            // Spine height in pixels is the cover height times the print resolution; a cover
            // height of 11.5 at 300 gives 3450.
            long spineSurfaceHeight = Math.round(skuInfo.getAttributes().getCoverHeight().getValue() *
                    skuInfo.getAttributes().getPrintResolution());
            Surface spineSurface = new Surface();
            spineSurface.setVersion("4.0");
            SurfaceData surfaceData = new SurfaceData();
            spineSurface.setSurfaceData(surfaceData);
            spineSurface.setSurfaceNumber("1");
            spineSurface.addSurfaceMetadata(BooksSurfaceManager.createCoverMetadata("center"));

            LayerItem spineSurfaceBackgroundLayerItem = new LayerItem();
            spineSurfaceBackgroundLayerItem.setType("background");
            spineSurfaceBackgroundLayerItem.setLayerMetadata(new ArrayList<Metadata>());

            Container container = new Container();
            container.setY(0);
            container.setX(0);
            container.setWidth(spineSurfaceWidth);
            container.setHeight(spineSurfaceHeight);
            container.setRotation(0);
            spineSurfaceBackgroundLayerItem.setContainer(container);

            spineSurfaceBackgroundLayerItem.setContent(new Content());
            spineSurfaceBackgroundLayerItem.getContent().setContentType("SolidColor");
            spineSurfaceBackgroundLayerItem.getContent().setUserData(new UserData());
            spineSurfaceBackgroundLayerItem.getContent().getUserData().setFill(color);

            PageDetails spineSurfacePageDetails = new PageDetails();
            spineSurfacePageDetails.setWidth(spineSurfaceWidth);
            spineSurfacePageDetails.setHeight(spineSurfaceHeight);
            spineSurfacePageDetails.setDpi(skuInfo.getAttributes().getPrintResolution());
            spineSurfacePageDetails.setMinDpi(skuInfo.getAttributes().getMinimumResolution());
            spineSurface.getSurfaceData().setPageDetails(spineSurfacePageDetails);

            spineSurface.getSurfaceData().addBackgroundLayerItem(spineSurfaceBackgroundLayerItem);

            // Must run after the page details are set, because it reads the spine width and height
            // from them.
            addSpineTextToSpineSurfaceIfNeeded(appContext, skuInfo, spineSurface);

            // The spine is appended after whatever surfaces category 0 already holds.
            projectToAddSpineSurfaceTo.getSurfaceCategories().get(0).addSurface(spineSurface);

        }
    }

    /**
     * Adds one rotated text layer item only when spine text is wanted and the spine has no text
     * layer yet, so calling it again is harmless. Width and height are read from the surface's
     * page details, which must already be filled in.
     */
    public static void addSpineTextToSpineSurfaceIfNeeded(Context appContext, SKUInfo skuInfo, Surface spineSurface) {
        //only add spine text if book project wants the spine to have text and the spine surface does not have text yet
        if (doesBookUseTextInSpine(appContext, skuInfo) && !doesCoverContainTextInSpine(spineSurface)) {
            SurfaceLayoutsManager surfaceLayoutsManager = new SurfaceLayoutsManager();
            long spineSurfaceHeight = spineSurface.getSurfaceData().getPageDetails().getHeight();
            long spineSurfaceWidth = spineSurface.getSurfaceData().getPageDetails().getWidth();
            //get wrap left and right sizes
            float coverWrapLeftSizeInPixels = Math.round(skuInfo.getAttributes().getCoverWrapLeft().getValue() *
                    skuInfo.getAttributes().getPrintResolution());
            float coverWrapRightSizeInPixels = Math.round(skuInfo.getAttributes().getCoverWrapRight().getValue() *
                    skuInfo.getAttributes().getPrintResolution());

            Container spineTextLayerItemContainer = new Container();
            //place the text container at the spine's right edge, vertically centered, then rotate it
            spineTextLayerItemContainer.setX(spineSurfaceWidth);
            // The text box length is the spine height minus both cover wraps and two
            // print-resolution units; with height 3450, wraps of 0.75 at 300 (225 each), the
            // result is 3450 - 225 - 225 - 600 = 2400.
            spineTextLayerItemContainer.setWidth(Math.round(spineSurfaceHeight - coverWrapLeftSizeInPixels -
                    coverWrapRightSizeInPixels - (2 * skuInfo.getAttributes().getPrintResolution())));
            // Centers the box along the spine height; with height 3450 and box width 2400, Y =
            // 1725 - 1200 = 525.
            spineTextLayerItemContainer.setY((spineSurfaceHeight / 2) - (spineTextLayerItemContainer.getWidth() / 2));
            // The box's width was sized from the spine height and its height is the spine width,
            // and the box is then rotated by 90.
            spineTextLayerItemContainer.setHeight(spineSurfaceWidth);
            spineTextLayerItemContainer.setRotation(90);

            LayerItem spineTextLayerItem = surfaceLayoutsManager.createLayoutTextItem(spineTextLayerItemContainer, 1.0f, 1.0f);
            // Appended directly to the spine's layered items, so a later
            // doesCoverContainTextInSpine scan sees whatever type createLayoutTextItem returned.
            spineSurface.getSurfaceData().getLayeredItems().add(spineTextLayerItem);
        }
    }

    /**
     * Creates a surface numbered 0 whose page details take the inside surface's dpi, height and
     * width, with one white solid color background layer. Throws when no inside surface is given.
     * The inside surface must have at least one layered item, because that item's container is
     * read.
     */
    public static Surface createLogoPageSurfaceFromInsidePage(Surface insideSurface) throws Exception {
        if (insideSurface == null) {
            throw new Exception("Could not create logo surface, no inside surface to model from");
        }
        Surface logoPageSurface = new Surface();
        PageDetails logoPageDetails = new PageDetails();
        //add page details to logo page surface equal to inside surface
        PageDetails insideSurfacePageDetails = insideSurface.getSurfaceData().getPageDetails();
        logoPageDetails.setDpi(insideSurfacePageDetails.getDpi());
        logoPageDetails.setMinDpi(insideSurfacePageDetails.getDpi());
        logoPageDetails.setHeight(insideSurfacePageDetails.getHeight());
        logoPageDetails.setWidth(insideSurfacePageDetails.getWidth());

        logoPageSurface.setSurfaceData(new SurfaceData());
        logoPageSurface.getSurfaceData().setPageDetails(logoPageDetails);
        logoPageSurface.setSurfaceNumber("0");

        //add plain white background layer
        LayerItem logoPageBackgroundLayerItem = new LayerItem();
        logoPageBackgroundLayerItem.setType("background");
        logoPageBackgroundLayerItem.setContent(new Content());
        logoPageBackgroundLayerItem.getContent().setContentType("SolidColor");
        logoPageBackgroundLayerItem.getContent().setUserData(new UserData());
        logoPageBackgroundLayerItem.getContent().getUserData().setFill("#FFFFFF");
        //add background to be the same x,y, as inside page
        Container logoPageContainer = insideSurface.getSurfaceData().getLayeredItems().get(0).getContainer();
        logoPageBackgroundLayerItem.setContainer(logoPageContainer);
        logoPageBackgroundLayerItem.getContent().getUserData().setX(logoPageContainer.getX());
        logoPageBackgroundLayerItem.getContent().getUserData().setY(logoPageContainer.getY());
        logoPageBackgroundLayerItem.getContent().getUserData().setWidth(logoPageContainer.getWidth());
        logoPageBackgroundLayerItem.getContent().getUserData().setHeight(logoPageContainer.getHeight());
        logoPageSurface.getSurfaceData().addLayerItem(logoPageBackgroundLayerItem);

        return logoPageSurface;
    }

    /**
     * True when the spine feature passes the app version gate and the SKU has a custom cover,
     * except softcovers whose binding is neither seamlessLayFlat nor flexbindLayFlat. A softcover
     * with seamlessLayFlat binding gives true, a softcover with any other binding gives false, and
     * a non-softcover with a custom cover gives true. Any exception, such as a null attribute, is
     * reported and gives false.
     */
    public static boolean doesBookUseTextInSpine(Context appContext, SKUInfo skuInfo) {
        try {
            if (isBookSpineFeatureEnabled(appContext) && skuInfo.getAttributes().getCustomCover()) {
                if (skuInfo.getAttributes().getCoverType().equalsIgnoreCase("softcover")) {
                    if (!skuInfo.getAttributes().getBinding().equalsIgnoreCase("seamlessLayFlat")
                            && !skuInfo.getAttributes().getBinding().equalsIgnoreCase("flexbindLayFlat")) {
                        return false;
                    }
                }
                return true;
            }
        }catch (Exception e){
            SplunkReporter.getInstance().reportError(appContext, "BookSpineCheckError", e, null);
            return false;
        }
        return false;
    }

    //assumes that only the spine surface will have a text layer item
    private static boolean doesCoverContainTextInSpine(Surface spineSurface) {
        // A surface without data or items throws inside the try, is logged, and is treated as
        // having no spine text.
        try {
            //assume only spine surface will have a text layer item
            for (LayerItem layerItem : spineSurface.getSurfaceData().getLayeredItems()) {
                //return true if any layer item is a text layer item
                if (layerItem instanceof TextLayerItem) {
                    return true;
                }
            }
            //return false if no text layer item found
            return false;
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * Builds a shadow page view for a cover, multiplying every pixel size by screenWidth. Width
     * and height subtract only the right and bottom margins: page width 2000 with a right margin
     * of 100 at a multiplier of 0.5 gives 1000 - 50 = 950.
     */
    public static BookCoverShadowPageView getBookCoverShadowPage(Context appContext, SKUInfo skuInfo,
                                                                 Surface coverSurface, String coverType, double screenWidth) {
        Rect bleedRect = getBooksBleedAreaFromSku(skuInfo, coverSurface);
        BookCoverShadowPageView shadowPageView = new BookCoverShadowPageView(appContext);
        shadowPageView.setCoverType(coverType);

        float width = (float) ((coverSurface.getSurfaceData().getPageDetails().getWidth() * screenWidth) -
                (bleedRect.right * screenWidth));
        float height = (float) ((coverSurface.getSurfaceData().getPageDetails().getHeight() * screenWidth) -
                (bleedRect.bottom * screenWidth));
        shadowPageView.setWidth(width);
        shadowPageView.setHeight(height);

        shadowPageView.setBleedTop((float) (bleedRect.top * screenWidth));
        shadowPageView.setBleedBottom((float) (bleedRect.bottom * screenWidth));
        shadowPageView.setBleedLeft((float) (bleedRect.left * screenWidth));
        shadowPageView.setBleedRight((float) (bleedRect.right * screenWidth));
        return shadowPageView;
    }

    /**
     * Returns pixel margins for a surface. Surfaces without metadata, or not recognized as covers,
     * get the plain bleed values; covers get the cover wrap values. The 1,1,1,1 start values are
     * overwritten on both paths.
     */
    public static Rect getBooksBleedAreaFromSku(SKUInfo skuInfo, Surface coverOrLogoPage) {
        Rect bleedRect = new Rect(1, 1, 1, 1);

        if (coverOrLogoPage.getSurfaceMetadata() == null ||
                !BooksSurfaceManager.isCoverSurface(coverOrLogoPage)) {
            //if the surface passed doesnt have meta data or is not a cover, assume it is a logo page
            bleedRect.top = Math.round(skuInfo.getAttributes().getBleedTop().getValue() *
                    skuInfo.getAttributes().getPrintResolution());
            bleedRect.bottom = Math.round(skuInfo.getAttributes().getBleedBottom().getValue() *
                    skuInfo.getAttributes().getPrintResolution());
            bleedRect.left = Math.round(skuInfo.getAttributes().getBleedLeft().getValue() *
                    skuInfo.getAttributes().getPrintResolution());
            bleedRect.right = Math.round(skuInfo.getAttributes().getBleedRight().getValue() *
                    skuInfo.getAttributes().getPrintResolution());
        } else {

            bleedRect.top = Math.round(skuInfo.getAttributes().getCoverWrapTop().getValue() * skuInfo.getAttributes().getPrintResolution());
            bleedRect.bottom = Math.round(skuInfo.getAttributes().getCoverWrapBottom().getValue() * skuInfo.getAttributes().getPrintResolution());
            bleedRect.left = Math.round(skuInfo.getAttributes().getCoverWrapLeft().getValue() * skuInfo.getAttributes().getPrintResolution());
            bleedRect.right = Math.round(skuInfo.getAttributes().getCoverWrapRight().getValue() * skuInfo.getAttributes().getPrintResolution());
            //remove left bleed from the front cover
            if (BooksSurfaceManager.isSurfaceFrontCover(coverOrLogoPage)) {
                bleedRect.left = 0;
                //remove right bleed from the back cover
            } else if (BooksSurfaceManager.isSurfaceBackCover(coverOrLogoPage)) {
                bleedRect.right = 0;
            }
        }

        return bleedRect;
    }

    //returns true if the passed in surface has a layout id meta data that is not null or empty
    public static boolean hasLayoutId(Surface surface) {
        try {
            if (surface != null && surface.getSurfaceMetadata() != null) {
                for (Metadata metadatum : surface.getSurfaceMetadata()) {
                    // Only the first layoutId entry decides: its value is checked for null, then
                    // its string form for emptiness. Any exception, such as a null name, is logged
                    // and gives false.
                    if (metadatum.getName().equalsIgnoreCase("layoutId")) {
                        if (metadatum.getValue() != null && !metadatum.getStringValue().isEmpty()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * Compares the current app version with the book spine minimum version from the active
     * session's application metadata. Exceptions are not caught here; doesBookUseTextInSpine
     * catches them.
     */
    public static boolean isBookSpineFeatureEnabled(Context appContext) {

        boolean appVersionIsBehind = AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(
                SFSessionManager.getActiveSession().getApplicationMetaData().getBookSpineMinAppVersion(),
                appContext,
            true);

        return !appVersionIsBehind;
    }

    /**
     * A surface counts as filler when every layered item that has content is blank. That means
     * solid colors only in white, text items with no lines, and photo items without photo data;
     * items without content are skipped. A null surface, data or item list gives false, as does
     * any exception, while an empty item list gives true.
     */
    public static boolean isFillerSurface(Surface surface) {
        if (surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getLayeredItems() != null) {
            try {
                for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
                    if (layerItem.getContent() != null) {
                        if (layerItem.getContent().getContentType().equalsIgnoreCase("SolidColor") &&
                            !layerItem.getContent().getUserData().getFill().equalsIgnoreCase("#FFFFFF")) {
                            return false;
                        } else if (layerItem.getType().equalsIgnoreCase("text") &&
                            layerItem.getContent().getUserData().getLinesOfText() != null &&
                            layerItem.getContent().getUserData().getLinesOfText().size() > 0) {
                            return false;
                        } else if (layerItem.getType().equalsIgnoreCase("photo") && layerItem.getContent().getUserData().getPhotoData() != null) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return false;

    }

    //removes logo page if the logo page is empty
    public static void removeLogoPageIfEmpty(Project bookProject) {
        // Needs at least three categories; the third is removed only when its surface list is
        // present and empty, which moves any later categories down one index.
        if (bookProject.getSurfaceCategories() != null &&
            bookProject.getSurfaceCategories().get(2) != null &&
            bookProject.getSurfaceCategories().get(2).getSurfaces() != null &&
            bookProject.getSurfaceCategories().get(2).getSurfaces().size() == 0) {
            bookProject.getSurfaceCategories().remove(2);
        }
    }

    /**
     * Counterpart of addSpineTextToSpineSurfaceIfNeeded: removes every TextLayerItem only when
     * spine text is not wanted but some is present.
     */
    public static void removeSpineTextToSpineSurfaceIfNeeded(Context appContext, SKUInfo skuInfo, Surface spineSurface) {
        if (!doesBookUseTextInSpine(appContext, skuInfo) && doesCoverContainTextInSpine(spineSurface)) {
            // Iterating over a copy lets items be removed from the live list without a
            // ConcurrentModificationException.
            List<LayerItem> layerItemsToRemove = new ArrayList<>(spineSurface.getSurfaceData().getLayeredItems());
            //only remove spine text if the book should not have text in the spine
            //remove any existing text layer from spine surface
            for (LayerItem layerItem : layerItemsToRemove) {
                if (layerItem instanceof TextLayerItem) {
                    spineSurface.getSurfaceData().getLayeredItems().remove(layerItem);
                }
            }
        }
    }

    /**
     * Scales a view up so the cover's side margins fit in both directions. Width 2000, height 2500
     * and left plus right margins of 200 give a margin share of 0.1 and an aspect ratio of 0.8, so
     * scaleX is 1.1 and scaleY is 0.1 * 0.8 + 1 = 1.08.
     */
    public static void scaleViewForBleedArea(View view, SKUInfo skuInfo, Surface coverSurface, double widthScale) {
        Rect bleedArea = getBooksBleedAreaFromSku(skuInfo, coverSurface);
        float aspectRatio = (float) coverSurface.getSurfaceData().getPageDetails().getWidth() / coverSurface.getSurfaceData().getPageDetails().getHeight();
        float widthBleedAreaPercent = ((float) (bleedArea.left + bleedArea.right) / coverSurface.getSurfaceData().getPageDetails().getWidth());

        //scale according to aspect ratio so that the width and height will both scale in relation to the cover's bleed area
        view.setScaleY((widthBleedAreaPercent * aspectRatio) + 1);
        //scale by one because a scale of 1 will be whole of the view
        view.setScaleX(1 + widthBleedAreaPercent);

        //set pivot point for front and back covers
        if (BooksSurfaceManager.isSurfaceFrontCover(coverSurface)) {
            // A front cover has no left margin, so it grows from its left edge; a back cover grows
            // from its right edge at page width times widthScale. Other surfaces keep the view's
            // current pivot.
            view.setPivotX(0);
        }else if (BooksSurfaceManager.isSurfaceBackCover(coverSurface)) {
            view.setPivotX((float) (coverSurface.getSurfaceData().getPageDetails().getWidth() * widthScale));
        }
    }

    /**
     * True only when the top plus bottom margins exceed 5 percent of the page height; 225 + 225 on
     * a height of 3450 is about 13 percent, so true. Null inputs or missing page details give
     * false.
     */
    public static boolean shouldHideBleedArea(SKUInfo skuInfo, Surface coverSurface) {
        if (skuInfo != null && coverSurface != null && coverSurface.getSurfaceData() != null && coverSurface.getSurfaceData().getPageDetails() != null) {
            Rect bleedArea = getBooksBleedAreaFromSku(skuInfo, coverSurface);
            //find percentage of height of bleed area
            float heightBleedAreaPercent = ((float) (bleedArea.top + bleedArea.bottom) / coverSurface.getSurfaceData().getPageDetails().getHeight());
            //if bleed takes up more than 5% of the page then do not show bleed area
            if (heightBleedAreaPercent > 0.05f) {
                return true;
            }
        }
        return false;
    }


    /**
     * Price is the SKU base price plus the per-increment price for each full increment of category
     * 1 surfaces beyond the SKU minimum, formatted as currency. The per-increment price is the
     * first price level of the first tier of the first price group, or 0 without pricing info.
     * With base 20, increment 5, minimum 20, 32 surfaces and an increment price of 3, integer
     * division gives (32 - 20) / 5 = 2, so 26. Returns null when the base price is missing or any
     * step throws.
     */
    public String getBooksProjectPrice(ProductPricingInfo pricingInfo, CommerceOption commerceOption,
                                              SKUInfo skuInfo, Project booksProject, Context appContext){
        String priceString = null;
        try {
            Float priceOfSkuWithNoAddedPages = skuInfo.getAttributes().getPrice();
            Float pricePerFivePages = 0f;
            //get the price per added surface increment from the pricing info
            if (pricingInfo != null) {
                Float price = pricingInfo.getPriceGroupsList().get(0).getTiersList().get(0).getPriceLevelList().get(0);
                pricePerFivePages = price ;
            }
            if (priceOfSkuWithNoAddedPages != null) {
                //get the number of added surface increments
                int additionalSurfacesIncrement = 0 ;
                if (commerceOption != null) {
                    additionalSurfacesIncrement = commerceOption.getAttributes().getAdditionalSurfacesIncrement();
                }
                int numberOfSurfacesToAdd = 0;
                if (additionalSurfacesIncrement > 0 && skuInfo.getAttributes().getMinimumNumberOfSurfaces() != null) {
                    numberOfSurfacesToAdd = (booksProject.getSurfaceCategories().get(1).getSurfaces()
                        .size() - skuInfo.getAttributes().getMinimumNumberOfSurfaces());

                    numberOfSurfacesToAdd = numberOfSurfacesToAdd / additionalSurfacesIncrement ;

                }
                float priceOfBook = priceOfSkuWithNoAddedPages + (float) numberOfSurfacesToAdd * pricePerFivePages;
                priceString = CUiUtils.formatCurrency(priceOfBook, appContext);
            }

        } catch (Exception e) {
            Logger.e(e);
        }
        return priceString;
    }

    /**
     * Same result as isBookSpineFeatureEnabled, callable on an instance.
     */
    public boolean isBookSpineFeatureEnabledNonStatic(Context appContext){
        return isBookSpineFeatureEnabled(appContext);
    }
}
