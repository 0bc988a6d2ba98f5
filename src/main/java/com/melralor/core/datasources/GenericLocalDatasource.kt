/*
 * Keeps keyed values in a map in memory and mirrors it to a private app file named fileName plus
 * ".gds" by Java-serializing the whole object. The constructor loads that file and takes over its
 * map, and every save, remove and removeAll rewrites the entire file. Each save also stores extra
 * entries under the key with the suffixes "lastUpdate" and "timeToRefresh", and single-object
 * saves add "metadata", so these suffixed names share one namespace with callers' keys.
 */
package com.melralor.core.datasources

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.NotSerializableException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OptionalDataException
import java.io.RandomAccessFile
import java.io.Serializable
import java.io.StreamCorruptedException
import java.sql.Timestamp
import java.util.ArrayList

class GenericLocalDatasource(val fileName: String) : GenericDatasource {
    val filePath = fileName + EXTENSION

    /**
     * This is declared before the init block, so it is set first and read can then replace it; if
     * it moved below init, this initializer would wipe the loaded map.
     */
    override var data = mutableMapOf<String, Any>()

    class Metadata(val key: String, val lastUpdate: Timestamp) : Serializable

    /**
     * The cast to the erased T is unchecked, so a value of another type is still returned and
     * fails only where the caller uses it; an absent key gives null.
     */
    override fun <T : Serializable> get(key: String): T? = data[key] as? T

    /**
     * Returns a copy, so changing the result does not touch the stored list; the result is null
     * when the key is missing or holds no MutableList.
     */
    override fun <T : Serializable> getAll(key: String): List<T>? = (data[key] as? MutableList<T>)?.toMutableList()

    /**
     * Overload resolution picks the List-typed three-argument save, so saving a list records no
     * metadata entry.
     */
    override fun <T : Serializable> save(key: String, list: List<T>) = save(key, list, secondsToRefresh)

    override fun <T : Serializable> save(key: String, obj: T) {
        save(key, obj, secondsToRefresh)
        write(filePath)
    }

    override fun remove(key: String) {
        // Only the value entry is removed; the key's lastUpdate, timeToRefresh and metadata
        // entries stay in the map and in the file.
        data.remove(key)
        write(filePath)
    }

    override fun removeAll() {
        data = mutableMapOf()
        write(filePath)
    }

    override fun getLastUpdate(key: String): Timestamp?  = data[key + "lastUpdate"] as Timestamp?

    init {
        read(filePath)
    }

    fun <T: Any> save(key: String, list: List<T>, timeToRefresh: Int) {
        data[key] = list
        data[key + "lastUpdate"] = Timestamp(System.currentTimeMillis())
        data[key + "timeToRefresh"] = timeToRefresh
        write(filePath)
    }

    fun save(key: String, obj: Any, timeToRefresh: Int) {
        data[key] = obj
        data[key + "lastUpdate"] = Timestamp(System.currentTimeMillis())
        data[key + "timeToRefresh"] = timeToRefresh
        setMetadata(key)
        write(filePath)
    }

    fun setMetadata(key: String) {
        this.data.set(key + "metadata", Metadata(key, Timestamp(System.currentTimeMillis())))
    }

    fun getMetadata(key: String): Metadata? = data[key + "metadata"] as Metadata?

    private fun read(fileName: String) {
        // Failures to open or decode the file are logged, not thrown, so a missing or unreadable
        // file leaves data empty; exceptions of other types propagate out of the constructor.
        try {
            AndroidApplication.applicationContext().openFileInput(fileName)?.use {
                ObjectInputStream(it).use {
                    val serializableData = it.readObject()
                    if (serializableData is GenericDatasource) {
                        data = serializableData.data
                    } else {
                        MooLog.d(TAG, "Deserialization of '$fileName' failed")
                    }
                }
            }
        } catch (e: Exception) {
            when (e) {
                is IOException -> MooLog.d(TAG, "File '$fileName' not found")
                is ClassNotFoundException -> MooLog.e(TAG, "Class not found in '$fileName'", e)
                is InvalidClassException,
                is StreamCorruptedException,
                is OptionalDataException -> MooLog.e(TAG, "Something went wrong when reading the object in '$fileName'", e)
                else -> throw e
            }
        }
    }

    fun write(fileName: String) {
        try {
            // The object written includes data, so every stored value must be Serializable.
            val dataFile = RandomAccessFile(AndroidApplication.applicationContext().getFileStreamPath(fileName), "rw")
            FileOutputStream(dataFile.fd).use { fileOutputStream ->
                ObjectOutputStream(fileOutputStream).use { objectOutputStream ->
                    objectOutputStream.writeObject(this)
                }
            }
            dataFile.close()
        } catch (e: Exception) {
            // Failures are logged, not thrown, so the map in memory keeps its change even when the
            // file does not.
            when (e) {
                is IOException -> MooLog.e(TAG, "File '$fileName' could not be written", e)
                is NotSerializableException, is InvalidClassException -> MooLog.e(TAG, "Class cannot be serialized", e)
                is SecurityException -> MooLog.e(TAG, "Was denied the write access to to file '$fileName'", e)
                else -> throw e
            }
        }
    }

    companion object {
        const val EXTENSION = ".gds"
        const val TAG = "GenericLocalDataSource"

        /**
         * Deletes every ".gds" file in the app's files directory; instances that are already
         * loaded keep their data in memory.
         */
        fun cleanCache() {
            val context = AndroidApplication.applicationContext()
            val filesDirectory = context.filesDir
            val filesWithExtension = searchFiles(filesDirectory, EXTENSION)
            filesWithExtension.forEach {
                if (it.delete()) MooLog.d(TAG, "Deleted '${it.name}' successful.")
                else MooLog.e(TAG, "Delete '${it.name}' failed.")
            }
            // Lists the remaining files again, logging each one
            searchFiles(context.filesDir, EXTENSION)
        }

        /**
         * The default is 30*60 = 1800 seconds, stored as timeToRefresh by the two-argument saves;
         * only the companion can set it.
         */
        var secondsToRefresh: Int = 30*60
            private set

        private fun searchFiles(directory: File, extension: String): List<File> {
            // listFiles gives null when the directory cannot be listed, and that yields an empty
            // list.
            val list = directory.listFiles()
            val files = ArrayList<File>()
            list?.forEach {
                MooLog.d(TAG, "File: '${it.name}'")
                if (it.name.endsWith(extension)) files.add(it)
            }
            return files
        }
    }

}
