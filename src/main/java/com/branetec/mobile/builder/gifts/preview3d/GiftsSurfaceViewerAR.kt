/*
 * Shows a gift product as a 3D model in a Sceneform ArSceneView, textured with a bitmap snapshot
 * of the 2D surface that the base viewer renders. Lifecycle callbacks create the scene view and
 * start building the custom material on create, resume and pause the view, cancel pending futures
 * on stop and tear the view down on destroy. renderSurfaceViewer lets the base class render the 2D
 * surface first. Its completion callback then snapshots the render container, picks
 * orientation-specific model metadata, and waits on the model, the snapshot texture and the
 * material together. It then attaches the model to the camera and configures each submesh's
 * material. The cached model and photoSurfaceMaterial are shared across renders, and the material
 * also serves as the template copied for per-submesh textures.
 */
package com.branetec.mobile.builder.gifts.preview3d

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.google.ar.core.Session
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Texture
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.FootprintSelectionVisualizer
import com.google.ar.sceneform.ux.TransformationSystem
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.R
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.builder.gifts.CustomMaterial
import com.branetec.mobile.builder.ui.surfaceviewer.LoadedSurfaceViewer
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.builder.util.GiftsBuilderUtils
import com.branetec.mobile.checkout.datamodel.project.Surface
import com.branetec.mobile.commons.Util.UIUtils
import f.a.Maybe
import f.a.u0.CompositeDisposable
import java.util.concurrent.CompletableFuture
import java.util.function.BiConsumer
import java.util.function.BiFunction

/**
 * CompletableFuture and the java.util.function interfaces used below need API 24, which is why the
 * class is limited to Nougat.
 */
