/*
 * Converts a book project to a new SKU by resizing its surfaces and moving their layers so the
 * layout fits the new page, spine and cover sizes. adjustSurfacesIfNeeded first rejects changes
 * that need too much scaling, then adjusts the inside pages, then the spine, then the cover. Each
 * step returns early when its sizes have not changed beyond a pixel tolerance.
 * convertProjectToNewSkuCompletable runs the base conversion synchronously and then, if the
 * project has no logo page, fetches logos asynchronously and builds one. validateData adds
 * book-specific checks on the project and on both SKUs.
 */
package com.branetec.mobile.library.builder.util;

import android.content.Context;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.books.BooksDesignDataManager;
import com.branetec.mobile.library.builder.books.BooksSurfaceManager;
import com.branetec.mobile.library.builder.books.BooksSurfaceManagerException;
import com.branetec.mobile.library.builder.common.SurfaceManagerException;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.search.LogoDesignAsset;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Iterator;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Overrides ProjectConverter's validation and surface-adjustment hooks with book-specific rules,
 * and adds a logo page after the base conversion.
 */
public class BooksProjectConverter extends ProjectConverter
{
	//------------------------------------------------------------------------------------------------------------------------------
	// DATA
	//
	Context mContext;



	//------------------------------------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	//
	public BooksProjectConverter(Context context)
	{
		super();
		// The context is kept for BooksBuilderUtils, which needs it when a spine surface is
		// created or spine text is added or removed.
		mContext = context;
	}

	
	
	//-----------------------------------------------------------------------------------------------------------------------------
	// PRIVATE METHODS
	//
	/**
	 * @throws BooksSurfaceManagerException
	 */
	private void adjustBackCover(SKUInfo newSku , BooksSurfaceManager booksSurfaceManager , long width , long height, long yOffset , long xOffset) throws BooksSurfaceManagerException
	{				
		// Sets the back cover's page details to the new SKU size and resolution. Full-size layers
		// (background, logo, mask, overlay) are stretched to the whole cover, while photo,
		// embellishment and text layers keep their size and are moved by the offsets.
		Surface coverSurface = booksSurfaceManager.getBackCoverSurface();
		
		coverSurface.getSurfaceData().getPageDetails().setWidth(width);
		coverSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		coverSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		coverSurface.getSurfaceData().getPageDetails().setHeight(height);
		
		List<LayerItem> layers = coverSurface.getSurfaceData().getLayeredItems();
		for(LayerItem layer : layers)
		{	
			// Type matching ignores case, and layers of any other type are left as they are.
			if(layer.getType().equalsIgnoreCase("background") || layer.getType().equalsIgnoreCase("logo") || 
					layer.getType().equalsIgnoreCase("mask") || layer.getType().equalsIgnoreCase("overlay"))
			{
				layer.getContainer().setWidth(width);
				layer.getContainer().setHeight(height);
			}
			else if(layer.getType().equalsIgnoreCase("photo") || layer.getType().equalsIgnoreCase("embellishment"))
			{
				// Unlike adjustFrontCover, the container is null-checked here before it is moved.
				if(layer.getContainer() != null)
				{
					layer.getContainer().setY(layer.getContainer().getY() + yOffset);
					layer.getContainer().setX(layer.getContainer().getX() + xOffset);
				}
				// The content's own user-data coordinates are moved by the same amount, so they
				// stay in step with the container.
				if(layer.getContent() != null && layer.getContent().getUserData() != null)
				{
					layer.getContent().getUserData().setY(layer.getContent().getUserData().getY() + yOffset);
					layer.getContent().getUserData().setX(layer.getContent().getUserData().getX() + xOffset);
				}
			}
			else if(layer.getType().equalsIgnoreCase("text"))
			{
				layer.getContainer().setY(layer.getContainer().getY() + yOffset);
				layer.getContainer().setX(layer.getContainer().getX() + xOffset);				
			}
		}
	}
	
	

