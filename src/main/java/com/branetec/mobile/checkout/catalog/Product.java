/*
 * Wraps a catalog SKU record and derives display and layout values from it: titles, a formatted
 * price, bleed and wrap sizes, orientation, and which builder image and alignment points belong on
 * the front and back faces. Most getters read through getSkuInfo().getAttributes(), so the SKU and
 * its attributes must be set before they are called. The face getters also need builderAttributes
 * set through setBuilderAttributes. initProductVars turns the comma-separated options string into
 * ProductOption entries and prepares the builder alignment points, so it should run after both are
 * assigned.
 */
package com.branetec.mobile.checkout.catalog;

import android.text.TextUtils;
import android.util.Log;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Units;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.CurrencyUtil;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class Product implements Serializable {

	private static final long serialVersionUID = -6223832731280201227L;
	/**
	 * Source for nearly every getter; setSurfaceHeight and setSurfaceWidth write back into it in
	 * place.
	 */
	private SKUInfo mSkuInfo;
	/**
	 * May stay null: hasBackOnly allows that, but the front and back image and alignment getters
	 * dereference it without a check.
	 */
	private BuilderAttributes builderAttributes;
	private Category parentCategory;
	public Category getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(Category parentCategory) {
		this.parentCategory = parentCategory;
	}

	private boolean isCylindrical;
	/**
	 * Stored only through the setters below; nothing in this class derives them from the SKU, and
	 * the "2" fields are a second set kept beside the first.
	 */
	private float offsetX, offsetY, curvatureRatio, scaleX, scaleY, offsetX2,
			offsetY2, curvatureRatio2, scaleX2, scaleY2;
	/**
	 * Raw "key=sku" list read by initProductVars; changing it later through setAttributes does not
	 * reparse productOptions.
	 */
	private String mAttributes;

	public static final String PRODUCT_BUILDER_TYPE_CARDS = "cards";
	public static final String PRODUCT_BUILDER_TYPE_GIFTS = "singlesurface";
	public static final String PRODUCT_BUILDER_TYPE_PRINTS = "prints";
	public static final String PRODUCT_BUILDER_TYPE_BOOKS = "books";
	
	/**
	 * Filled from mAttributes by initProductVars and left null when that string is null or empty.
	 */
	private List<ProductOption> productOptions;

	private static final String TAG = Product.class.getName();

	public Product(SKUInfo skuInfo) {
		mSkuInfo = skuInfo;
	}

	public Product(SKUInfo skuInfo, String attributes) {
		mSkuInfo = skuInfo;
		mAttributes = attributes;
	}
	
	/**
	 * Missing units count as zero, so an absent bleed or wrap drops out of sums such as
	 * getWrapFraction instead of failing.
	 */
	private Float getUnitValue(Units units) {
		return units != null ? units.getValue() : Float.valueOf(0.0F);
	}

	public String getAttributes() {
		return mAttributes;
	}

	/**
	 * The back uses the orientation opposite to the surface: a portrait surface (taller than wide)
	 * gets the landscape points, and any other surface gets the portrait ones.
	 */
	public String getBackAlignmentPoints() {
		if (isPortraitProduct()) {
			return builderAttributes.getLandscapeAlignmentPoints();
		} else {
			return builderAttributes.getPortraitAlignmentPoints();
		}
	}

	public String getBackURL() {
		if (isPortraitProduct()) {
			return builderAttributes.getBuilderImageLandscape();
		} else {
			return builderAttributes.getBuilderImagePortrait();
		}
	}

	public float getBleedBottom() {
		return getUnitValue(getSkuInfo().getAttributes().getBleedBottom());
	}

	public float getBleedLeft() {
		return getUnitValue(getSkuInfo().getAttributes().getBleedLeft());
	}

	public float getBleedRight() {
		return getUnitValue(getSkuInfo().getAttributes().getBleedRight());
	}

	public float getBleedTop() {
		return getUnitValue(getSkuInfo().getAttributes().getBleedTop());
	}

	public BuilderAttributes getBuilderAttributes() {
		return builderAttributes;
	}

	public String getBuilderType() {
		return getSkuInfo().getAttributes().getBuilderProductCategory();
	}

	public Catalog getCatalog() {
		if (parentCategory != null) return parentCategory.getCatalog();
		return null;
	}

	public String getCoupon() {
		return getSkuInfo().getAttributes().getCoupon();
	}
	
	public float getCurvatureRatio() {
		return curvatureRatio;
	}

	public float getCurvatureRatio2() {
		return curvatureRatio2;
	}

	public String getDescription() {
		return getSkuInfo().getAttributes().getLongDescription();
	}

	public String getFinish() {
		return getSkuInfo().getAttributes().getFinish();
	}

	/**
	 * The front follows the surface orientation, except that back-only products use the portrait
	 * set even when the surface is landscape.
	 */
	public String getFrontAlignmentPoints() {
		if (!hasBackOnly() && !isPortraitProduct()) {
			return builderAttributes.getLandscapeAlignmentPoints();
		} else {
			return builderAttributes.getPortraitAlignmentPoints();
		}
	}

	public String getFrontURL() {
		if (!hasBackOnly() && !isPortraitProduct()) {
			return builderAttributes.getBuilderImageLandscape();
		} else {
			return builderAttributes.getBuilderImagePortrait();
		}
	}

	public String getImage() {
		return getSkuInfo().getAttributes().getMobileStoreTile();
	}

	public float getImageWidth() {
		return getUnitValue(getSkuInfo().getAttributes().getWidth());
	}

	public boolean getIsCylindrical() {
		return isCylindrical;
	}

	public String getLongTitle() {
		return getSkuInfo().getAttributes().getLongTitle();
	}

	public float getMinimumResolution() {
		// intValue drops any fraction before the result widens back to float, so 150.7 comes back
		// as 150.0.
		return getSkuInfo().getAttributes().getMinimumResolution().intValue();
	}
	
	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetX2() {
		return offsetX2;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public float getOffsetY2() {
		return offsetY2;
	}

	public String getOrientation() {
		return getSkuInfo().getAttributes().getOrientation();
	}

	/**
	 * Returns "" when there is no active session; otherwise the layout follows the app locale
	 * stored in preferences, not the device locale.
	 */
	public String getPrice() {
		CSFSession currentSession = CSessionManager.getActiveSession();
		if (currentSession != null) {
			Locale appLocale = CommonSettingsPreferences.getAppLocale(currentSession.getContext());
			float price = getSkuInfo().getAttributes().getPrice();
			// prices below one unit are shown in cents when a symbol is known for the locale
			if(price < 1.0 && CurrencyUtil.getMap().containsKey(appLocale.toString())) {
				// The cast truncates toward zero, so 0.5 gives 50 and the result is "50" followed
				// by the symbol.
				int priceInCents = (int)(price*100);
				String symbol =  CurrencyUtil.getSymbol(appLocale.toString());
				return priceInCents + symbol;
			} else {//getDefault country symbol
				String symbol = Currency.getInstance(appLocale).getSymbol();
				// Euro-country locales put the symbol after the two-decimal amount, for example
				// "12.50" followed by the symbol; all other locales put the symbol first.
				if(CurrencyUtil.isEuroCountry(appLocale.toString(), currentSession.getContext())){
					return String.format("%.2f", price) + symbol;
				}
				return symbol + String.format("%.2f", price);
			}
		}
		
		return "";
	}
	
	public Integer getPriceUnits(){
		return getSkuInfo().getAttributes().getPriceUnits();
	}

	/**
	 * A missing or empty image is only logged; the null or empty value is still returned to the
	 * caller.
	 */
	public String getPrimaryImage() {
		String primaryImage = getSkuInfo().getAttributes().getPrimaryImage();
		if (primaryImage == null || primaryImage.length() < 1) {
			Log.d(TAG, "Primary image not found for " + getTitle() + " " + "mobileStoreTile");
		}
		return primaryImage;		
	}
	
	public float getPrintResolution() {
		// Reads mSkuInfo directly rather than through getSkuInfo, and truncates the same way as
		// getMinimumResolution.
		return mSkuInfo.getAttributes().getPrintResolution().intValue();
	}
	
	/**
	 * If several cobrands start with "branetec", the last non-empty status wins. Returns null when
	 * none has one. The availability list must not be null.
	 */
	public String getProductStatusMobile() {
		String status = null;
		List<CoBrandCommerceAvailability> cobrands = getSkuInfo().getCoBrandCommerceAvailabilityList();
		for (CoBrandCommerceAvailability coBrand : cobrands) {
			if (coBrand.getCobrand().startsWith("branetec")) {
				String cbStatus = coBrand.getProductStatusMobile();
				if (cbStatus != null && cbStatus.length() > 0) {
					status = cbStatus;
				}
			}
		}
		return status;
	}
	
	/**
	 * Uses the same scan as getProductStatusMobile but reads the Android-specific status. The last
	 * non-empty status among cobrands whose name starts with "branetec" wins, and null means none
	 * had one.
	 */
	public String getProductStatusMobileAndroid() {
		String status = null;
		List<CoBrandCommerceAvailability> cobrands = getSkuInfo().getCoBrandCommerceAvailabilityList();
		for (CoBrandCommerceAvailability coBrand : cobrands) {
			if (coBrand.getCobrand().startsWith("branetec")) {
				String cbStatus = coBrand.getProductStatusMobileAndroid();
				if (cbStatus != null && cbStatus.length() > 0) {
					status = cbStatus;
				}
			}
		}
		return status;		
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleX2() {
		return scaleX2;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getScaleY2() {
		return scaleY2;
	}

	public Integer getSetSize() {
		return getSkuInfo().getAttributes().getSetSize();
	}

	public String getShortTitle() {
		return getSkuInfo().getAttributes().getShortTitle();
	}

	public String getSku() {
		return getSkuInfo().get_id();
	}

	public SKUInfo getSkuInfo() {
		return mSkuInfo;
	}

	public float getSurfaceHeight() {
		return getUnitValue(getSkuInfo().getAttributes().getSurfaceHeight());
	}

	public float getSurfaceWidth() {
		return getUnitValue(getSkuInfo().getAttributes().getSurfaceWidth());
	}

	/**
	 * Checks only for null, so an empty mobile short title is returned as is rather than falling
	 * back to the short or long title.
	 */
	public String getTitle() {
		if (getSkuInfo().getAttributes().getMobileShortTitle() != null) {
			return getSkuInfo().getAttributes().getMobileShortTitle();
		} else if (getSkuInfo().getAttributes().getShortTitle() != null) {
			return getSkuInfo().getAttributes().getShortTitle();
		} else {
			return getSkuInfo().getAttributes().getLongTitle();
		}
	}

	/**
	 * Yields "product" only when the flag is the text "true" in any letter case; any other value,
	 * including null, gives null.
	 */
	public String getType() {
		if ("true".equalsIgnoreCase(getSkuInfo().getAttributes().getDefaultMailOrderProduct())) {
			return "product";
		}
		return null;
	}

	public String getUrl() {
		return getSkuInfo().getAttributes().getUrl();
	}

	/**
	 * Gives the share of the image width taken by both wraps and both bleeds. For example, wraps
	 * of 0.5 each and bleeds of 0.125 each over a width of 10 give 1.25 / 10 = 0.125. When all
	 * four are zero or missing, it returns 0 without dividing.
	 */
	public float getWrapFraction() {
		if (getWrapRight() > 0 || getWrapLeft() > 0 || getBleedRight() > 0 || getBleedLeft() > 0) {
			return (getWrapRight() + getWrapLeft() + getBleedLeft() + getBleedRight()) / getImageWidth();
		}
		return 0;
	}

	public float getWrapLeft() {
		return getUnitValue(getSkuInfo().getAttributes().getCoverWrapLeft());
	}

	public float getWrapRight() {
		return getUnitValue(getSkuInfo().getAttributes().getCoverWrapRight());
	}

	/**
	 * True only when builder attributes exist and carry a portrait image but no landscape image.
	 */
	public boolean hasBackOnly() {
		return builderAttributes != null && 
				builderAttributes.getBuilderImageLandscape() == null && 
				builderAttributes.getBuilderImagePortrait() != null;
	}

	/**
	 * Null or empty attributes leave productOptions unchanged. Preparing alignment points is
	 * skipped when no builder attributes are set.
	 */
	public void initProductVars() {
		if (!TextUtils.isEmpty(getAttributes())) {
			setProductOptions(ProductOption.parse(getAttributes()));
		}
		
		if (getBuilderAttributes() != null) {
			getBuilderAttributes().prepareAlignmentPoints();
		}
	}

	public boolean isBuilderTypeCards() {
		return Product.PRODUCT_BUILDER_TYPE_CARDS.equalsIgnoreCase(getBuilderType());
	}

	/**
	 * Square surfaces, where height equals width, count as landscape.
	 */
	public boolean isPortraitProduct() {
		return getSurfaceHeight() > getSurfaceWidth();
	}

	public void setAttributes(String attributes) {
		mAttributes = attributes;
	}

	public void setBuilderAttributes(BuilderAttributes builderAttributes) {
		this.builderAttributes = builderAttributes;
	}
	
	public void setCurvatureRatio(float curvatureRatio) {
		this.curvatureRatio = curvatureRatio;
	}

	public void setCurvatureRatio2(float curvatureRatio2) {
		this.curvatureRatio2 = curvatureRatio2;
	}

	public void setIsCylindrical(boolean isCylindrical) {
		this.isCylindrical = isCylindrical;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	
	public void setOffsetX2(float offsetX2) {
		this.offsetX2 = offsetX2;
	}
	
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public void setOffsetY2(float offsetY2) {
		this.offsetY2 = offsetY2;
	}

	public void setProductOptions(List<ProductOption> productOptions) {
		this.productOptions = productOptions;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}
	
	public void setScaleX2(float scaleX2) {
		this.scaleX2 = scaleX2;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setScaleY2(float scaleY2) {
		this.scaleY2 = scaleY2;
	}

	public void setSkuInfo(SKUInfo skuInfo) {
		mSkuInfo = skuInfo;
	}

	/**
	 * Writes into the SKU's existing Units object; if that object is null, the call throws a
	 * NullPointerException, unlike the getter, which treats it as zero.
	 */
	public void setSurfaceHeight(float height) {
		getSkuInfo().getAttributes().getSurfaceHeight().setValue(height);
	}

	/**
	 * Same in-place write as setSurfaceHeight, applied to the width units.
	 */
	public void setSurfaceWidth(float width) {
		getSkuInfo().getAttributes().getSurfaceWidth().setValue(width);
	}
	

}