@RequiresApi(Build.VERSION_CODES.N)
class GiftsSurfaceViewerAR(
    context: Context,
    attrs: AttributeSet? = null
) : LoadedSurfaceViewer(context, attrs), Scene.OnPeekTouchListener {

    /* Variable for gift SKU preview */
    private var arSceneView: ArSceneView? = null
    /**
     * Created lazily on the first renderSurfaceViewer call; until then onPeekTouch forwards
     * touches to nothing.
     */
    private var transformationSystem: TransformationSystem? = null
    /**
     * Prevents a second resume() while already running; only pauseAR clears it.
     */
    private var isStarted: Boolean = false
    /**
     * Once loaded, the model is reused by createModelFuture regardless of the URI passed later.
     */
    private var model: ModelRenderable? = null
    /**
     * Holds the tail of the load chain so onStop can cancel it; cancelling the tail completes it
     * with a CancellationException but does not stop the upstream loads.
     */
    private var modelFuture: CompletableFuture<Void>? = null
    /**
     * Written by both material futures; the same instance receives the snapshot texture and is
     * copied for submeshes that have their own texture asset.
     */
    private var photoSurfaceMaterial: Material? = null
    private var materialFuture: CompletableFuture<CustomMaterial>? = null
    private var textureFuture: CompletableFuture<Texture>? = null
    private var modelNode: Node? = null
    /**
     * Overwritten when a model loads: z becomes -2 × the collision box diagonal, e.g. a box of
     * size (0.3, 0.4, 0) has length 0.5, giving z = -1.
     */
    private var defaultPos = Vector3(0f, 0f, -3f)

    /**
     * This viewer applies no bleed-area crop.
     */
    override fun applyBleedAreaCrop() {}

    /**
     * The 2D container is only used as a source for the snapshot, so it starts invisible.
     */
    override fun createRenderContainer(context: Context?): RelativeLayout =
        super.createRenderContainer(context).apply {
            visibility = View.INVISIBLE
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun initializeSceneView() {
        arSceneView = ArSceneView(context).apply {
            this.scene?.sunlight?.let {
                // Uniform 0.8 grey softens the sunlight; the background is an opaque near-white.
                it.light?.color = Color(0.8f, 0.8f, 0.8f)
            }
            this.scene?.addOnPeekTouchListener(this@GiftsSurfaceViewerAR)
            this.background = ColorDrawable(0xfffcfcfc.toInt())
        }
        // Starting the material build early lets loadPhotoSurfaceMaterial reuse this future
        // instead of building again, unless it failed.
        materialFuture = CustomMaterial.build(context)
        materialFuture?.thenAccept { customMaterial ->
            photoSurfaceMaterial = customMaterial.material
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        // The scene view fills this layout.
        addView(arSceneView, params)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        if (!isStarted) {
            isStarted = true
            try {
                arSceneView?.resume()
            } catch (e: CameraNotAvailableException) {
                e.printStackTrace()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pauseAR()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // The listener is removed before destroy, and the field is nulled so takePicture,
        // setSession and later lifecycle calls do nothing.
        arSceneView?.scene?.removeOnPeekTouchListener(this)
        arSceneView?.destroy()
        arSceneView = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        // The true flag has no effect for CompletableFuture; cancellation just completes each
        // future exceptionally, and loadPhotoSurfaceMaterial then treats the material future as
        // failed and rebuilds it.
        modelFuture?.cancel(true)
        materialFuture?.cancel(true)
        textureFuture?.cancel(true)
    }

    fun hasSession(): Boolean {
        // True only after a session has been set up on a live scene view.
        return arSceneView?.session != null
    }

    fun setSession(session: Session) {
        // Does nothing if the view has not been created yet or was already destroyed.
        arSceneView?.setupSession(session)
    }

    override fun onPeekTouch(hitTestResult: HitTestResult?, motionEvent: MotionEvent?) {
        try {
            // Any exception from gesture handling is printed and swallowed so a touch cannot crash
            // the viewer.
            transformationSystem?.onTouch(hitTestResult, motionEvent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun createModelFuture(modelUri: Uri?): CompletableFuture<ModelRenderable?> {
        // A cached model short-circuits loading entirely.
        model?.let {
            return CompletableFuture.completedFuture<ModelRenderable?>(it)
        }
        // A null URI yields a future completed with null, which the render chain reports as an
        // error.
        return modelUri?.let {
            ModelRenderable
                .builder()
                .setSource(context, modelUri)
                .build()
        } ?: CompletableFuture.completedFuture(null)
    }

    private fun createTextureFuture(uri: Uri?): CompletableFuture<Texture> {
        return Texture.builder()
            .setSource(context, uri)
            .setUsage(Texture.Usage.COLOR)
            .setSampler(Texture.Sampler.builder()
                .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
                .build())
            .build()
            .exceptionally { throwable ->
                Log.e(
                    TAG,
                    "unable to load custom_material renderable",
                    throwable
                )
                // Failures complete with null rather than exceptionally, so downstream stages run
                // and must check for a null texture.
                null
            }
    }

    private fun loadPhotoSurfaceMaterial(): CompletableFuture<Material?> {
        // A pending or finished future is reused; one that failed or was cancelled is replaced by
        // a new build, which is stored for next time.
        val future = materialFuture?.takeUnless { it.isCompletedExceptionally }
            ?: CustomMaterial.build(context).also { materialFuture = it }
        return future.thenApply<Material?> { customMaterial ->
            photoSurfaceMaterial = customMaterial.material
            // On failure the stage falls back to whatever material is already cached, which may be
            // null.
            photoSurfaceMaterial
        }.exceptionally { photoSurfaceMaterial }
    }

    /**
     * Same sampler and null-on-failure behaviour as the URI variant, but sourced from an in-memory
     * bitmap.
     */
    private fun createTextureFuture(image: Bitmap): CompletableFuture<Texture> {
        return Texture.builder()
            .setSource(image)
            .setUsage(Texture.Usage.COLOR)
            .setSampler(Texture.Sampler.builder()
                .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
                .build())
            .build()
            .exceptionally { throwable ->
                Log.e(
                    TAG,
                    "unable to load custom_material renderable",
                    throwable
                )
                null
            }
    }

    fun pauseAR() {
        // Clearing the flag lets the next ON_RESUME resume the view again.
        isStarted = false
        arSceneView?.pause()
    }

    override fun renderSurfaceViewer(
        surface: Surface,
        sku: SKUInfo,
        compositeDisposable: CompositeDisposable?,
        surfaceViewerEventsListener: SurfaceViewer.SurfaceViewerEventsHandler?
    ) {
        if (transformationSystem == null) {
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            // Display metrics let the transformation system convert touch gestures into node
            // movement.
            transformationSystem = TransformationSystem(dm, FootprintSelectionVisualizer())
        }
        // The caller's listener is wrapped: errors pass straight through, while completion is
        // intercepted to build the 3D preview.
        super.renderSurfaceViewer(
            surface,
            sku,
            compositeDisposable,
            object : SurfaceViewer.SurfaceViewerEventsHandler {
                override fun renderSurfaceViewerComplete() {
                    // Stored in the inherited field so the completion and error reports below
                    // reach the caller.
                    mSurfaceViewerEventsHandler = surfaceViewerEventsListener
                    // The snapshot is taken before clearRenderedViews runs and before the
                    // container is set GONE.
                    val userImageView = prepareUserImageView()
                    clearRenderedViews()
                    mRenderContainer.visibility = View.GONE

                    val context = context

                    val preview3DDataManager = PreviewDataManagerFactory.get3DDataManager(context)
                    // Any metadata lookup failure is reported as a fatal generic error and stops
                    // rendering.
                    val metaData = try {
                        preview3DDataManager.getMetaData(sku._id, sku.attributes.android3dModel)
                    } catch (ex: Exception) {
                        mSurfaceViewerEventsHandler?.surfaceViewerError(
                            context.resources.getString(R.string.sfb_error_dialog_generic_msg),
                            true
                        )
                        return
                    }
                    val orientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(surface)
                    // Only "portrait" and "landscape" are matched; any other orientation falls
                    // back to the square variant.
                    val renderInfo = when (orientation) {
                            "portrait" -> metaData?.portrait
                            "landscape" -> metaData?.landscape
                            else -> metaData?.square
                        }
                    // Missing metadata or a missing variant for this orientation both end here
                    // with a fatal error.
                    renderInfo ?: run {
                        mSurfaceViewerEventsHandler?.surfaceViewerError(
                            context.resources.getString(R.string.sfb_error_dialog_generic_msg),
                            true
                        )
                        return
                    }

                    textureFuture = createTextureFuture(userImageView)
                    val url = sku.attributes.android3dModel
                    // The consumer runs only after the model, the texture and the material have
                    // all finished. The BiFunction discards the material, because
                    // loadPhotoSurfaceMaterial has already stored it in photoSurfaceMaterial.
                    modelFuture = createModelFuture(
                        preview3DDataManager.getAssetUri(
                            url,
                            renderInfo.model
                        )
                    )
                        .thenAcceptBoth(textureFuture?.thenCombine(loadPhotoSurfaceMaterial(), BiFunction<Texture?, Material?, Texture?> { texture, _ -> texture }),
                            BiConsumer { modelRenderable, texture ->
                                this@GiftsSurfaceViewerAR.model = modelRenderable
                                // A null model is reported as an error, but
                                // renderSurfaceViewerComplete is still called below.
                                if (this@GiftsSurfaceViewerAR.model == null) {
                                    mSurfaceViewerEventsHandler.surfaceViewerError(
                                        context.resources.getString(R.string.sfb_error_dialog_generic_msg),
                                        true
                                    )
                                } else {
                                    modelRenderable?.let { it1 ->
                                        val box = modelRenderable.collisionShape as Box
                                        // This assumes the model's collision shape is a Box; any
                                        // other shape throws here and ends in the exceptionally
                                        // handler.
                                        defaultPos = Vector3(0f, 0f, -2f * box.size.length())
                                        // The node is created, positioned and selected only once;
                                        // later renders reuse it, along with the cached
                                        // renderable.
                                        if (modelNode == null) {
                                            modelNode = if (transformationSystem != null) LivePreviewTransformableNode(
                                                transformationSystem!!
                                            ) else null
                                            if (modelNode == null) {
                                                modelNode = Node()
                                            }
                                            // Parenting to the camera keeps the model at
                                            // defaultPos in front of the viewer as the camera
                                            // moves.
                                            modelNode?.setParent(arSceneView?.scene?.camera)
                                            modelNode?.run {
                                                localPosition = defaultPos
                                                renderable = modelRenderable
                                                if (transformationSystem != null) {
                                                    transformationSystem?.selectNode(this as BaseTransformableNode)
                                                }
                                            }
                                        }

                                        // "texture" must match the parameter name in the custom
                                        // material; a null texture from a failed load is passed
                                        // through as well.
                                        photoSurfaceMaterial?.setTexture("texture", texture)

                                        // Set properties of loaded 3D model
                                        configureSubmeshMaterials(it1, renderInfo, preview3DDataManager, url)
                                    }
                                }
                                // Reached on both the null-model path and the success path.
                                mSurfaceViewerEventsHandler?.let {
                                    it.renderSurfaceViewerComplete()
                                }
                            })
                        .exceptionally { throwable ->
                            mSurfaceViewerEventsHandler.surfaceViewerError(
                                context.resources.getString(R.string.sfb_error_dialog_generic_msg),
                                true
                            )
                            // Returning null satisfies the Void result; the error has already been
                            // reported to the handler.
                            null
                        }
                }

                override fun surfaceViewerError(errorMsg: String?, fatal: Boolean) {
                    // Errors from the base 2D render pass straight to the caller's listener.
                    surfaceViewerEventsListener?.surfaceViewerError(errorMsg, fatal)
                }

                override fun imageLoadError(
                    errorMsg: String?,
                    photo: IBuilderPhoto?
                ) {
                    // Image load failures are forwarded unchanged.
                    surfaceViewerEventsListener?.let { it.imageLoadError(errorMsg, photo) }
                }

                override fun remoteImageLoadError(
                    errorId: Int,
                    source: String?,
                    errorMsg: String?,
                    photo: IBuilderPhoto?
                ) {
                    // Remote image errors keep their id and source when forwarded.
                    surfaceViewerEventsListener?.let { it.remoteImageLoadError(errorId, source, errorMsg, photo) }
                }
            })
    }

    private fun applyMaterialProperties(mat: Material, renderMaterial: RenderMaterial) {
        // The parameter names must exist in the target material; the colour is converted through
        // Sceneform's Color.
        mat.setFloat4("baseColorTint", Color(renderMaterial.color))
        mat.setFloat("metallic", renderMaterial.metallic)
        mat.setFloat("roughness", renderMaterial.roughness)
    }

    /**
     * The container is captured at its current width and height; the result is the texture applied
     * to the model's photo surface.
     */
    fun prepareUserImageView(): Bitmap {
        return UIUtils.generateThumbnailFromView(
            mRenderContainer,
            mRenderContainer.width,
            mRenderContainer.height
        )
    }

    fun takePicture(): Maybe<Bitmap> {
        // If there is no scene view, the Maybe completes empty instead of failing.
        return Maybe.create<Bitmap> { emitter ->
            if (arSceneView == null) {
                emitter.onComplete()
                return@create
            }

            // Create a bitmap the size of the scene view.
            val bitmap = Bitmap.createBitmap(
                arSceneView!!.width, arSceneView!!.height,
                Bitmap.Config.ARGB_8888
            )

            // Create a handler thread to offload the processing of the image.
            val handlerThread = HandlerThread("PixelCopier")
            // PixelCopy delivers its callback on this thread's looper; the thread is quit inside
            // the callback after either outcome.
            handlerThread.start()
            // Make the request to copy.
            PixelCopy.request(
                arSceneView!!,
                bitmap,
                PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        emitter.onSuccess(bitmap)
                    } else {
                        // The PixelCopy status code is included in the message.
                        emitter.onError(Exception("Error occurred while taking screenshot($copyResult)"))
                    }
                    handlerThread.quitSafely()
                },
                Handler(handlerThread.looper)
            )
        }
    }

    private fun configureSubmeshMaterials(
        modelRenderable: ModelRenderable,
        renderInfo: ModelRenderingInfo,
        preview3DDataManager: I3DDataManager,
        url: String
    ) {
        // Each submesh looks up its own named material first, then a photo-surface entry. A
        // photo-surface match first receives the shared photo material, and then both kinds
        // continue with the shared texture or property handling below.
        for (rendersSubmesh in 0 until modelRenderable.getSubmeshCount()) {
            var mRenderMaterial: RenderMaterial? = renderInfo.getMaterial(modelRenderable.getSubmeshName(rendersSubmesh))
            if (mRenderMaterial == null) {
                // change surface photo material
                mRenderMaterial = renderInfo.getPhotoSurfaceMaterial(modelRenderable.getSubmeshName(rendersSubmesh))
                if (mRenderMaterial != null) {
                    // Assigns the shared instance, so this submesh shows the snapshot texture set
                    // in the render chain.
                    modelRenderable.setMaterial(rendersSubmesh, this@GiftsSurfaceViewerAR.photoSurfaceMaterial)
                }
            }
            mRenderMaterial?.let { renderMaterial ->
                renderMaterial.texture?.let { assetId ->
                    val customMaterial: Material? = this@GiftsSurfaceViewerAR.photoSurfaceMaterial?.makeCopy()
                    // For a photo-surface submesh this is the shared photo material just assigned,
                    // so fallback properties land on that shared instance.
                    val mMaterial = modelRenderable.getMaterial(rendersSubmesh)
                    // change asset by id
                    val uri = preview3DDataManager.getAssetUri(url, assetId)
                    // Runs asynchronously, so this submesh's material is swapped only after the
                    // loop has finished.
                    createTextureFuture(uri).thenAccept { matTexture ->
                        if (matTexture != null) {
                            customMaterial?.setTexture("texture", matTexture)
                            customMaterial?.let { applyMaterialProperties(it, renderMaterial) }
                            modelRenderable.setMaterial(rendersSubmesh, customMaterial)
                        } else {
                            applyMaterialProperties(mMaterial, renderMaterial)
                            modelRenderable.setMaterial(rendersSubmesh, mMaterial)
                        }
                    }
                }
                // Without a texture asset, the properties are applied at once to the submesh's
                // current material.
                if (renderMaterial.texture == null) {
                    val mMaterial = modelRenderable.getMaterial(rendersSubmesh)
                    applyMaterialProperties(mMaterial, renderMaterial)
                    modelRenderable.setMaterial(rendersSubmesh, mMaterial)
                }
            }
        }
    }
}
