/*
 * Signals a failed license download; both constructors prefix the detail, and the Exception form
 * uses only its message.
 */
package com.cymevo.jpegmini.error;

public class JMLicenseDownloadFailedException extends JMBaseException {

    public JMLicenseDownloadFailedException(String msg) {
        super("Error downloading license file: " + msg);
    }

    public JMLicenseDownloadFailedException(Exception e) {
        super("Error downloading license file: " + e.getMessage());
    }
}
