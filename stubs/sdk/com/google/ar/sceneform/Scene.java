// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.rendering.Light;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {

    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private final Camera camera = new Camera();
    private final Node sunlight = new Node();
    private final List<OnPeekTouchListener> peekTouchListeners = new ArrayList<>();

    public Scene() {
        camera.setParent(this);
        sunlight.setLight(new Light());
        sunlight.setParent(this);
    }

    public Camera getCamera() { return camera; }
    public Node getSunlight() { return sunlight; }

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.add(listener);
    }

    public void removeOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.remove(listener);
    }
}
