/*
 * Shows a camera QR scanner inside a fragment and passes each decoded code, or a failure text, to
 * the optional QrScanCommunication listener on the UI thread. When the view is created, camera
 * permission is checked: if it is granted the scanner is built and started, otherwise an info
 * dialog asks the user to allow it. The dialog's allow button asks PermissionService for the
 * permission using the shared callback, and its onFinally starts the scanner or restarts it. A
 * permanent refusal opens a settings dialog, and an activity result with request code 100 starts
 * scanning if the permission is now granted; onDestroy releases the camera source.
 */
package com.melralor.core.ui.components.qrScan

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.melralor.core.R
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.qrScan.qrcodeReader.CameraSource
import com.melralor.core.ui.components.qrScan.qrcodeReader.MaterialBarcodeScanner
import com.melralor.core.ui.components.qrScan.qrcodeReader.MaterialBarcodeScannerBuilder

import java.io.IOException

/**
 * The listener may be null; every call to it uses a safe call, so scanning still runs and its
 * results are dropped.
 */
class QRFragment(private val qrScanCommunication: QrScanCommunication? = null) : MooFragment(),
    CreateOrDiscardDialogCommunication {

    companion object{
        const val TAG = "QRFragment"
    }
    private lateinit var topLayout : FrameLayout
    /**
     * startScan replaces this with a new scanner on each call; the field lets onDestroy release
     * its camera and lets a later start restart it first.
     */
    private var materialBarcodeScanner: MaterialBarcodeScanner? = null
    private var barcodeDetector: BarcodeDetector? = null
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null

    /**
     * onRefuse fills this list and onActivityResult reads its first entry.
     */
    private var mPermissionType = ArrayList<String>()
    /**
     * startScan passes this view to the builder with a non-null assertion, so it must be set
     * before any scan starts.
     */
    private var v: View?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.qr_core_barcode_capture, container, false)
        initView(view)
        // This is assigned before the permission branch below, because that branch may call
        // startScan, which reads v.
        v = view


        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // If a scanner from an earlier start still exists, it is restarted before startScan
            // builds its replacement.
            if (materialBarcodeScanner!=null){
                materialBarcodeScanner!!.restartScan()
                startScan()
            }else{
                startScan()
            }
        } else {
            this.showPermissionInfoDialog(
                this.getString("enableCameraHeader"),
                this.getString("enableCamera"),
                "popupCreateBtn",
                false,
                this.getString("enableCameraDescription"), Manifest.permission.CAMERA
            )
        }

        return view

    }

    private fun initView(view: View) {
        topLayout = view.findViewById(R.id.topLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onResume() {

        super.onResume()
    }

    private fun startScan(){

        try {
            // The scanner uses the back camera, autofocus, a bleep on detection and an empty
            // prompt text.
            materialBarcodeScanner = MaterialBarcodeScannerBuilder(this, v!!)
                .withActivity(activity!!)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withOnly3DScanning()
                .withText("")
                .withResultListener(object : MaterialBarcodeScanner.OnResultListener {
                    override fun onResult(barcode: Barcode) {
                        // The scanner calls this listener from its own callback; posting to
                        // topLayout runs the parsing and the listener call on the UI thread.
                        topLayout.post(Runnable {
                            // ParseQrCode.parseData turns the Barcode into the map that
                            // onQrSuccess receives.
                            val map = ParseQrCode.parseData(barcode)
                            qrScanCommunication?.onQrSuccess(map)
                        })
                    }

                    override fun onFailure() {
                        topLayout.post(Runnable {
                            qrScanCommunication?.onQrFailure(getString("scanNotSupport"))
                        })
                    }

                })
                .build()

            materialBarcodeScanner!!.startScan()

        }catch (e: IOException){
            // An IOException while starting the camera is logged and then reported with the same
            // "scanNotSupport" text as a failed scan.
            MooLog.e(TAG, e.toString())
            topLayout.post {
                qrScanCommunication?.onQrFailure(getString("scanNotSupport"))
            }
        }

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.materialBarcodeScanner != null) {
            // Only the builder's camera source is released, and only when a scanner was built.
            val cameraSource: CameraSource? = materialBarcodeScanner!!.materialBarcodeScannerBuilder.cameraSource
            cameraSource?.release()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun showPermissionInfoDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        descriptionString: String,
        permissionType: String? = null,
        isOpenAppSettings: Boolean = false,
        permissionDeniedText: String? = null
    ) {
        // Any open dialog is dismissed first, so a second dialog never stacks on the first.
        this.createOrDiscardDialog?.dismiss()
        this.createOrDiscardDialog = null
        this.createOrDiscardDialog = CreateOrDiscardDialogFragment(
            this.theme,
            dialogTitle,
            continueBtnTitle,
            this.getString("cancel"),
            continueBtnThemeKey,
            isDiscardBtnEnabled,
            this,
            false,
            true,
            permissionType = permissionType,
            descriptionString = descriptionString,
            isOpenAppSettings = isOpenAppSettings,
            permissionDeniedText = permissionDeniedText
        )
        this.createOrDiscardDialog!!.show(this.childFragmentManager, "CreateOrDiscardDialog")
    }

    /**
     * Cancelling the permission dialog leaves the scanner by popping this fragment.
     */
    override fun onClickDiscard() {
        Navigator.popSingleFragment()
    }


    /**
     * A private callback for the camera permission request.
     * When the permission is refused permanently, a dialog offering to open the app settings is shown;
     * afterwards a running scanner is restarted.
     * */
    private val callback = object : PermissionService.Callback {
        override fun onRefuse(refusePermissions: ArrayList<String>) {

            // After a refusal, a false rationale flag means the user chose not to be asked again.
            // Only the first refused permission is checked, and only a refused camera permission
            // leads to the settings dialog, which is built with isOpenAppSettings true and no
            // permission type.
            if (!shouldShowRequestPermissionRationale(refusePermissions[0])) {
                MooLog.d("PERMISSION NEVER ASK AGAIN", refusePermissions[0])
                mPermissionType = refusePermissions
                if (mPermissionType[0] == Manifest.permission.CAMERA)
                    showPermissionInfoDialog(
                        this@QRFragment.getString("permissionPopUpAlertTitle"),
                        this@QRFragment.getString("openSettings"),
                        "decisionPopupDefaultBtn",
                        false,
                        this@QRFragment.getString("permissionPopUpAlertDescription"), null, true,
                        this@QRFragment.getString("deviceCamera")
                    )
            }
        }

        // After the request is handled, an existing scanner is restarted and rebuilt. With no
        // scanner, a scan starts only if the camera is now granted, so after a refusal the camera
        // stays off.
        override fun onFinally() {
            if (this@QRFragment.materialBarcodeScanner != null) {

                this@QRFragment.materialBarcodeScanner!!.restartScan()
                startScan()
            } else if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startScan()
            }

        }
    }

    override fun onClickAllowPermission(permissionType: String) {

        when (permissionType) {
            Manifest.permission.CAMERA -> {
                if (activity!=null)

                    // The result of this request comes back through onRequestPermissionsResult,
                    // which dispatches it to the shared callback.
                    PermissionService(activity!!, this)
                        .request(arrayOf(PermissionConstants().PERMISSIONS[5]), callback)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The requestCode is ignored; every permission result is handed to the camera callback.
        PermissionService.handler(callback, grantResults, permissions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is the only code handled. The permission is checked again, because
        // returning from settings does not mean it was granted; if it is still denied, the dialog
        // stays open and no scan starts.
        if (requestCode == 100) {
            if (ContextCompat.checkSelfPermission(
                    context!!, mPermissionType[0]
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                this@QRFragment.createOrDiscardDialog?.dismiss()
                startScan()
                return
            }
        }
    }

    override fun navigateToAppSettings() {
        this.openAppSettings()
    }

    /**
     * The continue button needs no action here, since the camera dialog works through
     * onClickAllowPermission.
     */
    override fun onClickContinue() {
    }

}
