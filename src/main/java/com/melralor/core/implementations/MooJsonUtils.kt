/*
 * Converts org.json objects and arrays into plain hash maps and lists, recursing into nested
 * values.
 */
package com.melralor.core.implementations

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MooJsonUtils {

    companion object {

        @Throws(JSONException::class)
        fun jsonToMap(json: JSONObject): HashMap<String, Any?> {
            // JSONObject.NULL is a singleton, so an identity check is enough and yields an empty
            // map.
            return if (json !== JSONObject.NULL) {
                toMap(json)
            } else HashMap()
        }

        @Throws(JSONException::class)
        private fun toMap(`object`: JSONObject): HashMap<String, Any?> {
            val map = HashMap<String, Any?>()

            val keysItr = `object`.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                // isNull is true for the JSON null literal, which is stored here as a Kotlin null.
                var value = if (`object`.isNull(key)) null else `object`[key]

                // Nesting is converted depth-first: {"a":[1,{"b":2}]} becomes a map whose "a" is
                // the list [1, map{b=2}].
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                map[key] = value
            }
            return map
        }

        @Throws(JSONException::class)
        private fun toList(array: JSONArray): List<Any?> {
            val list = ArrayList<Any?>()
            // Keeps element order and converts nested arrays and objects the same way as toMap.
            for (i in 0 until array.length()) {
                var value = array[i]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                list.add(value)
            }
            return list
        }
    }
}
