package com.branetec.mobile.component.util.views.gesturesurfaceview;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.branetec.mobile.checkout.catalog.Product;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.component.util.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Transformation implements Serializable {

	public static final String TAG = "Transformation";

	//Public transformation variables:
	public float rotationDegrees = 0;
	public float scale = 1;
	public float translateX = 0;
	public float translateY = 0;
	public String svgTransform;
	public String highResURLParameters; //Cropping parmeters used in high res image requests
	/**
	 * Only 0 and -90 are handled in createViewMatrix and makeSvgTransform.
	 */
	public float portraitToLandscape = 0;
  
    //Pending transformation deltas, folded into the main values by updateFromNew
	public float newRotationDegrees = 0;
    /**
     * Pending values are identities (0 rotation, scale 1, zero translation) when no gesture is in
     * progress. transformGlScene adds the translations and rotation to the committed values and
     * multiplies the scales, so an unfinished gesture is shown without being committed.
     */
    public float newScale = 1;
    public float newTranslateX = 0;
    public float newTranslateY = 0;
    
    //GL Drawing Matricies
    private float[] projectionMatrix = new float[16];
	private float[] modelViewMatrix = new float[16];
	private float[] mvpMatrix = new float[16]; //mvp = model view projection
	
	//GL Drawing parameters
	private int viewWidth = 1;
	private int viewHeight = 1;
	private float modelWidth = 1; //Used in scaling calculations - not necessarily the actual initial width of the photo
	private float modelHeight = 1; //Used in scaling calculations - not necessarily the actual initial height of the photo
	private float photoAspectRatio = 1;
	private float cropAspectRatio = 1;
	public float cropWidth;
	public float cropHeight;
	private float[] vertices;
	
	//Variables used in determining whether the photo covers the entire crop window.
	private float[] point = {0,0,0,1};
	/**
	 * Shared scratch vectors. isInsidePhoto overwrites them on every call, so calls must not
	 * overlap.
	 */
	private float[] result = {0,0,0,1};
	
	private boolean transfailed = false;
	
	//SVG dimensions
	public int svgImageWidth;
	public int svgImageHeight;
	public int svgClipWidth;
	public int svgClipHeight;
	
	//GL Coordinates of photo centroid - used in rotating about centroid.
	private float photoCentreX;
	private float photoCentreY;
	
	//Strings used in reporting render failure incidents
	private final String RENDERFAIL = "RenderFailure";

	public Transformation() {}

	public void alignRotation(GestureSurfaceView aGestureSurfaceView) {
		//Adjust current rotation angle to within [0,360] range
		rotationDegrees = (rotationDegrees + 3600) % 360;
		
		//Align the photo vertical if it is within the vertical alignment limits
		int increment = 90;
		// 360 is included so an angle near 360 snaps upward rather than only toward 0.
		for (int targetAngle = 0; targetAngle <= 360; targetAngle += increment) {
			if (rotationDegrees == targetAngle)
				break;
			else{
				if (Math.abs(rotationDegrees - targetAngle) < 0.1 ) { //Take it there instantly
					rotateAboutScreenCentre(targetAngle - rotationDegrees);
					aGestureSurfaceView.requestRender(); 
					break;	
				}
				else if (Math.abs(rotationDegrees - targetAngle) < 3) { //Otherwise move it closer to its nearest vertical alignment point
					// Moves 70% of the remaining gap per call. At 2 degrees off it turns 1.4,
					// leaving 0.6. Repeated calls shrink the gap until the 0.1 snap applies.
					rotateAboutScreenCentre(0.7f * (targetAngle-rotationDegrees));
					aGestureSurfaceView.requestRender(); 
					break;
				}
			}
		}
	}

	public void createGlViewport(int width, int height){
		viewWidth = width;
		viewHeight = height;
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
	}
		
	public android.graphics.Matrix createViewMatrix(Bitmap aPhoto, int width, int height, float guideZoom) {
				
		// The offset makes 0 mean no extra zoom: 0.2 becomes a 1.2 multiplier.
		guideZoom = guideZoom+1;
		
		if (portraitToLandscape == 0) {
			
			final float photoAspectRatio = (float) aPhoto.getHeight() / (float) aPhoto.getWidth();
			final float screenAspectRatio = (float) height / (float) width;
			
			float baseScalar;
			
			// Aspect is height/width. For a 400x300 photo on a 1080x1920 screen, 0.75 < 1.78 fits
			// height: baseScalar = scale*guideZoom*1920/300 = 6.4 when scale and guideZoom are 1.
			if (photoAspectRatio < screenAspectRatio) {
				//fit to height
				baseScalar = 1 * scale * guideZoom * height / aPhoto.getHeight();
			}
			
			else {
				baseScalar = 1 * scale * guideZoom * width / aPhoto.getWidth();
			}
				
			final float screenCentreX = (float) width / 2f;
			final float screenCentreY = (float) height / 2f;
			final float photoCentreX = aPhoto.getWidth() / 2f;
			final float photoCentreY = aPhoto.getHeight() / 2f;
			
			//set up the matrix
			final android.graphics.Matrix matrix = new android.graphics.Matrix();	
			// Post operations apply in order: centre, rotate, scale, move to screen centre, pan.
			// Reordering rotate and translate changes the pivot.
			matrix.postTranslate(-photoCentreX, -photoCentreY); //first move the photo relative to the centre of the screen
			matrix.postRotate(-rotationDegrees - portraitToLandscape); //rotate the photo at its centre 
			matrix.postScale(baseScalar, baseScalar);
			matrix.postTranslate(screenCentreX,  screenCentreY);
			// Pan is a fraction of view width. Y is negated because GL y grows upward and bitmap y
			// grows downward.
			matrix.postTranslate(translateX*guideZoom*width, -translateY*guideZoom*width);
				
			return matrix;
				
		}
		
		else if (portraitToLandscape == -90){
			
			// A quarter turn swaps which photo side is vertical.
			final float photoAspectRatio = (float) aPhoto.getWidth() / (float) aPhoto.getHeight();
			final float screenAspectRatio = (float) height / (float) width;
			
			float baseScalar;
			
			if (photoAspectRatio < screenAspectRatio) {
				//fit to height
				baseScalar = 1 * scale*guideZoom * height / aPhoto.getWidth();
			}
			
			else {
				baseScalar = 1 * scale*guideZoom * width / aPhoto.getHeight();
			}
				
			final float screenCentreX = (float) width / 2f;
			final float screenCentreY = (float) height / 2f;
			final float photoCentreX = aPhoto.getWidth() / 2f;
			final float photoCentreY = aPhoto.getHeight() / 2f;
			
			//set up the matrix
			final android.graphics.Matrix matrix = new android.graphics.Matrix();			
			matrix.postTranslate(-photoCentreX, -photoCentreY); //first move the photo relative to the centre of the screen
			matrix.postRotate(-rotationDegrees - portraitToLandscape); //rotate the photo at its centre 
			matrix.postScale(baseScalar, baseScalar);
			matrix.postTranslate(screenCentreX,  screenCentreY);
			matrix.postTranslate(translateY * guideZoom*height, translateX * guideZoom*height);
				
			return matrix;
			
		}
		else{
			// Any portraitToLandscape other than 0 or -90 gets the identity matrix.
			return new android.graphics.Matrix();
		}
	}
		
	public FloatBuffer createVtBuffer(int photoWidth, int photoHeight, float glInternalWindowHalfWidth, float glInternalWindowHalfHeight){
	
		cropWidth = glInternalWindowHalfWidth * 2;
		cropHeight = glInternalWindowHalfHeight * 2;
		
		photoAspectRatio = (float)photoHeight / (float)photoWidth;
		cropAspectRatio = glInternalWindowHalfHeight / glInternalWindowHalfWidth;
		
		// One axis of the quad matches the crop window exactly and the other overflows, so the
		// photo covers it. For crop half-sizes 1 x 1.5 and a 400x300 photo, 0.75 < 1.5 gives
		// modelHeight 1.5 and modelWidth 2.0. Model sizes are half extents.
		if(photoAspectRatio < cropAspectRatio){
			modelHeight = glInternalWindowHalfHeight;
			modelWidth = modelHeight / photoAspectRatio;
		}
		else{
			modelWidth = glInternalWindowHalfWidth;
			modelHeight = modelWidth * photoAspectRatio;
		}
		
		 //Each corner: x, y, then texture u, v
	     vertices = new float[] {
	        	-modelWidth, -modelHeight,  
	        	0.0f, 1.0f,			
	        	-modelWidth, modelHeight,	
	        	0.0f, 0.0f,		
	        	modelWidth, modelHeight,	
	        	1.0f, 0.0f,		
	        	modelWidth, -modelHeight,	
	        	1.0f, 1.0f,
	        	
	        };
	        
	        // 4 bytes per float, in a direct native-order buffer. After put, the buffer position
	        // is left at the end of the data.
	        FloatBuffer vtBuffer = ByteBuffer.allocateDirect((vertices.length)*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	        vtBuffer.put(vertices);
	    	return vtBuffer;
    }

	/**
	 * Depends on mvpMatrix from the last transformGlScene call and on vertices from
	 * createVtBuffer. Before createVtBuffer, every corner test returns false. With cropWidth 2,
	 * corners are tested at x = ±0.9999.
	 */
	public boolean fillsCropWindow() {
		
		//Use tiny offset so that we don't just check the border. If the corner points are not exactly on the border,
		//and we only check on the border, then we might declare that the photo does not cover the borders when in fact
		//the photo's edge is slightly outside of the crop window (and is therefore not visible).
		//Thus, to be extra safe, we check a tiny bit inside of the crop window. 
		final float xOffset = cropWidth/2 - 0.0001f;
		final float yOffset = cropHeight/2 - 0.0001f;
		
		return isInsidePhoto(-xOffset,-yOffset) && isInsidePhoto(-xOffset,yOffset) && isInsidePhoto(xOffset,-yOffset) && isInsidePhoto(xOffset,yOffset);
	}
	
	/**
	 * Helper method for fillsCropWindow, based on the Ray Casting algorithm.
	 * @param testX the x coordinate of the point of interest
	 * @param testY the y coordinate of the point of interest
	 * @return true if the point of interest is inside the photo or on its edge, false otherwise
	 */
	private boolean isInsidePhoto(float testX, float testY){ //Ray casting inclusion test. This test works for non-convex photos.
		
		if(vertices != null){
			int crossingCounter = 0;
			
			for(int i = 0; i < 4; i++){
				
				float x1 = 0;
				float y1 = 0;
				float x2 = 0;
				float y2 = 0;
				final int leftIndex = i * 4; 
				// Each corner takes 4 floats (x, y, u, v). The modulo makes the last corner pair
				// with the first, closing the quad.
				final int rightIndex = ((i+1)%4)*4;
				point[0] = vertices[leftIndex];
				point[1] = vertices[leftIndex +1];

				// point keeps z=0 and w=1. Under the orthographic projection w stays 1, so result
				// needs no perspective divide.
				Matrix.multiplyMV(result, 0, mvpMatrix, 0, point, 0);

				x1 = result[0];
				//Need to take into account aspect ratio of drawing window. 
				y1 = result[1] * viewHeight/viewWidth;
				
				point[0] = vertices[rightIndex];
				point[1] = vertices[rightIndex +1];

				Matrix.multiplyMV(result, 0, mvpMatrix, 0, point, 0);

				x2 = result[0];
				y2 = result[1] * viewHeight/viewWidth;
				
				if(y1 == y2){ //Ignore horizontal edges - this case cannot generate any valid crossings, plus we would need to take special care to exclude crossings along the same horizontal line
					if(testY == y1 && ((testX>=x1 && testX<=x2) || (testX<=x1 && testX>=x2)) ){ //Test whether the point is on this horizontal edge
						return true; //the point is on the edge of the photo, which counts as inside
					}
				}
				
				else{
					// The half-open test counts a vertex shared by two edges only once.
					if( ((testY > y1) && (testY <= y2)) || ((testY <= y1) && (testY > y2)) ){ //Ignore horizontal edges and the one vertex where we're not sure if we should count a crossing (i.e. on a "peak" of the photo border)
						float xIntersect = x1 + ((testY-y1) * (x2-x1)) / (y2-y1); //math is easy if the current edge is the RHS of the rectangle, so consider it that way
						if(xIntersect < testX){ //Count a crossing to the LHS of the point of interest
							crossingCounter +=1;
						}
						else if (xIntersect == testX){ //The point lies on this edge - count it as inside
							return true;
						}
						
					}
				}
				
			}
			//after consider all relevant photo edges, if the point of interest is inside the photo then it will have an odd number of crossings (0, 2, 4... will be outside)
			if(crossingCounter % 2 == 1){ //Inside the photo
				return true;
			}
			
		}
		return false;
		
		}

	public void reset() {
		rotationDegrees = 0;
		scale = 1;
		translateX = 0;
		translateY = 0;
		newRotationDegrees = 0;
		newScale = 1;
		newTranslateX = 0;
		newTranslateY = 0;
	}
	
	/**
	 * Rebuilt from scratch on every call. The matrix operations post-multiply, so vertices are
	 * scaled, then rotated about the photo centre, then translated. Translation is in units of
	 * cropWidth: translateX 0.1 with cropWidth 2 moves 0.2 GL units.
	 */
	public float[] transformGlScene(){
		
		Matrix.setLookAtM(modelViewMatrix, 0, 0f, 0f, 1f, 0f, 0.f, 0f, 0f, 1f, 0);
		// The eye sits at z=1 looking at the origin, so the near/far range 0.5 to 1.5 contains the
		// z=0 quad. The default viewWidth of 1 keeps this division finite before createGlViewport
		// runs.
		Matrix.orthoM(projectionMatrix, 0, -1, 1, -((float)viewHeight / viewWidth), ((float)viewHeight / viewWidth), 0.5f, 1.5f);
		Matrix.translateM(modelViewMatrix, 0, (translateX + newTranslateX) * cropWidth, (translateY + newTranslateY) * cropWidth, 0f );
		Matrix.rotateM(modelViewMatrix, 0, rotationDegrees + newRotationDegrees, 0.f, 0.f, 1.f);
		Matrix.scaleM(modelViewMatrix, 0, scale*newScale, scale*newScale, 1);
		
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
		
		return mvpMatrix;
	}
		
	/**
	 * Calculate the coordinates of the photo centroid relative the specified line, described in both "input" coordinates (e.g. screen coordinates)
	 * and "output" coordinates (normalized coordinates such that the master line always occurs from (0,0) to (1,0).  
	 * @param x1 x coordinates of starting point of line in "input" coordinate frame (e.g. screen coordinates)
	 * @param y1 y coordinates of starting point of line in "input" coordinate frame (e.g. screen coordinates)
	 * @param x2 x coordinates of ending point of line in "input" coordinate frame (e.g. screen coordinates)
	 * @param y2 y coordinates of ending point of line in "input" coordinate frame (e.g. screen coordinates)
	 * @param testX x coordinate of the photo centroid ("input" frame) - the point that will be described in "output" coordinates
	 * @param testY y coordinate of the photo centroid ("input" frame) - the point that will be described in "output" coordinates
	 */
	public void findCentroid(float x1, float y1, float x2, float y2, float testX, float testY){  
		
		//Slope of the input line
		float dx = x2 - x1;
		float dy = y2 - y1;
		
		float norm = (float) Math.sqrt(dx*dx + dy*dy);
		
		float unitX = dx /norm;
		float unitY = dy /norm;
		
		float testDx = testX - x1;
		float testDy = testY - y1;
		
		photoCentreX = dotProduct(unitX, unitY, testDx, testDy)/norm;
		photoCentreY = dotProduct(-unitY, unitX, testDx, testDy)/norm;
			
	}
	
	public void makeSvgTransform(int aBitmapWidth, int aBitmapHeight, int aViewWidth, int aViewHeight, Product aProduct) {

		svgClipWidth = aViewWidth;
		svgClipHeight = aViewHeight;
		svgImageWidth = aBitmapWidth;
		svgImageHeight = aBitmapHeight;
		
		float wrapScale = 1f;
		float baseScalar = 1f;
		
		System.out.println("TransformationAH: makeSvgTransform: default vals: svgClipWidth = " +svgClipWidth +" svgClipHeight = "+ svgClipHeight
		+" svgImageWidth = " + svgImageWidth + "svgImageHeight = " + svgImageHeight);
		
		// Even sizes make the integer halves below exact: 301 becomes 302, giving -151.
		if(aBitmapHeight % 2 == 1){ //then it's an odd number
			aBitmapHeight ++;
		}
		if(aBitmapWidth % 2 == 1){ //then it's an odd number
			aBitmapWidth ++;
		}

		//Use this math for PORTRAIT photos
		if(portraitToLandscape == 0){

			if((float)aBitmapHeight / (float)aBitmapWidth < (float)svgClipHeight / (float)svgClipWidth) {
				//fit to height
				baseScalar *= scale*wrapScale*svgClipHeight / (float)aBitmapHeight;
			}

			else {
				baseScalar *= scale*wrapScale*svgClipWidth / (float)aBitmapWidth;
			}
			if (Float.isNaN(baseScalar)){
				SplunkReporter.getInstance().reportRenderFailureScale("makeSVGTransform-scaleFactor", String.valueOf(baseScalar));
				if(Float.isNaN(scale)){
					SplunkReporter.getInstance().reportRenderFailureScale("makeSVGTransform-scale", String.valueOf(scale));
				}
				if(Float.isNaN(wrapScale)){
					SplunkReporter.getInstance().reportRenderFailureScale("makeSVGTransform-wrapScale", String.valueOf(wrapScale));
				}
			}
			float xPos = (translateX*wrapScale*svgClipWidth + (float)svgClipWidth/2.0f); //scale x by wrapScale and add (value+(adjusted) width of crop window / 2).
			// A NaN position falls back to the clip centre. transfailed is never set back to false
			// here, so later y failures are also reported.
			if (Float.isNaN(xPos)){
				xPos = this.svgClipWidth/2;
				System.out.println("SVG: x Reset");
				transfailed = true;
			}
			//next translate y coordinate by wrapscale.
			float yPos = (-translateY*wrapScale*svgClipWidth + (float)svgClipHeight/2.0f);
			if (Float.isNaN(yPos)){
				yPos = this.svgClipHeight/2;
				if(transfailed){
					SplunkReporter.getInstance().reportIssueToSplunk(RENDERFAIL, generateJSONDataForRenderFailure(translateX*wrapScale*svgClipWidth + (float)svgClipWidth/2.0f, -translateY*wrapScale*svgClipWidth + (float)svgClipHeight/2.0f, xPos, yPos, svgClipWidth, svgClipHeight, scale));
				}
				System.out.println("SVG: y Reset");
			}
			System.out.println("TransformationAH: PtL 0 Transform = " + xPos +"," +yPos );
			// SVG applies these right to left: centre the bitmap, rotate, scale, then place. The
			// order matches createViewMatrix. svgImageWidth and svgImageHeight keep the unrounded
			// sizes.
			svgTransform = "translate(" +xPos +"," +yPos +") scale(" + baseScalar + ") rotate(" + (-rotationDegrees - portraitToLandscape) + ") translate (" 
					+(-(aBitmapWidth)/2) + "," + (-(aBitmapHeight)/2) +")";

		}
		//Use this math for LANDSCAPE photos
		else if(portraitToLandscape == -90){
			float screenAspectRatio = (float)aBitmapWidth / (float)aBitmapHeight;
			if((float)screenAspectRatio < (float)svgClipHeight / (float)svgClipWidth) {
				//fit to height
				baseScalar *= scale*wrapScale*svgClipHeight / (float)aBitmapWidth;
			}

			else {
				baseScalar *= scale*wrapScale*svgClipWidth / (float)aBitmapHeight;
			}

			if (Float.isNaN(baseScalar)){
				SplunkReporter.getInstance().reportRenderFailureScale("makeSVGTransform-scaleFactor", String.valueOf(baseScalar));
				if(Float.isNaN(scale)){
					SplunkReporter.getInstance().reportRenderFailureScale("makeSVGTransform-scale", String.valueOf(scale));
				}
				if(Float.isNaN(wrapScale)){
					SplunkReporter.getInstance().reportRenderFailureScale("makeSVGTransform-wrapScale", String.valueOf(wrapScale));
				}
			}	
			//The photo is rotated, so translateY drives the x position and translateX the y position.
			float xPos = (translateY*wrapScale*svgClipHeight + (float)svgClipWidth/2.0f);
			if (Float.isNaN(xPos)){
				xPos = this.svgClipWidth/2;
				System.out.println("SVG: x Reset");
				transfailed = true;
			}
			float yPos = (translateX*wrapScale*svgClipHeight + (float)svgClipHeight/2.0f);
			if (Float.isNaN(yPos)){
				yPos = this.svgClipHeight/2;
				if(transfailed){
					SplunkReporter.getInstance().reportIssueToSplunk(RENDERFAIL, generateJSONDataForRenderFailure(translateX*wrapScale*svgClipWidth + (float)svgClipWidth/2.0f, -translateY*wrapScale*svgClipWidth + (float)svgClipHeight/2.0f, xPos, yPos, svgClipWidth, svgClipHeight, scale));			
				}
				System.out.println("SVG: y Reset");
			}

			svgTransform = "translate(" +xPos +"," +yPos +") scale(" + baseScalar + ") rotate(" + (-rotationDegrees - portraitToLandscape) + ") translate (" +(-(aBitmapWidth)/2) + "," + (-(aBitmapHeight)/2) +")";
		}
		
		// Runs for any portraitToLandscape. baseScalar stays 1 when neither branch matched.
		generateHighResURLParameters(aProduct, baseScalar);
	}
	public void moveToCover(GestureSurfaceView aGestureSurfaceView){
		if(!fillsCropWindow()){
			// Each call grows scale 1% while below 2 and pulls the pan 5% toward the centre: scale
			// 1.5 becomes 1.515. It requests a render after the step.
			if(scale<2) {
				scale *= 1.01f;
				if (Float.isNaN(scale)){
					SplunkReporter.getInstance().reportRenderFailureScale("moveToCover", String.valueOf(scale));
				}
			}

			//context for report
			float bTranslateX =  translateX;
			float bTranslateY =  translateY;

			translateX *=0.95f;
			translateY *=0.95f;

			if ((Float.isNaN(translateX)||Float.isNaN(translateY)) && !(Float.isNaN(bTranslateX)&&Float.isNaN(bTranslateY))){
				SplunkReporter.getInstance().reportRenderFailureIssue("Transformation.updateFromNew", String.valueOf(bTranslateX), String.valueOf(bTranslateY));
			}
			aGestureSurfaceView.requestRender();
		}
	}

	public void translateCentroid(float x0, float y0, float x1, float y1){

		float dx = x1 - x0;
		float dy = y1 - y0;
		
		float norm = (float) Math.sqrt(dx*dx + dy*dy);
		
		//Want the +ve x direction "purely" from the current origin to the new origin
		float unitX = (x1-x0) /norm;
		float unitY = (y1-y0) /norm;
			
		// Inverse of findCentroid: places the stored relative centroid against the new line, then
		// subtracts the committed translation so that updateFromNew can add the result as a delta.
		// Continuing the findCentroid example, a new line (0,0)-(0,2) gives unit (0,1) and norm 2.
		// The point becomes (-1,1), which is (1,1) turned a quarter turn.
		newTranslateX = x0 + (unitX*photoCentreX + -unitY*photoCentreY)*norm - translateX;
		newTranslateY =  y0 + (unitY*photoCentreX + unitX*photoCentreY)*norm - translateY;
	}
	
	public void updateFromNew() {
		
		//context for report
		float bTranslateX =  translateX;
		float bTranslateY =  translateY;	
		
		rotationDegrees += newRotationDegrees;
		if (Float.isNaN(newScale)){
			SplunkReporter.getInstance().reportRenderFailureScale("updateFromNew-newScale", String.valueOf(newScale));
		}
		// The assignment inside the condition is what applies newScale. If this is rewritten, the
		// multiply must still happen exactly once.
		if (Float.isNaN(scale *= newScale)){
			SplunkReporter.getInstance().reportRenderFailureScale("updateFromNew-scale", String.valueOf(newScale));
		}
		translateX += newTranslateX;
		translateY += newTranslateY;
		
		if ((Float.isNaN(translateX)||Float.isNaN(translateY)) && !(Float.isNaN(bTranslateX)&&Float.isNaN(bTranslateY))){
			SplunkReporter.getInstance().reportRenderFailureIssue("Transformation.updateFromNew", String.valueOf(bTranslateX), String.valueOf(bTranslateY));
		}
		
		// Reset to the identity deltas so transformGlScene does not apply the same gesture a
		// second time.
		newRotationDegrees = 0;
		newScale = 1;
		newTranslateX = 0;
		newTranslateY = 0;
		
		System.out.println("TransformationUpdateFromNew: rotationDegrees = " +rotationDegrees + " scale = " +scale + " translateX = " +translateX +" translateY = " +translateY);
		

	}
	
	private float dotProduct(float u1, float u2, float v1, float v2){
		
		return u1*v1 + u2*v2;
		
	}
	
	private void rotateAboutScreenCentre(float angle){
		
		//context for report
		float bTranslateX =  translateX;
		float bTranslateY =  translateY;
		       
	    double angleRadians = (double) Math.toRadians(angle);
	    double sin = Math.sin(angleRadians);
	    double cos = Math.cos(angleRadians);
	    
	    float xPrime = (float) (translateX * cos - translateY * sin);
	    float yPrime = (float) (translateX * sin + translateY * cos);	
	    if ((Float.isNaN(xPrime)||Float.isNaN(yPrime)) && !(Float.isNaN(bTranslateX)&&Float.isNaN(bTranslateY))){
			SplunkReporter.getInstance().reportRenderFailureIssue("Transformation.rotateAboutScreenCentre", String.valueOf(bTranslateX), String.valueOf(bTranslateY));
		}
	    translateX = xPrime;
	    translateY =yPrime;
		// The translation vector turns with the photo, so the photo pivots about the screen
		// centre. Translation (0.1,0) turned 90 degrees becomes (0,0.1).
		rotationDegrees += angle; 

	}
	
	private JSONObject generateJSONDataForRenderFailure(float tx, float ty, float txc, float tyc, int aClipWidth, int aClipHeight, float scalesize) {
		JSONObject dataMap = new JSONObject ();
		try{
			dataMap.put("ImageWidth", String.valueOf(svgImageWidth));
			dataMap.put("ImageHeight", String.valueOf(svgImageHeight));
			dataMap.put("SVG Clip Width", String.valueOf(aClipWidth));
			dataMap.put("SVG Clip Height", String.valueOf(aClipHeight));
			dataMap.put("TransX-Corrected", String.valueOf(txc));
			dataMap.put("TransY-Corrected", String.valueOf(tyc));
			dataMap.put("TranslateX-Var", String.valueOf(translateX));
			dataMap.put("TranslateY-Var", String.valueOf(translateY));
			dataMap.put("TransX-Raw", String.valueOf(tx));
			dataMap.put("TransY-Raw", String.valueOf(ty));
			dataMap.put("Scale", String.valueOf(scalesize));
		}
		catch(JSONException e){
			//do nothing.
		}
		return dataMap;
		
	}
	private void generateHighResURLParameters(Product aProduct, float scale) {
		
		highResURLParameters = "";
		float crop_x;
		float crop_y;
		float crop_w;
		float crop_h;
		
		float box_w = (float) svgClipWidth;
		float box_h = (float) svgClipHeight;
		
		// Fraction of the scaled image outside the box. A 600 box on a 1000 image at scale 1.2
		// gives 1 - 0.5 = 0.5.
		crop_w = 1 - (box_w / ((float) svgImageWidth * scale));
		crop_h = 1 - (box_h / ((float) svgImageHeight * scale));
		crop_x = 0.0f; //hard coded to zero
		crop_y = 0.0f; //hard coded to zero
		
		float print_resolution = aProduct.getPrintResolution();
		float min_resolution = aProduct.getMinimumResolution();
		//The parameters are only built when all of these values are positive.
		if((int)box_w > 0 && (int)box_h > 0 && svgImageWidth > 0 && svgImageHeight > 0 && scale > 0 && print_resolution > 0 && min_resolution > 0) {
			
			// Separators are the escaped form &amp;, not a bare ampersand.
			highResURLParameters = "?box=" + (int)box_w + "x" + (int)box_h + 
								   "&amp;crop=" + String.format(Locale.US, "%.5f", crop_x) + "," + String.format(Locale.US, "%.5f", crop_y) + "," + String.format(Locale.US, "%.5f", crop_w) + "," + String.format(Locale.US, "%.5f", crop_h) + 
								   "&amp;rotation=0" + 
								   "&amp;dpi=" + print_resolution + 
								   "&amp;minDpi=" + min_resolution;	
		}

		Logger.d(TAG, "Tamsin highResURLParameters: " + highResURLParameters);
		
	}
	
	
}
