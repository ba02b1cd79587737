/*
 * Moves a card project and its envelope onto a new SKU and shifts their layered content to fit the
 * new page size. adjustSurfacesIfNeeded checks the card pages against a 5-pixel tolerance.
 * convertProjectToNewSkuCompletable first looks for an envelope option on the project. With an
 * envelope, it converts inside a deferred Completable that loads both SKUs' commerce options,
 * picks matching old and new envelope options, runs the base conversion, swaps the option id and
 * then resizes the envelope surface. Both paths resize through adjustInsidePage, which resizes
 * full-page layers and moves positioned layers by half the size change.
 */
package com.branetec.mobile.library.builder.util

import android.content.Context
import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.builder.common.SurfaceManagerException
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager
import io.reactivex.Completable
import kotlin.math.roundToLong

class CardsProjectConverter(var mOptionsDataManager: OptionsDataManager) : ProjectConverter() {

    /**
     * Used for card pages and for the too-much-scaling checks; envelope resizing uses a fixed
     * 2-pixel tolerance instead.
     */
    override fun getScaleToleranceInPixels(): Float = 5f

    private fun adjustCardSurfaces(project: Project, newSku: SKUInfo, oldSku: SKUInfo) {
        // Pixel sizes pass through Float and then Long, so any fractional part is dropped before
        // comparing.
        val newWidth = newSku.attributes.surfaceWidthPixels.toFloat().toLong()
        val newHeight = newSku.attributes.surfaceHeightPixels.toFloat().toLong()
        val originalWidth = oldSku.attributes.surfaceWidthPixels.toFloat().toLong()
        val originalHeight = oldSku.attributes.surfaceHeightPixels.toFloat().toLong()

        // Returns early when neither dimension changed by more than the tolerance, leaving every
        // page untouched.
        if (!isPageAdjustmentNeeded(newHeight, originalHeight, newWidth, originalWidth, scaleToleranceInPixels.toLong())) {
            return
        }

        // Content is shifted by half of the size change.
        val deltaX = (newWidth - originalWidth) / 2
        // Integer division truncates toward zero: a width going from 1500 to 1510 gives deltaX 5,
        // and a change of -7 gives -3, so content stays centred.
        val deltaY = (newHeight - originalHeight) / 2
        // Only surfaces of the first surface category are treated as card pages; an empty category
        // list throws here, and adjustSurfacesIfNeeded rewraps that.
        for (insidePage in project.surfaceCategories[0].surfaces) {
            adjustInsidePage(insidePage, newSku, newWidth, newHeight, deltaY, deltaX)
        }
    }

    private fun adjustEnvelopeIfNeeded(envelopeProjectOption: CommerceOptionProject, newOption: CommerceOption, oldOption: CommerceOption, newSku: SKUInfo, oldSku: SKUInfo) {
        // Envelope sizes are the option's surface value times the SKU's print resolution, rounded;
        // for example 5.0 × 300 gives 1500. Any missing attribute or resolution throws a
        // NullPointerException.
        val newWidth = (newOption.attributes!!.surfaceWidth!!.value * newSku.attributes.printResolution!!.toFloat()).roundToLong()
        val newHeight = (newOption.attributes!!.surfaceHeight!!.value * newSku.attributes.printResolution!!.toFloat()).roundToLong()
        val originalWidth = (oldOption.attributes.surfaceWidth!!.value * oldSku.attributes.printResolution!!.toFloat()).roundToLong()
        val originalHeight = (oldOption.attributes.surfaceHeight!!.value * oldSku.attributes.printResolution!!.toFloat()).roundToLong()

        // A blank envelope option gets no surface adjustment even if its size changed.
        if (EnvelopeUtil.isBlankEnvelopeOption(newOption)) {
            // Nothing to adjust for a blank envelope.
        } else {
            // Tolerance here is a fixed 2 pixels, tighter than the card tolerance, so a 3-pixel
            // change already triggers a shift.
            if (isPageAdjustmentNeeded(newHeight, originalHeight, newWidth, originalWidth, 2)) {
                // Content is shifted by half of the size change.
                val deltaX = (newWidth - originalWidth) / 2
                val deltaY = (newHeight - originalHeight) / 2
                val insidePage: Surface? = EnvelopeUtil.getEnvelopeSurfaceFromCommerceOption(envelopeProjectOption)
                adjustInsidePage(insidePage, newSku, newWidth, newHeight, deltaY, deltaX)
            }
        }
    }

