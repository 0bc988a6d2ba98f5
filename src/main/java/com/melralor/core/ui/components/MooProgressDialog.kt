/*
 * Shows a non-cancelable modal spinner with a message, in an Android Dialog built from
 * core_progress_dialog. show() must run first; hide() and dismissDialog() act only on the newest
 * Dialog, and do nothing before show() or while it is not showing.
 */
package com.melralor.core.ui.components

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooText

class MooProgressDialog (val context: Context) {

    private lateinit var dialog: Dialog

    fun show(message: String) {
        // Each call dismisses any earlier Dialog, then builds a new one and replaces the reference,
        // so hide() and dismissDialog() reach only the most recent one.
        if (this::dialog.isInitialized) {
            dialog.dismiss()
        }
        dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.core_progress_dialog, null)
        val messageView = view.findViewById<MooText>(R.id.message_mt)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        // MULTIPLY by opaque white multiplies every channel by 1, so the spinner drawable keeps
        // its own colors.
        progressBar.indeterminateDrawable.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.MULTIPLY)
        dialog.setContentView(view)
        // Back presses and outside taps cannot close it; only hide(), dismissDialog() or a later
        // show() remove it.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        messageView.text = message
        dialog.show()
    }

    fun hide() {
        if (this::dialog.isInitialized && dialog.isShowing) {
            dialog.hide()
        }
    }

    fun dismissDialog() {
        if (this::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
