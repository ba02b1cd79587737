/*
 * Builds help bubbles as PopupWindows in two styles. One is a simple popup inflated from a layout
 * resource. The other is a tooltip assembled in code: a vertical LinearLayout holding a small
 * rotated anchor view and a rounded body with centred text and an optional close button. Each
 * tooltip reads the anchor position and anchor end margin from instance fields, so they must be
 * set before calling createTooltipPopup to affect it. The createTooltipPopup overloads all lead to
 * the three-argument form, and callers show the returned window themselves.
 */
package com.branetec.mobile.builder.ui;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.R;
import com.branetec.mobile.commons.Util.FontUtils;

public class HelpBubble
{
    // region Members
    private Context mCtx;
    /**
     * Pixel gap between the anchor and the end edge of the tooltip. The one-argument constructor
     * loads it from a dimension resource, and setAnchorMarginEnd replaces it.
     */
    private int     mAnchorMarginEnd;
    /**
     * Defaults to top, so the anchor sits above the body. A value equal to neither constant below
     * makes createTooltipPopup add no anchor at all.
     */
    private int     mAnchorPosition = ANCHOR_POSITION_TOP;

    public static final int ANCHOR_POSITION_TOP     = 1;
    public static final int ANCHOR_POSITION_BOTTOM  = 2;

    // endregion Members

    // region Constructors

