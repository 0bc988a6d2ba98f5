/*
 * Declares a plain enum with two named constants for the files module.
 */
package com.melralor.files.module

enum class FilesConst {
    list,
    filesWidget
}
