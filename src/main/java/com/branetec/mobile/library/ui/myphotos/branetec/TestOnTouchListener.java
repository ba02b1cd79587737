/*
 * Recognizes a hidden drag gesture that passes through the top-left, top-right, bottom-left and
 * bottom-right thirds of the view, in that order, and shows a toast with the given string when the
 * finger lifts. Each move event maps the touch point to a keypad-style corner number and advances
 * a small state machine; lifting the finger or pressing down resets it.
 */
package com.branetec.mobile.library.ui.myphotos.branetec;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class TestOnTouchListener implements View.OnTouchListener {
    private String testString;
    /**
     * Counts how many corners of the pattern have been reached in order; 4 means the full pattern
     * was seen.
     */
    private int testState = 0;

    public TestOnTouchListener(String testString) {
        this.testString = testString;
    }

    private void readyNextState(View v, MotionEvent event) {
        int w = v.getWidth();
        int h = v.getHeight();
        PointF point = new PointF(event.getX(), event.getY());
        // Only the four corner cells get a number; the edges, the middle and exact boundaries stay
        // 0. For example, with w = 300 a touch at x = 100 is neither below 100 nor above 200, so
        // it counts as no corner.
        int action = 0; // Action specifies screen location by keypad positions (e.g. top-left corner is 1, bottom-right corner is 9)

        if (point.x < w/3) {
            if (point.y < h/3) {
                action = 1;
            }
            if (point.y > h/3*2) {
                action = 7;
            }
        }
        if (point.x > w/3*2) {
            if (point.y < h/3) {
                action = 3;
            }
            if (point.y > h/3*2) {
                action = 9;
            }
        }

        // The expected next corner advances the state, while staying on the current corner or
        // crossing a non-corner area keeps it; any other corner resets to 0. State 4 has no case,
        // so it holds until the next up or down event.
        switch (testState) {
            case 0: {
                if (action == 1) {
                    testState = 1;
                } else {
                    testState = 0;
                }
                break;
            }
            case 1: {
                if (action == 3) {
                    testState = 2;
                } else if (action == 1 || action == 0) {
                    testState = 1;
                } else {
                    testState = 0;
                }
                break;
            }
            case 2: {
                if (action == 7) {
                    testState = 3;
                } else if (action == 3 || action == 0) {
                    testState = 2;
                } else {
                    testState = 0;
                }
                break;
            }
            case 3: {
                if (action == 9) {
                    testState = 4;
                } else if (action == 7 || action == 0) {
                    testState = 3;
                } else {
                    testState = 0;
                }
                break;
            }
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                readyNextState(v, event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP : {
                // The toast appears only when all four corners were visited in order during this
                // drag.
                if ((testState == 4) && (v != null) && (v.getContext() != null)) {
                    Toast.makeText(v.getContext(), testString, Toast.LENGTH_SHORT).show();
                }
            }
            // ACTION_UP and ACTION_POINTER_UP fall through to here with no break, so lifting
            // always resets the state, after any toast.
            case MotionEvent.ACTION_DOWN: {
                testState = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                break;
            }
        }
        // Returning true consumes the down event, so the view keeps receiving the move events the
        // gesture depends on.
        return true;
    }
}
