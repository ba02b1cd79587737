// Stand-in for a JPEGmini SDK error (com.cymevo.jpegmini.error), missing from the partial vendor
// folder and served by no registry.
package com.cymevo.jpegmini.error;

public class JMMemoryAllocationFailedException extends JMBaseException {

    public JMMemoryAllocationFailedException() {
        super("Memory allocation failed");
    }

    public JMMemoryAllocationFailedException(String message) {
        super(message);
    }
}
