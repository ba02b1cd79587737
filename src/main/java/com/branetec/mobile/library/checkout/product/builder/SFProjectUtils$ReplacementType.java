/*
 * Picks asset id or hires URL; its name ends each holder string.
 */
package com.branetec.mobile.library.checkout.product.builder;

public enum SFProjectUtils$ReplacementType {
	ASSET_ID, HIRES_URL
}
