// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {

    public enum Availability {
        UNKNOWN_ERROR, UNKNOWN_CHECKING, UNKNOWN_TIMED_OUT, UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED, SUPPORTED_APK_TOO_OLD, SUPPORTED_INSTALLED;

        public boolean isSupported() {
            return this == SUPPORTED_INSTALLED || this == SUPPORTED_APK_TOO_OLD || this == SUPPORTED_NOT_INSTALLED;
        }
    }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    private static Availability availability = Availability.SUPPORTED_INSTALLED;

    /** What checkAvailability answers from now on; only a test's own call changes it. */
    public static void setAvailability(Availability answer) {
        availability = answer;
    }

    /** ARCore is installed and supported, unless a test said otherwise. */
    public Availability checkAvailability(Context context) {
        return availability;
    }
}
