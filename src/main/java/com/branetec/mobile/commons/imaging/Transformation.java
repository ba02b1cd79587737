/*
 * Holds the pan, rotate and zoom state of a photo placed behind a crop window and turns it into an
 * OpenGL model-view-projection matrix (transformGlScene) or an android.graphics.Matrix
 * (createViewMatrix). Gestures write the temporary new* fields, transformGlScene combines them
 * with the permanent fields, and updateFromNew folds them into the permanent ones. createVtBuffer
 * must run before the cover checks, since it sets the photo quad and crop size, and
 * createGlViewport sets the view size that both projection and hit tests use. Hit tests reuse the
 * mvpMatrix from the last transformGlScene call.
 */
package com.branetec.mobile.commons.imaging;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class Transformation implements Serializable {
    public static final String TAG = Transformation.class.getSimpleName();

    // Permanent transformations
    public float rotationDegrees = 0, scale = 1, translateX = 0, translateY = 0;
    //SVG Rotations
    public float portraitToLandscape = 0; // Multiple of 90degrees. Rotate old transformation by this value
    public int svgImageWidth;
    public int svgImageHeight;
    public float cropWidth;
    public float cropHeight;
    public int svgClipWidth;
    public int svgClipHeight;
    public String svgTransform;
    // Temporary transformations
    public float newRotationDegrees = 0, newScale = 1, newTranslateX = 0, newTranslateY = 0;
    // List of vertices
    private float[] vertices;

    /**
     * Reused on every frame. transformGlScene returns mvpMatrix itself, so a caller's reference
     * sees later updates.
     */
    private float[] projectionMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    public String highResURLParameters;

    /**
     * Start at 1 so the aspect divisions never use a zero divisor before createGlViewport runs.
     */
    private int viewWidth = 1, viewHeight = 1;
    private float modelWidth = 1;
    private float modelHeight = 1;
    /**
     * Coordinates of a point in a local frame set by findCentroid and read back by
     * translateCentroid.
     */
    private float photoCentreX;
    private float photoCentreY;
    private float photoAspectRatio = 1;
    private float cropAspectRatio = 1;

    // Temporary matrices
    private float[] point = new float[] { 0, 0, 0, 1 };
    /**
     * Scratch vectors for isInsidePhoto; only x and y are overwritten, so w stays 1 and multiplyMV
     * applies the translation.
     */
    private float[] result = new float[] { 0, 0, 0, 1 };

    private final String RENDERFAIL = "RenderFailure";
    private boolean transfailed = false;

    public Transformation() {
    }
    /**
     * Gathers image size, crop size, scale and translations as strings; a JSONException is
     * ignored, so a partly filled object can be returned.
     */
    private JSONObject generateJSONDataForRenderFailure(float rawTransX, float rawTransY, float reqTransX, float reqTransY,
        int cw, int ch, float ps) {
        int cropW = cw;
        int cropH = ch;
        float pScale = ps;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ImageWidth", String.valueOf(this.svgImageWidth));
            jsonObject.put("ImageHeight", String.valueOf(this.svgImageHeight));
            jsonObject.put("SVG Clip Width", String.valueOf(cropW));
            jsonObject.put ("SVG Clip Height", String.valueOf(cropH));
            jsonObject.put("TransX-Corrected", String.valueOf(reqTransX));
            jsonObject.put("TransY-Corrected", String.valueOf(reqTransY));
            jsonObject.put("TranslateX-Var", String.valueOf(this.translateX));
            jsonObject.put("TranslateY-Var", String.valueOf(this.translateY));
            jsonObject.put("TransX-Raw", String.valueOf(rawTransX));
            jsonObject.put("TransY-Raw", String.valueOf(rawTransY));
            jsonObject.put("Scale", String.valueOf(pScale));
        }catch(JSONException e) {

        }
        return jsonObject;
    }

    // Point-in-polygon test by ray casting against the transformed photo edges
    private boolean isInsidePhoto(float x, float y) {
        // No quad exists until createVtBuffer has run, so every point counts as outside.
        if (vertices == null) {
            return false;
        }
        int numIntersections = 0;
        float x1, y1, x2, y2;
        // Vertices are stored with a stride of 4 (x, y, u, v); edge i joins vertex i to vertex
        // (i+1) mod 4, which closes the quad.
        for (int i = 0; i < 4; i++) {
            x1 = vertices[i * 4];
            y1 = vertices[i * 4 + 1];
            x2 = vertices[(i + 1) % 4 * 4];
            y2 = vertices[(i + 1) % 4 * 4 + 1];

            point[0] = x1;
            point[1] = y1;
            Matrix.multiplyMV(result, 0, mvpMatrix, 0, point, 0);
            // Adjust for screen aspect ratio
            x1 = result[0];
            // Multiplying by viewHeight/viewWidth undoes the projection's vertical squeeze, so y
            // is in the same units as x and as the crop corners.
            y1 = result[1] * viewHeight / viewWidth;

            point[0] = x2;
            point[1] = y2;
            Matrix.multiplyMV(result, 0, mvpMatrix, 0, point, 0);
            x2 = result[0];
            y2 = result[1] * viewHeight / viewWidth;
            // A horizontal edge can't be crossed by the horizontal ray; a point lying on it counts
            // as inside.
            if (y1 == y2) {
                if (y == y1 && ((x >= x1 && x <= x2) || (x <= x1 && x >= x2))) {
                    return true;
                }
            } else if ((y > y1 && y <= y2) || (y <= y1 && y > y2)) {
                // This is the edge's x at height y. A crossing left of the point is counted.
                // Example: a square spanning ±1 and the point (0,0) give one crossing (x=-1),
                // which is odd, so the point is inside.
                if (x1 + (y - y1) * (x2 - x1) / (y2 - y1) == x) {
                    return true;
                } else if (x1 + (y - y1) * (x2 - x1) / (y2 - y1) < x) {
                    numIntersections++;
                }
            }
        }
        return (numIntersections % 2 == 1);
    }

    /**
     * Rotates the translation vector about the screen centre so the photo orbits that centre, then
     * adds the angle. Example: 90 degrees takes (1,0) to about (0,1).
     */
    private void rotateAboutScreenCentre(float degrees) {
        double radians = Math.toRadians(degrees);
        float x = (float) (translateX * Math.cos(radians) - translateY * Math.sin(radians));
        float y = (float) (translateX * Math.sin(radians) + translateY * Math.cos(radians));
        // Reports only when the rotation produced NaN and at least one input was not NaN; the
        // values are still stored.
        if(Float.isNaN(x) || Float.isNaN(y)) {
            if(!Float.isNaN(translateX) || !Float.isNaN(translateY)) {
                SplunkReporter.getInstance().reportRenderFailureIssue("Transformation.rotateAboutScreenCentre", String.valueOf
                        (translateX), String.valueOf(translateY));
            }
        }
        translateX = x;
        translateY = y;
        rotationDegrees += degrees;
    }

    /**
     * Eases the angle toward the nearest multiple of 90 degrees, one step per call.
     */
    public void alignRotation(GestureSurfaceView gestureSurfaceView) {
        // Constrain to positive angle
        rotationDegrees = (360 * 10 + rotationDegrees) % 360;
        // Includes 360 so angles just under 360 snap upward.
        for (int i = 0; i <= 360; i += 90) {
            if (rotationDegrees == i) {
                break;
            }
            // Within 0.1 the angle snaps exactly; within 3 it moves 70% of the gap. Example: 88
            // goes to 89.4, then 89.82, then about 89.946, then snaps to 90.
            if (Math.abs(rotationDegrees - i) < 0.1) {
                rotateAboutScreenCentre(i - rotationDegrees);
                gestureSurfaceView.requestRender();
                break;
            } else if (Math.abs(rotationDegrees - i) < 3) {
                rotateAboutScreenCentre((i - rotationDegrees) * 0.7f);
                gestureSurfaceView.requestRender();
                break;
            }
        }
    }

    /**
     * The stored size feeds the projection's aspect ratio and the y correction in isInsidePhoto.
     */
    public void createGlViewport(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }

    /**
     * Centres the bitmap on the origin, rotates it, scales it, then moves it to the target centre
     * plus the pan. The fitting scale makes the bitmap cover the target. Example: a 200x100 bitmap
     * in 100x100 has ratio 0.5 < 1, so it is scaled by height (factor 1) and overflows in width.
     */
    public android.graphics.Matrix createViewMatrix(Bitmap bitmap, int width, int height, float resizeWidthRatio) {
        float resizeRatio = 1 + resizeWidthRatio;
        android.graphics.Matrix m;
        if (this.portraitToLandscape == 0) {
            float fittingScale;
            if (((float) bitmap.getHeight()) / bitmap.getWidth() < ((float) height) / width) {
                fittingScale = scale * resizeRatio * height / bitmap.getHeight();
            } else {
                fittingScale = scale * resizeRatio * width / bitmap.getWidth();
            }
            m = new android.graphics.Matrix();
            m.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
            m.postRotate(-rotationDegrees-this.portraitToLandscape);
            m.postScale(fittingScale, fittingScale);
            m.postTranslate(width / 2.0f, height / 2.0f);
            // translateY is negated because canvas y grows downward while the GL scene's y grows
            // upward.
            m.postTranslate(translateX * resizeRatio * width, -translateY * resizeRatio * width);
        } else if (this.portraitToLandscape == -90) {
            float fittingScale;
            if (((float) bitmap.getWidth()) / bitmap.getHeight() < ((float) height) / width) {
                fittingScale = scale * resizeRatio * height / bitmap.getWidth();
            } else {
                fittingScale = scale * resizeRatio * width / bitmap.getHeight();
            }
            m = new android.graphics.Matrix();
            m.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
            m.postRotate(-rotationDegrees - this.portraitToLandscape);
            m.postScale(fittingScale, fittingScale);
            m.postTranslate(width / 2.0f, height / 2.0f);
            m.postTranslate(translateY * resizeRatio * height, translateX * resizeRatio * height);
        } else {
            // Any other portraitToLandscape value yields an identity matrix.
            m = new android.graphics.Matrix();
        }
        return m;

    }

    /**
     * The crop arguments are half extents because the quad spans ±modelWidth; the stored fields
     * are doubled. The photo is sized to cover the crop. Example: a 400x200 image (ratio 0.5) with
     * crop 1x1 (ratio 1) gives modelHeight 1 and modelWidth 2.
     */
    public FloatBuffer createVtBuffer(int imageWidth, int imageHeight, float cropWidth, float cropHeight) {
        this.cropWidth = cropWidth * 2;
        this.cropHeight = cropHeight * 2;
        photoAspectRatio = ((float) imageHeight / imageWidth);
        cropAspectRatio = ((float) cropHeight / cropWidth);
        if (photoAspectRatio < cropAspectRatio) {
            this.modelHeight = cropHeight;
            this.modelWidth = cropHeight / photoAspectRatio;
        } else {
            this.modelWidth = cropWidth;
            this.modelHeight = cropWidth * photoAspectRatio;
        }

        // Vertex order is bottom-left, top-left, top-right, bottom-right, each as x, y, u, v; v is
        // 1 at the bottom because bitmap rows run top-down.
        float[] vtData = { -modelWidth, -modelHeight, 0, 1, -modelWidth, modelHeight, 0, 0, modelWidth, modelHeight, 1, 0, modelWidth, -modelHeight, 1, 1 };
        vertices = vtData;
        // Direct native-order storage at 4 bytes per float suits GL. After put, the position sits
        // past the last float, so a reader must reset it first.
        FloatBuffer vtBuffer = ByteBuffer.allocateDirect(4 * vtData.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vtBuffer.put(vtData);
        return vtBuffer;
    }

    public boolean fillsCropWindow() {
        // The epsilon pulls the corners inward so a photo edge lying exactly on the crop edge
        // still counts as covering.
        float epsilon = 0.0001f;
        float x = this.cropWidth / 2 - epsilon;
        float y = this.cropHeight / 2 - epsilon;
        return isInsidePhoto(-x, -y) && isInsidePhoto(-x, y) && isInsidePhoto(x, -y) && isInsidePhoto(x, y);
    }

    /**
     * Expresses point 3 in a frame with origin at point 1, x axis along 1→2, and the 1→2 distance
     * as unit. Example: (0,0), (2,0), (1,1) give (0.5, 0.5). If points 1 and 2 coincide, mag is
     * zero and the results are NaN.
     */
    public void findCentroid(float x1, float y1, float x2, float y2, float x3, float y3) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float mag = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= mag;
        dy /= mag;
        photoCentreX = dotProduct(dx, dy, x3 - x1, y3 - y1) / mag;
        photoCentreY = dotProduct(-dy, dx, x3 - x1, y3 - y1) / mag;
    }

    /**
     * One nudge per call: scale grows 1% while below 2 and the pan shrinks 5% toward the centre,
     * with a re-render each time, until fillsCropWindow holds.
     */
    public void moveToCover(GestureSurfaceView gestureSurfaceView) {
        if (!fillsCropWindow()) {
            if(scale < 2) {
                scale = scale * 1.01f;
                if(Float.isNaN(scale)) {
                    SplunkReporter.getInstance().reportRenderFailureScale("moveToCover", String.valueOf(scale));
                }
            }

            float sX = translateX;
            float sY = translateY;
            translateX *= 0.95f;
            translateY *= 0.95f;

            if(Float.isNaN(translateX) || Float.isNaN(translateY)) {
                if(!Float.isNaN(sX) || !Float.isNaN(sY)) {
                    SplunkReporter.getInstance().reportRenderFailureIssue("Transformation.updateFromNew", String.valueOf(sX),
                            String.valueOf(sY));
                }
            }

            gestureSurfaceView.requestRender();
        }
    }

    public void reset() {
        // Permanent transformations
        rotationDegrees = 0; scale = 1; translateX = 0; translateY = 0;
        // Temporary transformations
        newRotationDegrees = 0; newScale = 1; newTranslateX = 0; newTranslateY = 0;
    }

    /**
     * The eye sits at z=1 looking at the origin. The ortho box spans x -1..1 with y scaled by
     * aspect, and its near/far planes bracket z=0. The pan is multiplied by the doubled crop
     * width.
     */
    public float[] transformGlScene() {
        Matrix.setLookAtM(modelViewMatrix, 0, 0, 0, 1.0f, 0, 0, 0, 0, 1, 0);

        Matrix.orthoM(projectionMatrix, 0, -1, 1, -viewHeight / (float)viewWidth, viewHeight / (float)viewWidth, 0.5f, 1.5f);
        Matrix.translateM(modelViewMatrix, 0, (translateX + newTranslateX) * cropWidth, (translateY + newTranslateY) * cropWidth, 0);
        Matrix.rotateM(modelViewMatrix, 0, rotationDegrees + newRotationDegrees, 0, 0, 1);
        // Because each call post-multiplies, vertices are scaled first, then rotated, then
        // translated.
        Matrix.scaleM(modelViewMatrix, 0, scale * newScale, scale * newScale, 1);

        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
        return mvpMatrix;
    }

    /**
     * Reverses findCentroid: the stored local point is rebuilt on the new segment and newTranslate
     * is set so that it plus the permanent pan lands there. Example: centre (0.5,0.5), new (0,0),
     * finger (0,2) give (-1, 1) before the pan is subtracted.
     */
    public void translateCentroid(float newX, float newY, float fingerX, float fingerY) {
        float dx = fingerX - newX;
        float dy = fingerY - newY;
        float mag = (float) Math.sqrt(dx * dx + dy * dy);
        dx /= mag;
        dy /= mag;
        newTranslateX = newX + (dx * photoCentreX + dy * -photoCentreY) * mag - translateX;
        newTranslateY = newY + (dx * photoCentreY + dy * photoCentreX) * mag - translateY;
    }

    /**
     * Commits a finished gesture into the permanent state.
     */
    public void updateFromNew() {
        rotationDegrees += newRotationDegrees;
        if(Float.isNaN(newScale)) {
            SplunkReporter.getInstance().reportRenderFailureScale("updateFromNew-newScale", String.valueOf(newScale));
        }
        scale = scale * newScale;
        if(Float.isNaN(scale)) {
            SplunkReporter.getInstance().reportRenderFailureScale("updateFromNew-scale", String.valueOf(newScale));
        }

        float sX = this.translateX;
        float sY = this.translateY;
        this.translateX += newTranslateX;
        this.translateY += newTranslateY;

        if(Float.isNaN(this.translateX) || Float.isNaN(this.translateY)) {
            if(!Float.isNaN(sX) || !Float.isNaN(sY)) {
                SplunkReporter.getInstance().reportRenderFailureIssue("Transformation.updateFromNew", String.valueOf(sX), String.valueOf(sY));
            }
        }

        // Clearing the temporaries keeps them from being applied twice by transformGlScene or a
        // later commit.
        newRotationDegrees = 0; newScale = 1; newTranslateX = 0; newTranslateY = 0;
    }

    private float dotProduct(float x1, float y1, float x2, float y2) {
        return x1 * x2 + y1 * y2;
    }
}
