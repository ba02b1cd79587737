// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here, so availability checks
// answer "unsupported", sessions cannot be created and models/textures/materials never load.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSource(Context context, Uri sourceUri) { return this; }
        public Builder setRegistryId(Object registryId) { return this; }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            future.completeExceptionally(new RenderingUnavailableException("Model"));
            return future;
        }
    }
}
