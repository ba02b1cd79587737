/*
 * Overlay drawn above a GestureSurfaceView while editing. It shades everything outside a centered
 * crop rectangle that fits the crop's shape into 84% of the view width and 75% of its height, and
 * reports that rectangle's size to the surface as fractions of the view width. Once the a(Bitmap,
 * ar) override has stored a bitmap, the bitmap is stretched into the rectangle unless the edit
 * type is COLLAGE. Until then, a dashed outline and inset shadow lines mark the product's preview
 * area when its ratios leave a margin. onDraw uses surface and product, so only the four-argument
 * constructor yields a view that can draw.
 */
package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.d.c.ar;
import com.d.c.as;
import com.d.c.bo;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.apis.branetec.responses.catalogue.Product;
import com.branetec.mobile.component.util.views.gesture.GestureSurfaceView;
import com.branetec.mobile.component.util.views.gesture.Transformation;
import com.branetec.mobile.ui.editbuilder.EditBuilderType;

public class CropFrameView extends View implements bo {

	public static final String TAG = "CropFrameView";

	public static final float WIDTH_RATIO = 0.84f;
	public static final float HEIGHT_RATIO = 0.75f;

	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Path path = new Path();

	private int cropWidth;
	private int cropHeight;
	private Transformation transformation;
	private GestureSurfaceView surface;
	private Product product;
	private EditBuilderType editBuilderType;

	/**
	 * Half the margin between the crop rectangle and the preview area, recomputed by
	 * computeOffsets on each draw that has no bitmap.
	 */
	private int offsetX;
	private int offsetY;
	private Bitmap bitmap;

