/*
 * Shows a prints project as a scrolling list of print surfaces, with an action-bar title giving
 * the total print count and price, a price-breakdown overlay, a finish menu and a photo-picker
 * entry. onCreateView takes the prints and image-editor view models from the activity.
 * onViewCreated binds the order button and list, then loads builder data on an io thread; once it
 * completes on the main thread, it builds the menu, info button, save button, fonts and adapter.
 * Otto bus events for quantity or crop changes refresh the title and rows. On ordering or saving,
 * zero-quantity surfaces are removed first, and finishing the builder may first show a collage
 * cross-sell dialog.
 */
package com.branetec.mobile.library.builder.prints;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afterpay.android.view.AfterpayPriceBreakdown;
import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.event.PrintsQuantityChangedEvent;
import com.branetec.mobile.library.builder.event.PrintsReviewCropClickedEvent;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.builder.ui.info.PrintsPreviewInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.builder.xsell.prints.CollagePrintXSellManager;
import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.checkout.mobile.component.util.CBusProvider;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the additional cross-sell listener so the outcome of the dialog started in
 * onProductBuilderFinished comes back here. Both outcomes then end the builder through the base
 * implementation.
 */
public class PrintsPreviewFragment extends BaseBuilderFragment<PrintsBuilderViewModel> implements BaseBuilderFragment.OnAdditionalXSellProductSelectedListener
{
	/**
	 * Callback the adapter fires when a surface is tapped. setupPrintsBuilderAdapter registers one
	 * that opens the image editor for that surface and SKU.
	 */
	public interface StartPrintsBuilderEvent
	{
		void onPrintsBuilderFragmentStart(Surface surface, SKUInfo sku);
	}

	protected static final String SAVED_INSTANCE_STATE_CURRENT_POSITION_KEY = "currentPosition";
	/**
	 * Lower bound, in pixels, that getRightScaledUri puts on the preview box. The requested size
	 * is therefore at least this, unless the image itself is smaller.
	 */
	public static final int MINIMUM_RESOLUTION = 3000;
	private TextView mTitleTextView;
	private TextView mSubtitleTextView;
	private ActionBar mActionBar;
	private View mCustomView;
	private View mDropDownArrow;
	private RecyclerView mRecyclerView;
	private PrintsPreviewAdapter mPrintsPreviewAdapter;
	private PrintsPreviewMenu mPrintsPreviewMenu;
	/**
	 * Rebuilt from the project's photo well each time removeZeroQuantitySurfaces runs.
	 */
	private ArrayList<IBuilderPhoto> mPhotoWell = new ArrayList<>();
	private PrintsBuilderViewModel mViewModel;
	private CollagePrintXSellManager mCollagePrintXSellManager;

	/*Prices Details*/
	private View mPriceDetailsOverlay;

	private ImageEditorViewModel mImageEditorViewModel;

	/**
	 * Uses mPrintsPreviewMenu, so it must run after setupPrintsMenu, as it does in the
	 * load-complete sequence.
	 */
	private void applyViewFont(View v)
	{
		FontUtils.setCustomFontRegularFromRoot((ViewGroup)v);
		FontUtils.setCustomFontBold(mOrderBtn);
		mPrintsPreviewMenu.applyViewFont();
	}

