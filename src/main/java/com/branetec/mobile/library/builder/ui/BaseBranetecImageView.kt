/*
 * Image view base that applies a photo layer's brightness and contrast settings as a color filter
 * and redraws whenever a filter is set. Null input, non-photo layers, and photo layers without
 * these filters or with unsupported ones leave the current filter as it is.
 */
package com.branetec.mobile.library.builder.ui

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.branetec.mobile.library.checkout.datamodel.project.LayerItem
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem
import com.branetec.mobile.library.commons.imaging.ImageUtils

abstract class BaseBranetecImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * for setting brightness / contrast filters that will apply to the imageview
     */
    protected fun applyFilters(layerItem: LayerItem?) {
        if (layerItem != null && layerItem is PhotoLayerItem) {
            val photoLayerItem: PhotoLayerItem = layerItem
            if (photoLayerItem.hasBrightnessContrastFilters() && !photoLayerItem.containsUnsupportedFiltersInLayerItem()) {
                val map = photoLayerItem.brightnessContrastValues
                val brightness = map["brightness"]
                val contrast: Float? = map["contrast"]
                // Both map lookups are force-unwrapped, so a qualifying layer must supply both
                // "brightness" and "contrast" keys or this throws; note that contrast is passed
                // first.
                val filter = ImageUtils.getContrastBrightnessFilter(contrast!!, brightness!!)
                setColorFilter(filter)
            }
        }
    }

    override fun setColorFilter(cf: ColorFilter?) {
        super.setColorFilter(cf)
        // Invalidating right after the change makes the new filter show on the next draw.
        invalidate()
    }

}
