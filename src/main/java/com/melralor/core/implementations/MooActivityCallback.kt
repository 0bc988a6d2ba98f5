/*
 * A listener that registers itself with the application when built and forwards created, started
 * and resumed events of a MooActivity matching a given class or module id. The class is checked
 * before the module. After the first matching resume, it calls the listener and unregisters, so it
 * delivers no further events. Builder sets the match criteria.
 */
package com.melralor.core.implementations

import android.os.Bundle

class MooActivityCallback private constructor(val listener: MooActivityListener, val activityClass: Class<out MooActivity>?, val moduleId: String?) : MooActivityCallbacks {

    init {
        // Registering in the constructor means calling build() alone activates the callback.
        AndroidApplication.applicationContext().registerMooActivityCallbacks(this)
    }

    override fun onResumed(activity: MooActivity?) {
        activity?.let {
            // The class must match exactly; a subclass of activityClass only matches through its
            // module id.
            if (it.javaClass == activityClass) {
                listener.onResumed()
                AndroidApplication.applicationContext().unregisterMooActivityCallbacks(this)
            } else if (matchesModule(it)) {
                listener.onResumed()
                AndroidApplication.applicationContext().unregisterMooActivityCallbacks(this)
            }
        }
    }

    override fun onPaused(activity: MooActivity?) {
        super.onPaused(activity)
    }

    override fun onStarted(activity: MooActivity?) {
        activity?.let {
            if (it.javaClass == activityClass) {
                listener.onStarted()
            } else if (matchesModule(it)) {
                listener.onStarted()
            }
        }
    }

    override fun onCreated(activity: MooActivity?, savedInstanceState: Bundle?) {
        activity?.let {
            if (it.javaClass == activityClass) {
                listener.onCreated()
            } else if (matchesModule(it)) {
                listener.onCreated()
            }
        }
    }

    /**
     * Reading moduleId before the activity's onCreate set it throws, which counts here as no
     * match.
     */
    private fun matchesModule(activity: MooActivity): Boolean =
        try {
            activity.moduleId == moduleId
        } catch (e: UninitializedPropertyAccessException) {
            false
        }

    class Builder(private val listener: MooActivityListener) {

        private var moduleId: String? = null
        private var clazz: Class<out MooActivity>? = null

        fun setModule(moduleId: String): Builder {
            this.moduleId = moduleId
            return this
        }

        fun setClass(activityClass: Class<out MooActivity>): Builder {
            this.clazz = activityClass
            return this
        }

        /**
         * With neither class nor module set, no activity matches, so the listener is never called
         * and stays registered.
         */
        fun build(): MooActivityCallback {
            return MooActivityCallback(listener, clazz, moduleId)
        }
    }
}