    /**
     * Rewrites the page size, dpi and minimum dpi in place, then updates each layer by its type,
     * matched without regard to case. Layer types other than the six listed are left as they are.
     */
    private fun adjustInsidePage(insidePage: Surface?, newSku: SKUInfo,
                                 newWidth: Long, newHeight: Long,
                                 deltaY: Long, deltaX: Long) {

        // A null surface, such as an envelope that has no surface, means there is nothing to
        // adjust.
        insidePage ?: return

        insidePage.surfaceData.pageDetails.width = newWidth
        insidePage.surfaceData.pageDetails.dpi = newSku.attributes.printResolution!!.toInt()
        insidePage.surfaceData.pageDetails.minDpi = newSku.attributes.minimumResolution!!.toInt()
        insidePage.surfaceData.pageDetails.height = newHeight

        for (layer in insidePage.surfaceData.layeredItems) {
            // Background, logo and overlay layers cover the whole page, so they take the new size
            // instead of being moved.
            if (layer.type.equals("background", ignoreCase = true)
                    || layer.type.equals("logo", ignoreCase = true)
                    || layer.type.equals("overlay", ignoreCase = true)) {
                layer.container.width = newWidth
                layer.container.height = newHeight
                if (layer.content != null && layer.content.userData != null) {
                    // Only user-data sizes that are already set are overwritten, so an unset width
                    // or height stays null.
                    if (layer.content.userData.width != null) {
                        layer.content.userData.width = newWidth
                    }
                    if (layer.content.userData.height != null) {
                        layer.content.userData.height = newHeight
                    }
                }
            } else if (layer.type.equals("photo", ignoreCase = true)
                    || layer.type.equals("embellishment", ignoreCase = true)) {
                // Photo and embellishment layers keep their size and move by half the size change,
                // in both the container and the user data.
                layer.container.x = layer.container.x + deltaX
                layer.container.y = layer.container.y + deltaY
                if (layer.content != null && layer.content.userData != null) {
                    layer.content.userData.x = layer.content.userData.x + deltaX
                    layer.content.userData.y = layer.content.userData.y + deltaY
                }
            } else if (layer.type.equals("text", ignoreCase = true)) {
                // Text layers shift only their container; no user data is touched.
                layer.container.x = layer.container.x + deltaX
                layer.container.y = layer.container.y + deltaY
            }
        }
    }

    private fun isPageAdjustmentNeeded(newHeight: Long, originalHeight: Long, newWidth: Long, originalWidth: Long, tolerance: Long): Boolean {
        // The comparison is strict: a change of exactly the tolerance, such as 5 pixels against 5,
        // needs no adjustment.
        return Math.abs(newWidth - originalWidth) > tolerance || Math.abs(newHeight - originalHeight) > tolerance
    }

    @Throws(SurfaceManagerException::class)
    override fun adjustSurfacesIfNeeded(project: Project, newSku: SKUInfo, oldSku: SKUInfo) {
        // Fails before anything is modified when the SKU sizes differ too much to rescale.
        if (isTooMuchScalingNeeded(newSku, oldSku, scaleToleranceInPixels)) {
            throw SurfaceManagerException("Unsupported sku change found.")
        }

        try {
            adjustCardSurfaces(project, newSku, oldSku)
        } catch (e: Exception) {
            throw SurfaceManagerException("There was an error converting the project.")
        }
    }

