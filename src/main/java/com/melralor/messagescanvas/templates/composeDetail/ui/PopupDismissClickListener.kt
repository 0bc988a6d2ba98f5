package com.melralor.messagescanvas.templates.composeDetail.ui

import android.view.View
import android.widget.PopupWindow

/**
 * Click listener that dismisses the given PopupWindow whenever the view it is attached to is
 * clicked.
 */
internal class PopupDismissClickListener(private val popupWindow: PopupWindow) : View.OnClickListener {
  override fun onClick(view: View) {
    popupWindow.dismiss()
  }
}