	/**
	 * Reports false until setupPrintsBuilderAdapter has created the adapter, so saving stays
	 * unsupported before data loads.
	 */
	private boolean containsAtLeastOneSurface()
	{
		if (mPrintsPreviewAdapter != null)
		{
			return mPrintsPreviewAdapter.containsAtLeastOneSurface();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns false as soon as any variant's finish, lower-cased, contains "matt". It returns true
	 * when there are no variants or none match. For variants with finishes "Gloss" and "Matte",
	 * the second gives "matte", so the result is false. setupPrintsMenu passes this result to the
	 * menu as the high-gloss flag.
	 */
	private boolean disableProductOption()
	{
		if (mViewModel.getSkuVariants() != null)
		{
			boolean containsMatt = false;
			for (SKUInfo sku : mViewModel.getSkuVariants())
			{
				String finishString = sku.getAttributes().getFinish().toLowerCase();
				if (finishString.contains("matt"))
				{
					containsMatt = true;
				}

				if (containsMatt)
					return false;
			}
		}
		return true;
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout, so nearby views don't
	 * shift when the last surface is removed.
	 */
	private void disableSaveIfAllSurfacesRemoved()
	{
		if (mSaveProjectButton == null)
		{
			return;
		}

		if (isSaveSupported())
		{
			mSaveProjectButton.setVisibility(View.VISIBLE);
			mSaveProjectButton.setEnabled(true);
		}
		else
		{
			mSaveProjectButton.setVisibility(View.INVISIBLE);
			mSaveProjectButton.setEnabled(false);
		}
	}

	public static PrintsPreviewFragment getInstance()
	{
		return new PrintsPreviewFragment();
	}

	/**
	 * Yields the four description bullets of the current SKU in order, or an empty list when no
	 * SKU is set. The info bubble is built from this list.
	 */
	private List<String> getProductDescriptions()
	{
		List<String> descriptions = new ArrayList<>();
		if (mViewModel.getSku() != null)
		{
			descriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem1());
			descriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem2());
			descriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem3());
			descriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem4());
		}
		return descriptions;
	}

	/**
	 * Only GOOGLE sources are rewritten; any other type returns the URI unchanged. The size is the
	 * image's longer side capped by the preview box, where each preview side is raised to at least
	 * MINIMUM_RESOLUTION.
	 */
	public static String getRightScaledUri(CAssetManager.AssetSourceType assetSourceType, String uri, int width, int height, int previewWidth, int previewHeight)
	{
		int scaledSize = -1;
		switch (assetSourceType)
		{
			// Worked example: a 4000x3000 image in a 1000x800 preview gives a 3000x3000 box. Width
			// >= height and 3000 >= 3000, so the size is min(4000, 3000) = 3000. When the image
			// and box orientations disagree, for example 4000x3000 against a 3000x5000 box,
			// neither branch matches and the full longer side, 4000, is used.
			case GOOGLE:
				int approxImageViewWidth = Math.max(Math.round(previewWidth), MINIMUM_RESOLUTION);
				int approxImageViewHeight = Math.max(Math.round(previewHeight), MINIMUM_RESOLUTION);

				if (width >= height && approxImageViewWidth >= approxImageViewHeight)
				{
					scaledSize = Math.min(width, approxImageViewWidth);
				}
				else if (height >= width && approxImageViewHeight >= approxImageViewWidth)
				{
					scaledSize = Math.min(height, approxImageViewHeight);
				}
				else
				{
					scaledSize = Math.max(width, height);
				}

				// Splits off the filename. A URI such as ".../abc/s1024/photo.jpg" becomes
				// ".../abc/s3000/photo.jpg" once the old size segment is dropped and the new one
				// is inserted.
				int lastPathSegment = uri.lastIndexOf('/');
				String filename = uri.substring(lastPathSegment + 1);
				String dimensionsMaybe = uri.substring(0, lastPathSegment); // strip off filename
				// drop an existing size segment (e.g. "s1024") before appending the new size
				if (dimensionsMaybe.substring(dimensionsMaybe.lastIndexOf('/') + 1).length() < 7 && dimensionsMaybe.substring(dimensionsMaybe.lastIndexOf('/') + 1).matches("s[0-9]*"))
				{
					// The length check limits the match to "s" followed by at most five digits. A
					// bare "s" segment also matches the pattern and is dropped.
					dimensionsMaybe = dimensionsMaybe.substring(0, dimensionsMaybe.lastIndexOf('/'));
				}
				uri = dimensionsMaybe + "/s" + scaledSize + "/" + filename;

				break;
			default:
				break;
		}

		return uri;
	}


	/**
	 * Shows the action bar again, since showPriceDetails hides it while the overlay is open.
	 */
	private void hidePriceDetails()
	{
		if (mActionBar != null)
		{
			mActionBar.show();
		}
		if (mPriceDetailsOverlay != null)
		{
			mPriceDetailsOverlay.setVisibility(View.GONE);
		}
		mPriceDetailsOverlay = null;
	}

	/**
	 * The unit price is read as a float, widened to double and multiplied by the quantity for the
	 * row total. For example, a unit price of 0.29 with quantity 10 shows about 2.90. The row is
	 * inflated without a parent and is only attached by the caller's addView.
	 */
	private View inflateAndPopulatePriceLineItem(SKUInfo sku, int quantity)
	{
		View priceItemRow = getActivity().getLayoutInflater().inflate(R.layout.prints_pricing_item, null);

		TextView title = priceItemRow.findViewById(R.id.prints_pricing_item_title);
		TextView quantityTextView = priceItemRow.findViewById(R.id.prints_pricing_item_quantity);
		TextView unitPrice = priceItemRow.findViewById(R.id.prints_pricing_item_unit_price);
		TextView totalPrice = priceItemRow.findViewById(R.id.prints_pricing_item_total_price);
		title.setText(sku.getAttributes().getDimensions());
		double unitPriceValue = sku.getAttributes().getPrice().floatValue();
		unitPrice.setText(getString(R.string.unit_price_parens, CUiUtils.formatCurrency(unitPriceValue, getActivity())));
		quantityTextView.setText(String.valueOf(quantity));
		totalPrice.setText(CUiUtils.formatCurrency(unitPriceValue * quantity, getActivity()));

		return priceItemRow;
	}

	/**
	 * The photo well is copied out of the project before the surfaces are removed, then the
	 * project's well is regenerated from that copy. On the order path this runs twice: once
	 * directly in initiateOrder and again inside prepareProjectForSave.
	 */
	private void removeZeroQuantitySurfaces()
	{
		List<Surface> surfacesToRemove = PrintsUtils.getSurfacesToRemove(mViewModel.getProject());

		mPhotoWell = (ArrayList<IBuilderPhoto>)getSelectedImages();
		mPrintsPreviewAdapter.removeSurfaces(surfacesToRemove);
		ProjectUtil.regeneratePhotoWell(mViewModel.getProject(), mPhotoWell);
	}

	/**
	 * The breakdown is shown only when an Afterpay configuration exists, its pricing flag is on
	 * and the amount is in the allowed range. Any exception while setting it up hides it and is
	 * reported to Splunk instead of being thrown.
	 */
	private void setupAfterpayLabel(double value)
	{
		AfterpayPriceBreakdown priceBreakdown = getView().findViewById(R.id.afterpayPriceBreakdown);
		try
		{
			if (mViewModel.getAfterpayConfiguration() != null && mViewModel.getAfterpayConfiguration().getShowAfterpayPricing()
					&& !mViewModel.isInvalidAmountRangeForAfterpay(value))
			{
				priceBreakdown.setVisibility(View.VISIBLE);
				priceBreakdown.setTotalAmount(BigDecimal.valueOf(value));
				AfterpayUIUtil afterpayUIUtil = new AfterpayUIUtil(requireContext(), new FontUtils(), new CUiUtils());
				afterpayUIUtil.adjustAfterpayPriceBreakdownForPrints(priceBreakdown);
			}
			else
			{
				priceBreakdown.setVisibility(View.GONE);
			}
		}
		catch (Exception exception)
		{
			priceBreakdown.setVisibility(View.GONE);
			SplunkReporter.getInstance().reportAppErrorEvent("AfterpayPriceBreakdownError", PrintsPreviewFragment.class.getSimpleName(), exception.getMessage(), exception);
		}
	}

	private void setupBuilderUploadManagerEvent()
	{
		// Whenever the upload manager signals, every row is redrawn so upload progress or results
		// appear.
		mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> mPrintsPreviewAdapter.notifyDataSetChanged());
	}

	private void setupImageEditorEvents()
	{
		//Events from the Image Editor
		mImageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), isComplete -> {
			mPrintsPreviewAdapter.notifyDataSetChanged();
		});
	}

	/**
	 * The first callback handles the add-photos action. It marks photos already in the project,
	 * launches the picker, and on return appends only the newly selected photos. It then
	 * regenerates the photo well in picker order. The second callback reacts to a finish change
	 * through updateProductOption.
	 */
	private void setupPrintsMenu()
	{
		boolean currentSelectionIsHighGloss;
		currentSelectionIsHighGloss = disableProductOption();

		mPrintsPreviewMenu = new PrintsPreviewMenu(getContext(), mActionBar, getView(), mViewModel.getSku(), currentSelectionIsHighGloss,
				mViewModel.isInitialLaunch(), (View v) -> {
				PhotoPicker.getInstance().setupAlreadySelectedPhotos(mViewModel.getProject());
				mParentActivity.launchPhotoPicker(() -> {
					ArrayList<IBuilderPhoto> orderedPhotos = new ArrayList<>();
					// The count is taken before appending, so it is the index of the first new
					// row. With 5 rows and 2 photos added, the list scrolls to position 5.
					int initialItemPosition = mPrintsPreviewAdapter.getItemCount();
					orderedPhotos.addAll(PhotoPicker.getInstance().getPickedPhotos());
					List<IBuilderPhoto> photos = PhotoPicker.getInstance().getNewlySelectedPhotos(orderedPhotos);
					if (photos != null && !photos.isEmpty())
					{
						mPrintsPreviewAdapter.addUserPhotos(photos);
						ProjectUtil.regeneratePhotoWell(mViewModel.getProject(), orderedPhotos);

						//Scroll to newly added item
						if (initialItemPosition < mPrintsPreviewAdapter.getItemCount())
						{
							mRecyclerView.scrollToPosition(initialItemPosition);
						}
					}
				});
			}, () -> updateProductOption());
	}

	private void showInfoButton(View v)
	{
		mInfoButton = v.findViewById(R.id.prints_preview_info_btn);
		PrintsPreviewInfoBubbleLayout infoBubbleLayout = new PrintsPreviewInfoBubbleLayout(getContext()).inflateInfoBubbleLayout(getProductDescriptions());
		// The bubble layout carries the SKU description bullets. The click below is tracked first
		// and then forwarded to the button's own onClick, which shows the bubble.
		InfoBubbleButton.InfoButtonParameters infoButtonParameters = mInfoButton.new InfoButtonParameters(infoBubbleLayout, 0, 210, 200);
		mInfoButton.setInfoBubbleLayout(infoButtonParameters);
		mInfoButton.setOnClickListener(view -> {
			TrackingManager.getInstance().trackPrintsHelpClicked(getContext());
			mInfoButton.onClick(view);
		});
	}

	/**
	 * Does nothing when the view model has no per-SKU quantity map. Otherwise it fills the overlay
	 * with one row per SKU that has a non-null quantity, sums those quantities and shows the
	 * overall total and an optional Afterpay breakdown.
	 */
	private void showPriceDetails()
	{
		int userPhotoCount = mPrintsPreviewAdapter.getUserImageCount();
		Map<SKUInfo, Integer> skuQuantities = mViewModel.getQuantitiesBySKU();

		if (skuQuantities != null)
		{
			mPriceDetailsOverlay = getView().findViewById(R.id.prints_pricing_overlay);

			LinearLayout srcPriceItemsList = getView().findViewById(R.id.price_items_list_layout);

			Button done = getView().findViewById(R.id.prints_pricing_done_btn);
			showRetailPriceMayVaryText();
			done.setOnClickListener(view -> hidePriceDetails());

			TextView header = getView().findViewById(R.id.prints_pricing_header);
			header.setText(getString(R.string.user_photos_selected, userPhotoCount));

			double totalPriceForAllItems = PrintsUtils.getTotalPrice(skuQuantities);

			// Clearing first stops rows from piling up when the overlay is opened more than once.
			srcPriceItemsList.removeAllViews();

			int totalQuantity = 0;
			for (SKUInfo sku : skuQuantities.keySet())
			{
				Integer quantity = skuQuantities.get(sku);
				if (quantity != null)
				{
					// For two SKUs with quantities 10 and 5, the total shown is 15. A SKU whose
					// quantity is null adds no row and no count.
					totalQuantity += quantity;
					View priceItemRow = inflateAndPopulatePriceLineItem(sku, quantity);
					srcPriceItemsList.addView(priceItemRow);
				}
			}

			final TextView aggregateTotalQuantity = getView().findViewById(R.id.prints_pricing_total_quantity);
			aggregateTotalQuantity.setText(String.valueOf(totalQuantity));
			final TextView aggregatePrice = getView().findViewById(R.id.prints_pricing_total);
			aggregatePrice.setText(CUiUtils.formatCurrency(totalPriceForAllItems, getActivity()));

			if (mActionBar != null)
			{
				mActionBar.hide();
			}

			setupAfterpayLabel(totalPriceForAllItems);
			mPriceDetailsOverlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The minimum app version for retail pickup comes from the session's application metadata.
	 */
	private void showRetailPriceMayVaryText()
	{
		TextView pricingMayVary = getView().findViewById(R.id.pricing_may_vary_text);
		ApplicationMetadata applicationMetadata = mViewModel.getSession().getApplicationMetaData();
		AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();
		boolean showRetailUpdate = appUpgradeHelper
				.isCurrentAppVersionBehind(applicationMetadata.getRetailPickupMinAppVersion(), getContext(), false);

		//Hide the text when the app is behind the minimum version required for retail pickup
		if (showRetailUpdate)
		{
			pricingMayVary.setVisibility(View.GONE);
		}
		else
		{
			pricingMayVary.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The custom title view is inflated once and cached, and tapping it opens the price details.
	 * The title text views are looked up only while still unset. The title numbers are filled only
	 * after the adapter exists, which means builder data has loaded.
	 */
	private void updateActionBar()
	{
		if (mParentActivity != null)
		{
			ActionBar actionBar = mParentActivity.getSupportActionBar();
			if (actionBar != null)
			{
				actionBar.setDisplayShowCustomEnabled(true);
				if (mCustomView == null)
				{
					// From here on the code reads the action bar from the parent activity again;
					// the actionBar local was only used for the null check and for enabling the
					// custom view.
					mParentActivity.getSupportActionBar().setCustomView(R.layout.prints_preview_title_bar);
					mCustomView = mParentActivity.getSupportActionBar().getCustomView();

					mCustomView.setOnClickListener((View view) -> showPriceDetails());
				}
				if (mTitleTextView == null)
				{
					mTitleTextView = mCustomView.findViewById(R.id.prints_preview_title);
				}
				if (mSubtitleTextView == null)
				{
					mSubtitleTextView = mCustomView.findViewById(R.id.prints_preview_subtitle);
				}
				if (mDropDownArrow == null)
				{
					mDropDownArrow = mCustomView.findViewById(R.id.drop_down_arrow);
				}

				if (mPrintsPreviewAdapter != null)
				{
					updateTitlebar(PrintsUtils.calculateTotalQuantity(mViewModel.getProject()), PrintsUtils.getTotalPrice(mViewModel.getQuantitiesBySKU()));
				}
			}
		}
	}

	/**
	 * Needs both the menu and the order button, so it is called from onCreateOptionsMenu and again
	 * after data loads, whichever comes later. The order button becomes the action view of the
	 * order item, and its text changes to "done" only in edit mode.
	 */
	private void updateMenu()
	{
		if (mParentActivity != null)
		{
			mParentActivity.updateTitle(getString(R.string.prints_title));
			mParentActivity.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
		}

		if (mMenu != null && mOrderBtn != null)
		{
			if (mViewModel.getBuilderState() == BuilderUtils.BuilderState.EDIT_MODE)
			{
				mOrderBtn.setText(R.string.sfb_done_btn_title);
			}

			MenuItem orderMenuItem = mMenu.findItem(R.id.action_item_order);
			if (orderMenuItem != null)
			{
				orderMenuItem.setActionView(mOrderBtn);
				mMenu.setGroupVisible(R.id.builder_action_group, true);
			}
		}
	}

	private void updateProductOption()
	{
		// Get the selected quick shop option from the action bar (ie : "gloss / matt")
		String quickShopOption = mPrintsPreviewMenu.getProductOption();
		if (mViewModel.getSkuVariants() != null)
		{
			// Loop through the list of SKU variants for the current product
			SKUInfo variantMatchingSelectedOption = null;
			// Every variant is checked without breaking out, so when several finishes match, the
			// last one wins. If none match, the SKU stays as it was.
			for (SKUInfo sku: mViewModel.getSkuVariants())
			{
				// Find the sku whose finish matches the quickShopOption string
				if (sku.getAttributes().getFinish().equalsIgnoreCase(quickShopOption))
				{
					variantMatchingSelectedOption = sku;
				}
			}

			// Save the matching Sku to the ViewModel
			if (variantMatchingSelectedOption != null)
			{
				mViewModel.setSku(variantMatchingSelectedOption);
				updateVariantsAndAvailableSKUsFromCatalog();
			}
		}
	}

	@Override
	protected String getAnalyticsReportScreenCategory()
	{
		return "builder";
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue()
	{
		return "prints";
	}

	public Project getProject()
	{
		return mViewModel.getProject();
	}

	/**
	 * Each photo-well entry is turned into JSON with Gson and parsed back as a builder photo. If
	 * any entry fails to parse, the whole result is null rather than a partial list.
	 */
	public List<IBuilderPhoto> getSelectedImages()
	{
		try
		{
			List<IBuilderPhoto> photoList = new ArrayList<IBuilderPhoto>();
			for (ImageObject imageObject : mViewModel.getProject().getPhotoWell())
			{
				String jsonData = new Gson().toJson(imageObject);
				photoList.add(CBuilderPhoto.newFromJSON(new JSONObject(jsonData)));
			}

			return photoList;
		}
		catch (JSONException e)
		{
			Logger.e(e);
		}
		return null;
	}

	@Override
	public Class<PrintsBuilderViewModel> getViewModel()
	{
		return PrintsBuilderViewModel.class;
	}

	/**
	 * The order only proceeds when PrintsUtils reports valid prints; otherwise the click is
	 * ignored here.
	 */
	@Override
	protected void handleOrderButtonClicked()
	{
		if (PrintsUtils.hasValidPrints(mViewModel.getProject()))
		{
			super.handleOrderButtonClicked();
		}
	}

	/**
	 * Returns true at the first UserPhoto layer whose local format is unsupported, counting only
	 * surfaces with a quantity above zero, since zero-quantity surfaces are removed before
	 * ordering. Any exception while walking the project is logged and treated as no invalid
	 * images.
	 */
	@Override
	protected boolean hasInvalidImages()
	{
		try
		{
			for (SurfaceCategory category : mViewModel.getProject().getSurfaceCategories())
			{
				for (Surface surface : category.getSurfaces())
				{
					for (LayerItem layer : surface.getSurfaceData().getLayeredItems())
					{
						if (layer.getContent().getContentType().equalsIgnoreCase("UserPhoto") && layer instanceof PhotoLayerItem)
						{
							IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(layer);

							if (!CImageUtils.checkLocalFormatSupported(getContext(), photo) && surface.getSurfaceQuantity() > 0)
							{
								SplunkReporter.getInstance().reportAppErrorEvent("invalid_images_check", this.getClass().getName());
								return true;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
		}
		return false;
	}

	/**
	 * The order button stops taking clicks before the project is trimmed and sent to the cart, and
	 * it is made clickable again only when an exception goes to the generic error dialog.
	 */
	@Override
	protected void initiateOrder()
	{
		super.initiateOrder();
		try
		{
			mOrderBtn.setClickable(false);
			showProgress(true);
			// Surfaces are trimmed before the project is prepared and sent, so zero-quantity
			// prints never reach the cart.
			removeZeroQuantitySurfaces();
			prepareProjectForSave();
			addOrSaveToCart();
		}
		catch (Exception e)
		{
			reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
			mOrderBtn.setClickable(true);
		}
	}

	/**
	 * False until the save button is bound. After that it needs at least one surface in the
	 * adapter and session-level save support.
	 */
	@Override
	protected boolean isSaveSupported()
	{
		if (mSaveProjectButton == null)
		{
			return false;
		}

		return containsAtLeastOneSurface() && super.isSaveSupportedForSession();
	}

	@Override
	public void onAdditionalXSellProductCancelled()
	{
		// Calls the base implementation directly, skipping this class's override, so the
		// cross-sell check is not repeated after the dialog closes.
		super.onProductBuilderFinished();
	}

	@Override
	public void onAdditionalXSellProductSelection(SKUInfo sku)
	{
		super.onProductBuilderFinished();
	}

	/**
	 * Back closes the order-options layout first, then the price overlay, each using up the press.
	 * Only when neither is open is the picker's in-project flag cleared and back handled by the
	 * base class.
	 */
	@Override
	public boolean onBackPressed()
	{
		if ((mPrintsPreviewMenu != null) && (mPrintsPreviewMenu.getOrdersOptionLayout() != null) && (mPrintsPreviewMenu.getOrdersOptionLayout().getVisibility() == View.VISIBLE))
		{
			mPrintsPreviewMenu.shouldShowOrderOptionsLayout(false);
			return true;
		}
		else if (mPriceDetailsOverlay != null && mPriceDetailsOverlay.getVisibility() == View.VISIBLE)
		{
			hidePriceDetails();
			return true;
		}

		PhotoPicker.getInstance().setPickedPhotosInProject(false);
		return super.onBackPressed();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// The first menu received is kept, and builder_main is inflated into that stored menu on
		// each call.
		if (mMenu == null)
		{
			mMenu = menu;
		}
		inflater.inflate(R.menu.builder_main, mMenu);

		updateMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Both view models are scoped to the activity, so they are shared with other fragments in
		// it, such as the image editor. They must exist before onViewCreated uses them.
		mViewModel = new ViewModelProvider(getActivity()).get(PrintsBuilderViewModel.class);
		mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);

		return inflater.inflate(R.layout.prints_preview_layout, container, false);
	}

	@Override public void onPause()
	{
		// The tip popup is dismissed on pause so it is not left showing over a fragment that is no
		// longer active.
		if (mPrintsPreviewMenu != null)
		{
			if (mPrintsPreviewMenu.getTipPopUpWindow() != null)
			{
				if (mPrintsPreviewMenu.getTipPopUpWindow().isShowing())
				{
					mPrintsPreviewMenu.getTipPopUpWindow().dismiss();
				}
			}
		}
		super.onPause();
	}

	/**
	 * Received through the Otto bus. It recomputes the title from the project's total quantity and
	 * price, then rechecks whether saving stays available.
	 */
	@Subscribe
	public void onPrintsQuantityChangedEvent(PrintsQuantityChangedEvent quantityChangeEvent)
	{
		updateTitlebar(PrintsUtils.calculateTotalQuantity(mViewModel.getProject()), PrintsUtils.getTotalPrice(mViewModel.getQuantitiesBySKU()));
		disableSaveIfAllSurfacesRemoved();
	}

	@Subscribe
	public void onPrintsReviewCropClicked(PrintsReviewCropClickedEvent printsReviewCropClickedEvent)
	{
		// Flips the adapter's crop-toggle state, redraws every row and syncs the menu button to
		// the new state.
		mPrintsPreviewAdapter.setToggleCropBtn();
		mPrintsPreviewAdapter.notifyDataSetChanged();
		mPrintsPreviewMenu.toggleButton(mPrintsPreviewAdapter.isToggleCropBtn());
	}

	@Override
	protected void onProductBuilderFinished()
	{
		// When the "PRINT_XSELL_DIALOG " preference (key as written, with a trailing space) is
		// true, the builder finishes at once. Otherwise the cross-sell check runs on an io thread
		// and its result comes back on the main thread. An error or a false result finishes the
		// builder, while true shows the dialog, whose outcome returns through the listener
		// methods.
		if(getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).getBoolean("PRINT_XSELL_DIALOG ", false))
		{
			super.onProductBuilderFinished();
		}
		else
		{
			showProgress(true);
			// Inside the anonymous observer, this refers to the observer, so the fragment is
			// captured here to hand to the dialog.
			final PrintsPreviewFragment thisFragment = this;
			mCollagePrintXSellManager = new CollagePrintXSellManager(getContext(), mViewModel.getProject(), mViewModel.getCatalog());
			final String xSellFilename = mCollagePrintXSellManager.getGiftsCrossSellAppDataFlag(mViewModel.getSession());

			mDisposables.add(
					mCollagePrintXSellManager.isXSellSupported(getContext(), xSellFilename)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(new DisposableSingleObserver<Boolean>()
							{
								@Override public void onError(Throwable e)
								{
									showProgress(false);
									// Qualified super reaches the base implementation rather than
									// this override, which avoids running the cross-sell check
									// again.
									PrintsPreviewFragment.super.onProductBuilderFinished();
								}

								@Override public void onSuccess(Boolean shouldAskUserForXSell)
								{
									showProgress(false);
									if (shouldAskUserForXSell)
									{
										mCollagePrintXSellManager.showCrossSellDialog((Fragment) thisFragment);
									}
									else
									{
										PrintsPreviewFragment.super.onProductBuilderFinished();
									}
								}
							})
			);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshing on resume puts the custom title back and re-syncs the crop button after
		// another screen may have changed the action bar.
		updateActionBar();
		if (mPrintsPreviewMenu != null && mPrintsPreviewAdapter != null)
			mPrintsPreviewMenu.toggleButton(mPrintsPreviewAdapter.isToggleCropBtn());
	}

	@Override
	public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		// The order button is bound before data loads. The surface viewer's render-complete
		// callback later enables it.
		mOrderBtn = v.findViewById(R.id.prints_preview_order_btn);

		setOrderButtonOnClickListener(mOrderBtn);

		mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));

		mRecyclerView = v.findViewById(R.id.prints_recycler_view);

		// A layout pass that throws IndexOutOfBoundsException is caught and shown as a generic
		// error, and the recycler state is logged to Splunk instead of crashing. Predictive item
		// animations are turned off.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext())
		{
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
			{
				try
				{
					super.onLayoutChildren(recycler, state);
				}
				catch (IndexOutOfBoundsException exception)
				{
					reportError(exception.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), exception, true);
					try
					{
						JSONObject responseJSONObject = new JSONObject();
						responseJSONObject.put("recyclerStructureChanged", state.didStructureChange());
						responseJSONObject.put("currentItemCount", state.getItemCount());
						responseJSONObject.put("remainingScrollVertical",state.getRemainingScrollVertical());
						responseJSONObject.put("targetScrollPosition",state.getTargetScrollPosition());

						reportSplunkLogging("printsAdapterCrash",responseJSONObject);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public boolean supportsPredictiveItemAnimations()
			{
				return false;
			}
		});

		// Tells the RecyclerView that adapter changes do not change its own size, so content
		// updates do not trigger a relayout of the list itself.
		mRecyclerView.setHasFixedSize(true);

		// If no load is available, the screen keeps an empty list with no adapter or menu.
		if (mViewModel.loadBuilderData() == null)
		{
			return;
		}

		mDisposables.add(
				mViewModel.loadBuilderData()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new io.reactivex.observers.DisposableCompletableObserver()
				{
					// Order matters here. The menu must exist before fonts are applied and before
					// the finish is read for the SKU update. The initial-launch flag is cleared
					// only after the menu has been built with it.
					@Override public void onComplete()
					{
						showProgress(true);
						mBuilderState = mViewModel.getBuilderState();
						mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
						//Events from the Image Editor
						setupImageEditorEvents();
						setupPrintsMenu();
						showInfoButton(getView());
						showSaveButton(getView());
						applyViewFont(getView());
						setupPrintsBuilderAdapter();
						updateMenu();
						mViewModel.setInitialLaunch(false);
						updateVariantsAndAvailableSKUsFromCatalog();
						//for Build Completion events
						setupBuilderUploadManagerEvent();
						triggerBuilderEvent();
						showProgress(false);
					}

					@Override public void onError(Throwable e)
					{
						reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
					}
				})
		);


	}

	/**
	 * After the base preparation, zero-quantity surfaces are dropped so they are not saved.
	 */
	@Override
	protected void prepareProjectForSave()
	{
		super.prepareProjectForSave();
		removeZeroQuantitySurfaces();
	}

	/**
	 * Builds the adapter, whose surface viewer enables the order button when rendering completes
	 * and passes load errors to the base handlers. It must run after the menu exists, since the
	 * load sequence calls it after setupPrintsMenu.
	 */
	public void setupPrintsBuilderAdapter()
	{
		mPrintsPreviewAdapter = new PrintsPreviewAdapter(getContext(), mViewModel, new SurfaceViewer.SurfaceViewerEventsHandler()
		{
			@Override public void imageLoadError(String errorMsg, IBuilderPhoto userPhoto)
			{
				Logger.d("imageLoadError: " + errorMsg + " IBuilderPhoto: " + userPhoto);
				handleImageLoadError(userPhoto);
			}

			@Override public void remoteImageLoadError(int errorCode,
					String sourceType,
					String errorMsg,
					IBuilderPhoto userPhoto)
			{
				Logger.d("remoteImageLoadError: " + errorMsg + " IBuilderPhoto: " + userPhoto);
				handleRemoteImageLoadError(errorCode);
			}

			@Override public void renderSurfaceViewerComplete()
			{
				mOrderBtn.setEnabled(true);
			}

			@Override public void surfaceViewerError(InvalidProjectDataException invalidProjectDataException, boolean isFatal)
			{
				Logger.d("surfaceViewerError: " + invalidProjectDataException.getErrorAdditionalInfo() + " fatal: " + isFatal);
			}
		});

		mPrintsPreviewAdapter.setStartPrintsBuilderEvent((surface, sku) -> {
			// The flag stops a second tap from opening another editor while one is opening. The
			// dialog's status listener clears it.
			if (!mImageEditorLaunching)
			{
				mImageEditorLaunching = true;
				mViewModel.setSelectedSurface(surface);
				PrintsBuilderFragment imageEditorDialog = PrintsBuilderFragment.createInstance(mViewModel.getPosition(), mViewModel.getSku());

				imageEditorDialog.setDialogStatusListener(() -> {
					mImageEditorLaunching = false;
				});
				imageEditorDialog.show(getFragmentManager(), "imageEditorDialog");
			}
		});

		mPrintsPreviewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override public void onItemRangeInserted(int positionStart, int itemCount)
			{
				super.onItemRangeInserted(positionStart, itemCount);
				// Scrolls to the last inserted row; inserting 3 rows at position 5 scrolls to 7.
				// Removal uses the same start-plus-count-minus-one position.
				mRecyclerView.scrollToPosition(positionStart + itemCount - 1);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount)
			{
				super.onItemRangeRemoved(positionStart, itemCount);
				mRecyclerView.scrollToPosition(positionStart + itemCount - 1);
			}
		});
		// Content is filled before the adapter is attached, so the first layout already has the
		// surfaces.
		mPrintsPreviewAdapter.updateContent();
		mRecyclerView.setAdapter(mPrintsPreviewAdapter);
	}

	@Override
	protected void updateOldProjectAfterSave(boolean isUpdateProject)
	{
		super.updateOldProjectAfterSave(isUpdateProject);
		if (isUpdateProject && mPrintsPreviewAdapter != null)
		{
			mPrintsPreviewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A count of 0 shows the plain prints title; any other count uses the plural title with that
	 * count. The action-bar title is blanked so only the custom view's text shows.
	 */
	public void updateTitlebar(int photosCount, double printsPrice)
	{
		String title;
		if (photosCount == 0)
		{
			title = getString(R.string.prints_title);
		}
		else
		{
			title = getResources().getQuantityString(R.plurals.prints_preview_title, photosCount, photosCount);
		}
		String subtitle = CUiUtils.formatCurrency(printsPrice, getContext());

		if (mActionBar != null)
		{
			mActionBar.setTitle("");
		}
		if (mTitleTextView != null)
		{
			mTitleTextView.setText(title);
		}
		if (mSubtitleTextView != null)
		{
			mSubtitleTextView.setText(subtitle);
		}
	}

	/**
	 * Helper method for updating SKU and variants based on finish string
	 * @return true if updated
	 */
	protected boolean updateVariantsAndAvailableSKUsFromCatalog()
	{
		// Before setupPrintsMenu runs there is no finish to read, so nothing is updated and false
		// is returned.
		if (mPrintsPreviewMenu != null)
		{
			String finish = mPrintsPreviewMenu.getProductOption();
			return mViewModel.setFinish(finish);
		}
		return false;
	}
}
