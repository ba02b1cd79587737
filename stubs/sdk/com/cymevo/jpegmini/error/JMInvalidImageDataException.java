// Stand-in for a JPEGmini SDK error (com.cymevo.jpegmini.error), missing from the partial vendor
// folder and served by no registry.
package com.cymevo.jpegmini.error;

public class JMInvalidImageDataException extends JMBaseException {

    public JMInvalidImageDataException() {
        super("Invalid image data");
    }

    public JMInvalidImageDataException(String message) {
        super(message);
    }
}
