package com.branetec.mobile.library.builder.cards

/**
 * Differs from CardsPreviewFragment only in choosing the return address surface type.
 */
class CardsSealAndSendPreviewFragment : CardsPreviewFragment() {
    /**
     * Returns the editor surface type when the return address is editable, otherwise the view surface type.
     */
    override fun getReturnAddressSurfaceType(editable: Boolean): CardsBuilderViewModel.CardsSurfaceType {
        return if (editable) {
            CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_EDITOR
        } else {
            CardsBuilderViewModel.CardsSurfaceType.CARDS_BACK_VIEW
        }
    }
}
