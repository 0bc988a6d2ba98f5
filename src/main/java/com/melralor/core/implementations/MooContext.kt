/*
 * Holds BaseContext values keyed by type and builds them from JSON. For each JSON key,
 * parseContext looks up the module id registered for that type name, then asks Router to build the
 * context from the value. Keys with no registered module, or for which Router returns null, are
 * logged and skipped.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.json.JsonObject

class MooContext: MooEntity {
    companion object {
        private const val TAG =
            "MooContext"

        fun parseContext(
            json: JsonObject,
            context: MooContext? = null
        ): MooContext {
            // Passing an existing context extends it, and entries of the same type replace earlier
            // ones.
            val added = context ?: MooContext()
            json.content.forEach { (contextTypeName, value) ->
                MooApplication.getContext(contextTypeName)?.let { contextType ->
                    Router.getContext(contextType, contextTypeName, value)?.let { context ->
                        added.set(context)
                    } ?: run {
                        MooLog.d(TAG, "Context requested to '$contextType' for '$contextTypeName' failed")
                    }
                } ?: run {
                    MooLog.d(TAG, "Context type '$contextTypeName' not found")
                }
            }
            return added
        }
    }

    interface ContextType {
        // Context types are expected to be enums
        val name: String
            get() = (this as Enum<*>).name
    }

    private val contextList =
        mutableMapOf<String,BaseContext>()

    fun set(contextId: String, context: BaseContext) {
        contextList[contextId] = context
    }

    fun set(context: BaseContext) {
        contextList[context.type] = context
    }

    fun get(contextId: String): BaseContext? {
        return contextList[contextId]
    }
}
