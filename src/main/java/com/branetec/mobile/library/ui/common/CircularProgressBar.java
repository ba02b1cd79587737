/*
 * Circular determinate progress wheel with a centred text counter, inflated from a layout by every
 * constructor.
 */
package com.branetec.mobile.library.ui.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

public class CircularProgressBar extends RelativeLayout {

  private ProgressBar mProgressWheel;
  private TextView mProgressCounter;

  public CircularProgressBar(final Context context) {
    super(context);
    init();
  }

  public CircularProgressBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CircularProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    View.inflate(getContext(), R.layout.custom_progress_bar, this);
    mProgressCounter = (TextView) findViewById(R.id.progressIndicator);
    mProgressWheel = (ProgressBar) findViewById(R.id.progressWheel);
    mProgressWheel.setIndeterminate(false);
  }

  /**
   * When true, tints the wheel's progress drawable with the app colour using SRC_IN and turns the
   * counter grey; false changes nothing, so an earlier tint stays.
   */
  public void setProgressColor(boolean color) {
    if (color) {
      mProgressWheel.getProgressDrawable()
        .setColorFilter(
          new PorterDuffColorFilter(getResources().getColor(R.color.app_default_color),
            PorterDuff.Mode.SRC_IN));
      mProgressCounter.setTextColor(getResources().getColor(R.color.spinner_grey));
    }

  }

  public void showProgress(int progress) {
    Logger.d("Showing upload progress: " + progress);

    // -1 is a special value: the counter shows ! in larger text and the wheel is filled. Any other
    // value, say 42, shows 42% and sets the wheel to 42, which ProgressBar clamps to its range.
    if (progress != -1) {
      mProgressCounter.setText(progress + "%");
      mProgressCounter.setTextSize(12);
      mProgressWheel.setProgress(progress);

    } else {
      mProgressCounter.setTextSize(22);
      mProgressCounter.setText("!");
      mProgressWheel.setProgress(100);

    }

  }

}
