/*
 * Adjusts a populated Product before use. For products not submitted directly, it resets the front
 * position and pushes both sides back to Z -80, then applies fixed mug geometry and drawables when
 * the SKU matches one of two codes. Afterwards every product gets its option list parsed from the
 * attributes string and, when builder attributes exist, their alignment points prepared.
 */
package com.branetec.mobile.component.apis.branetec.responses.catalogue;

import android.text.TextUtils;

import com.branetec.mobile.R;

public class ProductFactory {
	private static final String TAG = ProductFactory.class.getName();

	/**
	 * SKU codes matched against Product.getSku ignoring case.
	 */
	public static final String PRODUCT_MUG_11OZ = "CommerceProduct_8987";
	public static final String PRODUCT_MUG_15OZ = "CommerceProduct_10202";
	
	public static void initProductVars(Product prod) {
		// Requires a non-null directSubmitToSDK, because equals is called on it; the match against
		// "no" is case-sensitive, and an empty or null SKU skips the whole geometry block.
		if (prod.getDirectSubmitToSDK().equals("no") && !TextUtils.isEmpty(prod.getSku())) {
			prod.setPositionX(0f);
			prod.setPositionY(0f);
			// Replaces the -8 default on both sides; landscape positions and the back X and Y keep
			// their values.
			prod.setPositionZ(-80f);
			prod.setPositionZ2(-80f);
			// A SKU that matches neither mug code keeps only the position reset above.
			if (prod.getSku().equalsIgnoreCase(PRODUCT_MUG_11OZ)) {
				setupProduct_Mug_11OZ(prod);
			} else if (prod.getSku().equalsIgnoreCase(PRODUCT_MUG_15OZ)) {
				setupProduct_Mug_15OZ(prod);
			}
		}
        // Runs for every product, whichever branch was taken above.
        prepareProductOptions(prod);
        if (prod.getBuilderAttributes() != null) {
            prod.getBuilderAttributes().prepareAlignmentPoints();
        }
	}

    /**
     * TextUtils.isEmpty covers both null and "", so in either case productOptions keeps its
     * previous value.
     */
    private static void prepareProductOptions(Product product) {
        if (!TextUtils.isEmpty(product.getAttributes())) {
            product.setProductOptions(ProductOption.parse(product.getAttributes()));
        }
    }

	/**
	 * 11oz Mug
	 */
	private static void setupProduct_Mug_11OZ(Product product) {
		// front
		product.setScaleX(0.51f);
		product.setScaleY(0.48f);
		product.setOffsetX(0.5f);
		product.setOffsetY(0.59f);
		product.setCurvatureRatio(9.f);
		// Marks the mug as cylindrical, which makes getHasDoubleSide return true.
		product.setIsCylindrical(true);
		// back
		product.setScaleX2(0.51f);
		product.setScaleY2(0.47f);
		product.setOffsetX2(0.48f);
		product.setOffsetY2(0.6f);
		product.setCurvatureRatio2(9.f);

		// Requires builderAttributes to be non-null, or this throws NullPointerException; the
		// landscape slot gets the plain drawable and the portrait slot the flipped one.
		product.getBuilderAttributes().setBuilderImageLandscapeResource(R.drawable.mug_11oz);
		product.getBuilderAttributes().setBuilderImagePortraitResource(R.drawable.mug_11oz_flipped);
	}

	/**
	 * 15oz Mug
	 */
	private static void setupProduct_Mug_15OZ(Product product) {
		// front
		product.setScaleX(0.88f);
		product.setScaleY(0.54f);
		product.setOffsetX(0.05f);
		product.setOffsetY(0.37f);
		product.setCurvatureRatio(4.f);
		// Same cylindrical flag as the 11oz mug, with its own scale, offsets and curvature.
		product.setIsCylindrical(true);
		// back
		product.setScaleX2(0.88f);
		product.setScaleY2(0.54f);
		product.setOffsetX2(0.08f);
		product.setOffsetY2(0.37f);
		product.setCurvatureRatio2(4.f);

		product.getBuilderAttributes().setBuilderImageLandscapeResource(R.drawable.mug_cmtr_15oz);
		product.getBuilderAttributes().setBuilderImagePortraitResource(R.drawable.mug_cmtr_15oz_flipped);
	}
}
