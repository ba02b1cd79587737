/*
 * Moves a transformable node toward the point under a drag gesture, keeping it at the distance
 * from the camera that it had on the first update. Each drag step casts a ray from the camera
 * through the touch point and stores a target point at that distance along the ray. Each frame
 * update eases the node's world position toward the target, then snaps it there and clears the
 * target once it is within 0.3 units. The controller reports transforming while a target is still
 * pending, even after the gesture ends.
 */
package com.branetec.mobile.builder.gifts.preview3d

import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.MathHelper
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.BaseTransformationController
import com.google.ar.sceneform.ux.DragGesture
import com.google.ar.sceneform.ux.DragGestureRecognizer

class LivePreviewTranslationController(
        node: BaseTransformableNode,
        gestureRecognizer: DragGestureRecognizer
) : BaseTransformationController<DragGesture>(node, gestureRecognizer)
{
    /** World position the node is moved toward while dragging; cleared once the node
     * gets close enough to it */
    private var desiredLocalPosition: Vector3? = null

    /** How far away the object was from the camera at the first update - dragged positions
     * are kept that same distance away from the camera */
    private var startDist: Float? = null

    override fun onUpdated(node: Node?, frameTime: FrameTime) {
        // Measured only on the first update; later drags reuse it, so the drag depth never changes
        // as the node moves.
        startDist ?: let {
            val worldPosition = transformableNode.worldPosition
            val scene = transformableNode.scene
            val camera = scene?.camera
            val cameraPos = camera?.worldPosition
            val diff = Vector3.subtract(worldPosition, cameraPos)
            startDist = diff.length()
        }

        updatePosition(frameTime)
    }

    private fun updatePosition(frameTime: FrameTime) {
        desiredLocalPosition?.let { dp ->
            val tn = transformableNode
            val nodePos = tn.worldPosition
            // The blend factor grows with frame time. At 60 fps deltaSeconds is about 0.0167, so t
            // is about 0.2 and each frame covers about a fifth of the remaining gap; a frame of
            // 1/12 s or longer gives t = 1, a direct jump.
            val t = MathHelper.clamp(frameTime.deltaSeconds * 12.0f, 0.0f, 1.0f)

            val  lerpedPos = Vector3.lerp(nodePos, dp, t)
            val residual =  Vector3.subtract(dp, lerpedPos)
            val dist = Math.abs(residual.length())

            // Within 0.3 units the node snaps exactly onto the target and the target is cleared,
            // which ends the easing and lets isTransforming fall back to the base result.
            if (dist <= 0.3f)
                desiredLocalPosition = null

            tn.worldPosition = if (dist <= 0.3f) dp else lerpedPos
        }
    }
    override fun isTransforming() = super.isTransforming() || desiredLocalPosition != null

    override fun onContinueTransformation(gesture: DragGesture) {
        val ray = transformableNode.scene?.camera?.screenPointToRay(gesture.position.x, gesture.position.y)
        // The target is the ray origin plus the unit direction scaled by startDist; with startDist
        // 2, the target lies 2 units from the origin along the touch ray.
        desiredLocalPosition = Vector3.add(ray?.origin, startDist?.let { ray?.direction?.normalized()?.scaled(it) })
    }

    /**
     * Every drag gesture is accepted.
     */
    override fun canStartTransformation(gesture: DragGesture?) = true

    override fun onEndTransformation(gesture: DragGesture?) {}

}
