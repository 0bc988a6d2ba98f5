/*
 * Hosts a barcode camera preview: the layout is inflated into this FrameLayout at construction,
 * and setUpQRScan stores the listener and fragment, then builds and starts a
 * MaterialBarcodeScanner on the back camera. Results are parsed by ParseQrCode and handed to the
 * listener through topLayout.post, so callbacks run on the main thread, and scanner failures and
 * IOException both reach onQrFailure. setUpQRScan must be called before restartScan, since
 * startScan reads the lateinit qrFragment and topLayout. Detaching from the window releases the
 * camera source.
 */
package com.melralor.core.ui.components.qrScan

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.vision.barcode.Barcode
import com.melralor.core.R
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.qrScan.qrcodeReader.MaterialBarcodeScanner
import com.melralor.core.ui.components.qrScan.qrcodeReader.MaterialBarcodeScannerBuilder
import java.io.IOException

class QRScanView : FrameLayout {

    /**
     * Built in the property initializer, so it is inflated and attached once for whichever
     * constructor runs.
     */
    private val view: View = createAndAttach(R.layout.qr_core_barcode_capture)

    private var qrScanCommunication: QrScanCommunication? = null
    private lateinit var qrFragment: MooFragment

    private lateinit var topLayout: FrameLayout
    private lateinit var materialBarcodeScanner: MaterialBarcodeScanner

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun createAndAttach(layout: Int): View {
        // With a null root the inflated view gets no layout params from the XML, and addView then
        // gives it FrameLayout defaults.
        val inflatedLayout = FrameLayout.inflate(context, layout, null)
        this.addView(inflatedLayout)
        return inflatedLayout
    }

    fun setUpQRScan(qrScanCommunication: QrScanCommunication, qrFragment: MooFragment) {
        this.qrScanCommunication = qrScanCommunication
        this.qrFragment = qrFragment

        topLayout = view.findViewById(R.id.topLayout)

        // An existing scanner is restarted first, and startScan then replaces it with a newly
        // built one.
        if (this::materialBarcodeScanner.isInitialized) {
            materialBarcodeScanner.restartScan()
            startScan()
        }else {
            startScan()
        }
    }

    private fun startScan() {
        try {
            // Throws ClassCastException if the view's context is not an Activity, and this catch
            // does not handle that.
            materialBarcodeScanner = MaterialBarcodeScannerBuilder(qrFragment, view)
                .withActivity(context as Activity)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withOnly3DScanning()
                .withText("")
                .withResultListener(object : MaterialBarcodeScanner.OnResultListener{
                    override fun onResult(barcode: Barcode?) {
                        topLayout.post {

                            val barcodeHashMap = ParseQrCode.parseData(barcode)
                            qrScanCommunication?.onQrSuccess(barcodeHashMap)
                        }
                    }

                    override fun onFailure() {
                        topLayout.post {
                            // Reports unsupported scanning with the same message as the
                            // IOException path below.
                            qrScanCommunication?.onQrFailure(qrFragment.getString("scanNotSupport"))
                        }
                    }
                })
                .build()
            materialBarcodeScanner.startScan()

        } catch (e: IOException) {
            // An IOException is logged and reported to the listener as a failure.
            MooLog.e(TAG, e.toString())
            topLayout.post {
                qrScanCommunication?.onQrFailure(qrFragment.getString("scanNotSupport"))
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (this::materialBarcodeScanner.isInitialized) {
            // The camera source is nullable, so release happens only when one was created.
            materialBarcodeScanner.materialBarcodeScannerBuilder.cameraSource?.release()
        }
    }

    /**
     * Used to start the camera functionality again
     */
    fun restartScan() {
        if (this::materialBarcodeScanner.isInitialized) {
            materialBarcodeScanner.restartScan()
            startScan()
        }
        else {
            startScan()
        }
    }

    fun pauseScan() {
    }

    companion object {
        const val TAG = "QRScanView"
    }
}
