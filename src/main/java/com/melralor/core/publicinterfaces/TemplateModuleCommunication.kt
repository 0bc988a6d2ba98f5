package com.melralor.core.publicinterfaces

/**
 * data is non-null Any; receivers must cast it according to the event name.
 */
interface TemplateModuleCommunication {
    /* TODO -> TOOLTIP ( { 'nombre del evento' : 'data'} ) */
    fun sendEvent(event:String, data:Any)
}
