package com.melralor.core.security.encryption

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.GeneralSecurityException

private val hexArray = "0123456789ABCDEF".toCharArray()

/**
 * Converts a [ByteArray] to a [String] of hexadecimal characters.
 */
fun ByteArray.toHexString(): String {
    val hexChars = CharArray(size * 2)
    for (j in indices) {
        val v = get(j).toInt() and 0xFF
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/**
 * Converts a hexadecimal [String] to a [ByteArray].
 */
fun String.toByteArray(): ByteArray {
    return ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}

/**
 * Will generate a file with the given [fileName] in the system's
 * standard "files" location. If one exists it'll be deleted.
 *
 * The object is serialized and written to the file through a
 * [MooEncryptedFile].
 *
 * @return true if the object was written, false otherwise.
 */
fun Any.writeEncrypted(fileName: String): Boolean {
    val file = File(AndroidApplication.applicationContext().filesDir, fileName)
    if (file.exists()) file.delete()

    try {
        val encryptedFile = MooEncryptedFile(file)
        val outfile = encryptedFile.openFileOutput()
        ObjectOutputStream(outfile).use { stream ->
            stream.writeObject(this@writeEncrypted)
        }
    } catch (e: GeneralSecurityException) {
        MooLog.e("Utils.writeEncrpyted", "Error occurred getting or creating keyset for '$fileName'", e)
        return false
    } catch (e: IOException) {
        MooLog.e("Utils.writeEncrpyted", "Error occurred opening '$fileName' for writing.", e)
        return false
    }

    return true
}

/**
 * Will read an encrypted object written to a file using the
 * corresponding [writeEncrypted] method. If the file doesn't exist
 * or it was not written using the standard functions then this method
 * will fail.
 *
 * @param fileName - The name of the file to be read.
 *
 * @return null, if the file couldn't be read, or the object
 * within the file.
 */
fun readEncrypted(fileName: String): Any? {
    val file = File(AndroidApplication.applicationContext().filesDir, fileName)

    try {
        val encryptedFile = MooEncryptedFile(file)
        val infile = encryptedFile.openFileInput()
        ObjectInputStream(infile).use { stream ->
            return stream.readObject()
        }
    } catch (e: IOException) {
        if (e is FileNotFoundException)
            MooLog.d("Utils.readEncrypted", "File '$fileName' not found")
        else MooLog.e("Utils.readEncrypted", "File '$fileName' could not be read", e)
        return null
    } catch (e: GeneralSecurityException) {
        MooLog.e("Utils.readEncrypted", "Error occurred getting keyset for '$fileName'", e)
        return null
    } catch (e: ClassNotFoundException) {
        MooLog.e("Utils.readEncrypted", "File '$fileName' could not be read", e)
        return null
    }
}
