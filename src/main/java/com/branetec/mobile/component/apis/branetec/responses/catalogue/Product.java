/*
 * Holds one catalogue product as a serializable bean: text details, print sizing, bleed and wrap
 * margins, and front and back placement geometry. Most members read or write a single field, with
 * the back side kept in the fields suffixed 2 and landscape positions in those suffixed Lands.
 * Three getters derive values instead: getWrapFraction sets the horizontal margins against
 * imageWidth, isRotable checks the builder attributes for both orientation images, and
 * getHasDoubleSide combines that check with the cylindrical flag. ProductFactory.initProductVars
 * later overwrites part of this geometry and builds productOptions from the attributes string.
 */
package com.branetec.mobile.component.apis.branetec.responses.catalogue;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable{
    /**
     * Fixed serialization ID, so changing it makes previously serialized products unreadable;
     * serializing a Product also writes builderAttributes, dimensions and productOptions, so their
     * runtime objects must be serializable as well.
     */
    private static final long serialVersionUID = -6223832731280201227L;
	private String coupon;
    private String url;
    private String sku;
    private String longTitle;
    private String type;
    private String image;
    /**
     * Kept as the text received; nothing in this class parses it as a number.
     */
    private String price;
    private float minimumResolution;
    private float printResolution;
    private ProductDimensions dimensions;
    private float imageWidth;
    private float imageHeight;
    private float width;
    private float height;

    // geometry
    private float curvatureRatio = 0.f;
    /**
     * Front-side placement; the defaults leave the surface unrotated and centred in X and Y at Z
     * -8, and ProductFactory moves Z to -80 for products that are not submitted directly.
     */
    private float rotationX = 0.f;
    private float rotationY = 0.f;
    private float rotationZ = 0.f;
    private float positionX = 0.f;
    private float positionY = 0.f;
    private float positionZ = -8.f;
    /**
     * Landscape counterparts of the front position, starting from the same defaults.
     */
    private float positionXLands = 0.f;
    private float positionYLands = 0.f;
    private float positionZLands = -8.f;
    
    /**
     * Back-side copies of the curvature, rotation and position above, with the same defaults.
     */
    private float curvatureRatio2 = 0.f;
    private float rotationX2 = 0.f;
    private float rotationY2 = 0.f;
    private float rotationZ2 = 0.f;
    private float positionX2 = 0.f;
    private float positionY2 = 0.f;
    private float positionZ2 = -8.f;
    private float positionX2Lands = 0.f;
    private float positionY2Lands = 0.f;
    private float positionZ2Lands = -8.f;

    /**
     * Margins in the same units as imageWidth, since getWrapFraction divides the left and right
     * sum by it; top and bottom values do not enter that fraction.
     */
    private float bleedTop;
    private float bleedBottom;
    private float bleedLeft;
    private float bleedRight;
    private float wrapTop;
    private float wrapBottom;
    private float wrapLeft;
    private float wrapRight;
    private float surfaceWidth;
    private float surfaceHeight;
    private String description;
    private String productStatus;
    private String shortTitle;
    private String title;
    private String orientation;
    private BuilderAttributes builderAttributes;
    private String builderType;
    private String directSubmitToSDK;

    /**
     * Written by both setCylindrical and setIsCylindrical; when true, getHasDoubleSide reports two
     * sides even without orientation images.
     */
    private boolean isCylindrical;
    
    /**
     * Front image scale and offset as fractions, for example 0.51 by 0.48 with offsets 0.5 and
     * 0.59 for the 11oz mug; the group suffixed 2 below holds the back side.
     */
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    
    private float scaleX2;
    private float scaleY2;
    private float offsetX2;
    private float offsetY2;

    private float imageWidthInPixels;
    private float imageHeightInPixels;
    
    /**
     * Raw comma-separated key=value list that ProductFactory parses into productOptions; the two
     * setters do not keep these fields in step with each other.
     */
    private String attributes;
    
    /**
     * Null until it is set directly or until a non-empty attributes string is parsed.
     */
    private List<ProductOption> productOptions;

    public String getAttributes() {
        return attributes;
    }

    public float getBleedBottom() {
		return bleedBottom;
	}

	public float getBleedLeft() {
		return bleedLeft;
	}

	public float getBleedRight() {
		return bleedRight;
	}

	public float getBleedTop() {
		return bleedTop;
	}

	public BuilderAttributes getBuilderAttributes() {
        return builderAttributes;
    }

	public String getBuilderType() {
		return builderType;
	}

    public String getCoupon() {
        return coupon;
    }

    public float getCurvatureRatio() {
        return curvatureRatio;
    }

    public float getCurvatureRatio2() {
        return curvatureRatio2;
    }

    public String getDescription() {
		return description;
	}

	public String getDirectSubmitToSDK() {
		return directSubmitToSDK;
	}

    /**
     * True for a cylindrical product or for one with both orientation images; the mug setups in
     * ProductFactory set the cylindrical flag, so mugs report true whatever builderAttributes
     * holds.
     */
    public boolean getHasDoubleSide() {
        return getIsCylindrical() || isRotable();
    }

    public String getImage() {
		return image;
	}

	public float getImageHeight() {
        return imageHeight;
    }

    public float getImageHeightInPixels() {
        return imageHeightInPixels;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageWidthInPixels() {
        return imageWidthInPixels;
    }

    public boolean getIsCylindrical() {
        return isCylindrical;
    }

    public String getLongTitle() {
		return longTitle;
	}

	public float getMinimumResolution() {
        return minimumResolution;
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
		return orientation;
	}

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getPositionZ() {
        return positionZ;
    }

    public String getPrice() {
		return price;
	}

	public float getPrintResolution() {
        return printResolution;
    }

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}

    public String getProductStatus() {
		return productStatus;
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

    public String getShortTitle() {
		return shortTitle;
	}

	public String getSku() {
        return sku;
    }

	public float getSurfaceHeight() {
		return surfaceHeight;
	}

	public float getSurfaceWidth() {
		return surfaceWidth;
	}

	public String getTitle() {
		return title;
	}

    public String getType() {
        return type;
    }

	public String getUrl() {
        return url;
    }

	public float getWrapBottom() {
		return wrapBottom;
	}

	/**
	 * find out fraction of image width used for wrapping and bleed
	 * eg if width is 100 and wrap is 10 the function returns 0.1
	 * @return fraction of the image width
	 */
	public float getWrapFraction(){
		// Only positive horizontal margins select the division; with wrapLeft and wrapRight at 5,
		// bleedLeft and bleedRight at 2.5 and imageWidth 100, the result is 15 / 100 = 0.15, and
		// with all four at zero the result is 0.
		if (getWrapRight() > 0 || getWrapLeft() > 0 || getBleedRight() > 0 || getBleedLeft() > 0){
			// A zero imageWidth with a positive margin gives Infinity from this float division
			// instead of throwing.
			return (getWrapRight() + getWrapLeft() + getBleedLeft() + getBleedRight()) / getImageWidth();
		}
		return 0;
	}
	
	public float getWrapLeft() {
		return wrapLeft;
	}

	public float getWrapRight() {
		return wrapRight;
	}

	public float getWrapTop() {
		return wrapTop;
	}

	public boolean isBuilderTypePrints() {
        // Calling equalsIgnoreCase on the literal means a null builderType yields false, while
        // "PRINTS" or "Prints" yields true.
        return "prints".equalsIgnoreCase(getBuilderType());
    }

	/**
	 * Product is rotable if both builderImagePortrait and builderImageLandscape are available
	 */
	public boolean isRotable() {
		// The null check on builderAttributes comes first, so a product without builder attributes
		// is simply not rotable instead of throwing.
		return builderAttributes != null && builderAttributes.getBuilderImagePortrait() != null && builderAttributes.getBuilderImageLandscape() != null;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public void setBleedBottom(float bleedBottom) {
		this.bleedBottom = bleedBottom;
	}

	public void setBleedLeft(float bleedLeft) {
		this.bleedLeft = bleedLeft;
	}

	public void setBleedRight(float bleedRight) {
		this.bleedRight = bleedRight;
	}

	public void setBleedTop(float bleedTop) {
		this.bleedTop = bleedTop;
	}

	public void setBuilderAttributes(BuilderAttributes builderAttributes) {
		this.builderAttributes = builderAttributes;
	}

	public void setBuilderType(String builderType) {
		this.builderType = builderType;
	}

	public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

	public void setCurvatureRatio(float curvatureRatio) {
		this.curvatureRatio = curvatureRatio;
	}

	/**
	 * Curve on back side
	 */
	public void setCurvatureRatio2(float curvatureRatio2) {
		this.curvatureRatio2 = curvatureRatio2;
	}

	/**
	 * Same effect as setIsCylindrical; both write isCylindrical.
	 */
	public void setCylindrical(boolean isCylindrical) {
		this.isCylindrical = isCylindrical;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDimensions(ProductDimensions dimensions) {
		this.dimensions = dimensions;
	}

	public void setDirectSubmitToSDK(String directSubmitToSDK) {
		this.directSubmitToSDK = directSubmitToSDK;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Height of print
	 */
	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageHeightInPixels(float imageHeightInPixels) {
		this.imageHeightInPixels = imageHeightInPixels;
	}

	/**
	 * Width of print
	 */
	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageWidthInPixels(float imageWidthInPixels) {
		this.imageWidthInPixels = imageWidthInPixels;
	}

	public void setIsCylindrical(boolean isCylindrical) {
		this.isCylindrical = isCylindrical;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public void setMinimumResolution(float minimumResolution) {
		this.minimumResolution = minimumResolution;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * Back side
	 */
	public void setOffsetX2(float offsetX2) {
		this.offsetX2 = offsetX2;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Back side
	 */
	public void setOffsetY2(float offsetY2) {
		this.offsetY2 = offsetY2;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	/**
	 * Back side
	 */
	public void setPositionX2(float positionX2) {
		this.positionX2 = positionX2;
	}

	public void setPositionX2Lands(float positionX2Lands) {
		this.positionX2Lands = positionX2Lands;
	}

	public void setPositionXLands(float positionXLands) {
		this.positionXLands = positionXLands;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	/**
	 * Back side
	 */
	public void setPositionY2(float positionY2) {
		this.positionY2 = positionY2;
	}

	public void setPositionY2Lands(float positionY2Lands) {
		this.positionY2Lands = positionY2Lands;
	}
	
	public void setPositionY2Lands(int positionY2Lands){
		this.positionY2Lands = positionY2Lands;
	}

	public void setPositionYLands(float positionYLands) {
		this.positionYLands = positionYLands;
	}

	public void setPositionZ(float positionZ) {
		this.positionZ = positionZ;
	}

	/**
	 * Back side
	 */
	public void setPositionZ2(float positionZ2) {
		this.positionZ2 = positionZ2;
	}

	public void setPositionZ2Lands(float positionZ2Lands) {
		this.positionZ2Lands = positionZ2Lands;
	}

	public void setPositionZLands(float positionZLands) {
		this.positionZLands = positionZLands;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrintResolution(float printResolution) {
		this.printResolution = printResolution;
	}

	/**
	 * Stores the list reference as given; ProductFactory passes the list that ProductOption.parse
	 * builds.
	 */
	public void setProductOptions(List<ProductOption> productOptions) {
		this.productOptions = productOptions;
	}

	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
	}

	public void setRotationX(float rotationX) {
		this.rotationX = rotationX;
	}

	/**
	 * Back side
	 */
	public void setRotationX2(float rotationX2) {
		this.rotationX2 = rotationX2;
	}

	public void setRotationY(float rotationY) {
		this.rotationY = rotationY;
	}

	/**
	 * Back side
	 */
	public void setRotationY2(float rotationY2) {
		this.rotationY2 = rotationY2;
	}

	public void setRotationZ(float rotationZ) {
		this.rotationZ = rotationZ;
	}

	/**
	 * Back side
	 */
	public void setRotationZ2(float rotationZ2) {
		this.rotationZ2 = rotationZ2;
	}

	/**
	 * Image size
	 * Front side
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	/**
	 * Back side
	 */
	public void setScaleX2(float scaleX2) {
		this.scaleX2 = scaleX2;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * Back side
	 */
	public void setScaleY2(float scaleY2) {
		this.scaleY2 = scaleY2;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setSurfaceHeight(float surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	public void setSurfaceWidth(float surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWrapBottom(float wrapBottom) {
		this.wrapBottom = wrapBottom;
	}

	public void setWrapLeft(float wrapLeft) {
		this.wrapLeft = wrapLeft;
	}

	public void setWrapRight(float wrapRight) {
		this.wrapRight = wrapRight;
	}

	public void setWrapTop(float wrapTop) {
		this.wrapTop = wrapTop;
	}
}
