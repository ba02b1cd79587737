/*
 * Callbacks for a license refresh starting, completing, or failing with an exception.
 */
package com.cymevo.jpegmini;

public interface LicenseListener {
    void onLicenseUpdated();
    void onLicenseUpdateError(Exception e);
    void onLicenseRefreshStarted();
}
