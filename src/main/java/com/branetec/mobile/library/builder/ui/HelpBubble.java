/*
 * Builds tooltip popups in code: a vertical LinearLayout that stacks an optional rotated anchor
 * view, a RelativeLayout box with the message TextView and an optional close button, and possibly
 * a second anchor position, all wrapped in a PopupWindow that the caller shows. The anchor
 * position, centering, anchor end margin and text size live in fields that createTooltipPopup
 * reads only when it runs, so the setters must be called before a popup is created to affect it.
 * createPopup takes a separate path: it inflates the help_bubble layout and only sets its text and
 * font.
 */
package com.branetec.mobile.library.builder.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class HelpBubble {

    /**
     * Values for mAnchorPosition: TOP adds the anchor before the message box and BOTTOM adds it
     * after the box, rotated 180 degrees; with any other value createTooltipPopup adds no anchor
     * at all.
     */
    public static final int ANCHOR_POSITION_TOP = 1;
    public static final int ANCHOR_POSITION_BOTTOM = 2;

    public interface OnPopupWindowResponseListener {
        void onOkClicked();

        void onCancelClicked();
    }

    private Context mCtx;

    /**
     * Starts as TOP, so an anchor is drawn above the message unless setAnchorPosition changes it
     * first.
     */
    private int mAnchorPosition = ANCHOR_POSITION_TOP;

    /**
     * When true, getAnchor centers the anchor and does not apply mAnchorMarginEnd.
     */
    private boolean mAnchorCenter = false;

    private int mAnchorMarginEnd;

    /**
     * -1 marks the size as unset, and createTooltipPopup then falls back to 12sp.
     */
    private int mTextSize = -1;

    public HelpBubble(Context ctx) {
        super();
        mCtx = ctx;
        // The default anchor end margin comes from a dimension resource, and setAnchorMarginEnd
        // can replace it later.
        mAnchorMarginEnd = ctx.getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd);
    }


    /**
     * This constructor leaves mAnchorMarginEnd at 0 unless setAnchorMarginEnd is called, and it
     * does not keep the view returned by inflate.
     */
    public HelpBubble(Context ctx, int resourceID) {
        mCtx = ctx;
        View.inflate(ctx, resourceID, null);
    }

    /**
     * Returns a square view whose side is tooltip_anchor_height, with the theme's bubble drawable
     * rotated by angle; callers pass 0 for an anchor above the box and 180 for one below it.
     */
    private View getAnchor(Context context, float angle, boolean lightTheme) {
        View anchor = new View(context);
        int anchorHeight = context.getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_height);
        LinearLayout.LayoutParams anchorParam = new LinearLayout.LayoutParams(anchorHeight, anchorHeight);

        if (mAnchorCenter) {
            anchorParam.gravity = Gravity.CENTER;
        } else {
            anchorParam.gravity = Gravity.END;
            anchorParam.setMarginEnd(mAnchorMarginEnd);
        }
        anchor.setLayoutParams(anchorParam);
        anchor.setBackgroundResource(lightTheme ? R.drawable.tooltip_bubble_light_grey : R.drawable.tooltip_bubble);
        anchor.setRotation(angle);
        return anchor;
    }

    /**
     * Center align anchor.
     */
    public void centerAnchorPosition() {
        mAnchorCenter = true;
    }


    public PopupWindow createTooltipPopup(CharSequence message) {
        return createTooltipPopup(message, true);
    }

    public PopupWindow createTooltipPopup(CharSequence message, boolean drawCloseButton) {
        return createTooltipPopup(message, drawCloseButton, false);
    }

    /**
     * @param message user message
     * @return popup window to be shown.
     */
    public PopupWindow createTooltipPopup(CharSequence message, boolean drawCloseButton, boolean useLightGreyTheme) {

        // Vertical orientation stacks the children in the order they are added: the top anchor,
        // then root, then the bottom anchor.
        LinearLayout bubble = new LinearLayout(mCtx);
        LinearLayout.LayoutParams bubbleParam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        bubbleParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bubble.setLayoutParams(bubbleParam);
        bubble.setBackgroundColor(mCtx.getResources().getColor(R.color.sf_transparent_background));
        bubble.setOrientation(LinearLayout.VERTICAL);


        // The anchor is added before root, which places it above the message box.
        if (mAnchorPosition == ANCHOR_POSITION_TOP) {
            // Add Anchor to anchor to pre location.
            bubble.addView(getAnchor(mCtx, 0, useLightGreyTheme));
        }

        RelativeLayout root = new RelativeLayout(mCtx);
        RelativeLayout.LayoutParams leftPos = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        leftPos.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        root.setLayoutParams(leftPos);
        root.setBackgroundResource(useLightGreyTheme ? R.drawable.help_rectangle_light_grey : R.drawable.help_rectangle);
        root.setGravity(Gravity.END);

        ImageButton closeButton = new ImageButton(mCtx);
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        int margin = mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_close_button_margin);
        closeButtonParam.setMargins(margin, margin, margin, margin);
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeButton.setLayoutParams(closeButtonParam);
        closeButton.setBackgroundResource(R.drawable.ic_help_close);
        // A generated id is needed because the text view's LEFT_OF rule refers to the close button
        // by this id.
        closeButton.setId(RelativeLayout.generateViewId());

        TextView text = new TextView(mCtx);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        layoutParams.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
        text.setLayoutParams(layoutParams);
        text.setGravity(Gravity.CENTER_VERTICAL);
        if (useLightGreyTheme) {
            text.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.tool_tip_light_grey));
        }

        int textPadding = mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_text_padding);
        // With a close button the right padding is 0, so the button's own margin spaces the text;
        // without the button all four sides get textPadding.
        if (drawCloseButton) {
            text.setPadding(textPadding, textPadding, 0, textPadding);
        } else {
            text.setPadding(textPadding, textPadding, textPadding, textPadding);
        }
        text.setId(RelativeLayout.generateViewId());

        // For example, after setTextSize(16) the text is 16sp; with the field still at -1 it is
        // 12sp.
        if (mTextSize == -1) {
            text.setTextSize(12);
        } else {
            text.setTextSize(mTextSize);
        }
        text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        text.setTypeface(FontUtils.getCustomFontRegular(mCtx));
        text.setTextColor(ContextCompat.getColor(mCtx, R.color.sfb_builder_tab_text));
        text.setText(message);

        FontUtils.setCustomFontRegular(text);

        if (drawCloseButton) {
            root.addView(closeButton);
        }
        root.addView(text);
        bubble.addView(root);
        // This anchor is added after root, so it sits below the box, and the 180 rotation turns
        // its drawable the other way round.
        if (mAnchorPosition == ANCHOR_POSITION_BOTTOM) {
            // Add Anchor to anchor to pre location.
            bubble.addView(getAnchor(mCtx, 180, useLightGreyTheme));
        }

        final PopupWindow popup = new PopupWindow(bubble, WRAP_CONTENT, WRAP_CONTENT);
        popup.setTouchable(true);
        // Setting a background drawable together with outside-touchable lets the popup close when
        // the user touches outside it.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.drawable.transparent_background));
        // The listener is attached even when drawCloseButton is false; in that case the button is
        // never added and the listener cannot fire.
        closeButton.setOnClickListener(v -> popup.dismiss());
        return popup;
    }

    /**
     * @param message user message
     * @return popup window to be shown.
     */
    public PopupWindow createPopup(CharSequence message) {

        // Ignores the anchor, margin and text size fields; the fourth PopupWindow argument makes
        // this popup focusable, unlike the tooltip.
        View v = View.inflate(mCtx, R.layout.help_bubble, null);
        TextView text = v.findViewById(R.id.sfb_help_bubble_text);
        final PopupWindow popup = new PopupWindow(v, WRAP_CONTENT, WRAP_CONTENT, true);
        popup.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.help_rectangle));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // The elevation value is in pixels.
        popup.setElevation(40);
        text.setTypeface(FontUtils.getCustomFontRegular(mCtx));
        text.setText(message);
        return popup;
    }

    public void setAnchorMarginEnd(int anchorMarginEnd) {
        mAnchorMarginEnd = anchorMarginEnd;
    }

    /**
     * Expects ANCHOR_POSITION_TOP or ANCHOR_POSITION_BOTTOM; any other value produces a tooltip
     * without an anchor.
     */
    public void setAnchorPosition(int anchorPosition) {
        mAnchorPosition = anchorPosition;
    }

    /**
     * @param textSize the size of text in sp
     */
    public void setTextSize(int textSize) {
        // Takes effect on the next createTooltipPopup call; popups that already exist keep their
        // size.
        mTextSize = textSize;
    }

}
