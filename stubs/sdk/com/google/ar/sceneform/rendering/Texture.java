// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

public class Texture {

    public enum Usage { COLOR, NORMAL, DATA }

    public static Builder builder() {
        return new Builder();
    }

    public static class Sampler {
        public enum MagFilter { NEAREST, LINEAR }
        public enum MinFilter { NEAREST, LINEAR, NEAREST_MIPMAP_NEAREST, LINEAR_MIPMAP_NEAREST, NEAREST_MIPMAP_LINEAR, LINEAR_MIPMAP_LINEAR }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setMagFilter(MagFilter filter) { return this; }
            public Builder setMinFilter(MinFilter filter) { return this; }
            public Sampler build() { return new Sampler(); }
        }
    }

    public static class Builder {
        public Builder setSource(Context context, Uri sourceUri) { return this; }
        public Builder setSource(Bitmap bitmap) { return this; }
        public Builder setUsage(Usage usage) { return this; }
        public Builder setSampler(Sampler sampler) { return this; }

        /** A texture that holds no image: nothing is drawn with it. */
        public CompletableFuture<Texture> build() {
            return CompletableFuture.completedFuture(new Texture());
        }
    }
}
