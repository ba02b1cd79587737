/*
 * A determinate ring with a text counter inside it, both inflated from a layout in every
 * constructor. Callers feed it percentage values, can switch the ring and text to the app colours,
 * and use -1 to show a failed state.
 */
package com.branetec.mobile.ui.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.commons.logging.Logger;

/**
 * Custom circular progress bar view showing the progress as a percentage
 * counter inside the wheel.
 * 
 * 
 */
public class CircularProgressBar extends RelativeLayout {
    private static final String TAG = CircularProgressBar.class.getName();
    private TextView mProgressCounter;
    private ProgressBar mProgressWheel;

    /**
     * Default constructor.
     * 
     * @param context
     */
    public CircularProgressBar(final Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = 21)
    public CircularProgressBar(final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here. The wheel is made determinate so that the values passed to
     * setProgress are drawn.
     */
    private void init() {
        RelativeLayout.inflate(getContext(), R.layout.custom_progress_bar, this);
        mProgressCounter = (TextView) this.findViewById(R.id.progressIndicator);
        mProgressWheel = (ProgressBar) this.findViewById(R.id.progressWheel);
        mProgressWheel.setIndeterminate(false);
    }

    /**
     * Only acts when the flag is true; false leaves the layout's colours as they are rather than
     * resetting them.
     */
    public void setProgressColor(boolean isAppColor) {
        if (isAppColor) {
            mProgressWheel.getProgressDrawable().setColorFilter(
                    new PorterDuffColorFilter(getResources().getColor(R.color.app_default_color),
                            PorterDuff.Mode.SRC_IN));
            mProgressCounter.setTextColor(getResources().getColor(R.color.spinner_grey));
        }
    }

    /**
     * -1 is the failure sentinel: the counter shows "!" at size 22 and the wheel is filled to 100.
     * Any other value is shown as it is, so 42 gives "42%" at size 12 and a wheel at 42. No
     * clamping is done here.
     */
    public void showProgress(final int progressValue) {

        Logger.d(TAG, "Showing upload progress: " + progressValue);

        if (progressValue != -1) {
            HeapInternal.suppress_android_widget_TextView_setText(mProgressCounter, progressValue + "%");
            mProgressCounter.setTextSize(12);
            mProgressWheel.setProgress(progressValue);
        } else {
            // Set failed state
            mProgressCounter.setTextSize(22);
            HeapInternal.suppress_android_widget_TextView_setText(mProgressCounter, "!");
            mProgressWheel.setProgress(100);
        }

    }

}
