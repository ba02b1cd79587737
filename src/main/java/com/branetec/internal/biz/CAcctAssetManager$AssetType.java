/*
 * Enum whose only constant is PICTURE.
 */
package com.branetec.internal.biz;

public enum CAcctAssetManager$AssetType
	{
	PICTURE;
	}
