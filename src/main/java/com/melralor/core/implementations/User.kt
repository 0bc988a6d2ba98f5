package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * @deprecated Not use this object
 */
@Deprecated("Not use this object")
@Serializable
data class User(
    override val personalInformation: PersonalInformation,
    override val institutionalInformation: InstitutionalInformation,
    override var roles: List<MooRole> = listOf()
) : MooEntity, MooUser
