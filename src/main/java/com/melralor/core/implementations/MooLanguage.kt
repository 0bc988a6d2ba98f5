/*
 * Wraps a parsed language configuration map and exposes its default code and a code-indexed
 * language table.
 */
package com.melralor.core.implementations

data class MooLanguage(val map: Map<String,Any>) {

    class Language(val code: String, val map: Map<String,Any>){
        val name: String? by map
        val flag: String? by map
    }

    /**
     * Delegated to the map, so reading it looks up the "default" key.
     */
    val default : String? by map
    /**
     * Throws if "languages" is absent; entries sharing a code keep the last one.
     */
    var languages: MutableMap<String, com.melralor.core.implementations.Language> = HashMap<String, com.melralor.core.implementations.Language>().apply {
        (map.getValue("languages") as ArrayList<MutableMap<String, Any>>).forEach {
            put(it["code"].toString(), com.melralor.core.implementations.Language(it["code"].toString(), it))
        }
    }
}
