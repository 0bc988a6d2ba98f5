/*
 * Reads the whole file at filePath into a byte array; an IOException is logged and yields null,
 * while other exceptions propagate.
 */
package com.melralor.core.implementations

import java.io.File
import java.io.IOException

open class MooDSFile(
    protected val filePath: String,
    protected val type: String
) {

    open fun read(): Any? {
        return try {
            File(filePath).readBytes()
        } catch (e: IOException) {
            MooLog.i("IOException", "Error")
            null
        }
    }
}
