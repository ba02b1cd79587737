/*
 * Signals that a feature needed to handle shared content is turned off.
 */
package com.branetec.mobile.library.component.share

class FeatureDisabledException(error: String?) : Throwable(error) { }
