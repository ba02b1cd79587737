/*
 * Static helpers for book projects built from Surface, LayerItem and SKUInfo data. Two of them
 * build surfaces: a solid-color spine appended to the first surface category, and a white logo
 * page modeled on an inside page. Others turn SKU measurements, multiplied by the print
 * resolution, into bleed or cover-wrap rectangles. Those rectangles then size a
 * BookCoverShadowPageView, scale a page view, or decide whether the bleed should be hidden. The
 * rest inspect or prune a project: they look for layoutId metadata, check whether a page holds any
 * content, and remove an empty third surface category.
 */
package com.branetec.mobile.builder.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.books.BooksSurfaceManager;
import com.branetec.mobile.builder.ui.BookCoverShadowPageView;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.Content;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.checkout.datamodel.project.UserData;

import java.util.ArrayList;

public class BooksBuilderUtils {

    public static void addSpineSurfaceToCover(Project project, SKUInfo sku, String spineColor) {
        int pagesInBook = BooksSurfaceManager.getNumberOfInnerPagesInBookProject(project, sku);
        long spineWidth = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(sku, pagesInBook);

        // The spine width comes from BooksSurfaceManager based on the inner page count; a width of
        // zero means no spine surface is added.
        if (spineWidth == 0) {
            return;
        }

        // Height is the SKU cover height times the print resolution, rounded; for example, 11.25 ×
        // 300 gives 3375.
        long height = Math.round(sku.getAttributes().getCoverHeight().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());

        // The spine is one surface with version "4.0", number "1", "center" cover metadata, and a
        // single background layer filled with spineColor.
        Surface spineSurface = new Surface();
        spineSurface.setVersion("4.0");
        SurfaceData data = new SurfaceData();
        spineSurface.setSurfaceData(data);
        spineSurface.setSurfaceNumber("1");
        Metadata data2 = BooksSurfaceManager.createCoverMetadata("center");
        spineSurface.addSurfaceMetadata(data2);

        LayerItem background = new LayerItem();
        background.setType("background");
        background.setLayerMetadata(new ArrayList<>());

        // The background covers the whole spine from the origin, spineWidth by height.
        Container container = new Container();
        container.setY(0);
        container.setX(0);
        container.setWidth(spineWidth);
        container.setHeight(height);
        container.setRotation(0);
        background.setContainer(container);

        Content lineContent = new Content();
        background.setContent(lineContent);
        lineContent.setContentType("SolidColor");
        lineContent.setUserData(new UserData());
        lineContent.getUserData().setFill(spineColor);

        // The page details repeat the spine size and carry the SKU's print and minimum resolution.
        PageDetails details = new PageDetails();
        details.setWidth(spineWidth);
        details.setHeight(height);
        details.setDpi(sku.getAttributes().getPrintResolution());
        details.setMinDpi(sku.getAttributes().getMinimumResolution());
        spineSurface.getSurfaceData().setPageDetails(details);

        spineSurface.getSurfaceData().addBackgroundLayerItem(background);

        // Index 0 is used as the cover category; the spine is appended after the surfaces already
        // there.
        SurfaceCategory coverSurfaceCategory = project.getSurfaceCategories().get(0);
        coverSurfaceCategory.addSurface(spineSurface);
    }

    /**
     * Copies the page size and dpi from the inside page and adds one white SolidColor background
     * layer; throws when there is no inside page to copy from.
     */
    public static Surface createLogoPageSurfaceFromInsidePage(Surface insidePage) throws Exception {
        if(insidePage == null) {
            throw new Exception("Could not create logo surface, no inside surface to model from");
        }

        Surface logoPage = new Surface();
        PageDetails details = new PageDetails();
        PageDetails insideDetails = insidePage.getSurfaceData().getPageDetails();
        details.setDpi(insideDetails.getDpi());
        details.setMinDpi(insideDetails.getDpi());
        details.setHeight(insideDetails.getHeight());
        details.setWidth(insideDetails.getWidth());

        SurfaceData logoSurfaceData = new SurfaceData();
        logoPage.setSurfaceData(logoSurfaceData);
        logoPage.getSurfaceData().setPageDetails(details);
        logoPage.setSurfaceNumber("0");

        LayerItem item = new LayerItem();
        item.setType("background");

        Content content = new Content();
        item.setContent(content);
        item.getContent().setContentType("SolidColor");
        item.getContent().setUserData(new UserData());
        item.getContent().getUserData().setFill("#FFFFFF");

        // The background's container comes from the inside page's first layer item, and its
        // position and size are mirrored into the fill's user data; an inside page with no layer
        // items makes get(0) throw.
        Container container = insidePage.getSurfaceData().getLayeredItems().get(0).getContainer();
        item.setContainer(container);
        item.getContent().getUserData().setX(container.getX());
        item.getContent().getUserData().setY(container.getY());
        item.getContent().getUserData().setWidth(container.getWidth());
        item.getContent().getUserData().setHeight(container.getHeight());

        logoPage.getSurfaceData().addLayerItem(item);

        return logoPage;
    }

