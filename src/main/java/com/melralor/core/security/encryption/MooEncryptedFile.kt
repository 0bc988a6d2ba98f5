/*
 * Gives one encrypted-file API that picks its implementation by Android version. On API 23 and
 * above, init builds an androidx EncryptedFile keyed by an AES256-GCM master key from MasterKeys.
 * Below that, it builds the package's own EncryptedFile with the given alias. The open methods
 * repeat the same SDK test, so they use the field that init set.
 */
package com.melralor.core.security.encryption

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import androidx.security.crypto.MasterKeys
import com.melralor.core.implementations.AndroidApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MooEncryptedFile(
    file : File,
    keyAlias : String  = DEFAULT_KEY_ALIAS
) {

    /**
     * Only one of these two lateinit fields is ever set, matching the SDK branch taken in init.
     */
    private lateinit var encryptedFileApi23: androidx.security.crypto.EncryptedFile

    private lateinit var encryptedFileApi21: EncryptedFile

    init {
        val application = AndroidApplication.applicationContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            buildApi23(application, file, masterKeyAlias)
        }
        else {
            buildApi21(application, file, keyAlias)
        }
    }

    @TargetApi(23)
    private fun buildApi23(context: Context, file: File, keyAlias: String) {
        // This scheme encrypts content in 4 KB segments with AES256-GCM and HKDF-derived keys.
        encryptedFileApi23 =  androidx.security.crypto.EncryptedFile.Builder(
            file, context, keyAlias, androidx.security.crypto.EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
    }

    private fun buildApi21(context: Context, file: File, keyAlias: String) {
        encryptedFileApi21 =  EncryptedFile.Builder(
            context, file, keyAlias
        ).build()
    }

    fun openFileInput() : FileInputStream {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return encryptedFileApi23.openFileInput()
        }
        else {
            return encryptedFileApi21.openFileInput()
        }
    }

    fun openFileOutput() : FileOutputStream {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return encryptedFileApi23.openFileOutput()
        }
        else {
            return encryptedFileApi21.openFileOutput()
        }
    }

    companion object {

        /**
         * This alias is used by the pre-23 EncryptedFile when the caller passes none.
         */
        const val DEFAULT_KEY_ALIAS = "__melralor_security_encrypted_file_keyalias__"

    }

}
