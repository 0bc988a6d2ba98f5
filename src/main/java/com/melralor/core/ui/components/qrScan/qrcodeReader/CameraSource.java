// Stand-in for the device camera: the real class opens the camera and sends its frames to the
// detector. The camera is hardware that this build does not reach, so this one keeps the settings
// and the running state, opens no camera and sends no frames; the detector therefore reads nothing.
package com.melralor.core.ui.components.qrScan.qrcodeReader;

import com.google.android.gms.vision.Detector;

import java.io.IOException;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Detector<?> detector;
    private final int facing;
    private final boolean autoFocus;
    private boolean running = false;

    public CameraSource(Detector<?> detector, int facing, boolean autoFocus) {
        this.detector = detector;
        this.facing = facing;
        this.autoFocus = autoFocus;
    }

    public CameraSource start() throws IOException {
        running = true;
        return this;
    }

    public void stop() {
        running = false;
    }

    /**
     * Stops and frees the detector too; the source cannot be started again.
     */
    public void release() {
        stop();
        detector.release();
    }

    public boolean isRunning() {
        return running;
    }

    public int getCameraFacing() {
        return facing;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }
}
