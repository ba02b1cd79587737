/*
 * Rotates a selected Sceneform node with a one-finger drag. On each drag update, the horizontal
 * and vertical deltas become rotation angles. The horizontal angle turns the node around the world
 * up axis and the vertical angle around the world right axis, each axis first converted into the
 * node's local frame. Both turns are multiplied onto the node's current world rotation.
 */
package com.branetec.mobile.builder.gifts.preview3d;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseGestureRecognizer;
import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.DragGesture;

public class OneTouchRotationController extends BaseTransformationController<DragGesture> {
    public static final String TAG = "com.branetec.mobile.builder.gifts.preview3d.OneTouchRotationController";

    @SuppressWarnings("WeakerAccess")
    public static final float ROTATION_RATE_DEGREES = 0.25f;

    /**
     * Checked per axis: a delta of (30, 1.5) rotates only around up, by 7.5 degrees, while the 1.5
     * vertical jitter is dropped.
     */
    public static final float MINIMUM_GESTURE_MOVEMENT = 2f;


    public OneTouchRotationController(
            BaseTransformableNode transformableNode, BaseGestureRecognizer<DragGesture> gestureRecognizer) {
        super(transformableNode, gestureRecognizer);
    }

    @Override
    protected boolean canStartTransformation(DragGesture gesture) {
        // A drag on a node that is not selected never starts a rotation.
        return getTransformableNode().isSelected();
    }

    @Override
    protected void onContinueTransformation(DragGesture gesture) {
        // ignore the movement along an axis if it is too small
        float rotationAmountX = (Math.abs(gesture.getDelta().x) < MINIMUM_GESTURE_MOVEMENT)
                ? 0f : gesture.getDelta().x * ROTATION_RATE_DEGREES;
        float rotationAmountY = (Math.abs(gesture.getDelta().y) < MINIMUM_GESTURE_MOVEMENT)
                ? 0f : gesture.getDelta().y * ROTATION_RATE_DEGREES;

        Quaternion rotationX =
                new Quaternion(getTransformableNode().worldToLocalDirection(Vector3.up()), rotationAmountX);

        Quaternion rotationY =
                new Quaternion(getTransformableNode().worldToLocalDirection(Vector3.right()), rotationAmountY);

        // The order is current rotation, then the horizontal-drag turn, then the vertical-drag
        // turn.
        Quaternion localQ = Quaternion.multiply(getTransformableNode().getWorldRotation(), rotationX);
        localQ = Quaternion.multiply(localQ, rotationY);

        getTransformableNode().setWorldRotation(localQ);
    }


    /**
     * Nothing needs finishing, since every update is applied immediately.
     */
    @Override
    protected void onEndTransformation(DragGesture gesture) {
    }

}