    /**
     * The shadow size is the inside page size less the right and bottom bleed, all multiplied by
     * scaleRatio. For example, width 3000, right bleed 38 and ratio 0.1 give 300 − 3.8 = 296.2.
     */
    public static BookCoverShadowPageView getBookCoverShadowPage(Context context, SKUInfo sku, Surface insideSurface, String spineWidthOption, double scaleRatio) {
        Rect bookBleedArea = getBooksBleedAreaFromSku(sku, insideSurface);

        BookCoverShadowPageView shadowPageView = new BookCoverShadowPageView(context);
        shadowPageView.setCoverType(spineWidthOption);
        shadowPageView.setWidth((float)(insideSurface.getSurfaceData().getPageDetails().getWidth()*scaleRatio - (bookBleedArea.right * scaleRatio)));
        shadowPageView.setHeight((float)(insideSurface.getSurfaceData().getPageDetails().getHeight()*scaleRatio  - (bookBleedArea.bottom * scaleRatio)));
        shadowPageView.setBleedTop((float)(bookBleedArea.top * scaleRatio));
        shadowPageView.setBleedBottom((float)(bookBleedArea.bottom * scaleRatio));
        shadowPageView.setBleedLeft((float)(bookBleedArea.left * scaleRatio));
        shadowPageView.setBleedRight((float)(bookBleedArea.right * scaleRatio));

        return shadowPageView;
    }

