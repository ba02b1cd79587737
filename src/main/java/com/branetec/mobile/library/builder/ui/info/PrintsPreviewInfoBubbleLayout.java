/*
 * Builds an info bubble that lists tips as bulleted text. inflateInfoBubbleLayout leaves the view
 * it is called on unchanged. It inflates a fresh bubble whose layout root must be this class,
 * inserts a fixed tips list from resources as its fourth child, appends the caller's tips after
 * the layout's own children, and applies the regular font from the bubble's root. Each list
 * becomes one BulletItemTextView, whose text is built from one bullet span per item.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.Arrays;
import java.util.List;

public class PrintsPreviewInfoBubbleLayout extends LinearLayout {


    /**
     * Constructor context, kept for the resource, color and child-view lookups in
     * inflateInfoBubbleLayout and the inner text view.
     */
    private Context mCtx;

    public PrintsPreviewInfoBubbleLayout(Context context) {
        super(context);

        mCtx = context;
    }

    public PrintsPreviewInfoBubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
    }

    public PrintsPreviewInfoBubbleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCtx = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrintsPreviewInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mCtx = context;
    }

    public PrintsPreviewInfoBubbleLayout inflateInfoBubbleLayout(List<String> tips)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed, so the returned view is the layout's own unattached root; the cast
        // below fails unless that root is this class.
        View view = inflater.inflate(R.layout.prints_builder_info_layout, null);
        PrintsPreviewInfoBubbleLayout infoLayout = ((PrintsPreviewInfoBubbleLayout)view);

        // A null tips list skips both bullet views, including the resource tips, but the font call
        // below still runs.
        if (view != null && tips != null)
        {
            String[] tipsArr = this.mCtx.getResources().getStringArray(R.array.prints_customization_tips);
            BulletItemTextView tipsSectionText= new BulletItemTextView(this.mCtx, Arrays.asList(tipsArr));

            // Index 3 places the resource tips after the layout's first three children, so those
            // three must exist; the caller's tips are added last.
            infoLayout.addView(tipsSectionText, 3);
            infoLayout.addView(new BulletItemTextView(this.mCtx, tips));

        }

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return infoLayout;
    }

    private class BulletItemTextView extends AppCompatTextView {

        public BulletItemTextView(Context context, List<String> tips)
        {
            super(context);

            setupTextView(tips);
        }

        /**
         * Concatenates one paragraph per non-empty item, each ending in a newline. For example,
         * the items "A", "" and "B" give two bulleted lines, and the empty item is dropped.
         */
        private void addBullet(List<String> bullets)
        {

            CharSequence text = "";

            for (String item : bullets)
            {
                if (!TextUtils.isEmpty(item))
                {
                    SpannableString spannableString = new SpannableString(item + "\n");
                    spannableString.setSpan(new LeadingMarginSpan()
                    {

                        @Override
                        public int getLeadingMargin(boolean first)
                        {
                            // Every line of the paragraph, including wrapped ones, is indented 34
                            // pixels, leaving room for the bullet drawn at x 0.
                            return 34;
                        }

                        @Override
                        public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                                      int bottom, CharSequence text, int start, int end, boolean first, Layout layout)
                        {
                            // Only the paragraph's first line gets a bullet, so wrapped lines stay
                            // indented without one; bottom minus descent puts the bullet near that
                            // line's baseline.
                            if (first)
                            {
                                String bulletChar = "\u2022 ";
                                canvas.drawText(bulletChar, 0, bottom - paint.descent(), paint);
                            }
                        }

                    }, 0, item.length(), 0);
                    text = TextUtils.concat(text, spannableString);
                }
            }

            setText(text);
        }

        private void setupTextView(List<String> tips)
        {
            ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);
            addBullet(tips);

            int color = ContextCompat.getColor(PrintsPreviewInfoBubbleLayout.this.mCtx, R.color.preview_builder_background);
            setTextColor(color);
            // The one-argument setTextSize uses scaled pixels, so this is 12sp.
            setTextSize(12);

        }
    }


}
