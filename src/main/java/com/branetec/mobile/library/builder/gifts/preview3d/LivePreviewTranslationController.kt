package com.branetec.mobile.library.builder.gifts.preview3d

import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.MathHelper
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.BaseTransformationController
import com.google.ar.sceneform.ux.DragGesture
import com.google.ar.sceneform.ux.DragGestureRecognizer
import kotlin.math.abs

/**
 * Per-second rate. The blend factor is 12 × deltaSeconds clamped to [0, 1], so at 60 fps about 0.2
 * of the remaining gap is closed each frame, and any frame of 1/12 s or longer jumps straight to
 * the target.
 */
private const val LERP_SPEED = 12.0f
/**
 * Once the interpolated point is within 0.3 m of the target, the node snaps onto it and the target
 * is cleared.
 */
private const val POSITION_LENGTH_THRESHOLD = 0.3f

class LivePreviewTranslationController(
    node: BaseTransformableNode,
    gestureRecognizer: DragGestureRecognizer)
    : BaseTransformationController<DragGesture>(node, gestureRecognizer) {

    /** Initial distance between the device and pressed object node in meters (m). */
    private var startDist: Float? = null
    /**
     * Null when no move is pending. While set, isTransforming() stays true.
     */
    private var desiredLocalPosition: Vector3? = null

    private fun updatePosition(frameTime: FrameTime) {
        var desiredPosition = desiredLocalPosition ?: return

        // position linear interpolation (lerp)
        val currentPosition = transformableNode.worldPosition
        val interpolatedPosition =
            Vector3.lerp(currentPosition,
                desiredPosition, MathHelper.clamp(LERP_SPEED * frameTime.deltaSeconds, 0.0f, 1.0f))

        // Clearing the target ends easing; desiredPosition still holds the target, so the node
        // lands exactly on it.
        if (abs(Vector3.subtract(desiredPosition, interpolatedPosition).length()) <= POSITION_LENGTH_THRESHOLD) {
            desiredLocalPosition = null;
        }
        else {
            desiredPosition = interpolatedPosition
        }

        // update node worldPosition; snaps to the target once it is close enough
        transformableNode.worldPosition = desiredPosition
    }

    override fun canStartTransformation(gesture: DragGesture?): Boolean {
        return true
    }

    /**
     * Keeps reporting a transformation after the drag ends, until the node settles on its target.
     */
    override fun isTransforming(): Boolean {
        return super.isTransforming() || desiredLocalPosition != null
    }

    override fun onEndTransformation(gesture: DragGesture?) {

    }

    override fun onUpdated(node: Node?, frameTime: FrameTime) {
        // Calculate the initial distance between camera and pressed object
        if (startDist == null) {
            // Initial distance between camera and pressed object in meters (m)
            val originDist =
                Vector3.subtract(transformableNode.worldPosition,
                    transformableNode.scene?.camera?.worldPosition).length()
            // store the initial distance to startDist
            startDist = originDist
        }
        updatePosition(frameTime)
    }

    /**
     * Target is the point startDist meters along the touch ray, e.g. 1.5 m out from the camera
     * toward the finger.
     */
    override fun onContinueTransformation(gesture: DragGesture) {
        // Update coordinate
        val camera = transformableNode.scene?.camera
        val ray = camera?.screenPointToRay(gesture.position.x, gesture.position.y)
        // defines where the ray originated from
        val rayOrigin = ray?.origin
        // vector towards to the node's x, y, z coordinates
        val trajectory = startDist?.let { startDist ->
            ray?.direction?.normalized()?.scaled(startDist)
        }
        // Update coordinate by adding rayOrigin and the vector
        // "trajectory" from the camera to the transformableNode
        desiredLocalPosition =
            Vector3.add(rayOrigin, trajectory)
    }
}
