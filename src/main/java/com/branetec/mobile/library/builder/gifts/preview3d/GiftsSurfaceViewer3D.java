/*
 * Shows a product as a 3D model in a Sceneform SceneView, with the user's rendered design applied
 * as a texture. On the lifecycle create event it builds the scene view and starts loading a shared
 * custom material; pause and resume are forwarded to the view, and stop cancels pending loads.
 * renderSurfaceViewer passes the base class a wrapping events handler. When base rendering
 * completes, that handler snapshots the render container, reads per-SKU metadata for the current
 * orientation, and loads the model and the snapshot texture together. Once both arrive it sets the
 * camera distance, creates one transformable node, assigns materials per submesh, reports
 * completion and eases the node back to its default pose.
 */
package com.branetec.mobile.library.builder.gifts.preview3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.SceneView;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Texture;
import com.google.ar.sceneform.ux.FootprintSelectionVisualizer;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.gifts.CustomMaterial;
import com.branetec.mobile.library.builder.ui.surfaceviewer.LoadedSurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.Util.UIUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Basic 3D Product preview class.</p>
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class GiftsSurfaceViewer3D extends LoadedSurfaceViewer implements Scene.OnPeekTouchListener {

    /**
     * supported shader param
     */
    public static final String MATERIAL_BASE_COLOR = "baseColorTint";
    /**
     * Sceneform looks these shader parameter names up by name on the material when setTexture and
     * setFloat are called.
     */
    public static final String MATERIAL_TEXTURE_PARAMETER = "texture";
    public static final String MATERIAL_ROUGHNESS_PARAMETER = "roughness";
    public static final String MATERIAL_METALLIC_PARAMETER = "metallic";

    private SceneView sceneView;

    /**
     * Created on the first successful load and reused afterwards; resetView and both runnables
     * dereference it, so they need a loaded model.
     */
    private CustomTransformableNode modelNode = null;

    private boolean isRotating;
    /**
     * A single instance, so every post of it drives the same repost loop.
     */
    private Runnable rotationRunnable = new RotationRunnable();

    /**
     * Created lazily on the first renderSurfaceViewer call and receives every peek touch from the
     * scene.
     */
    private TransformationSystem transformationSystem;
    /**
     * Shared photo material, written both by the create-time future and by the textureFuture
     * combiner; per-submesh textured materials are copies of it.
     */
    private Material photoSurfaceMaterial;
    private CompletableFuture<CustomMaterial> materialFuture;
    /**
     * Camera-relative position used by resetView; it stays at 3 units along -z until a model load
     * replaces it.
     */
    private Vector3 defaultPos = new Vector3(0.0f, 0.0f, -3f);
    private CompletableFuture<Void> modelFuture;
    private CompletableFuture<Texture> textureFuture;
    /**
     * Euler angles from the orientation metadata; null means ResetRunnable eases toward the
     * identity rotation.
     */
    private Vector3 defaultRotation = null;

    //Note: This should be in PreviewDataManager
    private ModelRenderable model = null;


    /*************************
     **  CONSTRUCTORS
     ***************************/
    public GiftsSurfaceViewer3D(Context aContext) {
        super(aContext);
    }

    public GiftsSurfaceViewer3D(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public GiftsSurfaceViewer3D(Context aContext, AttributeSet aAttrs, int aDefStyleAttr) {
        super(aContext, aAttrs, aDefStyleAttr);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void initializeSceneView() {
        sceneView = new SceneView(getContext());
        // Dims the sunlight to 80% grey on each channel.
        sceneView.getScene().getSunlight().getLight().setColor(new Color(.8f, .8f, .8f));

        sceneView.setId(View.generateViewId());
        // Registers this view as the peek listener, so every touch on the scene reaches
        // onPeekTouch before normal dispatch.
        sceneView.getScene().addOnPeekTouchListener(this);
        sceneView.setBackground(new ColorDrawable(0xfffcfcfc));

        // Material loading starts here at create time; renderSurfaceViewer later combines this
        // same future with the photo texture, so the create event must have run before rendering.
        materialFuture = CustomMaterial.build(getContext());

        materialFuture.thenAccept(customMaterial -> photoSurfaceMaterial = customMaterial.getMaterial());

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        sceneView.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        try {
            sceneView.resume();
        } catch (CameraNotAvailableException ex) {
            // A missing camera is reported as a fatal surface viewer error, but only when a
            // handler has already been stored.
            if (mSurfaceViewerEventsHandler != null) {
                mSurfaceViewerEventsHandler.surfaceViewerError(new InvalidProjectDataException(ex.getMessage(), getResources().getString(R.string.sfb_error_dialog_generic_msg)), true);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private  void onStop() {
        // Cancels the model, material and texture loads that are still running; the null checks
        // cover a stop that happens before any render.
        if (modelFuture != null) {
            modelFuture.cancel(true);
        }
        if (materialFuture != null) {
            materialFuture.cancel(true);
        }
        if (textureFuture != null) {
            textureFuture.cancel(true);
        }
    }

    /**
     * <p> Reporting error to Splunk.</p>
     *
     * @param e The exception
     */
    private void reportLoadError(Throwable e, String skuId, String additionalData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("skuId", skuId);
            // An exception's message takes priority; additionalData is used only when no exception
            // exists, for example "Missing render info".
            String errorMsg = (e != null ? e.getMessage() : additionalData);
            SplunkReporter.getInstance().reportAppErrorEvent("3DLoadError", getClass().getName(), errorMsg, e, jsonObject);
        } catch (Throwable errorReporting) {
            // Reporting failures are only logged, so an error report can never break the load path
            // that called it.
            Logger.e(errorReporting);
        }
    }

    /***************************
     **
     *   MOTION FOR THREAD
     *
     **
     ****************************/

    private void rotate() {
        // Each call applies a fixed -0.25 turn about the world up axis on top of the node's
        // current world rotation.
        Quaternion rotateShift = new Quaternion(Vector3.up(), -.25f);
        Quaternion newRotation = Quaternion.multiply(modelNode.getWorldRotation(), rotateShift);
        this.modelNode.setWorldRotation(newRotation);
    }

    /***************************
     **
     *
     *   PRIVATE METHODS
     *
     **
     ****************************/

    private void setupSceneView() {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Detach the scene view from any previous parent before adding it here
            if (null != sceneView.getParent()) {
                // An Android View can have only one parent, and addView throws if the child is
                // still attached elsewhere, so the scene view is removed from its old parent
                // first.
                if (sceneView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) sceneView.getParent();
                    parent.removeView(sceneView);
                }
            }
            // Fills this layout with the scene view; any failure is logged and the view stays
            // unattached.
            addView(sceneView, layoutParams);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * {@link com.google.ar.sceneform.Scene.OnPeekTouchListener} touch handler to pass touch events
     * to {@link com.google.ar.sceneform.ux.TransformationSystem}.
     */
    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        try {
            // Exceptions from the transformation system are logged and the touch is dropped.
            transformationSystem.onTouch(hitTestResult, motionEvent);
        } catch(Exception ex) {
            Logger.e(ex);
        }
    }

    Bitmap prepareUserImageView() {
        // Captures the render container at its current size; the result becomes the photo texture.
        return UIUtils.generateThumbnailFromView(mRenderContainer, mRenderContainer.getWidth(), mRenderContainer.getHeight());
    }

    @Override
    public void renderSurfaceViewer(@NonNull final Surface aSurface, @NonNull final SKUInfo aSKUInfo, CompositeDisposable disposable, final SurfaceViewer.SurfaceViewerEventsHandler aSurfaceViewerEventsListener) {

        // getDisplay() requires the view to be attached to a window; the metrics let the
        // transformation system scale gestures to the screen.
        if (transformationSystem == null) {
            //Creating the transformation system
            DisplayMetrics metrics = new DisplayMetrics();
            getDisplay().getMetrics(metrics);
            transformationSystem = new TransformationSystem(metrics, new FootprintSelectionVisualizer());
        }

        // Wraps the caller's listener so that error callbacks pass straight through, while
        // completion from the base class starts the 3D load instead of being forwarded at once.
        SurfaceViewer.SurfaceViewerEventsHandler wrappedEventsHandler = new SurfaceViewer.SurfaceViewerEventsHandler() {
            @Override
            public void remoteImageLoadError(int code, String sourceType, String aWarningMessage, IBuilderPhoto aBuilderPhoto) {
                if (aSurfaceViewerEventsListener != null) {
                    aSurfaceViewerEventsListener.remoteImageLoadError(code, sourceType, aWarningMessage, aBuilderPhoto);
                }
            }

            @Override
            public void imageLoadError(String errorMsg, IBuilderPhoto aBuilderPhoto) {
                if (aSurfaceViewerEventsListener != null) {
                    aSurfaceViewerEventsListener.imageLoadError(errorMsg, aBuilderPhoto);
                }
            }

            @Override
            public void surfaceViewerError(InvalidProjectDataException aInvalidProjectDataException, boolean isFatal) {
                if (aSurfaceViewerEventsListener != null) {
                    aSurfaceViewerEventsListener.surfaceViewerError(aInvalidProjectDataException, isFatal);
                }
            }

            @Override
            public void renderSurfaceViewerComplete() {
                // The caller's listener is stored here so that later callbacks, including
                // lifecycle errors, reach it.
                GiftsSurfaceViewer3D.this.mSurfaceViewerEventsHandler = aSurfaceViewerEventsListener;
                // The snapshot is taken before clearRenderedViews, so it still holds the
                // container's rendered content.
                Bitmap userImageBitmap = prepareUserImageView();
                clearRenderedViews();

                final I3DDataManager i3DDataManager = PreviewDataManagerFactory.get3DDataManager(getContext());
                SkuRenderingInfo renderingInfo;
                String model3dName ;
                try {
                    // The SKU's Android 3D model name selects both the metadata and every asset
                    // URI below.
                    model3dName = aSKUInfo.getAttributes().getAndroid3dModel();
                    renderingInfo = i3DDataManager.getMetaData(aSKUInfo.get_id(), aSKUInfo.getAttributes().getAndroid3dModel());
                } catch (IOException | JSONException ex) {
                    reportLoadError(ex, (aSKUInfo != null ? aSKUInfo.get_id() : null), "");
                    if (mSurfaceViewerEventsHandler != null) mSurfaceViewerEventsHandler.surfaceViewerError(new InvalidProjectDataException("Unable to load 3D preview!","SKU ID: " + (aSKUInfo != null ? aSKUInfo.get_id() : null)), true);
                    return;
                }

                ModelRenderingInfo orientationInfo;
                // Any orientation value other than landscape or portrait falls back to the square
                // rendering info.
                if (mOrientation.getValue().equals("landscape")) {
                    orientationInfo = renderingInfo.getLandscape();
                } else if (mOrientation.getValue().equals("portrait")) {
                    orientationInfo = renderingInfo.getPortrait();
                } else {
                    orientationInfo = renderingInfo.getSquare();
                }

                // A SKU without metadata for the chosen orientation cannot be placed, so it is
                // reported and treated as fatal.
                if (orientationInfo == null) {
                    reportLoadError(null, (aSKUInfo != null ? aSKUInfo.get_id() : null), "Missing render info");
                    if (mSurfaceViewerEventsHandler != null) mSurfaceViewerEventsHandler.surfaceViewerError(new InvalidProjectDataException("Unable to load 3D preview!","SKU ID: " + (aSKUInfo != null ? aSKUInfo.get_id() : null)), true);
                    return;
                }

                // Asynchronously load the 3D model together with the user image texture, reporting an error on failure.
                textureFuture = createTextureFuture(userImageBitmap).thenCombine(materialFuture, (texture, customMaterial) -> {
                    photoSurfaceMaterial = customMaterial.getMaterial();
                    return texture;
                });

                // Runs only once both the model and the user-image texture have completed. The
                // exceptionally handler below also catches anything thrown inside this lambda,
                // such as a failed Box cast, and reports it as a load error.
                modelFuture = createModelFuture(i3DDataManager.getAssetUri(model3dName ,orientationInfo.getModel())).thenAcceptBoth(textureFuture, (renderable, texture) -> {
                    // createModelFuture yields null when no URI was given and no model was cached.
                    if (renderable == null) {
                        reportLoadError(null, (aSKUInfo != null ? aSKUInfo.get_id() : null), "null renderable");
                        if (mSurfaceViewerEventsHandler != null) mSurfaceViewerEventsHandler.surfaceViewerError(new InvalidProjectDataException("Unable to load 3D preview!","SKU ID: " + (aSKUInfo != null ? aSKUInfo.get_id() : null)), true);
                        return;
                    }

                    GiftsSurfaceViewer3D.this.model = renderable;

                    // The model's collision shape is cast to a Box, and its diagonal length sets
                    // the camera distance.
                    final Vector3 collisionSize = ((Box) model.getCollisionShape()).getSize();
                    if (orientationInfo.getPose() != null) {
                        GiftsSurfaceViewer3D.this.defaultRotation = orientationInfo.getPose();
                    }

                    // Fixes the vertical field of view before it is read back in the distance
                    // formula.
                    sceneView.getScene().getCamera().setVerticalFovDegrees(75f);
                    float distanceModifier = 2.5f;
                    if (orientationInfo.getDistance() != null) {
                        distanceModifier = orientationInfo.getDistance();
                    }
                    // Without a configured distance the modifier stays 2.5, so a box diagonal of 2
                    // gives a scaledSize of 5.
                    float scaledSize = collisionSize.length() * distanceModifier;
                    // Half the scaled size divided by the aspect ratio times twice the tangent of
                    // half the vertical FOV, as read back from the camera.
                    float newDistance = (float) (scaledSize * .5f / ((float) sceneView.getWidth() / sceneView.getHeight() * (2 * Math.tan(sceneView.getScene().getCamera().getVerticalFovDegrees() * .5f))));

                    // A configured distance is used as is: with a distance of 3, both the modifier
                    // and the final distance are 3, and the computed value is ignored. Otherwise a
                    // quarter of the computed magnitude is used.
                    float finalDistance = orientationInfo.getDistance() != null ? orientationInfo.getDistance() : Math.abs(newDistance) * .25f;
                    // The default position lies finalDistance units along the camera's forward
                    // direction.
                    GiftsSurfaceViewer3D.this.defaultPos = sceneView.getScene().getCamera().getForward().normalized().scaled(finalDistance);

                    // Only the first load creates, selects and parents the node and sets its
                    // renderable; later loads reuse it as it stands.
                    if (modelNode == null) {
                        modelNode = new CustomTransformableNode(transformationSystem);

                        transformationSystem.selectNode(modelNode);
                        modelNode.setParent(sceneView.getScene());
                        modelNode.setRenderable(model);
                    }

                    // textureFuture completes only after materialFuture from ON_CREATE, so
                    // photoSurfaceMaterial is set here.
                    photoSurfaceMaterial.setTexture(MATERIAL_TEXTURE_PARAMETER, texture);

                    // For each submesh, a named material entry wins; otherwise a photo-surface
                    // entry assigns the shared photo material. Either kind then has its texture
                    // and properties applied below.
                    for (int i = 0; i < model.getSubmeshCount(); i++) {
                        RenderMaterial renderMaterial = orientationInfo.getMaterial(model.getSubmeshName(i));
                        if (renderMaterial == null) {
                            renderMaterial = orientationInfo.getPhotoSurfaceMaterial(model.getSubmeshName(i));
                            if (renderMaterial != null) {
                                // This submesh shows the user's photo
                                model.setMaterial(i, photoSurfaceMaterial);
                            }
                        }

                        // For a photo-surface entry without its own texture, model.getMaterial(i)
                        // now returns photoSurfaceMaterial, so the color, metallic and roughness
                        // settings land on that shared material.
                        if (renderMaterial != null) {

                            if (!TextUtils.isEmpty(renderMaterial.getTexture())) {
                                // The fallback material is captured before the asynchronous load,
                                // so a failed texture still leaves the submesh with its current
                                // material and the configured properties.
                                Material newMaterial = photoSurfaceMaterial.makeCopy();
                                Material defaultMaterial = model.getMaterial(i);

                                final int submeshIdx = i;
                                final RenderMaterial materialToLoad = renderMaterial;
                                // createTextureFuture turns load failures into null, so this
                                // callback receives null instead of an exception.
                                CompletableFuture<Texture> loadedTexture = createTextureFuture(i3DDataManager.getAssetUri(model3dName ,materialToLoad.getTexture()));
                                loadedTexture.thenAccept(loadedTexture1 -> {
                                    if (loadedTexture1 != null) {
                                        newMaterial.setTexture(MATERIAL_TEXTURE_PARAMETER, loadedTexture1);
                                        applyMaterialProperties(newMaterial, materialToLoad);
                                        model.setMaterial(submeshIdx, newMaterial);
                                    } else {
                                        applyMaterialProperties(defaultMaterial, materialToLoad);
                                        model.setMaterial(submeshIdx, defaultMaterial);
                                    }
                                });

                            } else {
                                Material defaultMaterial = model.getMaterial(i);
                                applyMaterialProperties(defaultMaterial, renderMaterial);
                                model.setMaterial(i, defaultMaterial);
                            }
                        }
                    }

                    // Completion is reported once materials are assigned; per-submesh texture
                    // loads started above may still be running.
                    if (mSurfaceViewerEventsHandler != null) {
                        mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
                    }

                    // Snaps the node to defaultPos, then eases rotation and scale back 300 ms
                    // later.
                    resetView(300);
                }).exceptionally(ex -> {
                    reportLoadError(ex, (aSKUInfo != null ? aSKUInfo.get_id() : null), "");
                    if (mSurfaceViewerEventsHandler != null) mSurfaceViewerEventsHandler.surfaceViewerError(new InvalidProjectDataException("Unable to load 3D preview!","SKU ID: " + (aSKUInfo != null ? aSKUInfo.get_id() : null)), true);
                    return null;
                });
                // Runs at once, before the futures complete, so the scene view is shown while the
                // model loads.
                setupSceneView();
            }
        };
        // The base class renders the 2D surface and calls the wrapped handler, whose completion
        // starts the 3D pipeline above.
        super.renderSurfaceViewer(aSurface, aSKUInfo, disposable, wrappedEventsHandler);
    }


    @SuppressWarnings({"ConstantConditions", "UnusedReturnValue"})
    private CompletableFuture<ModelRenderable> createModelFuture(@Nullable Uri aUri) {

        // Once a model is cached, it is returned for every later call and aUri is not read.
        if (model != null) {
            return CompletableFuture.completedFuture(model);
        } else if (aUri == null) {
            // A null URI produces a completed future holding null instead of a failed one.
            return CompletableFuture.completedFuture(null);
        }

        return ModelRenderable.builder().setSource(this.getContext(), aUri).build();
    }

    @Override
    protected void applyBleedAreaCrop() {
        // nothing - there are no bleed areas. this is a noop.
    }

    /**
     * Copies the metadata's color, metallic and roughness values onto the given material's shader
     * parameters.
     */
    private void applyMaterialProperties(Material aDefaultMaterial, RenderMaterial aRenderMaterial) {

        aDefaultMaterial.setFloat4(MATERIAL_BASE_COLOR, new Color(aRenderMaterial.getColor()));
        aDefaultMaterial.setFloat(MATERIAL_METALLIC_PARAMETER, aRenderMaterial.getMetallic());
        aDefaultMaterial.setFloat(MATERIAL_ROUGHNESS_PARAMETER, aRenderMaterial.getRoughness());
    }

    @SuppressWarnings({"ConstantConditions", "UnusedReturnValue"})
    private CompletableFuture<Texture> createTextureFuture(@Nullable Uri aUri) {

        Texture.Builder builder = Texture.builder()
                .setSource(this.getContext(), aUri)
                .setUsage(Texture.Usage.COLOR)
                .setSampler(Texture.Sampler.builder()
                        .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                        .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
                        .build());

        // Failures become a null texture, so combined futures still complete and callers must
        // handle null.
        return builder.build().exceptionally(
                throwable -> {
                    Logger.d("unable to load custom_material renderable", throwable);
                    return null;
                });
    }

    @SuppressWarnings({"ConstantConditions", "UnusedReturnValue"})
    private CompletableFuture<Texture> createTextureFuture(@Nullable Bitmap aBitmap) {

        Texture.Builder builder = Texture.builder()
                .setSource(aBitmap)
                .setUsage(Texture.Usage.COLOR)
                .setSampler(Texture.Sampler.builder()
                        .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                        .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
                        .build());

        // Same null-on-failure rule as the URI overload; a null photo texture still reaches
        // setTexture in the model callback.
        return builder.build().exceptionally(
                throwable -> {
                    Logger.d("unable to load custom_material renderable", throwable);
                    return null;
                });
    }

    /*************************
     **
     *  PUBLIC METHODS
     **
     ***************************/
    public void resetView(int aDelay) {
        // The position is applied at once; only rotation and scale are animated, and they start
        // after aDelay milliseconds.
        modelNode.setWorldPosition(defaultPos);
        Runnable resetHandler = new ResetRunnable();
        this.postDelayed(resetHandler, aDelay);
    }

    public void startRotating() {
        // Each call posts the runnable again, and every post starts its own 10 ms repost chain.
        isRotating = true;
        this.post(rotationRunnable);
    }

    public void stopRotating() {
        // Only clears the flag; each pending chain still runs once more, applying one final
        // rotate() before it ends.
        isRotating = false;
    }

    private class RotationRunnable implements Runnable {

        @Override
        public void run() {
            // The next frame is queued before rotating, as long as the flag is set.
            if (isRotating) {
                GiftsSurfaceViewer3D.this.postDelayed(this, 10);
            }
            rotate();
        }

    }

    private class ResetRunnable implements Runnable {

        /**
         * Interpolation factor; it grows by 0.03 per pass and starts at 0 for each new resetView.
         */
        private float lerp = 0;

        @Override
        public void run() {
            // Reposts while the factor is below 1, about 35 passes 10 ms apart; the last pass runs
            // with a factor just above 1.
            if (lerp < 1.0f) {
                GiftsSurfaceViewer3D.this.postDelayed(this, 10);
            }

            Quaternion targetQ = Quaternion.identity();
            if (defaultRotation != null) {
                targetQ = Quaternion.eulerAngles(defaultRotation);
            }
            // Slerps from the current rotation with a growing factor, so each pass moves a larger
            // share of the remaining gap to the target.
            Quaternion qLerp = Quaternion.slerp(modelNode.getWorldRotation(), targetQ, lerp);

            modelNode.setWorldRotation(qLerp);

            Vector3 targetS = new Vector3(1.0f, 1.0f, 1.0f);
            // Scale is eased toward 1 in the same way, undoing any pinch scaling.
            Vector3 sLerp = Vector3.lerp(modelNode.getLocalScale(), targetS, lerp);

            modelNode.setLocalScale(sLerp);

            lerp += 0.03f;

            // Called on every pass, after the new rotation and scale are set.
            modelNode.getScaleController().onActivated(modelNode);
        }

    }
}
