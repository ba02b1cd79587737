/*
 * Turns the flat preview drawn by the superclass into a 3D AR scene: when the superclass finishes
 * rendering a surface, its container is captured to a bitmap and hidden, and that bitmap becomes
 * the texture of a model chosen from asset metadata by the surface's orientation. The lifecycle
 * callbacks create the ArSceneView and start loading the photo material at ON_CREATE, resume and
 * pause the AR view, cancel stored futures at ON_STOP and destroy the view at ON_DESTROY. The
 * model, texture and material futures are combined, so the model is placed in front of the camera
 * only once all three are done. The model, its node and photoSurfaceMaterial are kept between
 * renders, touches go to a TransformationSystem, and takePictureSingle copies the AR view's pixels
 * into a bitmap.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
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
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.gifts.CustomMaterial
import com.branetec.mobile.library.builder.ui.surfaceviewer.LoadedSurfaceViewer
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.datamodel.project.Surface
import com.branetec.mobile.library.commons.Util.UIUtils
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CompletableFuture

/**
 * Extends #SurfaceViewer to render the 3D LivePreview AR experience.
 */
@RequiresApi(Build.VERSION_CODES.N)
class GiftsSurfaceViewerAR : LoadedSurfaceViewer, Scene.OnPeekTouchListener {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {

    }

    // Default position at init
    internal var defaultPos = Vector3(0f, 0f, -3f)

    /**
     * Null before ON_CREATE and after destoryAr; every use below goes through a safe call except
     * in takePictureSingle, which checks for null first.
     */
    internal var arSceneView: ArSceneView? = null     // Sceneform AR view
    /**
     * Set by onResume and cleared by pauseAR, so resume is called once per pause.
     */
    private var isStarted = false

    // Async rendering
    internal var transformationSystem: TransformationSystem? = null
    /**
     * The three futures are stored so onStop can cancel them; materialFuture is also reused by
     * loadPhotoSurfaceMaterial unless it completed exceptionally.
     */
    internal var textureFuture : CompletableFuture<Texture>? = null
    internal var modelFuture  : CompletableFuture<Void>? = null
    internal var materialFuture : CompletableFuture<CustomMaterial>? = null

    // Texture to render to model
    internal var photoSurfaceMaterial: Material? = null

    // 3D models/material
    internal var model: ModelRenderable? = null
    /**
     * Created on the first successful render and then kept, so later renders only re-texture the
     * same node.
     */
    internal var modelNode: Node? = null

    /**
     * Sets custom value to the material
     */
    internal fun applyMaterialProperties(mat: Material, renderMaterial: RenderMaterial) {
        // Parameters are set by name on the given material, so the names must match those the
        // material declares.
        mat.setFloat4("baseColorTint", Color(renderMaterial.color))
        mat.setFloat("metallic", renderMaterial.metallic)
        mat.setFloat("roughness", renderMaterial.roughness)
    }

