/*
 * Serializable entity holding an action's title, redirect and style strings.
 */
package com.melralor.dashboard.module.data

import com.melralor.core.datasources.MooEntity

import kotlinx.serialization.Serializable

@Serializable
data class Action(var title: String, var redirect: String, var style: String) : MooEntity
