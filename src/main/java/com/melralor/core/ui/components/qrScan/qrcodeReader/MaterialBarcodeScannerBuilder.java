package com.melralor.core.ui.components.qrScan.qrcodeReader;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Collects the scanner's options; build() makes the barcode detector and the camera source that
 * feeds it. view is the inflated qr_core_barcode_capture layout, which holds the preview, the
 * overlay and the top text.
 */
public class MaterialBarcodeScannerBuilder {

    private final Fragment fragment;
    private final View view;
    private Activity activity;
    private boolean autoFocusEnabled = false;
    private boolean bleepEnabled = false;
    private int facing = CameraSource.CAMERA_FACING_BACK;
    private int barcodeFormats = Barcode.ALL_FORMATS;
    private String text = "";
    private MaterialBarcodeScanner.OnResultListener resultListener;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    public MaterialBarcodeScannerBuilder(Fragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        this.autoFocusEnabled = enabled;
        return this;
    }

    /**
     * A short tone is played when a barcode is read.
     */
    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) {
        this.bleepEnabled = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        this.facing = CameraSource.CAMERA_FACING_BACK;
        return this;
    }

    /**
     * Only the two-dimensional (matrix) formats are read: QR code, Data Matrix, PDF417 and Aztec.
     */
    public MaterialBarcodeScannerBuilder withOnly3DScanning() {
        this.barcodeFormats = Barcode.QR_CODE | Barcode.DATA_MATRIX | Barcode.PDF417 | Barcode.AZTEC;
        return this;
    }

    /**
     * Shown in the layout's top text while scanning.
     */
    public MaterialBarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * Without withActivity, the fragment's activity is used; with neither, this throws.
     */
    public MaterialBarcodeScanner build() {
        if (activity == null) {
            activity = fragment.getActivity();
        }
        if (activity == null) {
            throw new IllegalArgumentException("MaterialBarcodeScannerBuilder needs an activity");
        }
        barcodeDetector = new BarcodeDetector.Builder(activity).setBarcodeFormats(barcodeFormats).build();
        cameraSource = new CameraSource(barcodeDetector, facing, autoFocusEnabled);
        return new MaterialBarcodeScanner(this);
    }

    /**
     * Null until build() runs.
     */
    public CameraSource getCameraSource() {
        return cameraSource;
    }

    BarcodeDetector getBarcodeDetector() {
        return barcodeDetector;
    }

    View getView() {
        return view;
    }

    boolean isBleepEnabled() {
        return bleepEnabled;
    }

    String getText() {
        return text;
    }

    MaterialBarcodeScanner.OnResultListener getResultListener() {
        return resultListener;
    }
}
