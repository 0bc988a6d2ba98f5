/*
 * Keeps module controllers by id, holding each one either strongly or through a WeakReference.
 * Callers look up a controller by id, fetch or create one through the factory, or register one
 * directly. A weak entry empties once its controller is garbage-collected, and
 * cleanWeakControllers drops all weak entries at once.
 */
package com.melralor.core.implementations

import com.melralor.core.implementations.configuration.ModuleConfiguration
import java.lang.ref.WeakReference

class ControllerPool(
    private val factory: MooFactory
) {
    /**
     * Keyed by controller id; adding with an id that is already present replaces the earlier
     * entry.
     */
    private var moduleList: MutableMap<String, Module> = mutableMapOf()

    private val controllerList: MutableMap<String, MooModuleController> = mutableMapOf()

    fun getController(id: String) : MooModuleController? {
        return moduleList[id]?.get()
    }

    fun getControllerAndAddToPool(configuration: ModuleConfiguration, shouldCache: Boolean = false, weak: Boolean = true) : MooModuleController {
        var controller = getController(configuration.id)
        // A present entry whose weak reference has been cleared also leads to a new controller, so
        // a collected controller is rebuilt instead of returned as null.
        if (!moduleList.containsKey(configuration.id) ||
            getController(configuration.id) == null) {
            controller = factory.createModule(configuration)

            moduleList[configuration.id] = Module(controller!!, weak = weak)
        }
        return controller!!
    }

    fun addController(module: MooModuleController) {
        // Held strongly, so it stays until replaced and cleanWeakControllers never removes it.
        moduleList[module.moduleId] = Module(module, false)
    }

    fun addWeakController(module: MooModuleController) {
        moduleList[module.moduleId] = Module(module)
    }

    fun cleanWeakControllers() {
        // Removes every weak entry, including those whose controller is still reachable.
        moduleList.values.removeAll { module -> module.weak }
    }

    /**
     * Holds exactly one reference: a strong one when weak is false, a weak one otherwise.
     */
    class Module(module: MooModuleController, val weak: Boolean = true) {
        var weakModule: WeakReference<MooModuleController>? = null
        var module: MooModuleController? = null

        init {
            if (weak) {
                weakModule = WeakReference(module)
            }
            else {
                this.module = module
            }
        }

        /**
         * Prefers the strong reference; for a weak entry the result becomes null after collection.
         */
        fun get() : MooModuleController? = module ?: weakModule!!.get()
    }
}
