// Stand-in for the Heap view-autocapture SDK's registration entry (io.heap.autocapture), which no
// registry serves here. The app imports it under the minified name c and calls c.e() right after
// Heap.startRecording to switch view autocapture on; this records that it was called and
// captures nothing.
package io.heap.autocapture;

public final class c {

    private static boolean registered;

    private c() {
    }

    public static synchronized void e() {
        registered = true;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }
}
