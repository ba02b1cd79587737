/*
 * Turns a selected Sceneform node with one-finger drags. On each drag update, horizontal movement
 * becomes a turn about the world up axis and vertical movement a turn about the world right axis.
 * Both turns are then composed with the node's current world rotation. Only a selected node may
 * start a drag rotation.
 */
package com.branetec.mobile.library.builder.gifts.preview3d;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseGestureRecognizer;
import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.DragGesture;

/**
 * Custom rotation controller for 3D prod_preview. Like base RotationController except one-finger DragGesture
 * instead of two-finger TwistGesture.
 */
public class OneTouchRotationController extends BaseTransformationController<DragGesture> {

    /**
     * Per-axis drag delta below which that axis adds no rotation, so a delta of 1.5 gives 0
     * degrees.
     */
    public static final float MINIMUM_GESTURE_MOVEMENT = 2f;
    /**
     * Degrees of turn per unit of drag, so a horizontal delta of 8 gives 8 × 0.25 = 2 degrees.
     */
    public static final float ROTATION_RATE_DEGREES = 0.25f;

    public OneTouchRotationController(BaseTransformableNode transformableNode, BaseGestureRecognizer<DragGesture> gestureRecognizer) {
        super(transformableNode, gestureRecognizer);
    }

    @Override
    protected boolean canStartTransformation(DragGesture gesture) {
        return this.getTransformableNode().isSelected();
    }

    @Override
    protected void onContinueTransformation(DragGesture gesture) {
        float rotationAmountX = 0;
        float rotationAmountY = 0;
        // movements below the minimum are ignored
        if (Math.abs(gesture.getDelta().x) >= MINIMUM_GESTURE_MOVEMENT) {
            rotationAmountX = gesture.getDelta().x * ROTATION_RATE_DEGREES;
        }
        if (Math.abs(gesture.getDelta().y) >= MINIMUM_GESTURE_MOVEMENT) {
            rotationAmountY = gesture.getDelta().y * ROTATION_RATE_DEGREES;
        }
        // The world axes are converted into the node's local frame because the delta is multiplied
        // on the right of the world rotation. The result turns the node about the fixed world up
        // and right axes, whatever its current orientation.
        Quaternion rotationDeltaX = new Quaternion(
                this.getTransformableNode().worldToLocalDirection(Vector3.up()),
                rotationAmountX
        );
        Quaternion rotationDeltaY = new Quaternion(
                this.getTransformableNode().worldToLocalDirection(Vector3.right()),
                rotationAmountY
        );
        Quaternion rotationDelta = Quaternion.multiply(rotationDeltaX, rotationDeltaY);
        // The new world rotation, built from the current rotation plus this step.
        Quaternion worldRotation = Quaternion.multiply(this.getTransformableNode().getWorldRotation(), rotationDelta);
        this.getTransformableNode().setWorldRotation(worldRotation);
    }

    @Override
    protected void onEndTransformation(DragGesture gesture) {
    }
}
