/*
 * Editable spine surface for a book, drawing each text layer turned -90 degrees inside a
 * RotateLayout within a render container inflated from XML. renderSurfaceEditor stores the
 * caller's scale factor and hide-bleed flag before handing off to the base editor, since
 * calculateMainScaleFactor does nothing here. The overrides for text rendering, layout and
 * cropping all read mScaleFactorMain and the bleed-dependent pageHeight. Each text layer gets an
 * editable view registered for editing, plus a placeholder view when the layer is empty.
 */
package com.branetec.mobile.library.builder.books

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel
import com.branetec.mobile.library.builder.ui.rotatelayout.RotateLayout
import com.branetec.mobile.library.builder.ui.surfaceeditor.EditableUserTextView
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem
import com.branetec.mobile.library.commons.Util.FontUtils
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt

class BookSpineSurfaceEditor : SurfaceEditor {

    /**
     * When true, pageHeight drops the top and bottom bleed and cropSurfaceView shifts the content
     * up by the top bleed.
     */
    private var mHideBookBleed = false

    /**
     * Page height in surface units, minus both bleed edges when bleed is hidden; e.g. height 1000
     * with top and bottom bleed 20 gives 960.
     */
    private val pageHeight: Long
        get() {
            val bleedAreaRect = com.branetec.mobile.library.builder.util.BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface)
            var height = mSurface.surfaceData.pageDetails.height
            if (mHideBookBleed) {
                height = height - bleedAreaRect.top - bleedAreaRect.bottom
            }
            return height
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Builds an editable text view using the SKU's print resolution and the current scale, wired
     * to the shared view models and the editor's disposables.
     */
    override fun createUserTextView(textLayer: TextLayerItem?): UserTextView? {
        return EditableUserTextView.createInstance(textLayer,
                                                   null,
                                                   true,
                                                   com.branetec.mobile.library.builder.util.FontUtils.getPrintResolutionFromSku(mSku),
                                                   mScaleFactorMain,
                                                   mViewModel,
                                                   mTextEditorViewModel,
                                                   mDisposables,
                                                   context)
    }

    /**
     * Wraps the text view in a RotateLayout at -90 degrees, records it in
     * mEditableLayerToUIViewMap so the layer can be edited, queues its font download in
     * mDataDownloadObservables, then adds a placeholder if the layer is empty; a null layer fails
     * at the final non-null assertion.
     */
    override fun renderUserText(textLayerItem: TextLayerItem?) {
        val textViewText = createUserTextView(textLayerItem)
        val layoutTextView = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                          RelativeLayout.LayoutParams.MATCH_PARENT)
        textViewText?.layoutParams = layoutTextView
        setTextEditBackground(textViewText)
        val rotateLayout = RotateLayout(context)
        rotateLayout.angle = -90
        setLayoutParams(rotateLayout, textLayerItem)
        rotateLayout.addView(textViewText)
        mRenderContainer.addView(rotateLayout)

