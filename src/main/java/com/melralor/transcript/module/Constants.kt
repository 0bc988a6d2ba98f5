/*
 * Enum constant names serve as event strings, and load matches "list" to open the transcript list.
 */
package com.melralor.transcript.module

enum class Constants {
    list, detail
}
