package com.melralor.core.ui.components.qrScan.qrcodeReader;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.melralor.core.R;

import java.io.IOException;

/**
 * Runs one scan: the camera source feeds the detector, and the first barcode it reads goes to the
 * result listener. Later detections are ignored until restartScan().
 */
public class MaterialBarcodeScanner {

    public interface OnResultListener {
        /**
         * Called on the detector's thread with the first barcode read.
         */
        void onResult(Barcode barcode);

        /**
         * Called when the detector cannot run on this device (e.g. its native library is missing).
         */
        void onFailure();
    }

    private final MaterialBarcodeScannerBuilder materialBarcodeScannerBuilder;
    private volatile boolean detected = false;

    public MaterialBarcodeScanner(MaterialBarcodeScannerBuilder materialBarcodeScannerBuilder) {
        this.materialBarcodeScannerBuilder = materialBarcodeScannerBuilder;
    }

    public MaterialBarcodeScannerBuilder getMaterialBarcodeScannerBuilder() {
        return materialBarcodeScannerBuilder;
    }

    /**
     * Starts the camera in the layout's preview. An inoperable detector reports onFailure and
     * starts nothing; an IOException comes from the camera.
     */
    public void startScan() throws IOException {
        final OnResultListener listener = materialBarcodeScannerBuilder.getResultListener();
        BarcodeDetector detector = materialBarcodeScannerBuilder.getBarcodeDetector();
        if (!detector.isOperational()) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        final QrGraphicOverlay overlay = materialBarcodeScannerBuilder.getView().findViewById(R.id.graphicOverlay);
        CameraSourcePreview preview = materialBarcodeScannerBuilder.getView().findViewById(R.id.preview);
        TextView topText = materialBarcodeScannerBuilder.getView().findViewById(R.id.topText);
        if (topText != null) {
            topText.setText(materialBarcodeScannerBuilder.getText());
        }
        detected = false;
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> items = detections.getDetectedItems();
                if (items.size() == 0 || detected) {
                    return;
                }
                detected = true;
                Barcode barcode = items.valueAt(0);
                if (overlay != null) {
                    overlay.show(barcode);
                }
                if (materialBarcodeScannerBuilder.isBleepEnabled()) {
                    bleep();
                }
                if (listener != null) {
                    listener.onResult(barcode);
                }
            }
        });
        preview.start(materialBarcodeScannerBuilder.getCameraSource(), overlay);
    }

    /**
     * Stops the camera and frees it with its detector, so a new builder can start a scan.
     */
    public void restartScan() {
        detected = false;
        CameraSourcePreview preview = materialBarcodeScannerBuilder.getView().findViewById(R.id.preview);
        if (preview != null) {
            preview.stop();
        }
        QrGraphicOverlay overlay = materialBarcodeScannerBuilder.getView().findViewById(R.id.graphicOverlay);
        if (overlay != null) {
            overlay.clear();
        }
        CameraSource cameraSource = materialBarcodeScannerBuilder.getCameraSource();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    private void bleep() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        new Handler(Looper.getMainLooper()).postDelayed(tone::release, 200);
    }
}
