/*
 * Sends analytics events; the user-property and user-id setters default to doing nothing.
 */
package com.melralor.core.publicinterfaces

interface AnalyticsCommunication {
    fun sendEvent(mooEvent:String, mooParams:Map<String, Any>)
    fun setUserProperty(name: String, value:String?) {}
    fun setUserId(id:String?){}

}
