package com.branetec.mobile.library.builder.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Slider of the image editor for a brightness or contrast filter value. The slider runs 0 to 100
 * with 0 in the middle: progress 50 is filter value 0, the ends are -0.5 and +0.5.
 */
public class BranetecSeekBar extends AppCompatSeekBar {

    private static final int MIDDLE = 50;
    private static final float STEPS_PER_UNIT = 100f;
    /** How close to the middle a drag that started elsewhere is pulled onto it. */
    private static final int SNAP_DISTANCE = 3;

    public BranetecSeekBar(Context context) {
        this(context, null);
    }

    public BranetecSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(2 * MIDDLE);
    }

    /**
     * @return true when the progress should be taken as the middle: it is within a few steps of it
     * and the drag did not start there.
     */
    public boolean snapToHalf(int progress, int startProgress) {
        return startProgress != MIDDLE && Math.abs(progress - MIDDLE) <= SNAP_DISTANCE;
    }

    /** Slider position to filter value. */
    public float getFilterValue(int progress) {
        return (progress - MIDDLE) / STEPS_PER_UNIT;
    }

    /** Filter value to slider position, kept within the slider. */
    public int getSliderValue(float filterValue) {
        int value = Math.round(filterValue * STEPS_PER_UNIT) + MIDDLE;
        return Math.max(0, Math.min(2 * MIDDLE, value));
    }
}
