package com.melralor.core.publicinterfaces

/**
 * Has no members yet; implementing it imposes no obligations.
 */
interface ModuleTemplateCommunication {
    /* TODO: Module action should react upon the interface methods, and module action may carry data */
    /* TODO -> SELECT_NODE (data) , REFRESH_CALENDAR (data) */
}
