package com.branetec.mobile.library.builder.cards.folded

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel
import com.branetec.mobile.library.builder.cards.CardsSurfaceViewer
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt

/**
 * Read-only viewer of one surface of a folded card: the card viewer, with the adjacent page's
 * shadow drawn on the fold side of an inside page (see FoldedCardsSurfaceEditor).
 */
class FoldedCardsSurfaceViewer : CardsSurfaceViewer {

    private val foldedCardUtils = FoldedCardUtils()

    private val shadowPageSize: Float = context.resources.getDimension(R.dimen.cards_surface_fake_page)

    var cardsSurfaceType: CardsBuilderViewModel.CardsSurfaceType? = null

    private var cardsShadowPage: FoldedCardsShadowPage? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun createRenderContainer(context: Context?): ViewGroup {
        val container = super.createRenderContainer(context)
        // The shadow page is placed next to the render container by id.
        container.id = View.generateViewId()
        return container
    }

    override fun renderSurfaceViewer(surface: Surface, sku: SKUInfo, compositeDisposable: CompositeDisposable, surfaceEditorEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler?) {
        super.renderSurfaceViewer(surface, sku, compositeDisposable, surfaceEditorEventsHandler)
        renderShadowPage()
    }

    private fun renderShadowPage() {
        val type = cardsSurfaceType ?: return
        val pageLocation = foldedCardUtils.getPageLocation(mSurface, type)
        if (pageLocation == null || !foldedCardUtils.isInsideSurfaceType(type)) {
            return
        }
        val scaledHeight = pageHeight * mScaleFactorMain
        val scaledWidth = pageWidth * mScaleFactorMain

        cardsShadowPage?.let { removeView(it) }
        val params: RelativeLayout.LayoutParams
        when (pageLocation) {
            FoldedCardUtils.FoldedCardPageLocation.RIGHT, FoldedCardUtils.FoldedCardPageLocation.LEFT -> {
                cardsShadowPage = FoldedCardsShadowPage(context, scaledHeight.toFloat(), scaledWidth.toFloat(), pageLocation, shadowPageSize, true)
                params = RelativeLayout.LayoutParams(shadowPageSize.toInt(), scaledHeight.toFloat().roundToInt() + shadowPageSize.toInt())
                params.addRule(if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.RIGHT) RelativeLayout.LEFT_OF else RelativeLayout.RIGHT_OF, mRenderContainer.id)
                params.addRule(RelativeLayout.ALIGN_TOP, mRenderContainer.id)
            }
            FoldedCardUtils.FoldedCardPageLocation.TOP, FoldedCardUtils.FoldedCardPageLocation.BOTTOM -> {
                cardsShadowPage = FoldedCardsShadowPage(context, scaledHeight.toFloat(), scaledWidth.toFloat(), pageLocation, shadowPageSize, true)
                params = RelativeLayout.LayoutParams(scaledWidth.toFloat().roundToInt() + shadowPageSize.toInt(), shadowPageSize.toInt())
                params.addRule(if (pageLocation == FoldedCardUtils.FoldedCardPageLocation.TOP) RelativeLayout.BELOW else RelativeLayout.ABOVE, mRenderContainer.id)
                params.addRule(RelativeLayout.ALIGN_LEFT, mRenderContainer.id)
            }
        }
        cardsShadowPage?.layoutParams = params
        addView(cardsShadowPage)
    }

    companion object {
        fun createFoldedCardsSurfaceViewer(parent: ViewGroup, context: Context): FoldedCardsSurfaceViewer {
            return LayoutInflater.from(context)
                    .inflate(R.layout.folded_cards_surface_viewer, parent, false) as FoldedCardsSurfaceViewer
        }
    }
}
