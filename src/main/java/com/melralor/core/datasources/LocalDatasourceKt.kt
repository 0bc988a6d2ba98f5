@file:JvmName("LocalDatasourceKt")

package com.melralor.core.datasources

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.NotSerializableException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OptionalDataException
import java.io.RandomAccessFile
import java.io.StreamCorruptedException

/**
 * The whole datasource object is serialized, not just its map. Every field and every value in data
 * must be serializable.
 */
fun <T : MooEntity> MooDatasource<T>.write(fileName: String) {
    try {
        val app = AndroidApplication.applicationContext()
        val file = RandomAccessFile(app.getFileStreamPath(fileName), "rw")
        FileOutputStream(file.fd).use { f ->
            ObjectOutputStream(f).use { it.writeObject(this) }
        }
        file.close()

    } catch (e: Exception) {
        when (e) {
            is IOException -> {
                MooLog.e("GenericLocalDataSource", "File '$fileName' could not be written", e)
            }
            is NotSerializableException -> {
                MooLog.e("GenericLocalDataSource", "Class cannot be serialized", e)
            }
            is InvalidClassException -> {
                MooLog.e("GenericLocalDataSource", "Class cannot be serialized", e)
            }
            is SecurityException -> {
                MooLog.e("GenericLocalDataSource", "Was denied the write access to to file '$fileName'", e)
            }
            else -> {
                // Any other exception reaches the caller, which can be a save call or the
                // constructor through load.
                throw e
            }
        }
    }
}

/**
 * A missing file surfaces as an IOException and is logged as "not found". In that case data is
 * left unchanged.
 */
fun <T : MooEntity> MooDatasource<T>.read(fileName: String) {
    try {
        val app = AndroidApplication.applicationContext()
        app.openFileInput(fileName)?.use { f ->
            ObjectInputStream(f).use { ois ->
                when (val desObject = ois.readObject()) {
                    is MooDatasource<*> -> {
                        MooLog.d("LocalDatasource", "Datasource '$fileName' found")
                        // Only the map is taken from the stored object. Any MooDatasource type is
                        // accepted, and its other fields are discarded.
                        this.data = desObject.data
                    }
                    else -> {
                        MooLog.e("LocalDatasource", "Deserialization failed for '$fileName'")
                    }
                }
            }
        }
    } catch (e: Exception) {
        when (e) {
            // Object couldn't be deserialized nor read
            is IOException -> {
                MooLog.d("LocalDatasource", "File '$fileName' not found")
            }
            is ClassNotFoundException -> {
                MooLog.e("LocalDatasource", "Class not found in '$fileName'", e)
            }
            // Object cannot be deserialized
            is InvalidClassException -> {
                MooLog.e(
                    "LocalDatasource",
                    "Something went wrong when reading the object in '$fileName'",
                    e
                )
            }
            is StreamCorruptedException -> {
                MooLog.e(
                    "LocalDatasource",
                    "Something went wrong when reading the object in '$fileName'",
                    e
                )
            }
            is OptionalDataException -> {
                MooLog.e(
                    "LocalDatasource",
                    "Something went wrong when reading the object in '$fileName'",
                    e
                )
            }
            else -> {
                // Exceptions not listed here propagate, so load can fail the constructor.
                throw e
            }
        }
    }
}
