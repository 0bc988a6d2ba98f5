package com.melralor.core.implementations

import com.melralor.core.datasources.GenericLocalDatasource
import java.io.Serializable

/**
 * Any external definition of preferences to save as values.
 *
 * @constructor Create empty Moo user preferences
 */
class MooUserPreferences {
    /**
     * Lazy, so the datasource for FILE_NAME is created only on the first read or write.
     */
    private val dataSource : GenericLocalDatasource by lazy { GenericLocalDatasource(FILE_NAME) }

    /**
     * Get value stored for the given key.
     *
     * @param T Given type for the model.
     * @param key Key of the stored value.
     */
    fun <T : Serializable> getValue(key: String): T? {
        return dataSource.get<T>(key)
    }

    /**
     * Save data for the given key.
     *
     * @param T Given type for the model.
     * @param key Key of the stored value.
     * @param entity Object to be saved.
     */
    fun <T: Serializable> saveData(key: String, entity: T) {
        dataSource.save<T>(key, entity)
    }

    /**
     * The whole list is stored under the single key, typed by its element type T.
     */
    fun <T: Serializable> saveData(key: String, list: List<T>) {
        dataSource.save<T>(key, list)
    }

    companion object {
        val FILE_NAME = "user_preferences"
    }
}
