package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import com.melralor.core.publicinterfaces.MooConfiguration

/**
 * Any Role interface.
 *
 * @property id
 * @property mooToken
 * @property configurationId
 * @property configurationName
 * @property configuration
 * @property currentConfiguration
 * @property configurations
 * @property name
 */
interface MooRole: MooEntity {
    /**
     * A role entity exposing its identifiers, token, and the active configuration alongside all
     * available ones.
     */
    val id : String
    val mooToken : String
    val configurationId: String?
    val configurationName: String?
    val configuration : String
    val currentConfiguration : MooConfiguration?
    val configurations : List<MooConfiguration>
    val name: String
}
