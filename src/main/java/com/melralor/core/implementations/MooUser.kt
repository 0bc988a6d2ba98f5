package com.melralor.core.implementations

/**
 * Any User interface.
 *
 * @property roles
 * @property institutionalInformation
 * @property personalInformation
 */
interface MooUser {
    /**
     * roles is a var, so the role list can be replaced after creation.
     */
    var roles : List<MooRole>
    val institutionalInformation : InstitutionalInformation
    val personalInformation : PersonalInformation
}
