/*
 * Gives fragment subclasses automatic data-collector calls on start, resume, pause and stop. Each
 * call carries the hosting activity's simple name and the subclass's simple name. Each callback
 * rereads the "ora_dc_fragment_auto_enabled" value and skips the call while this fragment's
 * configurationChanged flag is true. The flag is set on pause and on save, and restored from the
 * saved bundle in onCreateView, so a fragment recreated by rotation skips its first start and
 * resume.
 */
package com.oracle.cx.mobilesdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.oracle.cx.mobilesdk.utils.LogUtil;

/**
 * The BaseFragment is an implementation of {@link Fragment} to collect analytics for fragment lifecycle events like start, resume, pause and stop.
 */
public abstract class BaseFragment extends Fragment {

    private String                   fragmentName;
    private static final String TAG = "ORAFragment";
    private static final String KEY_CONFIG_CHANGED = "isConfigurationChanged";
    private static final String CONFIG_CHANGED_SUFFIX = "), isConfigurationChanged: ";
    /**
     * Reread in each callback, so a configuration change takes effect on the next lifecycle event.
     */
    private boolean dcEnabled;
    private boolean configurationChanged;

    /**
     * Constructs a new BaseFragment to collect Fragment activity analytics.
     */
    public BaseFragment() {
        // getClass here returns the concrete subclass, so each subclass reports its own simple
        // name.
        fragmentName = getClass().getSimpleName();
        configurationChanged = false;
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The flag is reset and then restored from the bundle. A subclass overriding onCreateView
        // without calling super loses this restore and starts with false.
        configurationChanged = false;
        if (savedInstanceState != null) {
            configurationChanged = savedInstanceState.getBoolean(KEY_CONFIG_CHANGED);
            LogUtil.debug(TAG, OraUtils.join(" .onFragmentViewCreated retrieved isConfigurationChanged: ", String.valueOf(configurationChanged)));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        String activityName = getActivity().getClass().getSimpleName();
        // Recorded before the check. During a rotation this makes both this pause and the
        // following onStop skip their collector calls.
        configurationChanged = getActivity().isChangingConfigurations();
        final BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        // Boolean.valueOf(String) is true only for "true", ignoring case. A null config value
        // leaves collection off.
        dcEnabled = Boolean.valueOf(mainInteractive.getConfigValue("ora_dc_fragment_auto_enabled"));
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onFragmentPaused(", activityName,
                    ") automatic DC skipped due to a configuration change event."));
        }
        else if (dcEnabled) {
            mainInteractive.sendBatch(activityName, fragmentName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .onFragmentPaused(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onResume() {
        super.onResume();
        String activityName = getActivity().getClass().getSimpleName();
        final BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        dcEnabled = Boolean.valueOf(mainInteractive.getConfigValue("ora_dc_fragment_auto_enabled"));
        // The flag is not cleared here. A fragment restored with true skips start and resume and
        // keeps the flag until its next onPause recomputes it, normally to false.
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onFragmentResumed(", activityName,
                    ") automatic DC skipped due to the configuration change event."));
        }
        else if (dcEnabled) {
            mainInteractive.putData(activityName, fragmentName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .onFragmentResumed(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current flag into outState, so the recreated fragment reads it back in
        // onCreateView.
        configurationChanged = getActivity().isChangingConfigurations();
        outState.putBoolean(KEY_CONFIG_CHANGED, configurationChanged);
        LogUtil.debug(TAG, OraUtils.join(" .onFragmentSaveInstanceState(", getActivity().getClass().getSimpleName(),
                ", outState) retrieved isConfigurationChanged: ", String.valueOf(configurationChanged)));
    }

    @Override
    public void onStart() {
        super.onStart();
        String activityName = getActivity().getClass().getSimpleName();
        final BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        dcEnabled = Boolean.valueOf(mainInteractive.getConfigValue("ora_dc_fragment_auto_enabled"));
        // Uses the flag restored in onCreateView, so the recreated fragment's first start after
        // rotation is skipped.
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onFragmentStarted(", activityName, ") ",
                    "automatic DC skipped due to the configuration change event."));
        }
        else if (dcEnabled) {
            mainInteractive.patchData(activityName, fragmentName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .onFragmentStarted(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }

    @Override
    public void onStop() {
        super.onStop();
        String activityName = getActivity().getClass().getSimpleName();
        final BaseDataCollector mainInteractive = BaseDataCollector.getInstance();
        dcEnabled = Boolean.valueOf(mainInteractive.getConfigValue("ora_dc_fragment_auto_enabled"));
        // Reads the flag from the preceding onPause or onSaveInstanceState, so a stop caused by a
        // configuration change is skipped.
        if (configurationChanged) {
            LogUtil.debug(TAG, OraUtils.join(" .onFragmentStopped(", activityName,
                    ") automatic DC skipped due to a configuration change event."));
        }
        else if (dcEnabled) {
            mainInteractive.fetchHeaders(activityName, fragmentName, null);
        }
        LogUtil.debug(TAG, OraUtils.join(" .onFragmentStopped(", activityName, CONFIG_CHANGED_SUFFIX, String.valueOf(configurationChanged)));
    }
}
