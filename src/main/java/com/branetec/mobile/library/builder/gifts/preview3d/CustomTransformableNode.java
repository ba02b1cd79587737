/*
 * Builds a Sceneform node that is resized by a pinch and turned by a one-finger drag. It does this
 * by attaching a ScaleController to the transformation system's pinch recognizer and a
 * OneTouchRotationController to its drag recognizer. Both controllers are exposed through getters.
 */
package com.branetec.mobile.library.builder.gifts.preview3d;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.ScaleController;
import com.google.ar.sceneform.ux.TransformationSystem;

public class CustomTransformableNode extends BaseTransformableNode {
    private final ScaleController scaleController;
    private final OneTouchRotationController rotationController;

    public CustomTransformableNode(TransformationSystem transformationSystem) {
        super(transformationSystem);
        this.scaleController = new ScaleController(this, transformationSystem.getPinchRecognizer());
        addTransformationController(this.scaleController);
        this.rotationController = new OneTouchRotationController(this, transformationSystem.getDragRecognizer());
        addTransformationController(this.rotationController);
    }

    public OneTouchRotationController getRotationController() {
        return this.rotationController;
    }

    public ScaleController getScaleController() {
        return this.scaleController;
    }
}
