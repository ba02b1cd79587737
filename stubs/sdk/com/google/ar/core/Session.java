// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here, so availability checks
// answer "unsupported", sessions cannot be created and models/textures/materials never load.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import java.util.Set;

public class Session {

    public enum Feature { FRONT_CAMERA, SHARED_CAMERA }

    /** No AR device here: creating a session always fails. */
    public Session(Context context, Set<Feature> features) throws UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    public void configure(Config config) {
    }
}
