/*
 * Reshapes an existing book project in place so that its surfaces fit a different SKU's pixel
 * geometry. adjustSurfacesIfNeeded runs three steps in order: inside pages, then spine, then
 * cover. Each step first checks whether the old and new sizes differ enough to matter, then
 * stretches full-surface layers to the new size and shifts positioned layers so they stay centred.
 * validateData rejects projects and SKUs that lack the attributes these steps dereference.
 * convertProjectToNewSkuCompletable runs the inherited conversion and then, if the project has no
 * logo back page, builds one from a logo fetched through BooksDesignDataManager.
 */
package com.branetec.mobile.builder.util;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.books.BooksDesignDataManager;
import com.branetec.mobile.builder.books.BooksSurfaceManager;
import com.branetec.mobile.builder.books.BooksSurfaceManagerException;
import com.branetec.mobile.builder.common.SurfaceManagerException;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.checkout.util.CLogger;

import f.a.Completable;
import f.a.d1.Schedulers;
import f.a.t0.NonNull;
import f.a.w0.Function;

public class BooksProjectConverter extends ProjectConverter {

	/** log tag */
	private static final String TAG = BooksProjectConverter.class.getName();

	protected static final CLogger sLogger = CLogger.getInstance(BooksProjectConverter.class.getName());

	/**
	 * Used only to build the BooksDesignDataManager that fetches logos when a back logo page has
	 * to be created.
	 */
	Context mContext;

	public BooksProjectConverter(Context context) {
		mContext = context;
	}

	/**
	 * Applies the new cover size and print resolution to the back cover surface. Background, logo,
	 * mask and overlay layers are stretched to fill it. Photo, embellishment and text layers keep
	 * their size and move by the given offsets. For photos and embellishments, both the container
	 * and the content user data move, and a null container or null user data is skipped. Text
	 * containers are dereferenced without a check. Other layer types are left unchanged.
	 */
	private void adjustBackCover(SKUInfo newSku, BooksSurfaceManager booksSurfaceManager, long backCoverWidth, long backCoverHeight, long backCoverVerticalAdjustment, long backCoverHorizontalAdjustment) throws BooksSurfaceManagerException {

		Surface backCoverSurface = booksSurfaceManager.getBackCoverSurface();
		backCoverSurface.getSurfaceData().getPageDetails().setWidth(backCoverWidth);
		backCoverSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		backCoverSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		backCoverSurface.getSurfaceData().getPageDetails().setHeight(backCoverHeight);
		
		for (LayerItem layeredItem : backCoverSurface.getSurfaceData().getLayeredItems()) {
			if (layeredItem.getType().equalsIgnoreCase("background") || layeredItem.getType().equalsIgnoreCase("logo") || layeredItem.getType().equalsIgnoreCase("mask")
					|| layeredItem.getType().equalsIgnoreCase("overlay")) {
				layeredItem.getContainer().setWidth(backCoverWidth);
				layeredItem.getContainer().setHeight(backCoverHeight);
			} else if (layeredItem.getType().equalsIgnoreCase("photo") || layeredItem.getType().equalsIgnoreCase("embellishment")) {
				if(layeredItem.getContainer() != null){
					layeredItem.getContainer().setY(layeredItem.getContainer().getY() +  backCoverVerticalAdjustment);
					layeredItem.getContainer().setX(layeredItem.getContainer().getX() +  backCoverHorizontalAdjustment);
				}

				if(layeredItem.getContent() != null && layeredItem.getContent().getUserData() != null){
					layeredItem.getContent().getUserData().setY(layeredItem.getContent().getUserData().getY() +  backCoverVerticalAdjustment);
					layeredItem.getContent().getUserData().setX(layeredItem.getContent().getUserData().getX() +  backCoverHorizontalAdjustment);
				}
			} else if (layeredItem.getType().equalsIgnoreCase("text")) {
				layeredItem.getContainer().setY(layeredItem.getContainer().getY() +  backCoverVerticalAdjustment);
				layeredItem.getContainer().setX(layeredItem.getContainer().getX() +  backCoverHorizontalAdjustment);
			}
		}
		
	}

