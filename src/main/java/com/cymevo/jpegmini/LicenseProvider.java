/*
 * Storage and retrieval of raw license bytes, plus clearing and an auto-refresh toggle.
 */
package com.cymevo.jpegmini;

public interface LicenseProvider {
    byte[] getLicenseData() throws Exception;
    void storeLicense(byte[] licenseData, boolean flash);
    void clearLicense();
    void setAutoRefresh(boolean autoRefresh);
}
