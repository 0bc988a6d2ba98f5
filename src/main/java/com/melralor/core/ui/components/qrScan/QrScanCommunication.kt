/*
 * Receives either the parsed barcode map or a failure message.
 */
package com.melralor.core.ui.components.qrScan

interface QrScanCommunication{

    fun onQrSuccess(barcode: HashMap<String, HashMap<String, Any>>)
    fun onQrFailure(msg: String)
}