    public HelpBubble(Context aCtx)
    {
        mCtx = aCtx;
        mAnchorMarginEnd = mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd);
    }
    public HelpBubble(Context aCtx, int aLayout)
    {
        mCtx = aCtx;
        View.inflate(mCtx, aLayout, null);
    }

    // endregion Constructors


    private View getAnchor(Context ctx, float rotation, boolean aGrey)
    {
        // A plain View whose background drawable is the pointer shape; its layout params assume it
        // is added to a LinearLayout.
        View anchor = new View(ctx);
        // The same dimension is used for width and height, so the anchor is square.
        int anchorSize = ctx.getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(anchorSize, anchorSize);
        // END gravity plus the end margin pins the anchor near the trailing edge of the vertical
        // window, inset by mAnchorMarginEnd pixels.
        params.gravity = Gravity.END;
        params.setMarginEnd(mAnchorMarginEnd);

        anchor.setLayoutParams(params);

        int resId = aGrey ? R.drawable.tooltip_bubble_light_grey : R.drawable.tooltip_bubble;
        anchor.setBackgroundResource(resId);
        // The top anchor passes 0 and the bottom anchor passes 180, so one drawable points up or
        // down depending on which side of the body it is on.
        anchor.setRotation(rotation);
        return anchor;
    }

    // region Menu Pop-up
    public PopupWindow createPopup(CharSequence message){

        // Unlike the tooltip, this popup's content comes from the help_bubble layout, and only its
        // text view is filled in.
        View tooltipView = View.inflate(mCtx, R.layout.help_bubble, null);
        TextView pwText = (TextView) tooltipView.findViewById(R.id.sfb_help_bubble_text);
        // The fourth argument makes the window focusable, so it takes focus while shown.
        final PopupWindow popupWindow = new PopupWindow(tooltipView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.help_rectangle));

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // setElevation exists only from API 21, so older devices get no shadow.
        if(Build.VERSION.SDK_INT>=21){
            // The product is 40 elevation units.
            popupWindow.setElevation(5.0f * 8.0f);
        }

        pwText.setTypeface(FontUtils.getCustomFontRegular(mCtx));
        pwText.setText(message);
        return popupWindow;
    }

    // endregion Menu Pop-up

    // region ToolTip Pop-up

    public PopupWindow createTooltipPopup(CharSequence message)
    {
        // Defaults to showing a close button.
        return createTooltipPopup(message, true);
    }

    /**
     * Affects only tooltips created after the call.
     */
    public void setAnchorMarginEnd(int anchorMarginEnd)
    {
        this.mAnchorMarginEnd = anchorMarginEnd;
    }

    /**
     * Expects ANCHOR_POSITION_TOP or ANCHOR_POSITION_BOTTOM and is read only when a tooltip is
     * built.
     */
    public void setAnchorPosition(int aPosition)
    {
        this.mAnchorPosition = aPosition;
    }

    public PopupWindow createTooltipPopup(CharSequence message, boolean hasCloseButton)
    {
        // Defaults to the non-grey drawables and colours.
        return createTooltipPopup(message, hasCloseButton, false);
    }

    public PopupWindow createTooltipPopup(CharSequence message, boolean hasCloseButton, boolean aGrey)
    {
        //dynamically create the tooltip views
        //main window - parent of anchor and main tooltip container
        LinearLayout window = new LinearLayout(mCtx);
        LinearLayout.LayoutParams windowParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The tooltip is assembled bottom-up: anchor views and the body are added to this vertical
        // window in on-screen order.
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setLayoutParams(windowParams);

        // add transparent background to main window
        window.setBackgroundColor(mCtx.getResources().getColor(R.color.sf_transparent_background));
        // Vertical orientation stacks the children in the order they are added: optional top
        // anchor, body, optional bottom anchor.
        window.setOrientation(LinearLayout.VERTICAL);

        // add anchor view
        if(mAnchorPosition == ANCHOR_POSITION_TOP)
        {
            View anchorTop = getAnchor(mCtx, 0f, aGrey);
            window.addView(anchorTop);
        }

        //main container for tooltip
        RelativeLayout tooltipContainer = new RelativeLayout(mCtx);
        RelativeLayout.LayoutParams tooltipContainerParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        tooltipContainerParams.setLayoutDirection(0); // left to right on text
        tooltipContainer.setLayoutParams(tooltipContainerParams);
        // The grey flag switches the body, the anchor and the text background together to their
        // light grey variants.
        int resId = aGrey ? R.drawable.help_rectangle_light_grey :  R.drawable.help_rectangle;
        tooltipContainer.setBackgroundResource(resId);
        tooltipContainer.setGravity(Gravity.END);

        // The button is always built because the text view's LEFT_OF rule needs its id, but it is
        // only added to the body when hasCloseButton is true.
        final ImageButton closeButton = new ImageButton(mCtx);
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int lrMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_close_button_margin);
        closeBtnParams.setMargins(lrMargin, lrMargin, lrMargin, lrMargin);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeButton.setLayoutParams(closeBtnParams);
        closeButton.setBackgroundResource(R.drawable.ic_help_close);
        // A generated id is unique in the process, so the rule on the text view can refer to this
        // button.
        closeButton.setId(View.generateViewId());


        //text container in tooltip, with text inside
        TextView textView = new TextView(mCtx);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(0, 0 , 0, 0);
        textViewParams.setLayoutDirection(0); // left to right
        // Puts the text to the left of the close button so the two do not overlap.
        textViewParams.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if(aGrey) textView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.tool_tip_light_grey));
        int padding = mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_text_padding);
        // With a close button the right padding is 0 because the text meets the button, whose own
        // margins give the gap.
        if(hasCloseButton)
            textView.setPadding(padding, padding, 0,  padding);
        else
            textView.setPadding(padding, padding, padding,  padding);

        textView.setId(View.generateViewId());
        // The single-argument setTextSize interprets 12 as scaled pixels.
        textView.setTextSize(12);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTypeface(FontUtils.getCustomFontRegular(mCtx));
        textView.setTextColor(ContextCompat.getColor(mCtx, R.color.sfb_builder_tab_text));
        textView.setText(message);
        FontUtils.setCustomFontRegular(mCtx, textView);

        //add everything together
        if(hasCloseButton) tooltipContainer.addView(closeButton);
        tooltipContainer.addView(textView);
        // The body is added after any top anchor and before any bottom anchor, which keeps the
        // pointer on the correct side.
        window.addView(tooltipContainer);

        // add anchor view
        if(mAnchorPosition == ANCHOR_POSITION_BOTTOM)
        {
            View anchor = getAnchor(mCtx, 180f, aGrey);
            window.addView(anchor);
        }

        //setup PopupWindow
        final PopupWindow popupWindow = new PopupWindow(window,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent window background leaves only the drawn body and anchor visible.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.drawable.transparent_background));

        // setup close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this popup, so each close button dismisses only its own
                // tooltip.
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }

    // endregion ToolTip Pop-up

    // region Interface
    public interface OnPopupWindowResponseListener {
        void onOkClicked();
        void onCancelClicked();
    }

    // endregion Interface
}
