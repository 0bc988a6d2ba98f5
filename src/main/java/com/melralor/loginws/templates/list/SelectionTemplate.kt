/*
 * Serializable pair of a template type and a sub-template type, usable as a MooEntity.
 */
package com.melralor.loginws.templates.list

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class SelectionTemplate(val templateType: String, val subTemplateType: String): MooEntity
