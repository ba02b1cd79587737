package com.branetec.mobile.library.checkout.internal.core.data;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Represents order cart item data
 */
public class COrderCartItemData implements Comparable<COrderCartItemData> {

    /**
     * Only the four constructor arguments are set at creation. Quantity starts at 0, and the
     * remaining fields stay null until their setters are called.
     */
    private String  mItemDescription;
    private String  mProjectId;
    private String  mItemSkuId;
    private float   mItemPrice;
    private int     mItemQuantity;
    /**
     * Boxed Long, so null means no line item id has been assigned yet. 0 remains a real id.
     */
    private Long    mLineItemId;
    private Uri     mImageUri;
    private Bitmap  mPreviewImage;
    private String  mProjectSurfaceId;
    private String  mSurfaceCategoryName;

    /**
     * Constructor to initialize simple object.
     *
     * @param   itemDescription
     *              The item description
     * @param   projectId
     *              Unique ID of the project
     * @param   itemSkuId
     *              Unique ID of the item
     * @param   itemPrice
     *              The price of item
     */
    public COrderCartItemData(String itemDescription, String projectId, String itemSkuId, float itemPrice) {
        this.mItemDescription = itemDescription;
        this.mProjectId = projectId;
        this.mItemSkuId = itemSkuId;
        this.mItemPrice = itemPrice;
    }

    /**
     * Gets the image uri
     *
     * @return  image uri
     *              return the uri of the image
     */
    public Uri getImageUri() {
        return mImageUri;
    }

    /**
     * Gets the item description
     *
     * @return  item description
     *              return the item description
     */
    public String getItemDescription() {
        return mItemDescription;
    }

    /**
     * Gets the item price
     *
     * @return  item price
     *              return the item price
     */
    public float getItemPrice() {
        return mItemPrice;
    }

    /**
     * Gets the item quantity
     *
     * @return  item quantity
     *              return the item quantity
     */
    public int getItemQuantity() {
        return mItemQuantity;
    }

    /**
     * Gets the item Sku id
     *
     * @return  item Sku id
     *              return the item Sku id
     */
    public String getItemSkuId() {
        return mItemSkuId;
    }

    /**
     * Gets the line item id
     *
     * @return  line item id
     *              return the line item id
     */
    public Long getLineItemId() {
        return mLineItemId;
    }

    /**
     * Gets the preview image
     *
     * @return  preview image
     *              return the preview image
     */
    public Bitmap getPreviewImage() {
        return mPreviewImage;
    }

    /**
     * Gets the project id
     *
     * @return  project id
     *              return the project id
     */
    public String getProjectId() {
        return mProjectId;
    }

    /**
     * Gets the project surface id
     *
     * @return  project surface id
     *              return the project surface id
     */
    public String getProjectSurfaceId() {
        return mProjectSurfaceId;
    }

    /**
     * Gets the surface category name
     *
     * @return  surface category name
     *              return the surface category name
     */
    public String getSurfaceCategoryName() {
        return mSurfaceCategoryName;
    }

    /**
     * Sets the image uri
     *
     * @param   imageUri
     *              The uri of the image
     */
    public void setImageUri(Uri imageUri) {
        this.mImageUri = imageUri;
    }

    /**
     * Sets the item quantity
     *
     * @param   itemQuantity
     *              item quantity
     */
    public void setItemQuantity(int itemQuantity) {
        this.mItemQuantity = itemQuantity;
    }

    /**
     * Sets the line item id
     *
     * @param   lineItemId
     *              line item id
     */
    public void setLineItemId(Long lineItemId) {
        this.mLineItemId = lineItemId;
    }

    /**
     * Sets the preview image
     *
     * @param   previewImage
     *              preview image
     */
    public void setPreviewImage(Bitmap previewImage) {
        this.mPreviewImage = previewImage;
    }

    /**
     * Sets the project surface id
     *
     * @param   projectSurfaceId
     *              project surface id
     */
    public void setProjectSurfaceId(String projectSurfaceId) {
        this.mProjectSurfaceId = projectSurfaceId;
    }

    /**
     * Sets the surface category name
     *
     * @param   surfaceCategoryName
     *              surface category name
     */
    public void setSurfaceCategoryName(String surfaceCategoryName) {
        this.mSurfaceCategoryName = surfaceCategoryName;
    }

    @Override
    public String toString() {
        return "COrderCartItemData{" +
                "mImageUri=" + mImageUri +
                ", mItemPrice=" + mItemPrice +
                ", mItemQuantity=" + mItemQuantity +
                ", mProjectSurfaceId='" + mProjectSurfaceId + '\'' +
                ", mSurfaceCategoryName='" + mSurfaceCategoryName + '\'' +
                ", mItemDescription='" + mItemDescription + '\'' +
                ", mProjectId='" + mProjectId + '\'' +
                ", mItemSkuId='" + mItemSkuId + '\'' +
                ", mPreviewImage=" + mPreviewImage +
                ", mLineItemId=" + mLineItemId +
                '}';
    }

    /**
     * Sorting calls this, so every item in the sorted collection needs a numeric surface id set
     * first.
     */
    @Override
    public int compareTo(COrderCartItemData another) {
        String pSurId = this.getProjectSurfaceId();
        // The id is parsed as a decimal integer. Integer.valueOf throws NumberFormatException for
        // null or non-numeric text.
        Integer surId1 = Integer.valueOf(pSurId);
        String pSurId2 = another.getProjectSurfaceId();
        Integer surId2 = Integer.valueOf(pSurId2);
        // The order is numeric, not textual, so "9" sorts before "10".
        return surId1.compareTo(surId2);
    }
}