	/**
	 * Recomputes the front, spine and back cover geometry when the top or left cover wrap changed
	 * by at least 3 px; a change in spine width alone is left to adjustBookSpineIfNeeded. The
	 * surface manager is built from the old SKU.
	 */
	private void adjustBookCoverIfNeeded(Project project, SKUInfo newSKUInfo, SKUInfo oldSKUInfo) throws SurfaceManagerException {

		if(!isCoverWrapAdjustmentNeeded(newSKUInfo, oldSKUInfo)){
			return;
		}
		
		BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(project, oldSKUInfo);

		// The spine width comes from the new SKU and the project's inner page count under that
		// SKU.
		long bookSpineWidth = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(newSKUInfo, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(project, newSKUInfo));

		long frontCoverWidth = Math.round(BooksSurfaceManager.getSingleCoverWidth(newSKUInfo)); // front and back width
		// Each size is the SKU's attribute value times its print resolution, rounded to a long, so
		// old and new values are in comparable pixel units.
		long frontCoverHeight = Math.round(newSKUInfo.getAttributes().getCoverHeight().getValue().floatValue() * newSKUInfo.getAttributes().getPrintResolution().intValue());
		
		long oldFrontCoverWidth = Math.round(BooksSurfaceManager.getSingleCoverWidth(oldSKUInfo)); // front and back width
		long oldFrontCoverHeight = Math.round(oldSKUInfo.getAttributes().getCoverHeight().getValue().floatValue() * oldSKUInfo.getAttributes().getPrintResolution().intValue());

		long newWrapTopPx = Math.round(newSKUInfo.getAttributes().getCoverWrapTop().getValue().floatValue() * newSKUInfo.getAttributes().getPrintResolution().intValue());
		long oldWrapTopPx = Math.round(oldSKUInfo.getAttributes().getCoverWrapTop().getValue().floatValue() * oldSKUInfo.getAttributes().getPrintResolution().intValue());			
		long wrapTopDelta = (newWrapTopPx - oldWrapTopPx);
		
		// This value is the old cover height minus both top and bottom wraps, minus the same for
		// the new cover, so it is negative when the usable height grows. For example, an old
		// height of 3000 with a wrap of 100 gives 2800; a new height of 3200 with a wrap of 150
		// gives 2900; the delta is -100, the centring is -50, and with a wrap delta of 50 the
		// vertical shift is 100.
		long coverWidthDelta = oldFrontCoverHeight - (oldWrapTopPx * 2) - (frontCoverHeight - (newWrapTopPx * 2));
		long centeringAdjustment = coverWidthDelta / 2;		
		// The same vertical shift is applied to both the front and the back cover.
		long verticalAdjustment = wrapTopDelta - centeringAdjustment;
		
		long newWrapLeftPx = Math.round(newSKUInfo.getAttributes().getCoverWrapLeft().getValue().floatValue() * newSKUInfo.getAttributes().getPrintResolution().intValue());
		long oldWrapLeftPx = Math.round(oldSKUInfo.getAttributes().getCoverWrapLeft().getValue().floatValue() * oldSKUInfo.getAttributes().getPrintResolution().intValue());			
		
		// The core widths exclude the left wrap. For example, a new width of 2000 with a wrap of
		// 150 gives 1850, and an old width of 1900 with a wrap of 100 gives 1800. The front then
		// shifts by 25, and the back shifts by 50 - (-25) = 75. Integer division drops the odd
		// pixel.
		long coreFrontCoverWidth = (frontCoverWidth - newWrapLeftPx);
		long coreOldFrontCoverWidth = (oldFrontCoverWidth - oldWrapLeftPx);
		long coverWrapLeftDelta = (coreOldFrontCoverWidth - coreFrontCoverWidth);
		long centering = coverWrapLeftDelta / 2;
		long frontCoverHorizontalAdjustment = (coreFrontCoverWidth - coreOldFrontCoverWidth) / 2;		
		long backCoverHorizontalAdjustment = (newWrapLeftPx - oldWrapLeftPx) - centering;		
			
		adjustFrontCover(newSKUInfo, booksSurfaceManager, frontCoverWidth, frontCoverHeight, verticalAdjustment, frontCoverHorizontalAdjustment);
		// adjustSpine dereferences the spine surface without a null check. The spine step, which
		// runs earlier in adjustSurfacesIfNeeded, is the one that adds a spine when none exists.
		adjustSpine(newSKUInfo, booksSurfaceManager, bookSpineWidth, frontCoverHeight);
		adjustBackCover(newSKUInfo, booksSurfaceManager, frontCoverWidth, frontCoverHeight, verticalAdjustment, backCoverHorizontalAdjustment);
		
		
	}
	
