/*
 * Keeps entities in an in-memory map and mirrors it to one file in the app's private files
 * directory using Java object serialization. Construction reads the file, and every save or remove
 * rewrites the whole serialized datasource. Reading copies back only the deserialized data map.
 * Each key gets companion entries in the same map for its update time, refresh interval and
 * metadata. The file name depends on the core flag, the current session and optionally the local
 * language.
 */
package com.melralor.core.datasources

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.ConfigurationManager
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.MooLog
import com.melralor.core.utils.encodeFilename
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

/**
 * localize adds the local language id to the file name; core files use a separate extension and
 * ignore session and language.
 */
class LocalDatasource<T : MooEntity>(
    val fileName: String,
    val core: Boolean = false,
    val localize: Boolean = false
) : MooDatasource<T> {
    constructor(fileName: String, core: Boolean = false) : this(fileName, core, false)

    companion object {
        const val TAG: String = "LocalDatasource"
        const val EXTENSION = ".mfw"
        const val CORE_EXTENSION = ".cmfw"
        // Interval in seconds used when saving without an explicit one, or when a key has none
        // stored; only the companion can change it.
        var secondsToRefresh: Int = 60
            private set

        // Deletes files ending in .mfw directly inside the files directory; core files survive
        // because ".cmfw" does not end with ".mfw". A failed delete is only logged.
        fun cleanCache() {
            val melraLorCacheList = mutableListOf<File>()
            AndroidApplication.applicationContext().let { context ->
                context.filesDir.let { files ->
                    // Save references to cached datasources
                    melraLorCacheList.addAll(searchFiles(files, EXTENSION))
                    melraLorCacheList.forEach {
                        if(it.delete()) {
                            MooLog.d(TAG, "Deleted '${it.name}' successful.")
                        } else {
                            MooLog.e(TAG, "Delete '${it.name}' failed.")
                        }
                    }
                }
            }
            AndroidApplication.applicationContext().let { context ->
                context.filesDir.let { files ->
                    // Save references to cached datasources
                    melraLorCacheList.addAll(searchFiles(files, EXTENSION))
                }
            }
        }

        // Checks only direct children, not subdirectories.
        private fun searchFiles(
            directory: File, extension: String
        ): List<File> {
            val files = directory.listFiles()
            val foundFiles: MutableList<File> = ArrayList()
            for (file in files) {
                MooLog.d(TAG, "File: '${file.name}'")
                if (file.name.endsWith(extension)) {
                    foundFiles.add(file)
                }
            } // end for-loop
            return foundFiles
        }
    }

    var fileLoaded = false

    override var data: MutableMap<String, Any> = mutableMapOf()

    override fun reload() {
        // We reload the data map
        data = mutableMapOf()
        load()
    }

    /**
     * Recomputed on each access, so a session or language change sends later reads and writes to
     * another file. Example: name users, language es, session 42 gives users.es, then the encoded
     * .42, then .mfw; with core set it is users.cmfw.
     */
    val filePath: String
        get() {
            return if (core) {
                "$fileName$CORE_EXTENSION"
            } else {
                val sessionId = ".${ConfigurationManager.session.sessionId}"
                val availableLanguage = if(this.localize) {
                    ".${MooLanguageHelper.getLocalLanguage().id}"
                } else {
                    ""
                } // Let's try with the local language
                "$fileName${availableLanguage}${sessionId.encodeFilename()}$EXTENSION"
            }
        }

    /**
     * Data is read as soon as the object is built; a missing file leaves the map empty.
     */
    init {
        load()
    }

    private fun load() {
        // Stays false while reading; read logs rather than throws most failures, so true means the
        // attempt finished, not that data was found.
        fileLoaded = false
        read(filePath)
        fileLoaded = true
    }

    //Get single object
    override operator fun get(key: String): T? = run {
        data[key] as? T
    }

    //Get list of objects
    override fun getAll(key: String): List<T>? = run {
        (data[key] as? MutableList<T>)?.toMutableList() //make a copy of the list
    }

    override fun save(key: String, list: List<T>) = run {
        this.save(key, list, secondsToRefresh)
    }

    /**
     * Stores the list plus the current time and interval under suffixed keys, e.g. key user adds
     * userlastUpdate and usertimeToRefresh, then rewrites the file.
     */
    fun save(key: String, list: List<T>, timeToRefresh: Int) =
        run {
            data[key] = list
            data["${key}lastUpdate"] = Timestamp(System.currentTimeMillis())
            data["${key}timeToRefresh"] = timeToRefresh
            write(filePath)
        }

    override fun save(key: String, `object`: T) {
        setMetadata(key)
        this.save(key, `object`, secondsToRefresh)
    }

    /**
     * Like the list save, but also records a Metadata entry under the key plus "metadata".
     */
    fun save(key: String, `object`: T, timeToRefresh: Int) =
        run {
            data[key] = `object`
            data["${key}lastUpdate"] = Timestamp(System.currentTimeMillis())
            data["${key}timeToRefresh"] = timeToRefresh

            setMetadata(key)

            write(filePath)
        }

    override fun remove(key: String) {
        // Drops the value and its metadata entry; the key's lastUpdate and timeToRefresh entries
        // stay in the map.
        removeKey(key)
        write(filePath)
    }

    /**
     * Drops every key and its companion entries, then writes the empty map.
     */
    override fun removeAll() {
        data = mutableMapOf()
        write(filePath)
    }

    /**
     * Null when the key was never saved.
     */
    override fun getLastUpdate(key: String): Timestamp? =
        run { data["${key}lastUpdate"] as Timestamp? }

    override fun setLastUpdate(key: String) {
        data["${key}lastUpdate"] = Timestamp(System.currentTimeMillis())
        setMetadata(key)
        write(filePath)
    }

    /**
     * Falls back to secondsToRefresh when no interval was stored.
     */
    fun getTimeToRefresh(key: String): Int = run {
        data["${key}timeToRefresh"] as Int?
    }?: secondsToRefresh

    private fun removeKey(key: String) {
        data.remove(key)
        removeMetadata(key)
    }

    private fun removeMetadata(key: String) {
        data.remove("${key}metadata")
    }

    private fun setMetadata(key: String) {
        data["${key}metadata"] = Metadata(
            key,
            Timestamp(System.currentTimeMillis())
        )
    }

    fun getMetadata(key: String): Metadata? = run {
        data["${key}metadata"] as Metadata?
    }

    /**
     * Serializable so it can be written inside the data map.
     */
    class Metadata(val key: String, val lastUpdate: Timestamp): Serializable
}

/**
 * Serializes the whole datasource, not just its data map, into the named file. I/O and security
 * failures are logged and swallowed; other exceptions propagate.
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
                throw e
            }
        }
    }
}

/**
 * If the file holds a datasource, copies only its data map into this one; otherwise the current
 * map is kept. A missing file raises an IOException from openFileInput, logged at debug level.
 */
fun <T : MooEntity> MooDatasource<T>.read(fileName: String) {
    try {
        val app = AndroidApplication.applicationContext()
        app.openFileInput(fileName)?.use { f ->
            ObjectInputStream(f).use { ois ->
                when (val desObject = ois.readObject()) {
                    is MooDatasource<*> -> {
                        MooLog.d("LocalDatasource", "Datasource '$fileName' found")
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
                throw e
            }
        }
    }
}
