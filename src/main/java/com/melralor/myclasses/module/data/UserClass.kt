/*
 * Serializable record of one scheduled class entry: its grid column, colors, start and end times,
 * day, optional details, alerts, events, and subject and program contexts, typed as a MooEntity.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import com.melralor.core.implementations.context.SubjectContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Properties without defaults must be passed at construction; only checkInAllowed, day, upComing
 * and upComingDifference are var and can change afterward.
 */
@Serializable
data class UserClass(
    var checkInAllowed: Boolean? = null,
    val columnIndex: Int,
    val colors: Colors,
    val startTime: String,
    val endTime: String,
    var day: String,
    val type: String? = null,
    val location: String? = null,
    val jsonObject: JsonObject? = null,
    val section: String? = null,
    val message: String? = null,
    val alerts: List<Alert>?,
    val events: List<String>?,
    val moreDetails: List<MoreDetail>?,
    val subjectContext:SubjectContext,
    val programContext: ProgramContext?,
    var upComing: Int? = 4,
    var upComingDifference: String? = null,
    val typeId: String? = null
): MooEntity
