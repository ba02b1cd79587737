// Stand-in for the Zendesk SDK's logger switch (com.zendesk.logger.Logger), which no registry
// serves here. Keeps the flag.
package com.zendesk.logger;

public final class Logger {

    private static boolean loggable;

    private Logger() {
    }

    public static void setLoggable(boolean value) {
        loggable = value;
    }

    public static boolean isLoggable() {
        return loggable;
    }
}
