/*
 * Holds one material's name, color, roughness, metallic value and optional texture.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

class RenderMaterial(val name: String, val color: Int, val roughness: Float, val metallic: Float, val texture: String?)
