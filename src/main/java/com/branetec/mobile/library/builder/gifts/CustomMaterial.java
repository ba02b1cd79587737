package com.branetec.mobile.library.builder.gifts;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.rendering.Material;

import java.util.concurrent.CompletableFuture;

/**
 * The material that the photo surface of a 3-D gift model is drawn with: the photo goes in as its
 * "texture" parameter, and colour, metalness and roughness come from the model's rendering info.
 * It is loaded once per viewer from the bundled custom_material asset.
 */
public class CustomMaterial {

    private static final String MATERIAL_ASSET = "custom_material.sfb";

    private final Material mMaterial;

    private CustomMaterial(Material material) {
        mMaterial = material;
    }

    public Material getMaterial() {
        return mMaterial;
    }

    public static CompletableFuture<CustomMaterial> build(Context context) {
        return Material.builder()
                .setSource(context, Uri.parse(MATERIAL_ASSET))
                .build()
                .thenApply(CustomMaterial::new);
    }
}
