// Stand-in for the Heap view-autocapture SDK's registration entry
// (io.heap.autocapture.ViewAutocaptureSDK), which no registry serves here. The app calls register()
// right after Heap.startRecording to switch view autocapture on; this records that it was called and
// captures nothing.
package io.heap.autocapture;

public final class ViewAutocaptureSDK {

    private static boolean registered;

    private ViewAutocaptureSDK() {
    }

    public static synchronized void register() {
        registered = true;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }
}