	public CropFrameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		strokePaint.setColor(Color.WHITE);
		strokePaint.setAlpha((int) (255 * 0.4f));
		strokePaint.setStrokeWidth(2f);
		strokePaint.setStyle(Paint.Style.STROKE);
		int dashFrameSize = getResources().getDimensionPixelSize(
				R.dimen.edit_builder_dash_frame_size);
		int dashFrameSpace = getResources().getDimensionPixelSize(
				R.dimen.edit_builder_dash_frame_space);
		strokePaint.setPathEffect(new DashPathEffect(new float[] {
				dashFrameSize, dashFrameSpace, dashFrameSize, dashFrameSpace },
				0));
	}

	public CropFrameView(Context context, GestureSurfaceView surface,
			Product product, EditBuilderType editBuilderType) {
		this(context, null);
		this.surface = surface;
		this.product = product;
		this.editBuilderType = editBuilderType;
		loadOverlay();
	}

	/**
	 * Passes this view as the target of the load; nothing is requested when the product has no
	 * landscape overlay.
	 */
	private void loadOverlay() {
		String overlay = product
				.getBuilderAttributes().getBuilderOverlayLandscape();
		if (overlay != null) {
			HpBranetecApp.getImageLoader().load(
					Uri.parse(overlay), as.NORMAL, this);
		}
	}

	private void computeOffsets(int width, int height) {
		float wr = product.getBuilderAttributes()
				.getPreviewWidthRatio();
		float hr = product
				.getBuilderAttributes().getPreviewHeightRatio();

		// Each offset is half the space the preview ratio leaves: a width of 800 with ratio 0.9
		// gives (800 - 720) / 2 = 40.
		offsetX = (int) ((width - (wr * width)) / 2f);
		offsetY = (int) ((height - (hr * height)) / 2f);
	}

	/**
	 * Only the ratio of the two sizes matters to onDraw, and a zero width or height makes that
	 * ratio undefined.
	 */
	public void setCropSize(int cropWidth, int cropHeight,
			Transformation transformation) {
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		this.transformation = transformation;
		invalidate();
	}

	@Override
	public void a(Bitmap bitmap, ar source) {
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	public void a(Drawable drawable) {
	}

	@Override
	public void b(Drawable drawable) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float maxWidth = getWidth() * WIDTH_RATIO;
		float maxHeight = getHeight() * HEIGHT_RATIO;
		// max is the tallest height-to-width ratio the allowed area holds; a 1000x1000 view gives
		// 750 / 840, about 0.893.
		float max = maxHeight / maxWidth;

		float fWidth = cropWidth;
		float fHeight = cropHeight;
		// a rotated transformation swaps the crop's width and height
		if (transformation != null && transformation.rotation != 0) {
			fWidth = cropHeight;
			fHeight = cropWidth;
		}
		// Any nonzero rotation value triggers the swap.
		float min = fHeight / fWidth;

		int width = 0, height = 0;
		// Taller crops fill the height and wider ones fill the width. In a 1000x1000 view, 600x800
		// gives min 1.333, so height is 750 and width 562; 800x600 gives min 0.75, so width is 840
		// and height 630.
		if (min > max) {
			height = (int) maxHeight;
			width = (int) (height / min);
		} else {
			width = (int) maxWidth;
			height = (int) (width * min);
		}

		int x = (getWidth() - width) / 2;
		int y = (getHeight() - height) / 2;

		float fWidthRatio = (float) width / (float) getWidth();
		// Both fractions divide by the view width, so 840x630 in a 1000-wide view reports 0.84 and
		// 0.63.
		float fHeightRatio = ((float) height / (float) getWidth());
		surface.setFrameRatio(fWidthRatio, fHeightRatio);

		fillPaint.setColor(Color.argb(80, 0, 0, 0));
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), getHeight());
		path.lineTo(0, getHeight());
		path.close();
		path.moveTo(x, y);
		path.lineTo(x + width, y);
		path.lineTo(x + width, y + height);
		path.lineTo(x, y + height);
		path.close();
		// Under the even-odd rule the inner rectangle counts as a hole, so the translucent black
		// covers only the area outside the crop.
		path.setFillType(Path.FillType.EVEN_ODD);
		canvas.drawPath(path, fillPaint);
		if (this.bitmap == null) {
			computeOffsets(width, height);

			int top = y + offsetY;
			int bottom = y + height - offsetY;
			int left = x + offsetX;
			int right = x + width - offsetX;

			// With no margin on either side nothing more is drawn. The dashed outline goes around
			// the full crop rectangle, and the shadows go around the inset preview area.
			if (offsetX > 0 || offsetY > 0) {
				path.moveTo(0, 0);
				path.lineTo(getWidth(), 0);
				path.lineTo(getWidth(), getHeight());
				path.lineTo(0, getHeight());
				path.close();

				canvas.drawRect(left - offsetX, top - offsetY, right + offsetX,
						bottom + offsetY, strokePaint);

				// white casting shadow
				Paint whiteShadowPaint = new Paint();
				whiteShadowPaint.setColor(Color.WHITE);
				whiteShadowPaint.setAlpha((int) (255 * 0.4f));
				DisplayMetrics dm = getResources().getDisplayMetrics();
				float px = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 2, dm);
				whiteShadowPaint.setStrokeWidth(px);
				whiteShadowPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(left, top, right, bottom, whiteShadowPaint);

				// dark casting shadow
				Paint casting = new Paint();
				casting.setColor(Color.BLACK);
				casting.setAlpha((int) (255 * 0.1f));
				float px1 = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 1, dm);
				casting.setStrokeWidth(px);
				casting.setStyle(Paint.Style.STROKE);
				// The dark line sits 1dp right and down from the white one so it reads as a
				// shadow.
				canvas.drawRect(left + px1, top + px1, right + px1, bottom
						+ px1, casting);

				return;
			}
		} else {
			// The whole bitmap is scaled into the crop rectangle regardless of its own
			// proportions.
			if (this.editBuilderType != EditBuilderType.COLLAGE) {
				fillPaint.setColor(Color.argb(255, 0, 0, 0));
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF dst = new RectF(x, y, x + width, y + height);
				canvas.drawBitmap(bitmap, src, dst, fillPaint);
			}
		}
	}
}