    /**
     * Each side is a SKU measurement times the print resolution, rounded; for example, 0.125 × 300
     * = 37.5 becomes 38. Both branches overwrite all four sides of the initial rect.
     */
    public static Rect getBooksBleedAreaFromSku(SKUInfo sku, Surface surface) {
        Rect coverShadowRect = new Rect(1, 1, 1, 1);
        // Cover surfaces with metadata use the cover-wrap values; any other surface, including one
        // with null metadata, is treated as an inside page and uses the bleed values.
        if(surface.getSurfaceMetadata() != null && BooksSurfaceManager.isCoverSurface(surface)) {
            coverShadowRect.top = Math.round(sku.getAttributes().getCoverWrapTop().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
            coverShadowRect.bottom = Math.round(sku.getAttributes().getCoverWrapBottom().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
            coverShadowRect.left = Math.round(sku.getAttributes().getCoverWrapLeft().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
            coverShadowRect.right = Math.round(sku.getAttributes().getCoverWrapRight().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());

            // A front cover drops its left wrap and a back cover drops its right wrap; other cover
            // surfaces keep all four sides.
            if (BooksSurfaceManager.isSurfaceFrontCover(surface)) {
                coverShadowRect.left = 0;
            } else if(BooksSurfaceManager.isSurfaceBackCover(surface)) {
                coverShadowRect.right = 0;
            }
        } else { // inside page
            coverShadowRect.top = Math.round(sku.getAttributes().getBleedTop().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
            coverShadowRect.bottom = Math.round(sku.getAttributes().getBleedBottom().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
            coverShadowRect.left = Math.round(sku.getAttributes().getBleedLeft().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
            coverShadowRect.right = Math.round(sku.getAttributes().getBleedRight().getValue().floatValue() * sku.getAttributes().getPrintResolution().intValue());
        }

        return coverShadowRect;
    }

    /**
     * True only when the first metadata entry named layoutId, in any case, has a non-null value
     * and a non-empty string value. Later entries with the same name are not checked. An exception
     * is printed, and the method returns false.
     */
    public static boolean hasLayoutId(Surface surface) {
        boolean hasLayout = false;
        try {
            if (surface != null && surface.getSurfaceMetadata() != null) {
                for (Metadata m : surface.getSurfaceMetadata()) {
                    if (m.getName().equalsIgnoreCase("layoutId")) {
                        hasLayout = m.getValue() != null && !m.getStringValue().isEmpty();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasLayout;
    }

    /**
     * A surface counts as filler when no layer with content is a non-white solid color, non-empty
     * text, or a photo with photo data. A surface with an empty layer list counts as filler. A
     * null surface, surface data or layer list gives false, and so does any exception.
     */
    public static boolean isFillerSurface(Surface surface) {
        if(surface == null || surface.getSurfaceData() == null || surface.getSurfaceData().getLayeredItems() == null) {
            return false;
        }

        try {
            for (LayerItem item : surface.getSurfaceData().getLayeredItems()) {
                if (item.getContent() != null) {
                    // The checks run in else-if order, so a white SolidColor layer is still tested
                    // by its type as text or photo.
                    if (item.getContent().getContentType().equalsIgnoreCase("SolidColor") && !item.getContent().getUserData().getFill().equalsIgnoreCase("#FFFFFF")) {
                        return false;
                    } else if (item.getType().equalsIgnoreCase("text") &&  item.getContent().getUserData().getLinesOfText() != null && item.getContent().getUserData().getLinesOfText().size() > 0) {
                        return false;
                    } else if (item.getType().equalsIgnoreCase("photo") && item.getContent().getUserData().getPhotoData() != null) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Index 2 is treated as the logo category and is removed only when its surface list is
     * non-null and empty. The category list needs at least three entries, or get(2) throws.
     */
    public static void removeLogoPageIfEmpty(Project project) {
        if(project.getSurfaceCategories() != null && project.getSurfaceCategories().get(2) != null) {
            if (project.getSurfaceCategories().get(2).getSurfaces() != null && project.getSurfaceCategories().get(2).getSurfaces().size() == 0) {
                // this is the logo category, which is empty at this point, lets remove it
                project.getSurfaceCategories().remove(2);
            }
        }
    }

    public static void scaleViewForBleedArea(View view, SKUInfo sku, Surface surface, double scaleRatio) {
        Rect bookBleedArea = getBooksBleedAreaFromSku(sku, surface);
        // scaleX grows the view by the horizontal bleed's share of the page width; scaleY grows it
        // by the same absolute amount relative to the height. For example, width 3000, height 2000
        // and left plus right 76 give bleedRatio 0.0253 and pageRatio 1.5. That yields scaleX
        // 1.0253 and scaleY 1.038, and 1.038 × 2000 adds 76.
        float pageRatio = (float)surface.getSurfaceData().getPageDetails().getWidth() / (float) surface.getSurfaceData().getPageDetails().getHeight();
        float bleedRatio = (float)(bookBleedArea.left + bookBleedArea.right) / (float)surface.getSurfaceData().getPageDetails().getWidth();
        view.setScaleY((bleedRatio * pageRatio) + 1);
        view.setScaleX(bleedRatio + 1);

        // A pivot at the left edge for a front cover, or at the scaled right edge for a back
        // cover, keeps that edge fixed while scaling; other surfaces keep their current pivot.
        if(BooksSurfaceManager.isSurfaceFrontCover(surface)) {
            view.setPivotX(0);
        } else if(BooksSurfaceManager.isSurfaceBackCover(surface)) {
            view.setPivotX((float)(surface.getSurfaceData().getPageDetails().getWidth() * scaleRatio));
        }
    }

    /**
     * True when the top plus bottom bleed exceeds 5% of the page height; for example, 76 over a
     * height of 1200 is 0.063, which gives true. A null sku, surface, surface data or page details
     * gives false.
     */
    public static boolean shouldHideBleedArea(SKUInfo sku, Surface surface) {
        boolean shouldApplyRule = false;
        if(sku != null && surface != null && surface.getSurfaceData() != null && surface.getSurfaceData().getPageDetails() != null) {
            Rect rect = getBooksBleedAreaFromSku(sku, surface);
            float bleedHeightRatio = (float)(rect.top + rect.bottom) / (float)surface.getSurfaceData().getPageDetails().getHeight();
            if(bleedHeightRatio > .05F) {
                shouldApplyRule = true;
            }
        }

        return shouldApplyRule;
    }
}
