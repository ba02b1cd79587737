/*
 * Works out which side of a folded card a surface sits on, and whether a SKU is a folded card.
 * getPageLocation checks surface.isLandscape() first, then maps both the editor and view variants
 * of a surface type to one location; any other surface type gives null. The class holds no state,
 * so its methods can be called in any order.
 */
package com.branetec.mobile.library.builder.cards.folded

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel
import com.branetec.mobile.library.checkout.datamodel.project.Surface

class FoldedCardUtils {

    /**
     * FoldedCardsShadowPage uses this value to choose which edge its shadow polygon and gradient
     * run along.
     */
    enum class FoldedCardPageLocation {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * When the view is portrait, inside left is on the left, inside right is on the right.
     * When the view is landscape, inside left is on the top, inside right is on the bottom.
     * Returns null for surface types that have no page location.
     */
    fun getPageLocation(
        surface: Surface,
        cardsSurfaceType: CardsBuilderViewModel.CardsSurfaceType
    ): FoldedCardPageLocation? = if (surface.isLandscape()) {
        // In landscape the front goes on the BOTTOM and the back on the TOP, so CARDS_FRONT_VIEW
        // shares a side with inside right.
        when (cardsSurfaceType) {
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_EDITOR,
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_VIEW ->
                FoldedCardPageLocation.TOP
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_EDITOR,
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_VIEW ->
                FoldedCardPageLocation.BOTTOM
            CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR ->
                FoldedCardPageLocation.BOTTOM
            CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR ->
                FoldedCardPageLocation.TOP
            CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_VIEW ->
                FoldedCardPageLocation.TOP
            CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_VIEW ->
                FoldedCardPageLocation.BOTTOM
            else -> null
        }
    } else {
        // The portrait table mirrors the landscape one, with TOP becoming LEFT and BOTTOM becoming
        // RIGHT.
        when (cardsSurfaceType) {
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_EDITOR,
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_VIEW ->
                FoldedCardPageLocation.LEFT
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_EDITOR,
            CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_VIEW ->
                FoldedCardPageLocation.RIGHT
            CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_EDITOR ->
                FoldedCardPageLocation.RIGHT
            CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR ->
                FoldedCardPageLocation.LEFT
            CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_VIEW ->
                FoldedCardPageLocation.LEFT
            CardsBuilderViewModel.CardsSurfaceType.CARDS_FRONT_VIEW ->
                FoldedCardPageLocation.RIGHT
            else -> null
        }
    }

    /**
     * A SKU with 4 surfaces sold as "Individual" returns true, and one with 2 surfaces returns
     * false.
     */
    fun isFoldedCard(sku: SKUInfo): Boolean {
        // A null surface count goes to the elvis branch and gives false; the soldAs check ignores
        // case.
        return sku.attributes.maximumNumberOfSurfaces?.let { surfaceCount ->
            surfaceCount == 4 && sku.attributes.soldAs.equals("individual", true)
        } ?: false
    }

    /**
     * Only the four inside editor and view types return true; front and back types return false.
     */
    fun isInsideSurfaceType(cardsSurfaceType: CardsBuilderViewModel.CardsSurfaceType): Boolean {
        return (cardsSurfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_EDITOR) ||
                (cardsSurfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_EDITOR) ||
                (cardsSurfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_RIGHT_VIEW) ||
                (cardsSurfaceType == CardsBuilderViewModel.CardsSurfaceType.CARDS_INSIDE_LEFT_VIEW)

    }
}
