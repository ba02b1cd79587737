/*
 * Shows a gift product as a 3D model in a Sceneform SceneView, using a bitmap snapshot of the 2D
 * surface preview as the photo texture. The lifecycle callbacks do the following: ON_CREATE builds
 * the scene view and starts loading the shared photo material, ON_PAUSE and ON_RESUME pause and
 * resume it, and ON_STOP cancels pending loads. renderSurfaceViewer lets the base class draw the
 * 2D preview. When that completes, it snapshots the preview and reads per-SKU metadata for the
 * project's orientation. It then joins the model, texture and material futures into one stage,
 * which places the node, assigns per-submesh materials and reports completion. Touches reach the
 * node through onPeekTouch and the transformation system; resetView and the rotation runnable
 * animate the node afterwards.
 */
package com.branetec.mobile.builder.gifts.preview3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.annotation.h0;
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
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.gifts.CustomMaterial;
import com.branetec.mobile.builder.ui.surfaceviewer.LoadedSurfaceViewer;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.GiftsBuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.commons.Util.UIUtils;

import f.a.u0.b_2;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A surface viewer that in addition to the features of the base clas (and it's interface)
 * should provide the means to provide 3D capabilities for dynamic previews
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class GiftsSurfaceViewer3D extends LoadedSurfaceViewer implements Scene.OnPeekTouchListener {

    /**
     * Material parameter names passed to setTexture, setFloat4 and setFloat below.
     */
    public static final String MATERIAL_TEXTURE_PARAMETER = "texture";
    public static final String MATERIAL_BASE_COLOR = "baseColorTint";
    public static final String MATERIAL_METALLIC_PARAMETER = "metallic";
    public static final String MATERIAL_ROUGHNESS_PARAMETER = "roughness";

    /**
     * Starting point three units along -Z. Once a model loads, it is replaced by a point along the
     * camera's forward vector.
     */
    private Vector3 defaultPos = new Vector3(0, 0, -3);
    /**
     * Euler angles taken from the render info's pose; while null, the reset animation eases back
     * to the identity rotation.
     */
    private Vector3 defaultRotation = null;

    /**
     * Once set, createModelFuture returns it whatever asset URI is passed, so later renders reuse
     * this renderable.
     */
    private ModelRenderable model = null;
    private CustomTransformableNode modelNode = null;
    /**
     * Read by RotationRunnable to decide whether to post itself again.
     */
    private boolean isRotating;
    private Runnable rotationRunnable = new RotationRunnable();
    private SceneView sceneView;
    private CompletableFuture<Void> modelFuture;
    private Material photoSurfaceMaterial;
    private CompletableFuture<CustomMaterial> materialFuture;

    private CompletableFuture<Texture> textureFuture;
    private TransformationSystem transformationSystem;

    public GiftsSurfaceViewer3D(Context context) {
        super(context);
    }

    public GiftsSurfaceViewer3D(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsSurfaceViewer3D(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies color, metallic and roughness from a metadata entry onto a material; the texture
     * parameter is set separately by the callers.
     */
    private void applyMaterialProperties(Material material, RenderMaterial materialSettings) {
        material.setFloat4(MATERIAL_BASE_COLOR, new Color(materialSettings.getColor()));
        material.setFloat(MATERIAL_METALLIC_PARAMETER, materialSettings.getMetallic());
        material.setFloat(MATERIAL_ROUGHNESS_PARAMETER, materialSettings.getRoughness());
    }

    /**
     * The cached model takes precedence over the URI. A null URI gives an already-completed null
     * future, which the model stage reports as a null renderable.
     */
    private CompletableFuture<ModelRenderable> createModelFuture(Uri assetUri) {
        // reuse the already loaded model
        if (model != null) {
            return CompletableFuture.completedFuture(model);
        }
        if (assetUri == null) {
            return CompletableFuture.completedFuture(null);
        }
        return ModelRenderable.builder()
                .setSource(this.getContext(), assetUri)
                .build();
    }

    /**
     * Loads a texture with linear magnification and mipmapped linear minification. On failure it
     * logs and completes with null instead of an exception, so dependent stages must check for
     * null.
     */
    private CompletableFuture<Texture> createTextureFuture(Uri assetUri) {
        return Texture.builder().setSource(this.getContext(), assetUri)
                .setUsage(Texture.Usage.COLOR)
                .setSampler(Texture.Sampler.builder()
                        .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                        .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
                        .build())
                .build()
                .exceptionally(throwable -> {
                    Log.e(TAG, "unable to load custom_material renderable", throwable);
                    return null;
                });
    }

    /**
     * Same sampler settings as the URI overload, but the source is an in-memory bitmap such as the
     * preview snapshot.
     */
    private CompletableFuture<Texture> createTextureFuture(Bitmap assetUri) {
        return Texture.builder().setSource(assetUri)
                .setUsage(Texture.Usage.COLOR)
                .setSampler(Texture.Sampler.builder()
                        .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
                        .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
                        .build())
                .build()
                .exceptionally(throwable -> {
                    Log.e(TAG, "unable to load custom_material renderable", throwable);
                    return null;
                });
    }

    /**
     * Overridden as a no-op, so the base class's crop step does nothing for this viewer.
     */
    @Override
    protected void applyBleedAreaCrop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void initializeSceneView() {
        // Only created here; the view is added to the layout later by setupSceneView, at the end
        // of a render that passes the metadata checks.
        sceneView = new SceneView(this.getContext());
        // Tints the sun light to 0.8 on each channel, which dims the direct lighting below full
        // white.
        sceneView.getScene().getSunlight().getLight().setColor(new Color(0.8f, 0.8f, 0.8f));
        sceneView.setId(View.generateViewId());

        // Forward touches on the Scene to the transformation system.
        sceneView.getScene().addOnPeekTouchListener(this);
        sceneView.setBackground(new ColorDrawable(0xFFFCFCFC));

        // Loading starts early here. The texture stage in renderSurfaceViewerComplete combines
        // with this same future, so ON_CREATE must have run before any render completes.
        materialFuture = CustomMaterial.build(this.getContext());
        materialFuture.thenAccept(customMaterial ->
                        photoSurfaceMaterial = customMaterial.getMaterial()
        );

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        sceneView.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // resume can throw CameraNotAvailableException; it is passed on as a generic error
        // message, and only if an events handler is set.
        try {
            sceneView.resume();
        } catch (CameraNotAvailableException ex) {
            if (mSurfaceViewerEventsHandler != null) {
                mSurfaceViewerEventsHandler.surfaceViewerError(this.getResources().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        // cancel(true) completes a pending future with a CancellationException. Dependent stages,
        // such as the model stage chained on textureFuture, then complete exceptionally and reach
        // their exceptionally handler.
        if (modelFuture != null) modelFuture.cancel(true);
        if (materialFuture != null) materialFuture.cancel(true);
        if (textureFuture != null) textureFuture.cancel(true);
    }

    /**
     * Report a certain error. For certain types of errors we want to know more about the occurrence,
     * so that later on they can be debugged. Let's make those reports here:
     * @param throwable the throwable that is causing the error
     * @param skuId the skuId that caused this error
     * @param fallbackMessage if the throwable is missing, this message will be the one reported to splunk
     */
    private void reportLoadError(final Throwable throwable, final String skuId, final String fallbackMessage) {
        // Sends the SKU id as extra JSON context and falls back to the given message when
        // throwable is null. Any failure while reporting is only printed, so this method never
        // throws into the load callbacks.
        try {
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("skuId", skuId);
            String message = (throwable != null) ? throwable.getMessage() : fallbackMessage;
            SplunkReporter.getInstance().reportAppErrorEvent("3DLoadError", this.getClass().getName(), message, throwable, errorInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void rotate() {
        // Axis-angle quaternion: a turn of -0.25 degrees about the world up axis, applied on top
        // of the current rotation. Posted every 10 ms, this gives at most 25 degrees per second.
        Quaternion rotation = new Quaternion(Vector3.up(), -.25f);
        Quaternion finalRotate = Quaternion.multiply(modelNode.getWorldRotation(), rotation);
        modelNode.setWorldRotation(finalRotate);
    }

    /**
     * Let's add the sceneView to this viewer. This makes it ready for the rendering process.
     */
    private void setupSceneView() {
        // Makes the scene view fill this viewer; it is called at the end of
        // renderSurfaceViewerComplete, after the metadata checks pass.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(sceneView, layoutParams);
    }

    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        // The peek listener sees each scene touch before the nodes do, which lets the pinch and
        // drag recognizers drive the node's controllers. Exceptions are printed and dropped,
        // including the one raised while transformationSystem is still null before the first
        // render.
        try {
            transformationSystem.onTouch(hitTestResult, motionEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prepare a bitmap representing the user's view.
     * @return the bitmap to be used on the first render
     */
    Bitmap prepareUserImageView() {
        // Create a Bitmap that contains the "user view", or the surface preview.
        return UIUtils.generateThumbnailFromView(this.mRenderContainer, this.mRenderContainer.getWidth(), this.mRenderContainer.getHeight());
    }

    @Override
    public void renderSurfaceViewer(@h0 Surface surface,
                                    @h0 SKUInfo sku, b_2 compositeDisposable, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsListener) {

        // Created lazily from the display metrics. Later renders keep the same system and the node
        // it has selected.
        if (transformationSystem == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getDisplay().getMetrics(displayMetrics);
            transformationSystem = new TransformationSystem(displayMetrics, new FootprintSelectionVisualizer());
        }

        // The base class draws the 2D preview through a wrapping handler. Errors are forwarded to
        // the caller's listener when there is one, but completion starts the 3D setup below
        // instead of being forwarded straight away.
        super.renderSurfaceViewer(surface, sku, compositeDisposable, new SurfaceViewer.SurfaceViewerEventsHandler() {
            @Override
            public void imageLoadError(String imageUniqueId, IBuilderPhoto builderPhoto) {
                if (surfaceViewerEventsListener != null) {
                    surfaceViewerEventsListener.imageLoadError(imageUniqueId, builderPhoto);
                }
            }

            @Override
            public void remoteImageLoadError(int remoteStatus, String errorCode, String errorMessage, IBuilderPhoto builderPhoto) {
                if ( surfaceViewerEventsListener != null ) {
                    surfaceViewerEventsListener.remoteImageLoadError(remoteStatus, errorCode, errorMessage, builderPhoto);
                }
            }

            @Override
            public void renderSurfaceViewerComplete() {
                // The caller's listener is stored only now, so it hears completion only after the
                // 3D model stage finishes.
                mSurfaceViewerEventsHandler = surfaceViewerEventsListener;
                Bitmap bitmap = prepareUserImageView();
                clearRenderedViews();

                // load the rest of the metadata here:
                I3DDataManager manager = PreviewDataManagerFactory.get3DDataManager(getContext());
                SkuRenderingInfo skuRenderingInfo = null;
                try {
                    // Metadata is looked up by SKU id and model name; an I/O or JSON error ends
                    // the render with an error and no scene view is added.
                    skuRenderingInfo = manager.getMetaData(sku.get_id(), sku.getAttributes().getAndroid3dModel());
                } catch (IOException | JSONException e) {
                    reportLoadError(e, (sku != null) ? sku.get_id() : null, "");
                    mSurfaceViewerEventsHandler.surfaceViewerError("Unable to load 3D preview!", true);
                    return;
                }

                // The orientation picks one of three render variants; any value other than
                // "landscape" or "portrait" falls back to square.
                String orientation = GiftsBuilderUtils.getInitialOrientationForGiftProject(surface);
                ModelRenderingInfo renderInfo;
                if (orientation.equals("landscape")) {
                    renderInfo = skuRenderingInfo.getLandscape();
                } else if (orientation.equals("portrait")) {
                    renderInfo = skuRenderingInfo.getPortrait();
                } else {
                    renderInfo = skuRenderingInfo.getSquare();
                }
                // A SKU with no variant for this orientation fails here, before any asset starts
                // loading.
                if (renderInfo == null) {
                    reportLoadError(null, (sku != null) ? sku.get_id() : null, "Missing render info");
                    mSurfaceViewerEventsHandler.surfaceViewerError("Unable to load 3D preview!", true);
                    return;
                }
                // The combined future still yields the snapshot texture, but it completes only
                // after both the texture load and the material load have finished.
                textureFuture = createTextureFuture(bitmap).thenCombine(materialFuture, (texture, customMaterial) -> {
                    photoSurfaceMaterial = customMaterial.getMaterial();
                    return texture;
                });

                String modelName = sku.getAttributes().getAndroid3dModel();
                final ModelRenderingInfo finalRenderInfo = renderInfo;
                // This stage runs only after both the model future and textureFuture complete. An
                // exception in either of them, or inside this callback, goes to the exceptionally
                // handler at the end.
                modelFuture = createModelFuture(manager.getAssetUri(modelName, renderInfo.getModel()))
                        .thenAcceptBoth(textureFuture, (renderable, texture) -> {
                            // A null renderable comes from a null asset URI in createModelFuture.
                            if (renderable == null) {
                                reportLoadError(null, (sku != null) ? sku.get_id() : null, "null renderable");
                                mSurfaceViewerEventsHandler.surfaceViewerError("Unable to load 3D preview!", true);
                                return;
                            }
                            model = renderable;

                            // determine the distance the custom_material is renderered to fit the view
                            Box b = (Box) renderable.getCollisionShape();

                            if (finalRenderInfo.getPose() != null) {
                                defaultRotation = finalRenderInfo.getPose();
                            }

                            // Without a configured distance, the model is fitted to the camera's
                            // vertical field of view. The box diagonal times 2.5 is taken as the
                            // visible height, and the distance is half that height divided by
                            // tan(half the FOV). Example: a diagonal of 1 gives a height of 2.5;
                            // with a 60° FOV the distance is 1.25 / tan 30° ≈ 2.17.
                            float distance = (finalRenderInfo.getDistance() != null) ? finalRenderInfo.getDistance() : 2.5f;
                            float height = b.getSize().length() * distance;
                            float targetDistance = (finalRenderInfo.getDistance() != null) ?
                                    finalRenderInfo.getDistance() :
                                    (float) ((height * .5f) / Math.tan(Math.toRadians(sceneView.getScene().getCamera().getVerticalFovDegrees() * .5f)));
                            // The default position lies along the camera's forward direction at
                            // that distance; resetView moves the node there.
                            defaultPos = sceneView.getScene().getCamera().getForward().normalized().scaled(targetDistance);

                            // Only the first successful render creates, selects and attaches the
                            // node; later renders keep the existing node and its renderable.
                            if (modelNode == null) {
                                modelNode = new CustomTransformableNode(transformationSystem);
                                transformationSystem.selectNode(modelNode);
                                modelNode.setParent(sceneView.getScene());
                                modelNode.setRenderable(model);
                            }

                            // textureFuture waits for materialFuture from initializeSceneView,
                            // so photoSurfaceMaterial is set here.
                            photoSurfaceMaterial.setTexture(MATERIAL_TEXTURE_PARAMETER, texture);
                            // Each submesh is matched by name, first in the plain material table
                            // and then in the photo surface table. A photo surface match switches
                            // the submesh to the shared photo material, and the entry's properties
                            // (and texture, if any) are then applied below.
                            for (int i = 0; i < model.getSubmeshCount(); ++i) {
                                RenderMaterial renderMaterial = finalRenderInfo.getMaterial(model.getSubmeshName(i));
                                // give this searching function a second attempt by checking the photo surface color if we didn't
                                // find a material
                                if (renderMaterial == null) {
                                    renderMaterial = finalRenderInfo.getPhotoSurfaceMaterial(model.getSubmeshName(i));
                                    if (renderMaterial != null) {
                                        model.setMaterial(i, photoSurfaceMaterial);
                                    }
                                }

                                if (renderMaterial != null) {
                                    // if we have a material texture, construct a new material instance, fill in the texture
                                    // and add it, otherwise we're good with the default build using the color properties
                                    if (!TextUtils.isEmpty(renderMaterial.getTexture())) {
                                        // Working on a copy keeps the snapshot texture on the
                                        // shared photo material intact.
                                        final Material textureInstance = photoSurfaceMaterial.makeCopy();
                                        final Material currMaterial = model.getMaterial(i);

                                        final RenderMaterial finalizedRenderMaterial = renderMaterial;
                                        final int submeshIndex = i;
                                        createTextureFuture(manager.getAssetUri(modelName, renderMaterial.getTexture()))
                                                .thenAccept(resultTexture -> {
                                                    if (resultTexture != null) {
                                                        textureInstance.setTexture(MATERIAL_TEXTURE_PARAMETER, resultTexture);
                                                        applyMaterialProperties(textureInstance, finalizedRenderMaterial);
                                                        model.setMaterial(submeshIndex, textureInstance);
                                                    } else {
                                                        applyMaterialProperties(currMaterial, finalizedRenderMaterial);
                                                        model.setMaterial(submeshIndex, currMaterial);
                                                    }
                                                });
                                    } else {
                                        // no texture just set the properties and move on
                                        final Material currMaterial = model.getMaterial(i);
                                        applyMaterialProperties(currMaterial, renderMaterial);
                                        model.setMaterial(i, currMaterial);
                                    }
                                }
                            }

                            // report that the rendering is complete
                            if (mSurfaceViewerEventsHandler != null) {
                                mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
                            }

                            // Starts the reset animation after 300 ms: the node moves to
                            // defaultPos, then its rotation and scale are eased.
                            resetView(300);
                        })
                        .exceptionally(throwable -> {
                            // Catches failures from the model, texture or material stages and from
                            // the callback above; returning null ends the chain.
                            reportLoadError(throwable, (sku != null) ? sku.get_id() : null, "");
                            mSurfaceViewerEventsHandler.surfaceViewerError("Unable to load 3D preview!", true);

                            return null;
                        });

                // Runs synchronously once the futures are chained, so the scene view is added
                // before the model has loaded.
                setupSceneView();
            }

            @Override
            public void surfaceViewerError(String error, boolean warning) {
                if ( surfaceViewerEventsListener != null ) {
                    surfaceViewerEventsListener.surfaceViewerError(error, warning);
                }
            }
        });
    }

    /**
     * Move the model to its default position and animate it back to its default rotation and scale
     */
    public void resetView(int delay) {
        // The position jumps at once; ResetRunnable animates only rotation and scale.
        modelNode.setWorldPosition(defaultPos);
        this.postDelayed(new ResetRunnable(), delay);
    }

    public void startRotating() {
        isRotating = true;
        // Each call posts the runnable; it then posts itself every 10 ms while the flag stays set.
        this.post(rotationRunnable);
    }

    public void stopRotating() {
        isRotating = false;
    }

    private class RotationRunnable implements Runnable {
        @Override
        public void run() {
            // The runnable reschedules before it rotates, so after stopRotating it still applies
            // one last step.
            if (isRotating) {
                GiftsSurfaceViewer3D.this.postDelayed(this, 10);
            }
            rotate();
        }
    }

    /**
     * A new instance is made on each resetView call, so lerp always starts at 0.
     */
    private class ResetRunnable implements Runnable {
        private float lerp = 0f;
        @Override
        public void run() {
            // The check happens before lerp is used and then raised by 0.03. The steps use lerp 0,
            // 0.03, … 0.99, plus a final run at about 1.02, which is 35 runs spaced about 10 ms
            // apart.
            if (lerp < 1f) {
                GiftsSurfaceViewer3D.this.postDelayed(this, 10);
            }
            Quaternion endRotation = Quaternion.identity();

            if (defaultRotation != null) {
                endRotation = Quaternion.eulerAngles(defaultRotation);
            }

            // Each step interpolates from the node's current, already-moved rotation and scale, so
            // with a growing fraction the node nears the target well before lerp reaches 1.
            modelNode.setWorldRotation(Quaternion.slerp(modelNode.getWorldRotation(), endRotation, lerp));
            modelNode.setLocalScale(Vector3.lerp(modelNode.getLocalScale(),
                    new Vector3(1, 1, 1), lerp));
            lerp += .03f;
            modelNode.getScaleController().onActivated(modelNode);
        }
    }
}