    /**
     * Implement a custom Material for each Submesh of the model.
     * Set custom material properties from the Manifest file (metallic, color, roughness)
     */
    internal fun configureSubmeshMaterials(modelRenderable: ModelRenderable, renderInfo: ModelRenderingInfo, preview3DDataManager: I3DDataManager, url:String) {
        // For each submesh, a regular material is looked up by submesh name; if there is none, a
        // photo-surface entry is tried, and such submeshes get the shared photoSurfaceMaterial
        // that carries the user's image.
        for (submeshIndex in 0 until modelRenderable.submeshCount) {
            var material = renderInfo.getMaterial(modelRenderable.getSubmeshName(submeshIndex))
            if (material == null) {
                material = renderInfo.getPhotoSurfaceMaterial(modelRenderable.getSubmeshName(submeshIndex))
                if (material != null) {
                    // Every photo-surface submesh gets the same instance, so one setTexture on it
                    // updates all of them, and the getMaterial calls below then return that shared
                    // instance.
                    modelRenderable.setMaterial(submeshIndex, photoSurfaceMaterial)
                }
            }

            if (material != null) {
                // Some submeshMaterials have material.texture defined, some don't.
                // If material.texture is defined then use the texture specified,
                // otherwise just apply the materialProperties.
                val texture = material.texture
                if (texture != null) {
                    // A copy is used so the downloaded texture does not overwrite the user image
                    // on the shared photo material; it is null if the photo material is not loaded
                    // yet.
                    var texMat = photoSurfaceMaterial?.makeCopy()
                    val mat = modelRenderable.getMaterial(submeshIndex)
                    val finalRenderMaterial = material
                    // This overload turns a failed load into a null result, which routes the
                    // callback to the fallback branch that keeps the submesh's current material
                    // and only applies the properties.
                    val future = createTextureFuture(preview3DDataManager.getAssetUri(url, texture))
                    // Runs whenever the texture finishes, possibly after this loop and the render
                    // callback have returned; each callback captures its own submeshIndex.
                    future.thenAccept { result->
                        if (result != null) {
                            texMat?.setTexture("texture", result)
                            if (texMat != null) {
                                applyMaterialProperties(texMat, finalRenderMaterial)
                            }
                            modelRenderable.setMaterial(submeshIndex, texMat)
                        } else {
                            applyMaterialProperties(mat, finalRenderMaterial)
                            modelRenderable.setMaterial(submeshIndex, mat)
                        }
                    }
                }
                // Exclusive with the texture branch above: untextured entries get the properties
                // applied to the submesh's current material directly.
                if (material.texture == null) {
                    val mat = modelRenderable.getMaterial(submeshIndex)
                    applyMaterialProperties(mat, material)
                    modelRenderable.setMaterial(submeshIndex, mat)
                }
            }
        }
    }

    internal fun createModelFuture(modelUri: Uri?): CompletableFuture<ModelRenderable> {
        return when {
            // A model loaded once is reused by every later render; with no URI a null model is
            // returned, which the render callback reports as an error.
            model!= null -> CompletableFuture.completedFuture(model)
            modelUri == null ->  CompletableFuture.completedFuture(null)
            else ->  ModelRenderable.builder()
                    .setSource(context, modelUri)
                    .build()
        }
    }

