/*
 * Moves typed configuration objects into and out of encrypted storage, using a file name resolved
 * per instance. The shared fromCache instance takes its name from BuildConfig.CONFIG_FILE when the
 * companion initializes. Each construction makes sure the config directory exists under filesDir.
 * Saving and cache loading go through writeEncrypted and readEncrypted, while loadFromAssets
 * decrypts a bundled asset with AES-256-CBC.
 */
package com.melralor.core.implementations

import android.content.Context
import android.content.res.AssetManager
import com.melralor.core.configuration.utils.Aes256Cbc
import com.melralor.core.security.encryption.readEncrypted
import com.melralor.core.security.encryption.writeEncrypted
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import kotlinx.serialization.KSerializer

class ConfigurationFile(private val context: Context, val fileName: String) {

    companion object {
        private const val TAG = "ConfigurationFile"
        private var DEFAULT_CONFIG_DIR = ""
        /**
         * This value can be null; a null is interpolated into fromCache's file name as the text
         * null.
         */
        private val DEFAULT_CONFIG_FILE = BuildConfig.CONFIG_FILE

        /**
         * Declared after the two constants, so both are set before this constructor's init reads
         * them.
         */
        val fromCache: ConfigurationFile = ConfigurationFile(
            context = AndroidApplication.applicationContext(),
            fileName = "$DEFAULT_CONFIG_DIR$DEFAULT_CONFIG_FILE"
        )
    }

    init {
        val configPath = context.filesDir
        val dirFile = File(configPath, "$DEFAULT_CONFIG_DIR")

        if (!dirFile.exists()) {
            MooLog.e(TAG, "'$DEFAULT_CONFIG_DIR' directory not found.")
            dirFile.mkdirs()
        } else if (!dirFile.isDirectory && dirFile.canWrite()) {
            MooLog.e(TAG, "'$DEFAULT_CONFIG_DIR' not a directory.")
            dirFile.delete()
            dirFile.mkdirs()
        }
    }

    inline fun <reified T : Any> saveConfiguration(configuration: T) : Boolean {
        return configuration.writeEncrypted(fileName)
    }

    /**
     * The reified T lets the safe cast check the type at run time, so a cached object of another
     * type gives null.
     */
    inline fun <reified T> loadFromCache(): T? {
        return readEncrypted(fileName) as? T
    }

    fun <T> loadFromAssets(serializer: KSerializer<T>): T {
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(fileName, AssetManager.ACCESS_BUFFER)
            } catch (exception: IOException) {
            MooLog.e(TAG, "'$fileName' was not found. Check project configuration.")
            inputStream = null
        }
        // The shared cipher from Aes256Cbc decrypts the data lazily as readBytes pulls it through
        // the stream.
        val cipher: Cipher = Aes256Cbc.getCipher(Cipher.DECRYPT_MODE)
        val cipherStream = CipherInputStream(BufferedInputStream(inputStream), cipher)

        // Reads the whole decrypted asset into memory and decodes it as UTF-8 text.
        val entireContents = cipherStream.readBytes().toString(Charsets.UTF_8)

        return entireContents as T
    }
}