        mEditableLayerToUIViewMap[textLayerItem] = textViewText
        mDataDownloadObservables.add(downloadAndApplyTextFont(textViewText,
                                                              textLayerItem))
        createEmptyTextTextView(textLayerItem!!)
    }

    /**
     * RotateLayouts take the layer's scaled height as their width and scaled width as their
     * height, matching the -90 degree turn, pinned at x 0 and the layer's scaled y; e.g. a layer
     * 40 wide and 600 tall at scale 0.5 gets a layout 300 wide and 20 tall.
     */
    override fun setLayoutParams(view: View, layerItem: LayerItem?) {
        if (view is RotateLayout) {
            val layerHeight = (layerItem!!.container.height * mScaleFactorMain).toFloat().roundToInt()
            val layerWidth = (layerItem.container.width * mScaleFactorMain).toFloat().roundToInt()
            val yPos = (getLayerYPos(layerItem) * mScaleFactorMain).toFloat().roundToInt()
            val layoutLp = RelativeLayout.LayoutParams(layerHeight,
                                        layerWidth)
            val rotateLayout = view
            rotateLayout.x = 0f
            rotateLayout.y = yPos.toFloat()
            rotateLayout.layoutParams = layoutLp
        } else {
            super.setLayoutParams(view, layerItem)
        }
    }

    /**
     * Sizes the render container to the scaled page, e.g. pageHeight 960 at scale 0.5 gives 480;
     * the width is truncated to an integer before scaling.
     */
    override fun cropSurfaceView() {
        val cropLayoutParams = mRenderContainer.layoutParams as ConstraintLayout.LayoutParams
        cropLayoutParams.height = (pageHeight * mScaleFactorMain).toFloat().roundToInt()
        cropLayoutParams.width = (mSurface.surfaceData.pageDetails.width.toInt() * mScaleFactorMain).roundToInt()
        mRenderContainer.layoutParams = cropLayoutParams

        // With bleed hidden, a negative top padding equal to the scaled top bleed shifts the
        // content up so the top bleed falls outside the shorter container; e.g. top bleed 20 at
        // scale 0.5 gives padding -10.
        if (mHideBookBleed) {
            val bleedAreaRect = com.branetec.mobile.library.builder.util.BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface)
            val topPadding = -(bleedAreaRect.top * mScaleFactorMain).toFloat().roundToInt()
            mRenderContainer.setPadding(0, topPadding, 0, 0) //add negative top padding for scrolling
        } else {
            mRenderContainer.setPadding(0, 0, 0, 0) //reset top padding
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Must be set before rendering, since every render method adds its views to
        // mRenderContainer.
        mRenderContainer = findViewById(R.id.books_spine_render_container)
    }

    override fun handleRotation(view: View?,
                                layer: LayerItem?) { //our layers aren't rotatable
    }

    override fun createRenderContainer(context: Context?): ViewGroup? { //already created this element in the xml
        return null
    }

    /**
     * Left empty; bleed on the spine is handled by pageHeight and the padding in cropSurfaceView.
     */
    override fun applyBleedAreaCrop() {
    }

    /**
     * For empty layers only, adds a separate rotated placeholder laid out like the real text view
     * and added after it, so it sits above it in the container.
     */
    override fun createEmptyTextTextView(textLayer: TextLayerItem) {
        if(textLayer.isEmpty) {
            val textViewText = TextView(context)
            textViewText.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            textViewText.text = resources.getString(R.string.empty_text)
            // Uses the layer's font color when set, else black; Color.parseColor throws on a color
            // string it cannot parse.
            if(!TextUtils.isEmpty(textLayer.content.userData.fontColor)) {
                textViewText.setTextColor(Color.parseColor(textLayer.content.userData.fontColor))
            } else {
                textViewText.setTextColor(Color.BLACK)
            }
            textViewText.gravity = Gravity.CENTER
            textViewText.typeface = FontUtils.getBranetecFont(context)
            adjustFontSizeIfTooBigForPlaceHolderText(textLayer,
                                                     textViewText)
            val rotateLayout = RotateLayout(context)
            rotateLayout.angle = -90
            setLayoutParams(rotateLayout, textLayer)
            rotateLayout.addView(textViewText)
            mRenderContainer.addView(rotateLayout)
            showEmptyTextMessageIfNeeded(textLayer, textViewText)
        }
    }

    override fun calculateMainScaleFactor() {
        //set in renderSurfaceEditor
    }

    /**
     * Stores the bleed flag and scale before calling the base render so they are already in place
     * for the overrides above, which read both.
     */
    fun renderSurfaceEditor(surface: Surface,
                            sku: SKUInfo,
                            coverSurfaceScaleFactor: Double,
                            shouldHideBleedArea: Boolean,
                            compositeDisposable: CompositeDisposable?,
                            viewModel: ProductBuilderViewModel?,
                            textEditorViewModel: TextEditorViewModel?,
                            surfaceEditorEventsHandler: SurfaceViewer.SurfaceViewerEventsHandler?) {
        mHideBookBleed = shouldHideBleedArea
        mScaleFactorMain = coverSurfaceScaleFactor
        super.renderSurfaceEditor(surface,
                                  sku,
                                  compositeDisposable,
                                  viewModel,
                                  textEditorViewModel,
                                  surfaceEditorEventsHandler)
    }
}
