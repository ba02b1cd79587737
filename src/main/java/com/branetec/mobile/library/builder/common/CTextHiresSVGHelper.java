/*
 * Holds text styling, namely a font size, font family and fill, together with an ordered list of
 * text spans. Each TextSpan carries an x and y position, its text and a space value through plain
 * getters and setters with no validation. A second field can point at a single span apart from the
 * list.
 */
package com.branetec.mobile.library.builder.common;

import java.util.ArrayList;
import java.util.List;

public class CTextHiresSVGHelper {
    private static final String TAG = CTextHiresSVGHelper.class.getName();

    private float mFontSize;
    private String mFontFamily;

    private String mFill;

    /**
     * Starts empty and keeps spans in the order they are added.
     */
    private List<TextSpan> mTextSpans = new ArrayList<TextSpan>();
    private TextSpan mCurrentParsingTextSpan;

    /**
     * Static nested, so spans can be created and used without an instance of the helper.
     */
    public static final class TextSpan {

        private float mX;
        private float mY;
        private String mText;
        private String mSpace;

        public String getSpace() {
            return this.mSpace;
        }

        public String getText() {
            return this.mText;
        }

        public float getX() {
            return this.mX;
        }

        public float getY() {
            return this.mY;
        }

        public void setSpace(final String space) {
            this.mSpace = space;
        }

        public void setText(final String text) {
            this.mText = text;
        }

        public void setX(final float x) {
            this.mX = x;
        }

        public void setY(final float y) {
            this.mY = y;
        }

        @Override
        public String toString() {
            return "TextSpan{" +
                    "mSpace='" + mSpace + '\'' +
                    ", mX=" + mX +
                    ", mY=" + mY +
                    ", mText='" + mText + '\'' +
                    '}';
        }
    }

}
