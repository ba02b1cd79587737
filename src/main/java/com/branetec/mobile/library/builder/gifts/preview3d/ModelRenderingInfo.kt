/*
 * Holds one model's rendering settings: the model name, an optional distance and pose,
 * availability and version strings, and two name-keyed maps, one of materials and one of photo
 * surfaces.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import com.google.ar.sceneform.math.Vector3
import java.util.ArrayList
import java.util.HashMap

class ModelRenderingInfo(
    val model: String,
    val distance: Float?,
    val availability: String,
    val version: String
) {
    var pose: Vector3? = null

    private val materials = HashMap<String, RenderMaterial>()
    private val photoSurfaces = HashMap<String, RenderMaterial>()

    fun addMaterial(renderMaterial: RenderMaterial) {
        // A material with the same name replaces the earlier one.
        materials[renderMaterial.name] = renderMaterial
    }

    fun addPhotoSurface(photoSurface: RenderMaterial) {
        photoSurfaces[photoSurface.name] = photoSurface
    }

    fun getMaterial(name: String?): RenderMaterial? {
        return materials[name]
    }

    fun getMaterials(): List<RenderMaterial> {
        // Returns a new list, so callers cannot change the map through it.
        return ArrayList(materials.values)
    }

    fun getPhotoSurfaceMaterial(name: String?): RenderMaterial? {
        return photoSurfaces[name]
    }
}
