/*
 * Builds 3D rendering info for one SKU from a JSON document whose top-level keys are SKU ids.
 * fromJson finds the key equal to skuId. For each of "landscape", "portrait" and "square" that is
 * present, it calls inflateModelRenderingInfo. That method reads the model's required fields, then
 * turns every entry of "materials" and "userPhotos" into a RenderMaterial through inflateMaterial.
 * Optional keys fall back to defaults, while a missing required key raises JSONException.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import android.graphics.Color
import com.google.ar.sceneform.math.Vector3
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

/**
 * This class describes the 3D rendering info for a given product.
 * This is a collection of all of the relative info needed in order
 * to be able to render the obj at a realistic size and variable camera distances.
 */
class SkuRenderingInfo {
    /**
     * Each of these is null when its orientation key is absent or when the SKU id is not found.
     */
    var landscape: ModelRenderingInfo? = null
    var portrait: ModelRenderingInfo? = null
    var square: ModelRenderingInfo? = null

    companion object {
        @Throws(JSONException::class)
        private fun inflateMaterial(jsonMaterial: JSONObject): RenderMaterial {

            // Missing optional keys fall back to metal 0, no texture, roughness 0.5 and white. For
            // example, {"name":"frame","rgb":"#FF0000"} gives a red material with roughness 0.5
            // and metal 0. Only "name" is required.
            val metalness = if (jsonMaterial.has("metal")) {
                jsonMaterial.getDouble("metal").toFloat()
            } else {
                0.0f
            }
            val textureName = if (jsonMaterial.has("texture")) {
                jsonMaterial.getString("texture")
            } else {
                null
            }
            val roughness: Float = if (jsonMaterial.has("roughness")) {
                jsonMaterial.getDouble("roughness").toFloat()
            } else {
                0.5f
            }
            val materialColor: String = if (jsonMaterial.has("rgb")) {
                jsonMaterial.getString("rgb")
            } else {
                "#FFFFFF"
            }
            return RenderMaterial(
                    jsonMaterial.getString("name"),
                    Color.parseColor(materialColor),
                    roughness, metalness, textureName)
        }

        @Throws(JSONException::class)
        private fun inflateModelRenderingInfo(jsonObject: JSONObject): ModelRenderingInfo {
            // TODO: Add optional/required fields via json Schema
            val distance = if (jsonObject.has("distance")) {
                jsonObject.getDouble("distance").toFloat()
            } else {
                null
            }
            // These three keys are required, and getString throws JSONException if any of them is
            // missing.
            val objFile = jsonObject.getString("objFile")
            val availability = jsonObject.getString("availability")
            val version = jsonObject.getString("version")
            val modelRenderingInfo = ModelRenderingInfo(objFile, distance, availability, version)
            val materials = jsonObject.getJSONArray("materials")
            val size = materials.length()
            // Materials are added in array order.
            for (i in 0 until size) {
                val renderMaterial = materials.getJSONObject(i)
                modelRenderingInfo.addMaterial(inflateMaterial(renderMaterial))
            }
            // "userPhotos" is also required. Its entries use the same format as materials but are
            // registered as photo surfaces.
            val photos = jsonObject.getJSONArray("userPhotos")
            val photoSize = photos.length()
            for (i in 0 until photoSize) {
                val photoMaterial = photos.getJSONObject(i)
                modelRenderingInfo.addPhotoSurface(inflateMaterial(photoMaterial))
            }

            // pose is optional
            val pose: JSONArray? = if (jsonObject.has("pose")) {
                jsonObject.getJSONArray("pose")
            } else {
                null
            }
            // The pose is applied only when the array has exactly three entries; other lengths are
            // ignored without error. For example, [0, 1.5, -2] gives Vector3(0, 1.5, -2).
            if (null != pose) {
                val expected = 3
                if (pose.length() == expected) {
                    val poseVector = Vector3()
                    poseVector.x = pose.getDouble(0).toFloat()
                    poseVector.y = pose.getDouble(1).toFloat()
                    poseVector.z = pose.getDouble(2).toFloat()
                    modelRenderingInfo.pose = poseVector
                }
            }

            return modelRenderingInfo
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: String, skuId: String): SkuRenderingInfo? {
            // The JSONObject constructor throws JSONException on malformed text.
            val description = JSONObject(json)
            val skuRenderingInfo = SkuRenderingInfo()

            // Should be a single key that is the skuId
            val length = if (description.names() != null) {
                description.names()?.length()
            } else {
                0
            }
            var skuName: String? = null
            if (length != null) {
                // Every top-level key is compared with skuId. Because JSON object keys are unique,
                // at most one key matches.
                for (i in 0 until length) {
                    val name: Any? = description.names()?.get(i)
                    if (null != name && name == skuId) {
                        skuName = description.names()?.getString(i)
                    }
                }
            }
            var skuObject: JSONObject? = null
            // If no key matched, skuObject stays null and all three orientations are skipped.
            if (null != skuName) {
                skuObject = description.getJSONObject(skuName)
            }
            if (null != skuObject && skuObject.has("landscape")) {
                val jsonObject = skuObject.getJSONObject("landscape")
                skuRenderingInfo.landscape = inflateModelRenderingInfo(jsonObject)
            }
            if (null != skuObject && skuObject.has("portrait")) {
                val jsonObject = skuObject.getJSONObject("portrait")
                skuRenderingInfo.portrait = inflateModelRenderingInfo(jsonObject)
            }
            if (null != skuObject && skuObject.has("square")) {
                val jsonObject = skuObject.getJSONObject("square")
                skuRenderingInfo.square = inflateModelRenderingInfo(jsonObject)
            }
            // When the SKU is missing, this returns an instance with all three fields null rather
            // than null.
            return skuRenderingInfo
        }
    }
}
