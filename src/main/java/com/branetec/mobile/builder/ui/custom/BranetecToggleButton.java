package com.branetec.mobile.builder.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.heapanalytics.android.internal.HeapInternal;

/**
 * Class to support button style toggle between two drawables except we don't need to instantiate an image view for it, we simply use a content
 * view and manage the image locally within this class.
 */
public class BranetecToggleButton extends AppCompatImageButton implements View.OnClickListener {

    /**
     * Purpose of this interface is to hold an onclick listener to be implemented by the view that holds a reference to an instance of this widget.
     * Clicking of this widget will trigger an event that will be delegate to the main view, and allow the main view to then respond to the click event
     * from this widget
     */
    public interface ToggleClickListener {
        /**
         * The main method that is piped linked from this widget. When an instance of this widget is clicked
         * this method is called in the caller of this Toggle button to react accordingly.
         *
         * @param button the toggle button that was clicked
         */
        void onClick(BranetecToggleButton button);
    }

    private ToggleClickListener mToggleClickListener;

    private Drawable mSelectedDrawable;
    private Drawable mUnselectedDrawable;
    private Drawable mCurrentDrawable;
    /**
     * Starts unselected, but no image appears until select or unselect is called. The drawable
     * setters do not refresh the image.
     */
    private boolean mSelected = false;

    public BranetecToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // we handle the click event. still need to dispatch toggle active...
        this.setOnClickListener(this);

        // Replaces the default button background with plain white.
        this.setBackgroundColor(Color.WHITE);

    }

    public BranetecToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // we handle the click event. still need to dispatch toggle active...
        this.setOnClickListener(this);

        this.setBackgroundColor(Color.WHITE);
    }

    public BranetecToggleButton(Context context) {
        super(context);

        // we handle the click event. still need to dispatch toggle active...
        this.setOnClickListener(this);

        this.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
        // The state flips before the listener runs, so selected() already reports the new state
        // inside the callback.
        if (mSelected)
            unselect();
        else
            select();

        ToggleClickListener listener = null;
        if (mToggleClickListener != null)
            listener = mToggleClickListener;
        if (listener != null)
            listener.onClick(this);
    }

    /**
     * select and unselect never notify the listener, so programmatic changes are silent. A null
     * drawable clears the image.
     */
    public void select() {
        super.setImageDrawable(mSelectedDrawable);
        mCurrentDrawable = mSelectedDrawable;
        mSelected = true;
    }

    public boolean selected() {
        return mSelected;
    }

    /**
     * Only stored. It takes effect on the next select or unselect.
     */
    public void setSelectedDrawable(Drawable sel) {
        mSelectedDrawable = sel;
    }

    public void setToggleClickListener(ToggleClickListener listener) {
        mToggleClickListener = listener;
    }

    public void setUnselectedDrawable(Drawable unSel) {
        mUnselectedDrawable = unSel;
    }

    public void unselect() {
        super.setImageDrawable(mUnselectedDrawable);
        mCurrentDrawable = mUnselectedDrawable;
        mSelected = false;
    }
}
