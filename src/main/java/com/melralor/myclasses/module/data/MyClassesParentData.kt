/*
 * Mutable serializable MooEntity pairing an optional day string with a list of user classes.
 */
package com.melralor.myclasses.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
data class MyClassesParentData(
    var day: String?,
    var myClassesChildList: List<UserClass>?
) : MooEntity
