/*
 * Chooses which concrete fragment to create for a card or gift product. It decides from the SKU,
 * through SealAndSendUtil, and for the card builder also from whether a design was passed in. The
 * factory holds no state apart from that helper, so one instance can serve any number of calls.
 */
package com.branetec.mobile.library.builder.gifts;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.cards.CardDesignsBuilderFragment;
import com.branetec.mobile.library.builder.cards.CardsBuilderFragment;
import com.branetec.mobile.library.builder.cards.CardsPreviewFragment;
import com.branetec.mobile.library.builder.cards.CardsSealAndSendBuilderFragment;
import com.branetec.mobile.library.builder.cards.CardsSealAndSendPreviewFragment;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;
import com.branetec.mobile.library.checkout.datamodel.search.Design;

/**
 * Picks the builder or preview fragment that fits the product: seal-and-send cards get their own
 * screens, cards made from a design get the designs builder, the rest the plain builders.
 */
public class BuilderFragmentFactory {

    private final SealAndSendUtil mSealAndSendUtil;

    /**
     * The no-argument constructor makes its own SealAndSendUtil, while the second constructor
     * takes one from the caller; both paths end with the helper stored in the final field.
     */
    public BuilderFragmentFactory() {
        this(new SealAndSendUtil());
    }

    public BuilderFragmentFactory(SealAndSendUtil sealAndSendUtil) {
        mSealAndSendUtil = sealAndSendUtil;
    }

    public CardsBuilderFragment createCardsBuilderFragment(Design design, SKUInfo sku) {
        // Order matters here. The seal-and-send check comes first, so a seal-and-send SKU gets its
        // own builder even when a design is given. Only after that does a non-null design pick the
        // designs builder, and a null design falls through to the plain builder.
        if (mSealAndSendUtil.isSealAndSendSku(sku)) {
            return new CardsSealAndSendBuilderFragment();
        } else if (design != null) {
            return new CardDesignsBuilderFragment();
        }
        return CardsBuilderFragment.newInstance();
    }

    public CardsPreviewFragment createCardsPreviewFragment(SKUInfo sku) {
        if (mSealAndSendUtil.isSealAndSendSku(sku)) {
            return new CardsSealAndSendPreviewFragment();
        }
        return new CardsPreviewFragment();
    }

    /**
     * The SKU argument is never read, so every SKU gets a plain GiftsBuilderFragment.
     */
    public GiftsBuilderFragment createGiftsBuilderFragment(SKUInfo sku) {
        return new GiftsBuilderFragment();
    }
}
