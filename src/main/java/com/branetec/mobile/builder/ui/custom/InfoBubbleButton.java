/*
 * Image button that, when tapped, builds a PopupWindow from a stored layout and shows it either as
 * a drop-down from itself or at a position inside its parent. Callers create an
 * InfoButtonParameters and hand it to setInfoBubbleLayout. Each later click passes those
 * parameters through initInfoBubbleLayout to displayInfoBubble. A popup exists only after a click
 * with a non-null layout, so dismissPopupWindow and isPopupWindowShowing treat a missing popup as
 * nothing to dismiss and not showing.
 */
package com.branetec.mobile.builder.ui.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.info.GiftsInfoBubbleLayout;
import com.branetec.mobile.commons.Util.FontUtils;

/**
 * Holds parameters that can be used to facilitate launching and displaying information in a Info Bubble, InfoBubblePopup.java is the PopupWindow object
 * This Button is used to manage how to build a Button Object that holds an InfoBubblePopup window.
 */
public class InfoBubbleButton extends AppCompatImageButton implements View.OnClickListener {
    /**
     * Stays null until setInfoBubbleLayout is called; a click while it is null shows nothing.
     */
    private InfoButtonParameters mBubbleLayoutParams;
    /**
     * Replaced by a new popup on every click with a layout, so dismissPopupWindow only reaches the
     * most recent one.
     */
    private InfoBubblePopup mPopupWindow;

    /**
     * Inner (non-static) class, so instances are created through an existing button, as in
     * button.new InfoButtonParameters(view, gravity, 0, 20).
     */
    public class InfoButtonParameters {
        /**
         * Used to facilitate the display of the Help Menu Popup.
         * Takes in the View that contains the layout that will be displayed,
         * the desired Window Gravity, and X,Y coordinate values used for displaying the window
         */
        private View mBubbleLayout;
        private int mWindowGravity;
        private int mX_Coordinate;
        private int mY_Coordinate;
        private boolean mShowAnchored;

        /**
         * Leaves mShowAnchored false, so the bubble is placed with showAtLocation on the button's
         * parent rather than dropped down from the button.
         */
        public InfoButtonParameters(View layoutView, int windowGravity, int x_Coordinate, int y_Coordinate) {
            this.mBubbleLayout = layoutView;
            this.mWindowGravity = windowGravity;
            this.mX_Coordinate = x_Coordinate;
            this.mY_Coordinate = y_Coordinate;
        }

        public InfoButtonParameters(View layoutView, int windowGravity, int x_Coordinate, int y_Coordinate, boolean anchoredDisplay) {
            this.mShowAnchored = anchoredDisplay;
            this.mBubbleLayout = layoutView;
            this.mWindowGravity = windowGravity;
            this.mX_Coordinate = x_Coordinate;
            this.mY_Coordinate = y_Coordinate;
        }

        public View getBubbleLayout() {
            return mBubbleLayout;
        }

        public boolean getDisplayAsAnchored() {
            return mShowAnchored;
        }

        public int getWindowGravity() {
            return mWindowGravity;
        }

        public int getX_CoordinateValue() {
            return mX_Coordinate;
        }

        public int getY_CoordinateValue() {
            return mY_Coordinate;
        }
    }

    public InfoBubbleButton(Context context) {
        super(context);
        setImageDrawable(context);

        TextView customTitle = findViewById(R.id.cards_info_btn_title);
        FontUtils.setCustomFontBold(context, customTitle);
    }

    /**
     * In anchored mode the x and y offsets are measured from this button; otherwise they apply
     * within the parent view. The touch interceptor is installed after the popup is shown.
     */
    private void displayInfoBubble(InfoButtonParameters buttonParams) {
        if (buttonParams.getDisplayAsAnchored()) {
            mPopupWindow.showInfoBubbleAttached(this, buttonParams.getWindowGravity(), buttonParams.getX_CoordinateValue(), buttonParams.getY_CoordinateValue());
        } else {
            mPopupWindow.showInfoBubbleAtLocation((View) getParent(), buttonParams.getWindowGravity(), buttonParams.getX_CoordinateValue(), buttonParams.getY_CoordinateValue());
        }
        mPopupWindow.setDismissOnTouch();
    }

    /**
     * Null parameters or a null layout do nothing. Otherwise the layout gets its dismiss listeners
     * before it is wrapped in the popup and shown.
     */
    private void initInfoBubbleLayout(InfoButtonParameters buttonParams) {
        if (buttonParams == null) {
            return;
        }
        if (buttonParams.getBubbleLayout() != null) {
            setClickListenerOnView(buttonParams.getBubbleLayout());
            mPopupWindow = new InfoBubblePopup(buttonParams.getBubbleLayout());
            displayInfoBubble(buttonParams);
        }

    }

    /**
     * Any tap on the bubble layout closes it. For a GiftsInfoBubbleLayout, the inner linear layout
     * found by id gets the same dismiss listener as well.
     */
    private void setClickListenerOnView(View bubbleLayout) {
        bubbleLayout.setOnClickListener(v -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            dismissPopupWindow();
        });

        if (bubbleLayout instanceof GiftsInfoBubbleLayout) {
            View giftsInfoBubbleLayout = bubbleLayout.findViewById(R.id.gift_builder_info_linear_layout);
            giftsInfoBubbleLayout.setOnClickListener(v -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                dismissPopupWindow();
            });
        }
    }

    public void dismissPopupWindow() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * Reports false before any popup has been created.
     */
    public boolean isPopupWindowShowing() {
        if (mPopupWindow != null)
            return mPopupWindow.isShowing();
        return false;
    }

    /**
     * OnClick listener, used to launch Info Bubble window.
     */
    @Override
    public void onClick(View v) {
        HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
        // Builds and shows a fresh popup from the current parameters on each tap.
        initInfoBubbleLayout(mBubbleLayoutParams);
    }

    /**
     * Subclasses override this to choose the icon; each constructor calls it, so an override runs
     * before the subclass constructor body. It also registers this button as its own click
     * listener, which is what routes taps to onClick.
     */
    protected void setImageDrawable(Context context) {
        setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            this.setImageDrawable(getResources().getDrawable(R.drawable.ic_builder_info_white, context.getTheme()));
            this.setBackground(getResources().getDrawable(R.color.sf_transparent_background, context.getTheme()));
        } else {
            this.setImageDrawable(getResources().getDrawable(R.drawable.ic_builder_info_white));
            this.setBackground(getResources().getDrawable(R.color.sf_transparent_background));
        }
    }

    /**
     * Used to set the Info Bubble Layout and it's parameters.
     */
    public void setInfoBubbleLayout(InfoButtonParameters infoButtonParams) {
        // Only stores the parameters; nothing is shown until the next click.
        mBubbleLayoutParams = infoButtonParams;
    }

    public InfoBubbleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(context);

        TextView customTitle = findViewById(R.id.cards_info_btn_title);
        FontUtils.setCustomFontBold(context, customTitle);
    }

    public InfoBubbleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageDrawable(context);

        TextView customTitle = findViewById(R.id.cards_info_btn_title);
        FontUtils.setCustomFontBold(context, customTitle);
    }
}
