// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here, so availability checks
// answer "unsupported", sessions cannot be created and models/textures/materials never load.
package com.google.ar.sceneform.rendering;

/** Every load fails with this: there is no renderer here. */
public class RenderingUnavailableException extends UnsupportedOperationException {
    public RenderingUnavailableException(String what) {
        super(what + " cannot be loaded: 3-D rendering is not available");
    }
}
