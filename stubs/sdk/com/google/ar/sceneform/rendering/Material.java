// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Keeps the parameters it is given. */
public class Material {
    private final Map<String, Object> parameters = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public Material makeCopy() {
        Material copy = new Material();
        copy.parameters.putAll(parameters);
        return copy;
    }

    public void setFloat(String name, float value) { parameters.put(name, value); }
    public void setFloat4(String name, Color color) { parameters.put(name, color); }
    public void setTexture(String name, Texture texture) { parameters.put(name, texture); }

    public static class Builder {
        public Builder setSource(Context context, Uri sourceUri) { return this; }
        public Builder setSource(Context context, int resourceId) { return this; }

        /** A material with no parameters yet. */
        public CompletableFuture<Material> build() {
            return CompletableFuture.completedFuture(new Material());
        }
    }
}
