// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;

public abstract class BaseTransformationController<T extends BaseGesture<T>> implements Node.LifecycleListener {
    private final BaseTransformableNode transformableNode;
    private final BaseGestureRecognizer<T> gestureRecognizer;
    private T activeGesture;

    public BaseTransformationController(BaseTransformableNode transformableNode, BaseGestureRecognizer<T> gestureRecognizer) {
        this.transformableNode = transformableNode;
        this.gestureRecognizer = gestureRecognizer;
    }

    public BaseTransformableNode getTransformableNode() {
        return transformableNode;
    }

    public T getActiveGesture() {
        return activeGesture;
    }

    public boolean isTransforming() {
        return activeGesture != null;
    }

    @Override
    public void onActivated(Node node) {
    }

    @Override
    public void onUpdated(Node node, FrameTime frameTime) {
    }

    @Override
    public void onDeactivated(Node node) {
    }

    protected abstract boolean canStartTransformation(T gesture);

    protected abstract void onContinueTransformation(T gesture);

    protected abstract void onEndTransformation(T gesture);
}
