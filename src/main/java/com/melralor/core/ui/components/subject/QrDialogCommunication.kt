/*
 * Callbacks for an outside tap and a QR button click carrying a Bundle.
 */
package com.melralor.core.ui.components.subject

import android.os.Bundle

interface QrDialogCommunication {
   fun subjectPickerClickOutside()
   fun onQrButtonClicked(bundle: Bundle)
}
