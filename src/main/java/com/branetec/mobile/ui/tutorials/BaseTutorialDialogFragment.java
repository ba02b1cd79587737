/*
 * Shows a frameless, translucent tutorial dialog that lists hints, each pairing a
 * subclass-supplied string with an icon, plus a "show again" toggle and a dismiss button.
 * onCreateView inflates the layout, registers this fragment as the listener for both controls and
 * builds the hint list. Subclasses supply the two arrays and persist the toggle through
 * setShouldShowAgain. The toggle reports its inverted state, so checking it records that the
 * tutorial should not appear again.
 */
package com.branetec.mobile.ui.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;

public abstract class BaseTutorialDialogFragment extends SFBaseDialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set in onCreateView and read by setupHints and createHintItemView, so both must run only
     * after it has been set.
     */
    private LinearLayout mHintList;
    private LayoutInflater mLayoutInflater;

    /**
     * Must have at least as many entries as getStrings, because setupHints indexes both arrays
     * with the same position.
     */
    public abstract int[] getIcons();

    public abstract void setShouldShowAgain(final boolean shouldShowAgain);

    public abstract int[] getStrings();

    /**
     * Creates a zero-height view with layout weight 1. Two of these share the list's spare height
     * equally, which centres the hints vertically.
     */
    private View createSpacerView(final ViewGroup parent) {
        final View view = new View(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return view;
    }

    private View createHintItemView(final ViewGroup parent, final int stringResId, final int iconResId) {
        // Inflated without attaching (false) so that the caller adds it itself with addView.
        final View view = mLayoutInflater.inflate(R.layout.tutorial_dialog_fragment_listitem, parent, false);

        final TextView textView = (TextView) view.findViewById(R.id.tutorial_dialog_fragment_listitem_text);
        textView.setText(stringResId);

        final ImageView imageView = (ImageView) view.findViewById(R.id.tutorial_dialog_fragment_listitem_icon);
        imageView.setImageResource(iconResId);

        return view;
    }

    /**
     * Adds a spacer, then the hints in array order, then a spacer, so three strings give five
     * children. The loop length comes from getStrings, so an icons array shorter than that throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setupHints() {
        mHintList.addView(createSpacerView(mHintList));

        for (int i = 0; i < getStrings().length; i++) {
            final View hintView = createHintItemView(mHintList, getStrings()[i], getIcons()[i]);
            mHintList.addView(hintView);
        }

        mHintList.addView(createSpacerView(mHintList));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // checked means the tutorial is not to be shown again
        setShouldShowAgain(!isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss button reacts; any other view passed here is ignored.
        if (v.getId() == R.id.tutorial_dialog_fragment_button_dismiss) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before setupHints runs, because createHintItemView inflates each row with it.
        mLayoutInflater = inflater;
        final View view = inflater.inflate(R.layout.tutorial_dialog_fragment, container, false);
        ((CompoundButton) view.findViewById(R.id.tutorial_dialog_fragment_button_showagain)).setOnCheckedChangeListener(BaseTutorialDialogFragment.this);
        view.findViewById(R.id.tutorial_dialog_fragment_button_dismiss).setOnClickListener(BaseTutorialDialogFragment.this);
        mHintList = (LinearLayout) view.findViewById(R.id.tutorial_dialog_fragment_list_hints);
        setupHints();

        // Runs after the hints are added so that the font also reaches their text views.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        return view;
    }
}
