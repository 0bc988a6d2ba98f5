package com.melralor.core.utils

import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.widget.Toast
import com.melralor.core.implementations.Navigator

/**
 * Each word is lowercased before its first letter is raised, so "hELLO wORLD" becomes "Hello
 * World". Repeated spaces are kept.
 */
fun String.capitalizeWords() = split(" ").map { it.toLowerCase().capitalize() }.joinToString(" ")

@JvmName("capitalizeWordsOf")
fun capitalizeWords(text: String) = text.capitalizeWords()

/**
 * Extension function of [String] to show it as a Toast.
 *
 * @param duration int that will determine how long to show it.
 */
fun String.showAsToast(duration: Int = Toast.LENGTH_SHORT) {
    // Posting to the UI thread lets this be called from any thread.
    Navigator.currentActivity.runOnUiThread {
        Toast.makeText(Navigator.currentActivity, this, duration)
            .show()
    }
}

/**
 * Extension function of [String] to check if a String is a valid email address.
 *
 */
fun String.isValidEmail(): Boolean {
    return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Extension function of [String] to cast a String to its [Uri] representation.
 * Will return null if an Exception is throwed.
 * 
 */
fun String.toUri(): Uri? {
    return try {
        Uri.parse(this)
    } catch (e: Exception) {
        null
    }
}

fun String.encodeFilename() =
    Base64.encodeToString(toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

/**
 * This is true whenever toUri returns non-null.
 */
fun String.isUri() = toUri() != null
