/*
 * Holds state for a list of text spans (a fill, a font family and size, a current span and the
 * collected spans) plus a class logger, and defines TextSpan, a mutable holder for one span's
 * text, space value and x/y position.
 */
package com.branetec.mobile.builder.common;

import com.branetec.mobile.checkout.util.CLogger;

import java.util.ArrayList;
import java.util.List;

public class CTextHiresSVGHelper {

    private static final CLogger sLogger = CLogger.getInstance(CTextHiresSVGHelper.class.getName());

    private TextSpan mCurrentParsingTextSpan;
    private String mFill;

    private String mFontFamily;
    private float mFontSize;

    /**
     * Initialized to an empty list, so it is never null on a new instance.
     */
    private List<TextSpan> mTextSpans = new ArrayList<TextSpan>();

    /**
     * Static, so a span can be created without a helper instance; its fields stay null or 0 until
     * set.
     */
    public static final class TextSpan {
        private String mSpace;
        private String mText;
        private float mX;
        private float mY;

        public String getSpace() {
            return mSpace;
        }

        public String getText() {
            return mText;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public void setSpace(String space) {
            mSpace = space;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setX(float x) {
            mX = x;
        }

        public void setY(float y) {
            mY = y;
        }

        @Override
        public String toString() {
            return "TextSpan{" + "mSpace='" + mSpace + '\'' + ", mX=" + mX + ", mY=" + mY
                + ", mText='" + mText + '\'' + '}';
        }
    }


}
