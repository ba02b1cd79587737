/*
 * Carries one cart line for an order: the description, project id, SKU and price fixed at
 * construction, and quantity, line item id, surface data and images filled in later through
 * setters. Instances order themselves by project surface id parsed as an integer, so a sorted list
 * follows numeric surface order.
 */
package com.branetec.mobile.checkout.internal.core.data;

import android.graphics.Bitmap;
import android.net.Uri;

public class COrderCartItemData implements Comparable<COrderCartItemData>
{
	private Uri mImageUri;
	private float mItemPrice;
	private int mItemQuantity;
	private String mProjectSurfaceId;
	private String mSurfaceCategoryName;
	private String mItemDescription;
	private String mProjectId;
	private String mItemSkuId;
	private Bitmap mPreviewImage;
	/**
	 * Boxed Long, so it stays null until setLineItemId is called, which lets callers tell an
	 * unsaved line apart from id 0.
	 */
	private Long mLineItemId;
	
	/**
	 * Only these four values are set here; quantity starts at 0 and every object field starts as
	 * null until its setter runs.
	 */
	public COrderCartItemData(String itemDescription,String projectId,String itemSkuId,float itemPrice){
		mItemDescription=itemDescription;
		mProjectId=projectId;
		mItemSkuId=itemSkuId;
		mItemPrice=itemPrice;
		
	}
	
	public Uri getImageUri()
	{
		return mImageUri;
	}
	
	
	public String getItemDescription()
	{
		return mItemDescription;
	}
	
	public float getItemPrice()
	{
		return mItemPrice;
	}
	
	public int getItemQuantity()
	{
		return mItemQuantity;
	}
	
	/**
	 * 
	 * @return returns item sku id
	 */
	public String getItemSkuId()
    {
        return mItemSkuId;
    }
	
	public Long getLineItemId()
	{
		return mLineItemId;
	}
	
	public Bitmap getPreviewImage()
	{
		return mPreviewImage;
	}
	
	public String getProjectId()
    {
        return mProjectId;
    }
	
	public String getProjectSurfaceId()
	{
		return mProjectSurfaceId;
	}
	
	
	public String getSurfaceCategoryName()
	{
		return mSurfaceCategoryName;
	}

	
	public void setImageUri(Uri imageUri)
	{
		mImageUri = imageUri;
	}
	
	public void setItemQuantity(int itemQuantity)
	{
		mItemQuantity = itemQuantity;
	}
	
	public void setLineItemId(Long lineItemId)
	{
		mLineItemId = lineItemId;
	}
	
	public void setPreviewImage(Bitmap previewImage)
	{
		mPreviewImage = previewImage;
	}
	
    public void setProjectSurfaceId(String projectSurfaceId)
    {
        mProjectSurfaceId = projectSurfaceId;
    }
    
	public void setSurfaceCategoryName(String surfaceCategoryName)
	{
		mSurfaceCategoryName = surfaceCategoryName;
	}
	
	/**
	 * The bitmap prints through its own toString, so the output shows an object reference, not
	 * pixel data.
	 */
	@Override
	public String toString()
	{
		return "COrderCartItemData{" + "mImageUri=" + mImageUri + ", mItemPrice=" + mItemPrice + ", mItemQuantity="
				+ mItemQuantity + ", mProjectSurfaceId='" + mProjectSurfaceId + '\'' + ", mSurfaceCategoryName='"
                + mSurfaceCategoryName + '\'' + ", mItemDescription='" + mItemDescription + '\'' + ", mProjectId='"
				+ mProjectId + '\'' + ", mItemSkuId='" + mItemSkuId + '\'' + ", mPreviewImage=" + mPreviewImage
                + ", mLineItemId=" + mLineItemId + '}';
	}
	/**
	 * Compares numerically rather than as text, so surface ids "9" and "10" sort as 9 before 10,
	 * while a string comparison would put "10" first.
	 */
	@Override
	public int compareTo(COrderCartItemData aData)
	{
		// Integer.valueOf throws NumberFormatException when the surface id is null or not a
		// decimal integer, so both items need a numeric surface id set before sorting.
		Integer localPsId = Integer.valueOf(this.getProjectSurfaceId());
		Integer otherPsId =Integer.valueOf(aData.getProjectSurfaceId());
		return localPsId.compareTo(otherPsId);
	}
	

}
