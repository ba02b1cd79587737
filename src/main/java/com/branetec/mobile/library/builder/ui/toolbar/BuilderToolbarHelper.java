/*
 * Provides shared, mostly stateless helpers for the builder toolbars. It builds equal-width
 * ToggleButtons that are identified by tag strings, and keeps only the button whose tag matches in
 * the selected, highlighted state. It also converts a project's photo well into builder photos and
 * marks which local photos are selected. It reads a surface's solid background colour and
 * classifies a surface as front, back or inside by product category. Background colours are
 * fetched off the main thread and handed back on it through ColorCallback. The only state is the
 * Context, which is used for resources, fonts and creating views.
 */
package com.branetec.mobile.library.builder.ui.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksSurfaceManager;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.common.CBuilderPhoto;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuilderToolbarHelper {

	/**
	 * Used for every resource lookup and as the parent Context of the buttons built here; it is
	 * the helper's only instance state.
	 */
	private final Context mContext;

	/**
	 * These tag values are put on buttons with setTag and later matched with equals, so the string
	 * content is what identifies a button and each should be unique within one button list.
	 */
	public final static String SQUARE_TRIM_TAG = "sqaure_trim_tag";
	public final static String ROUND_TRIM_TAG = "round_trim_tag";
	public final static String SCALLOPED_TRIM_TAG = "scalloped_trim_tag";
	public final static String ELEGANT_TRIM_TAG = "elegant_trim_tag";
	public static final String PRODUCT_OPTIONS_LAYOUT_TAG = "product_options_layout_tag";
	public static final String PHOTO_LAYOUT_TAG = "photo_layout_tag";
	public static final String EDIT_PHOTO_LAYOUT_TAG = "edit_photo_layout_tag";
	public static final String GIFTS_PHOTO_WRAP_TAG = "photo_wrap_tag";
	public static final String SKU_CHANGE_LAYOUT_TAG = "sku_change_layout_tag";
	public static final String BACKGROUND_LAYOUT_TAG = "background_layout_tag";
	public static final String COLOR_LAYOUT_TAG = "color_layout_tag";
	public static final String LAYOUT_LAYOUT_TAG = "layout_layout_tag";
	public static final String ENVELOPE_BTN_TAG = "envelope_btn_tag";
	public static final String CARD_DESIGNS_TAG = "card_designs_tag";
	public static final String GIFT_DESIGNS_TAG = "gift_designs_tag";
	public static final String PREMIUM_STOCK_TAG = "premium_stock_tag";
	public static final String STANDARD_STOCK_TAG = "standard_stock_tag";

	public BuilderToolbarHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Selected means checked plus the highlight text colour; a null button is ignored.
	 */
	public void applySelectedState(ToggleButton btn) {
		if (btn != null) {
			btn.setChecked(true);
			btn.setTextColor(mContext.getResources().getColor(R.color.sfb_text_highlight_color));
		}
	}

	public void applyUnselectedState(ToggleButton btn) {
		if (btn != null) {
			btn.setChecked(false);
			btn.setTextColor(mContext.getResources().getColor(R.color.sfb_text_white));
		}
	}

	/**
	 * The Single is subscribed on the io scheduler and observed on the main thread, so both
	 * callback methods run on the UI thread. The Disposable passed to onSubscribe is not stored. A
	 * null callback simply drops the result or error.
	 */
	public void getColors(DesignDataManager designDataManager, final ColorCallback callback) {
		designDataManager.getBackgroundColorsObservable().subscribeOn(Schedulers.io()) // rx 2
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<String>>() {
			@Override
			public void onSuccess(@NonNull List<String> strings) {
				if (callback != null) {
					callback.onColorsRecevied(strings);
				}
			}

			@Override
			public void onError(@NonNull Throwable e) {
				if (callback != null) {
					callback.onError(e);
				}
			}

			@Override
			public void onSubscribe(@NonNull Disposable d) {
			}
		});

	}

	/**
	 * Each ImageObject is serialised with Gson and reparsed as a JSONObject so
	 * CBuilderPhoto.newFromJSON can build it. An item that fails with JSONException is logged and
	 * skipped, so the result can be shorter than the photo well. A null project or null well
	 * yields an empty list, never null.
	 */
	public List<IBuilderPhoto> getSelectedPhotos(Project project) {

		List<IBuilderPhoto> selectedPhotoList = new ArrayList<IBuilderPhoto>();
		if (project != null && project.getPhotoWell() != null) {
			for (ImageObject imageObject : project.getPhotoWell()) {
				try {
					Gson gson = new Gson();
					String retVal = gson.toJson(imageObject);
					IBuilderPhoto photo = CBuilderPhoto.newFromJSON(new JSONObject(retVal));
					// Photos that carry a durable URI are tagged with the AGGREGATION source type;
					// all others keep whatever source type newFromJSON gave them.
					if (imageObject.getDurableUri() != null) {
						photo.setSourceTypeTag(CAssetManager.AssetSourceType.AGGREGATION);
					}
					selectedPhotoList.add(photo);
				} catch (JSONException e) {
					Logger.e(e.getMessage());
					Logger.e(e);
				}
			}
		}

		return selectedPhotoList;
	}

	/**
	 * Scans the layered items in order and parses the fill of the first one whose content type is
	 * "SolidColor"; for example "#FF0000" yields 0xFFFF0000. It returns 0 (fully transparent) for
	 * a null surface or when no such layer exists. Color.parseColor throws
	 * IllegalArgumentException on an unrecognised colour string.
	 */
	public int getSurfaceBackgroundColor(Surface surface) {
		int retVal = 0;
		if (surface != null) {
			List<LayerItem> layerItemList = surface.getSurfaceData().getLayeredItems();
			for (LayerItem tmpLayerItem : layerItemList) {
				if (tmpLayerItem != null){
					if (tmpLayerItem.getContent() != null){
						if (tmpLayerItem.getContent().getContentType() != null && tmpLayerItem.getContent().getContentType().equals("SolidColor")) {
							String colorString = tmpLayerItem.getContent().getUserData().getFill();
							retVal = Color.parseColor(colorString);
							break;
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Defaults to "inside". For books, the front and back cover checks win; otherwise the
	 * surface's "renderingSurfaceType" metadata, when present, replaces the default. For cards,
	 * the result is "back" only when a CardsBuilderViewModel reports the surface as not inside and
	 * as back. Any other category, or a non-cards view model, keeps "inside".
	 */
	public String getSurfaceType(Surface surface, ProductBuilderViewModel viewModel) {
		String retVal = "inside";
		SKUInfo skuInfo = viewModel.getSku();
		if (skuInfo.getAttributes().getBuilderProductCategory().equals("books")) {
			if (BooksSurfaceManager.isSurfaceFrontCover(surface)) {
				retVal = "front";
			} else if (BooksSurfaceManager.isSurfaceBackCover(surface)) {
				retVal = "back";
			} else {
				Metadata metadata = CProjectUtil.findMetadataByName2(surface.getSurfaceMetadata(), "renderingSurfaceType");
				if (metadata != null && metadata.getStringValue() != null) {
					retVal = metadata.getStringValue();
				}
			}
		} else if (skuInfo.getAttributes().getBuilderProductCategory().equals("cards")) {
			if (viewModel instanceof CardsBuilderViewModel) {
				if (!((CardsBuilderViewModel) viewModel).isInsideSurface(surface)) {
					if (((CardsBuilderViewModel) viewModel).isBackSurface(surface)) {
						retVal = "back";
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * Returns null for a null or empty tag, so callers must null-check before adding the button to
	 * a layout. The drawable sits above the text. When isShown is false, the button is GONE and
	 * takes no space in the row.
	 */
	public ToggleButton getToolBarBtn(String tag, int drawableId, int stringId, boolean isShown, View.OnClickListener onClickListener) {
		if (tag == null || tag.isEmpty()) {
			return null;
		}
		Resources resources = mContext.getResources();

		int spacingZero = resources.getDimensionPixelSize(R.dimen.builder_toolbar_spacing_zero);
		// A zero width with weight 1.0 makes every button in the horizontal row share the width
		// equally; for example, three visible buttons each get one third.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(spacingZero, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.CENTER;

		ToggleButton retVal = new ToggleButton(mContext);
		retVal.setLayoutParams(layoutParams);
		retVal.setGravity(Gravity.CENTER);
		retVal.setBackgroundColor(resources.getColor(R.color.sfb_builder_background));
		retVal.setOnClickListener(onClickListener);
		retVal.setTypeface(FontUtils.getCustomFontBold(mContext));
		retVal.setTextColor(resources.getColor(R.color.sfb_text_white));
		retVal.setTag(tag);
		retVal.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);

		if (stringId != 0) {
			retVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));

			// The same label is used for on and off, so checking or unchecking the ToggleButton
			// never swaps its text.
			retVal.setTextOn(resources.getText(stringId));
			retVal.setTextOff(resources.getText(stringId));
			retVal.setText(resources.getText(stringId));
		} else {
			// A stringId of 0 gives an icon-only button: the text is cleared for every state and
			// the text size is 0.
			retVal.setText(null);
			retVal.setTextOn(null);
			retVal.setTextOff(null);
			retVal.setTextSize(0);
		}

		retVal.setVisibility(isShown ? View.VISIBLE : View.GONE);

		return retVal;
	}

	/**
	 * Works like a radio group keyed by tag: every button whose tag equals the clicked view's tag
	 * is selected and all others are unselected. Any exception, such as a button with a null tag,
	 * is logged and ends the loop, so the remaining buttons keep their old state.
	 */
	public void handleButtonStates(List<ToggleButton> toggableBtnlist, View v) {
		try {
			for (int i = 0; i < toggableBtnlist.size(); i++) {
				if (toggableBtnlist.get(i).getTag().equals(v.getTag())) {
					applySelectedState(toggableBtnlist.get(i));
				} else {
					applyUnselectedState(toggableBtnlist.get(i));
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			Logger.e(e.getMessage());
		}
	}

	/**
	 * Same as handleButtonStates but matches a tag string directly; a tag that matches no button
	 * leaves every button unselected.
	 */
	public void handleButtonStatesForTag(List<ToggleButton> toggableBtnlist, String tag) {
		try {
			for (int i = 0; i < toggableBtnlist.size(); i++) {
				if (toggableBtnlist.get(i).getTag().equals(tag)) {
					applySelectedState(toggableBtnlist.get(i));
				} else {
					applyUnselectedState(toggableBtnlist.get(i));
				}
			}
		} catch (Exception e) {
			Logger.e(e);
			Logger.e(e.getMessage());
		}
	}

	/**
	 * Each local photo is first reset to unselected and then marked selected if
	 * BuilderUtils.isSameImage matches it against any selected photo, so stale selections are
	 * cleared. If either list is null, nothing changes. The cost is local count times selected
	 * count comparisons.
	 */
	public void setSelectedPhotos(List<IBuilderPhoto> localPhotos, List<IBuilderPhoto> selectedLocalPhotos) {
		if (localPhotos != null && selectedLocalPhotos != null) {
			for (IBuilderPhoto localPhoto : localPhotos) {
				localPhoto.setIsSelected(false);
				for (IBuilderPhoto selectedPhoto : selectedLocalPhotos) {
					if (BuilderUtils.isSameImage(localPhoto, selectedPhoto)) {
						localPhoto.setIsSelected(true);
					}
				}
			}
		}
	}

	/**
	 * Receives the result of getColors; both methods are invoked on the main thread.
	 */
	public interface ColorCallback {

		void onColorsRecevied(List<String> stringList);

		void onError(Throwable e);

	}	public void showHelpBubblePopup(Context context, String helpMessage, View anchorview) {
		// The popup is placed at the bottom of the anchor view's window, raised 400 pixels; the
		// anchor only supplies the window, not the position.
		HelpBubble helpBubble = new HelpBubble (context);
		PopupWindow popup = helpBubble.createPopup (helpMessage);
		popup.showAtLocation(anchorview, Gravity.BOTTOM, 0, 400);

	}
}