	/**
	 * Runs when the spine width changes at all, or when the cover wrap changed by at least 3 px.
	 * If the project has no spine surface, it creates one in the front cover's background colour.
	 * Otherwise it resizes the existing spine surface.
	 */
	private void adjustBookSpineIfNeeded(Project bookProject, SKUInfo newSKUInfo, SKUInfo oldSKUInfo) throws BooksSurfaceManagerException {

		if(!isSpineAdjustmentNeeded(bookProject, newSKUInfo, oldSKUInfo) && !isCoverWrapAdjustmentNeeded(newSKUInfo, oldSKUInfo)){
			return;
		}
		
		BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(bookProject, newSKUInfo);
		
		long newSpineWidth = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(newSKUInfo, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(bookProject, newSKUInfo));
		long coverHeightInPixels = Math.round(newSKUInfo.getAttributes().getCoverHeight().getValue().floatValue() * newSKUInfo.getAttributes().getPrintResolution().intValue());
		
		Surface spineCoverSurface = booksSurfaceManager.getSpineCoverSurface();
		
		if(spineCoverSurface == null){
			//add spine cover
			String spineBackgroundColor = getBackgroundColorFromSurface(booksSurfaceManager.getFrontCoverSurface());
			BooksBuilderUtils.addSpineSurfaceToCover(bookProject, newSKUInfo, spineBackgroundColor);
		} else {
		
			spineCoverSurface.getSurfaceData().getPageDetails().setWidth(newSpineWidth);
			spineCoverSurface.getSurfaceData().getPageDetails().setDpi(newSKUInfo.getAttributes().getPrintResolution());
			spineCoverSurface.getSurfaceData().getPageDetails().setMinDpi(newSKUInfo.getAttributes().getMinimumResolution());
			spineCoverSurface.getSurfaceData().getPageDetails().setHeight(coverHeightInPixels);
			
			for (LayerItem layeredItem : spineCoverSurface.getSurfaceData().getLayeredItems()) {
				// Only background, logo and overlay layers are resized here; mask layers and any
				// other types keep their size. adjustSpine, by contrast, also resizes masks.
				if (layeredItem.getType().equalsIgnoreCase("background") || layeredItem.getType().equalsIgnoreCase("logo") || layeredItem.getType().equalsIgnoreCase("overlay")) {
					layeredItem.getContainer().setWidth(newSpineWidth);
					layeredItem.getContainer().setHeight(coverHeightInPixels);
				} 
			}
		}		
	}
	
	/**
	 * Mirrors adjustBackCover with the front-cover horizontal offset. Photo and embellishment
	 * containers are dereferenced without a null check here; only the content user data is
	 * checked.
	 */
	private void adjustFrontCover(SKUInfo newSku, BooksSurfaceManager booksSurfaceManager, long frontCoverWidth, long frontCoverHeight, long coverVerticalAdjustment, long frontCoverHorizontalAdjustment) throws BooksSurfaceManagerException {

		Surface frontCoverSurface = booksSurfaceManager.getFrontCoverSurface();
		frontCoverSurface.getSurfaceData().getPageDetails().setWidth(frontCoverWidth);
		frontCoverSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		frontCoverSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		frontCoverSurface.getSurfaceData().getPageDetails().setHeight(frontCoverHeight);
		
		for (LayerItem layeredItem : frontCoverSurface.getSurfaceData().getLayeredItems()) {
			if (layeredItem.getType().equalsIgnoreCase("background") || layeredItem.getType().equalsIgnoreCase("logo") || layeredItem.getType().equalsIgnoreCase("mask")
					|| layeredItem.getType().equalsIgnoreCase("overlay")) {
				layeredItem.getContainer().setWidth(frontCoverWidth);
				layeredItem.getContainer().setHeight(frontCoverHeight);
			} else if (layeredItem.getType().equalsIgnoreCase("photo") || layeredItem.getType().equalsIgnoreCase("embellishment")) {
				layeredItem.getContainer().setY(layeredItem.getContainer().getY() +  coverVerticalAdjustment);
				layeredItem.getContainer().setX(layeredItem.getContainer().getX() +  frontCoverHorizontalAdjustment);
				if(layeredItem.getContent() != null && layeredItem.getContent().getUserData() != null){
					layeredItem.getContent().getUserData().setY(layeredItem.getContent().getUserData().getY() +  coverVerticalAdjustment);
					layeredItem.getContent().getUserData().setX(layeredItem.getContent().getUserData().getX() +  frontCoverHorizontalAdjustment);
				}
			} else if (layeredItem.getType().equalsIgnoreCase("text")) {
				layeredItem.getContainer().setY(layeredItem.getContainer().getY() +  coverVerticalAdjustment);
				layeredItem.getContainer().setX(layeredItem.getContainer().getX() +  frontCoverHorizontalAdjustment);
			}
		}
		
	}
	
