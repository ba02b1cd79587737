// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.math.Vector3;

public class DragGesture extends BaseGesture<DragGesture> {
    private final Vector3 position;
    private final Vector3 delta;

    public DragGesture(Vector3 position, Vector3 delta) {
        this.position = position;
        this.delta = delta;
    }

    public Vector3 getPosition() { return new Vector3(position); }
    public Vector3 getDelta() { return new Vector3(delta); }
}
