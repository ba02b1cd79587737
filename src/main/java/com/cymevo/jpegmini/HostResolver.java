/*
 * Answers whether a host name resolves in time. isResolvable applies a one-second limit, and
 * HostLookup's synchronized accessors make the address set by the worker thread visible to the
 * waiting caller.
 */
package com.cymevo.jpegmini;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves host names on a separate thread so that the caller can give up after a timeout.
 */
public class HostResolver {
    public static boolean isResolvable(String host) {
        return isResolvableWithin(host, 1000);
    }


    /**
     * join returns at the timeout even if the lookup is still running. That thread carries on and
     * its later result is ignored. A null address, a lookup failure or an interrupt all give
     * false.
     */
    public static boolean isResolvableWithin(String host, int timeoutMillis) {
        try {
            HostLookup lookup = new HostLookup(host);
            Thread resolveThread = new Thread(lookup);
            resolveThread.start();
            resolveThread.join(timeoutMillis);
            return lookup.getAddress() != null;
        } catch (Exception e) {
            return false;
        }

    }

    public static class HostLookup implements Runnable {
        private String host;
        private InetAddress address;

        public HostLookup(String host) {
            this.host = host;
        }

        public synchronized InetAddress getAddress() {
            return this.address;
        }

        public synchronized void setAddress(InetAddress address) {
            this.address = address;
        }

        public void run() {
            try {
                setAddress(InetAddress.getByName(host));
            } catch (UnknownHostException e) {
                if (JpegMiniLog.warningLogging) JpegMiniLog.logWarning("Failed to resolve host");
            }
        }
    }
}
