/*
 * Recognises a finger dragged through the view's four corners in order: top left, top right,
 * bottom left, then bottom right. It shows the stored text as a toast when the finger lifts after
 * all four. Each move event sorts the touch point into a corner or the middle and advances a small
 * state machine. Touches in the middle or in the last corner reached keep the state, and other
 * corners reset it.
 */
package com.branetec.mobile.ui.myphotos.branetec;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class TestOnTouchListener implements View.OnTouchListener{

    private String testString;
    private int testState = 0;

    public TestOnTouchListener(String testString) {
        this.testString = testString;
    }

    private void readyNextState(android.view.View view, MotionEvent event) {
        int width = view.getWidth();
        int height = view.getHeight();
        PointF touchPoint = new PointF(event.getX(), event.getY());

        int top, left;

        // Corners are outer thirds found with integer division; for width 300, x < 100 is left and
        // x > 200 is right. Points on a boundary or between fall into the middle, coded as top and
        // left 0.
        if (touchPoint.x < (width / 3) && touchPoint.y < (height / 3)) {
            top = 1;
            left = 1;
        } else if (touchPoint.x > (width / 3) * 2 && touchPoint.y < (height / 3)) {
            top = 1;
            left = 3;
        } else if (touchPoint.x < (width / 3) && touchPoint.y > (height / 3) * 2) {
            top = 3;
            left = 1;
        } else if (touchPoint.x > (width / 3) * 2 && touchPoint.y > (height / 3) * 2) {
            top = 3;
            left = 3;
        } else {
            top = 0;
            left = 0;
        }

        // State 4 means the pattern is complete; no case handles it, so later moves keep it until
        // the next reset.
        switch (testState) {
            case 0:  // waiting for top left
                testState = (top == 1 && left == 1) ? 1 : 0;
                break;
            case 1:  // waiting for top right
                if (top == 1 && left == 3) {
                    testState = 2;
                } else if (top == 0 || top == 1) {
                    //stay in this state
                    testState = 1;
                } else {
                    testState = 0;
                }
                break;
            case 2:  // waiting for bottom left
                if (top == 3 && left == 1) {
                    testState = 3;
                } else if (top == 0 || (top == 1 && left == 3)) {
                    testState = 2;
                } else {
                    testState = 0;
                }
                break;
            case 3:  // waiting for bottom right
                if (top == 3 && left == 3) {
                    testState = 4;
                } else if (top == 0 || (top == 3 && left == 1)) {
                    testState = 3;
                } else {
                    testState = 0;
                }
                break;
        }
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                readyNextState(v, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // show the text when the full pattern was completed, then reset
                if (testState == 4 && v != null && v.getContext() != null)
                    Toast.makeText(v.getContext(), testString, Toast.LENGTH_SHORT).show();

            // The up cases fall through to here, so every lift also resets the gesture.
            case MotionEvent.ACTION_DOWN:
                testState = 0;
            default:
                break;
        }

        // Returning true consumes each event, so this view keeps receiving the moves of a gesture.
        return true;
    }
}
