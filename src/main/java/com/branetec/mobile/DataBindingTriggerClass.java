package com.branetec.mobile;

import androidx.databinding.BindingBuildInfo;

/**
 * Has no members; only the annotation on it matters.
 */
@BindingBuildInfo
/**
 * Convenience class used for triggering the databinding annotation processors.
 */
public class DataBindingTriggerClass {
}
