// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    private float verticalFovDegrees = 90f;

    public float getVerticalFovDegrees() { return verticalFovDegrees; }
    public void setVerticalFovDegrees(float degrees) { verticalFovDegrees = degrees; }

    /** Without a viewport the ray starts at the camera and looks forward. */
    public Ray screenPointToRay(float x, float y) {
        return new Ray(getWorldPosition(), getForward());
    }
}