	/**
	 * @throws SurfaceManagerException
	 */
	private void adjustBookCoverIfNeeded(Project currentProject, SKUInfo newSku, SKUInfo oldSku) throws SurfaceManagerException {
		// Nothing happens unless either cover wrap differs by at least 3 pixels.
		if (false == isCoverWrapAdjustmentNeeded(newSku, oldSku))
		{
			//cover wrap hasn't changed , no action required.
			return;
		}
		
		// This manager is built from oldSku, while the spine and inside-page steps build theirs
		// from newSku.
		BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(currentProject, oldSku);	
		
		//calculate delta for sheet width change
		long newSpineWidthInPixels = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(newSku, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(currentProject, newSku));
		long oldSingleCoverWidth = Math.round(BooksSurfaceManager.getSingleCoverWidth(oldSku));
		long newSingleCoverWidth = Math.round(BooksSurfaceManager.getSingleCoverWidth(newSku)); 
		// Sizes are converted to pixels as value times print resolution, then rounded; for example
		// 9.0 at 300 gives 2700.
		long oldSingleCoverHeight = Math.round(oldSku.getAttributes().getCoverHeight().getValue() * oldSku.getAttributes().getPrintResolution()); 
		long newSingleCoverHeight = Math.round(newSku.getAttributes().getCoverHeight().getValue() * newSku.getAttributes().getPrintResolution());
		long oldWrapTop = Math.round(oldSku.getAttributes().getCoverWrapTop().getValue() * oldSku.getAttributes().getPrintResolution());
		long newWrapTop = Math.round(newSku.getAttributes().getCoverWrapTop().getValue() * newSku.getAttributes().getPrintResolution());		
		// Moves content by the wrap change plus half the change in visible height, so it stays
		// centred. For example, old height 2700 with wrap 75 and new height 3000 with wrap 90
		// gives visible heights 2550 and 2820, so yOffset = 15 - (-270/2) = 150.
		long yOffset = newWrapTop - oldWrapTop - ((oldSingleCoverHeight - oldWrapTop * 2) - (newSingleCoverHeight - newWrapTop * 2)) / 2;	
		
		long oldWrapLeft = (long)Math.round(oldSku.getAttributes().getCoverWrapLeft().getValue() * oldSku.getAttributes().getPrintResolution());
		long newWrapLeft = (long)Math.round(newSku.getAttributes().getCoverWrapLeft().getValue() * newSku.getAttributes().getPrintResolution());
		// Only the left wrap is removed from the width, so the visible width still includes the
		// right-hand side.
		long oldVisibleSingleCoverWidth  = oldSingleCoverWidth - oldWrapLeft;
		long newVisibleSingleCoverWidth  = newSingleCoverWidth - newWrapLeft;
		
		//first cover inside offset is half of the visible single cover width change of old and new sku (minus the wrap left)
		long xOffset = newVisibleSingleCoverWidth - oldVisibleSingleCoverWidth;
		// Integer division truncates toward zero, so -185 / 2 gives -92.
		long xOffsetFirstCover = xOffset / 2;
	
		//second cover inside offset is the wrap left change minus half of the visible single cover width change from new to old sku
		long xOffsetSecondCover = newWrapLeft - oldWrapLeft - (oldVisibleSingleCoverWidth - newVisibleSingleCoverWidth) / 2;
				
		// All three pieces are read from the same manager, and both covers get the same width,
		// height and yOffset. adjustSurfacesIfNeeded has already run adjustBookSpineIfNeeded
		// before this step.
		adjustFrontCover(newSku, booksSurfaceManager, newSingleCoverWidth, newSingleCoverHeight, yOffset, xOffsetFirstCover);
		
		adjustSpine(newSku, booksSurfaceManager, newSpineWidthInPixels, newSingleCoverHeight);
		
		adjustBackCover(newSku, booksSurfaceManager, newSingleCoverWidth, newSingleCoverHeight, yOffset, xOffsetSecondCover);
	}
	

	
	/**
	 * @throws BooksSurfaceManagerException
	 */
	private void adjustBookSpineIfNeeded(Project currentProject, SKUInfo newSku, SKUInfo oldSku) throws BooksSurfaceManagerException {
		// Runs when either the spine width or the cover wrap has changed, because the spine height
		// follows the cover height.
		if (false == isSpineAdjustmentNeeded(currentProject, newSku, oldSku) && false == isCoverWrapAdjustmentNeeded(newSku, oldSku))
		{
			//spine size and cover wrap haven't changed , no action required.
			return;
		}
		
		BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(currentProject, newSku);
			
		long newSpineWidthInPixels = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(newSku, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(currentProject, newSku));
		long newSingleCoverHeight = Math.round(newSku.getAttributes().getCoverHeight().getValue() * newSku.getAttributes().getPrintResolution());
		Surface spineSurface = booksSurfaceManager.getSpineCoverSurface();
		// If there is no spine surface, a new one is built by BooksBuilderUtils using the front
		// cover's solid background colour, instead of resizing an existing one.
		if(spineSurface == null)
		{
			// add spine surface to books project
			Surface frontCoverSurface = booksSurfaceManager.getFrontCoverSurface();
			String backgroundColor = getBackgroundColorFromSurface(frontCoverSurface);
					
			BooksBuilderUtils.addSpineSurfaceToCover(mContext, currentProject, newSku, backgroundColor);
		}
		else
		{			
			spineSurface.getSurfaceData().getPageDetails().setWidth(newSpineWidthInPixels);
			spineSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
			spineSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
			spineSurface.getSurfaceData().getPageDetails().setHeight(newSingleCoverHeight);
			
					
			// Background , text , logo and overlay layer must be resized
			List<LayerItem> layers = spineSurface.getSurfaceData().getLayeredItems();
			for(LayerItem layer : layers)
			{
				// Unlike adjustSpine, text layers here are stretched to the full spine size and
				// mask layers are not touched.
				if(layer.getType().equalsIgnoreCase("background") || layer.getType().equalsIgnoreCase("text") || layer.getType().equalsIgnoreCase("logo") || layer.getType().equalsIgnoreCase("overlay"))
				{
					layer.getContainer().setWidth(newSpineWidthInPixels);
					layer.getContainer().setHeight(newSingleCoverHeight);
				}
			}
			
			// Both calls are made every time, add before remove; whether spine text is really
			// added or removed is decided inside BooksBuilderUtils from newSku.
			BooksBuilderUtils.addSpineTextToSpineSurfaceIfNeeded(mContext, newSku, spineSurface);
			BooksBuilderUtils.removeSpineTextToSpineSurfaceIfNeeded(mContext, newSku, spineSurface);
		}		
	}
	
		

