// Stand-in for a JPEGmini SDK error (com.cymevo.jpegmini.error), missing from the partial vendor
// folder and served by no registry.
package com.cymevo.jpegmini.error;

public class JMLicenseInvalidException extends JMBaseException {

    public JMLicenseInvalidException() {
        super("Invalid license");
    }

    public JMLicenseInvalidException(String message) {
        super(message);
    }
}
