// Stand-in for the JPEGmini SDK's base error (com.cymevo.jpegmini.error), missing from the
// partial vendor folder and served by no registry. Unchecked: EngineFactory rethrows it without
// declaring it.
package com.cymevo.jpegmini.error;

public class JMBaseException extends RuntimeException {

    public JMBaseException() {
        super();
    }

    public JMBaseException(String message) {
        super(message);
    }
}
