package com.branetec.mobile.component.util.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.branetec.mobile.R;

/**
 * <p>
 * Enforces being a perfect square. The mode either forces a height equal to the width, a width
 * equal to the height, or uses the smaller or the larger of the two measured dimensions.
 * </p>
 * 
 * <p>
 * The default matches the width.
 * </p>
 */
public class SquareImageView extends NetworkImageView {

	/**
	 * Integer values stored in the first attribute of the SquareImageView styleable, which
	 * onMeasure compares against.
	 */
	private static final int MODE_WIDTH = 0;

	private static final int MODE_HEIGHT = 1;

	private static final int MODE_SMALLER = 2;

	private static final int MODE_LARGER = 3;

	private final int mode;

	public SquareImageView(Context context) {
		this(context, null);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyle, 0);

		// Index 0 is the first attribute declared in the styleable. When the attribute is absent,
		// the mode defaults to MODE_WIDTH.
		mode = a.getInt(0, MODE_WIDTH);

		// The TypedArray must not be read after recycle.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured first so getMeasuredWidth and getMeasuredHeight hold values. For 300x200, WIDTH
		// and LARGER give 300 and HEIGHT and SMALLER give 200. An unknown mode leaves square at 0,
		// giving a 0x0 view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int square = 0;
		switch (mode) {
		case MODE_WIDTH:
			square = getMeasuredWidth();
			break;
		case MODE_HEIGHT:
			square = getMeasuredHeight();
			break;
		case MODE_SMALLER:
			square = getMeasuredWidth() < getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
			break;
		case MODE_LARGER:
			square = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
			break;
		}

		setMeasuredDimension(square, square);
	}
}
