package com.melralor.core.publicinterfaces

import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooRole
import com.melralor.core.implementations.MooUser

interface MooSession {
    val sessionId: String
    val sessionContext: MooContext?
    val currentUser: MooUser?
    val currentRole: MooRole
    val configurations: List<MooConfiguration>
    /**
     * Values are Any, so readers must cast; this read-only view allows no writes through
     * MooSession.
     */
    fun getTokens(): Map<String,Any>?
    //Ver tema contexts y funciones con filtros asociadas a estos (filtro/ condition)
    fun setCurrentRole(roleId:String)
    fun setConfiguration(configurationId:String)
}