	/**
	 * @throws BooksSurfaceManagerException
	 */
	private void adjustFrontCover(SKUInfo newSku , BooksSurfaceManager booksSurfaceManager , long width , long height, long yOffset , long xOffset) throws BooksSurfaceManagerException
	{				
		// Here the photo or embellishment container is used without a null check; only the
		// content's user data is checked.
		Surface coverSurface = booksSurfaceManager.getFrontCoverSurface();
		
		coverSurface.getSurfaceData().getPageDetails().setWidth(width);
		coverSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		coverSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		coverSurface.getSurfaceData().getPageDetails().setHeight(height);
		
		List<LayerItem> layers = coverSurface.getSurfaceData().getLayeredItems();
		for(LayerItem layer : layers)
		{	
			if(layer.getType().equalsIgnoreCase("background") || layer.getType().equalsIgnoreCase("logo") || 
					layer.getType().equalsIgnoreCase("mask") || layer.getType().equalsIgnoreCase("overlay"))
			{
				layer.getContainer().setWidth(width);
				layer.getContainer().setHeight(height);
			}
			else if(layer.getType().equalsIgnoreCase("photo") || layer.getType().equalsIgnoreCase("embellishment"))
			{
				layer.getContainer().setY(layer.getContainer().getY() + yOffset);
				layer.getContainer().setX(layer.getContainer().getX() + xOffset);
				if(layer.getContent() != null && layer.getContent().getUserData() != null)
				{
					layer.getContent().getUserData().setY(layer.getContent().getUserData().getY() + yOffset);
					layer.getContent().getUserData().setX(layer.getContent().getUserData().getX() + xOffset);
				}
			}
			else if(layer.getType().equalsIgnoreCase("text"))
			{
				layer.getContainer().setY(layer.getContainer().getY() + yOffset);
				layer.getContainer().setX(layer.getContainer().getX() + xOffset);				
			}
		}
	}
	
	

