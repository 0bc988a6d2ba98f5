package com.melralor.core.utils

/**
 * Maps a network contract to the entity the app keeps.
 */
abstract class Mapper<F, T> {
    abstract fun mapFrom(from: F): T
}
