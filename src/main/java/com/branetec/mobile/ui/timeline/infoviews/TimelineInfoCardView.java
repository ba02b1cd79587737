/*
 * Shows an info card on the timeline whose content is chosen once at construction. It shows a
 * no-photos notice when the local photo list is empty; otherwise it shows a prompt to turn on auto
 * backup when that setting is off, and adds nothing when neither applies. Pressing the prompt's
 * button turns auto backup on and hides the whole card. The inflated layout is added as this
 * frame's single child.
 */
package com.branetec.mobile.ui.timeline.infoviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.settings.AutoBackupSettings;

public class TimelineInfoCardView extends FrameLayout {
    private static final String TAG = TimelineInfoCardView.class.getName();

    private LayoutInflater layoutInflater;
    private Context context;

    private Button actionButton;

	private Button autobackupButton;


    public TimelineInfoCardView(final Context context) {
        super(context);

        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Context and the inflater must be set before this call, because updateContent and the
        // inflate helpers use them.
        updateContent();
    }

	private View inflateAutobackupView(LayoutInflater inflater, ViewGroup parent) {

			final View view = inflater.inflate(
					R.layout.timeline_infofragment_noautobackup, parent, false);

			autobackupButton = (Button) view
					.findViewById(R.id.timeline_infofragment_button_autobackup_turnon);

			// The button must be looked up before binding, since bindAutobackupButton sets its
			// click listener directly.
			bindAutobackupButton();
			return view;
	}

	private void updateContent() {

        // The photo check comes first, so the auto backup prompt appears only when there are local
        // photos.
        if (hasNoPhotos()) {
            Logger.log(TAG, "Phone has no photos");
            addView(inflateNoPhotosView(layoutInflater, this));
        } else if (isAutobackupOff()) {
            Logger.log(TAG, "Autobackup not turned on");
            addView(inflateAutobackupView(layoutInflater, this));
        } 
    }

    /**
     * Unlike the one-argument constructor, these leave context and the inflater unset and add no
     * content.
     */
    public TimelineInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineInfoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    private View inflateNoPhotosView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so parent only supplies layout params; updateContent
        // adds the view itself.
        final View view = inflater.inflate(R.layout.timeline_infofragment_nophotos, parent, false);
        
        return view;
    }

    

    private boolean isAutobackupOff() {
    	return  !(AutoBackupSettings.isAutoBackupOn(context));
	}

	private boolean hasNoPhotos() {
		return HpBranetecApp.getLocalPhotos().size() == 0;
	}

	private void bindAutobackupButton() {
		autobackupButton.setOnClickListener(new AutobackupButtonListener(this));

	}

	
	final void turnOnAutobackup() {
		AutoBackupSettings.setAutoBackupOn(context, true);
		hide();
	}

	private void hide() {
		setVisibility(View.GONE);
	}

	
}
