/*
 * Reads a data file through the parent's read and turns JSON bytes into a map.
 */
package com.melralor.core.implementations

import org.json.JSONException
import org.json.JSONObject

class MooJsonDSFile(fileName: String, type: String) : MooDSFile(fileName, type)  {

    /**
     * Returns null when the parent returns null, returns something other than bytes, or the text
     * is not valid JSON, which is logged.
     */
    override fun read(): Map<String, Any>? {
        try {
            super.read()?.let {
                if(it is ByteArray) {
                    return MooJsonUtils.jsonToMap(JSONObject(String(it))) as Map<String, Any>
                }
            }
        }catch (je: JSONException){
            MooLog.e("Error", "...", je)
        }
        return null
    }
}
