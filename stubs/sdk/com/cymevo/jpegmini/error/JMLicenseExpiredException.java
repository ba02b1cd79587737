// Stand-in for a JPEGmini SDK error (com.cymevo.jpegmini.error), missing from the partial vendor
// folder and served by no registry.
package com.cymevo.jpegmini.error;

public class JMLicenseExpiredException extends JMBaseException {

    public JMLicenseExpiredException() {
        super("License expired");
    }

    public JMLicenseExpiredException(String message) {
        super(message);
    }
}
