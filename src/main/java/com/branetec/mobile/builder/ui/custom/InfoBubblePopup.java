package com.branetec.mobile.builder.ui.custom;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

public class InfoBubblePopup extends PopupWindow {

    /**
     * Take in the view of the layout that contains the bubble layout. Allows for a WRAP_CONTENT layout.
     */
    public InfoBubblePopup(View contentView) {
        // Sized to its content in both dimensions.
        this(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Attaches the On Click Listener to the button to dismiss the PopupWindow.
     */
    private void setDismissWindowButton(View v) {
        // Layouts without dismissBubbleBtn are allowed. They simply have no close button.
        ImageButton dismissWindowBtn = v.findViewById(R.id.dismissBubbleBtn);
        if (dismissWindowBtn != null) {
            dismissWindowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                    dismiss();
                }
            });

        }
    }


    /**
     * Sets the OnTouch Behavior of the PopupWindow determine at what point it should be dismissed.
     * The bubble will only be dismissed when touched outside of it's associated Bubble View window.
     */
    public void setDismissOnTouch() {
        // When a touch event outside of the bubble
        // is received the bubble is dismissed.
        setTouchInterceptor(new View.OnTouchListener() {
            // Returning false passes every touch on to the popup's normal handling. The
            // interceptor dismisses nothing itself.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener l) {
        super.setTouchInterceptor(l);
    }


    /**
     * Attaches the view of the popup window in reference to the view of the passed in parameters.
     */
    public void showInfoBubbleAtLocation(View parentView, int gravity, int x, int y) {
        // A null parent shows nothing. x and y are offsets from the position set by gravity.
        if (parentView == null) {
            return;
        }
        //showAtLocation maps directly to to the view that you passed in with no adjustment, if the xOffset and yOffset are set to 0
        this.showAtLocation(parentView, gravity, x, y);
    }

    /**
     * Shows the view attached to the parameter View.
     * Support for SDK Versions lower API 19 and higher.
     */
    public void showInfoBubbleAttached(View parentView, int gravity, int x, int y) {
        // Support for the API level for 19 or higher, lets you say which direction the element is anchored off or pinned to
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The gravity overload exists from API 19. Below that the gravity argument is ignored
            // and the default drop-down alignment applies.
            this.showAsDropDown(parentView, x, y, gravity);
        } else {
            this.showAsDropDown(parentView, x, y);
        }
    }

    public InfoBubblePopup(View contentView, int w, int h) {
        // true makes the popup focusable, so it takes key events and Back dismisses it.
        super(contentView, w, h, true);
        setDismissWindowButton(contentView);
        Context context = contentView.getContext();
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.help_rectangle));

        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Lollipop specific features
            setElevation(40f);
        }
        setTouchable(true);
    }

}
