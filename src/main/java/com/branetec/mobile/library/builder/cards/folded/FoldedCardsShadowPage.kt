package com.branetec.mobile.library.builder.cards.folded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.view.View
import com.branetec.mobile.library.builder.cards.folded.FoldedCardUtils.FoldedCardPageLocation

/**
 * Draws a shadow on the side of a surface of a folded card.
 *
 * The number of points in the Path isn't very important.  You just need to define the vertices of the
 * polygon, with the last point repeated.
 *
 * @param context The context for the view
 * @param foldedCardPageLocation on which side of the surface the shadow should be drawn
 * @param cardHeight The height of the main surface (page)
 * @param cardWidth The width of the main surface (page)
 * @param shadowPageSize How much of the shadow (px) should be drawn.  This is also the thickness of the
 * visible "side" of the adjacent page.
 * @param isPreview Whether a lighter shadow color is used
 */
class FoldedCardsShadowPage(
    context: Context,
    cardHeight: Float,
    cardWidth: Float,
    foldedCardPageLocation: FoldedCardPageLocation,
    shadowPageSize: Float,
    isPreview: Boolean
) : View(context) {

    private var shape: ShapeDrawable? = null

    init {
        // isPreview swaps GRAY for the lighter LTGRAY as the dark end of every gradient.
        val endColor = if (isPreview) Color.LTGRAY else Color.GRAY
        val path = Path()
        // Each branch closes a quadrilateral by repeating its first point, in a standard box one
        // shadowPageSize thick and half a shadowPageSize longer than the card, so the short ends
        // slant.
        when (foldedCardPageLocation) {
            FoldedCardPageLocation.LEFT -> {
                // For shadowPageSize 20 and cardHeight 400 the points are (0,10), (20,0),
                // (20,410), (0,400) in a 20 x 410 box.
                path.moveTo(0F, 0F + shadowPageSize / 2)
                path.lineTo(shadowPageSize, 0F)
                path.lineTo(shadowPageSize, cardHeight + shadowPageSize / 2)
                path.lineTo(0F, cardHeight)
                path.lineTo(0F, 0F + shadowPageSize / 2)
                // PathShape scales the path from this standard size to the drawable bounds, so the
                // view's real size stretches the polygon.
                shape = ShapeDrawable(PathShape(path, shadowPageSize, cardHeight + shadowPageSize / 2))
                // Darkest at x=0, fading to white at x=shadowPageSize.
                shape?.paint?.shader =
                    // Width is the number of pixels we'll stretch the gradient over, which will be from the start to the end color
                    LinearGradient(
                        0F,
                        0F,
                        shadowPageSize,
                        0F,
                        endColor,
                        Color.WHITE,
                        Shader.TileMode.MIRROR
                    )
            }
            FoldedCardPageLocation.RIGHT -> {
                path.moveTo(0F, 0F)
                path.lineTo(shadowPageSize, 0F + shadowPageSize / 2)
                path.lineTo(shadowPageSize, cardHeight)
                path.lineTo(0F, cardHeight + shadowPageSize / 2)
                path.lineTo(0F, 0F)
                shape = ShapeDrawable(PathShape(path, shadowPageSize, cardHeight + shadowPageSize / 2))
                // Reversed from LEFT: white at x=0, darkest at x=shadowPageSize.
                shape?.paint?.shader =
                    // Width is the number of pixels we'll stretch the gradient over, which will be from the start to the end color
                    LinearGradient(
                        0F,
                        0F,
                        shadowPageSize,
                        0F,
                        Color.WHITE,
                        endColor,
                        Shader.TileMode.MIRROR
                    )
            }
            FoldedCardPageLocation.TOP -> {
                // LEFT turned on its side: the top edge runs from s/2 to cardWidth, the bottom
                // edge from 0 to cardWidth+s/2.
                path.moveTo(0F + shadowPageSize / 2, 0F)
                path.lineTo(cardWidth, 0F)
                path.lineTo(cardWidth + shadowPageSize / 2, shadowPageSize)
                path.lineTo(0F, shadowPageSize)
                path.lineTo(0F + shadowPageSize / 2, 0F)
                shape = ShapeDrawable(PathShape(path, cardWidth + shadowPageSize / 2, shadowPageSize))
                // Vertical gradient, darkest along y=0.
                shape?.paint?.shader =
                    // Width is the number of pixels we'll stretch the gradient over, which will be from the start to the end color
                    LinearGradient(
                        0F,
                        0F,
                        0F,
                        shadowPageSize,
                        endColor,
                        Color.WHITE,
                        Shader.TileMode.MIRROR
                    )
            }
            FoldedCardPageLocation.BOTTOM -> {
                path.moveTo(0F, 0F)
                path.lineTo(cardWidth + shadowPageSize / 2, 0F)
                path.lineTo(cardWidth, shadowPageSize)
                path.lineTo(0F + shadowPageSize / 2, shadowPageSize)
                path.lineTo(0F, 0F)
                shape = ShapeDrawable(PathShape(path, cardWidth + shadowPageSize / 2, shadowPageSize))
                // Vertical gradient, darkest along y=shadowPageSize.
                shape?.paint?.shader =
                    // Width is the number of pixels we'll stretch the gradient over, which will be from the start to the end color
                    LinearGradient(
                        0F,
                        0F,
                        0F,
                        shadowPageSize,
                        Color.WHITE,
                        endColor,
                        Shader.TileMode.MIRROR
                    )
            }
        }

        // The stroke also paints the outline, reaching half its width outside the filled polygon.
        shape?.paint?.style = Paint.Style.FILL_AND_STROKE
        shape?.paint?.strokeWidth = 1f
    }

    override fun onDraw(canvas: Canvas?) {
        shape?.draw(canvas!!)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The drawable has no size of its own; setting bounds here is what rescales the
        // standard-size path to the view.
        shape?.setBounds(0, 0, w, h)
    }
}
