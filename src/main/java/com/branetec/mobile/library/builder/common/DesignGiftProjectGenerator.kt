/*
 * Builds a gift project from a chosen design and SKU on top of the project skeleton created by the
 * base generator. createSkeletonProject fills the base project in a fixed order: it sets the
 * commerce SKU and a "gifts" project type, then design and reporting metadata and one "front"
 * surface category holding a single surface built from the design's front surface data. The
 * orientation value comes last, from the SKU and the project built so far, and the result goes to
 * projectGenerationComplete. Each metadata item pairs a name and value with a consumer type such
 * as "Builder", "Reporting" or "Fulfillment".
 */
package com.branetec.mobile.library.builder.common

import android.content.Context

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.builder.util.GiftsBuilderUtils
import com.branetec.mobile.library.checkout.datamodel.project.Metadata
import com.branetec.mobile.library.checkout.datamodel.project.ProjectType
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory
import com.branetec.mobile.library.checkout.datamodel.search.Design
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup
import com.branetec.mobile.library.checkout.util.CProjectUtil

import java.util.Collections

class DesignGiftProjectGenerator(context: Context, private val skuInfo: SKUInfo, userImages: List<IBuilderPhoto>, private val design: Design, private val designGroup: DesignGroup, private val designCategoryId: String) : ProjectGenerator(context, skuInfo, userImages) {


    /**
     * Public keys under which the design name and design group name are stored as reporting
     * metadata on the project.
     */
    companion object {
        const val DESIGN_NAME = "designName"
        const val DESIGN_GROUP_NAME = "designGroupName"
    }

    //region Project Surface Creation Routines
    private fun addDesignProjectMetadata() {
        mProject.addProjectMetadata(createMetadataItem("projectFormatVersion", "Builder", "2.0"))
        mProject.addProjectMetadata(createMetadataItem(DESIGN_NAME, "Reporting", design.name))
        mProject.addProjectMetadata(createMetadataItem(DESIGN_GROUP_NAME, "Reporting", designGroup.name))
        mProject.addProjectMetadata(createMetadataItem("designId", "Builder", design.id))
        // Design and group ids are stored twice, once for the builder and once as reporting
        // "landing" ids; at creation both copies hold the same value.
        mProject.addProjectMetadata(createMetadataItem("landingDesignId", "Reporting", design.id))
        mProject.addProjectMetadata(createMetadataItem("designGroupId", "Builder", designGroup.id))
        mProject.addProjectMetadata(createMetadataItem("landingDesignGroupId", "Reporting", designGroup.id))
        mProject.addProjectMetadata(createMetadataItem("designCategoryId", "Builder", designCategoryId))
        // The cart icon URL is the front surface preview for this SKU's id; when the preview map
        // has no entry for the SKU, the let yields null and null is what gets added.
        mProject.addProjectMetadata(design.frontSurfaceInfo.previewUrlMap[skuInfo._id]?.let { createMetadataItem("mobileCartIconURL", "AndroidBuilder", it) })
        // Each marketplace entry is added on its own, only when the design has metadata and that
        // key is present in it.
        design.metaData?.let {
            it["marketplaceDesignId"]?.let { id ->
                mProject.addProjectMetadata(createMetadataItem("marketplaceDesignId", "Fulfillment", id))
            }
            it["marketplaceProvider"]?.let { provider ->
                mProject.addProjectMetadata(createMetadataItem("marketplaceProvider", "Reporting", provider))
            }
        }
    }

    private fun addSurfaceMetaData(surface: Surface) {
        surface.addSurfaceMetadata(createMetadataItem("designCategoryId", "Builder", designCategoryId))
        surface.addSurfaceMetadata(createMetadataItem("designGroupId", "Builder", designGroup.id))
        // The design surface id comes from the first design the group supports for this SKU, so
        // the group must support at least one; an empty result makes [0] throw an index exception.
        surface.addSurfaceMetadata(designGroup.getDesignsSupportedBySku(skuInfo._id)[0].id?.let { createMetadataItem("designSurfaceId", "Builder", it) })
    }

    private fun createFrontSurfaceFromDesignData() {
        val surfaceCategory = SurfaceCategory()
        surfaceCategory.categoryName = "front"
        // The project gets a fixed one-element category list; surfaces are added to the category
        // object it holds, not to the list.
        val surfaceCategories = Collections.singletonList(surfaceCategory)
        mProject.surfaceCategories = surfaceCategories

        val surface = createSurfaceFromSurfaceData(design.frontSurfaceInfo.surfaceSpec.designSurfaceData, skuInfo, true)
        autoPopulatePhotoContainers(surface)

        addSurfaceMetaData(surface)
        // Index 0 is always the "front" category set at the top of this method.
        val category = mProject.surfaceCategories[0]
        category.addSurface(surface)
    }

    /**
     * consumerName is stored as the metadata type, which tells which consumer the entry is meant
     * for.
     */
    private fun createMetadataItem(key: String, consumerName: String, value: Any): Metadata {
        val metadata = Metadata()
        metadata.name = key
        metadata.type = consumerName
        metadata.value = value
        return metadata
    }

    private fun createProjectSurfaces() {
        // The "Rich-PDP" creation flow is recorded only for designs whose personalization level is
        // none or simple; other levels get no creationFlow entry.
        if (design.isPersonalizationLevelNone || design.isPersonalizationLevelSimple) {
            mProject.addProjectMetadata(createMetadataItem("creationFlow", "Builder", "Rich-PDP"))
        }
        addDesignProjectMetadata()
        createFrontSurfaceFromDesignData()
    }

    private fun createProjectType() {
        val projectType = ProjectType()
        projectType.name = skuInfo.name
        projectType.group = "gifts"
        projectType.version = "1"
        mProject.projectType = projectType
    }

    private fun setOrientationMetadata() {
        val orientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(mSku, mProject)
        CProjectUtil.setMetadataInProject("orientation", orientation, "Fulfillment", mProject)
    }

    /**
     * super creates mProject; the let block runs only when that produced a project, so
     * projectGenerationComplete is never called without one.
     */
    override fun createSkeletonProject() {
        super.createSkeletonProject()
        mProject?.let {
            mProject.commerceSku = mSku._id
            createProjectType()
            createProjectSurfaces()
            setOrientationMetadata()
            projectGenerationComplete(mProject)
        }
    }

    override fun isSkuValid(): Boolean {
        // Besides the base checks, the SKU must carry an orientation and both surface pixel
        // dimensions, which the gift project build depends on.
        return super.isSkuValid() && mSku.attributes.orientation != null && mSku.attributes.surfaceHeightPixels != null && mSku.attributes.surfaceWidthPixels != null
    }
}
