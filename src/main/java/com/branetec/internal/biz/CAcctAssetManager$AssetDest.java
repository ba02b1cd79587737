/*
 * Enum with the two constants USER and GLOBAL and no other members.
 */
package com.branetec.internal.biz;

public enum CAcctAssetManager$AssetDest
	{
	USER,
	GLOBAL;
	}
