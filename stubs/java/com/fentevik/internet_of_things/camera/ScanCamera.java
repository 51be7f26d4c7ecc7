package com.fentevik.internet_of_things.camera;

import android.graphics.Bitmap;

/**
 * Stand-in for the device camera that the scan screen (activity.QRCodeActivity) reads codes from.
 * A camera is a device and is not rebuilt: this drives no hardware. The open scan screen
 * registers here, and whoever plays the camera (a test, the start) hands it a frame with
 * {@link #deliver(Bitmap)}; the screen decodes the frame itself.
 */
public final class ScanCamera {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static FrameListener listener;

    private ScanCamera() {
    }

    public static void open(FrameListener frameListener) {
        listener = frameListener;
    }

    public static void close(FrameListener frameListener) {
        if (listener == frameListener) {
            listener = null;
        }
    }

    /**
     * Hands one frame to the open scan screen; false when no scan screen is open.
     */
    public static boolean deliver(Bitmap frame) {
        if (listener == null) {
            return false;
        }
        listener.onFrame(frame);
        return true;
    }
}
