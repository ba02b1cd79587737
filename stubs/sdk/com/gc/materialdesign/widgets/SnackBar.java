// Stand-in for MaterialDesign's SnackBar widget (com.gc.materialdesign, which no registry serves
// here): only the members the project calls. It shows the message in a bar at the bottom of the
// activity and hides it after the dismiss timer.
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class SnackBar extends Dialog {
    private final String mText;
    private int mDismissTimer = 3500;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SnackBar(Activity activity, String text) {
        super(activity);
        mText = text;
    }

    /** How long the bar stays, in milliseconds. */
    public void setDismissTimer(int time) {
        mDismissTimer = time;
    }

    @Override
    public void show() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(getContext());
        text.setText(mText);
        text.setTextColor(Color.WHITE);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xFF333333));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
        mHandler.postDelayed(this::dismiss, mDismissTimer);
    }
}
