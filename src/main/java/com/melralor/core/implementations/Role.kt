/*
 * Holds a role's identity, token and configuration data as a serializable value, and resolves its
 * current configuration by matching configurationId against the configurations list.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import com.melralor.core.publicinterfaces.MooConfiguration
import kotlinx.serialization.Serializable

@Serializable
data class Role(
    override val id: String,
    override val name: String,
    override val mooToken: String,
    override val configuration: String,
    override val configurationName: String? = null,
    override val configurations: List<MooConfiguration> = emptyList(),
    override val configurationId: String? = null
) : MooRole, MooEntity {

    /**
     * Computed on every read, not stored; the first entry with a matching id wins, and the result
     * is null for an empty list or no match.
     */
    override val currentConfiguration: MooConfiguration?
        get() = configurations.firstOrNull { it.id == configurationId }
}
