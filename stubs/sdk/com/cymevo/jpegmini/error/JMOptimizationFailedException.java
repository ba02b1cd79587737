// Stand-in for a JPEGmini SDK error (com.cymevo.jpegmini.error), missing from the partial vendor
// folder and served by no registry.
package com.cymevo.jpegmini.error;

public class JMOptimizationFailedException extends JMBaseException {

    public JMOptimizationFailedException() {
        super("Optimization failed");
    }

    public JMOptimizationFailedException(String message) {
        super(message);
    }
}
