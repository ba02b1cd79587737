// Stand-in for a JPEGmini SDK error (com.cymevo.jpegmini.error), missing from the partial vendor
// folder and served by no registry.
package com.cymevo.jpegmini.error;

public class JMImageHighlyCompressedException extends JMBaseException {

    public JMImageHighlyCompressedException() {
        super("Image is already highly compressed");
    }

    public JMImageHighlyCompressedException(String message) {
        super(message);
    }
}
