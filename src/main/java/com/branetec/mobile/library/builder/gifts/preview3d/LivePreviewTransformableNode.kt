/*
 * Builds a Sceneform node that a pinch gesture scales and a drag gesture moves through
 * LivePreviewTranslationController, with both controllers driven by the recognizers of the given
 * transformation system.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.ScaleController
import com.google.ar.sceneform.ux.TransformationSystem

class LivePreviewTransformableNode(transformationSystem: TransformationSystem) :
    BaseTransformableNode(transformationSystem) {

    private val translationController =
        LivePreviewTranslationController(this, transformationSystem.dragRecognizer)

    private var scaleController = ScaleController(this, transformationSystem.pinchRecognizer)

    init {
        addTransformationController(scaleController)
        addTransformationController(translationController)
    }
}
