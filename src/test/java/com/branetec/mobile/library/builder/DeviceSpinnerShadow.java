package com.branetec.mobile.library.builder;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import android.widget.AdapterView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner as a device has it: setSelection tells the OnItemSelectedListener only when the
 * selection changes. Robolectric's own shadow tells it on every call, so a listener that sets the
 * selection it was given (the prints review's quantity spinner) would call itself without end.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        int before = spinner.getSelectedItemPosition();
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        if (position != before && listener != null && spinner.getAdapter() != null) {
            listener.onItemSelected(spinner, null, position, spinner.getAdapter().getItemId(position));
        }
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