	/**
	 * Sets the page size and resolution, then handles layers by type. Background, logo and overlay
	 * layers get the full page size, and so does their user data, but only the width and height
	 * values that are already non-null. Photo, embellishment and text layers move by half the size
	 * change so they stay centred. For example, a width change from 2400 to 2600 moves them right
	 * by 100.
	 */
	private void adjustInsidePage(Surface insidePageSurface, SKUInfo newSku, long insidePageWidth, long insidePageHeight, long adjustmentHeight, long adjustmentWidth) {

		insidePageSurface.getSurfaceData().getPageDetails().setWidth(insidePageWidth);
		insidePageSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		insidePageSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		insidePageSurface.getSurfaceData().getPageDetails().setHeight(insidePageHeight);

		for (LayerItem layeredItem : insidePageSurface.getSurfaceData().getLayeredItems()) {
			if (layeredItem.getType().equalsIgnoreCase("background") || layeredItem.getType().equalsIgnoreCase("logo") || layeredItem.getType().equalsIgnoreCase("overlay")) {
				layeredItem.getContainer().setWidth(insidePageWidth);
				layeredItem.getContainer().setHeight(insidePageHeight);
				if(layeredItem.getContent() != null && layeredItem.getContent().getUserData() != null){
					if(layeredItem.getContent().getUserData().getWidth() != null){
						layeredItem.getContent().getUserData().setWidth(insidePageWidth);
					}
					if(layeredItem.getContent().getUserData().getHeight() != null){
						layeredItem.getContent().getUserData().setHeight(insidePageHeight);
					}
				}
			} else if (layeredItem.getType().equalsIgnoreCase("photo") || layeredItem.getType().equalsIgnoreCase("embellishment")) {
				layeredItem.getContainer().setX(layeredItem.getContainer().getX() +  adjustmentWidth);
				layeredItem.getContainer().setY(layeredItem.getContainer().getY() +  adjustmentHeight);
				if(layeredItem.getContent() != null && layeredItem.getContent().getUserData() != null){
					layeredItem.getContent().getUserData().setX(layeredItem.getContent().getUserData().getX() +  adjustmentWidth);
					layeredItem.getContent().getUserData().setY(layeredItem.getContent().getUserData().getY() +  adjustmentHeight);
				}
			} else if (layeredItem.getType().equalsIgnoreCase("text")) {
				layeredItem.getContainer().setX(layeredItem.getContainer().getX() +  adjustmentWidth);
				layeredItem.getContainer().setY(layeredItem.getContainer().getY() +  adjustmentHeight);
			}
		}

	}
	
	/**
	 * Uses the SKUs' pixel surface sizes directly rather than deriving them from the print
	 * resolution. The same pair of offsets is applied to every inside page and, when present, to
	 * the logo surface.
	 */
	private void adjustInsidePagesIfNeeded(Project bookProject, SKUInfo newSKUInfo, SKUInfo oldSKUInfo) throws BooksSurfaceManagerException {
	    
		long newInsidePageWidth = newSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
		long newInsidePageHeight = newSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();
		long oldInsidePageWidth = oldSKUInfo.getAttributes().getSurfaceWidthPixels().longValue();
		long oldInsidePageHeight = oldSKUInfo.getAttributes().getSurfaceHeightPixels().longValue();
		
		if(!isPageAdjustmentNeeded(newInsidePageHeight, oldInsidePageHeight, newInsidePageWidth, oldInsidePageWidth)){
			return;
		}
		
		// A negative offset, which comes from a smaller page, moves content up or left. Odd
		// differences truncate toward zero, so 201 becomes 100.
		long adjustmentWidth = (newInsidePageWidth - oldInsidePageWidth) / 2;
		long adjustmentHeight = (newInsidePageHeight - oldInsidePageHeight) / 2;
		
		BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(bookProject, newSKUInfo);
		
		for (Surface currInsidePage : booksSurfaceManager.getInsidePagesSurfaces()) {
			adjustInsidePage(currInsidePage, newSKUInfo, newInsidePageWidth, newInsidePageHeight, adjustmentHeight, adjustmentWidth);
		}
		
	    Surface logo = booksSurfaceManager.getLogoSurface();
		if(logo != null){
			adjustInsidePage(logo, newSKUInfo, newInsidePageWidth, newInsidePageHeight, adjustmentHeight, adjustmentWidth);
		}
		
	}
	