    /**
     * Builds a color texture from the captured preview with trilinear minification; a failure is
     * logged and yields null instead of failing the combined future.
     */
    private fun createTextureFuture(image: Bitmap): CompletableFuture<Texture> {
        return Texture.builder()
                .setSource(image)
                .setUsage(Texture.Usage.COLOR)
                .setSampler(Texture.Sampler.builder().setMagFilter(Texture.Sampler.MagFilter.LINEAR).setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR).build())
                .build()
                .exceptionally { exception->
                    Logger.d(exception, "unable to load custom_material renderable")
                    null
                }
    }

    /**
     * The photo surface's material, loaded again when the one started at ON_CREATE was cancelled
     * by ON_STOP or failed. A failed load leaves photoSurfaceMaterial as it was.
     */
    private fun loadPhotoSurfaceMaterial(): CompletableFuture<Material?> {
        // A future cancelled by onStop counts as completed exceptionally, so it is replaced with a
        // fresh build; a pending or successful one is reused.
        val future = materialFuture?.takeUnless { it.isCompletedExceptionally }
            ?: CustomMaterial.build(context).also { materialFuture = it }
        // The explicit nullable type lets exceptionally return the current value, so a material
        // failure never fails the render it is combined into.
        return future.thenApply<Material?> { customMaterial ->
            photoSurfaceMaterial = customMaterial.material
            photoSurfaceMaterial
        }.exceptionally { photoSurfaceMaterial }
    }

    /**
     * Same sampler as the bitmap overload, but the image is read from an asset URI through the
     * context.
     */
    private fun createTextureFuture(uri:Uri): CompletableFuture<Texture>{
        return Texture.builder()
                .setSource(context,uri)
                .setUsage(Texture.Usage.COLOR)
                .setSampler(Texture.Sampler.builder().setMagFilter(Texture.Sampler.MagFilter.LINEAR).setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR).build())
                .build()
                .exceptionally { exception->
                    Logger.d(exception, "unable to load custom_material renderable")
                    null
                }
    }

    /**
     * Each cancelled future completes with a CancellationException; because modelFuture holds the
     * stage returned by exceptionally at the end of a render, only that last stage is cancelled
     * here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop(){
        modelFuture?.cancel(true)
        materialFuture?.cancel(true)
        textureFuture?.cancel(true)
    }

    /**
     * INVISIBLE keeps the container in layout so the superclass can render and size it;
     * renderSurfaceViewerComplete later sets it to GONE after capturing it.
     */
    override fun createRenderContainer(context: Context?): ViewGroup {
        val container = super.createRenderContainer(context)
        container.visibility = View.INVISIBLE
        return container
    }

    // Need to call this method when detaching from window/destroyed
    fun destoryAr(){
        // Nulling after destroy makes every later call that goes through arSceneView a no-op,
        // including a second call here.
        if(arSceneView!=null)
        {
            arSceneView!!.destroy()
            arSceneView = null
        }
    }

    fun hasSession() : Boolean{
        // False before setSession has attached a session and after destoryAr.
        return arSceneView?.session != null
    }

    // OnTouch! ----
    override fun onPeekTouch(hitTestResult: HitTestResult?, motionEvent: MotionEvent?) {
        // Errors from gesture handling are logged rather than thrown, so touch dispatch on the
        // scene keeps running.
        try {
            transformationSystem?.onTouch(hitTestResult, motionEvent)
        }
        catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * AR use only: Called to pause the current session.
     */
    fun pauseAR() {
        // Clearing the flag lets the next ON_RESUME resume the view again.
        isStarted = false
        arSceneView?.pause()
    }

    /**
     * Generates a bitmap from the rendering container
     */
    fun prepareUserImageView(): Bitmap {
        // Uses the container's current size; it must run before clearRenderedViews, which removes
        // the content being captured.
        return UIUtils.generateThumbnailFromView(mRenderContainer, mRenderContainer.width, mRenderContainer.height)
    }

    /**
     * Render the builderSurface, the metadata, and the SKU information.
     *
     * @param surface
     * @param sku
     */
    override fun renderSurfaceViewer(surface: Surface, sku: SKUInfo, compositeDisposable: CompositeDisposable?, surfaceViewerEventsListener: SurfaceViewer.SurfaceViewerEventsHandler?) {

        // Graphics scene setup is handled here
        if (transformationSystem == null) {
            // The transformation system needs the display metrics for its gestures; it is built
            // once and kept across renders.
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            transformationSystem = TransformationSystem(dm, FootprintSelectionVisualizer())
        }

        // The wrapper intercepts only the completion event and forwards errors to the caller's
        // listener.
        super.renderSurfaceViewer(surface, sku, compositeDisposable, object : SurfaceViewer.SurfaceViewerEventsHandler {
            // Any events we don't intercept, are passed to the listener.
            override fun imageLoadError(errorMsg: String?, photo: IBuilderPhoto?) {
                if (surfaceViewerEventsListener != null) {
                    surfaceViewerEventsListener.imageLoadError(errorMsg, photo)
                }
            }

            override fun remoteImageLoadError(errorId: Int, source: String?, errorMsg: String?, photo: IBuilderPhoto?) {
                if (surfaceViewerEventsListener != null) {
                    surfaceViewerEventsListener.remoteImageLoadError(errorId, source, errorMsg, photo)
                }
            }

            override fun renderSurfaceViewerComplete() {
                // Cant forget to reassign the handler
                mSurfaceViewerEventsHandler = surfaceViewerEventsListener

                // The view has finished rendering on the screen. We want to take an image of this,
                // and then use that again later. Instead of trying to convert the image for a 3D model,
                // just use it as the image for the SurfaceViewAR.

                // Prepare the user's preview as a background for the 3D model
                val userImageView = prepareUserImageView()
                // Cleared only after the thumbnail exists, since the thumbnail is drawn from these
                // views.
                clearRenderedViews()

                // Hide the superclass's rendering container
                mRenderContainer.visibility = View.GONE

                // Any exception from the metadata lookup is reported as a fatal error and the
                // render stops.
                val preview3DDataManager = PreviewDataManagerFactory.get3DDataManager(context)
                // Create a model from the metadata
                var metaData: SkuRenderingInfo? = null
                try {
                    // --- Model Rendering Setup ---
                    metaData = preview3DDataManager.getMetaData(sku._id, sku.attributes.android3dModel)
                } catch (e: Exception) {
                    mSurfaceViewerEventsHandler?.surfaceViewerError(
                        InvalidProjectDataException(
                            context.resources.getString(R.string.sfb_error_dialog_generic_msg),
                            e.message
                        ), true
                    )
                    return
                }

                // Setup 3D Model
                // Determine the initial orientation from the project builderSurface and get the
                // relevant metadata portion.
                val initialOrientation = BuilderUtils.getInitialOrientation(surface)
                var renderInfo: ModelRenderingInfo? = null
                // For example "landscape" selects metaData.landscape; any value other than
                // "landscape" or "portrait" falls to the square section.
                when (initialOrientation) {
                    "landscape" -> renderInfo = metaData?.landscape
                    "portrait" -> renderInfo = metaData?.portrait
                    else -> renderInfo = metaData?.square
                }

                // A missing section for the orientation is fatal, since there is no model to load.
                if (renderInfo == null) {
                    mSurfaceViewerEventsHandler?.surfaceViewerError(
                        InvalidProjectDataException(
                            context.resources.getString(R.string.sfb_error_dialog_generic_msg)
                        ), true
                    )
                    return

                }

                // Stored so onStop can cancel it while the model is still loading.
                textureFuture = createTextureFuture(userImageView)

                val selected3DModel = sku.attributes.android3dModel
                // The model path in the orientation's section is resolved against the SKU's 3D
                // model attribute.
                val modelUri = preview3DDataManager.getAssetUri(selected3DModel, renderInfo.model)

                // Runs only after the model, the user-image texture and the photo material have
                // finished. If the model or texture fails, or this callback throws, the future
                // completes exceptionally and the handler at the reassignment below takes over.
                modelFuture = createModelFuture(modelUri).thenAcceptBoth(
                    textureFuture?.thenCombine(loadPhotoSurfaceMaterial()) { texture, _ -> texture }
                ) { modelRenderable, texture ->
                    model = modelRenderable

                    if (model == null) {
                        mSurfaceViewerEventsHandler?.surfaceViewerError(
                            InvalidProjectDataException(
                                context.resources.getString(R.string.sfb_error_dialog_generic_msg)
                            ), true
                        )
                    } else {
                        model?.apply {
                            // Distance is twice the length of the bounding box's size vector; a
                            // size of (0.3, 0.4, 0) has length 0.5, giving z = -1.0 in front of
                            // the camera. A shape that is not a Box throws, and the exceptionally
                            // handler below reports it.
                            defaultPos = Vector3(0f, 0f, -(collisionShape as Box).size.length() * 2f)

                            // Only the first render builds and places a node; later renders keep
                            // its position, so a new defaultPos is not applied to it.
                            if (modelNode == null) {
                                transformationSystem?.let {
                                    modelNode = LivePreviewTransformableNode(it)
                                }
                                if (modelNode == null) {
                                    modelNode = Node()
                                }
                                // Parented to the camera, so the local position is relative to the
                                // camera and the model stays in view as the device moves.
                                modelNode?.setParent(arSceneView?.scene?.camera)
                                modelNode?.localPosition = defaultPos
                                modelNode?.renderable = model
                                val node = modelNode
                                val system = transformationSystem
                                if (node != null && system != null) {
                                    // Selecting the node makes the transformation system apply
                                    // touch gestures to it.
                                    system.selectNode(node as BaseTransformableNode)
                                }
                            }
                            // Skipped only when the photo material could not be loaded.
                            photoSurfaceMaterial?.setTexture("texture", texture)
                            // Runs after the user texture is set, so copies made from
                            // photoSurfaceMaterial for textured submeshes already carry the user
                            // image.
                            configureSubmeshMaterials(this, renderInfo, preview3DDataManager, selected3DModel)
                        }
                    }
                    // Reached after both branches, so the listener also gets completion after the
                    // null-model error.
                    if (mSurfaceViewerEventsHandler != null) {
                        mSurfaceViewerEventsHandler.renderSurfaceViewerComplete()
                    }
                }
                // The handler stage replaces modelFuture, so it is what onStop cancels; returning
                // null lets the future complete normally after reporting.
                modelFuture = modelFuture?.exceptionally { e ->
                    mSurfaceViewerEventsHandler?.surfaceViewerError(
                        InvalidProjectDataException(
                            context.resources.getString(R.string.sfb_error_dialog_generic_msg),
                            e.message
                        ), true
                    )
                    null
                }
            }

            override fun surfaceViewerError(exception: InvalidProjectDataException, fatal: Boolean) {
                if (surfaceViewerEventsListener != null) {
                    surfaceViewerEventsListener.surfaceViewerError(exception, fatal)
                }
            }
        })
    }

    /**
     * Overridden to do nothing, so the superclass's bleed-area crop is not applied to this view.
     */
    override fun applyBleedAreaCrop() {
        // Intentionally left blank
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun initializeSceneView() {
        // These annotated methods run only when this object is added as an observer of a
        // Lifecycle.
        arSceneView = ArSceneView(context)
        // Sunlight is dimmed to 80% on each channel.
        arSceneView?.scene?.sunlight?.light?.color = Color(0.8f, 0.8f, 0.8f)
        // Touches are forwarded to the transformation system.
        arSceneView?.scene?.addOnPeekTouchListener(this)
        // Light grey background
        arSceneView?.background = ColorDrawable(0xFFFCFCFC.toInt())

        // Kept in materialFuture so a render can reuse it through loadPhotoSurfaceMaterial instead
        // of building it again.
        materialFuture = CustomMaterial.build(context)

        // photoSurfaceMaterial stays null until this completes. A render waits for it through
        // loadPhotoSurfaceMaterial.
        materialFuture?.thenAccept { material ->
            photoSurfaceMaterial = material.material
        }

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The AR view fills this layout, covering the area the superclass's container used.
        addView(arSceneView, params)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        destoryAr()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pauseAR()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // Skips a repeated resume until pauseAR has cleared the flag.
        if (isStarted) {
            return
        }
        isStarted = true
        try {
            // If the camera is unavailable the error is only logged and isStarted stays true, so
            // resume is not tried again until the next pause.
            arSceneView?.resume()
        } catch (e: CameraNotAvailableException) {
            Logger.e(e)
        }
    }


    /**
     * Used for setting the session on the [arSceneView] after creating it
     */
    fun setSession(session: Session) {
        // Does nothing while arSceneView is null, i.e. before ON_CREATE or after destoryAr.
        arSceneView?.setupSession(session)
    }

    /**
     * Takes a screen shot of the [arSceneView] and returns its bitmap in a [Single]
     *
     * @return A [Single] containing the screen shot bitmap
     */
    fun takePictureSingle(): Single<Bitmap> {
        // The body runs on each subscribe; an exception thrown in it, such as createBitmap failing
        // on a zero width or height, is delivered to the subscriber as onError.
        return Single.create { emitter: SingleEmitter<Bitmap> ->
            if (arSceneView == null) {
                emitter.onError(Throwable("ArScreenView is null therefore unable to produce a screenshot"))
            } else {
                val bitmap = Bitmap.createBitmap(arSceneView!!.width, arSceneView!!.height, Bitmap.Config.ARGB_8888)

                // PixelCopy posts its result to a Handler, so a thread is started to receive it
                // and quit once the result has been emitted.
                val handlerThread = HandlerThread("PixelCopier")
                handlerThread.start()
                // PixelCopy.request for a SurfaceView needs API 24, matching the class's
                // RequiresApi level.
                PixelCopy.request(arSceneView!!, bitmap, { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        emitter.onSuccess(bitmap)
                    } else {
                        emitter.onError(Exception("Error occurred while taking screenshot($copyResult)"))
                    }
                    handlerThread.quitSafely()
                }, Handler(handlerThread.looper))
            }
        }
    }
}
