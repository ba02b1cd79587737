// Stand-in for ARCore / Sceneform (com.google.ar), which no registry serves. Written from the
// project's callers only: there is no AR device and no renderer here. AR is reported available
// (a test's own call may report the device not capable), a session tracks nothing, and
// models/textures/materials load as empty ones that draw nothing.
package com.google.ar.sceneform.ux;

public class ScaleController extends BaseTransformationController<PinchGesture> {

    public ScaleController(BaseTransformableNode transformableNode, PinchGestureRecognizer gestureRecognizer) {
        super(transformableNode, gestureRecognizer);
    }

    @Override
    protected boolean canStartTransformation(PinchGesture gesture) {
        return getTransformableNode().isSelected();
    }

    @Override
    protected void onContinueTransformation(PinchGesture gesture) {
    }

    @Override
    protected void onEndTransformation(PinchGesture gesture) {
    }
}
