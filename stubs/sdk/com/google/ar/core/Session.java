// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import java.util.Set;

public class Session {

    public enum Feature { FRONT_CAMERA, SHARED_CAMERA }

    /** A session that tracks nothing; it fails only where the device is not capable of AR. */
    public Session(Context context, Set<Feature> features) throws UnavailableDeviceNotCompatibleException {
        if (!ArCoreApk.getInstance().checkAvailability(context).isSupported()) {
            throw new UnavailableDeviceNotCompatibleException();
        }
    }

    public void configure(Config config) {
    }
}