    private void adjustSpine(SKUInfo newSku, BooksSurfaceManager booksSurfaceManager, long spineWidth, long spineHeight) throws BooksSurfaceManagerException {

		Surface spineCoverSurface = booksSurfaceManager.getSpineCoverSurface();
		spineCoverSurface.getSurfaceData().getPageDetails().setWidth(spineWidth);
		spineCoverSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		spineCoverSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		spineCoverSurface.getSurfaceData().getPageDetails().setHeight(spineHeight);
		
		for (LayerItem layeredItem : spineCoverSurface.getSurfaceData().getLayeredItems()) {
			if (layeredItem.getType().equalsIgnoreCase("background") || layeredItem.getType().equalsIgnoreCase("logo") || layeredItem.getType().equalsIgnoreCase("mask")
					|| layeredItem.getType().equalsIgnoreCase("overlay")) {
				layeredItem.getContainer().setWidth(spineWidth);
				layeredItem.getContainer().setHeight(spineHeight);
			} 
		}
		
	}
	    
	/**
	 * Returns the fill of the first background layer whose content type is SolidColor and whose
	 * fill is set. If no such layer exists, it returns white. Any exception while walking the
	 * layers, such as a null type or content, is printed and also yields white.
	 */
	private String getBackgroundColorFromSurface(Surface surface){
		
		String backgroundColor = "#FFFFFF";
		try {
			for (LayerItem layeredItem : surface.getSurfaceData().getLayeredItems()) {			
				if (layeredItem.getType().equalsIgnoreCase("background")) {
					if(layeredItem.getContent().getContentType().equalsIgnoreCase("SolidColor") && layeredItem.getContent().getUserData() != null && layeredItem.getContent().getUserData().getFill() != null){
						return layeredItem.getContent().getUserData().getFill();
					}
				}
			}
		} catch (Exception e) {
		   e.printStackTrace();
		}
		
		return backgroundColor;
		
	}
		
	/**
	 * A difference of up to 2 px in either dimension is ignored. For example, widths of 2400 and
	 * 2402 need no change, while 2400 and 2403 do.
	 */
	private boolean isPageAdjustmentNeeded(long newInsidePageHeight, long oldInsidePageHeight, long newInsidePageWidth, long oldInsidePageWidth) {
		
		boolean verticalPageAdjustmentNeeded = Math.abs(newInsidePageWidth - oldInsidePageWidth) > 2;
		boolean horizontalPageAdjustmentNeeded = Math.abs(newInsidePageHeight - oldInsidePageHeight) > 2;
		
		return verticalPageAdjustmentNeeded || horizontalPageAdjustmentNeeded;
	}

	@Override
	protected void adjustSurfacesIfNeeded(Project project, SKUInfo newSku, SKUInfo oldSku) throws SurfaceManagerException {

		if(isScalingNeeded(newSku, oldSku)){
			throw new SurfaceManagerException("Unsupported sku change found.");
		}
		
		try{
			adjustInsidePagesIfNeeded(project, newSku, oldSku);
			adjustBookSpineIfNeeded(project, newSku, oldSku);
			adjustBookCoverIfNeeded(project, newSku, oldSku);			
		} catch (Exception e) {
			throw new SurfaceManagerException("There was an error converting the project.");
		}

	}

