/*
 * Checks whether the project's SKU can be swapped for an upsell SKU and wraps that check in a
 * Single, and forwards upsell shown and selected events to TrackingManager. The subscribe body
 * runs a fixed chain: the base-class availability check, the upsell SKU lookup, a surface scaling
 * check, then envelope option lookup and an envelope scaling check. The first step that fails
 * emits onError with a message and stops. Success needs a blank new envelope option or one whose
 * scaling check passes. Exceptions thrown by tracking are logged rather than passed to the caller.
 */
package com.branetec.mobile.library.builder.common

import android.content.Context

import com.branetec.android.generated.v2.bean.CommerceOption
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.builder.util.CardsProjectConverter
import com.branetec.mobile.library.builder.util.EnvelopeUtil
import com.branetec.mobile.library.builder.util.ProjectConverter
import com.branetec.mobile.library.checkout.catalog.Catalog
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CardsUpsellManager(project: Project?, catalog: Catalog) :
    UpsellManager(project, catalog) {
    public override fun isUpsellAvailableSingle(
        appMetadataFlag: String?, context: Context?,
        projectConverter: ProjectConverter?
    ): Single<Boolean>? {
        // The checks run again on every subscription; nothing is cached between them. The Single
        // never emits false: every negative outcome arrives as onError with a message.
        return Single.create<Boolean>(
            object : SingleOnSubscribe<Boolean> {
                @Throws(Exception::class)
                override fun subscribe(emitter: SingleEmitter<Boolean>) {
                    try {
                        // super@ calls the base class's isUpsellAvailable directly, so an override
                        // in this class would not be used here.
                        if (!super@CardsUpsellManager.isUpsellAvailable(appMetadataFlag, context, projectConverter)) {
                            emitter.onError(Throwable("Upsell is not available for this sku"))
                            return
                        }

                        val skuFromProject = getSkuFromProject(mProject)
                        // The upsell SKU is looked up with the literal "2" and the project's SKU;
                        // a null result ends the chain with an error.
                        val priorityUpsellSku: SKUInfo? = getUpsellSku("2", skuFromProject, context)
                        if (priorityUpsellSku == null) {
                            emitter.onError(Throwable("No Priority 1 or 2 Upsell available for this sku"))
                            return
                        }

                        // A null converter skips all size checks and goes straight to the error at
                        // the end. A converter of another type fails the cast below, and the catch
                        // turns that into onError.
                        if (projectConverter != null) {
                            val cardsProjectConverter = projectConverter as CardsProjectConverter
                            // The converter's own tolerance is passed in; when it reports too much
                            // scaling, the error text lists both SKUs' surface widths and heights
                            // in pixels.
                            if (projectConverter.isTooMuchScalingNeeded(
                                    skuFromProject, priorityUpsellSku,
                                    projectConverter.getScaleToleranceInPixels()
                                )
                            ) {
                                emitter.onError(
                                    Throwable(
                                        ("Sku scaling not supported for this upsell.\n Orig sku (wxh): "
                                                + skuFromProject.attributes.surfaceWidthPixels + " x " + skuFromProject.attributes.surfaceHeightPixels
                                                + "\n Upsell sku (wxh): "
                                                + priorityUpsellSku!!.attributes.surfaceWidthPixels + " x " + priorityUpsellSku.attributes.surfaceHeightPixels)
                                    )
                                )
                                return
                            }

                            // Both option lists are fetched with the same flag true. The calls run
                            // inside subscribe, so they run on whatever thread subscribes to the
                            // Single.
                            val origSkuEnvOptions: MutableList<CommerceOption>? =
                                cardsProjectConverter.mOptionsDataManager.blockingGetCommerceOptionsForSku(
                                    skuFromProject._id, true
                                )
                            val upsellSkuEnvOptions: MutableList<CommerceOption>? =
                                cardsProjectConverter.mOptionsDataManager.blockingGetCommerceOptionsForSku(
                                    priorityUpsellSku!!._id, true
                                )

                            var newEnvOption: CommerceOption? = null
                            // A null list leaves its option null, which the check below turns into
                            // the "Envelope option is not available" error.
                            if (upsellSkuEnvOptions != null) {
                                newEnvOption = cardsProjectConverter.getNewOption(upsellSkuEnvOptions, project)
                            }

                            var oldEnvOption: CommerceOption? = null
                            if (origSkuEnvOptions != null) {
                                oldEnvOption = cardsProjectConverter.getOldOption(origSkuEnvOptions, project, skuFromProject)
                            }

                            // The order of these branches decides the result. A missing old or new
                            // option fails, as does a new option that is not available; only the
                            // new option's availability is checked. A blank new envelope then
                            // succeeds without any scaling check. Otherwise the envelope scaling
                            // check decides.
                            if (newEnvOption == null || oldEnvOption == null
                                || !OptionsDataManager.isOptionAvailable(context, newEnvOption)
                            ) {
                                emitter.onError(Throwable("Envelope option is not available"))
                            } else if (EnvelopeUtil.isBlankEnvelopeOption(newEnvOption)) {
                                emitter.onSuccess(true)
                            } else if (cardsProjectConverter.isTooMuchEnvelopeScalingNeeded(
                                    newEnvOption, oldEnvOption,
                                    priorityUpsellSku, skuFromProject
                                )
                            ) {
                                // These sizes are computed only for the error message: a surface
                                // width value of 5 with a print resolution of 300 gives 1500.
                                val newTargetSurfaceWidthPixelsWithBleed: Float =
                                    (newEnvOption.attributes.surfaceWidth.value
                                            * priorityUpsellSku.attributes.printResolution.toFloat())
                                val newTargetSurfaceHeightPixelsWithBleed: Float =
                                    (newEnvOption.attributes.surfaceHeight.value
                                            * priorityUpsellSku.attributes.printResolution.toFloat())

                                val origTargetSurfaceWidthPixelsWithBleed: Float =
                                    (oldEnvOption.attributes.surfaceWidth.value
                                            * skuFromProject.attributes.printResolution.toFloat())
                                val origTargetSurfaceHeightPixelsWithBleed: Float =
                                    (oldEnvOption.attributes.surfaceHeight.value
                                            * skuFromProject.attributes.printResolution.toFloat())

                                emitter.onError(
                                    Throwable(
                                        ("Envelope scaling not supported for this upsell. \n origOption (wxh): "
                                                + origTargetSurfaceWidthPixelsWithBleed + " x " + origTargetSurfaceHeightPixelsWithBleed
                                                + "\n newOption (wxh): " + newTargetSurfaceWidthPixelsWithBleed + " x " + newTargetSurfaceHeightPixelsWithBleed)
                                    )
                                )
                            } else {
                                emitter.onSuccess(true)
                            }
                        } else {
                            emitter.onError(Throwable("Project converter is not available"))
                        }
                    } catch (e: Throwable) {
                        emitter.onError(e)
                    }
                }
            })
    }

    /**
     * The event carries the project id, both SKUs and the given priority. A failure inside
     * tracking is logged and swallowed.
     */
    public override fun reportUpsell(
        context: Context?,
        upsellFromSku: SKUInfo?,
        upsellToSku: SKUInfo,
        upsellPriority: String?
    ) {
        try {
            TrackingManager.getInstance()
                .trackCardsUpsellShown(
                    context,
                    project.id,
                    upsellFromSku,
                    upsellToSku,
                    upsellPriority
                )
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * itemIndex is passed last to trackCardsUpsellSelected, after the priority, even though it
     * comes before it in this method's parameters. As with reportUpsell, an exception here is only
     * logged.
     */
    public override fun reportUpsellSelected(
        context: Context?,
        upsellFromSku: SKUInfo?,
        upsellToSku: SKUInfo,
        itemIndex: Int,
        upsellPriority: String?
    ) {
        try {
            TrackingManager.getInstance()
                .trackCardsUpsellSelected(
                    context,
                    project.id,
                    upsellFromSku,
                    upsellToSku,
                    upsellPriority,
                    itemIndex
                )
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}
