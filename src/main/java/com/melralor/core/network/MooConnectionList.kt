/*
 * Keeps a process-wide list of request keys that can be added, removed and looked up.
 */
package com.melralor.core.network

object MooConnectionList {
    /**
     * Created on first use by any method, so the !! that follows cannot find it null.
     */
    private var list: ArrayList<String>? = null

    fun addRequest(key: String) {
        if (list == null)
            createList()

        // Duplicates are kept, so one add followed by one remove still leaves any other copies of
        // the key.
        list!!.add(key)
    }

    fun removeRequest(key: String) {
        if (list == null)
            createList()

        // Removes only the first matching entry; a key that is not present changes nothing.
        list!!.remove(key)
    }

    fun isMooAPIInList(key: String): Boolean {
        if (list == null)
            createList()

        list!!.forEach {
            if (key == it) { return true }
        }

        return false
    }

    private fun createList() { this.list = ArrayList<String>() }
}
