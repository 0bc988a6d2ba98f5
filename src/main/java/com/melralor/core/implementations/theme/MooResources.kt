/*
 * Resolves Android resources by name at run time through a stateless companion object: raw,
 * drawable and string ids come from Resources.getIdentifier in the application package, fonts load
 * from assets, and colors are parsed from strings. The getMooString, getMooImage and getMooRaw
 * lookups build candidate names from the most to the least specific combination of module,
 * template and key. The string and image lookups first prefix the current role's configuration
 * plus "__", and on a miss repeat the whole search without it. BuildConfig flags can invert parsed
 * colors or replace every string with one per-language "saturation_" entry.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.utils.getLocale

class MooResources {

    companion object {

        const val TAG = "MooResources"

        /**
         * The name is lowercased before lookup, so "Intro" and "intro" resolve the same; 0 comes
         * back when no raw resource has that name.
         */
        fun getRaw(rawName: String) =
            AndroidApplication.applicationContext().resources.getIdentifier(
                rawName.toLowerCase(),
                "raw",
                AndroidApplication.applicationContext().packageName
            )

        fun getImage(imageName: String) =
            AndroidApplication.applicationContext().resources.getIdentifier(
                imageName.toLowerCase(),
                "drawable",
                AndroidApplication.applicationContext().packageName
            )

        /**
         * A missing fonts/<name>.ttf surfaces as a RuntimeException, which is logged and turned
         * into a null return.
         */
        fun getFont(fontName: String): Typeface? {
            try {
                return Typeface.createFromAsset(
                    AndroidApplication.applicationContext().assets,
                    "fonts/$fontName.ttf"
                )
            } catch (e: RuntimeException) {
                MooLog.d(TAG, "Font asset not found: '$fontName'")
            }
            return null
        }

        /**
         * Without the JvmName, the property getter would compile to getFontScale() and clash with
         * the function below on the JVM; Java callers use fontScaleOf() instead.
         */
        @get:JvmName("fontScaleOf")
        val fontScale: Float
            get() = getFontScale()

        /**
         * Reads the user's text size multiplier from the application configuration on every call,
         * so nothing is cached.
         */
        fun getFontScale(): Float {
            val currentLocal = (AndroidApplication.applicationContext() as Context).resources.configuration
            return currentLocal.fontScale
        }

        fun getColor(color: String): Int {
            try {
                val parsedColor = Color.parseColor(color)
                // Example: "#80FF0000" parses to 0x80FF0000; the alpha 0x80000000 is kept and the
                // inverted RGB 0x0000FFFF is merged in, giving 0x8000FFFF.
                return if (BuildConfig.COLOR_INVERTION == true) {
                    // Invert the RGB channels, keep the original alpha
                    val alpha = parsedColor and 0xFF000000.toInt()
                    (parsedColor.inv() and 0x00FFFFFF) or alpha
                } else {
                    Color.parseColor(color)
                }
            } catch (e: Exception) {
                MooLog.d(TAG, " '$color' is not valid RGB")
            }
            // -0x1 is 0xFFFFFFFF, opaque white, returned for any string Color.parseColor rejects.
            return -0x1
        }

        /**
         * Resolved through the current activity's resources; unlike the raw and drawable helpers
         * the name is not lowercased, and 0 means no match.
         */
        fun getStringResId(stringName: String) = Navigator.getCurrentActivity().resources.getIdentifier(
            stringName,
            "string",
            AndroidApplication.applicationContext().applicationContext.packageName
        )

        /**
         * When the name is unknown the id is 0, and getString(0) throws
         * Resources.NotFoundException; getStringOrNull depends on that exception.
         */
        fun getString(stringName: String): String {
            return AndroidApplication.applicationContext().getString(
                Navigator.getCurrentActivity().resources.getIdentifier(
                    stringName,
                    "string",
                    AndroidApplication.applicationContext().packageName
                )
            )
        }

        fun getStringOrNull(stringName: String): String? {
            return try {
                getString(stringName)
            } catch (e: Resources.NotFoundException) {
                null
            }
        }

        /**
         * Falls back to the id itself, so a module without a string resource still gets
         * displayable text.
         */
        fun getMooModuleName(moduleId: String): String {
            return getStringOrNull(moduleId) ?: moduleId
        }

        @JvmOverloads
        fun getMooString(stringKey: String, useConfiguration: Boolean = true): String {
            // Keys are looked up with the current role's configuration prefix first
            val configuration = if (useConfiguration) {
                // With role configuration "admin" and key "title", the first candidate is
                // "admin__title".
                String.format("%s__", MooApplication.sessionManager.currentRole.configuration)
            } else {
                ""
            }
            // While saturation is on, the key is ignored: every call returns the same
            // "saturation_<language>" string, e.g. "saturation_en", or "" if that entry is
            // missing.
            if (BuildConfig.STRING_SATURATION == true) {
                return getStringOrNull(
                    "saturation_" + getLocale(AndroidApplication.applicationContext() as Context).language
                ) ?: ""
            }
            var match = getStringOrNull(configuration + stringKey)
            // The retry passes useConfiguration = false, so the key is tried unprefixed exactly
            // once and the recursion stops there.
            if (match == null && useConfiguration) {
                return getMooString(stringKey, false)
            }
            // Reached only after the unprefixed miss; the "KEY_title" placeholder makes missing
            // keys visible on screen instead of throwing.
            if (match == null) {
                match = "KEY_$stringKey"
                MooLog.d(TAG, String.format("String resource not found for key '%s'", stringKey))
            }
            return match
        }

        @JvmOverloads
        fun getMooString(moduleId: String, stringKey: String, useConfiguration: Boolean = true): String {
            val configuration = if (useConfiguration) {
                String.format("%s__", MooApplication.sessionManager.currentRole.configuration)
            } else {
                ""
            }
            if (BuildConfig.STRING_SATURATION == true) {
                return getStringOrNull(
                    "saturation_" + getLocale(AndroidApplication.applicationContext() as Context).language
                ) ?: ""
            }
            // The candidate order is "cfg__module_key", then "cfg__key", then the same two names
            // without the prefix on the recursive pass.
            var match = getStringOrNull(configuration + moduleId + "_" + stringKey)
            if (match == null) {
                match = getStringOrNull(configuration + stringKey)
            }
            if (match == null && useConfiguration) {
                return getMooString(moduleId, stringKey, false)
            }
            if (match == null) {
                match = "KEY_$stringKey"
                MooLog.d(
                    TAG,
                    String.format(
                        "String resource not found for key '%s' (moduleId: '%s')",
                        stringKey,
                        moduleId
                    )
                )
            }
            return match
        }

        @JvmOverloads
        fun getMooString(moduleId: String, templateId: String, key: String, useConfiguration: Boolean = true): String {
            val configuration = if (useConfiguration) {
                String.format("%s__", MooApplication.sessionManager.currentRole.configuration)
            } else {
                ""
            }
            // Unlike the other two overloads, a missing saturation entry yields the "KEY_"
            // placeholder rather than an empty string.
            if (BuildConfig.STRING_SATURATION == true) {
                var match = "KEY_$key"
                var saturationMatch = getStringOrNull(
                    "saturation_" + getLocale(AndroidApplication.applicationContext() as Context).language
                )
                if (saturationMatch != null) {
                    match = saturationMatch
                }
                return match
            }
            var match = getStringOrNull(
                configuration + moduleId + "_" + templateId + "_" + key
            )
            if (match == null) {
                match = getStringOrNull(configuration + moduleId + "_" + key)
            }
            if (match == null) {
                match = getStringOrNull(configuration + key)
            }
            if (match == null && useConfiguration) {
                return getMooString(moduleId, templateId, key, false)
            }
            if (match == null) {
                match = "KEY_$key"
                MooLog.d(
                    TAG,
                    String.format(
                        "String resource not found for key '%s' (moduleId: '%s', templateId: '%s')",
                        key,
                        moduleId,
                        templateId
                    )
                )
            }
            return match
        }

        @DrawableRes
        fun getMooImage(moduleId: String, templateId: String, key: String, useConfiguration: Boolean = true): Int {
            val configuration = if (useConfiguration) {
                String.format("%s__", MooApplication.sessionManager.currentRole.configuration)
            } else {
                ""
            }
            var resId = getImage(configuration + moduleId + "_" + templateId + "_" + key)
            if (resId <= 0) {
                resId = getImage(configuration + moduleId + "_" + key)
                if (resId <= 0) {
                    resId = getImage(configuration + key)
                }
            }
            if (resId <= 0 && useConfiguration) {
                return getMooImage(moduleId, templateId, key, false)
            }
            // Only the unprefixed pass reaches this log, because a miss on the prefixed pass has
            // already returned through the recursion.
            if (resId == 0) {
                MooLog.d(
                    TAG,
                    String.format(
                        "Image resource not found for key '%s' (moduleId: '%s', templateId: '%s')",
                        key,
                        moduleId,
                        templateId
                    )
                )
            }
            return resId
        }

        @RawRes
        fun getMooRaw(moduleId: String, templateId: String, rawKey: String): Int {
            var resId = getRaw(moduleId + "_" + templateId + "_" + rawKey)
            if (resId <= 0) {
                resId = getRaw(moduleId + "_" + rawKey)
            }
            // The early return skips the bare-key lookup and the not-found log once a
            // module-specific match exists.
            if (resId > 0) {
                return resId
            }
            resId = getRaw(rawKey)
            if (resId == 0) {
                MooLog.d(
                    TAG,
                    String.format(
                        "Raw resource not found for key '%s' (moduleId: '%s', templateId: '%s')",
                        rawKey,
                        moduleId,
                        templateId
                    )
                )
            }
            return resId
        }
    }
}