	@Override
	public Completable convertProjectToNewSkuCompletable(final Project project, SKUInfo newSkuInfo, SKUInfo oldSkuInfo) {
	    try {
	    super.convertProjectToNewSku(project, newSkuInfo, oldSkuInfo);

		// The logo surface is looked up with a manager built on the old SKU after the inherited
		// conversion has run.
		BooksSurfaceManager oldSurfaceManager = new BooksSurfaceManager(project, oldSkuInfo);
		final Surface logoBackSurface = oldSurfaceManager.getLogoSurface();		
		
		if(logoBackSurface == null){
			BooksDesignDataManager booksDesignDataManager = new BooksDesignDataManager(mContext);
			return booksDesignDataManager.getLogos(newSkuInfo)
			.H5(Schedulers.d())
			.y3(new Function<LogoDesignAsset, LogoDesignAsset>() {
				@Override
				public LogoDesignAsset apply(@NonNull LogoDesignAsset logoDesignAsset) throws Exception {


				    // The logo page is copied from the first surface of the second category, which
				    // validateData requires to exist. If there are fewer than three categories, a
				    // "logo" category is appended. The page is then added at index 2, which is
				    // assumed to be that category. This runs once for each logo asset emitted.
				    SurfaceCategory insideCategory = project.getSurfaceCategories().get(1);
					Surface firstSurface = insideCategory.getSurfaces().get(0);
					Surface newBackSurface = BooksBuilderUtils.createLogoPageSurfaceFromInsidePage(firstSurface);

				    if(project.getSurfaceCategories().size() < 3) {
                        SurfaceCategory backSurfaceCategory = new SurfaceCategory();
                        backSurfaceCategory.setCategoryName("logo");
                        project.addSurfaceCategory(backSurfaceCategory);
                    }
					project.getSurfaceCategories().get(2).addSurface(newBackSurface);

					BuilderUtils.createLogoLayerItemInBackSurface(newBackSurface, logoDesignAsset);
					return logoDesignAsset;
				}
			}).b3();
		} else {
			return Completable.s();
		}
		} catch (Throwable t) {
	        return Completable.error(t);
		}
	}

	/**
	 * Converts the top and left cover wraps of both SKUs to pixels and reports a change only when
	 * either differs by 3 px or more. For example, wraps of 100 and 102 px do not count as a
	 * change, while 100 and 103 px do.
	 */
	public boolean isCoverWrapAdjustmentNeeded(SKUInfo newSKUInfo, SKUInfo oldSKUInfo) {

		long newWrapTopPx = Math.round(newSKUInfo.getAttributes().getCoverWrapTop().getValue().floatValue() * newSKUInfo.getAttributes().getPrintResolution().intValue());
		long oldWrapTopPx = Math.round(oldSKUInfo.getAttributes().getCoverWrapTop().getValue().floatValue() * oldSKUInfo.getAttributes().getPrintResolution().intValue());			
		long wrapTopDelta = Math.abs(newWrapTopPx - oldWrapTopPx);

		long newWrapLeftPx = Math.round(newSKUInfo.getAttributes().getCoverWrapLeft().getValue().floatValue() * newSKUInfo.getAttributes().getPrintResolution().intValue());
		long oldWrapLeftPx = Math.round(oldSKUInfo.getAttributes().getCoverWrapLeft().getValue().floatValue() * oldSKUInfo.getAttributes().getPrintResolution().intValue());			
		long wrapLeftDelta = Math.abs(newWrapLeftPx - oldWrapLeftPx);

		if(wrapTopDelta >= 3 || wrapLeftDelta >= 3){
			return true;
		} else {
			return false;
		}

	}

	
	/**
	 * Each SKU's spine width uses that SKU's own inner page count for the project. Because the
	 * difference is taken as an absolute value, the order of the two widths does not matter, and
	 * any difference of 1 px or more counts.
	 */
	public boolean isSpineAdjustmentNeeded(Project project, SKUInfo newSKUInfo, SKUInfo oldSKUInfo) {
		
		long newSpineWidth = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(oldSKUInfo, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(project, oldSKUInfo));
		long oldSpineWidth = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(newSKUInfo, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(project, newSKUInfo));
		
		long spineWidthDelta = Math.abs(newSpineWidth - oldSpineWidth);
		if(spineWidthDelta > 0){
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	protected void validateData(Project project, SKUInfo newSku, SKUInfo oldSku) throws SurfaceManagerException {

		super.validateData(project, newSku, oldSku);
		if(project.getSurfaceCategories().size() < 2 || project.getSurfaceCategories().get(1) == null || project.getSurfaceCategories().get(1).getSurfaces() == null ){
			throw new SurfaceManagerException("invalid book project ");
		}
		
        if (newSku.getAttributes().getMinimumNumberOfSurfaces() == null || newSku.getAttributes().getCoverWrapTop() == null || newSku.getAttributes().getCoverWrapLeft() == null ){
			throw new SurfaceManagerException("invalid new sku data");
		}
        
        if (oldSku.getAttributes().getMinimumNumberOfSurfaces() == null || oldSku.getAttributes().getCoverWrapTop() == null || oldSku.getAttributes().getCoverWrapLeft() == null ){
			throw new SurfaceManagerException("invalid old sku data");
		}
	}
	
}
