// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSource(Context context, Uri sourceUri) { return this; }
        public Builder setRegistryId(Object registryId) { return this; }

        /** A model with no submeshes and an empty collision box: it draws nothing. */
        public CompletableFuture<ModelRenderable> build() {
            ModelRenderable model = new ModelRenderable();
            model.setCollisionShape(new Box(Vector3.zero()));
            return CompletableFuture.completedFuture(model);
        }
    }
}
