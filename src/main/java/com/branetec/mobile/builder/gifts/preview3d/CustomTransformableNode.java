/*
 * Scene node that the user can resize with a pinch and turn with a drag. The constructor attaches
 * a scale controller to the transformation system's pinch recognizer and a rotation controller to
 * its drag recognizer. The getters let the owning viewer reach them, and the reset animation
 * re-activates the scale controller after each step.
 */
package com.branetec.mobile.builder.gifts.preview3d;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.ScaleController;
import com.google.ar.sceneform.ux.TransformationSystem;

/**
 * A Transformable Node that supports pinch scaling and one-touch rotation.
 */
public class CustomTransformableNode extends BaseTransformableNode {

    private final ScaleController scaleController;
    private final OneTouchRotationController rotationController;

    public CustomTransformableNode(TransformationSystem transformationSystem) {
        super(transformationSystem);
        scaleController = new ScaleController(this, transformationSystem.getPinchRecognizer());
        addTransformationController(scaleController);

        rotationController = new OneTouchRotationController(this, transformationSystem.getDragRecognizer());
        addTransformationController(rotationController);
    }

    public OneTouchRotationController getRotationController() {
        return rotationController;
    }

    public ScaleController getScaleController() {
        return scaleController;
    }
}