	/**
	 * Sets the page to the new size and resolution. Full-size layers are stretched, including
	 * their user-data width and height when these are already non-null, so absent fields stay
	 * absent. Photo, embellishment and text layers are only moved.
	 */
	private void adjustInsidePage(Surface pageSurface , SKUInfo newSku , long width , long height , long yOffset , long xOffset)
	{				
		pageSurface.getSurfaceData().getPageDetails().setWidth(width);
		pageSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		pageSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		pageSurface.getSurfaceData().getPageDetails().setHeight(height);
		
		List<LayerItem> layers = pageSurface.getSurfaceData().getLayeredItems();
		for(LayerItem layer : layers)
		{
	
			if(layer.getType().equalsIgnoreCase("background") || layer.getType().equalsIgnoreCase("logo") || layer.getType().equalsIgnoreCase("overlay"))
			{
				layer.getContainer().setWidth(width);
				layer.getContainer().setHeight(height);
				
				if(layer.getContent() != null && layer.getContent().getUserData() != null)
				{
					if(layer.getContent().getUserData().getWidth() != null)
					{
						layer.getContent().getUserData().setWidth(width);
					}
					if(layer.getContent().getUserData().getHeight() != null)
					{
						layer.getContent().getUserData().setHeight(height);
					}
				}
			}
			else if(layer.getType().equalsIgnoreCase("photo") || layer.getType().equalsIgnoreCase("embellishment"))
			{
				layer.getContainer().setX(layer.getContainer().getX() + xOffset);
				layer.getContainer().setY(layer.getContainer().getY() + yOffset);				

				if(layer.getContent() != null && layer.getContent().getUserData() != null)
				{
					layer.getContent().getUserData().setX(layer.getContent().getUserData().getX() + xOffset);
					layer.getContent().getUserData().setY(layer.getContent().getUserData().getY() + yOffset);
				}				

			}
			else if(layer.getType().equalsIgnoreCase("text"))
			{
				layer.getContainer().setX(layer.getContainer().getX() + xOffset);
				layer.getContainer().setY(layer.getContainer().getY() + yOffset);	
			}
		}
	}
	
	
	/**
	 * @throws BooksSurfaceManagerException
	 */
	private void adjustInsidePagesIfNeeded(Project currentProject, SKUInfo newSku, SKUInfo oldSku) throws BooksSurfaceManagerException
	{
		// Inside-page sizes come straight from the SKU's pixel attributes, unlike the cover sizes,
		// which are worked out from resolution.
		long newPrintSurfaceWidth = newSku.getAttributes().getSurfaceWidthPixels().longValue();
		long newPrintSurfaceHeight = newSku.getAttributes().getSurfaceHeightPixels().longValue();
		long oldPrintSurfaceWidth = oldSku.getAttributes().getSurfaceWidthPixels().longValue();
		long oldPrintSurfaceHeight = oldSku.getAttributes().getSurfaceHeightPixels().longValue();

		//isPageAdjustmentNeeded checks to see if the page width or height differs by more than pixelsTolerance 
		//if they are not then this method will not do anything
		if(false == isPageAdjustmentNeeded(newPrintSurfaceHeight, oldPrintSurfaceHeight, newPrintSurfaceWidth, oldPrintSurfaceWidth, 2))
		{
			//inside page size hasn't changed , no action required.
			return;
		}
		
		// The offsets are half the size change, which keeps content centred; for example, width
		// 2400 to 2500 gives xOffset 50.
		long xOffset = (newPrintSurfaceWidth - oldPrintSurfaceWidth) / 2;
		long yOffset = (newPrintSurfaceHeight - oldPrintSurfaceHeight) / 2;
		
		BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(currentProject, newSku);
		
		//all inside pages are the same size only need to change the layer properties (width and height)
		List<Surface>  insidePagesSurfaces =  booksSurfaceManager.getInsidePagesSurfaces();
		
		for(Surface insidePageSurface : insidePagesSurfaces)
		{						
			adjustInsidePage(insidePageSurface , newSku , newPrintSurfaceWidth , newPrintSurfaceHeight , yOffset , xOffset);
		}
		// must resize the logo page as well
		Surface logoSurface = booksSurfaceManager.getLogoSurface();
		if (null != logoSurface)
		{
			adjustInsidePage(logoSurface , newSku , newPrintSurfaceWidth , newPrintSurfaceHeight , yOffset , xOffset);
		}
		
	}

	
	/**
	 * Sets the spine's size and resolution and stretches only the full-size layers; other layer
	 * types are not moved.
	 */
	private void adjustSpine(SKUInfo newSku , BooksSurfaceManager booksSurfaceManager , long width , long height) throws BooksSurfaceManagerException
	{				
		Surface spineSurface = booksSurfaceManager.getSpineCoverSurface();
		
		spineSurface.getSurfaceData().getPageDetails().setWidth(width);
		spineSurface.getSurfaceData().getPageDetails().setDpi(newSku.getAttributes().getPrintResolution());
		spineSurface.getSurfaceData().getPageDetails().setMinDpi(newSku.getAttributes().getMinimumResolution());
		spineSurface.getSurfaceData().getPageDetails().setHeight(height);
		
		List<LayerItem> layers = spineSurface.getSurfaceData().getLayeredItems();
		for(LayerItem layer : layers)
		{	
			if(layer.getType().equalsIgnoreCase("background") || layer.getType().equalsIgnoreCase("logo") || 
					layer.getType().equalsIgnoreCase("mask") || layer.getType().equalsIgnoreCase("overlay"))
			{
				layer.getContainer().setWidth(width);
				layer.getContainer().setHeight(height);
			}
		}
	}

	
	/**
	 * Returns the fill of the first background layer whose content type is SolidColor and whose
	 * fill is non-null. If no layer matches, or any exception is raised (for example on null
	 * content), it returns #FFFFFF after logging.
	 */
	private String getBackgroundColorFromSurface(Surface inSurface) 
	{
		try
		{
			List<LayerItem> layeredItems = inSurface.getSurfaceData().getLayeredItems();
			LayerItem layer = null;
			// The update clause resets layer to null after each pass, which does not affect the
			// result.
			for(Iterator<LayerItem> layerIterator = layeredItems.iterator(); layerIterator.hasNext(); layer = null)
			{
				layer= layerIterator.next();
				if(layer.getType().equalsIgnoreCase("background") 
						&& layer.getContent().getContentType().equalsIgnoreCase("SolidColor"))
				{
					if (null != layer.getContent().getUserData() && null != layer.getContent().getUserData().getFill())
					{
						return layer.getContent().getUserData().getFill();	
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.e(e);
		}
	
		return "#FFFFFF";
	}

	
	/**
	 * Returns true when either dimension changes by strictly more than the tolerance.
	 */
	private boolean isPageAdjustmentNeeded(long newPageHeight, long oldPageHeight, long newPageWidth, long oldPageWidth, long pixelsTolerance)
	{
		if ((Math.abs(newPageWidth - oldPageWidth) > pixelsTolerance || (Math.abs(newPageHeight - oldPageHeight) > pixelsTolerance)))
		{
			return true;
		}
		return false;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------
	// PROTECTED METHODS
	//
	@Override
	protected void adjustSurfacesIfNeeded(Project currentProject, SKUInfo newSKU, SKUInfo oldSKU) throws SurfaceManagerException {
		// Too much scaling is rejected before any surface is touched, using the inherited check
		// and tolerance.
		if (isTooMuchScalingNeeded(newSKU, oldSKU, getScaleToleranceInPixels())) {
			throw new SurfaceManagerException("Unsupported sku change found.");
		}
		
		// The order is inside pages, spine, then cover. Any failure is rethrown as a generic
		// SurfaceManagerException without its cause, and changes already made by earlier steps
		// stay in the project.
		try{
			adjustInsidePagesIfNeeded(currentProject, newSKU, oldSKU);
			adjustBookSpineIfNeeded(currentProject, newSKU, oldSKU);
			adjustBookCoverIfNeeded(currentProject, newSKU, oldSKU);
		}
		catch(Exception exception)
		{
			throw new SurfaceManagerException("There was an error converting the project.");
		}
		
	}
	
	@Override
	public Completable convertProjectToNewSkuCompletable(Context context, final Project project, final SKUInfo newSku, final SKUInfo oldSku) {
		try
		{
			// The base conversion runs synchronously here, and anything it throws is returned as
			// Completable.error instead of being thrown.
			super.convertProjectToNewSku(project, newSku, oldSku);
			// The oldSku manager is used only to check whether a logo surface already exists.
			BooksSurfaceManager booksSurfaceManager = new BooksSurfaceManager(project, oldSku);
			Surface logoSurface = booksSurfaceManager.getLogoSurface();
			if (null == logoSurface)
			{
				BooksDesignDataManager booksDesignDataManager = new BooksDesignDataManager(context);
				// getLogos is subscribed on the IO scheduler. The map adds a logo page for each
				// asset emitted, and ignoreElements turns the result into a Completable that only
				// signals completion or error.
				return booksDesignDataManager.getLogos(newSku).subscribeOn(Schedulers.io()).map(new Function<LogoDesignAsset, LogoDesignAsset>() {
					@Override
					public LogoDesignAsset apply(@NonNull LogoDesignAsset logoDesignAsset) throws Exception {
						//For the logo page's layer I'm based it off of the first surface in the inside page category
						Surface logoSurface = BooksBuilderUtils.createLogoPageSurfaceFromInsidePage((project.getSurfaceCategories().get(1).getSurfaces().get(0)));
						// With fewer than three categories, a category named "logo" is appended.
						// This assumes it then lands at index 2.
						if(project.getSurfaceCategories().size() < 3)
						{
							SurfaceCategory decorationSurfaceCategory = new SurfaceCategory();
							decorationSurfaceCategory.setCategoryName("logo");
							project.addSurfaceCategory(decorationSurfaceCategory);
						}
						// Category index 2 is taken to be the logo category.
						project.getSurfaceCategories().get(2).addSurface(logoSurface);
						//layer item for logo
						BuilderUtils.createLogoLayerItemInBackSurface(logoSurface, logoDesignAsset);
						return logoDesignAsset;
					}
				}).ignoreElements();
			}
			else
			{
				// A logo page already exists, so the conversion is complete with no further work.
				return Completable.complete();
			}
		} catch (Throwable exception)
		{
			return Completable.error(exception);
		}
	}
	
	
	//-----------------------------------------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	//
	public boolean isCoverWrapAdjustmentNeeded(SKUInfo newSku, SKUInfo oldSku) {
		// A change of 3 pixels or more in either wrap counts; for example, wrap 0.25 against 0.26
		// at 300 dpi gives 75 against 78, which returns true.
		int cmpTolerance = 3;		
		long deltaYCoverWrap = Math.abs((long) Math.round(newSku.getAttributes().getCoverWrapTop().getValue() * newSku.getAttributes().getPrintResolution()) - Math.round(oldSku.getAttributes().getCoverWrapTop().getValue() * oldSku.getAttributes().getPrintResolution()));
		long deltaXCoverWrap = Math.abs((long) Math.round(newSku.getAttributes().getCoverWrapLeft().getValue() * newSku.getAttributes().getPrintResolution()) - Math.round(oldSku.getAttributes().getCoverWrapLeft().getValue() * oldSku.getAttributes().getPrintResolution()));
			
		if (deltaYCoverWrap >= cmpTolerance || deltaXCoverWrap >= cmpTolerance) {
			return true;
		}
		return false;
	}


	public boolean isSpineAdjustmentNeeded(Project currentProject, SKUInfo newSku, SKUInfo oldSku)
	{
		long oldSpineWidthInPixels = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(oldSku, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(currentProject, oldSku));
		long newSpineWidthInPixels = BooksSurfaceManager.getSpineWidthBasedOnAmountOfInnerPages(newSku, BooksSurfaceManager.getNumberOfInnerPagesInBookProject(currentProject, newSku));
		// Any difference in spine width, even one pixel, counts as a change.
		if(Math.abs(oldSpineWidthInPixels - newSpineWidthInPixels) > 0)
		{
			return true;
		}
		return false;
	}
		

	//-----------------------------------------------------------------------------------------------------------------------------
	//  PROTECTED
	//
	@Override
	protected void validateData(Project currentProject, SKUInfo newSKU, SKUInfo oldSKU) throws SurfaceManagerException {
		
		// After the base checks, a book needs at least two categories, with a non-null surface
		// list at index 1. Both SKUs need a minimum surface count and both cover wrap values,
		// because the cover code reads the wrap values without checking for null.
		super.validateData(currentProject, newSKU, oldSKU);
		
		if(currentProject.getSurfaceCategories().size() < 2 || currentProject.getSurfaceCategories().get(1) == null || currentProject.getSurfaceCategories().get(1).getSurfaces() == null)
		{
			throw new SurfaceManagerException("invalid book project ");
		}
		
		if(newSKU.getAttributes().getMinimumNumberOfSurfaces() == null || newSKU.getAttributes().getCoverWrapTop() == null || newSKU.getAttributes().getCoverWrapLeft() == null)
		{
			throw new SurfaceManagerException("invalid new sku data");
		}

		if(oldSKU.getAttributes().getMinimumNumberOfSurfaces() == null || oldSKU.getAttributes().getCoverWrapTop() == null || oldSKU.getAttributes().getCoverWrapLeft() == null)
		{
			throw new SurfaceManagerException("invalid old sku data");
		}		
		
	}
	
	
}
