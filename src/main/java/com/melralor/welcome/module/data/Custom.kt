/*
 * Bundles a page list with next and skip ButtonEntity values into one serializable MooEntity.
 */
package com.melralor.welcome.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class Custom(var pages: List<Pages>, var nextButton: ButtonEntity, var skipButton: ButtonEntity) : MooEntity