    override fun convertProjectToNewSkuCompletable(context: Context, project: Project, newSku: SKUInfo, oldSku: SKUInfo): Completable {

        return try {
            // The envelope option is read from the old SKU, before any conversion changes the
            // project.
            val envelopeProjectOption = EnvelopeUtil.getEnvelopeOptionFromProject(project, oldSku)
            if (envelopeProjectOption != null) {
                // The envelope path does its blocking option lookups only when the Completable is
                // subscribed. Any throw inside reaches the subscriber through onError.
                Completable.create { emitter ->
                    try {
                        val origCommerceOptions = mOptionsDataManager.blockingGetCommerceOptionsForSku(oldSku._id, true)
                        val newCommerceOptions = mOptionsDataManager.blockingGetCommerceOptionsForSku(newSku._id, true)

                        val newOption = getNewOption(newCommerceOptions, project)
                        val oldOption = getOldOption(origCommerceOptions, project, oldSku)
                        val blankEnvelopeOption = EnvelopeUtil.getBlankEnvelopeOption(newCommerceOptions)
                        // The project is converted only if both envelope options resolved and the
                        // new one is available. Otherwise nothing is modified and the subscriber
                        // gets an error.
                        if (newOption != null && oldOption != null && OptionsDataManager.isOptionAvailable(context, newOption)) {
                            // A qualified super is needed inside the lambda to reach the base
                            // conversion. It runs before the option id is replaced and the
                            // envelope surface is resized.
                            super@CardsProjectConverter.convertProjectToNewSku(project, newSku, oldSku)
                            envelopeProjectOption.commerceOption = newOption._id
                            adjustEnvelopeIfNeeded(envelopeProjectOption, newOption,
                                    oldOption, newSku, oldSku)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable("Envelope match not found"))
                        }

                    } catch (throwable: Throwable) {
                        emitter.onError(throwable)
                    }
                }
            } else {
                // Without an envelope the conversion runs at call time, not at subscription time.
                // The outer catch turns a synchronous throw into an error Completable.
                super.convertProjectToNewSku(project, newSku, oldSku)
                Completable.complete()
            }
        } catch (throwable: Throwable) {
            Completable.error(throwable)
        }
    }

    /**
     * Starts from the blank envelope option. A project with a return-address option switches to
     * the new list's return-address option; otherwise a return-address-with-design option switches
     * to that one. The first check wins, and the result is whatever lookup is chosen, even null.
     */
    fun getNewOption(newCommerceOptions: List<CommerceOption>, project: Project): CommerceOption? {
        val returnAddressCommerceOption = EnvelopeUtil.getReturnAddressCommerceOptionFromProject(project)
        val returnAddressWithDesignCommerceOption = EnvelopeUtil.getReturnAddressWithDesignCommerceOptionFromProject(project)
        var newOption: CommerceOption? = EnvelopeUtil.getBlankEnvelopeOption(newCommerceOptions)
        val returnAddressOption = EnvelopeUtil.getReturnAddressOption(newCommerceOptions)
        val returnAddressWithDesignOption = EnvelopeUtil.getReturnAddressWithDesignOption(newCommerceOptions)
        if (returnAddressCommerceOption != null) {
            newOption = returnAddressOption
        } else if (returnAddressWithDesignCommerceOption != null) {
            newOption = returnAddressWithDesignOption
        }

        return newOption
    }

    fun getOldOption(origCommerceOptions: List<CommerceOption>, project: Project, oldSku: SKUInfo): CommerceOption? {
        val commerceOptionProject = EnvelopeUtil.getEnvelopeOptionFromProject(project, oldSku)
        val projectCommerceOption = commerceOptionProject?.commerceOption
        // Ids are matched without regard to case and the first match wins. When nothing matches,
        // the index is -1 and the result is null.
        val commerceOptionIndex = origCommerceOptions.indexOfFirst { it._id.equals(projectCommerceOption, ignoreCase = true) }
        return if (commerceOptionIndex == -1) {
            null
        } else origCommerceOptions[commerceOptionIndex]
    }

    /**
     * Sizes are computed the same way as in adjustEnvelopeIfNeeded, but compared against
     * scaleToleranceInPixels (5) instead of 2. A 4-pixel change is therefore accepted here, yet
     * still shifted when adjusted.
     */
    fun isTooMuchEnvelopeScalingNeeded(newOption: CommerceOption, oldOption: CommerceOption, newSku: SKUInfo, oldSku: SKUInfo): Boolean {
        val newWidth = (newOption.attributes.surfaceWidth.value * newSku.attributes.printResolution!!.toFloat()).roundToLong()
        val newHeight = (newOption.attributes.surfaceHeight.value * newSku.attributes.printResolution!!.toFloat()).roundToLong()
        val originalWidth = (oldOption.attributes.surfaceWidth.value * oldSku.attributes.printResolution!!.toFloat()).roundToLong()
        val originalHeight = (oldOption.attributes.surfaceHeight.value * oldSku.attributes.printResolution!!.toFloat()).roundToLong()

        val widthDifference = Math.abs(originalWidth - newWidth)
        val heightDifference = Math.abs(originalHeight - newHeight)

        return if (widthDifference > scaleToleranceInPixels || heightDifference > scaleToleranceInPixels) {
            true
        } else false
    }
}
