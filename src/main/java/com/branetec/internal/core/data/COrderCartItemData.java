package com.branetec.internal.core.data;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stores the Data required by a cart Item.
 *
 */
public class COrderCartItemData {

    /**
     * Surface id and category name start null and are only set through their setters.
     */
    private String mItemDescription;
    private String mProjectId;
    private String mProjectSurfaceId;
    private String mSurfaceCategoryName;

    private String mItemSkuId;
    /**
     * 0 until setItemQuantity is called, because the constructor does not set it.
     */
    private int mItemQuantity;
    private float mItemPrice;
    /**
     * Boxed so that null can mean no line item id has been assigned yet.
     */
    private Long mLineItemId;

    private Uri mImageUri;
    /**
     * Holds the decoded bitmap itself, so every live instance keeps its pixels in memory.
     */
    private Bitmap mPreviewImage;

    /**
     * Only description, project, SKU and price are fixed here. Image, preview, surface, quantity
     * and line item fields are filled in later by setters.
     */
    public COrderCartItemData(String itemDescription, String projectId, String itemSkuId,
            float itemPrice) {
        super();
        this.mItemDescription = itemDescription;
        this.mProjectId = projectId;
        this.mItemSkuId = itemSkuId;
        this.mItemPrice = itemPrice;
    }

    /**
     * @return the imageUri
     */
    public Uri getImageUri() {
        return mImageUri;
    }

    /**
     * @return the itemDescription
     */
    public String getItemDescription() {
        return mItemDescription;
    }

    /**
     * @return the itemPrice
     */
    public float getItemPrice() {
        return mItemPrice;
    }

    /**
     * @return the itemQuantity
     */
    public int getItemQuantity() {
        return mItemQuantity;
    }

    /**
     * @return the itemSkuId
     */
    public String getItemSkuId() {
        return mItemSkuId;
    }

    /**
     * @return the lineItemId
     */
    public Long getLineItemId() {
        return mLineItemId;
    }

    /**
     * @return the previewImage
     */
    public Bitmap getPreviewImage() {
        return mPreviewImage;
    }

    /**
     * @return the projectId
     */
    public String getProjectId() {
        return mProjectId;
    }

    /**
     * @return the projectSurfaceId
     */
    public String getProjectSurfaceId() {
        return mProjectSurfaceId;
    }

    /**
     * @return the surface category name for the cart item
     */
    public String getSurfaceCategoryName() {
        return mSurfaceCategoryName;
    }

    /**
     * @param imageUri the imageUri to set
     */
    public void setImageUri(Uri imageUri) {
        this.mImageUri = imageUri;
    }

    /**
     * @param itemQuantity the itemQuantity to set
     */
    public void setItemQuantity(int itemQuantity) {
        this.mItemQuantity = itemQuantity;
    }

    /**
     * @param lineItemId the lineItemId to set
     */
    public void setLineItemId(Long lineItemId) {
        this.mLineItemId = lineItemId;
    }

    /**
     * @param previewImage the previewImage to set
     */
    public void setPreviewImage(Bitmap previewImage) {
        this.mPreviewImage = previewImage;
    }

    /**
     * @param projectSurfaceId the projectSurfaceId to set
     */
    public void setProjectSurfaceId(String projectSurfaceId) {
        this.mProjectSurfaceId = projectSurfaceId;
    }

    /**
     * @param surfaceCategoryName the surface category name for the cart item
     */
    public void setSurfaceCategoryName(String surfaceCategoryName) {
        this.mSurfaceCategoryName = surfaceCategoryName;
    }
}
