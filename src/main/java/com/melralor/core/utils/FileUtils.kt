/*
 * Returns the files directly inside a directory whose names end with the suffix, without
 * recursing; a non-directory or a null listing gives an empty list.
 */
package com.melralor.core.utils

import java.io.File

fun File.searchByExtension(extension: String): List<File> {
    if (isDirectory.not()) {
        return emptyList()
    }

    val files = arrayListOf<File>()

    this.listFiles()?.forEach {
        if (it.name.endsWith(extension)) {
            files.add(it)
        }
    }

    return files
}
