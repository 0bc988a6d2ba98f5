/*
 * Serializable pair of float coordinates stored as a MooEntity.
 */
package com.melralor.news.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class Position(var latitude: Float, var longitude: Float) : MooEntity
