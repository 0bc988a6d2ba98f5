/*
 * Helpers over the application context and framework: Java-serialized persistence of a
 * MooDataSource in private app files, locale lookup, color alpha, Group click listeners, device
 * identity and name, a foreground check and capitalization. Several of them read
 * AndroidApplication.applicationContext(), which must be ready when they are called. write and
 * read must use the same file name, and read only replaces the receiver's data after a successful
 * round trip.
 */
package com.melralor.core.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.Group
import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.datasource.MooDataSource
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.RandomAccessFile
import java.util.Locale

fun <T : MooEntity> MooDataSource<T>.write(fileName: String) {
    try {
        // Opens the named file in the app's files directory for read-write and serializes the
        // whole receiver. Everything it holds must be Java-serializable, or writeObject throws an
        // IOException that lands in the catch.
        val file = RandomAccessFile(AndroidApplication.applicationContext().getFileStreamPath(fileName), "rw")

        FileOutputStream(file.fd).use { outputStream ->
            ObjectOutputStream(outputStream).use {

                it.writeObject(this)

            }
        }
        file.close()
        return

    } catch(e: IOException) {}

    MooLog.d("MooDataSource.write", "File '$fileName' could not be readed")

}

@Throws(ClassNotFoundException::class)
@Suppress("UNCHECKED_CAST")
fun <T : MooEntity> MooDataSource<T>.read(fileName: String) {
    try {
        val inputSteamMoo = AndroidApplication.applicationContext().openFileInput(fileName) ?: return

        return inputSteamMoo.use { inputStream ->
            val objectInputStream = ObjectInputStream(inputStream)

            return objectInputStream.use { objectStream ->
                val readObject = objectStream.readObject()
                // A missing file surfaces as an IOException and is logged below. An object of
                // another type is only printed, and ClassNotFoundException propagates to the
                // caller. The cast is unchecked, so elements are not checked against T.
                if (readObject is MooDataSource<*>) {
                    data = (readObject as MooDataSource<T>).data
                } else {
                    println("Deserialization failed")
                }
            }
        }
    } catch (e: IOException) {
    }

    MooLog.d("MooDataSource.read", "File '$fileName' could not be readed")
}

@Suppress("DEPRECATION")
fun Context.getLocale(): Locale {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        resources.configuration.locale
    } else {
        resources.configuration.locales[0]
    }
}

/**
 * The extension compiles to a static getLocale(Context), so this wrapper needs a distinct JVM name
 * to avoid a signature clash.
 */
@JvmName("getLocaleOf")
fun getLocale(context: Context) = context.getLocale()

@ColorInt
fun Int.addAlpha(opacity: Int?): Int {
    // Opacity is a percentage and null means fully opaque. For example, 50 gives 255 * 50 / 100 =
    // 127 by integer division, and the RGB channels are kept.
    val alphaDec = 255 * (opacity ?: 100) / 100
    return Color.argb(alphaDec, Color.red(this), Color.green(this), Color.blue(this))
}

@JvmName("addAlphaOf")
fun addAlpha(color: Int, opacity: Int?) = color.addAlpha(opacity)


fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
    referencedIds.forEach { id ->

        rootView.findViewById<View>(id)?.setOnClickListener(listener)
    }
}

@SuppressLint("MissingPermission", "HardwareIds")
fun getDeviceId(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Settings.Secure.getString(AndroidApplication.applicationContext().contentResolver, Settings.Secure.ANDROID_ID)
    } else {
        Settings.Secure.getString(AndroidApplication.applicationContext().contentResolver, Settings.Secure.ANDROID_ID)
    }
}

@Suppress("DEPRECATION")
fun isAppForeground(): Boolean {
    val appProcessInfo = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(appProcessInfo)
    return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
}

fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // startsWith is case-sensitive. For example, manufacturer 'acme' with model 'acme X1' gives
    // 'Acme X1', and with model 'X1' it also gives 'Acme X1'.
    return if (model.startsWith(manufacturer)) {
        capitalize(model)
    } else {
        capitalize(manufacturer) + " " + model
    }
}

fun capitalize(str: String): String {
    if (TextUtils.isEmpty(str)) {
        return str
    }
    val arr = str.toCharArray()
    var capitalizeNext = true

    val phrase = StringBuilder()
    for (c in arr) {
        // Only whitespace resets the flag, so a leading non-letter keeps it set: '2nd place'
        // becomes '2Nd Place'. All other letters keep their case.
        if (capitalizeNext && Character.isLetter(c)) {
            phrase.append(Character.toUpperCase(c))
            capitalizeNext = false
            continue
        } else if (Character.isWhitespace(c)) {
            capitalizeNext = true
        }
        phrase.append(c)
    }

    return phrase.toString()
}
