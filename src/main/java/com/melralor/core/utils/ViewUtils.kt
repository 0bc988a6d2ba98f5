/*
 * Two view extensions: one dismisses the soft keyboard for the view's window, the other fills a
 * MooText or hides it when there is no text.
 */
package com.melralor.core.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.melralor.core.implementations.Navigator
import com.melralor.core.ui.components.widget.MooText

fun View.hideKeyboard() {
    val imm = Navigator.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Null and empty text both clear the text and apply the given visibility, GONE by default.
 */
fun MooText.setTextOrHide(nullableText: CharSequence?, visibilityWhenIsEmpty: Int = View.GONE) {
    if (nullableText.isNullOrEmpty()) {
        this.visibility = visibilityWhenIsEmpty
        this.text = null
    } else {
        this.visibility = View.VISIBLE
        this.text = nullableText
    }
}
