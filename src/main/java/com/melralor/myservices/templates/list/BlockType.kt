/*
 * Block kinds with numeric codes, looked up by exact name or by code.
 */
package com.melralor.myservices.templates.list

enum class BlockType(val type: Int) {
    string(0), image(1), bgImage(2);

    companion object {

        fun valueOrNullOf(value: String): BlockType? = try {
            BlockType.valueOf(value)
        } catch (e: IllegalArgumentException) {
            null
        }


        /**
         * single throws NoSuchElementException when no constant has the code.
         */
        fun fromValue(value: Int): BlockType {
            return BlockType.values().single { it.type == value }
        }
    }
}
